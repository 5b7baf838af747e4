/*
 * Runs the second question screen, where eight BlockView areas receive points and eight result
 * images show ok or error marks. receivePoint parses each ReceiveMessage JSON into PointBean
 * points. It converts their coordinates with DotUtils.joiningTogether and passes each point to the
 * BlockView whose rectangle contains it. receiveMsg sets the result images from ReceiveCode
 * events, and code 100085 calls reset to restore the plain images and clear every block canvas.
 * Previous and next replace this screen with DoQuestionActivity1 or DoQuestionActivity3.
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
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class DoQuestionActivity2 extends BaseActivity implements View.OnClickListener
{
    @BindView(R.id.rl_left)
    public RelativeLayout rl_left;
    @BindView(R.id.tv_title)
    public TextView tv_title;

    @BindView(R.id.iv_question_type)
    public ImageView iv_question_type;
    @BindView(R.id.tv_question_title)
    public TextView tv_question_title;

    /**
     * Each BlockView pairs with the ImageView of the same name plus _result. receivePoint feeds
     * the BlockView, and receiveMsg and reset set the paired image.
     */
    @BindView(R.id.iv_7_6)
    public BlockView iv_7_6;
    @BindView(R.id.iv_7_6_result)
    public ImageView iv_7_6_result;
    @BindView(R.id.iv_7_8)
    public BlockView iv_7_8;
    @BindView(R.id.iv_7_8_result)
    public ImageView iv_7_8_result;

    @BindView(R.id.iv_9_8)
    public BlockView iv_9_8;
    @BindView(R.id.iv_9_8_result)
    public ImageView iv_9_8_result;
    @BindView(R.id.iv_9_10)
    public BlockView iv_9_10;
    @BindView(R.id.iv_9_10_result)
    public ImageView iv_9_10_result;

    @BindView(R.id.iv_4_3)
    public BlockView iv_4_3;
    @BindView(R.id.iv_4_3_result)
    public ImageView iv_4_3_result;
    @BindView(R.id.iv_4_5)
    public BlockView iv_4_5;
    @BindView(R.id.iv_4_5_result)
    public ImageView iv_4_5_result;

    @BindView(R.id.iv_8_7)
    public BlockView iv_8_7;
    @BindView(R.id.iv_8_7_result)
    public ImageView iv_8_7_result;
    @BindView(R.id.iv_8_9)
    public BlockView iv_8_9;
    @BindView(R.id.iv_8_9_result)
    public ImageView iv_8_9_result;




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

    private QuestionBean questionBean;
    private int status = 0;

    /**
     * Gathers every point received since this screen was created. reset leaves it as it is.
     */
    private ArrayList<PointBean.DataBean.PointsListBean> mPointList = new ArrayList<>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_do_question2;
    }

    @Override
    protected void initView()
    {
        rl_left.setOnClickListener(this);
        tv_title.setText(R.string.gcxcs);
        tv_previous.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        if (null != getIntent())
        {
            Intent intent = getIntent();
            // Cast to QuestionBean, and null when the "question" extra is missing.
            questionBean = (QuestionBean) intent.getSerializableExtra("question");

        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_left:
                finish();
                break;
            // Previous and next both finish this screen after starting the other one, so only the
            // started screen stays on the back stack.
            case R.id.tv_previous:
                startActivity(new Intent(mContext, DoQuestionActivity1.class));
                finish();
                break;
            case R.id.tv_next:
                startActivity(new Intent(mContext, DoQuestionActivity3.class));
                finish();
                break;
        }
    }
    /**
     * 接收错误码消息
     */
    @Subscribe(priority = 5, sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveMsg(Events.ReceiveCode msg)
    {
        // As in DoQuestionActivity1, the last code is replayed on subscription. This changes views
        // directly, so it runs on the main thread. Each pair of codes sets one result image, but
        // which code of a pair means ok varies: 100092 is ok, while 100094 is error.
        int code = msg.code;
        Log.i(TAG, "receiveMsg: code=" + msg.code);
        // 100085 restores every result image and canvas, and codes 100092 to 100107 each set one
        // result image. Any other code changes nothing.
        if (code==100085){
            reset();
        }else if (code == 100092)
        {
            iv_7_6_result.setImageResource(R.mipmap.b5_6_ok);
        } else if (code == 100093)
        {
            iv_7_6_result.setImageResource(R.mipmap.b5_6_error);
        } else if (code == 100094)
        {
            iv_7_8_result.setImageResource(R.mipmap.b8_9_error);
        } else if (code == 100095)
        {
            iv_7_8_result.setImageResource(R.mipmap.b8_9_ok);
        } else if (code == 100096)
        {
            iv_9_8_result.setImageResource(R.mipmap.b8_6_error);
        } else if (code == 100097)
        {
            iv_9_8_result.setImageResource(R.mipmap.b8_6_ok);
        } else if (code == 100098)
        {
            iv_9_10_result.setImageResource(R.mipmap.b1_10_ok);
        } else if (code == 100099)
        {
            iv_9_10_result.setImageResource(R.mipmap.b1_10_error);
        } else if (code == 100100)
        {
            iv_4_3_result.setImageResource(R.mipmap.b3_2_error);

        } else if (code == 100101)
        {
            iv_4_3_result.setImageResource(R.mipmap.b3_2_ok);

        } else if (code == 100102)
        {
            iv_4_5_result.setImageResource(R.mipmap.b6_5_ok);
        } else if (code == 100103)
        {
            iv_4_5_result.setImageResource(R.mipmap.b6_5_error);
        } else if (code == 100104)
        {
            iv_8_7_result.setImageResource(R.mipmap.b7_6_error);
        } else if (code == 100105)
        {
            iv_8_7_result.setImageResource(R.mipmap.b7_6_ok);
        } else if (code == 100106)
        {
            iv_8_9_result.setImageResource(R.mipmap.b7_9_ok);
        } else if (code == 100107)
        {
            iv_8_9_result.setImageResource(R.mipmap.b7_9_error);
        }
    }

    /**
     * 接收点的坐标信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePoint(Events.ReceiveMessage msg)
    {
        String ss = msg.msg;
        // Gson returns null for a null or empty string, and the getData call on the next line then
        // throws.
        PointBean pointBean = new Gson().fromJson(ss, PointBean.class);
        List<PointBean.DataBean.PointsListBean> pointsList = pointBean.getData().getPointsList();
        int size = pointsList.size();
        // Points are stored before dispatch, in the order they arrive within the message.
        mPointList.addAll(pointsList);

        for (int i = 0; i < size; i++)
        {
            PointBean.DataBean.PointsListBean pointsListBean = pointsList.get(i);
            Log.i(TAG, "receivePoint: " + pointsListBean);
            // The rectangles below are in the coordinate space that joiningTogether produces from
            // each coordinate and its paired value.
            float cx = DotUtils.joiningTogether(pointsListBean.getX(), pointsListBean.getFx());
            float cy = DotUtils.joiningTogether(pointsListBean.getY(), pointsListBean.getFy());
            pointsListBean.getDotType();

            //判断左侧块移动
            if (cx >= 24 && cx <= 36 && cy >= 135 && cy <= 145)
            {
                iv_7_6.processDot(pointsListBean);
            } else if (cx >= 53 && cx <= 66 && cy >= 135 && cy <= 145)
            {
                iv_7_8.processDot(pointsListBean);
            }


            if (cx >= 92 && cx <= 104 && cy >= 135 && cy <= 145)
            {
                iv_9_8.processDot(pointsListBean);
            } else if (cx >= 120 && cx <= 132 && cy >= 135 && cy <= 145)
            {
                iv_9_10.processDot(pointsListBean);
            }


            // Second row, y from 170 to 180. Its x ranges start at 52 and 122, slightly unlike the
            // first row's 53 and 120.
            if (cx >= 24 && cx <= 36 && cy >= 170 && cy <= 180)
            {
                iv_4_3.processDot(pointsListBean);
            } else if (cx >= 52 && cx <= 64 && cy >= 170 && cy <= 180)
            {
                iv_4_5.processDot(pointsListBean);
            }

            if (cx >= 92 && cx <= 104 && cy >= 170 && cy <= 180)
            {
                iv_8_7.processDot(pointsListBean);
            }else if (cx >= 122 && cx <= 134 && cy >= 170 && cy <= 180)
            {
                iv_8_9.processDot(pointsListBean);
            }


        }

    }
    /**
     * Resets each result image to its unmarked image and clears each BlockView's drawing.
     * mPointList and status keep their values.
     */
    public void reset(){
        iv_7_6_result.setImageResource(R.mipmap.b5_6);
        iv_7_8_result.setImageResource(R.mipmap.b8_9);
        iv_9_8_result.setImageResource(R.mipmap.b8_6);
        iv_9_10_result.setImageResource(R.mipmap.b1_10);
        iv_4_3_result.setImageResource(R.mipmap.b3_2);
        iv_4_5_result.setImageResource(R.mipmap.b6_5);
        iv_8_7_result.setImageResource(R.mipmap.b7_6);
        iv_8_9_result.setImageResource(R.mipmap.b7_9);
        iv_7_6.clearCanvas();
        iv_7_8.clearCanvas();
        iv_9_8.clearCanvas();
        iv_9_10.clearCanvas();
        iv_4_3.clearCanvas();
        iv_4_5.clearCanvas();
        iv_8_7.clearCanvas();
        iv_8_9.clearCanvas();
    }

    private void update()
    {
    }
}
