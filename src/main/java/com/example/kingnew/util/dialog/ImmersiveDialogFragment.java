/*
 * Adds full-screen layout flags, and a translucent status bar from API 19, to the hosting
 * activity's window rather than to the dialog's own window. initWindowFlags simply delegates to
 * addWindowFlags.
 */
package com.example.kingnew.util.dialog;

import android.os.Build;
import android.view.WindowManager;

public class ImmersiveDialogFragment extends CommonDialogFragment {
    // 设置沉浸式窗口标志
    protected void addWindowFlags() {
        if (Build.VERSION.SDK_INT >= 14) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void initWindowFlags() {
        addWindowFlags();
    }
}
