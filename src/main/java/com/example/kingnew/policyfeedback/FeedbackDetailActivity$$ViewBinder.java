/*
 * Connects the eleven views of the feedback detail screen to the matching fields of
 * FeedbackDetailActivity, and disconnects them again. bind finds each view by its resource id in
 * source through the Finder and casts it to the type of its field; the quoted text names that
 * field for the Finder's messages. unbind sets the same eleven fields back to null.
 */
package com.example.kingnew.policyfeedback;

import android.view.View;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class FeedbackDetailActivity$$ViewBinder<T extends FeedbackDetailActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source)
	{
		// One local holds each found view in turn, between its lookup and its cast.
		View view;
		view = finder.findRequiredView(source, R.id.reply_list, "field 'mReplyList'");
		target.mReplyList = finder.castView(view, R.id.reply_list, "field 'mReplyList'");
		view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
		target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
		view = finder.findRequiredView(source, R.id.send_name_tv, "field 'sendNameTv'");
		target.sendNameTv = finder.castView(view, R.id.send_name_tv, "field 'sendNameTv'");
		view = finder.findRequiredView(source, R.id.send_unit_tv, "field 'sendUnitTv'");
		target.sendUnitTv = finder.castView(view, R.id.send_unit_tv, "field 'sendUnitTv'");
		view = finder.findRequiredView(source, R.id.send_phone_tv, "field 'sendPhoneTv'");
		target.sendPhoneTv = finder.castView(view, R.id.send_phone_tv, "field 'sendPhoneTv'");
		view = finder.findRequiredView(source, R.id.reply_type_tv, "field 'replyTypeTv'");
		target.replyTypeTv = finder.castView(view, R.id.reply_type_tv, "field 'replyTypeTv'");
		view = finder.findRequiredView(source, R.id.send_time_tv, "field 'sendTimeTv'");
		target.sendTimeTv = finder.castView(view, R.id.send_time_tv, "field 'sendTimeTv'");
		view = finder.findRequiredView(source, R.id.is_solve_tv, "field 'isSolveTv'");
		target.isSolveTv = finder.castView(view, R.id.is_solve_tv, "field 'isSolveTv'");
		view = finder.findRequiredView(source, R.id.feedback_title_tv, "field 'feedbackTitleTv'");
		target.feedbackTitleTv = finder.castView(view, R.id.feedback_title_tv, "field 'feedbackTitleTv'");
		// feedbackContentTv is found by the id feedback_cnotent_tv, so renaming the field or the
		// id means changing this line and the @Bind in the activity.
		view = finder.findRequiredView(source, R.id.feedback_cnotent_tv, "field 'feedbackContentTv'");
		target.feedbackContentTv = finder.castView(view, R.id.feedback_cnotent_tv, "field 'feedbackContentTv'");
		view = finder.findRequiredView(source, R.id.feedback_image_iv, "field 'feedbackImageIv'");
		target.feedbackImageIv = finder.castView(view, R.id.feedback_image_iv, "field 'feedbackImageIv'");
	}

	@Override
	public void unbind(T target)
	{
		// After unbind none of these fields points at a view; showDetail and the click handler
		// must not run after this.
		target.mReplyList = null;
		target.backBtn = null;
		target.sendNameTv = null;
		target.sendUnitTv = null;
		target.sendPhoneTv = null;
		target.replyTypeTv = null;
		target.sendTimeTv = null;
		target.isSolveTv = null;
		target.feedbackTitleTv = null;
		target.feedbackContentTv = null;
		target.feedbackImageIv = null;
	}
}
