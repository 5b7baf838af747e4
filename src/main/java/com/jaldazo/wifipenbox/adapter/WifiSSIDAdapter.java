/*
 * Lists Wi-Fi scan results from the Blufi library, one text row per network showing its SSID and
 * password on two lines. The list may be null, which shows no rows. setData swaps the list without
 * refreshing, so the caller must notify the adapter afterwards.
 */
package com.jaldazo.wifipenbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import blufi.espressif.response.WifiScanResult;

import com.jaldazo.wifipenbox.R;

import java.util.List;

public class WifiSSIDAdapter extends RecyclerView.Adapter<WifiSSIDAdapter.ViewHolder> {

    private Context mContext;
    private List<WifiScanResult> mSSIDList;

    public WifiSSIDAdapter(Context context, List<WifiScanResult> list) {
        this.mContext = context;
        this.mSSIDList = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_wifi_ssid, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Builds two lines per row: "SSID : " plus the network name, then "密码 : " plus its
        // password.
        holder.mTextView.setText("SSID : " + mSSIDList.get(position).getSSId() + "\n密码 : " + mSSIDList.get(position).getPassword());
    }

    @Override
    public int getItemCount() {
        if (mSSIDList == null) {
            return 0;
        } else {
            return mSSIDList.size();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.wifi_ssdi_item_tv);

        }
    }

    /**
     * Only swaps the reference; nothing redraws until notifyDataSetChanged or a similar call is
     * made. Null is allowed and yields zero rows.
     */
    public void setData(List<WifiScanResult> list) {
        mSSIDList = list;
    }

}
