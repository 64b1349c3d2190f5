/*
 * Dialog base class whose onViewCreated calls initWindowFlags once the view exists, giving
 * subclasses one place to adjust window flags. Its click handler is a no-op for subclasses to
 * override.
 */
package com.example.kingnew;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs.
 */
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the dialog's view is already in place.
        initWindowFlags();
    }

    /** Subclasses add window flags of the host activity here. */
    protected void initWindowFlags() {
    }

    @Override
    public void onClick(View v) {
    }
}
