/*
 * Attaches a ReplyAdapter row holder to its views: bind finds the replier name, reply time,
 * replier unit, reply text and image views by resource ID in source, casts each to the field type
 * and assigns it, and unbind nulls the same five fields.
 */
package com.example.kingnew.myadapter;

import android.view.View;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class ReplyAdapter$MyViewHolder$$ViewBinder<T extends ReplyAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing ID makes findRequiredView fail, with the quoted description naming which holder
    // field could not be bound.
    view = finder.findRequiredView(source, R.id.replyer_name_tv, "field 'replyerNameTv'");
    target.replyerNameTv = finder.castView(view, R.id.replyer_name_tv, "field 'replyerNameTv'");
    view = finder.findRequiredView(source, R.id.reply_time_tv, "field 'replyTimeTv'");
    target.replyTimeTv = finder.castView(view, R.id.reply_time_tv, "field 'replyTimeTv'");
    view = finder.findRequiredView(source, R.id.replyer_unit_tv, "field 'replyerUnitTv'");
    target.replyerUnitTv = finder.castView(view, R.id.replyer_unit_tv, "field 'replyerUnitTv'");
    view = finder.findRequiredView(source, R.id.reply_content_tv, "field 'replyContentTv'");
    target.replyContentTv = finder.castView(view, R.id.reply_content_tv, "field 'replyContentTv'");
    view = finder.findRequiredView(source, R.id.reply_image_iv, "field 'replyImageIv'");
    target.replyImageIv = finder.castView(view, R.id.reply_image_iv, "field 'replyImageIv'");
  }

  @Override
  public void unbind(T target) {
    target.replyerNameTv = null;
    target.replyTimeTv = null;
    target.replyerUnitTv = null;
    target.replyContentTv = null;
    target.replyImageIv = null;
  }
}
