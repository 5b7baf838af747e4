/*
 * Shows scanned Bluetooth devices as selectable rows and tracks which ones the user has picked.
 * The selection lives in each ScanResultBean's choice flag, so it survives view recycling. convert
 * draws the rows from that flag, a row click flips it, allSelect sets it for every bean, and
 * getSelectData reads it back. Each row shows the device name, a colour-coded MAC and RSSI line, a
 * choice icon and an optional type label.
 */
package com.jaldazo.wifipenbox.adapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.base.ScanResultBean;

import java.util.ArrayList;
import java.util.List;

public class BatchChoiceAdapter extends BaseQuickAdapter<ScanResultBean, BaseViewHolder> {

    public BatchChoiceAdapter(@Nullable List<ScanResultBean> data) {
        super(R.layout.item_batch_choice,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanResultBean item) {
        final BluetoothDevice device=item.getScanResult().getDevice();
        TextView addressView = helper.getView(R.id.item_batch_choice_device_address);
        SpannableStringBuilder style=new SpannableStringBuilder();
        // The text is "MAC:" (4 characters), then the address, then " RSSI:" and the signal value,
        // e.g. "MAC:AA:BB:CC:DD:EE:FF RSSI:-60". The fixed span offsets below assume a
        // 17-character address, so the address ends at index 21.
        style.append("MAC:").append(device.getAddress()).append(" RSSI:").append(String.valueOf(item.getScanResult().getRssi()));//设置文字
        //设置部分文字颜色
        ForegroundColorSpan  greySpan =  new ForegroundColorSpan(0xFF9E9E9E);
        ForegroundColorSpan  blueSpan =  new ForegroundColorSpan(0xFF4384FF);
        ForegroundColorSpan  brownSpan =  new ForegroundColorSpan(0xFF8D6E63);
        // With that layout, grey covers 0..16 ("MAC:AA:BB:CC:DD:"), blue covers 16..21 (the last
        // five address characters, "EE:FF"), and brown runs from 21 to the end (" RSSI:-60").
        style.setSpan(greySpan, 0, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置文字的颜色
        style.setSpan(blueSpan, 16, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置文字的颜色
        style.setSpan(brownSpan, 21, style.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置文字的颜色
        addressView.setText(style);
        helper.setText(R.id.item_batch_choice_device_name,device.getName())
                .setImageResource(R.id.item_batch_choice_imageButton,item.isChoice()?R.mipmap.icon_large_circle_pressed:R.mipmap.icon_large_circle_normal)
                .setText(R.id.item_batch_choice_type,item.getTypeString())
                .setGone(R.id.item_batch_choice_imageButton,true)
                .setGone(R.id.item_batch_choice_type,!TextUtils.isEmpty(item.getTypeString()));
        // The listener is set again on each bind, so it always toggles the bean currently bound to
        // this row. Redrawing just this position swaps the choice icon.
        helper.itemView.setOnClickListener(v->{
            item.setChoice(!item.isChoice());
            notifyItemChanged(helper.getLayoutPosition());
        });
    }

    /**
     * @param isAll true:全选，false:全不选
     */
    public void allSelect(boolean isAll){
        // Sets every bean, including rows scrolled off screen, then redraws all rows.
        for (ScanResultBean bean:getData()){
            bean.setChoice(isAll);
        }
        notifyDataSetChanged();
    }

    /**
     * @return 已选择的蓝牙信息
     */
    public ArrayList<ScanResult> getSelectData() {
        // Collects the raw scan results of selected beans in list order. The result is empty, not
        // null, when nothing is picked.
        ArrayList<ScanResult> scanResults = new ArrayList<>();
        for (ScanResultBean bean:getData()){
            if (bean.isChoice()){
                scanResults.add(bean.getScanResult());
            }
        }
        return scanResults;
    }
}
