/*
 * Binds the activity's views and click handlers, and later releases them. The constructor looks up
 * each required view under source and stores it in the matching activity field. It also gives the
 * cancel button and the back area debounced click listeners that forward to onViewClicked. unbind
 * reverses this by nulling those fields and removing the listeners, and it may run only once per
 * binding.
 */
package com.jaldazo.wifipenbox.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldazo.wifipenbox.R;

public class BatchResultActivity_ViewBinding implements Unbinder {
    private BatchResultActivity target;

    private View cancelBtnView;
    private View leftView;

    /**
     * Uses the window's decor view as the lookup root, so the content view must already be set, as
     * it is after setContentView.
     */
    @UiThread
    public BatchResultActivity_ViewBinding(BatchResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BatchResultActivity_ViewBinding(final BatchResultActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup is required; the quoted description names the field or method in the error
        // raised when the id is missing from the layout.
        target.mAllRecyclerView = Utils.findRequiredViewAsType(source, R.id.batch_result_all_recycler, "field 'mAllRecyclerView'", RecyclerView.class);
        target.mFailRecyclerView = Utils.findRequiredViewAsType(source, R.id.batch_result_fail_recycler, "field 'mFailRecyclerView'", RecyclerView.class);
        target.mSuccessRecyclerView = Utils.findRequiredViewAsType(source, R.id.batch_result_success_recycler, "field 'mSuccessRecyclerView'", RecyclerView.class);
        // This view fills the mCancelConfigure field and also receives clicks. It is kept in
        // cancelBtnView so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.batch_configure_cancel_btn, "field 'mCancelConfigure' and method 'onViewClicked'");
        target.mCancelConfigure = Utils.castView(view, R.id.batch_configure_cancel_btn, "field 'mCancelConfigure'", Button.class);
        cancelBtnView = view;
        // Debouncing drops clicks that follow too closely on one already handled, so a quick
        // double tap cannot open the stop dialog or start a retry twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.failSpinner = Utils.findRequiredViewAsType(source, R.id.batch_result_fail_spinner, "field 'failSpinner'", Spinner.class);
        target.failSpinnerLayout = Utils.findRequiredViewAsType(source, R.id.batch_result_fail_spinner_layout, "field 'failSpinnerLayout'", FrameLayout.class);
        target.mSuccessNumberTv = Utils.findRequiredViewAsType(source, R.id.batch_result_success_tv, "field 'mSuccessNumberTv'", TextView.class);
        target.mFailNumberTv = Utils.findRequiredViewAsType(source, R.id.batch_result_fail_tv, "field 'mFailNumberTv'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        // The back area has no field; the view is kept only so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

    }

    @Override
    public void unbind() {
        BatchResultActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running again
        // on a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAllRecyclerView = null;
        target.mFailRecyclerView = null;
        target.mSuccessRecyclerView = null;
        target.mCancelConfigure = null;
        target.failSpinner = null;
        target.failSpinnerLayout = null;
        target.mSuccessNumberTv = null;
        target.mFailNumberTv = null;
        target.mTitle = null;


        // Removing the listeners drops their reference to the activity, which they captured as
        // target.
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        leftView.setOnClickListener(null);
        leftView = null;
    }
}
