/*
 * Looks up ten views by resource id and stores each in the matching field of a
 * RecycleStreamActivity, then clears those same fields on unbind. ButterKnife calls bind with a
 * Finder and the source to search, so the layout holding these ids must already be in place.
 */
package com.example.kingnew.recycle;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.example.kingnew.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RecycleStreamActivity$$ViewBinder<T extends RecycleStreamActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each field is filled in two steps. findRequiredView looks up the id in source and, when it is
   * absent, fails with an error quoting the description string. castView then converts the view to
   * the field's declared type. Every id here must exist in the layout, or binding stops at the
   * first missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_btnback, "field 'idBtnback'");
    target.idBtnback = finder.castView(view, R.id.id_btnback, "field 'idBtnback'");
    view = finder.findRequiredView(source, R.id.device_name_tv, "field 'deviceNameTv'");
    target.deviceNameTv = finder.castView(view, R.id.device_name_tv, "field 'deviceNameTv'");
    view = finder.findRequiredView(source, R.id.device_status_iv, "field 'deviceStatusIv'");
    target.deviceStatusIv = finder.castView(view, R.id.device_status_iv, "field 'deviceStatusIv'");
    // The no_stream_iv id fills the field named noDataIv, and the description uses the field name,
    // so an error here names noDataIv rather than the id.
    view = finder.findRequiredView(source, R.id.no_stream_iv, "field 'noDataIv'");
    target.noDataIv = finder.castView(view, R.id.no_stream_iv, "field 'noDataIv'");
    view = finder.findRequiredView(source, R.id.today_amount_tv, "field 'todayAmountTv'");
    target.todayAmountTv = finder.castView(view, R.id.today_amount_tv, "field 'todayAmountTv'");
    view = finder.findRequiredView(source, R.id.recycle_month_amount_tv, "field 'recycleMonthAmountTv'");
    target.recycleMonthAmountTv = finder.castView(view, R.id.recycle_month_amount_tv, "field 'recycleMonthAmountTv'");
    view = finder.findRequiredView(source, R.id.recycle_month_number_tv, "field 'recycleMonthNumberTv'");
    target.recycleMonthNumberTv = finder.castView(view, R.id.recycle_month_number_tv, "field 'recycleMonthNumberTv'");
    view = finder.findRequiredView(source, R.id.recycle_month_users_tv, "field 'recycleMonthUsersTv'");
    target.recycleMonthUsersTv = finder.castView(view, R.id.recycle_month_users_tv, "field 'recycleMonthUsersTv'");
    view = finder.findRequiredView(source, R.id.recycle_refresh_layout, "field 'recycleRefreshLayout'");
    target.recycleRefreshLayout = finder.castView(view, R.id.recycle_refresh_layout, "field 'recycleRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycle_stream_list_rv, "field 'recycleStreamListRv'");
    target.recycleStreamListRv = finder.castView(view, R.id.recycle_stream_list_rv, "field 'recycleStreamListRv'");
  }

  /**
   * Nulls all ten fields that bind assigned, so the target stops holding the views; any use of
   * them afterwards meets null.
   */
  @Override public void unbind(T target) {
    target.idBtnback = null;
    target.deviceNameTv = null;
    target.deviceStatusIv = null;
    target.noDataIv = null;
    target.todayAmountTv = null;
    target.recycleMonthAmountTv = null;
    target.recycleMonthNumberTv = null;
    target.recycleMonthUsersTv = null;
    target.recycleRefreshLayout = null;
    target.recycleStreamListRv = null;
  }
}
