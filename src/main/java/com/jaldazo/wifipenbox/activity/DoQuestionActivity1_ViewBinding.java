/*
 * Connects DoQuestionActivity1's public view fields to the views in its layout and disconnects
 * them again. The constructor looks each field up by id in a root view, and unbind nulls the same
 * twelve fields. The two lists must change together when a bound field is added or removed.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldazo.wifipenbox.R;

public class DoQuestionActivity1_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind, and its null value afterwards marks the bindings as cleared.
   */
  private DoQuestionActivity1 target;

  public DoQuestionActivity1_ViewBinding(DoQuestionActivity1 target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public DoQuestionActivity1_ViewBinding(DoQuestionActivity1 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with the id or the view is not of the
    // given class, and the quoted field name is used in that error.
    target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_question_type = Utils.findRequiredViewAsType(source, R.id.iv_question_type, "field 'iv_question_type'", ImageView.class);
    target.tv_question_title = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tv_question_title'", TextView.class);
    target.iv_yindao = Utils.findRequiredViewAsType(source, R.id.iv_yindao, "field 'iv_yindao'", ImageView.class);
    target.iv_base = Utils.findRequiredViewAsType(source, R.id.iv_base, "field 'iv_base'", ImageView.class);
    target.iv_answer = Utils.findRequiredViewAsType(source, R.id.iv_answer, "field 'iv_answer'", ImageView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.tv_count_time = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'tv_count_time'", TextView.class);
    target.tv_previous = Utils.findRequiredViewAsType(source, R.id.tv_previous, "field 'tv_previous'", TextView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
  }

  @Override
  public void unbind() {
    DoQuestionActivity1 target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_left = null;
    target.tv_title = null;
    target.iv_question_type = null;
    target.tv_question_title = null;
    target.iv_yindao = null;
    target.iv_base = null;
    target.iv_answer = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.tv_count_time = null;
    target.tv_previous = null;
    target.tv_next = null;
  }
}
