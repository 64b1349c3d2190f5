/*
 * Renders a list that serves two modes chosen by type: policy documents, which show a view count,
 * and feedback entries, which show a reply badge instead. Tapping a row opens the detail screen
 * for the mode. The policy screen gets the item's id, and the feedback screen gets its raw JSON.
 * setType switches the mode, and the click handler reads type when a row is tapped, not when it
 * was bound.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.policyfeedback.FeedbackDetailActivity;
import com.example.kingnew.policyfeedback.PolicyDataDetailActivity;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

import me.kingnew.dian.PolicyListData;

public class PolicyListAdapter extends BaseRecycleAdapter<PolicyListData> {
    private Context context;
    private int type;// 1代表政策资料，其他代表意见反馈
    public PolicyListAdapter(Context context, int type){
        this.context = context;
        this.type = type;
    }
    /**
     * Rows already bound keep their layout until rebound, but their click handlers use the new
     * value at once because they read this field on each tap.
     */
    public void setType(int type){
        this.type = type;
    }
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_policyitemliststyle,parent,false);
        return new PolicyViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, final PolicyListData data) {
        Log.i("devlog", "onBind: " + type);
        if(holder instanceof PolicyViewHolder){
            final PolicyViewHolder viewHolder = (PolicyViewHolder)holder;
            // Each mode sets the visibility of both replyStateText and countText, since a recycled
            // row may have been bound in the other mode.
            if(type == 1){
                viewHolder.replyStateText.setVisibility(View.GONE);
                viewHolder.titleText.setText(data.getTitle());
                viewHolder.dateText.setText(data.getCreateTime());
                viewHolder.countText.setVisibility(View.VISIBLE);
                viewHolder.countText.setText("浏览量：" + data.getPageView());
            }else{
                viewHolder.replyStateText.setVisibility(View.VISIBLE);
                Log.i("devlog", "replay_type: " + data.getReplyState());
                // Reply state 0 means not replied and gets the gray badge. Any other value shows
                // "replied" with the theme badge (both set, since rows are recycled).
                if(data.getReplyState() == 0){//0代表未回复
                    viewHolder.replyStateText.setText("未回复");
                    viewHolder.replyStateText.setBackgroundColor(context.getResources().getColor(R.color.textcolor_gray));
                    viewHolder.replyStateText.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    viewHolder.replyStateText.setText("已回复");
                    viewHolder.replyStateText.setBackgroundColor(context.getResources().getColor(R.color.white));
                    viewHolder.replyStateText.setTextColor(context.getResources().getColor(R.color.the_theme_color));
                }
                viewHolder.titleText.setText(data.getTitle());
                viewHolder.dateText.setText(data.getCreateTime());
                viewHolder.countText.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind so it captures this row's data rather than
            // whatever the view held before it was recycled.
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type == 1){
                        Log.i("devlog","goto policydatadetail: " + data.getJsonData());
                        Intent intent=new Intent(context,PolicyDataDetailActivity.class);
                        Bundle bundle=new Bundle();
                        // Only the id is passed, under the key policydetailid, whereas feedback
                        // rows pass their whole JSON under feedbackDetail.
                        bundle.putSerializable("policydetailid",data.getId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else{
                        Log.i("devlog","goto feedbackdatadetail: " + data.getJsonData());
                        Intent intent=new Intent(context,FeedbackDetailActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("feedbackDetail",data.getJsonData());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Caches the row's views, looked up once per inflated row.
     */
    class PolicyViewHolder extends BaseViewHolder {
        private TextView titleText;
        private TextView replyStateText;
        private TextView dateText;
        private TextView countText;
        private LinearLayout contentLayout;

        public PolicyViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_tv);
            replyStateText = itemView.findViewById(R.id.replay_type_tv);
            dateText = itemView.findViewById(R.id.date_tv);
            countText = itemView.findViewById(R.id.count_tv);
            contentLayout = itemView.findViewById(R.id.customerstylellid);
        }
    }
}
