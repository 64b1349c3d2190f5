/*
 * Caps the list's measured height at a dimension resource; width is measured as the parent asks.
 */
package zn.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;

/** A RecyclerView no taller than R.dimen.g_device_list_max_height; longer lists scroll inside it. */
public class RecyclerViewWithMaxHeight extends RecyclerView {

    public RecyclerViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.g_device_list_max_height);
        // The parent's height spec is dropped: with a 300 px cap, 500 px of rows measure 300 and
        // scroll, while 100 px measure 100.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
