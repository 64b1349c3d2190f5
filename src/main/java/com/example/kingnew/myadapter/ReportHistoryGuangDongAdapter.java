/*
 * Lists report history entries for stores, each row showing the store name, how many records were
 * reported, when the report was made and, for query type 0 only, the period the reported data
 * covers. The query type is fixed at construction and applies to every row. Timestamps from the
 * bean are in seconds and are formatted with DateFormats after conversion to milliseconds.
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
import com.example.kingnew.javabean.GetReportHistoryGDBean;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.timearea.DateFormats;

public class ReportHistoryGuangDongAdapter extends BaseRecycleAdapter<GetReportHistoryGDBean> {

    /**
     * Chooses whether rows show the data period: 0 shows it, any other value hides it.
     */
    private int queryType;

    public ReportHistoryGuangDongAdapter(int queryType) {
        this.queryType = queryType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_report_history_guangdong, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, GetReportHistoryGDBean data) {
        if (!(holder instanceof MyViewHolder)) return;
        if (data == null) return;
        MyViewHolder realHolder = (MyViewHolder) holder;
        realHolder.storeNameTv.setText(data.getStoreName());
        if (queryType == 0) {
            realHolder.startEndTimeTv.setVisibility(View.VISIBLE);
            // Seconds are multiplied by 1000L so the arithmetic is done in long and the formatter
            // gets milliseconds, e.g. 1600000000 becomes 1600000000000.
            String startDate = DateFormats.DATE_FORMAT.format(data.getReportStartDate() * 1000L);
            String endDate = DateFormats.DATE_FORMAT.format(data.getReportEndDate() * 1000L);
            StringBuffer startEndTime = new StringBuffer().append("上报数据起止时间: ").append(startDate).append(" " +
                    "至 ").append(endDate);
            realHolder.startEndTimeTv.setText(startEndTime);
        } else {
            // The text is cleared as well as hidden, so a reused holder keeps no period from an
            // earlier row.
            realHolder.startEndTimeTv.setVisibility(View.GONE);
            realHolder.startEndTimeTv.setText(null);
        }
        // For 5 records this reads "上报数据: 5 条".
        StringBuffer quantity = new StringBuffer().append("上报数据: ").append(data.getReportDataNum())
                .append(" 条");

        realHolder.quantityTv.setText(quantity);
        StringBuffer reportTime = new StringBuffer().append("上报时间: ").append(DateFormats.DATE_TIME_FORMAT.format(data
                .getReportDate() * 1000L));
        realHolder.reportTimeTv.setText(reportTime);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.store_name_tv)
        TextView storeNameTv;
        @Bind(R.id.start_end_time_tv)
        TextView startEndTimeTv;
        @Bind(R.id.quantity_tv)
        TextView quantityTv;
        @Bind(R.id.report_time_tv)
        TextView reportTimeTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
