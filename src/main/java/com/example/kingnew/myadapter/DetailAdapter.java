/*
 * Flattens day sections into one row list for BaseRecycleAdapter and keeps rowTitles in step, so
 * row i's header title is rowTitles.get(i). getHeaderId turns each title into a numeric id. Rows
 * with the same id share one sticky header from StickyHeaderDecoration, which binds the title
 * through onBindHeaderViewHolder.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.example.kingnew.R;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bill rows grouped by day: setData/addData take GoodsSection lists, the rows are their item maps
 * (keys orderDate, Name, goodsInfo, totalAmount, show_pic) and each section's title is the sticky
 * header of its rows.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DetailAdapter extends BaseRecycleAdapter implements StickyHeaderAdapter<BaseRecycleAdapter.BaseViewHolder> {
    // Parallel to the adapter's rows and must grow exactly as they do; flatten ensures this by
    // adding one title per item.
    private final List<String> rowTitles = new ArrayList<>();

    public DetailAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List sections) {
        // Clearing first keeps the indexes aligned when the whole list is replaced; addData
        // appends without clearing.
        rowTitles.clear();
        super.setData(flatten(sections));
    }

    @Override
    public void addData(List sections) {
        super.addData(flatten(sections));
    }

    private List<Map<String, Object>> flatten(List<GoodsSection> sections) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (GoodsSection section : sections) {
            for (Map<String, Object> item : section.getItems()) {
                rows.add(item);
                rowTitles.add(section.getTitle());
            }
        }
        return rows;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_return_bill, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, Object data) {
        // Values must be CharSequence, and show_pic an Integer drawable id. Any other type throws
        // ClassCastException, and a missing show_pic throws NullPointerException on unboxing.
        Map<String, Object> row = (Map<String, Object>) data;
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.order_time_tv)).setText((CharSequence) row.get("orderDate"));
        ((TextView) view.findViewById(R.id.customer_name_tv)).setText((CharSequence) row.get("Name"));
        ((TextView) view.findViewById(R.id.goods_info_tv)).setText((CharSequence) row.get("goodsInfo"));
        ((TextView) view.findViewById(R.id.total_amount_tv)).setText((CharSequence) row.get("totalAmount"));
        ((ImageView) view.findViewById(R.id.status_iv)).setImageResource((Integer) row.get("show_pic"));
    }

    /** Days as numbers (2026-12-15 is 20261215); the load-more footer has no header. */
    @Override
    public long getHeaderId(int position) {
        if (position >= rowTitles.size()) {
            return StickyHeaderDecoration.NO_HEADER_ID;
        }
        // Non-digits are stripped, so titles with the same digits share a header. Digits beyond
        // the range of long make parseLong throw NumberFormatException.
        String digits = rowTitles.get(position).replaceAll("\\D", "");
        // A title without digits uses its hash masked to 31 bits, so the id is never negative; for
        // example, a hash of -1 becomes 2147483647.
        return digits.isEmpty() ? rowTitles.get(position).hashCode() & 0x7fffffffL : Long.parseLong(digits);
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.c_item_day_header, parent, false));
    }

    // The header layout's root must be a TextView, because itemView is cast to one.
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(rowTitles.get(position));
    }
}
