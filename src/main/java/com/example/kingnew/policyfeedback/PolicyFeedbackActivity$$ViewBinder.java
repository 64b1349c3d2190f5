/*
 * Copies the seven views of the policy and feedback list screen into the fields of a
 * PolicyFeedbackActivity, looking each one up by id in the given source, and nulls them again on
 * unbind. The activity's onCreate needs these fields to be set before it wires its listeners and
 * the list.
 */
package com.example.kingnew.policyfeedback;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class PolicyFeedbackActivity$$ViewBinder<T extends com.example.kingnew.policyfeedback.PolicyFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: an id missing from the layout fails here with the quoted field
    // name. castView casts to the field's type, so the add button is bound as an ImageView and the
    // back button as a Button.
    view = finder.findRequiredView(source, R.id.id_btnback, "field 'idBtnback'");
    target.idBtnback = finder.castView(view, R.id.id_btnback, "field 'idBtnback'");
    view = finder.findRequiredView(source, R.id.title_left_radio, "field 'titleLeftRadio'");
    target.titleLeftRadio = finder.castView(view, R.id.title_left_radio, "field 'titleLeftRadio'");
    view = finder.findRequiredView(source, R.id.title_right_radio, "field 'titleRightRadio'");
    target.titleRightRadio = finder.castView(view, R.id.title_right_radio, "field 'titleRightRadio'");
    view = finder.findRequiredView(source, R.id.title_rg, "field 'titleRg'");
    target.titleRg = finder.castView(view, R.id.title_rg, "field 'titleRg'");
    view = finder.findRequiredView(source, R.id.no_data_sv, "field 'noDataSv'");
    target.noDataSv = finder.castView(view, R.id.no_data_sv, "field 'noDataSv'");
    view = finder.findRequiredView(source, R.id.myrecylerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.myrecylerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_add_feedback, "field 'addFeedback'");
    target.addFeedback = finder.castView(view, R.id.btn_add_feedback, "field 'addFeedback'");
  }

  /**
   * Nulls the same seven fields that bind set.
   */
  @Override public void unbind(T target) {
    target.idBtnback = null;
    target.titleLeftRadio = null;
    target.titleRightRadio = null;
    target.titleRg = null;
    target.noDataSv = null;
    target.mRecyclerView = null;
    target.addFeedback = null;
  }
}
