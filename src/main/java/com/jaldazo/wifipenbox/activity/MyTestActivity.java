/*
 * Lists nine hard-coded questions in a RecyclerView and opens one question screen per item.
 * initData builds QuestionBean items with ids 0–8 and hands them to the adapter, whose click
 * callback maps each id to DoQuestionActivity1 through 9 and passes the bean along. The refresh
 * layout only wraps the list; pulling down and loading more are both turned off.
 */
package com.jaldazo.wifipenbox.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.adapter.MyTestAdapter;
import com.jaldazo.wifipenbox.base.BaseActivity;
import com.jaldazo.wifipenbox.bean.QuestionBean;

import java.util.ArrayList;
import java.util.List;

public class MyTestActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_left)
    public RelativeLayout rl_left;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.refresh)
    public SmartRefreshLayout refresh;
    @BindView(R.id.rv_test)
    public RecyclerView recyclerView;
    /**
     * Created in initView and filled in initData, so initView must run before initData.
     */
    private MyTestAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private Dialog dialog;
    /**
     * Never cleared, so a second initData call would append another nine items.
     */
    private List<QuestionBean> list = new ArrayList<>();
    private QuestionBean mCourse;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_test;
    }

    @Override
    protected void initView() {
        rl_left.setOnClickListener(this);
        tv_title.setText(R.string.gcxcs);
        adapter = new MyTestAdapter(mContext);
        adapter.setListener(itemListener);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        initRefresh();
    }

    private void initRefresh() {
        //不支持下拉
        refresh.setEnableRefresh(false);
        //不支持上拉
        refresh.setEnableLoadMore(false);
        refresh.setEnableAutoLoadMore(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.i(TAG, "onRefresh: ");
                // Ends the refresh after a 3000 ms delay; pull-to-refresh is disabled above.
                refresh.finishRefresh(3000);
            }
        });
    }

    @Override
    protected void initData() {
        //模拟数据
        for (int i = 0; i < 9; i++) {
            QuestionBean bean = new QuestionBean();
            bean.id = i;
            if (i == 0) {
                bean.type = 0;
                bean.title = mContext.getString(R.string.title_1);
            } else if (i == 1) {
                bean.type = 0;
                bean.title = mContext.getString(R.string.title_2);
            } else if (i == 2) {
                bean.type = 0;
                bean.title = mContext.getString(R.string.title_3);
            } else if (i == 3) {
                bean.type = 0;
                bean.title = mContext.getString(R.string.title_4);
            } else if (i == 4) {
                bean.type = 1;
                bean.title = mContext.getString(R.string.title_5);
            } else if (i == 5) {
                bean.type = 1;
                bean.title = mContext.getString(R.string.title_6);
            } else if (i == 6) {
                bean.type = 1;
                bean.title = mContext.getString(R.string.title_7);
            } else if (i == 7) {
                bean.type = 2;
                bean.title = mContext.getString(R.string.title_8);
            } else if (i == 8) {
                bean.type = 2;
                bean.title = mContext.getString(R.string.title_9);
            }
            list.add(bean);
        }
        adapter.addData(list);
    }

    /**
     * Ids 0–8 map to DoQuestionActivity1–9 in order, so id 8 opens DoQuestionActivity9. Any other
     * id leaves intent null and the click does nothing.
     */
    MyTestAdapter.ItemListener itemListener = new MyTestAdapter.ItemListener() {
        @Override
        public void onItemClick(QuestionBean bean) {
            Intent intent = null;
            if (bean.id == 0) {
                intent = new Intent(mContext, DoQuestionActivity1.class);
            } else if (bean.id == 1) {
                intent = new Intent(mContext, DoQuestionActivity2.class);
            } else if (bean.id == 2) {
                intent = new Intent(mContext, DoQuestionActivity3.class);
            } else if (bean.id == 3) {
                intent = new Intent(mContext, DoQuestionActivity4.class);
            } else if (bean.id == 4) {
                intent = new Intent(mContext, DoQuestionActivity5.class);
            } else if (bean.id == 5) {
                intent = new Intent(mContext, DoQuestionActivity6.class);
            } else if (bean.id == 6) {
                intent = new Intent(mContext, DoQuestionActivity7.class);
            } else if (bean.id == 7) {
                intent = new Intent(mContext, DoQuestionActivity8.class);
            } else if (bean.id == 8) {
                intent = new Intent(mContext, DoQuestionActivity9.class);
            }
            if (intent != null) {
                // Stored under "question", the key DoQuestionActivity9 reads back with
                // getSerializableExtra.
                intent.putExtra("question", bean);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }
}
