/*
 * Holds one selection flag, false until setSelected is called.
 */
package android.assignment.com.jhatpatconnection.Model;

public class Model {
    private boolean isSelected;
    public boolean getSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected= selected;
    }
}
