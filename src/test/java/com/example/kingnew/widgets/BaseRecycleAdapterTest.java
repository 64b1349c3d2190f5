/*
 * Exercises BaseRecycleAdapter's row layout. Data rows may have a header before them, and a footer
 * row appears only once a load state is set and the list is not empty; its text follows that
 * state. Holders are created and bound by hand through the adapter's public view-holder calls. The
 * last test lays out a real RecyclerView so that LoadMoreScrollListener sees the footer scroll
 * into view.
 */
package com.example.kingnew.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.refresh.LoadMoreScrollListener;
import com.example.kingnew.util.refresh.LoadStateHolder.LoadState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseRecycleAdapterTest extends AppTest {

    /**
     * A minimal concrete adapter: each item is a 100-pixel-high TextView showing its string, so
     * the rows have a real size and 30 of them overflow the screen in the scroll test.
     */
    static class TextAdapter extends BaseRecycleAdapter<String> {
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setHeight(100);
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, String data) {
            ((TextView) holder.itemView).setText(data);
        }
    }

    /**
     * The start is inclusive and the end exclusive, so rows(3, 5) gives row3 and row4.
     */
    private static List<String> rows(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i < to; i++) list.add("row" + i);
        return list;
    }

    /**
     * The footer is the last adapter position. Creating a holder for its view type and binding it
     * yields the footer view, whose text is read by id. This only works while a footer is showing.
     */
    private String footerText(TextAdapter adapter, RecyclerView parent) {
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(last));
        adapter.onBindViewHolder(holder, last);
        return ((TextView) holder.itemView.findViewById(R.id.widgets_footer_text)).getText().toString();
    }

    @Test
    public void pagingStateDrivesTheFooterRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        TextAdapter adapter = new TextAdapter();

        adapter.setData(rows(0, 3));
        assertEquals("no footer before any load state", 3, adapter.getItemCount());
        // Setting a load state adds the footer row, so the count goes from 3 to 4.
        adapter.setLoadState(activity, LoadState.Loading);
        assertEquals(4, adapter.getItemCount());
        assertEquals("正在加载…", footerText(adapter, parent));

        // Three rows plus two appended rows plus the footer give 6. With no header, position 4 is
        // the fifth data row, row4.
        adapter.addData(rows(3, 5));
        adapter.setLoadState(activity, LoadState.TheEnd);
        assertEquals(LoadState.TheEnd, adapter.getLoadState(activity));
        assertEquals(6, adapter.getItemCount());
        assertEquals("row4", adapter.getItem(4));
        assertEquals("没有更多了", footerText(adapter, parent));

        // Passing false drops the footer while the state stays TheEnd, so only the 5 data rows are
        // counted.
        adapter.updateLoadState(activity, LoadState.TheEnd, false);
        assertEquals(5, adapter.getItemCount());

        // Even with a load state set, an empty list counts 0, not 1 for a lone footer.
        adapter.setData(new ArrayList<String>());
        adapter.setLoadState(activity, LoadState.TheEnd);
        assertEquals("an empty list shows no footer", 0, adapter.getItemCount());
    }

    @Test
    public void headerShiftsRowsAndClicksReportDataPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(activity);
        TextAdapter adapter = new TextAdapter();
        // The header takes adapter position 0, so "a" sits at 1 and "b" at 2.
        adapter.addHeader(new TextView(activity));
        adapter.setData(new ArrayList<>(Arrays.asList("a", "b")));
        final List<String> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecycleAdapter.ItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data) {
                // Records the position and data together. The expected "1b" shows the listener
                // gets the data position 1, not the adapter position 2 that was bound.
                clicked.add(position + data);
            }
        });
        assertEquals(3, adapter.getItemCount());
        // Creating and binding adapter position 2 goes past the header to the second data item.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(holder, 2);
        assertEquals("b", ((TextView) holder.itemView).getText().toString());
        holder.itemView.performClick();
        assertEquals(Arrays.asList("1b"), clicked);
    }

    @Test
    public void scrollingToTheFooterAsksForMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final TextAdapter adapter = new TextAdapter();
        // The adapter and listener are attached before the list becomes the content view, so the
        // first layout already uses both.
        list.setAdapter(adapter);
        final List<View> footers = new ArrayList<>();
        list.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(View footView) {
                super.onLoadMore(footView);
                footers.add(footView);
            }
        });
        activity.setContentView(list);
        adapter.setData(rows(0, 30));
        adapter.setLoadState(activity, LoadState.Normal);
        // Waits for the first layout. At 100 pixels a row, the footer after 30 rows is off screen,
        // so no load-more call may have come yet.
        waitFor(() -> list.getChildCount() > 0);
        assertTrue("not at the bottom yet", footers.isEmpty());

        // The oversized scroll reaches the end of the list. The listener then passes the footer
        // view, which in the Normal state still shows its pull-up prompt.
        list.scrollBy(0, 100000);
        waitFor(() -> !footers.isEmpty());
        assertEquals("上拉加载更多",
                ((TextView) footers.get(0).findViewById(R.id.widgets_footer_text)).getText().toString());
    }
}
