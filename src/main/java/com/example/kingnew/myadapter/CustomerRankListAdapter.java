/*
 * Shows one ranked customer per row. setSortPosition chooses which of the five figures goes in the
 * highlighted value line and redraws all rows, while each row's detail line lists all five
 * figures. LABELS and the values array built per row share one index order.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.javabean.UserSalesStatementListBean.CustomerSalesRankBean;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

/**
 * Ranking rows: the customer, the value the list is sorted by, and all five figures.
 */
public class CustomerRankListAdapter extends BaseRecycleAdapter<CustomerSalesRankBean> {
    /**
     * Order must match the values array in onBindItemViewHolder: 0 sales, 1 profit, 2 order count,
     * 3 arrears, 4 balance.
     */
    private static final String[] LABELS = {"销售额", "利润", "销售笔数", "欠款", "余额"};
    private final Context context;
    /**
     * Starts at 0, so before any call the value line shows the first label.
     */
    private int sortPosition;

    public CustomerRankListAdapter(Context context) {
        this.context = context;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
        // Every visible row's value line depends on this, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_customer_rank_item, parent, false);
        return new RankViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, CustomerSalesRankBean bean) {
        RankViewHolder viewHolder = (RankViewHolder) holder;
        String[] values = {NumberFormatUtils.formatPrice(bean.getSaleAmount()), NumberFormatUtils.formatPrice(bean.getSaleProfit()),
                String.valueOf(bean.getOrderNum()), NumberFormatUtils.formatPrice(bean.getArrears()), NumberFormatUtils.formatPrice(bean.getBalance())};
        viewHolder.nameText.setText(bean.getCustomerName());
        // Out-of-range input falls back to 0 rather than throwing. For example, 3 shows the
        // arrears figure, while 7 or -1 show the sales figure.
        int shown = sortPosition >= 0 && sortPosition < LABELS.length ? sortPosition : 0;
        viewHolder.valueText.setText(LABELS[shown] + " " + values[shown]);
        StringBuilder detail = new StringBuilder();
        for (int i = 0; i < LABELS.length; i++) {
            // Two spaces separate the pairs and none follows the last, giving five label-value
            // pairs on one line.
            detail.append(LABELS[i]).append(" ").append(values[i]).append(i < LABELS.length - 1 ? "  " : "");
        }
        viewHolder.detailText.setText(detail);
    }

    class RankViewHolder extends BaseViewHolder {
        private final TextView nameText, valueText, detailText;

        RankViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.customer_name_tv);
            valueText = itemView.findViewById(R.id.sort_value_tv);
            detailText = itemView.findViewById(R.id.detail_tv);
        }
    }
}
