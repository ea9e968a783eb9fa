/*
 * Two static helpers over a FragmentManager: a lookup by tag, and a debug dump that logs each held
 * fragment's class name and tag through Utils.write.
 */
package android.assignment.com.jhatpatconnection;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Finds fragments by tag and logs the ones an activity holds.
 */
public class FragmentUtil {

    public static Fragment getFragmentByTagName(FragmentManager fragmentManager, String fragmentTagName) {
        // Returns null when no fragment has that tag.
        return fragmentManager.findFragmentByTag(fragmentTagName);
    }

    public static void printActivityFragmentList(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            Utils.write("fragment==" + fragment.getClass().getSimpleName() + " tag=" + fragment.getTag());
        }
    }
}
