/*
 * Full-screen dialog showing R.layout.dialog_start, stretched to fill the screen and closed by a
 * click on its root layout.
 */
package com.jaldazo.wifipenbox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaldazo.wifipenbox.R;

public class StartDialog extends Dialog {

    private ConstraintLayout mClRoot;
    private ImageView mIvSuccess, mIvClose;

    public StartDialog(Context context) {
        super(context);
    }

    public StartDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StartDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_start);

        // The window attributes are read, set to MATCH_PARENT in both directions, and written back
        // with setAttributes. The decor view's padding is set to zero so the layout reaches the
        // screen edges instead of keeping the theme's inset.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);

        // initView must run before initListener, because the listener is attached to mClRoot,
        // which stays null until findViewById fills it.
        initView();
        initListener();
    }


    private void initView() {
        mClRoot = findViewById(R.id.cl_root);
        mIvSuccess = findViewById(R.id.iv_success);
        mIvClose = findViewById(R.id.iv_close);
    }

    private void initListener() {
        // A click on the root layout dismisses the dialog; no other view gets a handler here.
        mClRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
