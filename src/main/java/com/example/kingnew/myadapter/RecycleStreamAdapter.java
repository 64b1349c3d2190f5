/*
 * Lists received payments: each row shows the product name, the receive date as the bean gives it,
 * and either a signed amount or a separate no-amount view. The holder's views come from
 * ButterKnife when it is constructed, and onBindItemViewHolder fills them per position.
 */
package com.example.kingnew.myadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.R;
import com.example.kingnew.javabean.RecycleStreamBean;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

public class RecycleStreamAdapter extends BaseRecycleAdapter<RecycleStreamBean> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive_stream,
                parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, RecycleStreamBean data) {
        // Skips rows whose holder isn't this adapter's type or whose data is missing.
        if (!(holder instanceof MyViewHolder)) return;
        if (data == null) return;
        MyViewHolder realHolder = (MyViewHolder) holder;
        realHolder.itemStreamNameTv.setText(data.getReceiveProductName());
        realHolder.itemStreamTimeTv.setText(data.getReceiveDate());
        // Only a positive amount is shown, e.g. 12.5 becomes "+12.5 元"; zero or negative amounts
        // hide that view and show the no-amount view instead. Both views are toggled because
        // holders are reused.
        if (data.getReceiveAmount() > 0) {
            realHolder.itemStreamAmountTv.setVisibility(View.VISIBLE);
            realHolder.itemStreamAmountTv.setText("+" + data.getReceiveAmount() + " 元");
            realHolder.itemStreamAmountNoTv.setVisibility(View.GONE);
        } else {
            realHolder.itemStreamAmountTv.setVisibility(View.GONE);
            realHolder.itemStreamAmountNoTv.setVisibility(View.VISIBLE);
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_stream_name)
        TextView itemStreamNameTv;
        @Bind(R.id.item_stream_amount)
        TextView itemStreamAmountTv;
        @Bind(R.id.item_stream_amount_no)
        TextView itemStreamAmountNoTv;
        @Bind(R.id.item_stream_time)
        TextView itemStreamTimeTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
