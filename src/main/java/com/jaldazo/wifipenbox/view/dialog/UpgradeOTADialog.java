/*
 * Firmware upgrade dialog fragment whose mode comes from three bundle strings: a title, a submit
 * label and a message. onCreate reads them from the fragment arguments, onCreateView inflates the
 * layout and binds the views, and onResume applies the strings through setView. While the dialog
 * is showing, updateArguments and setProcess change the same state. The submit callback receives
 * either "0" or the text of the address field, and the dialog dismisses itself after either
 * button.
 */
package com.jaldazo.wifipenbox.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldazo.wifipenbox.R;

/**
 * OTA 固件升级
 **/

public class UpgradeOTADialog extends BaseDialogFragment {

    private View mView;

    public interface ItemCallBack {
        public void ItemCallBack(String tag);
    }

    /**
     * Optional; when it is null, submit only dismisses.
     */
    public ItemCallBack mItemCallBackListener;

    private String titleString;
    private String submitString;
    private String showString;

    private TextView submitTv;
    private TextView cancelTv;

    private EditText otaAddressEt;
    private TextView otaShowTv;
    private TextView otaTitleTv;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Neither the back key nor an outside tap closes this dialog, so it ends only through its
        // two views or a dismiss call from code. In the 正在升级 mode both views are hidden.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            dialog.getWindow().setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);  //必须在show之后，否则视觉上不起作用
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must return a bundle here. Each missing key defaults to an empty string,
        // and an empty submitString means no submit button.
        Bundle bundle = getArguments();
        submitString = bundle.getString("submitString", "");
        titleString = bundle.getString("titleString", "");
        showString = bundle.getString("showString", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mView = inflater.inflate(R.layout.dialog_ota_upgrade, null);
        initView();
        return mView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so text changed by setProcess or updateArguments while the
        // dialog was paused is applied to the views again.
        setView();
    }

    private void setView() {
        otaTitleTv.setText(titleString);
        // By default the progress bar is hidden and the buttons are shown; only the 正在升级 branch
        // reverses both.
        mView.findViewById(R.id.ota_upgrade_progressbar).setVisibility(View.GONE);
        mView.findViewById(R.id.dialog_batch_filter_btn_layout).setVisibility(View.VISIBLE);

        // Titles are matched as exact strings. The address field is shown only for 设置OTA升级地址, and
        // the 升级失败 branch does the same as the final else: hide the field and show showString.
        if (titleString.equals("设置OTA升级地址")) {
            otaAddressEt.setVisibility(View.VISIBLE);
            otaShowTv.setText("请输入完整的路径\n如:http://ota.example/firmware/box.bin");

        } else if (titleString.equals("正在升级")) {
            mView.findViewById(R.id.ota_upgrade_progressbar).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.dialog_batch_filter_btn_layout).setVisibility(View.GONE);
            otaAddressEt.setVisibility(View.GONE);
            otaShowTv.setText(showString);

        } else if (titleString.equals("升级失败")) {
            otaAddressEt.setVisibility(View.GONE);
            otaShowTv.setText(showString);
        } else {
            otaAddressEt.setVisibility(View.GONE);
            otaShowTv.setText(showString);
        }
        submitTv.setText(submitString);

        // With no submit label, the submit view and its companion _view are hidden and cancel is
        // relabeled 确认, which leaves one button that only dismisses. Otherwise cancel reads 取消.
        if (TextUtils.isEmpty(submitString) || submitString.equals("")) {
            submitTv.setVisibility(View.GONE);
            mView.findViewById(R.id.dialog_batch_filter_submit_tv_view).setVisibility(View.GONE);
            cancelTv.setText("确认");
        } else {
            submitTv.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.dialog_batch_filter_submit_tv_view).setVisibility(View.VISIBLE);
            cancelTv.setText("取消");
        }
        // The listener is reassigned on every setView, so it always reads the current titleString.
        // With the title 检测更新 it sends "0"; with any other title it sends the address field's
        // text.
        submitTv.setOnClickListener((view) -> {

            if (mItemCallBackListener != null) {
                if (titleString.equals("检测更新")) {
                    mItemCallBackListener.ItemCallBack("0");
                } else {
                    mItemCallBackListener.ItemCallBack(otaAddressEt.getText().toString());
                }

            }
            dismiss();
        });
    }


    private void initView() {

        // These lookups depend on mView, so initView must run after the layout is inflated in
        // onCreateView.
        otaAddressEt = mView.findViewById(R.id.dialog_ota_et);
        otaShowTv = mView.findViewById(R.id.dialog_ota_showTv);
        otaTitleTv = mView.findViewById(R.id.dialog_ota_title);

        cancelTv = mView.findViewById(R.id.dialog_batch_filter_cancle_tv);
        cancelTv.setOnClickListener((view) -> {
            dismiss();
        });
        submitTv = mView.findViewById(R.id.dialog_batch_filter_submit_tv);

    }

    /**
     * The text is stored as well as displayed, so a later setView, for example on resume, keeps
     * showing it. The display update is skipped until onCreateView has bound otaShowTv.
     */
    public void setProcess(String process) {
        this.showString = process;
        if (otaShowTv != null) {
            otaShowTv.setText(process);
        }
    }

    /**
     * Unlike setProcess, this calls setView immediately, which dereferences the bound views, so it
     * may only be called after onCreateView. All three fields are replaced, and any missing key
     * becomes an empty string.
     */
    public void updateArguments(Bundle args) {

        submitString = args.getString("submitString", "");
        titleString = args.getString("titleString", "");
        showString = args.getString("showString", "");
        setView();
    }

    public void setItemCallBackListener(ItemCallBack itemCallBackListener) {
        this.mItemCallBackListener = itemCallBackListener;
    }
}
