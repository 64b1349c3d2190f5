/*
 * Shows the top-level goods of a sales order on the return screen. Each row is filled by
 * PackageExpandAdapter.bindGoods, so it looks the same as goods inside a package. A tap passes the
 * row's position and bean to GoodsSelectListener.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.javabean.GoodsoutListBean;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

/**
 * The sales order's goods on the sales-return screen: what was sold and, once chosen, what is
 * returned. Tapping a row hands it to the listener.
 */
public class GoodsOutorderReturnGoodAdapter extends BaseRecycleAdapter<GoodsoutListBean.GoodsBean> {
    /**
     * May stay null, in which case taps are ignored.
     */
    private GoodsSelectListener listener;

    public GoodsOutorderReturnGoodAdapter(Context context) {
        super(context);
    }

    public void setListener(GoodsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ReturnGoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_out_return_goods, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final GoodsoutListBean.GoodsBean bean) {
        ReturnGoodsHolder viewHolder = (ReturnGoodsHolder) holder;
        PackageExpandAdapter.bindGoods(mContext, viewHolder.itemView, bean);
        // Set anew on every bind, so a recycled view reports the position and bean it was last
        // bound to. Inserting rows without a rebind would leave stale positions.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoodsSelect(position, bean);
                }
            }
        });
    }

    /**
     * Holds no view references; bindGoods looks its views up on each bind.
     */
    static class ReturnGoodsHolder extends RecyclerView.ViewHolder {
        ReturnGoodsHolder(View itemView) {
            super(itemView);
        }
    }

    public interface GoodsSelectListener {
        void onGoodsSelect(int position, GoodsoutListBean.GoodsBean goodsBean);
    }
}
