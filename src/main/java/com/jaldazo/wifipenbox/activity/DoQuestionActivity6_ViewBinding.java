/*
 * Wires a DoQuestionActivity6 instance to its layout by looking up each view field by id in a
 * source view, casting it to the field's type, and assigning it. unbind releases those references
 * again. Called with the activity alone, the lookup runs against the activity window's decor view,
 * so the content view must be in place first. After one unbind the object cannot be unbound again.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.view.blockview.BlockView;

public class DoQuestionActivity6_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value is how a repeated unbind is detected.
   */
  private DoQuestionActivity6 target;

  public DoQuestionActivity6_ViewBinding(DoQuestionActivity6 target) {
    // Uses the window's top-level view, so every id in the activity's content is reachable.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is absent or the view has the wrong class, naming the field in
   * the message. A failure leaves the fields before it assigned and those after it untouched.
   */
  public DoQuestionActivity6_ViewBinding(DoQuestionActivity6 target, View source) {
    this.target = target;

    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.ivQuestionType = Utils.findRequiredViewAsType(source, R.id.iv_question_type, "field 'ivQuestionType'", ImageView.class);
    target.tvQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tvQuestionTitle'", TextView.class);
    // Both canvases must be BlockView instances in the layout, and they are what the activity
    // later draws pen dots onto.
    target.bvCat = Utils.findRequiredViewAsType(source, R.id.bv_cat, "field 'bvCat'", BlockView.class);
    target.llWriteOne = Utils.findRequiredViewAsType(source, R.id.ll_write_one, "field 'llWriteOne'", LinearLayout.class);
    target.bvDog = Utils.findRequiredViewAsType(source, R.id.bv_dog, "field 'bvDog'", BlockView.class);
    target.llWriteTwo = Utils.findRequiredViewAsType(source, R.id.ll_write_two, "field 'llWriteTwo'", LinearLayout.class);
    // These result images are the right or wrong marks the activity shows and hides in response to
    // codes.
    target.ivDogResult = Utils.findRequiredViewAsType(source, R.id.iv_dog_result, "field 'ivDogResult'", ImageView.class);
    target.ivPigResult = Utils.findRequiredViewAsType(source, R.id.iv_pig_result, "field 'ivPigResult'", ImageView.class);
    target.ivCatResult = Utils.findRequiredViewAsType(source, R.id.iv_cat_result, "field 'ivCatResult'", ImageView.class);
    target.llWriteThree = Utils.findRequiredViewAsType(source, R.id.ll_write_three, "field 'llWriteThree'", LinearLayout.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.llStartTime = Utils.findRequiredViewAsType(source, R.id.ll_start_time, "field 'llStartTime'", LinearLayout.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.llEndTime = Utils.findRequiredViewAsType(source, R.id.ll_end_time, "field 'llEndTime'", LinearLayout.class);
    target.tvCountTime = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'tvCountTime'", TextView.class);
    target.llCountTime = Utils.findRequiredViewAsType(source, R.id.ll_count_time, "field 'llCountTime'", LinearLayout.class);
    target.tvPrevious = Utils.findRequiredViewAsType(source, R.id.tv_previous, "field 'tvPrevious'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing the field before nulling the views makes a second call throw rather than pass
    // silently.
    DoQuestionActivity6 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references, so code that touches these fields later
    // would hit null.
    target.ivLeft = null;
    target.rlLeft = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.rlRight = null;
    target.ivQuestionType = null;
    target.tvQuestionTitle = null;
    target.bvCat = null;
    target.llWriteOne = null;
    target.bvDog = null;
    target.llWriteTwo = null;
    target.ivDogResult = null;
    target.ivPigResult = null;
    target.ivCatResult = null;
    target.llWriteThree = null;
    target.tvStartTime = null;
    target.llStartTime = null;
    target.tvEndTime = null;
    target.llEndTime = null;
    target.tvCountTime = null;
    target.llCountTime = null;
    target.tvPrevious = null;
    target.tvNext = null;
  }
}
