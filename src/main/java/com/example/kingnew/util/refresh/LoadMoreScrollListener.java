/*
 * Scroll listener that checks, on each downward scroll step and whenever scrolling settles,
 * whether the adapter's last position has a laid-out view. If it does, that view goes to
 * onLoadMore for subclasses to override.
 */
package com.example.kingnew.util.refresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the footer view when a downward scroll brings the last row (the
 * load-more footer) into view, or when scrolling stops with it in view.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) checkLastRow(recyclerView);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) checkLastRow(recyclerView);
    }

    private void checkLastRow(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (adapter == null || manager == null || adapter.getItemCount() == 0) return;
        // findViewByPosition gives null for a position not laid out, so the hook fires only with
        // the last row on screen. It can fire repeatedly while that row stays visible.
        View last = manager.findViewByPosition(adapter.getItemCount() - 1);
        if (last != null) onLoadMore(last);
    }

    public void onLoadMore(View footView) {
    }
}
