/*
 * Binds ReportDataBean rows from BaseRecycleAdapter into item_report_data views. MyViewHolder
 * looks up the tick box and the four text views once per inflated row, and onBindItemViewHolder
 * fills them from the bean on every bind. The tick state lives in the bean rather than in the
 * view, so a reused row always shows its own bean's flag. A tap on the box flips that flag and
 * then reports the position and bean to the OnItemSelectListener, if one is set.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.javabean.ReportDataBean;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.timearea.DateFormats;

/**
 * Rows of not-yet-reported data, each with a tick box.
 */
public class ReportDataAdapter extends BaseRecycleAdapter<ReportDataBean> {

    private OnItemSelectListener onItemSelectListener;

    public ReportDataAdapter(Context context) {
        super(context);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself, while the parent
        // still supplies the row's layout params.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_data, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final ReportDataBean data) {
        MyViewHolder realHolder = (MyViewHolder) holder;
        realHolder.goodsNameTv.setText(data.getGoodsName());
        realHolder.customerNameTv.setText(data.getCustomerName());
        realHolder.quantityTv.setText(data.getQuantity());
        realHolder.saleDateTv.setText(DateFormats.DATE_FORMAT.format(data.getSaleDate()));
        // The box is reset from the bean on every bind because holders are reused. Without this, a
        // reused row would keep the previous row's tick.
        realHolder.selectCb.setChecked(data.isSelected());
        realHolder.selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's flag is flipped rather than read from the box. CheckBox has already
                // toggled its own look before onClick runs, so the bean and the box stay in step.
                data.setSelected(!data.isSelected());
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelectChanged(position, data);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectCb;
        TextView goodsNameTv, customerNameTv, quantityTv, saleDateTv;

        MyViewHolder(View itemView) {
            super(itemView);
            selectCb = itemView.findViewById(R.id.select_cb);
            goodsNameTv = itemView.findViewById(R.id.goods_name_tv);
            customerNameTv = itemView.findViewById(R.id.customer_name_tv);
            quantityTv = itemView.findViewById(R.id.quantity_tv);
            saleDateTv = itemView.findViewById(R.id.sale_date_tv);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelectChanged(int position, ReportDataBean bean);
    }
}
