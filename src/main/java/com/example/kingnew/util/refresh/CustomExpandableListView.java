package com.example.kingnew.util.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose pull-to-refresh and load-more can be switched off; this build has
 * neither, so both stay off.
 */
public class CustomExpandableListView extends ExpandableListView {
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable;

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }
}
