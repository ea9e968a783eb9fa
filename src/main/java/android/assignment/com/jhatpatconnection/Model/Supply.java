package android.assignment.com.jhatpatconnection.Model;

/**
 * A fixed picker entry: a name and its id code.
 */
public class Supply extends State {
    public Supply(String name, String id) {
        super(name, id);
    }
}
