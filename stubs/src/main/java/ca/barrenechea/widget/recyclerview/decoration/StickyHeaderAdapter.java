// Stand-in for the sticky-header decoration library (not served): see README "Stand-ins".
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the header-decor library (not served by the registry): the adapter side of
 * {@link StickyHeaderDecoration}.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    /** Rows with the same id share one header; {@link StickyHeaderDecoration#NO_HEADER_ID} = none. */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int position);
}
