/*
 * Wires a DoQuestionActivity5 instance to its layout. Each view field is looked up by id inside a
 * source view and cast to the field's declared type, and unbind later clears every field. The
 * one-argument constructor uses the activity window's decor view as that source, so the activity's
 * content must already be set when it runs. A binding object can be unbound at most once.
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

public class DoQuestionActivity5_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity only until unbind runs; null here means the bindings were already
   * cleared.
   */
  private DoQuestionActivity5 target;

  /**
   * Searches the whole window, which contains the content view once the activity has set it.
   */
  public DoQuestionActivity5_ViewBinding(DoQuestionActivity5 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If an id is missing from source, or the view found is not of the
   * requested class, Utils.findRequiredViewAsType throws, and the quoted field name in the
   * description shows which field failed. Fields assigned before the failure stay set, because the
   * constructor simply stops there.
   */
  public DoQuestionActivity5_ViewBinding(DoQuestionActivity5 target, View source) {
    this.target = target;

    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.ivQuestionType = Utils.findRequiredViewAsType(source, R.id.iv_question_type, "field 'ivQuestionType'", ImageView.class);
    target.tvQuestionTitle = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tvQuestionTitle'", TextView.class);
    target.ivApple = Utils.findRequiredViewAsType(source, R.id.iv_apple, "field 'ivApple'", ImageView.class);
    target.ivA = Utils.findRequiredViewAsType(source, R.id.iv_a, "field 'ivA'", ImageView.class);
    target.ivP0 = Utils.findRequiredViewAsType(source, R.id.iv_p0, "field 'ivP0'", ImageView.class);
    target.ivP1 = Utils.findRequiredViewAsType(source, R.id.iv_p1, "field 'ivP1'", ImageView.class);
    target.ivL = Utils.findRequiredViewAsType(source, R.id.iv_l, "field 'ivL'", ImageView.class);
    target.ivE = Utils.findRequiredViewAsType(source, R.id.iv_e, "field 'ivE'", ImageView.class);
    target.llWriteOne = Utils.findRequiredViewAsType(source, R.id.ll_write_one, "field 'llWriteOne'", LinearLayout.class);
    // The layout must put a BlockView, or a subclass, at block_view, or the typed lookup fails.
    target.blockView = Utils.findRequiredViewAsType(source, R.id.block_view, "field 'blockView'", BlockView.class);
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
    // The field is copied to a local and cleared first, so a second call finds null and throws
    // instead of silently doing nothing.
    DoQuestionActivity5 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer keeps the view tree reachable through them
    // after unbinding.
    target.ivLeft = null;
    target.rlLeft = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.rlRight = null;
    target.ivQuestionType = null;
    target.tvQuestionTitle = null;
    target.ivApple = null;
    target.ivA = null;
    target.ivP0 = null;
    target.ivP1 = null;
    target.ivL = null;
    target.ivE = null;
    target.llWriteOne = null;
    target.blockView = null;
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
