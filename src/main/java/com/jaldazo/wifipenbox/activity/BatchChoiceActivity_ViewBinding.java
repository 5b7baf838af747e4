/*
 * Binds BatchChoiceActivity's view fields to views found under a root view and routes clicks on
 * five views to its onViewClicked; unbind reverses both. The one-argument constructor uses the
 * activity's decor view as that root. Every lookup is required, so a missing view or a wrong type
 * fails during construction.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldazo.wifipenbox.R;

public class BatchChoiceActivity_ViewBinding implements Unbinder {
  private BatchChoiceActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners.
   */
  private View imageBtnView;

  private View submitBtnView;

  private View leftView;

  private View rightView;

  private View getDataView;

  public BatchChoiceActivity_ViewBinding(BatchChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BatchChoiceActivity_ViewBinding(final BatchChoiceActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mRightTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.batch_choice_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextViewRetry = Utils.findRequiredViewAsType(source, R.id.textView_view_retry, "field 'mTextViewRetry'", TextView.class);
    target.mButtonRetry = Utils.findRequiredViewAsType(source, R.id.button_view_retry, "field 'mButtonRetry'", Button.class);
    // One lookup both fills mImageBtn and receives the click listener, with castView checking that
    // the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.batch_choice_imageBtn, "field 'mImageBtn' and method 'onViewClicked'");
    target.mImageBtn = Utils.castView(view, R.id.batch_choice_imageBtn, "field 'mImageBtn'", ImageView.class);
    imageBtnView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_choice_configure_submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.batch_choice_configure_submit_btn, "field 'mSubmitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_left, rl_right and batch_choice_get_data are wired for clicks only and have no matching
    // field.
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_right, "method 'onViewClicked'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_choice_get_data, "method 'onViewClicked'");
    getDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the activity's view fields and detaches every listener. A second call throws because
   * target is already null.
   */
  @Override
  public void unbind() {
    BatchChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRightTv = null;
    target.mRecyclerView = null;
    target.mTextViewRetry = null;
    target.mButtonRetry = null;
    target.mImageBtn = null;
    target.mSubmitBtn = null;

    imageBtnView.setOnClickListener(null);
    imageBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    getDataView.setOnClickListener(null);
    getDataView = null;
  }
}
