/*
 * Shows the outcome of a batch operation for each Bluetooth device. It reuses the batch-choice row
 * layout, with the choice button hidden and the type label always shown as a status. The status
 * text sets the label's colours by substring match. setFilter narrows the shown list to beans
 * whose status contains a given word. Unlike the choice adapter, rows carry no click handling.
 */
package com.jaldazo.wifipenbox.adapter;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.base.ScanResultBean;

import java.util.ArrayList;
import java.util.List;

public class BatchResultAdapter extends BaseQuickAdapter<ScanResultBean, BaseViewHolder> {


    public BatchResultAdapter(@Nullable List<ScanResultBean> data) {
        super(R.layout.item_batch_choice,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanResultBean item) {
        final BluetoothDevice device=item.getScanResult().getDevice();
        TextView addressView = helper.getView(R.id.item_batch_choice_device_address);
        SpannableStringBuilder style=new SpannableStringBuilder();
        // Same text layout and fixed span offsets as BatchChoiceAdapter: grey 0..16, blue 16..21,
        // and brown for " RSSI:..." all assume a 17-character MAC.
        style.append("MAC:").append(device.getAddress()).append(" RSSI:").append(String.valueOf(item.getScanResult().getRssi()));//设置文字
        //设置部分文字颜色
        ForegroundColorSpan  greySpan =  new ForegroundColorSpan(0xFF9E9E9E);
        ForegroundColorSpan  blueSpan =  new ForegroundColorSpan(0xFF4384FF);
        ForegroundColorSpan  brownSpan =  new ForegroundColorSpan(0xFF8D6E63);
        style.setSpan(greySpan, 0, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置文字的颜色
        style.setSpan(blueSpan, 16, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置文字的颜色
        style.setSpan(brownSpan, 21, style.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置文字的颜色
        addressView.setText(style);
        helper.setText(R.id.item_batch_choice_device_name,device.getName())
                .setGone(R.id.item_batch_choice_imageButton,false)
                .setGone(R.id.item_batch_choice_type,true)
                .setText(R.id.item_batch_choice_type,item.getTypeString());
        // The checks run in this order and the first word found wins, so a string containing both
        // the success and failure words is styled as success. Success and failure get a plain
        // white background; in-progress and waiting use drawables. If no word matches, the label
        // keeps whatever colours the recycled view last had.
        if (item.getTypeString().indexOf("成功")>-1){
            helper.setTextColor(R.id.item_batch_choice_type,Color.parseColor("#4384FF"))
                    .setBackgroundColor(R.id.item_batch_choice_type,Color.parseColor("#ffffff"));
        }else if (item.getTypeString().indexOf("失败")>-1){
            helper.setTextColor(R.id.item_batch_choice_type,Color.parseColor("#FA6400"))
                    .setBackgroundColor(R.id.item_batch_choice_type,Color.parseColor("#ffffff"));
        }else if (item.getTypeString().indexOf("配置中")>-1){
            helper.setTextColor(R.id.item_batch_choice_type,Color.parseColor("#4384FF"))
                    .setBackgroundRes(R.id.item_batch_choice_type,R.drawable.choice_result_tv_state1);
        }else if (item.getTypeString().indexOf("等待中")>-1){
            helper.setTextColor(R.id.item_batch_choice_type,Color.parseColor("#9AA1B4"))
                    .setBackgroundRes(R.id.item_batch_choice_type,R.drawable.choice_result_tv_state2);
        }

    }
    /**
     * A state of "全部" shows the given list unchanged. Any other state keeps only beans whose type
     * string contains it as a substring, and an empty state matches every bean. The list passed in
     * is not altered.
     */
    public void setFilter(String state,List<ScanResultBean> list){
        if (state.equals("全部".trim())){
            setNewData(list);
        }else{
            List<ScanResultBean> newList=new ArrayList<>();
            for (ScanResultBean bean:list){
                boolean b=bean.getTypeString().indexOf(state)>-1;
                if (b){
                    newList.add(bean);
                }
            }
            setNewData(newList);
        }

    }
}
