/*
 * Robolectric tests check two list adapters. SectionListAdapter flattens GoodsSection objects into
 * one list: each day title is followed by its orders, and a section without orders adds no title.
 * HighlightArrayAdapter colours only the chosen dropdown row.
 */
package com.example.kingnew.myadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.kingnew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an order map with the keys the section adapter reads; goodsInfo is put only when
     * given.
     */
    private static Map<String, Object> order(String name, int pic, String goodsInfo) {
        Map<String, Object> item = new HashMap<>();
        item.put("orderDate", "10:30");
        item.put("Name", name);
        item.put("totalAmount", "12.00 元");
        item.put("show_pic", pic);
        if (goodsInfo != null) {
            item.put("goodsInfo", goodsInfo);
        }
        return item;
    }

    @Test
    public void sectionAdapterPutsEachDayTitleBeforeItsOrders() {
        GoodsSection first = new GoodsSection("2026-12-01");
        first.addItem(order("张三", R.drawable.yichexiao, null));
        first.addItem(order("李四", R.drawable.round_nothing, "尿素、复合肥"));
        GoodsSection second = new GoodsSection("2026-12-02");
        second.addItem(order("王五", R.drawable.round_nothing, null));
        ArrayList<GoodsSection> sections = new ArrayList<>();
        sections.add(first);
        sections.add(new GoodsSection("2026-12-03"));
        sections.add(second);
        SectionListAdapter adapter = new SectionListAdapter(context, sections);

        // Counts 1 title + 2 orders, nothing for the empty 2026-12-03 section, then 1 title + 1
        // order: 5 rows.
        assertEquals(5, adapter.getCount());
        assertEquals("2026-12-01", adapter.getItem(0));
        assertEquals("李四", ((Map<?, ?>) adapter.getItem(2)).get("Name"));
        assertEquals("2026-12-02", adapter.getItem(3));
        // Title rows can't be tapped; order rows can.
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));

        FrameLayout parent = new FrameLayout(context);
        View title = adapter.getView(3, null, parent);
        assertEquals("2026-12-02", ((TextView) title.findViewById(R.id.item_title_id)).getText().toString());
        View revoked = adapter.getView(1, null, parent);
        TextView name = revoked.findViewById(R.id.item_title_id);
        assertEquals("张三", name.getText().toString());
        // An order with the yichexiao picture shows its name in grey.
        assertEquals(context.getResources().getColor(R.color.list_text_gray_color), name.getCurrentTextColor());
        // Reusing the grey row's view for an ordinary order must reset the colour. name still
        // points into the reused view, so its colour shows the reset.
        View withGoods = adapter.getView(2, revoked, parent);
        assertEquals(context.getResources().getColor(R.color.list_text_normal_color), name.getCurrentTextColor());
        assertEquals("尿素、复合肥", ((TextView) withGoods.findViewById(R.id.goods_item_info)).getText().toString());
        // When goodsInfo is present it is shown, and the subtitle is hidden.
        assertEquals(View.GONE, withGoods.findViewById(R.id.item_subtitle_id).getVisibility());
    }

    @Test
    public void highlightAdapterMarksOnlyTheChosenRow() {
        HighlightArrayAdapter adapter = new HighlightArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, new Object[]{"全部", "已结清", "未结清"});
        FrameLayout parent = new FrameLayout(context);
        TextView first = (TextView) adapter.getDropDownView(0, null, parent);
        // Before any highlight is set, row 0 already has #373741.
        assertEquals(Color.parseColor("#373741"), first.getCurrentTextColor());
        adapter.setHighlightPosition(2);
        TextView chosen = (TextView) adapter.getDropDownView(2, null, parent);
        TextView other = (TextView) adapter.getDropDownView(0, first, parent);
        assertEquals(Color.parseColor("#373741"), chosen.getCurrentTextColor());
        // After highlighting row 2, only that row keeps #373741, and row 0 turns #6D6D6D even when
        // its view is reused.
        assertEquals(Color.parseColor("#6D6D6D"), other.getCurrentTextColor());
    }
}
