// Stand-in for the sticky-header decoration library (not served): see README "Stand-ins".
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the header-decor library's decoration: a header view above the first row of each
 * header id, the current one kept at the top of the list while its rows scroll under it.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public static final long NO_HEADER_ID = -1L;

    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    public void clearHeaderCache() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, hasHeader(position) ? getHeader(parent, position).itemView.getHeight() : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        long previousId = NO_HEADER_ID;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            long id = adapter.getHeaderId(position);
            if (id == NO_HEADER_ID || id == previousId) {
                continue;
            }
            previousId = id;
            View header = getHeader(parent, position).itemView;
            int top = Math.max(0, (int) child.getY() - header.getHeight());
            // The sticky header is pushed up by the next section's header.
            if (i == 0) {
                View next = findNextSectionChild(parent, i, id);
                if (next != null) {
                    top = Math.min(top, (int) next.getY() - 2 * header.getHeight());
                }
            }
            canvas.save();
            canvas.translate(child.getLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private View findNextSectionChild(RecyclerView parent, int from, long id) {
        for (int j = from + 1; j < parent.getChildCount(); j++) {
            int position = parent.getChildAdapterPosition(parent.getChildAt(j));
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != id
                    && adapter.getHeaderId(position) != NO_HEADER_ID) {
                return parent.getChildAt(j);
            }
        }
        return null;
    }

    private boolean hasHeader(int position) {
        if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) == NO_HEADER_ID) {
            return false;
        }
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int childWidth = ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                    params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width);
            int childHeight = ViewGroup.getChildMeasureSpec(height, parent.getPaddingTop() + parent.getPaddingBottom(),
                    params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder;
    }
}
