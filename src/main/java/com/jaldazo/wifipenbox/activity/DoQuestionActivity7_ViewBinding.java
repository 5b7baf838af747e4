/*
 * Binds the views of DoQuestionActivity7's layout to the activity's fields, and later clears them.
 * The constructor looks up each view by its resource id under a root view. It writes each view
 * into the matching field of the target. unbind() reverses this by setting every bound field back
 * to null. The binder keeps the target only from construction until unbind. It can be unbound
 * once.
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

/**
 * One instance serves one activity instance. The view fields stay valid from construction until
 * unbind().
 */
public class DoQuestionActivity7_ViewBinding implements Unbinder {
  /**
   * This is non-null while bindings are live. unbind() sets it to null, and the next unbind() call
   * then fails.
   */
  private DoQuestionActivity7 target;

  /**
   * The search root is the window's decor view. The activity's content must already be in place,
   * or every required lookup below fails.
   */
  public DoQuestionActivity7_ViewBinding(DoQuestionActivity7 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view hierarchy can serve as the root, as long as it contains all the ids listed below.
   */
  public DoQuestionActivity7_ViewBinding(DoQuestionActivity7 target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is absent from source or the view has
    // another class. The quoted field description appears in that error, so a layout mismatch
    // stops binding at the first missing view.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.ivQuestionType = Utils.findRequiredViewAsType(source, R.id.iv_question_type, "field 'ivQuestionType'", ImageView.class);
    target.tvQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tvQuestionTitle'", TextView.class);
    target.ivCherriesResult = Utils.findRequiredViewAsType(source, R.id.iv_cherries_rsult, "field 'ivCherriesResult'", ImageView.class);
    target.llWriteOne = Utils.findRequiredViewAsType(source, R.id.ll_write_one, "field 'llWriteOne'", LinearLayout.class);
    target.ivOrangeResult = Utils.findRequiredViewAsType(source, R.id.iv_orange_rsult, "field 'ivOrangeResult'", ImageView.class);
    target.llWriteTwo = Utils.findRequiredViewAsType(source, R.id.ll_write_two, "field 'llWriteTwo'", LinearLayout.class);
    target.ivBananaResult = Utils.findRequiredViewAsType(source, R.id.iv_banana_rsult, "field 'ivBananaResult'", ImageView.class);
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
    // The field is cleared before the views are nulled. A second call then meets the null check
    // and throws instead of silently repeating the work.
    DoQuestionActivity7 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, so they are not held after
    // unbinding.
    target.ivLeft = null;
    target.rlLeft = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.rlRight = null;
    target.ivQuestionType = null;
    target.tvQuestionTitle = null;
    target.ivCherriesResult = null;
    target.llWriteOne = null;
    target.ivOrangeResult = null;
    target.llWriteTwo = null;
    target.ivBananaResult = null;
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
