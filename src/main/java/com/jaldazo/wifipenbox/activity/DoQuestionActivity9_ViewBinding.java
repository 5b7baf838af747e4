/*
 * Connects each view field of DoQuestionActivity9 to the view with the matching id, and clears
 * those fields again on unbind. Until the constructor runs, every bound field of the activity is
 * null, and each click listener set in initView depends on these assignments.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.view.blockview.BlockView;

public class DoQuestionActivity9_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, and that null is what marks the binding
   * as released.
   */
  private DoQuestionActivity9 target;

  public DoQuestionActivity9_ViewBinding(DoQuestionActivity9 target) {
    // With no root given, views are looked up under the window's decor view, so the layout must
    // already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below needs the view to exist and be of the given class. ButterKnife's
   * findRequiredViewAsType raises an exception that uses the quoted field description when either
   * check fails, so a renamed id in activity_do_question9 fails here rather than later.
   */
  public DoQuestionActivity9_ViewBinding(DoQuestionActivity9 target, View source) {
    this.target = target;

    target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_question_type = Utils.findRequiredViewAsType(source, R.id.iv_question_type, "field 'iv_question_type'", ImageView.class);
    target.tv_question_title = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tv_question_title'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.tv_count_time = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'tv_count_time'", TextView.class);
    target.tv_previous = Utils.findRequiredViewAsType(source, R.id.tv_previous, "field 'tv_previous'", TextView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    // iv_hanzi is the custom BlockView that receivePoint and receiveMsg draw on; a layout entry of
    // another type fails this lookup.
    target.iv_hanzi = Utils.findRequiredViewAsType(source, R.id.iv_hanzi, "field 'iv_hanzi'", BlockView.class);
    target.iv_hanzi_1 = Utils.findRequiredViewAsType(source, R.id.iv_hanzi_1, "field 'iv_hanzi_1'", ImageView.class);
    target.iv_hanzi_2 = Utils.findRequiredViewAsType(source, R.id.iv_hanzi_2, "field 'iv_hanzi_2'", ImageView.class);
    target.iv_hanzi_3 = Utils.findRequiredViewAsType(source, R.id.iv_hanzi_3, "field 'iv_hanzi_3'", ImageView.class);
    target.iv_hanzi_4 = Utils.findRequiredViewAsType(source, R.id.iv_hanzi_4, "field 'iv_hanzi_4'", ImageView.class);
    target.iv_img_1 = Utils.findRequiredViewAsType(source, R.id.iv_img_1, "field 'iv_img_1'", ImageView.class);
    target.iv_img_2 = Utils.findRequiredViewAsType(source, R.id.iv_img_2, "field 'iv_img_2'", ImageView.class);
    target.iv_result = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'iv_result'", ImageView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DoQuestionActivity9 target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even this first call leaves the binding marked as
    // released.
    this.target = null;

    // Nulling each field drops the activity's references to its views; after this, any handler
    // that touches a field would hit a NullPointerException.
    target.rl_left = null;
    target.tv_title = null;
    target.iv_question_type = null;
    target.tv_question_title = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.tv_count_time = null;
    target.tv_previous = null;
    target.tv_next = null;
    target.iv_hanzi = null;
    target.iv_hanzi_1 = null;
    target.iv_hanzi_2 = null;
    target.iv_hanzi_3 = null;
    target.iv_hanzi_4 = null;
    target.iv_img_1 = null;
    target.iv_img_2 = null;
    target.iv_result = null;
    target.iv_icon = null;
  }
}
