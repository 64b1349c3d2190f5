/*
 * Lists replies, each row showing the replier's name and unit, the reply time, the reply text and
 * an optional picture. The Context passed in is kept for Glide image loading, while rows are
 * inflated from the parent's own context. onBindItemViewHolder fills the ButterKnife-bound holder
 * views for each position.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.example.kingnew.R;
import com.example.kingnew.javabean.ReplyBean;
import com.example.kingnew.myview.ImageTransform;
import com.example.kingnew.util.picture.PictureUtils;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

public class ReplyAdapter extends BaseRecycleAdapter<ReplyBean> {

    /**
     * Used only as the Glide request context and for building the image transform.
     */
    private Context context;

    public ReplyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .activity_policy_feedback_reply, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, ReplyBean data) {

        // Holders of any other type are left untouched.
        if (holder instanceof MyViewHolder) {
            MyViewHolder realHolder = (MyViewHolder) holder;
            realHolder.replyerNameTv.setText(data.getReplyerName());
            realHolder.replyTimeTv.setText(data.getReplyTime());
            realHolder.replyerUnitTv.setText(data.getReplyerUnit());
            realHolder.replyContentTv.setText(data.getReply());
            // An empty or null picture path hides the image view; otherwise the view is shown
            // again, which matters when a reused holder last held a row without a picture.
            if (TextUtils.isEmpty(data.getPictureUrl())) {
                realHolder.replyImageIv.setVisibility(View.GONE);
            } else {
                realHolder.replyImageIv.setVisibility(View.VISIBLE);
                // The stored path is turned into a full URL by PictureUtils.getImageUrl;
                // CenterCrop is listed first in the transformation array and the ImageTransform
                // built with 0 second.
                Glide.with(context).load(PictureUtils.getImageUrl(data.getPictureUrl())).transform(new Transformation[]{new
                        com.bumptech.glide.load.resource.bitmap.CenterCrop(), new ImageTransform(context, 0)}).into(realHolder.replyImageIv);

            }
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.replyer_name_tv)
        TextView replyerNameTv;
        @Bind(R.id.reply_time_tv)
        TextView replyTimeTv;
        @Bind(R.id.replyer_unit_tv)
        TextView replyerUnitTv;
        @Bind(R.id.reply_content_tv)
        TextView replyContentTv;
        @Bind(R.id.reply_image_iv)
        ImageView replyImageIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
