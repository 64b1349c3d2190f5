/*
 * Binds eight views of a RecycleActivity to its package-visible fields and releases them again.
 * bind looks up each id in the source with ButterKnife's required lookup, which fails with the
 * quoted field description when the layout lacks that view. It then casts the view to the declared
 * field type. unbind nulls the same eight fields so the activity keeps no view references
 * afterwards.
 */
package com.example.kingnew.recycle;

import android.view.View;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class RecycleActivity$$ViewBinder<T extends com.example.kingnew.recycle.RecycleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The one local is reused for every lookup. Each pair of lines must keep the same id on
        // both calls, or a view found under one id would be cast and reported under another.
        view = finder.findRequiredView(source, R.id.id_btnback, "field 'idBtnback'");
        target.idBtnback = finder.castView(view, R.id.id_btnback, "field 'idBtnback'");
        view = finder.findRequiredView(source, R.id.no_device_iv, "field 'noDataIv'");
        target.noDataIv = finder.castView(view, R.id.no_device_iv, "field 'noDataIv'");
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
        view = finder.findRequiredView(source, R.id.recycle_device_list_rv, "field 'recycleDeviceListRv'");
        target.recycleDeviceListRv = finder.castView(view, R.id.recycle_device_list_rv, "field 'recycleDeviceListRv'");
    }

    @Override
    public void unbind(T target) {
        target.idBtnback = null;
        target.noDataIv = null;
        target.todayAmountTv = null;
        target.recycleMonthAmountTv = null;
        target.recycleMonthNumberTv = null;
        target.recycleMonthUsersTv = null;
        target.recycleRefreshLayout = null;
        target.recycleDeviceListRv = null;
    }
}
