package android.assignment.com.jhatpatconnection.Model;

/**
 * A fixed picker entry: a name and its id code.
 */
public class Supply {
    private String name;
    private String id;

    public Supply(String name, String id) {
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
