/*
 * Adapts a list of CountBean.S2Bean.ListBean entries into rows of R.layout.item_maths, each
 * showing a question, the chosen answer, and a color for correctness. getCount and getItem treat a
 * null list as empty, and getView reads each row's data through getItem.
 */
package com.jaldazo.wifipenbox.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.bean.CountBean;

import java.util.List;

public class MathAdapter extends BaseAdapter {

    private Context mContext;
    private List<CountBean.S2Bean.ListBean> listBeans;

    public MathAdapter(Context Context, List<CountBean.S2Bean.ListBean> listBeans) {
        this.mContext = Context;
        this.listBeans = listBeans;
    }


    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getView for a position.
        return listBeans == null ? 0 : listBeans.size();
    }

    @Override
    public CountBean.S2Bean.ListBean getItem(int position) {
        return listBeans == null ? null : listBeans.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and does not reuse the recycled view passed in, so no text
        // or color is carried over from an earlier item.
        CountBean.S2Bean.ListBean bean = getItem(i);
        //加载item布局
        @SuppressLint("ViewHolder") View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_maths, viewGroup, false);
        TextView title = convertView.findViewById(R.id.tv_maths_title);
        TextView top = convertView.findViewById(R.id.tv_maths_content);
        // Topics t1 to t4 choose the question text; any other topic leaves the title as the layout
        // defines it.
        if (bean.topic.equals("t1")) {
            title.setText("1+1=");
        } else if (bean.topic.equals("t2")) {
            title.setText("1+2=");
        } else if (bean.topic.equals("t3")) {
            title.setText("1+3=");
        } else if (bean.topic.equals("t4")) {
            title.setText("1+4=");
        }
        // Answer codes map to fixed digits, for example 100024 shows "2". An unmatched code keeps
        // the layout's own text, but the color below is still applied.
        if (bean.answer == 100022) {
            top.setText("4");
        } else if (bean.answer == 100023) {
            top.setText("5");
        } else if (bean.answer == 100024) {
            top.setText("2");
        } else if (bean.answer == 100025) {
            top.setText("3");
        }

        // Green marks a correct answer and red marks everything else.
        if (bean.isTrue) {
            top.setTextColor(Color.GREEN);
        }else{
            top.setTextColor(Color.RED);
        }
        return convertView;
    }
}
