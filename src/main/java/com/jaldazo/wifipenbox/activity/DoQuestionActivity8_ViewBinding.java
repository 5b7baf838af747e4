/*
 * Binds DoQuestionActivity8's views, including its eight BlockView boxes, to the activity's
 * fields, and later clears them. The constructor finds each view by id under a root view and
 * stores it in the target's field. unbind() sets the same fields back to null. It may run only
 * once per binder.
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

/**
 * Each instance is tied to one activity instance. The bound fields are usable by the activity's
 * event handlers only between construction and unbind().
 */
public class DoQuestionActivity8_ViewBinding implements Unbinder {
  /**
   * This is non-null while bindings are live. Clearing it marks the binder as spent.
   */
  private DoQuestionActivity8 target;

  /**
   * The search root is the window's decor view. The activity's layout must already be set, or each
   * required lookup fails.
   */
  public DoQuestionActivity8_ViewBinding(DoQuestionActivity8 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any root containing all the listed ids works. The eight BlockView lookups need those ids to be
   * BlockView instances in the layout.
   */
  public DoQuestionActivity8_ViewBinding(DoQuestionActivity8 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is of another class. The
    // quoted field description appears in that error.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.ivQuestionType = Utils.findRequiredViewAsType(source, R.id.iv_question_type, "field 'ivQuestionType'", ImageView.class);
    target.tvQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tvQuestionTitle'", TextView.class);
    // The activity calls processDot and clearCanvas on these BlockView fields, so they must be
    // bound before any point or code event arrives.
    target.bvTian0 = Utils.findRequiredViewAsType(source, R.id.bv_tian0, "field 'bvTian0'", BlockView.class);
    target.bvTian1 = Utils.findRequiredViewAsType(source, R.id.bv_tian1, "field 'bvTian1'", BlockView.class);
    target.bvDi0 = Utils.findRequiredViewAsType(source, R.id.bv_di0, "field 'bvDi0'", BlockView.class);
    target.bvDi1 = Utils.findRequiredViewAsType(source, R.id.bv_di1, "field 'bvDi1'", BlockView.class);
    target.llWriteOne = Utils.findRequiredViewAsType(source, R.id.ll_write_one, "field 'llWriteOne'", LinearLayout.class);
    target.bvRen0 = Utils.findRequiredViewAsType(source, R.id.bv_ren0, "field 'bvRen0'", BlockView.class);
    target.bvRen1 = Utils.findRequiredViewAsType(source, R.id.bv_ren1, "field 'bvRen1'", BlockView.class);
    target.bvHe0 = Utils.findRequiredViewAsType(source, R.id.bv_he0, "field 'bvHe0'", BlockView.class);
    target.bvHe1 = Utils.findRequiredViewAsType(source, R.id.bv_he1, "field 'bvHe1'", BlockView.class);
    target.llWriteTwo = Utils.findRequiredViewAsType(source, R.id.ll_write_two, "field 'llWriteTwo'", LinearLayout.class);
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
    // The field is cleared before the views are nulled. A repeated unbind() therefore throws on
    // the null check.
    DoQuestionActivity8 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's hold on the views. Any event handler that runs
    // after this would find null BlockView fields.
    target.ivLeft = null;
    target.rlLeft = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.rlRight = null;
    target.ivQuestionType = null;
    target.tvQuestionTitle = null;
    target.bvTian0 = null;
    target.bvTian1 = null;
    target.bvDi0 = null;
    target.bvDi1 = null;
    target.llWriteOne = null;
    target.bvRen0 = null;
    target.bvRen1 = null;
    target.bvHe0 = null;
    target.bvHe1 = null;
    target.llWriteTwo = null;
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
