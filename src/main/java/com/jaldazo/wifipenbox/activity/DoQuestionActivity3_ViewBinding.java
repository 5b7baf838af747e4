/*
 * Binds the views of DoQuestionActivity3's layout into its public fields by resource id and
 * releases them again in unbind. With only the activity, the constructor searches its window's
 * decor view, and the two-argument form accepts any root. Each lookup checks the view's class. A
 * missing id, or an id whose view is not the declared type such as LineView or RecyclerView,
 * aborts construction with an exception that names the quoted field. unbind may run once per
 * binding, and a second call throws.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.view.drawline.LineView;

public class DoQuestionActivity3_ViewBinding implements Unbinder {
    /**
     * Set once by the constructor and cleared by unbind, after which its null value marks the
     * binding as already released.
     */
    private DoQuestionActivity3 target;

    /**
     * The decor view holds the whole window, so the content view must be set before this
     * constructor runs.
     */
    public DoQuestionActivity3_ViewBinding(DoQuestionActivity3 target) {
        this(target, target.getWindow().getDecorView());
    }

    public DoQuestionActivity3_ViewBinding(DoQuestionActivity3 target, View source) {
        this.target = target;

        // The layout must hold a LineView under this id, because the activity calls drawLine and
        // clearCanvas on it.
        target.rl_line = Utils.findRequiredViewAsType(source, R.id.rl_line, "field 'rl_line'", LineView.class);
        target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.iv_question_type = Utils.findRequiredViewAsType(source, R.id.iv_question_type, "field 'iv_question_type'", ImageView.class);
        target.tv_question_title = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tv_question_title'", TextView.class);
        target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
        target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
        target.tv_count_time = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'tv_count_time'", TextView.class);
        target.tv_previous = Utils.findRequiredViewAsType(source, R.id.tv_previous, "field 'tv_previous'", TextView.class);
        target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
        target.iv_point_1 = Utils.findRequiredViewAsType(source, R.id.iv_point_1, "field 'iv_point_1'", ImageView.class);
        target.iv_point_2 = Utils.findRequiredViewAsType(source, R.id.iv_point_2, "field 'iv_point_2'", ImageView.class);
        target.iv_point_3 = Utils.findRequiredViewAsType(source, R.id.iv_point_3, "field 'iv_point_3'", ImageView.class);
        target.iv_point_4 = Utils.findRequiredViewAsType(source, R.id.iv_point_4, "field 'iv_point_4'", ImageView.class);
        target.iv_point_5 = Utils.findRequiredViewAsType(source, R.id.iv_point_5, "field 'iv_point_5'", ImageView.class);
        target.iv_point_6 = Utils.findRequiredViewAsType(source, R.id.iv_point_6, "field 'iv_point_6'", ImageView.class);
        // The activity's initView calls setLayoutManager and setAdapter on this field, so it must
        // be bound before initView runs.
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the marker be cleared before the fields are nulled.
        DoQuestionActivity3 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, so the activity keeps no references to its views
        // afterwards.
        target.rl_line = null;
        target.rl_left = null;
        target.tv_title = null;
        target.iv_question_type = null;
        target.tv_question_title = null;
        target.tv_start_time = null;
        target.tv_end_time = null;
        target.tv_count_time = null;
        target.tv_previous = null;
        target.tv_next = null;
        target.iv_point_1 = null;
        target.iv_point_2 = null;
        target.iv_point_3 = null;
        target.iv_point_4 = null;
        target.iv_point_5 = null;
        target.iv_point_6 = null;
        target.recycler_view = null;
    }
}
