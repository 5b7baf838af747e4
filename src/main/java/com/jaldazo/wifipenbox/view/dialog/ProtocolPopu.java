package com.jaldazo.wifipenbox.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldazo.wifipenbox.R;

/**
 * Shows the user agreement (type 1) or the privacy policy (type 2) with agree and disagree, and
 * reports the answer to its PopListener after it closes.
 */
public class ProtocolPopu extends PopupWindow {
    private final TextView mTitle;
    private final TextView mContent;
    private PopListener mPopListener;

    public interface PopListener {
        void onResult(boolean isAgree);
    }

    public ProtocolPopu(Activity activity, int type) {
        super(LayoutInflater.from(activity).inflate(R.layout.popu_protocol, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        mTitle = view.findViewById(R.id.popu_protocol_title);
        mContent = view.findViewById(R.id.popu_protocol_content);
        setBackgroundDrawable(new ColorDrawable(0));
        view.findViewById(R.id.popu_protocol_agree).setOnClickListener(v -> answer(true));
        view.findViewById(R.id.popu_protocol_disagree).setOnClickListener(v -> answer(false));
        setType(type);
    }

    public void setType(int type) {
        mTitle.setText(type == 1 ? R.string.user_agreement : R.string.privacy_policy);
        mContent.setText(type == 1 ? R.string.user_agreement_content : R.string.privacy_policy_content);
    }

    public void setPopListener(PopListener popListener) {
        mPopListener = popListener;
    }

    /**
     * The popup fills the screen, so it is centred over the anchor's window instead of dropping
     * below the anchor.
     */
    @Override
    public void showAsDropDown(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void answer(boolean isAgree) {
        dismiss();
        if (mPopListener != null) mPopListener.onResult(isAgree);
    }
}
