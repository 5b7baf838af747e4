/*
 * Decides on the first screen whether the user must accept the service agreement before the app
 * continues to ScanDeviceActivity. onCreate builds the agreement dialog and then reads the
 * FIRST_OPEN and FIRST_ISAGREE preferences. On a first open without agreement the dialog is shown;
 * otherwise confirmAgree runs after 700 ms. Links in the dialog text open ProtocolPopu for one of
 * two documents, each answer is stored per document, and confirmAgree runs once both are true;
 * otherwise the dialog comes back. confirmAgree clears both flags, starts Bugly, opens
 * ScanDeviceActivity and closes this screen.
 */
package com.jaldazo.wifipenbox.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.bugly.Bugly;
import com.jaldazo.wifipenbox.Constants;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.util.SPUtils;
import com.jaldazo.wifipenbox.view.dialog.ProtocolPopu;

public class SplashActivity extends AppCompatActivity {

    /**
     * Main-thread handler for the delayed start; onDestroy drops its pending callbacks.
     */
    private Handler mHandler = new Handler();
    private Dialog mServiceDialog;
    ProtocolPopu popu;
    /**
     * Holds the document the popup last showed (1 or 2); popListener reads it to pick the
     * preference key.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }

    private void initView() {
        // The dialog must exist before gotoMainActivity, which shows it only when it is non-null.
        initIsSealSinglePageDialog();
        gotoMainActivity();
    }

    private void gotoMainActivity() {
        // With these defaults, a fresh install reads FIRST_OPEN true and FIRST_ISAGREE false and
        // gets the dialog. Once confirmAgree has stored FIRST_OPEN false, later launches take the
        // delayed path.
        boolean isFirst = (boolean) SPUtils.get(this, Constants.FIRST_OPEN, true);
        boolean isAgree = (boolean) SPUtils.get(this, Constants.FIRST_ISAGREE, false);
        if (isFirst) {
            if (!isAgree) {
                if (mServiceDialog != null && !mServiceDialog.isShowing()) {
                    mServiceDialog.show();
                }
            } else {
                gotoMainActivityHandler();
            }
        } else {
            gotoMainActivityHandler();
        }
    }

    private void gotoMainActivityHandler() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmAgree();
            }
        }, 700);
    }

    private void initIsSealSinglePageDialog() {
        mServiceDialog = new Dialog(this, R.style.customDialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_service_agreement, null);
        mServiceDialog.setContentView(rootView);
        mServiceDialog.setCancelable(false);
        TextView tvMessage = rootView.findViewById(R.id.tv_msg);
        TextView tvUserProtocol = rootView.findViewById(R.id.tv_confirm);
        SpannableString spanStr = new SpannableString(getResources().getString(R.string.service_guide));
        //对TextView设置不同段落的点击事件
        int textUserProtocol = spanStr.toString().indexOf("《");
        // The first 《 marks the first link, and the 《 that follows 和 marks the second. Each span
        // covers six characters from there, so the resource text must keep that layout.
        int textAgreementProtocol = spanStr.toString().indexOf("和《");
        ClickableSpan userProtocolClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserProtocol(1);
                if (mServiceDialog != null && mServiceDialog.isShowing()) {
                    mServiceDialog.dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets only the colour and skips the superclass, so the links are blue without the
                // default underline.
                ds.setColor(getResources().getColor(R.color.blue));
            }
        };
        ClickableSpan agreementProtocolClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserProtocol(2);
                if (mServiceDialog != null && mServiceDialog.isShowing()) {
                    mServiceDialog.dismiss();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue));
            }
        };
        spanStr.setSpan(userProtocolClickableSpan, textUserProtocol, textUserProtocol + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(agreementProtocolClickableSpan, textAgreementProtocol + 1, textAgreementProtocol + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the spans, and the transparent highlight hides the tap
        // highlight.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setText(spanStr);
        tvMessage.setHighlightColor(Color.parseColor("#00000000"));
        TextView tvUserProtocolAgree = rootView.findViewById(R.id.tv_confirm_agree);

        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining dismisses the dialog and ends the whole process with System.exit.
                mServiceDialog.dismiss();
                System.exit(0);
            }
        });
        ImageView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        // INVISIBLE hides the close icon but keeps its space in the layout.
        tv_cancel.setVisibility(View.INVISIBLE);

        tvUserProtocolAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAgree();
            }
        });
    }

    /**
     * Writes both flags as false, so gotoMainActivity sees a non-first open from then on. Bugly is
     * initialised only here.
     */
    private void confirmAgree() {
        SPUtils.put(SplashActivity.this, Constants.FIRST_ISAGREE, false);
        SPUtils.put(SplashActivity.this, Constants.FIRST_OPEN, false);
        mServiceDialog.dismiss();
        //bugly
        Bugly.init(getApplicationContext(), "BUGLY_APP_ID", false);
        startActivity(new Intent(SplashActivity.this, ScanDeviceActivity.class));
        finish();

    }


    private void showUserProtocol(int type) {
        // One popup is created and then reused. setType updates it on every call, so the
        // constructor's type matters only the first time.
        if (popu == null) {
            popu = new ProtocolPopu(this, type);
        }
        this.type = type;
        popu.setType(type);
        popu.setPopListener(popListener);
        View view = getWindow().getDecorView();
        popu.showAsDropDown(view);
        // Each dismissal brings the agreement dialog back, rebuilding it if needed. The isShowing
        // check prevents a second show when popListener has already shown it.
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mServiceDialog == null) {
                    initIsSealSinglePageDialog();
                }
                if (mServiceDialog != null && !mServiceDialog.isShowing()) {
                    mServiceDialog.show();
                }
            }
        });
    }

    ProtocolPopu.PopListener popListener = new ProtocolPopu.PopListener() {
        @Override
        public void onResult(boolean isAgree) {
            if (type == 1) {
                // For example, accepting document 1 and then document 2 stores both keys true, and
                // the second answer calls confirmAgree. Rejecting either leaves its key false, and
                // the dialog reappears.
                SPUtils.put(SplashActivity.this, "UserProtocol", isAgree);
            } else {
                SPUtils.put(SplashActivity.this, "UserPrivacyPolicy", isAgree);
            }
            boolean isAgree1 = (boolean) SPUtils.get(SplashActivity.this, "UserProtocol", false);
            boolean isAgree2 = (boolean) SPUtils.get(SplashActivity.this, "UserPrivacyPolicy", false);
            if (isAgree1 && isAgree2) {
                confirmAgree();
            } else {
                if (mServiceDialog == null) {
                    initIsSealSinglePageDialog();
                }
                if (mServiceDialog != null && !mServiceDialog.isShowing()) {
                    mServiceDialog.show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed confirmAgree, so it cannot start ScanDeviceActivity after this
        // activity is gone. The dialog is dismissed so its window is not left attached.
        mHandler.removeCallbacksAndMessages(null);
        if (mServiceDialog != null) {
            mServiceDialog.dismiss();
        }
        getWindow().setBackgroundDrawable(null);
    }

}
