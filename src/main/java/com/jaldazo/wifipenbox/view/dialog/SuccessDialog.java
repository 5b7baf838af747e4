/*
 * Full-screen dialog showing R.layout.dialog_success, stretched to fill the screen and closed by a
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

public class SuccessDialog extends Dialog {

    private ConstraintLayout mClRoot;
    private ImageView mIvSuccess, mIvClose;

    /**
     * Only the first two constructors set this field; the protected constructor leaves it null.
     */
    private Context mContext;

    public SuccessDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public SuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected SuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success);

        // Both window dimensions are set to MATCH_PARENT and written back with setAttributes. The
        // decor view's padding is zeroed so the layout reaches the screen edges instead of the
        // theme's inset.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        // Views must be looked up before listeners are attached, because initListener dereferences
        // mClRoot.
        initView();
        initListener();
    }

    private void initView() {
        mClRoot = findViewById(R.id.cl_root);
        mIvSuccess = findViewById(R.id.iv_success);
        mIvClose = findViewById(R.id.iv_close);
    }

    private void initListener() {
        // A click anywhere on the root layout dismisses the dialog, which is the only handler
        // attached here.
        mClRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
