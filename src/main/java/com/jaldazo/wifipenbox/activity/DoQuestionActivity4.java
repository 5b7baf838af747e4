/*
 * Shows a drawing page with four shape panels and fills it from pen events that EventBus delivers
 * on the main thread. receivePoint parses each JSON point batch with Gson and combines getX with
 * getFx and getY with getFy through DotUtils.joiningTogether. It then picks the panel whose
 * rectangle holds the point, shifts the point and passes it to that panel's BlockView. receiveMsg
 * maps numeric codes to the three status images of one shape, and code 100042 resets all images
 * and clears all canvases. The previous and next buttons replace this page with
 * DoQuestionActivity3 or DoQuestionActivity5.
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
public class DoQuestionActivity4 extends BaseActivity implements View.OnClickListener {
    /**
     * The view fields are public because DoQuestionActivity4_ViewBinding assigns them directly and
     * sets them back to null in its unbind.
     */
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

    /**
     * Each shape has a container, a main image and three numbered status images; receiveMsg and
     * reset change only the numbered ones.
     */
    @BindView(R.id.rl_triangle)
    public RelativeLayout rl_triangle;
    @BindView(R.id.triangle)
    public ImageView triangle;
    @BindView(R.id.triangle_1)
    public ImageView triangle_1;
    @BindView(R.id.triangle_2)
    public ImageView triangle_2;
    @BindView(R.id.triangle_3)
    public ImageView triangle_3;
    @BindView(R.id.rl_square)
    public RelativeLayout rl_square;
    @BindView(R.id.square)
    public ImageView square;
    @BindView(R.id.square_1)
    public ImageView square_1;
    @BindView(R.id.square_2)
    public ImageView square_2;
    @BindView(R.id.square_3)
    public ImageView square_3;
    @BindView(R.id.rl_polygon)
    public RelativeLayout rl_polygon;
    @BindView(R.id.polygon)
    public ImageView polygon;
    @BindView(R.id.polygon_1)
    public ImageView polygon_1;
    @BindView(R.id.polygon_2)
    public ImageView polygon_2;
    @BindView(R.id.polygon_3)
    public ImageView polygon_3;
    @BindView(R.id.rl_parallelogram)
    public RelativeLayout rl_parallelogram;
    @BindView(R.id.parallelogram)
    public ImageView parallelogram;
    @BindView(R.id.parallelogram_1)
    public ImageView parallelogram_1;
    @BindView(R.id.parallelogram_2)
    public ImageView parallelogram_2;
    @BindView(R.id.parallelogram_3)
    public ImageView parallelogram_3;

    /**
     * Drawing surfaces for the four shapes; receivePoint routes each pen point to at most one of
     * them.
     */
    @BindView(R.id.bv_triangle)
    public BlockView bv_triangle;
    @BindView(R.id.bv_square)
    public BlockView bv_square;
    @BindView(R.id.bv_polygon)
    public BlockView bv_polygon;
    @BindView(R.id.bv_parallelogram)
    public BlockView bv_parallelogram;

    private int status = 0;

    /**
     * Filled from the "question" intent extra in initData and stays null when that extra is
     * absent.
     */
    private QuestionBean questionBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question4;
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
        if (getIntent()!=null){
            // The cast assumes the extra was stored as a QuestionBean; any other Serializable
            // under this key throws ClassCastException here.
            questionBean = (QuestionBean) getIntent().getSerializableExtra("question");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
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
            case R.id.tv_previous:
                // Each target page is started before finish, so this page leaves the back stack
                // and pressing back on the new page does not return here.
                startActivity(new Intent(mContext, DoQuestionActivity3.class));
                finish();
                break;
            case R.id.tv_next:
                startActivity(new Intent(mContext, DoQuestionActivity5.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * ThreadMode.MAIN runs this on the UI thread, so the BlockView calls below happen there too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePoint(Events.ReceiveMessage msg) {
        Gson gson = new Gson();
        // The whole message is parsed on every event, and the results of getData and getPointsList
        // are used without null checks.
        PointBean pointBean = gson.fromJson(msg.msg, PointBean.class);
        ArrayList<PointBean.DataBean.PointsListBean> points = pointBean.getData().getPointsList();
        // Points are handled one by one in list order, so a single batch can feed several panels.
        for (int i = 0, len = points.size(); i < len; i++) {
            PointBean.DataBean.PointsListBean point = points.get(i);
            Log.i(TAG, "receivePoint: " + point);
            // x and y are computed before any shift below, so the offsets never change which panel
            // a point goes to.
            float x = DotUtils.joiningTogether(point.getX(), point.getFx());
            float y = DotUtils.joiningTogether(point.getY(), point.getFy());
            point.getDotType();
            // The rectangles use inclusive bounds and do not overlap, so at most one branch runs.
            // A point in a gap, such as x = 70 or y = 170, fails every test and is dropped.
            // Example: x = 40 and y = 150 lie in 26..56 and 130..166, so the point goes to the
            // triangle panel.
            if (x >= 26 && x <= 56 && y >= 130 && y <= 166) {
                // The shifts change the point object itself before it is handed over. Here X drops
                // by 3, Fx by 50 and Y rises by 6, while the other panels shift only X and Y by
                // their own amounts.
                point.setX(point.getX() - 3);
                point.setFx(point.getFx() - 50);
                point.setY(point.getY() + 6);
                // 三角形
                bv_triangle.processDot(point);
            } else if (x >= 86 && x <= 114 && y >= 130 && y <= 166) {
                // 正方形
                point.setX(point.getX() - 3);
                // Square panel: X down by 3 and Y up by 5, with Fx left as is.
                point.setY(point.getY() + 5);
                bv_square.processDot(point);
            } else if (x >= 26 && x <= 56 && y >= 175 && y <= 211) {
                // 多边形
                point.setX(point.getX() - 3);
                // Same x band as the triangle but the lower row; Y moves by 10 here.
                point.setY(point.getY() + 10);
                bv_polygon.processDot(point);
            } else if (x >= 86 && x <= 116 && y >= 175 && y <= 211) {
                // 平行四边形
                point.setX(point.getX() - 0);
                // Right band of the lower row; its x test ends at 116 instead of the square's 114,
                // and only Y changes, by 12.
                point.setY(point.getY() + 12);
                bv_parallelogram.processDot(point);
            }
        }
    }

    /**
     * Codes are tested by four separate if chains, one per shape. No code appears in two chains,
     * so each event changes at most one group, and codes not listed change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(Events.ReceiveCode msg) {
        Log.i(TAG, "receiveMsg: " + msg.code);
        // 100042 sits in the triangle chain but calls reset, which covers all four shapes.
        if (msg.code == 100042){
            reset();
        } else if (msg.code == 100044){
            // Each status code sets all three images of its group, one to a non-_hui resource and
            // the other two to their _hui form, so no earlier state of the group stays visible.
            triangle_1.setImageResource(R.mipmap.triangle_1_lv);
            triangle_2.setImageResource(R.mipmap.triangle_2_hui);
            triangle_3.setImageResource(R.mipmap.triangle_3_hui);
        } else if (msg.code == 100045){
            triangle_1.setImageResource(R.mipmap.triangle_1_hui);
            triangle_2.setImageResource(R.mipmap.triangle_2_hong);
            triangle_3.setImageResource(R.mipmap.triangle_3_hui);
        } else if (msg.code == 100046){
            triangle_1.setImageResource(R.mipmap.triangle_1_hui);
            triangle_2.setImageResource(R.mipmap.triangle_2_hui);
            triangle_3.setImageResource(R.mipmap.triangle_3_hong);
        }
        if (msg.code == 100048){
            square_1.setImageResource(R.mipmap.square_1_hong);
            square_2.setImageResource(R.mipmap.square_2_hui);
            square_3.setImageResource(R.mipmap.square_3_hui);
        } else if (msg.code == 100049){
            square_1.setImageResource(R.mipmap.square_1_hui);
            square_2.setImageResource(R.mipmap.square_2_lv);
            square_3.setImageResource(R.mipmap.square_3_hui);
        } else if (msg.code == 100050){
            square_1.setImageResource(R.mipmap.square_1_hui);
            square_2.setImageResource(R.mipmap.square_2_hui);
            square_3.setImageResource(R.mipmap.square_3_hong);
        }
        if (msg.code == 100052){
            polygon_1.setImageResource(R.mipmap.polygon_1_lv);
            polygon_2.setImageResource(R.mipmap.polygon_2_hui);
            polygon_3.setImageResource(R.mipmap.polygon_3_hui);
        } else if (msg.code == 100053){
            polygon_1.setImageResource(R.mipmap.polygon_1_hui);
            polygon_2.setImageResource(R.mipmap.polygon_2_hong);
            polygon_3.setImageResource(R.mipmap.polygon_3_hui);
        } else if (msg.code == 100054){
            polygon_1.setImageResource(R.mipmap.polygon_1_hui);
            polygon_2.setImageResource(R.mipmap.polygon_2_hui);
            polygon_3.setImageResource(R.mipmap.polygon_3_hong);
        }
        if (msg.code == 100056){
            parallelogram_1.setImageResource(R.mipmap.parallelogram_1_hong);
            parallelogram_2.setImageResource(R.mipmap.parallelogram_2_hui);
            parallelogram_3.setImageResource(R.mipmap.parallelogram_3_hui);
        } else if (msg.code == 100057){
            parallelogram_1.setImageResource(R.mipmap.parallelogram_1_hui);
            parallelogram_2.setImageResource(R.mipmap.parallelogram_2_hong);
            parallelogram_3.setImageResource(R.mipmap.parallelogram_3_hui);
        } else if (msg.code == 100058){
            parallelogram_1.setImageResource(R.mipmap.parallelogram_1_hui);
            parallelogram_2.setImageResource(R.mipmap.parallelogram_2_hui);
            parallelogram_3.setImageResource(R.mipmap.parallelogram_3_lv);
        }
    }

    /**
     * Returns every status image to its _hui resource and empties every BlockView; in the shown
     * code it is called only for code 100042.
     */
    private void reset(){
        triangle_1.setImageResource(R.mipmap.triangle_1_hui);
        triangle_2.setImageResource(R.mipmap.triangle_2_hui);
        triangle_3.setImageResource(R.mipmap.triangle_3_hui);

        square_1.setImageResource(R.mipmap.square_1_hui);
        square_2.setImageResource(R.mipmap.square_2_hui);
        square_3.setImageResource(R.mipmap.square_3_hui);

        polygon_1.setImageResource(R.mipmap.polygon_1_hui);
        polygon_2.setImageResource(R.mipmap.polygon_2_hui);
        polygon_3.setImageResource(R.mipmap.polygon_3_hui);

        parallelogram_1.setImageResource(R.mipmap.parallelogram_1_hui);
        parallelogram_2.setImageResource(R.mipmap.parallelogram_2_hui);
        parallelogram_3.setImageResource(R.mipmap.parallelogram_3_hui);

        bv_triangle.clearCanvas();
        bv_square.clearCanvas();
        bv_polygon.clearCanvas();
        bv_parallelogram.clearCanvas();

    }

    private void update(){

    }
}
