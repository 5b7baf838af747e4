/*
 * Runs a matching question screen. Integer codes arrive as EventBus events, and each pair of codes
 * either draws a line between two point images on a LineView or is listed as a wrong match in a
 * RecyclerView. receiveMsg queues codes in codeList and then calls checkStatus, which consumes the
 * first two. parseCode turns a code into the number label used in the wrong-match text, and update
 * turns two point positions into line coordinates. Code 100035 clears the queue, the listed
 * entries and the drawn lines, and the previous and next buttons switch to the neighbouring
 * question activities and close this one.
 */
package com.jaldazo.wifipenbox.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.adapter.MyErrorAdapter;
import com.jaldazo.wifipenbox.base.BaseActivity;
import com.jaldazo.wifipenbox.base.BindEventBus;
import com.jaldazo.wifipenbox.bean.Events;
import com.jaldazo.wifipenbox.bean.QuestionBean;
import com.jaldazo.wifipenbox.view.drawline.LineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class DoQuestionActivity3 extends BaseActivity implements View.OnClickListener {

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

    @BindView(R.id.iv_point_1)
    public ImageView iv_point_1;
    @BindView(R.id.iv_point_2)
    public ImageView iv_point_2;
    @BindView(R.id.iv_point_3)
    public ImageView iv_point_3;
    @BindView(R.id.iv_point_4)
    public ImageView iv_point_4;
    @BindView(R.id.iv_point_5)
    public ImageView iv_point_5;
    @BindView(R.id.iv_point_6)
    public ImageView iv_point_6;

    @BindView(R.id.rl_line)
    public LineView rl_line;

    @BindView(R.id.recycler_view)
    public RecyclerView recycler_view;

    private MyErrorAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private QuestionBean questionBean;
    private List<String> list = new ArrayList<>();
    private int status = 0;
    /**
     * Codes waiting to be paired. Only 100036 to 100041 are added, and checkStatus empties the
     * list as soon as two are present.
     */
    private List<Integer> codeList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question3;
    }

    @Override
    protected void initView() {
        rl_left.setOnClickListener(this);
        tv_title.setText(R.string.gcxcs);

        adapter = new MyErrorAdapter(mContext);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(adapter);

        tv_previous.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The question bean is read from the "question" extra as a Serializable, and it stays null
        // when the intent is absent.
        if (getIntent() != null) {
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
                // Each navigation starts the other activity first and then finishes this one, so
                // pressing back there does not return to this screen.
                startActivity(new Intent(mContext, DoQuestionActivity2.class));
                finish();
                break;
            case R.id.tv_next:
                startActivity(new Intent(mContext, DoQuestionActivity4.class));
                finish();
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread, which the adapter and LineView calls further down
     * require because they change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(Events.ReceiveCode receiveCode) {
        Log.i(TAG, "receiveMsg: " + receiveCode.code);
        // 100035 clears everything, and 100036 to 100041 are queued. Any other code is only
        // logged, but checkStatus still runs on the codes already queued.
        if (receiveCode.code == 100035) {
            reset();
        } else if (receiveCode.code == 100036 ||
                receiveCode.code == 100037 ||
                receiveCode.code == 100038 ||
                receiveCode.code == 100039 ||
                receiveCode.code == 100040 ||
                receiveCode.code == 100041
        ) {
            codeList.add(receiveCode.code);
        }
        checkStatus();
    }

    /**
     * 重置
     */
    private void reset() {
        codeList.clear();
        adapter.clearData();
        rl_line.clearCanvas();
    }

    /**
     * Consumes codes in pairs from the front of codeList, and with fewer than two queued it does
     * nothing and the code stays waiting. The list is cleared after the first pair, so each call
     * handles at most one pair and the loop stops at its next test. For example, 100036 then
     * 100041 draws between points 1 and 6, while 100036 then 100037 adds the row "3——5".
     */
    private void checkStatus() {
        int i = 0;
        while (i < codeList.size()) {
            if (i + 2 > codeList.size()) {
                break;
            } else {
                int num1 = codeList.get(i);
                int num2 = codeList.get(i + 1);
                // Only these three ordered pairs draw a line. The reverse order, such as 100041
                // then 100036, falls through to the wrong-match row "3——3".
                if (num1 == 100036 && num2 == 100041) {
                    update(iv_point_1, iv_point_6);
                } else if (num1 == 100038 && num2 == 100037) {
                    update(iv_point_3, iv_point_2);
                } else if (num1 == 100040 && num2 == 100039) {
                    update(iv_point_5, iv_point_4);
                } else {
                    String itemStr = parseCode(num1) + "——" + parseCode(num2);
                    adapter.addData(itemStr);
                }
                codeList.clear();
            }
            i += 2;
        }
    }

    /**
     * Draws a line between the on-screen positions of two point images, measured against rl_line.
     * One location array is reused, so each getLocationOnScreen result is copied out before the
     * next call overwrites it. Width and height are only logged.
     */
    private void update(ImageView iv_point1, ImageView iv_point2) {
        float baseX;
        float baseY;
        int width;
        int height;
        float x1;
        float y1;
        float x2;
        float y2;

        int[] location = new int[2];
        rl_line.getLocationOnScreen(location);
        baseX = location[0];
        baseY = location[1];
        width = rl_line.getMeasuredWidth();
        height = rl_line.getMeasuredHeight();
        Log.i(TAG, "update: baseX=" + baseX + ",baseY=" + baseY + ",width=" + width + ",height=" + height);

        iv_point1.getLocationOnScreen(location);
        x1 = location[0];
        y1 = location[1];
        Log.i(TAG, "update: x1=" + x1 + ",y1=" + y1);

        iv_point2.getLocationOnScreen(location);
        x2 = location[0];
        y2 = location[1];
        Log.i(TAG, "update: x6=" + x2 + ",y6=" + y2);

        // The y values are moved into rl_line's frame by subtracting its top on screen and adding
        // 10, while the x values are passed as raw screen coordinates. For example, with rl_line's
        // top at 400 and a point at y 520, the line y is 520 − 400 + 10 = 130.
        rl_line.drawLine(
                x1,
                y1 - baseY + 10,
                x2,
                y2 - baseY + 10
        );
    }

    /**
     * Maps a code to a label: 100036 and 100041 give "3", 100037 and 100038 give "5", and 100039
     * and 100040 give "7". Any other code gives the empty string, so the row shows only the
     * separator on that side.
     */
    private String parseCode(int receiveCode) {
        String s = "";
        if (receiveCode == 100036 || receiveCode == 100041) {
            s = "3";
        } else if (receiveCode == 100037 || receiveCode == 100038) {
            s = "5";
        } else if (receiveCode == 100040 || receiveCode == 100039) {
            s = "7";
        }
        return s;
    }
}
