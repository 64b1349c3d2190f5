/*
 * View holder that BaseRecycleAdapter creates for its footer type and rebinds on each load-state
 * change. setState maps the three states onto the progress bar and the text.
 */
package com.example.kingnew.util.refresh;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;

/**
 * The load-more footer row of BaseRecycleAdapter; shows the paging state.
 */
public class LoadStateHolder extends RecyclerView.ViewHolder {

    public enum LoadState {
        Normal, Loading, TheEnd
    }

    private final ProgressBar progressBar;
    private final TextView stateText;

    public LoadStateHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.widgets_footer_progress);
        stateText = itemView.findViewById(R.id.widgets_footer_text);
    }

    public void setState(LoadState state) {
        // The spinner shows only while Loading. Normal and TheEnd hide it with GONE, so it takes
        // no space.
        progressBar.setVisibility(state == LoadState.Loading ? View.VISIBLE : View.GONE);
        if (state == LoadState.Loading) {
            stateText.setText(R.string.widgets_load_loading);
        } else if (state == LoadState.TheEnd) {
            stateText.setText(R.string.widgets_load_end);
        } else {
            // Normal, and also a null state, falls through to the load-more text.
            stateText.setText(R.string.widgets_load_more);
        }
    }
}
