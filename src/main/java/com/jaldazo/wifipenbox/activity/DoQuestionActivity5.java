/*
 * Runs a step-by-step page driven by numbered code events and pen point events from EventBus.
 * receiveCode arms the sequence, clears it, or records steps in the five-slot apple array in a
 * fixed order, and switches each letter image as its step is recorded. receivePoint parses each
 * JSON batch with Gson and draws all but its last point into the single BlockView. The previous
 * and next buttons replace this page with DoQuestionActivity4 or DoQuestionActivity6.
 */
package com.jaldazo.wifipenbox.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.base.BaseActivity;
import com.jaldazo.wifipenbox.base.BindEventBus;
import com.jaldazo.wifipenbox.bean.Events;
import com.jaldazo.wifipenbox.bean.PointBean;
import com.jaldazo.wifipenbox.view.blockview.BlockView;
import com.jaldazo.wifipenbox.view.dialog.SuccessDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class DoQuestionActivity5 extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_question_type)
    ImageView ivQuestionType;
    @BindView(R.id.tv_question_title)
    TextView tvQuestionTitle;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_count_time)
    TextView tvCountTime;
    @BindView(R.id.tv_previous)
    TextView tvPrevious;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.iv_apple)
    ImageView ivApple;
    @BindView(R.id.block_view)
    BlockView blockView;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_a)
    ImageView ivA;
    @BindView(R.id.iv_p0)
    ImageView ivP0;
    @BindView(R.id.iv_p1)
    ImageView ivP1;
    @BindView(R.id.iv_l)
    ImageView ivL;
    @BindView(R.id.iv_e)
    ImageView ivE;
    @BindView(R.id.ll_write_one)
    LinearLayout llWriteOne;
    @BindView(R.id.ll_write_two)
    LinearLayout llWriteTwo;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.ll_start_time)
    LinearLayout llStartTime;
    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
    @BindView(R.id.ll_count_time)
    LinearLayout llCountTime;
    /**
     * Slot i holds the code that completed step i, or 0 while that step is open. A step counts
     * only once all earlier slots are nonzero, and code 100111 sets every slot back to 0.
     */
    private int[] apple = new int[5];
    /**
     * Set by any code from 100112 to 100115 and cleared by 100111; only the first step checks it.
     */
    private boolean isStart = false;
    private boolean isP = false;

    /**
     * 成功对话框
     */
    private SuccessDialog mSuccessDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question5;
    }

    @Override
    protected void initView() {
        mSuccessDialog = new SuccessDialog(this, R.style.FullscreenDialog);
        initListener();
    }

    private void initListener() {
        rlLeft.setOnClickListener(this);
        tvTitle.setText(R.string.gcxcs);
        tvPrevious.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_previous:
                // Each target page is started before finish, so this page leaves the back stack.
                startActivity(new Intent(this, DoQuestionActivity4.class));
                finish();
                break;
            case R.id.tv_next:
                startActivity(new Intent(this, DoQuestionActivity6.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCode(Events.ReceiveCode code) {
        int msg = code.code;
        Log.i(TAG, "receiveCode: " + msg);
        // The two if chains below are independent, but no code appears in both, so each event
        // either changes the start state or tries a step.
        if (msg == 100112 || msg == 100113 || msg == 100114 || msg == 100115) {
            isStart = true;
        } else if (msg == 100111) {
            blockView.clearCanvas();
            isStart = false;
            ivA.setImageResource(R.mipmap.icon_a);
            ivP0.setImageResource(R.mipmap.icon_p);
            ivP1.setImageResource(R.mipmap.icon_p);
            ivL.setImageResource(R.mipmap.icon_l);
            ivE.setImageResource(R.mipmap.icon_e);
            for (int i = 0; i < apple.length; i++) {
                apple[i] = 0;
            }
        }

        if (msg == 100116) {
            // The first step is recorded once per round, only after a start code and while slot 0
            // is empty; repeated 100116 codes are ignored.
            if (isStart && apple[0] == 0) {
                apple[0] = 100116;
                ivA.setImageResource(R.mipmap.icon_a1);
            }
        } else if (msg == 100117) {
            // The order of these two checks lets one code fill two slots. With apple = [100116, 0,
            // 0, 0, 0] the first test fails and the second fills slot 1. A second 100117 then
            // passes the first test, fills slot 2 and ivP1, and writes slot 1 again with the same
            // value.
            if (apple[0] != 0 && apple[1] != 0) {
                apple[2] = 100117;
                ivP1.setImageResource(R.mipmap.icon_p1);
            }
            if (apple[0] != 0) {
                apple[1] = 100117;
                ivP0.setImageResource(R.mipmap.icon_p1);
            }
        } else if (msg == 100118) {
            // 100118 and 100119 likewise need every earlier slot filled, so a code that arrives
            // out of order leaves no trace.
            if (apple[0] != 0 && apple[1] != 0 && apple[2] != 0) {
                apple[3] = 100118;
                ivL.setImageResource(R.mipmap.icon_l1);
            }
        } else if (msg == 100119) {
            if (apple[0] != 0 && apple[1] != 0 && apple[2] != 0 && apple[3] != 0) {
                apple[4] = 100119;
                ivE.setImageResource(R.mipmap.icon_e1);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePoint(Events.ReceiveMessage msg) {
        Gson gson = new Gson();
        PointBean pointBean = gson.fromJson(msg.msg, PointBean.class);
        List<PointBean.DataBean.PointsListBean> points = pointBean.getData().getPointsList();
        // The batch must hold at least one point, since the last index is removed; remove(int)
        // drops by position. Example: with four points, index 3 is removed and indices 0, 1 and 2
        // are drawn.
        int tmp = points.size() - 1;
        // 删除最后一个点
        points.remove(tmp);
        // tmp now equals the shortened size, so every remaining point is drawn, in order.
        for (int i = 0; i < tmp; i++) {
            blockView.processDot(points.get(i));
        }
    }

}
