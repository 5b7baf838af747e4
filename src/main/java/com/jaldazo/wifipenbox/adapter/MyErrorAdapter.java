/*
 * Holds a growing list of error messages and shows each one as a numbered attempt line. Every add,
 * update and clear method changes the single backing list and then refreshes the whole
 * RecyclerView, so callers never need to notify it themselves.
 */
package com.jaldazo.wifipenbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldazo.wifipenbox.R;

import java.util.ArrayList;
import java.util.List;

public class MyErrorAdapter extends RecyclerView.Adapter<MyErrorAdapter.ViewHolder> {

    private List<String> list = new ArrayList<>();
    private ItemListener listener;
    private Context mContext;

    public interface ItemListener {
        void onItemClick(String bean);
    }

    public MyErrorAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The given list becomes the backing list itself, so later add and clear calls change the
     * caller's list too.
     */
    public MyErrorAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    public void addData(String error) {
        this.list.add(error);
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing but still triggers a refresh.
     */
    public void addData(List<String> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears before copying, so passing this adapter's own backing list would leave it empty.
     */
    public void updateData(List<String> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_error, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String error = list.get(position);
        // Numbering is 1-based from the adapter position: the first message shows as "第1次："
        // followed by its text, the third as "第3次：" followed by its text.
        holder.textView.setText("第"+(position+1)+"次："+error);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public LinearLayout ll_item;
        public ViewHolder(View view) {
            super(view);
            // Only the text view is looked up here; the other holder fields stay null.
            textView = view.findViewById(R.id.tv_test_name);
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }
}
