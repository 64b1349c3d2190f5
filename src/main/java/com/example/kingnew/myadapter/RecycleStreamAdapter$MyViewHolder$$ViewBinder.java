/*
 * Populates a RecycleStreamAdapter row holder: bind finds the name, amount, no-amount and time
 * views by resource ID under source and casts each into the matching field, failing with the
 * quoted field description if an ID is missing; unbind sets all four fields back to null so the
 * holder no longer references the row's views.
 */
package com.example.kingnew.myadapter;

import android.view.View;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class RecycleStreamAdapter$MyViewHolder$$ViewBinder<T extends RecycleStreamAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_stream_name, "field 'itemStreamNameTv'");
    target.itemStreamNameTv = finder.castView(view, R.id.item_stream_name, "field 'itemStreamNameTv'");
    view = finder.findRequiredView(source, R.id.item_stream_amount, "field 'itemStreamAmountTv'");
    target.itemStreamAmountTv = finder.castView(view, R.id.item_stream_amount, "field 'itemStreamAmountTv'");
    view = finder.findRequiredView(source, R.id.item_stream_amount_no, "field 'itemStreamAmountNoTv'");
    target.itemStreamAmountNoTv = finder.castView(view, R.id.item_stream_amount_no, "field 'itemStreamAmountNoTv'");
    view = finder.findRequiredView(source, R.id.item_stream_time, "field 'itemStreamTimeTv'");
    target.itemStreamTimeTv = finder.castView(view, R.id.item_stream_time, "field 'itemStreamTimeTv'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the four fields that bind assigns.
    target.itemStreamNameTv = null;
    target.itemStreamAmountTv = null;
    target.itemStreamAmountNoTv = null;
    target.itemStreamTimeTv = null;
  }
}
