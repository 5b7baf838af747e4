/*
 * Dialog fragment that collects a name filter and a MAC filter and hands both to a callback when
 * the user submits. onStart widens the window to nine tenths of the screen width, and onCreateView
 * inflates the layout and wires the cancel and submit buttons. The widget values are read only
 * when submit is clicked, so nothing is kept between openings apart from the views themselves.
 * Cancel closes the dialog without calling back; submit calls back, when a callback is set, and
 * then closes it.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.jaldazo.wifipenbox.R;

/**
 * 功能描述：批量配网的设备筛选. Name and MAC filters, each on or off, keeping the boxes that
 * contain the text or those that do not.
 **/
public class FilterDialog extends BaseDialogFragment {

    /**
     * The inflated layout, kept so the submit handler can read its check boxes, radio buttons and
     * text fields at click time.
     */
    private View mView;

    /**
     * Fired on submit with the filter as the user left it.
     */
    public interface ItemCallBack {
        /**
         * Parameters come in the order name switch, name contain, name text, then the same three
         * for the MAC; a false contain value means the filter keeps what does not contain the
         * text.
         */
        void ItemCallBack(boolean openNameFilter, boolean containName, String filterName,
                          boolean openMACFilter, boolean containMac, String filterMac);
    }

    /**
     * Set through setItemCallBackListener; when it stays null, submit only closes the dialog.
     */
    public ItemCallBack mItemCallBackListener;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 90% of the display width, for example 972 pixels on a 1080-pixel screen,
            // with the height following the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
        // background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mView = inflater.inflate(R.layout.dialog_batch_filter, null);
        mView.findViewById(R.id.dialog_batch_filter_cancle_tv).setOnClickListener((view) -> dismiss());
        // All six values are read from the views at the moment of the click, so typing after the
        // dialog opened is what gets reported.
        mView.findViewById(R.id.dialog_batch_filter_submit_tv).setOnClickListener((view) -> {
            if (mItemCallBackListener != null) {
                mItemCallBackListener.ItemCallBack(
                        ((CheckBox) mView.findViewById(R.id.dialog_batch_filter_name_cb)).isChecked(),
                        ((RadioButton) mView.findViewById(R.id.dialog_batch_filter_name_contain_rb)).isChecked(),
                        ((EditText) mView.findViewById(R.id.dialog_batch_filter_name_et)).getText().toString(),
                        ((CheckBox) mView.findViewById(R.id.dialog_batch_filter_mac_cb)).isChecked(),
                        ((RadioButton) mView.findViewById(R.id.dialog_batch_filter_mac_contain_rb)).isChecked(),
                        ((EditText) mView.findViewById(R.id.dialog_batch_filter_mac_et)).getText().toString());
            }
            // Closes the dialog whether or not a callback was set.
            dismiss();
        });
        return mView;
    }

    public void setItemCallBackListener(ItemCallBack itemCallBackListener) {
        this.mItemCallBackListener = itemCallBackListener;
    }
}
