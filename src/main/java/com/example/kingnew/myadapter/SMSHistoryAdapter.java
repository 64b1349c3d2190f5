/*
 * Lists sent text messages, each row showing the receivers joined into one line, the send date and
 * a content preview that starts with a styled note tag when a note exists. The Context given at
 * construction is used to inflate every row. Each holder's views are bound by ButterKnife in its
 * constructor, and onBindItemViewHolder fills them for each position.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.R;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.javabean.SMSHistoryBean;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.timearea.DateFormats;

import java.util.Date;
import java.util.List;

public class SMSHistoryAdapter extends BaseRecycleAdapter<SMSHistoryBean> {
    private Context context;

    public SMSHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_msg_sent_history, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, SMSHistoryBean data) {
        // A null bean leaves the row as it was.
        if (data != null) {
            MyViewHolder realHolder = (MyViewHolder) holder;
            StringBuffer sb = new StringBuffer();
            List<String> names = data.getNames();
            if (!CollectionUtils.isEmpty(names)){
                for (String name:names){
                    sb.append(name);
                    sb.append("、");
                }
            }
            // Drop the trailing separator
            String receiverList = sb.length() > 0 ? sb.substring(0,sb.length() - 1) : "";
            realHolder.receiverListTv.setText(receiverList);
            // createDate is passed to Date as milliseconds and shown as a date only.
            realHolder.timeTv.setText(DateFormats.DATE_FORMAT.format(new Date(data.getCreateDate())));

            String note = "【" + data.getNote() + "】";
            String msgPreview = data.getContent();
            // The note is wrapped in 【】 brackets, but the span is built only when the note is
            // non-empty; otherwise the text is reset to empty so the append below doesn't add to a
            // reused row's old preview.
            if (!TextUtils.isEmpty(data.getNote())){
                SpannableString noteSpan = NumberFormatUtils.createSpan(note, true, R.color.black, android.R.color.transparent, 1);
                realHolder.contentPreviewTv.setText(noteSpan);
            } else {
                realHolder.contentPreviewTv.setText("");
            }
            realHolder.contentPreviewTv.append(msgPreview);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        @Bind(R.id.receiver_list_tv)
        TextView receiverListTv;
        @Bind(R.id.time_tv)
        TextView timeTv;
        @Bind(R.id.content_preview_tv)
        TextView contentPreviewTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    public interface ItemClickListener{
        void onItemClick(View v, int position, SMSHistoryBean historyBean);
    }
}
