/*
 * Adds and removes fragments with commitAllowingStateLoss, so the calls don't throw after the host
 * has saved its state. The cost is that such a change may be lost when the state is restored.
 */
package com.example.kingnew.common;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {
    /**
     * Shows the dialog, allowing state loss; an instance that is already added is left as it is.
     */
    public static void showDialog(FragmentManager manager, DialogFragment dialog, String tag) {
        // isAdded stops the same instance from being added again; a dialog already shown is not
        // re-added under the new tag.
        if (dialog.isAdded()) {
            return;
        }
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // No fragment under the tag means nothing to do.
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
