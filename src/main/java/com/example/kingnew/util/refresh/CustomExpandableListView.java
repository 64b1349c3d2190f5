/*
 * Plain ExpandableListView subclass with the two framework constructors, adding only two enable
 * setters with empty bodies.
 */
package com.example.kingnew.util.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose pull-to-refresh and load-more can be switched off; this build has
 * neither, so both are always off and the switches do nothing.
 */
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from XML.
     */
    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
    }

    public void setPullRefreshEnable(boolean enable) {
    }
}
