/*
 * Shows a handwriting screen with eight BlockView boxes and routes pen dots to them from EventBus
 * messages on the main thread. Each point message is parsed with Gson into a PointBean, and each
 * point's coordinates are joined by DotUtils. A dot of type 0 that lands inside one of eight fixed
 * rectangles selects that box. The selected box, held in eight boolean flags, then receives that
 * dot and every later dot until another type-0 dot selects a different box. A code event of 100137
 * clears all boxes and the selection. The previous and next buttons swap this screen for
 * DoQuestionActivity7 or DoQuestionActivity9.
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
import com.jaldazo.wifipenbox.util.DotUtils;
import com.jaldazo.wifipenbox.view.blockview.BlockView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class DoQuestionActivity8 extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_right)
    RelativeLayout rlRight;
    @BindView(R.id.iv_question_type)
    ImageView ivQuestionType;
    @BindView(R.id.tv_question_title)
    TextView tvQuestionTitle;
    @BindView(R.id.bv_tian0)
    BlockView bvTian0;
    @BindView(R.id.bv_tian1)
    BlockView bvTian1;
    @BindView(R.id.bv_di0)
    BlockView bvDi0;
    @BindView(R.id.bv_di1)
    BlockView bvDi1;
    @BindView(R.id.ll_write_one)
    LinearLayout llWriteOne;
    @BindView(R.id.bv_ren0)
    BlockView bvRen0;
    @BindView(R.id.bv_ren1)
    BlockView bvRen1;
    @BindView(R.id.bv_he0)
    BlockView bvHe0;
    @BindView(R.id.bv_he1)
    BlockView bvHe1;
    @BindView(R.id.ll_write_two)
    LinearLayout llWriteTwo;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.ll_start_time)
    LinearLayout llStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
    @BindView(R.id.tv_count_time)
    TextView tvCountTime;
    @BindView(R.id.ll_count_time)
    LinearLayout llCountTime;
    @BindView(R.id.tv_previous)
    TextView tvPrevious;
    @BindView(R.id.tv_next)
    TextView tvNext;

    /**
     * These eight flags are the current target box. Every branch below sets exactly one of them
     * true, and the clear code sets all of them false, so at most one is ever true.
     */
    private boolean isTian0 = false;
    private boolean isTian1 = false;
    private boolean isDi0 = false;
    private boolean isDi1 = false;
    private boolean isRen0 = false;
    private boolean isRen1 = false;
    private boolean isHe0 = false;
    private boolean isHe1 = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question8;
    }

    @Override
    protected void initView() {
        initListener();
    }

    @Override
    protected void initData() {

    }

    /**
     * Besides wiring the clicks, this sets the title text. Only rlLeft, tvPrevious and tvNext get
     * this activity as their click listener.
     */
    private void initListener() {
        rlLeft.setOnClickListener(this);
        tvTitle.setText(R.string.gcxcs);
        tvPrevious.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    /**
     * Runs on the main thread, so the BlockView calls below touch the views directly. The points
     * in one message are handled in list order, so a selection made by one point applies to the
     * points after it in the same message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePoint(Events.ReceiveMessage receiveMessage) {
        Gson gson = new Gson();
        PointBean bean1 = gson.fromJson(receiveMessage.msg, PointBean.class);
        ArrayList<PointBean.DataBean.PointsListBean> pointsList = bean1.getData().getPointsList();
        for (int i = 0, length = pointsList.size(); i < length; i++) {
            PointBean.DataBean.PointsListBean bean = pointsList.get(i);
            Log.i(TAG, "receivePoint: " + bean.toString());

            // Comparisons use these joined float values, so the rectangle bounds below are in the
            // same units.
            float jointX = DotUtils.joiningTogether(bean.getX(), bean.getFx());
            float jointY = DotUtils.joiningTogether(bean.getY(), bean.getFy());
            // Only type-0 dots can change the selection. Dots of other types keep whatever box was
            // chosen last.
            if (bean.getDotType() == 0) {//点
                // Example: a type-0 dot at jointX 60 and jointY 30 lies within x 47..74 and y
                // 23..42. It selects the box with the 天0 comment, bvTian0, and clears the other
                // seven flags. If the dot falls in none of the eight rectangles, no branch runs
                // and the earlier selection stays.
                if (jointX >= 47 && jointY >= 23 && jointX <= 74 && jointY <= 42) {//天0
                    isTian0 = true;
                    isTian1 = false;
                    isDi0 = false;
                    isDi1 = false;
                    isRen0 = false;
                    isRen1 = false;
                    isHe0 = false;
                    isHe1 = false;

                } else if (jointX >= 28 && jointY >= 44 && jointX <= 53 && jointY <= 58) {//天1
                    isTian0 = false;
                    isTian1 = true;
                    isDi0 = false;
                    isDi1 = false;
                    isRen0 = false;
                    isRen1 = false;
                    isHe0 = false;
                    isHe1 = false;
                } else if (jointX >= 119 && jointY >= 23 && jointX <= 145 && jointY <= 43) {//地0
                    isTian0 = false;
                    isTian1 = false;
                    isDi0 = true;
                    isDi1 = false;
                    isRen0 = false;
                    isRen1 = false;
                    isHe0 = false;
                    isHe1 = false;
                } else if (jointX >= 109 && jointY >= 44 && jointX <= 136 && jointY <= 58) {//地1
                    isTian0 = false;
                    isTian1 = false;
                    isDi0 = false;
                    isDi1 = true;
                    isRen0 = false;
                    isRen1 = false;
                    isHe0 = false;
                    isHe1 = false;
                } else if (jointX >= 47 && jointY >= 67 && jointX <= 74 && jointY <= 85) {//人0
                    isTian0 = false;
                    isTian1 = false;
                    isDi0 = false;
                    isDi1 = false;
                    isRen0 = true;
                    isRen1 = false;
                    isHe0 = false;
                    isHe1 = false;
                } else if (jointX >= 29 && jointY >= 88 && jointX <= 52 && jointY <= 99) {//人1
                    isTian0 = false;
                    isTian1 = false;
                    isDi0 = false;
                    isDi1 = false;
                    isRen0 = false;
                    isRen1 = true;
                    isHe0 = false;
                    isHe1 = false;
                } else if (jointX >= 121 && jointY >= 67 && jointX <= 145 && jointY <= 85) {//和0
                    isTian0 = false;
                    isTian1 = false;
                    isDi0 = false;
                    isDi1 = false;
                    isRen0 = false;
                    isRen1 = false;
                    isHe0 = true;
                    isHe1 = false;
                } else if (jointX >= 102 && jointY >= 89 && jointX <= 125 && jointY <= 99) {//和1
                    isTian0 = false;
                    isTian1 = false;
                    isDi0 = false;
                    isDi1 = false;
                    isRen0 = false;
                    isRen1 = false;
                    isHe0 = false;
                    isHe1 = true;
                }
            }
            // Since at most one flag is true, each dot reaches at most one BlockView. When no flag
            // is set, as at start or after a clear, the dot is logged and dropped.
            if (isTian0) {
                bvTian0.processDot(bean);
            }
            if (isTian1) {
                bvTian1.processDot(bean);
            }
            if (isDi0) {
                bvDi0.processDot(bean);
            }
            if (isDi1) {
                bvDi1.processDot(bean);
            }
            if (isRen0) {
                bvRen0.processDot(bean);
            }
            if (isRen1) {
                bvRen1.processDot(bean);
            }
            if (isHe0) {
                bvHe0.processDot(bean);
            }
            if (isHe1) {
                bvHe1.processDot(bean);
            }
        }

    }

    /**
     * Codes other than 100137 are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCode(Events.ReceiveCode receiveCode) {
        int code = receiveCode.code;
        Log.i(TAG, "receiveCode: " + code);
        // clear-canvas code
        if (code == 100137) {
            bvTian0.clearCanvas();
            bvTian1.clearCanvas();
            bvDi0.clearCanvas();
            bvDi1.clearCanvas();
            bvRen0.clearCanvas();
            bvRen1.clearCanvas();
            bvHe0.clearCanvas();
            bvHe1.clearCanvas();
            // After clearing, later dots reach no box until a type-0 dot lands inside one of the
            // rectangles again.
            isTian0 = false;
            isTian1 = false;
            isDi0 = false;
            isDi1 = false;
            isRen0 = false;
            isRen1 = false;
            isHe0 = false;
            isHe1 = false;
        }
    }


    /**
     * The previous and next buttons start the neighbouring question screen and finish this one.
     * Only one of these question activities stays on the back stack from this path.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_previous:
                startActivity(new Intent(DoQuestionActivity8.this, DoQuestionActivity7.class));
                finish();
                break;
            case R.id.tv_next:
                startActivity(new Intent(DoQuestionActivity8.this, DoQuestionActivity9.class));
                finish();
                break;
        }
    }
}
