/*
 * Looks up every view the DoQuestionActivity2 screen uses and stores each one in that activity's
 * public fields, then releases them again. The one-argument constructor searches the activity's
 * window decor view, and the two-argument form searches any root it is given. Each lookup is by
 * resource id and checks the expected class. A layout that lacks one of the ids, or holds a
 * different view type under it, stops construction with an exception that carries the quoted field
 * description. unbind nulls the same fields so the activity no longer points at its views, and it
 * may run only once per binding.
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

public class DoQuestionActivity2_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. The constructor sets it, and unbind clears it to null,
     * so a null value also marks that unbinding has already happened.
     */
    private DoQuestionActivity2 target;

    /**
     * Uses the activity's decor view, the top of its window hierarchy, as the search root. The
     * content view must therefore already be set when this runs, or the required lookups fail.
     */
    public DoQuestionActivity2_ViewBinding(DoQuestionActivity2 target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The search root must contain every id below. The eight BlockView fields are each bound next
     * to their paired _result ImageView, and the top-bar and navigation views come first.
     */
    public DoQuestionActivity2_ViewBinding(DoQuestionActivity2 target, View source) {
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
        target.iv_7_6 = Utils.findRequiredViewAsType(source, R.id.iv_7_6, "field 'iv_7_6'", BlockView.class);
        target.iv_7_6_result = Utils.findRequiredViewAsType(source, R.id.iv_7_6_result, "field 'iv_7_6_result'", ImageView.class);
        target.iv_7_8 = Utils.findRequiredViewAsType(source, R.id.iv_7_8, "field 'iv_7_8'", BlockView.class);
        target.iv_7_8_result = Utils.findRequiredViewAsType(source, R.id.iv_7_8_result, "field 'iv_7_8_result'", ImageView.class);
        target.iv_9_8 = Utils.findRequiredViewAsType(source, R.id.iv_9_8, "field 'iv_9_8'", BlockView.class);
        target.iv_9_8_result = Utils.findRequiredViewAsType(source, R.id.iv_9_8_result, "field 'iv_9_8_result'", ImageView.class);
        target.iv_9_10 = Utils.findRequiredViewAsType(source, R.id.iv_9_10, "field 'iv_9_10'", BlockView.class);
        target.iv_9_10_result = Utils.findRequiredViewAsType(source, R.id.iv_9_10_result, "field 'iv_9_10_result'", ImageView.class);
        target.iv_4_3 = Utils.findRequiredViewAsType(source, R.id.iv_4_3, "field 'iv_4_3'", BlockView.class);
        target.iv_4_3_result = Utils.findRequiredViewAsType(source, R.id.iv_4_3_result, "field 'iv_4_3_result'", ImageView.class);
        target.iv_4_5 = Utils.findRequiredViewAsType(source, R.id.iv_4_5, "field 'iv_4_5'", BlockView.class);
        target.iv_4_5_result = Utils.findRequiredViewAsType(source, R.id.iv_4_5_result, "field 'iv_4_5_result'", ImageView.class);
        target.iv_8_7 = Utils.findRequiredViewAsType(source, R.id.iv_8_7, "field 'iv_8_7'", BlockView.class);
        target.iv_8_7_result = Utils.findRequiredViewAsType(source, R.id.iv_8_7_result, "field 'iv_8_7_result'", ImageView.class);
        target.iv_8_9 = Utils.findRequiredViewAsType(source, R.id.iv_8_9, "field 'iv_8_9'", BlockView.class);
        target.iv_8_9_result = Utils.findRequiredViewAsType(source, R.id.iv_8_9_result, "field 'iv_8_9_result'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying to a local lets the field be cleared first while the old reference is still used
        // to null the view fields.
        DoQuestionActivity2 target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each bound field is set back to null, one for one with the constructor's list, so the
        // views of a destroyed window stay unreachable through the activity.
        target.rl_left = null;
        target.tv_title = null;
        target.iv_question_type = null;
        target.tv_question_title = null;
        target.tv_start_time = null;
        target.tv_end_time = null;
        target.tv_count_time = null;
        target.tv_previous = null;
        target.tv_next = null;
        target.iv_7_6 = null;
        target.iv_7_6_result = null;
        target.iv_7_8 = null;
        target.iv_7_8_result = null;
        target.iv_9_8 = null;
        target.iv_9_8_result = null;
        target.iv_9_10 = null;
        target.iv_9_10_result = null;
        target.iv_4_3 = null;
        target.iv_4_3_result = null;
        target.iv_4_5 = null;
        target.iv_4_5_result = null;
        target.iv_8_7 = null;
        target.iv_8_7_result = null;
        target.iv_8_9 = null;
        target.iv_8_9_result = null;
    }
}
