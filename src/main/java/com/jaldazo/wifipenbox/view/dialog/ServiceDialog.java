/*
 * Shows one agreement dialog with a caller-supplied title and message, and tracks it in a static
 * field so that a new request dismisses the previous dialog first. ShowDialog posts the work to a
 * Handler. It then shows the dialog before looking up its views, because setContentView runs in
 * onCreate during the first show. The OK button forwards to a static listener that each
 * constructor call overwrites, while Cancel closes the dialog through dismissDialog.
 */
package com.jaldazo.wifipenbox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldazo.wifipenbox.R;

/**
 * 服务协议
 */
public class ServiceDialog extends Dialog {

    private static ServiceDialog mServiceDialog;
    /**
     * Because this field is static, the OK button of whichever dialog is showing calls the
     * listener passed to the most recent constructor.
     */
    private static OnClickEditListener onClickEditListener;


    private Context mContext;

    public ServiceDialog(Context context, OnClickEditListener edit) {
        super(context);
        onClickEditListener = edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_agreement2);
    }


    public static void ShowDialog(Context context, String title, String msg, OnClickEditListener edit) {
        // The no-argument Handler binds to the calling thread's Looper, so ShowDialog must be
        // called on a thread that has one. The dialog is then built on a later pass of that
        // thread's message loop.
        Handler mMainHandler = new Handler();
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mServiceDialog != null) {
                    mServiceDialog.dismiss();
                }
                mServiceDialog = new ServiceDialog(context, edit);
                mServiceDialog.show();

                TextView tvTitle = mServiceDialog.findViewById(R.id.tv_title);
                tvTitle.setText(title);
                TextView tvMsg = mServiceDialog.findViewById(R.id.tv_msg);
                tvMsg.setText(msg);

                Button btnOk = mServiceDialog.findViewById(R.id.btn_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK only notifies the listener and leaves the dialog open; closing it is
                        // up to the listener, for example by calling dismissDialog.
                        onClickEditListener.onClickOK();
                    }
                });

                Button btnCancel = mServiceDialog.findViewById(R.id.btn_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
            }
        });
    }

    public static void dismissDialog() {
        if (mServiceDialog != null && mServiceDialog.isShowing()) {
            mServiceDialog.dismiss();
        }
    }

    public interface OnClickEditListener {
        void onClickOK();
    }
}
