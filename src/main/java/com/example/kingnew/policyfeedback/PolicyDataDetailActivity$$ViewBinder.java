/*
 * Copies the views with the listed ids from the source into the matching fields of a
 * PolicyDataDetailActivity, and clears those fields again on unbind.
 */
package com.example.kingnew.policyfeedback;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class PolicyDataDetailActivity$$ViewBinder<T extends com.example.kingnew.policyfeedback.PolicyDataDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so every one of these views must exist in the detail layout; castView then casts the
    // view to the field's own type.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.policy_title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.policy_title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.policy_time_tv, "field 'time'");
    target.time = finder.castView(view, R.id.policy_time_tv, "field 'time'");
    view = finder.findRequiredView(source, R.id.policy_pageview_tv, "field 'pageView'");
    target.pageView = finder.castView(view, R.id.policy_pageview_tv, "field 'pageView'");
  }

  /**
   * Nulls the same five fields that bind set.
   */
  @Override public void unbind(T target) {
    target.backBtn = null;
    target.webView = null;
    target.title = null;
    target.time = null;
    target.pageView = null;
  }
}
