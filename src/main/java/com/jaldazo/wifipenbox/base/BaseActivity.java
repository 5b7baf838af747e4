/*
 * Gives every screen one start-up order in onCreate: layout from getLayoutId, ButterKnife binding,
 * EventBus registration where marked, then initView and initData. onDestroy undoes these steps.
 * Subclasses also share a reused toast and a lazily built loading dialog, which both post to the
 * UI thread, so they may be called from any thread.
 */
package com.jaldazo.wifipenbox.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldazo.wifipenbox.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the layout from getLayoutId, binds its views, then calls initView and initData. Screens
 * marked with BindEventBus receive EventBus events while they live.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Named after the concrete subclass, since getClass() runs on the instance.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private Unbinder mUnbinder;
    private Dialog mLoadingDialog;
    private TextView mLoadingText;
    private Toast mToast;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView because it looks the views up in the content just
        // set; initView can then use the bound fields.
        mUnbinder = ButterKnife.bind(this);
        // The check works because BindEventBus has runtime retention. Registering before initView
        // means EventBus may deliver sticky events to the screen's sticky subscribers during
        // register, before initView and initData run.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    /** The title goes to the title bar's tv_title, where the screen's layout has one. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) tvTitle.setText(title);
    }

    public void showToast(final String text) {
        runOnUiThread(() -> {
            // One toast is made and reused, so a new call replaces the shown text instead of
            // queueing another toast.
            if (mToast == null) {
                mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            }
            mToast.setText(text);
            mToast.show();
        });
    }

    public void showLoadingDialog(final String text) {
        runOnUiThread(() -> {
            // The dialog and its text view are built once, together. Later calls only change the
            // text, and show is skipped while the dialog is already showing.
            if (mLoadingDialog == null) {
                mLoadingDialog = new Dialog(this, R.style.customDialog);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
                mLoadingText = view.findViewById(R.id.tv_loading_text);
                mLoadingDialog.setContentView(view);
            }
            mLoadingText.setText(text);
            if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
        });
    }

    public void hideLoadingDialog() {
        runOnUiThread(() -> {
            // Hiding before any show does nothing.
            if (mLoadingDialog != null) mLoadingDialog.dismiss();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window does not outlive the activity.
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
        // Only screens that were registered, those with BindEventBus, are unregistered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (mUnbinder != null) mUnbinder.unbind();
    }
}
