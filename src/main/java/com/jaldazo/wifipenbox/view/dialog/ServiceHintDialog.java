/*
 * Hint dialog with a title and message that can be shown at once at the top of the screen, or
 * centered after a 250 ms delay. Both paths store the newest instance in one static field, which
 * is the only instance dismissDialog closes. Neither path dismisses an earlier instance before
 * replacing it. The delayed path reads showHintDialog only when its runnable fires, so
 * setShowHint(false) called within the 250 ms still suppresses that dialog.
 */
package com.jaldazo.wifipenbox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.jaldazo.wifipenbox.R;

/**
 * 服务协议
 */
public class ServiceHintDialog extends Dialog {

    private static ServiceHintDialog mServiceHintDialog;

    private Context mContext;
    /**
     * This Handler is created when the class loads, so it posts to the Looper of the thread that
     * first touches this class, and that thread must have a Looper.
     */
    private static Handler mHandler = new Handler();

    /**
     * Gates only ShowDialogDelayed. It is false until setShowHint(true) is called.
     */
    private static boolean showHintDialog;

    private ServiceHintDialog(Context context) {
        super(context);

    }

    public static void ShowDialogDelayed(Context context, String title, String msg) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (showHintDialog) {
                    mServiceHintDialog = new ServiceHintDialog(context);
                    mServiceHintDialog.setCanceledOnTouchOutside(true);
                    mServiceHintDialog.setCancelable(true);

                    // Showing the dialog runs onCreate, which sets the content view. Before that
                    // point findViewById returns null, so the text fields are filled only after
                    // this call.
                    mServiceHintDialog.show();

                    TextView tvTitle = mServiceHintDialog.findViewById(R.id.tv_title);
                    tvTitle.setText(title);
                    TextView tvMsg = mServiceHintDialog.findViewById(R.id.tv_msg);
                    tvMsg.setText(msg);
                }
            }
        }, 250);
    }

    public static void setShowHint(boolean b) {
        showHintDialog = b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_agreement_hint);
    }


    /**
     * Shows immediately at the top of the screen and ignores showHintDialog. Views are looked up
     * after show for the same reason as in ShowDialogDelayed.
     */
    public static void ShowDialog(Context context, String title, String msg) {
        mServiceHintDialog = new ServiceHintDialog(context);
        // Gravity TOP on the window places this variant at the top edge instead of centering it.
        mServiceHintDialog.getWindow().setGravity(Gravity.TOP);
        mServiceHintDialog.setCanceledOnTouchOutside(true);
        mServiceHintDialog.setCancelable(true);
        mServiceHintDialog.show();
        TextView tvTitle = mServiceHintDialog.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvMsg = mServiceHintDialog.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);

    }

    public static void dismissDialog() {
        // Closes only the instance held in the static field, which is the one created most
        // recently.
        if (mServiceHintDialog != null && mServiceHintDialog.isShowing()) {
            mServiceHintDialog.dismiss();
        }
    }
}
