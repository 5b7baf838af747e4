/*
 * Grades a three-item question purely from numeric codes on the event bus. One code arms an item,
 * and the next code is checked against that item's expected answer, setting a right or wrong mark
 * beside it. playCode carries the armed item from one call to the next, and 100130 clears it and
 * hides all marks. The previous and next buttons replace this page with the neighbouring question
 * page.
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

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.base.BaseActivity;
import com.jaldazo.wifipenbox.base.BindEventBus;
import com.jaldazo.wifipenbox.bean.Events;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class DoQuestionActivity7 extends BaseActivity implements View.OnClickListener {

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
    @BindView(R.id.ll_write_one)
    LinearLayout llWriteOne;
    @BindView(R.id.ll_write_two)
    LinearLayout llWriteTwo;
    @BindView(R.id.iv_orange_rsult)
    ImageView ivOrangeResult;
    @BindView(R.id.iv_cherries_rsult)
    ImageView ivCherriesResult;
    @BindView(R.id.iv_banana_rsult)
    ImageView ivBananaResult;
    @BindView(R.id.ll_write_three)
    LinearLayout llWriteThree;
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question7;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initListener();
    }

    private void initListener() {
        rlLeft.setOnClickListener(this);
        tvTitle.setText(R.string.gcxcs);
        tvPrevious.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }


    /**
     * Code of the armed item, going by the mark each one sets: 100131 banana, 100133 cherries,
     * 100135 orange. It is 0 when nothing is armed, and while it is 0 every code other than an arm
     * or reset code is ignored.
     */
    private int playCode = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCode(Events.ReceiveCode msg) {
        int code = msg.code;
        Log.i(TAG, "receiveCode: " + code);
        // Arming a new item replaces any item still armed, without marking the old one.
        if (code == 100131
                || code == 100133
                || code == 100135) {
            playCode = code;
        } else if (code == 100130) {
            playCode = 0;
            ivOrangeResult.setVisibility(View.INVISIBLE);
            ivCherriesResult.setVisibility(View.INVISIBLE);
            ivBananaResult.setVisibility(View.INVISIBLE);
        } else if (playCode != 0) {
            //香蕉的答案
            if (playCode == 100131) {
                // A wrong code marks the item wrong but keeps it armed, so a later right code can
                // still turn the mark to yes; only a right code disarms. Example: 100131, then
                // 100132 shows banana wrong, then 100136 shows banana right and sets playCode to
                // 0.
                if (code == 100136) {
                    ivBananaResult.setVisibility(View.VISIBLE);
                    ivBananaResult.setImageResource(R.mipmap.icon_yes);
                    playCode = 0;
                } else {
                    ivBananaResult.setVisibility(View.VISIBLE);
                    ivBananaResult.setImageResource(R.mipmap.icon_no);
                }
            }

            // The three checks exclude each other because their playCode values differ, and a
            // right answer above has already set playCode to 0. So at most one mark changes per
            // code.
            if (playCode == 100133) {
                if (code == 100132) {
                    ivCherriesResult.setVisibility(View.VISIBLE);
                    ivCherriesResult.setImageResource(R.mipmap.icon_yes);
                    playCode = 0;
                } else {
                    ivCherriesResult.setVisibility(View.VISIBLE);
                    ivCherriesResult.setImageResource(R.mipmap.icon_no);
                }
            }

            if (playCode == 100135) {
                if (code == 100134) {
                    ivOrangeResult.setVisibility(View.VISIBLE);
                    ivOrangeResult.setImageResource(R.mipmap.icon_yes);
                    playCode = 0;
                } else {
                    ivOrangeResult.setVisibility(View.VISIBLE);
                    ivOrangeResult.setImageResource(R.mipmap.icon_no);
                }
            }
        }
    }

    /**
     * Navigation starts the neighbouring page and then finishes this one, so only one question
     * page stays open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_next:
                startActivity(new Intent(this, DoQuestionActivity8.class));
                finish();
                break;
            case R.id.tv_previous:
                startActivity(new Intent(this, DoQuestionActivity6.class));
                finish();
                break;
            default:
                break;
        }
    }
}
