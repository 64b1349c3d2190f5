/*
 * Turns PtrFrameLayout callbacks into header texts: reset and prepare show pull, begin shows
 * refreshing, complete shows done, and a drag flips between pull and release as it crosses the
 * refresh line.
 */
package widget.refresh;

import android.content.Context;
import android.view.View;

import com.example.kingnew.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Sets the text of the frame's RefreshHeaderView as the pull goes on: pull, release, refreshing,
 * done.
 */
public class RefreshUiHandler implements PtrUIHandler {

    private final Context context;
    private final PtrFrameLayout frame;

    public RefreshUiHandler(Context context, PtrFrameLayout frame) {
        this.context = context;
        this.frame = frame;
    }

    /**
     * Uses the constructor's frame, not the frame passed to each callback; a header of another
     * type is left as is.
     */
    private void show(int textId) {
        View header = frame.getHeaderView();
        if (header instanceof RefreshHeaderView) {
            ((RefreshHeaderView) header).setText(context.getString(textId));
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        show(R.string.widgets_pull_to_refresh);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        show(R.string.widgets_pull_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        show(R.string.widgets_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        show(R.string.widgets_refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Only a drag still under the finger, before refreshing starts, changes the text.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) return;
        int line = frame.getOffsetToRefresh();
        // Only the move that crosses the line changes the text: with the line at 100, moving from
        // 95 to 105 shows release and from 105 to 95 shows pull.
        if (indicator.getCurrentPosY() > line && indicator.getLastPosY() <= line) {
            show(R.string.widgets_release_to_refresh);
        } else if (indicator.getCurrentPosY() < line && indicator.getLastPosY() >= line) {
            show(R.string.widgets_pull_to_refresh);
        }
    }
}
