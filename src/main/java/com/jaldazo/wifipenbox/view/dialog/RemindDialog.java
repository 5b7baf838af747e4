/*
 * Confirmation dialog fragment that inflates R.layout.dialog_remind on a transparent window and
 * widens itself to 90% of the screen in onStart. The cancel view only dismisses. The submit view
 * first notifies the optional ItemCallBack set through setItemCallBackListener and then dismisses,
 * so the callback runs while the dialog is still attached.
 */
package com.jaldazo.wifipenbox.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.jaldazo.wifipenbox.R;

/**
 * 功能描述：提醒
 **/


public class RemindDialog extends BaseDialogFragment {


    private View mView;

    public interface ItemCallBack {
        public void ItemCallBack();
    }


    public ItemCallBack mItemCallBackListener;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.setCancelable(true);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // On a 1080-pixel-wide display the dialog becomes (int)(1080 * 0.9) = 972 pixels wide,
            // and its height wraps the content.
            int width = dm.widthPixels;
            dialog.getWindow().setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);  //必须在show之后，否则视觉上不起作用
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mView = inflater.inflate(R.layout.dialog_remind, null);
        initView();
        return mView;
    }


    private void initView() {

        mView.findViewById(R.id.dialog_batch_filter_cancle_tv).setOnClickListener((view) -> {
            dismiss();
        });


        mView.findViewById(R.id.dialog_batch_filter_submit_tv).setOnClickListener((view) -> {
            // The listener is optional; without one, submit behaves the same as cancel.
            if (mItemCallBackListener != null) {
                mItemCallBackListener.ItemCallBack();
            }
            dismiss();
        });


    }


    public void setItemCallBackListener(ItemCallBack itemCallBackListener) {
        this.mItemCallBackListener = itemCallBackListener;
    }


}
