/*
 * Builds a vertical header from view_rank_select_header and fills its label row with one equally
 * weighted TextView per string passed to setData. selectedPosition and descending hold the shared
 * sort state. select changes both on a tap and notifies the listener, while setSelectePosition
 * changes only the position and stays silent. refreshLabels redraws every label's arrow and colour
 * from this state. Calling setData again rebuilds the row but keeps the current sort state.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of a ranking list: the count, an export button and one sort label per item. Tapping a
 * label sorts by it, descending first; tapping the sorted label again flips the order.
 */
public class CommonRankSelectHeader extends LinearLayout {
    private final TextView countText;
    private final LinearLayout labelLayout;
    private final List<TextView> labels = new ArrayList<>();
    private List<String> items = new ArrayList<>();
    /**
     * Starts at 0, so the first label shows as sorted descending as soon as setData runs, unless
     * setSelectePosition moves it.
     */
    private int selectedPosition;
    private boolean descending = true;
    /**
     * When false, label taps are ignored entirely; setSelectePosition still works.
     */
    private boolean selectAble = true;
    private OnSelectChangeListener selectChangeListener;
    private OnExpertClickListener expertClickListener;

    public CommonRankSelectHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // RecyclerView.LayoutParams lets the header be added as an item view of a RecyclerView,
        // spanning its full width.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_rank_select_header, this, true);
        countText = (TextView) findViewById(R.id.rank_count_tv);
        labelLayout = (LinearLayout) findViewById(R.id.rank_label_ll);
        findViewById(R.id.rank_export_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expertClickListener != null) {
                    expertClickListener.onExpertClick();
                }
            }
        });
    }

    public void setData(List<String> items) {
        // The list is kept by reference and read again by refreshLabels and select.
        this.items = items;
        labelLayout.removeAllViews();
        labels.clear();
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so that each click listener keeps its own index.
            final int index = i;
            TextView label = new TextView(getContext());
            label.setPadding(0, 20, 0, 20);
            label.setGravity(android.view.Gravity.CENTER);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the labels.
            labelLayout.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            labels.add(label);
        }
        refreshLabels();
    }

    private void select(int index) {
        if (!selectAble) {
            return;
        }
        // A newly tapped label always starts descending, and a repeat tap on the same label flips
        // the order. For example, with 2 selected descending: tap 2 gives ascending, tap 2 again
        // gives descending, then tap 0 gives 0 descending.
        descending = index != selectedPosition || !descending;
        selectedPosition = index;
        refreshLabels();
        if (selectChangeListener != null) {
            selectChangeListener.onSelectChange(index, descending, items.get(index));
        }
    }

    private void refreshLabels() {
        for (int i = 0; i < labels.size(); i++) {
            boolean selected = i == selectedPosition;
            // The selected label gets a down or up arrow appended. An index that matches no label,
            // such as 999, leaves every label plain.
            labels.get(i).setText(items.get(i) + (selected ? (descending ? "↓" : "↑") : ""));
            labels.get(i).setTextColor(getResources().getColor(selected ? R.color.the_theme_color : R.color.list_text_normal_color));
        }
    }

    public void setCountText(String text) {
        countText.setText(text);
    }

    public void setSelectAble(boolean selectAble) {
        this.selectAble = selectAble;
    }

    /**
     * Marks the label shown as sorted without telling the listener; 999 marks none.
     */
    public void setSelectePosition(int position) {
        selectedPosition = position;
        refreshLabels();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    public void setOnExpertClickListener(OnExpertClickListener listener) {
        expertClickListener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectChange(int index, boolean descending, String title);
    }

    public interface OnExpertClickListener {
        void onExpertClick();
    }
}
