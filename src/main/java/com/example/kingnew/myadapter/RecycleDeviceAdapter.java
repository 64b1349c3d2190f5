/*
 * Shows a list of devices, each row a device picture, its name and up to four small status icons
 * chosen from the bean's type and its deploy, full and run status codes. onCreateItemViewHolder
 * inflates the row and builds a holder whose views ButterKnife binds at once; onBindItemViewHolder
 * then fills that holder for each position, reading drawables through the base adapter's mContext.
 * Holders are reused between rows, so every branch sets each status icon's visibility explicitly
 * instead of relying on the row's previous state.
 */
package com.example.kingnew.myadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.R;
import com.example.kingnew.javabean.RecycleDeviceBean;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;

public class RecycleDeviceAdapter extends BaseRecycleAdapter<RecycleDeviceBean> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_device,
                parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, RecycleDeviceBean data) {
        // Returns without touching the row when the holder is of another type or there is no data
        // for this position.
        if (!(holder instanceof MyViewHolder)) return;
        if (data == null) return;
        MyViewHolder realHolder = (MyViewHolder) holder;
        realHolder.recycleDeviceNameTv.setText(data.getDeviceName());
        // Type 1 devices can show all four icons, lined up right to left: st4 for deploy status 0,
        // st2 for full status 0, then st3 when run status is 0 or st1 otherwise. For example
        // deploy 0, full 0, run 0 puts st2 left of st4 and st3 left of st2, with st1 gone.
        if (data.getType() == 1) {
            // Deploy status 0 switches the device picture and shows the st4 icon; any other value
            // uses the other picture and hides st4.
            if (data.getDeployStatus() == 0) {
                realHolder.recycleDeviceIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_4));
                realHolder.recycleDeviceSt4Iv.setVisibility(View.VISIBLE);
                realHolder.recycleDeviceSt4Iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_zt4));
            } else {
                realHolder.recycleDeviceIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_1));
                realHolder.recycleDeviceSt4Iv.setVisibility(View.GONE);
            }
            // The placement checks below read the visibility set by the earlier steps, so the
            // deploy, full and run checks must stay in this order.
            if (data.getFullStatus() == 0) {
                realHolder.recycleDeviceSt2Iv.setVisibility(View.VISIBLE);
                realHolder.recycleDeviceSt2Iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_zt2));
                // Line the status icon up left of the visible one, aligned to the bottom of the device image
                if (realHolder.recycleDeviceSt4Iv.getVisibility() == View.VISIBLE) {
                    // New params replace any from the row layout, so only the two rules added here
                    // position st2: directly left of st4 and bottom-aligned with the device
                    // picture.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, realHolder.recycleDeviceSt4Iv.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, realHolder.recycleDeviceIv.getId());
                    realHolder.recycleDeviceSt2Iv.setLayoutParams(layoutParams);
                }
            } else {
                realHolder.recycleDeviceSt2Iv.setVisibility(View.GONE);
            }
            // st3 and st1 share one slot and exactly one of them is shown. It is placed left of
            // st2 if st2 is visible, else left of st4; with neither visible its layout params are
            // left as they are.
            if (data.getRunStatus() == 0) {
                realHolder.recycleDeviceSt3Iv.setVisibility(View.VISIBLE);
                realHolder.recycleDeviceSt3Iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_zt3));
                realHolder.recycleDeviceSt1Iv.setVisibility(View.GONE);
                if (realHolder.recycleDeviceSt2Iv.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, realHolder.recycleDeviceSt2Iv.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, realHolder.recycleDeviceIv.getId());
                    realHolder.recycleDeviceSt3Iv.setLayoutParams(layoutParams);
                } else if (realHolder.recycleDeviceSt4Iv.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, realHolder.recycleDeviceSt4Iv.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, realHolder.recycleDeviceIv.getId());
                    realHolder.recycleDeviceSt3Iv.setLayoutParams(layoutParams);
                }
            } else {
                // Same placement as the run status 0 case, applied to st1 instead of st3.
                realHolder.recycleDeviceSt3Iv.setVisibility(View.GONE);
                realHolder.recycleDeviceSt1Iv.setVisibility(View.VISIBLE);
                realHolder.recycleDeviceSt1Iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_zt1));
                if (realHolder.recycleDeviceSt2Iv.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, realHolder.recycleDeviceSt2Iv.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, realHolder.recycleDeviceIv.getId());
                    realHolder.recycleDeviceSt1Iv.setLayoutParams(layoutParams);
                } else if (realHolder.recycleDeviceSt4Iv.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, realHolder.recycleDeviceSt4Iv.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, realHolder.recycleDeviceIv.getId());
                    realHolder.recycleDeviceSt1Iv.setLayoutParams(layoutParams);
                }
            }
        } else {
            // Other device types never show st2, and none of their icons get new layout params
            // here, so they keep whatever placement the icons already have.
            realHolder.recycleDeviceSt2Iv.setVisibility(View.GONE);
            // Deploy status 0 shows only st4 with the type's own picture; run status is not
            // consulted in that case.
            if (data.getDeployStatus() == 0) {
                realHolder.recycleDeviceIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_6));
                realHolder.recycleDeviceSt4Iv.setVisibility(View.VISIBLE);
                realHolder.recycleDeviceSt4Iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_zt4));
                realHolder.recycleDeviceSt1Iv.setVisibility(View.GONE);
                realHolder.recycleDeviceSt3Iv.setVisibility(View.GONE);
            } else {
                realHolder.recycleDeviceSt4Iv.setVisibility(View.GONE);
                realHolder.recycleDeviceIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_5));
                // With st4 hidden, run status picks st3 for 0 or st1 for any other value.
                if (data.getRunStatus() == 0) {
                    realHolder.recycleDeviceSt3Iv.setVisibility(View.VISIBLE);
                    realHolder.recycleDeviceSt3Iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.im_washou_zt3));
                    realHolder.recycleDeviceSt1Iv.setVisibility(View.GONE);
                } else {
                    realHolder.recycleDeviceSt1Iv.setVisibility(View.VISIBLE);
                    realHolder.recycleDeviceSt1Iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                            .im_washou_zt1));
                    realHolder.recycleDeviceSt3Iv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the row's picture, name and four status icons; the fields are filled by
     * ButterKnife.bind in the constructor through the matching ViewBinder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.recycle_device_iv)
        ImageView recycleDeviceIv;
        @Bind(R.id.recycle_device_name_tv)
        TextView recycleDeviceNameTv;
        @Bind(R.id.recycle_device_st1_iv)
        ImageView recycleDeviceSt1Iv;
        @Bind(R.id.recycle_device_st2_iv)
        ImageView recycleDeviceSt2Iv;
        @Bind(R.id.recycle_device_st3_iv)
        ImageView recycleDeviceSt3Iv;
        @Bind(R.id.recycle_device_st4_iv)
        ImageView recycleDeviceSt4Iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
