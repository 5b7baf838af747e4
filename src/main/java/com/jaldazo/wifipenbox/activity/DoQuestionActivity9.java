/*
 * Runs a two-step tracing screen whose current step, `status` (0 or 1), chooses which guide images
 * `update` shows. The Previous and Next buttons move between the steps, and Previous from step 0
 * switches to DoQuestionActivity8 instead. Pen points arrive as EventBus messages holding JSON,
 * and the points that fall inside one of two coordinate boxes are passed to the BlockView to draw.
 * A second event type carries integer codes that reset the screen, pick a step and its drawing
 * area, show a result image, or swap single stroke images. Both subscribers run on the main
 * thread, so they share `status` and the views with the click handler without locking.
 */
package com.jaldazo.wifipenbox.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.base.BaseActivity;
import com.jaldazo.wifipenbox.base.BindEventBus;
import com.jaldazo.wifipenbox.bean.Events;
import com.jaldazo.wifipenbox.bean.PointBean;
import com.jaldazo.wifipenbox.bean.QuestionBean;
import com.jaldazo.wifipenbox.util.DotUtils;
import com.jaldazo.wifipenbox.view.blockview.BlockView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class DoQuestionActivity9 extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rl_left)
    public RelativeLayout rl_left;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.iv_question_type)
    public ImageView iv_question_type;
    @BindView(R.id.tv_question_title)
    public TextView tv_question_title;
    @BindView(R.id.tv_start_time)
    public TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    public TextView tv_end_time;
    @BindView(R.id.tv_count_time)
    public TextView tv_count_time;
    @BindView(R.id.tv_previous)
    public TextView tv_previous;
    @BindView(R.id.tv_next)
    public TextView tv_next;
    @BindView(R.id.iv_hanzi)
    public BlockView iv_hanzi;
    @BindView(R.id.iv_hanzi_1)
    public ImageView iv_hanzi_1;
    @BindView(R.id.iv_hanzi_2)
    public ImageView iv_hanzi_2;
    @BindView(R.id.iv_hanzi_3)
    public ImageView iv_hanzi_3;
    @BindView(R.id.iv_hanzi_4)
    public ImageView iv_hanzi_4;
    @BindView(R.id.iv_img_1)
    public ImageView iv_img_1;
    @BindView(R.id.iv_img_2)
    public ImageView iv_img_2;
    @BindView(R.id.iv_result)
    public ImageView iv_result;
    @BindView(R.id.iv_icon)
    public ImageView iv_icon;
    /**
     * Read from the "question" extra in initData, the key MyTestActivity puts the clicked bean
     * under; it stays null when the intent has no such extra.
     */
    private QuestionBean questionBean;
    /**
     * Current step, read by update and onClick. Every handler leaves it at 0 or 1, except the -1
     * that Previous sets just before this screen closes.
     */
    private int status = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question9;
    }

    @Override
    protected void initView() {
        rl_left.setOnClickListener(this);
        tv_title.setText(R.string.gcxcs);
        tv_previous.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            questionBean = (QuestionBean) getIntent().getSerializableExtra("question");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the images for the current step each time the screen comes to the front; on the
        // first resume that is step 0.
        update();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_previous: //上一题
                // From step 0 this gives -1, so the screen opens DoQuestionActivity8 and finishes.
                // The update call that follows then matches no case and only hides iv_result.
                status--;
                if (status < 0) {
                    startActivity(new Intent(mContext, DoQuestionActivity8.class));
                    finish();
                }
                update();
                break;
            case R.id.tv_next: //下一题
                status++;
                // Clamps at the last step, so pressing Next on step 1 just redraws step 1.
                if (status >= 1) {
                    status = 1;
                }
                update();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePoint(Events.ReceiveMessage message) {
        String jsonStr = message.msg;
        Gson gson = new Gson();
        // Each message holds a JSON batch of points; they are handled in list order, so strokes
        // reach the canvas in the order the pen sent them.
        PointBean pointBean = gson.fromJson(jsonStr, PointBean.class);
        ArrayList<PointBean.DataBean.PointsListBean> pointsList = pointBean.getData().getPointsList();
        for (int i = 0; i < pointsList.size(); i++) {
            PointBean.DataBean.PointsListBean pointsListBean = pointsList.get(i);
            Log.i(TAG, "receivePoint: " + pointsListBean);
            // x and y each combine two fields of the point through DotUtils.joiningTogether; the
            // box bounds below are in the same units.
            float x = DotUtils.joiningTogether(pointsListBean.getX(), pointsListBean.getFx());
            float y = DotUtils.joiningTogether(pointsListBean.getY(), pointsListBean.getFy());
            pointsListBean.getDotType();
            // Only dots inside the first box (x 52–82, y 142–172) or the second (x 128–159, y
            // 140–170) reach the BlockView. For example, x 60, y 150 is drawn, while x 100, y 150
            // is dropped. Both boxes feed the same view, which draws in the area last set by
            // initLocation.
            if (x >= 52 && x <= 82 && y >= 142 && y <= 172) {
                iv_hanzi.processDot(pointsListBean);
            } else if (x >= 128 && x <= 159 && y >= 140 && y <= 170) {
                iv_hanzi.processDot(pointsListBean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(Events.ReceiveCode code) {
        Log.i(TAG, "ReceiveCode: " + code.code);
        int msg = code.code;
        Log.i(TAG, " " + msg);
        // The codes are checked in order, and each message runs only the first branch that
        // matches.
        if (msg == 100148) {
            reset();
        } else if (msg == 100149) {
            status = 0;
            update();
            // Sets the BlockView drawing area for step 0 and wipes strokes left from either step.
            iv_hanzi.initLocation(54, 145, 82, 172);
            iv_hanzi.clearCanvas();
        } else if (msg == 100158) {
            status = 1;
            update();
            // Same as above for step 1, with its own drawing area.
            iv_hanzi.initLocation(128, 142, 159, 170);
            iv_hanzi.clearCanvas();
        } else if (msg == 100166 || msg == 100169) {//答对
            // iv_result stays shown until update or reset hides it again.
            iv_result.setVisibility(View.VISIBLE);
            iv_result.setImageResource(R.mipmap.dui);
        } else if (msg == 100167 || msg == 100168) {//答错
            iv_result.setVisibility(View.VISIBLE);
            iv_result.setImageResource(R.mipmap.cuo);
        } else if (msg == 100152 || msg == 100153) {
            //上
            iv_hanzi_1.setImageResource(R.mipmap.shang_1);
        } else if (msg == 100154) {
            iv_hanzi_2.setImageResource(R.mipmap.shang_2);
        } else if (msg == 100155 || msg == 100156) {
            iv_hanzi_3.setImageResource(R.mipmap.shang_3);
        } else if (msg == 100159 || msg == 100160) {
            //日
            iv_hanzi_1.setImageResource(R.mipmap.ri_1);
        } else if (msg == 100161 || msg == 100162) {
            iv_hanzi_2.setImageResource(R.mipmap.ri_2);
        } else if (msg == 100163) {
            iv_hanzi_3.setImageResource(R.mipmap.ri_3);
        } else if (msg == 100162 || msg == 100164) {
            iv_hanzi_4.setImageResource(R.mipmap.ri_4);
        } else {
            switch (status) {
                case 0:

                    break;
                case 1:

                    break;
            }
        }
    }

    /**
     * Returns to step 0 and clears the strokes. Unlike the step-selecting codes it does not call
     * initLocation, so the BlockView keeps the last drawing area it was given.
     */
    private void reset() {
        status = 0;
        update();
        iv_result.setVisibility(View.INVISIBLE);
        //清空画布
        iv_hanzi.clearCanvas();
    }

    private void update() {
        // Any step change hides the result image, so a verdict shown for one step does not carry
        // over to the other.
        iv_result.setVisibility(View.INVISIBLE);
        switch (status) {
            case 0:
                iv_hanzi_1.setImageResource(R.mipmap.bg_shang1);
                iv_hanzi_2.setImageResource(R.mipmap.bg_shang2);
                iv_hanzi_3.setImageResource(R.mipmap.bg_shang3);
                // Step 0 uses three stroke slots, so the fourth is hidden; step 1 shows it again
                // below.
                iv_hanzi_4.setVisibility(View.INVISIBLE);
                iv_img_1.setImageResource(R.mipmap.img_1);
                iv_img_2.setImageResource(R.mipmap.img_2);
                break;
            case 1:
                iv_hanzi_1.setImageResource(R.mipmap.bg_ri1);
                iv_hanzi_2.setImageResource(R.mipmap.bg_ri2);
                iv_hanzi_3.setImageResource(R.mipmap.bg_ri3);
                iv_hanzi_4.setVisibility(View.VISIBLE);
                iv_hanzi_4.setImageResource(R.mipmap.bg_ri4);
                iv_img_1.setImageResource(R.mipmap.img_ri_1);
                iv_img_2.setImageResource(R.mipmap.img_ri_2);
                break;
        }
    }
}
