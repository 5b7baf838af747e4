/*
 * Connects DoQuestionActivity4's annotated view fields to the views in its layout and later clears
 * them. Either constructor looks up each id in a source view, casts the view to the field's type
 * and writes it straight into the activity's field. unbind nulls the same fields again and can
 * succeed only once per binding.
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

public class DoQuestionActivity4_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; a null value here marks the bindings as already cleared.
   */
  private DoQuestionActivity4 target;

  /**
   * For an activity the search starts at the window's decor view, so the content layout must
   * already be set when this runs.
   */
  public DoQuestionActivity4_ViewBinding(DoQuestionActivity4 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Works from any root view, so the lookups do not depend on how the views are attached.
   */
  public DoQuestionActivity4_ViewBinding(DoQuestionActivity4 target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws IllegalStateException when an id is missing
    // under the source or the view has another class. The quoted field name goes into that
    // message.
    target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_question_type = Utils.findRequiredViewAsType(source, R.id.iv_question_type, "field 'iv_question_type'", ImageView.class);
    target.tv_question_title = Utils.findRequiredViewAsType(source, R.id.tv_question_title, "field 'tv_question_title'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.tv_count_time = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'tv_count_time'", TextView.class);
    target.tv_previous = Utils.findRequiredViewAsType(source, R.id.tv_previous, "field 'tv_previous'", TextView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.rl_triangle = Utils.findRequiredViewAsType(source, R.id.rl_triangle, "field 'rl_triangle'", RelativeLayout.class);
    target.triangle = Utils.findRequiredViewAsType(source, R.id.triangle, "field 'triangle'", ImageView.class);
    target.triangle_1 = Utils.findRequiredViewAsType(source, R.id.triangle_1, "field 'triangle_1'", ImageView.class);
    target.triangle_2 = Utils.findRequiredViewAsType(source, R.id.triangle_2, "field 'triangle_2'", ImageView.class);
    target.triangle_3 = Utils.findRequiredViewAsType(source, R.id.triangle_3, "field 'triangle_3'", ImageView.class);
    target.rl_square = Utils.findRequiredViewAsType(source, R.id.rl_square, "field 'rl_square'", RelativeLayout.class);
    target.square = Utils.findRequiredViewAsType(source, R.id.square, "field 'square'", ImageView.class);
    target.square_1 = Utils.findRequiredViewAsType(source, R.id.square_1, "field 'square_1'", ImageView.class);
    target.square_2 = Utils.findRequiredViewAsType(source, R.id.square_2, "field 'square_2'", ImageView.class);
    target.square_3 = Utils.findRequiredViewAsType(source, R.id.square_3, "field 'square_3'", ImageView.class);
    target.rl_polygon = Utils.findRequiredViewAsType(source, R.id.rl_polygon, "field 'rl_polygon'", RelativeLayout.class);
    target.polygon = Utils.findRequiredViewAsType(source, R.id.polygon, "field 'polygon'", ImageView.class);
    target.polygon_1 = Utils.findRequiredViewAsType(source, R.id.polygon_1, "field 'polygon_1'", ImageView.class);
    target.polygon_2 = Utils.findRequiredViewAsType(source, R.id.polygon_2, "field 'polygon_2'", ImageView.class);
    target.polygon_3 = Utils.findRequiredViewAsType(source, R.id.polygon_3, "field 'polygon_3'", ImageView.class);
    target.rl_parallelogram = Utils.findRequiredViewAsType(source, R.id.rl_parallelogram, "field 'rl_parallelogram'", RelativeLayout.class);
    target.parallelogram = Utils.findRequiredViewAsType(source, R.id.parallelogram, "field 'parallelogram'", ImageView.class);
    target.parallelogram_1 = Utils.findRequiredViewAsType(source, R.id.parallelogram_1, "field 'parallelogram_1'", ImageView.class);
    target.parallelogram_2 = Utils.findRequiredViewAsType(source, R.id.parallelogram_2, "field 'parallelogram_2'", ImageView.class);
    target.parallelogram_3 = Utils.findRequiredViewAsType(source, R.id.parallelogram_3, "field 'parallelogram_3'", ImageView.class);
    // The four BlockViews are looked up like the other views, so the layout must hold views of
    // that class under these ids.
    target.bv_triangle = Utils.findRequiredViewAsType(source, R.id.bv_triangle, "field 'bv_triangle'", BlockView.class);
    target.bv_square = Utils.findRequiredViewAsType(source, R.id.bv_square, "field 'bv_square'", BlockView.class);
    target.bv_polygon = Utils.findRequiredViewAsType(source, R.id.bv_polygon, "field 'bv_polygon'", BlockView.class);
    target.bv_parallelogram = Utils.findRequiredViewAsType(source, R.id.bv_parallelogram, "field 'bv_parallelogram'", BlockView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views. A second unbind
    // call therefore fails at once with IllegalStateException instead of nulling the fields again.
    DoQuestionActivity4 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity no longer holds its views, and any later use of these
    // fields, such as in an event handler, throws NullPointerException.
    target.rl_left = null;
    target.tv_title = null;
    target.iv_question_type = null;
    target.tv_question_title = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.tv_count_time = null;
    target.tv_previous = null;
    target.tv_next = null;
    target.rl_triangle = null;
    target.triangle = null;
    target.triangle_1 = null;
    target.triangle_2 = null;
    target.triangle_3 = null;
    target.rl_square = null;
    target.square = null;
    target.square_1 = null;
    target.square_2 = null;
    target.square_3 = null;
    target.rl_polygon = null;
    target.polygon = null;
    target.polygon_1 = null;
    target.polygon_2 = null;
    target.polygon_3 = null;
    target.rl_parallelogram = null;
    target.parallelogram = null;
    target.parallelogram_1 = null;
    target.parallelogram_2 = null;
    target.parallelogram_3 = null;
    target.bv_triangle = null;
    target.bv_square = null;
    target.bv_polygon = null;
    target.bv_parallelogram = null;
  }
}
