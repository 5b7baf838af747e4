/*
 * Runs a drawing question with two BlockView canvases. Pen dots arrive as JSON on the event bus,
 * are appended to a running list, and are drawn onto whichever canvas the last type-0 dot chose.
 * Numeric codes from the same bus reveal right or wrong marks, or reset the page. receivePoint and
 * receiveCode share mPointList and the isCat/isDog choice. Grading reads the accumulated list, so
 * it reflects every dot received since the last reset code 100124. The previous and next buttons
 * replace this page with its neighbour in the question sequence.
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
public class DoQuestionActivity6 extends BaseActivity implements View.OnClickListener {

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
    @BindView(R.id.bv_cat)
    BlockView bvCat;
    @BindView(R.id.ll_write_one)
    LinearLayout llWriteOne;
    @BindView(R.id.bv_dog)
    BlockView bvDog;
    @BindView(R.id.ll_write_two)
    LinearLayout llWriteTwo;
    @BindView(R.id.iv_dog_result)
    ImageView ivDogResult;
    @BindView(R.id.iv_pig_result)
    ImageView ivPigResult;
    @BindView(R.id.iv_cat_result)
    ImageView ivCatResult;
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
    /**
     * Wall-clock milliseconds at the moment initView ran.
     */
    private long startTestTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question6;
    }

    @Override
    protected void initView() {
        startTestTime = System.currentTimeMillis();
        rlLeft.setOnClickListener(this);
        tvTitle.setText(R.string.gcxcs);
        tvPrevious.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Each navigation case starts the neighbouring page and then finishes this one, so paging back
     * and forth does not stack question pages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_previous:
                startActivity(new Intent(this, DoQuestionActivity5.class));
                finish();
                break;
            case R.id.tv_next:
                startActivity(new Intent(this, DoQuestionActivity7.class));
                finish();
                break;
            default:
                break;
        }
    }

    //坐标序列的合并以及转换
    private ArrayList<PointBean.DataBean.PointsListBean> mPointList = new ArrayList<>();
    /**
     * At most one of these is true. Together they choose the canvas that receives dots, until a
     * type-0 dot inside a box changes the choice.
     */
    private boolean isCat = false;
    private boolean isDog = false;

    /**
     * Runs on the main thread, so it can draw on the BlockViews directly. The whole batch is
     * appended to mPointList before the loop, so the grading history also holds dots that are
     * drawn on no canvas.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePoint(Events.ReceiveMessage msg) {
        PointBean data = new Gson().fromJson(msg.msg, PointBean.class);
        ArrayList<PointBean.DataBean.PointsListBean> pointsList = data.getData().getPointsList();
        int listSize = pointsList.size();
        mPointList.addAll(pointsList);
        for (int i = 0; i < listSize; i++) {
            PointBean.DataBean.PointsListBean bean = pointsList.get(i);
            // Each axis is combined from its two parts through DotUtils.joiningTogether, the same
            // way isHasPoint does it, so drawing and grading use one coordinate space.
            float joiningTogetherX = DotUtils.joiningTogether(bean.getX(), bean.getFx());
            float joiningTogetherY = DotUtils.joiningTogether(bean.getY(), bean.getFy());
            // Only type-0 dots can switch the target box, and a type-0 dot outside both boxes
            // keeps the current choice. Example: a type-0 dot at (20, 150) selects cat, and a
            // later dot of another type at (20, 185) is still drawn on bvCat.
            if (bean.getDotType() == 0) {
                // Bounds are inclusive and match those later passed to isHasPoint: cat is x 14–46,
                // y 138–156; dog is x 14–48, y 180–199.
                if (joiningTogetherX >= 14.0f
                        && joiningTogetherX <= 46.0f
                        && joiningTogetherY >= 138.0f
                        && joiningTogetherY <= 156.0f) {
                    isDog = false;
                    isCat = true;
                } else if (joiningTogetherX >= 14.0f
                        && joiningTogetherX <= 48.0f
                        && joiningTogetherY >= 180.0f
                        && joiningTogetherY <= 199.0f) {
                    isDog = true;
                    isCat = false;
                }
            }
            // Before any type-0 dot has hit a box, or after a reset, both flags are false, so the
            // dot is stored but not drawn.
            if (isDog) {
                bvDog.processDot(bean);
            }
            if (isCat) {
                bvCat.processDot(bean);
            }
        }
    }


    /**
     * Dog and cat marks are graded against the stored dots, the pig mark is always set to wrong,
     * and 100124 resets the page. Any other code is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCode(Events.ReceiveCode msg) {
        Log.i(TAG, "receiveCode: " + msg.code);
        switch (msg.code) {
            case 100125:
                ivDogResult.setVisibility(View.VISIBLE);
                // With no stored dots the mark becomes visible but keeps its current image, which
                // is empty after a reset.
                if (mPointList.size() > 0) {
                    // Any stored dot inside the dog box makes the answer right, whatever its type
                    // and whichever canvas drew it.
                    if (isHasPoint(14, 180, 48, 199)) {
                        ivDogResult.setImageResource(R.mipmap.icon_yes);
                    } else {
                        ivDogResult.setImageResource(R.mipmap.icon_no);
                    }
                }
                break;
            case 100127:
                ivCatResult.setVisibility(View.VISIBLE);
                if (mPointList.size() > 0) {
                    if (isHasPoint(14, 138, 46, 156)) {
                        ivCatResult.setImageResource(R.mipmap.icon_yes);
                    } else {
                        ivCatResult.setImageResource(R.mipmap.icon_no);
                    }
                }
                break;
            case 100126:
                ivPigResult.setVisibility(View.VISIBLE);
                ivPigResult.setImageResource(R.mipmap.icon_no);
                break;
            // Full reset: point history, marks and their images, both canvases and the box
            // selection. Later dots are not drawn until a type-0 dot lands in a box again.
            case 100124:
                mPointList.clear();
                ivCatResult.setVisibility(View.INVISIBLE);
                ivDogResult.setVisibility(View.INVISIBLE);
                ivPigResult.setVisibility(View.INVISIBLE);
                ivCatResult.setImageDrawable(null);
                ivDogResult.setImageDrawable(null);
                bvDog.clearCanvas();
                bvCat.clearCanvas();
                isCat = false;
                isDog = false;
                break;
        }
    }

    /**
     * Scans every stored dot in order and stops at the first one whose combined coordinates lie in
     * the inclusive rectangle from (leftX, leftY) to (rightX, rightY); the int bounds are widened
     * to float for the comparison. Example: a dot at exactly (46.0, 156.0) counts for the cat box
     * (14, 138, 46, 156). An empty list returns false.
     */
    private boolean isHasPoint(int leftX, int leftY, int rightX, int rightY) {
        boolean flag = false;
        int listSize = mPointList.size();
        for (int i = 0; i < listSize; i++) {
            PointBean.DataBean.PointsListBean pointsListBean = mPointList.get(i);
            float joiningTogetherX = DotUtils.joiningTogether(pointsListBean.getX(), pointsListBean.getFx());
            float joiningTogetherY = DotUtils.joiningTogether(pointsListBean.getY(), pointsListBean.getFy());
            if (joiningTogetherX >= leftX
                    && joiningTogetherX <= rightX
                    && joiningTogetherY >= leftY
                    && joiningTogetherY <= rightY) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
