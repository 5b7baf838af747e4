/*
 * Connects the views of ScanCodeConfigureActivity's layout to the activity's fields and routes
 * clicks on five views to its single onViewClicked handler. The constructor looks up each view
 * under the given root and assigns it to the activity. It fails at once if a view is missing or
 * has a different type. The click views are also kept here so that unbind can detach their
 * listeners later. unbind may be called only once, and afterwards the activity's view fields are
 * null.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.jaldazo.wifipenbox.R;

public class ScanCodeConfigureActivity_ViewBinding implements Unbinder {
  private ScanCodeConfigureActivity target;

  /**
   * These views received a click listener and are held only so unbind can remove it. The rl_left
   * view is held here although the activity gets no field for it.
   */
  private View clickedUseCurrentWifi;

  private View clickedOther;

  private View clickedCancel;

  private View clickedSubmit;

  private View clickedRlLeft;

  @UiThread
  public ScanCodeConfigureActivity_ViewBinding(ScanCodeConfigureActivity target) {
    // Binds against the window's decor view, so every id is searched across the whole window
    // content. The layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCodeConfigureActivity_ViewBinding(final ScanCodeConfigureActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException naming the field when the id is absent or the
    // view's class does not match. A layout change that drops one of these ids therefore fails at
    // bind time, not later with a null field.
    target._showSSIDTv = Utils.findRequiredViewAsType(source, R.id.scan_code_configure_show_SSID, "field '_showSSIDTv'", TextView.class);
    target._choiceWifiLayout = Utils.findRequiredViewAsType(source, R.id.scan_code_configure_choice_wifi_layout, "field '_choiceWifiLayout'", LinearLayout.class);
    target._spinnerName = Utils.findRequiredViewAsType(source, R.id.scan_code_configure_spinner_name, "field '_spinnerName'", Spinner.class);
    target._passWordTv = Utils.findRequiredViewAsType(source, R.id.scan_code_configure_password, "field '_passWordTv'", EditText.class);
    // findRequiredView and castView are split here because the same view serves both a field and a
    // click binding. The description names both so the error message covers both.
    view = Utils.findRequiredView(source, R.id.scan_code_configure_use_current_wifi, "field '_useCurrentWifiBtn' and method 'onViewClicked'");
    target._useCurrentWifiBtn = Utils.castView(view, R.id.scan_code_configure_use_current_wifi, "field '_useCurrentWifiBtn'", ImageView.class);
    clickedUseCurrentWifi = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not run onViewClicked twice. All five listeners share one handler,
    // which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target._useCurrentWifiErrorTv = Utils.findRequiredViewAsType(source, R.id.scan_code_configure_use_current_wifi_error, "field '_useCurrentWifiErrorTv'", TextView.class);
    target._setWifiLayout = Utils.findRequiredViewAsType(source, R.id.scan_code_configure_set_wifi_layout, "field '_setWifiLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.scan_code_configure_other_btn, "field '_otherBtn' and method 'onViewClicked'");
    target._otherBtn = Utils.castView(view, R.id.scan_code_configure_other_btn, "field '_otherBtn'", Button.class);
    clickedOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bv_barcode = Utils.findRequiredViewAsType(source, R.id.bv_barcode, "field 'bv_barcode'", DecoratedBarcodeView.class);
    view = Utils.findRequiredView(source, R.id.scan_code_configure_cancel_btn, "field '_cancelBtn' and method 'onViewClicked'");
    target._cancelBtn = Utils.castView(view, R.id.scan_code_configure_cancel_btn, "field '_cancelBtn'", Button.class);
    clickedCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_code_configure_submit_btn, "field '_submitBtn' and method 'onViewClicked'");
    target._submitBtn = Utils.castView(view, R.id.scan_code_configure_submit_btn, "field '_submitBtn'", Button.class);
    clickedSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target._tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field '_tvTitle'", TextView.class);
    // rl_left is bound only for its click; no field on the activity receives it.
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    clickedRlLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeConfigureActivity target = this.target;
    // A second unbind call throws instead of doing nothing, since target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity's views be collected even if this binder outlives
    // them.
    target._showSSIDTv = null;
    target._choiceWifiLayout = null;
    target._spinnerName = null;
    target._passWordTv = null;
    target._useCurrentWifiBtn = null;
    target._useCurrentWifiErrorTv = null;
    target._setWifiLayout = null;
    target._otherBtn = null;
    target.bv_barcode = null;
    target._cancelBtn = null;
    target._submitBtn = null;
    target._tvTitle = null;

    // Detaching the listeners removes the anonymous classes that hold the activity as target.
    clickedUseCurrentWifi.setOnClickListener(null);
    clickedUseCurrentWifi = null;
    clickedOther.setOnClickListener(null);
    clickedOther = null;
    clickedCancel.setOnClickListener(null);
    clickedCancel = null;
    clickedSubmit.setOnClickListener(null);
    clickedSubmit = null;
    clickedRlLeft.setOnClickListener(null);
    clickedRlLeft = null;
  }
}
