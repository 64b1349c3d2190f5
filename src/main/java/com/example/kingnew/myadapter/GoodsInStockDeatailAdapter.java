/*
 * Binds each stock movement to one row. The AllStockBean given at construction supplies the units,
 * so every quantity in the list is formatted for that one item.
 */
package com.example.kingnew.myadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.javabean.AllStockBean;
import com.example.kingnew.javabean.GoodsInStockDeatailBean;
import com.example.kingnew.stock.QuantityFormatter;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.timearea.DateFormats;

import java.util.Date;

/**
 * Stock movement rows of one item: bill type, date, operator, change and stock after it, in the
 * item's units.
 */
public class GoodsInStockDeatailAdapter extends BaseRecycleAdapter<GoodsInStockDeatailBean> {
    /**
     * Shared by all rows; rows from a different item would still be shown in this item's units.
     */
    private final AllStockBean stockBean;

    public GoodsInStockDeatailAdapter(AllStockBean stockBean) {
        this.stockBean = stockBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_in_stock_detail_item, parent, false);
        return new DetailViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, GoodsInStockDeatailBean bean) {
        DetailViewHolder viewHolder = (DetailViewHolder) holder;
        viewHolder.typeText.setText(bean.getTypeName());
        // billDate is taken as epoch milliseconds, and the operator's name follows on the same
        // line after two spaces.
        viewHolder.dateText.setText(DateFormats.DATE_TIME_FORMAT.format(new Date(bean.getBillDate())) + "  " + bean.getUserName());
        // Only positive changes get "+": 3.0 gets it, a negative change gets no added sign, and 0
        // shows none.
        viewHolder.changeText.setText((bean.getQuantity() > 0 ? "+" : "") + format(bean.getQuantity()));
        viewHolder.afterText.setText("结存: " + format(bean.getRepertoryQuantity()));
    }

    /**
     * The double goes through String.valueOf first, so 5 arrives as "5.0" and -2.5 as "-2.5". The
     * item's primary unit, bulk unit, bulk quantity, packing quantity and accessory unit follow in
     * that order.
     */
    private String format(double quantity) {
        return QuantityFormatter.format(String.valueOf(quantity), stockBean.getPrimaryUnit(), stockBean.getBulkUnit(),
                stockBean.getBulkQuantity(), stockBean.getPackingQuantity(), stockBean.getAccessoryUnit());
    }

    class DetailViewHolder extends BaseViewHolder {
        private final TextView typeText, dateText, changeText, afterText;

        DetailViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.type_tv);
            dateText = itemView.findViewById(R.id.date_tv);
            changeText = itemView.findViewById(R.id.change_tv);
            afterText = itemView.findViewById(R.id.after_tv);
        }
    }
}
