package com.example.kingnew.recycle;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.example.kingnew.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RecycleActivity$$ViewBinder<T extends com.example.kingnew.recycle.RecycleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, citing the quoted field, when the id is not in the bound layout,
        // so every @Bind id must exist there. castView checks the view against the field type.
        view = finder.castView((View) finder.findRequiredView(source, R.id.id_btnback, "field 'idBtnback'"), R.id.id_btnback, "field 'idBtnback'");
        target.idBtnback = (Button) view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.no_device_iv, "field 'noDataIv'"), R.id.no_device_iv, "field 'noDataIv'");
        target.noDataIv = (ImageView) view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.today_amount_tv, "field 'todayAmountTv'"), R.id.today_amount_tv, "field 'todayAmountTv'");
        target.todayAmountTv = (TextView) view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.recycle_month_amount_tv, "field 'recycleMonthAmountTv'"), R.id.recycle_month_amount_tv, "field 'recycleMonthAmountTv'");
        target.recycleMonthAmountTv = (TextView) view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.recycle_month_number_tv, "field 'recycleMonthNumberTv'"), R.id.recycle_month_number_tv, "field 'recycleMonthNumberTv'");
        target.recycleMonthNumberTv = (TextView) view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.recycle_month_users_tv, "field 'recycleMonthUsersTv'"), R.id.recycle_month_users_tv, "field 'recycleMonthUsersTv'");
        target.recycleMonthUsersTv = (TextView) view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.recycle_refresh_layout, "field 'recycleRefreshLayout'"), R.id.recycle_refresh_layout, "field 'recycleRefreshLayout'");
        target.recycleRefreshLayout = (PtrFrameLayout) view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.recycle_device_list_rv, "field 'recycleDeviceListRv'"), R.id.recycle_device_list_rv, "field 'recycleDeviceListRv'");
        target.recycleDeviceListRv = (RecyclerView) view;
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views once it is unbound.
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
