/*
 * Wires a RecycleDeviceAdapter row holder to its layout: bind looks up each of the six views by
 * resource ID within source and stores it, cast to the field's type, on the target holder, and
 * unbind clears those same six fields. The holder's constructor reaches this through
 * ButterKnife.bind, so the fields are set before any row data is shown.
 */
package com.example.kingnew.myadapter;

import android.view.View;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class RecycleDeviceAdapter$MyViewHolder$$ViewBinder<T extends RecycleDeviceAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the ID is absent from the
    // inflated row, so a layout missing any of these IDs stops the holder from being built.
    view = finder.findRequiredView(source, R.id.recycle_device_iv, "field 'recycleDeviceIv'");
    target.recycleDeviceIv = finder.castView(view, R.id.recycle_device_iv, "field 'recycleDeviceIv'");
    view = finder.findRequiredView(source, R.id.recycle_device_name_tv, "field 'recycleDeviceNameTv'");
    target.recycleDeviceNameTv = finder.castView(view, R.id.recycle_device_name_tv, "field 'recycleDeviceNameTv'");
    view = finder.findRequiredView(source, R.id.recycle_device_st1_iv, "field 'recycleDeviceSt1Iv'");
    target.recycleDeviceSt1Iv = finder.castView(view, R.id.recycle_device_st1_iv, "field 'recycleDeviceSt1Iv'");
    view = finder.findRequiredView(source, R.id.recycle_device_st2_iv, "field 'recycleDeviceSt2Iv'");
    target.recycleDeviceSt2Iv = finder.castView(view, R.id.recycle_device_st2_iv, "field 'recycleDeviceSt2Iv'");
    view = finder.findRequiredView(source, R.id.recycle_device_st3_iv, "field 'recycleDeviceSt3Iv'");
    target.recycleDeviceSt3Iv = finder.castView(view, R.id.recycle_device_st3_iv, "field 'recycleDeviceSt3Iv'");
    view = finder.findRequiredView(source, R.id.recycle_device_st4_iv, "field 'recycleDeviceSt4Iv'");
    target.recycleDeviceSt4Iv = finder.castView(view, R.id.recycle_device_st4_iv, "field 'recycleDeviceSt4Iv'");
  }

  @Override
  public void unbind(T target) {
    target.recycleDeviceIv = null;
    target.recycleDeviceNameTv = null;
    target.recycleDeviceSt1Iv = null;
    target.recycleDeviceSt2Iv = null;
    target.recycleDeviceSt3Iv = null;
    target.recycleDeviceSt4Iv = null;
  }
}
