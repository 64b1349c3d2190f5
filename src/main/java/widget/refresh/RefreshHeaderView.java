/*
 * A centred TextView with even padding that starts on the pull-to-refresh text; RefreshUiHandler
 * later replaces that text as the pull moves on.
 */
package widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.example.kingnew.R;

/**
 * Pull-to-refresh header of a PtrFrameLayout: one line of text, updated by RefreshUiHandler.
 */
public class RefreshHeaderView extends TextView {

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp turned into pixels for this screen's density, e.g. 32 px on each side at density
        // 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setText(R.string.widgets_pull_to_refresh);
    }
}
