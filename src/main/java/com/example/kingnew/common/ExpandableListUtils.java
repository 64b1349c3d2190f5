/*
 * Two independent helpers: a measuring pass that fixes a ListView's height to its rows' total, and
 * text checks on customer phone fields.
 */
package com.example.kingnew.common;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Helpers for lists placed inside a scrolling page, and for customer checks.
 */
public class ExpandableListUtils {

    /**
     * Sets the list's height to the sum of its rows (and dividers), so a list inside a ScrollView
     * shows every row. Works for ExpandableListView too, over its visible (expanded) rows.
     */
    public static void refreshHeight(ListView listView) {
        // Without an adapter the height is left as it is.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows may be at most as wide as the list. Before the list has been laid out its width is
        // 0, and rows are measured against that.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row view is built for each position, since no recycled view is passed.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so three rows of 100 px with a 2 px divider give 304 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * The store's default customer (零散客户, bills made out to no one in particular) is the one
     * without a phone (screen name) of its own.
     */
    public static boolean isDefaultCustomer(String screenName) {
        // Null, empty and the literal text "null" all count as no phone.
        return isEmpty(screenName);
    }

    public static boolean isEmpty(String text) {
        // The text "null" counts as empty too, so a field that arrived as that word is treated as
        // missing.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }
}
