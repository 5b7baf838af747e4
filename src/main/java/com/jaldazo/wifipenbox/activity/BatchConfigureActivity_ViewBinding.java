/*
 * Connects BatchConfigureActivity's bound fields to views looked up by id under a source view and
 * routes clicks on six views to its onViewClicked. The constructor fills the fields and installs
 * the listeners, keeping each clicked view so unbind can later clear both the fields and the
 * listeners. unbind may run only once; a second call throws.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldazo.wifipenbox.R;

public class BatchConfigureActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private BatchConfigureActivity target;

  /**
   * Each listener-bearing view is kept so unbind can remove its listener, including views that
   * have no field in the activity.
   */
  private View cancelBtnView;

  private View submitBtnView;

  private View leftView;

  private View wifiImgLayoutView;

  private View serverImgLayoutView;

  private View useCurrentWifiLayoutView;

  /**
   * Uses the activity's decor view as the root that every id is searched under.
   */
  public BatchConfigureActivity_ViewBinding(BatchConfigureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BatchConfigureActivity_ViewBinding(final BatchConfigureActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when a required view is missing
    // from the layout.
    target.mConfigureWifiImg = Utils.findRequiredViewAsType(source, R.id.batch_configure_wifi_img, "field 'mConfigureWifiImg'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mConfigureWifiLayout = Utils.findRequiredViewAsType(source, R.id.batch_configure_wifi_layout, "field 'mConfigureWifiLayout'", LinearLayout.class);
    target.mConfigureWifiSpinner = Utils.findRequiredViewAsType(source, R.id.batch_configure_spinner_name, "field 'mConfigureWifiSpinner'", Spinner.class);
    target.mConfigureWifiPassWord = Utils.findRequiredViewAsType(source, R.id.batch_configure_password, "field 'mConfigureWifiPassWord'", EditText.class);
    target.mConfigureUseCurrentWifi = Utils.findRequiredViewAsType(source, R.id.batch_configure_use_current_wifi, "field 'mConfigureUseCurrentWifi'", ImageView.class);
    target.mConfigureUseCurrentWifiError = Utils.findRequiredViewAsType(source, R.id.batch_configure_use_current_wifi_error, "field 'mConfigureUseCurrentWifiError'", TextView.class);
    target.mConfigureServerImg = Utils.findRequiredViewAsType(source, R.id.batch_configure_server_ip, "field 'mConfigureServerImg'", ImageView.class);
    target.mConfigureServerSpinner = Utils.findRequiredViewAsType(source, R.id.batch_configure_spinner_server, "field 'mConfigureServerSpinner'", Spinner.class);
    target.mConfigureServerLayout = Utils.findRequiredViewAsType(source, R.id.batch_configure_server_ip_layout, "field 'mConfigureServerLayout'", LinearLayout.class);
    target.mConfigureServerIpEt = Utils.findRequiredViewAsType(source, R.id.batch__configure_server_ip_et, "field 'mConfigureServerIpEt'", EditText.class);
    target.mConfigureServerNameEt = Utils.findRequiredViewAsType(source, R.id.batch_configure_server_name_et, "field 'mConfigureServerNameEt'", EditText.class);
    target.mConfigureServerPortEt = Utils.findRequiredViewAsType(source, R.id.batch__configure_server_port_et, "field 'mConfigureServerPortEt'", EditText.class);
    // Views that are both a field and a click target are found once, then cast to the field's type
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.batch_configure_cancel_btn, "field 'mConfigureCancelBtn' and method 'onViewClicked'");
    target.mConfigureCancelBtn = Utils.castView(view, R.id.batch_configure_cancel_btn, "field 'mConfigureCancelBtn'", Button.class);
    cancelBtnView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself on
    // the main thread, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_configure_submit_btn, "field 'mConfigureSubmitBtn' and method 'onViewClicked'");
    target.mConfigureSubmitBtn = Utils.castView(view, R.id.batch_configure_submit_btn, "field 'mConfigureSubmitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // rl_left and the three layouts below only get a click listener; the activity has no field for
    // them.
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_configure_wifi_img_layout, "method 'onViewClicked'");
    wifiImgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_configure_server_ip_img_layout, "method 'onViewClicked'");
    serverImgLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_configure_use_current_wifi_layout, "method 'onViewClicked'");
    useCurrentWifiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BatchConfigureActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be released with the layout.
    target.mConfigureWifiImg = null;
    target.mTitle = null;
    target.mConfigureWifiLayout = null;
    target.mConfigureWifiSpinner = null;
    target.mConfigureWifiPassWord = null;
    target.mConfigureUseCurrentWifi = null;
    target.mConfigureUseCurrentWifiError = null;
    target.mConfigureServerImg = null;
    target.mConfigureServerSpinner = null;
    target.mConfigureServerLayout = null;
    target.mConfigureServerIpEt = null;
    target.mConfigureServerNameEt = null;
    target.mConfigureServerPortEt = null;
    target.mConfigureCancelBtn = null;
    target.mConfigureSubmitBtn = null;

    // Removing the listeners drops their references back to the activity.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    wifiImgLayoutView.setOnClickListener(null);
    wifiImgLayoutView = null;
    serverImgLayoutView.setOnClickListener(null);
    serverImgLayoutView = null;
    useCurrentWifiLayoutView.setOnClickListener(null);
    useCurrentWifiLayoutView = null;
  }
}
