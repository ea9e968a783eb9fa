package android.assignment.com.jhatpatconnection.Model;

/**
 * A picker row: a name and an id, with the selection flag of Model.
 */
public class State extends Model {
    private String name;
    private String id;

    public State(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
