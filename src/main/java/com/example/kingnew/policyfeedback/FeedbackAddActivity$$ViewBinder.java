/*
 * Connects the six views of the feedback form to the matching fields of FeedbackAddActivity, and
 * disconnects them again. bind finds each view by its resource id in source through the Finder and
 * casts it to the type of the field it fills. The quoted text passed with each lookup names that
 * field for the Finder's messages. unbind sets the same six fields back to null.
 */
package com.example.kingnew.policyfeedback;

import android.view.View;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class FeedbackAddActivity$$ViewBinder<T extends FeedbackAddActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source)
	{
		// One local holds each found view in turn, between its lookup and its cast into the target
		// field.
		View view;
		view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
		target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
		view = finder.findRequiredView(source, R.id.feedback_image_iv, "field 'feedbackImageIv'");
		target.feedbackImageIv = finder.castView(view, R.id.feedback_image_iv, "field 'feedbackImageIv'");
		view = finder.findRequiredView(source, R.id.feedback_type_list, "field 'feedbackTypeList'");
		target.feedbackTypeList = finder.castView(view, R.id.feedback_type_list, "field 'feedbackTypeList'");
		view = finder.findRequiredView(source, R.id.feedback_title_et, "field 'feedbackTitleEt'");
		target.feedbackTitleEt = finder.castView(view, R.id.feedback_title_et, "field 'feedbackTitleEt'");
		view = finder.findRequiredView(source, R.id.feedback_content_et, "field 'feedbackContentEt'");
		target.feedbackContentEt = finder.castView(view, R.id.feedback_content_et, "field 'feedbackContentEt'");
		// The id feedback_save_add fills the field feedbackSaveAndAdd; the binding goes by the id,
		// not by the field name.
		view = finder.findRequiredView(source, R.id.feedback_save_add, "field 'feedbackSaveAndAdd'");
		target.feedbackSaveAndAdd = finder.castView(view, R.id.feedback_save_add, "field 'feedbackSaveAndAdd'");
	}

	@Override
	public void unbind(T target)
	{
		// After unbind, the activity's fields no longer point at any view, so code that runs after
		// this must not touch them.
		target.backBtn = null;
		target.feedbackImageIv = null;
		target.feedbackTypeList = null;
		target.feedbackTitleEt = null;
		target.feedbackContentEt = null;
		target.feedbackSaveAndAdd = null;
	}
}
