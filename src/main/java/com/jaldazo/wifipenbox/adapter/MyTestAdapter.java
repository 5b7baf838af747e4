/*
 * Lists questions, with each row showing a subject label image chosen by the bean's type, plus its
 * title. Row clicks are forwarded to a registered ItemListener. The data methods change one
 * backing list and refresh all rows. setListener must be called before any row is clicked.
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
import com.jaldazo.wifipenbox.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

public class MyTestAdapter extends RecyclerView.Adapter<MyTestAdapter.ViewHolder> {

    private List<QuestionBean> list = new ArrayList<>();
    private ItemListener listener;
    private Context mContext;

    public interface ItemListener {
        void onItemClick(QuestionBean bean);
    }

    public MyTestAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The caller's list is used directly as the backing list, so addData and clearData also change
     * it.
     */
    public MyTestAdapter(Context context, List<QuestionBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void addData(List<QuestionBean> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears then copies, so passing the backing list itself would empty it.
     */
    public void updateData(List<QuestionBean> list) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_test, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuestionBean bean = list.get(position);
        // Types 0, 1 and 2 pick one of three label images. Any other type sets no image, so the
        // row keeps the image from whatever bean the recycled view last held.
        if(bean.type==0){
            holder.imageView.setImageResource(R.mipmap.biaoqian_shuxue);
        }else if(bean.type==1){
            holder.imageView.setImageResource(R.mipmap.biaoqian_yingyu);
        }else if(bean.type==2){
            holder.imageView.setImageResource(R.mipmap.biaoqian_yuwen);
        }
        holder.textView.setText(bean.title);
        // The listener field is read at click time, not bind time, so setting it after binding
        // still takes effect. If it was never set, the click throws a NullPointerException.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(bean);
            }
        });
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
            // All three views are looked up once per holder and reused on every bind.
            ll_item=view.findViewById(R.id.ll_item);
            imageView=view.findViewById(R.id.iv_test_img);
            textView = view.findViewById(R.id.tv_test_name);
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }
}
