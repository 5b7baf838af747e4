/*
 * Runs a ten-step ordered check on one screen. Codes arrive as EventBus ReceiveCode events, and
 * the answer image shows how many of the steps are in place. receiveMsg filters incoming codes
 * into codeList. checkValue then trims codeList back to a correct prefix of corrects and sets
 * status to that prefix's length. The main-looper handler redraws through update and opens the
 * start or success dialog. codeList and status are the shared state across these calls, and code
 * 100084 clears both. The next button replaces this screen with DoQuestionActivity2.
 */
package com.jaldazo.wifipenbox.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.jaldazo.wifipenbox.bean.QuestionBean;
import com.jaldazo.wifipenbox.view.dialog.StartDialog;
import com.jaldazo.wifipenbox.view.dialog.SuccessDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindEventBus
public class DoQuestionActivity1 extends BaseActivity implements View.OnClickListener
{
    /**
     * DoQuestionActivity1_ViewBinding assigns these fields by the ids given here, so they must not
     * be made private.
     */
    @BindView(R.id.rl_left)
    public RelativeLayout rl_left;
    @BindView(R.id.tv_title)
    public TextView tv_title;

    @BindView(R.id.iv_question_type)
    public ImageView iv_question_type;
    @BindView(R.id.tv_question_title)
    public TextView tv_question_title;

    @BindView(R.id.iv_yindao)
    public ImageView iv_yindao;
    @BindView(R.id.iv_base)
    public ImageView iv_base;
    @BindView(R.id.iv_answer)
    public ImageView iv_answer;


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
     * Filled in initData from the Serializable "question" extra, and null if that extra is absent.
     */
    private QuestionBean questionBean;
    private StartDialog startDialog;
    private SuccessDialog successDialog;
    /**
     * Number of leading steps matched, from 0 to 10. checkValue raises it, and the reset code or
     * an empty list sets it back to 0. update turns it into an image.
     */
    private int status = 0;
    /**
     * checkValue trims this after each append so that, up to ten entries, it equals the first
     * entries of corrects in the same order.
     */
    private List<Integer> codeList = new ArrayList<>();
    /**
     * Expected codes in order. Only these ten pass the filter in receiveMsg.
     */
    private int step1 = 100075;
    private int step2 = 100076;
    private int step3 = 100082;
    private int step4 = 100083;
    private int step5 = 100065;
    private int step6 = 100066;
    private int step7 = 100060;
    private int step8 = 100061;
    private int step9 = 100079;
    private int step10 = 100080;

    private int step5_error = 100077;
    private int step6_error = 100064;
    private int step7_error = 100063;
    private int step8_error = 100069;
    /**
     * Filled from the step fields when the object is built, so it holds their values at that
     * moment. checkValue compares codeList position i with corrects[i].
     */
    private int[] corrects=new int[]{
            step1,
            step2,
            step3,
            step4,
            step5,
            step6,
            step7,
            step8,
            step9,
            step10
    };


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_do_question1;
    }

    @Override
    protected void initView()
    {
        // All three clickable views share onClick, which switches on the view id.
        rl_left.setOnClickListener(this);
        tv_title.setText(R.string.gcxcs);
        tv_previous.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        // The cast below yields null when no "question" extra was put, and questionBean then stays
        // null.
        if (null != getIntent())
        {
            Intent intent = getIntent();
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
            case R.id.tv_previous:
                break;
            case R.id.tv_next:
                // The new screen is started before finish, so this screen leaves the back stack
                // and back from there does not return here.
                startActivity(new Intent(mContext, DoQuestionActivity2.class));
                finish();
                break;
        }
    }


    /**
     * Sticky means the last ReceiveCode posted before this screen subscribes is delivered on
     * subscription. MAIN runs the codes one at a time, in the order they came; view changes still
     * go through handler.
     */
    @Subscribe(priority = 5, sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveMsg(Events.ReceiveCode msg)
    {
        int code = msg.code;
        Log.i(TAG, "receiveMsg: code="+msg.code);
        // 100084 is the reset code. The list and status are cleared before message 2 so the
        // handler's update hides the answer image before the start dialog shows. The return skips
        // checkValue.
        if (code==100084){
            if (null != codeList){
                codeList.clear();
            }
            status=0;
            handler.sendEmptyMessage(2);
            return;
        }

        // Any code outside the ten steps is not appended. checkValue then re-checks the unchanged
        // list, which leaves status as it was.
        if (code==step1){
            codeList.add(code);
        }else if (code==step2){
            codeList.add(code);
        }else if (code==step3){
            codeList.add(code);
        }else if (code==step4){
            codeList.add(code);
        }else if (code==step5){
            codeList.add(code);
        }else if (code==step6){
            codeList.add(code);
        }else if (code==step7){
            codeList.add(code);
        }else if (code==step8){
            codeList.add(code);
        }else if (code==step9){
            codeList.add(code);
        }else if (code==step10){
            codeList.add(code);
        }
        // checkValue must run before the redraw message so that update sees the new status. On the
        // tenth correct step, checkValue itself queues message 3 ahead of this message 0.
        checkValue();
        handler.sendEmptyMessage(0);

    }

    /**
     * Compares codeList with the prefix of corrects of the same length. On a match status becomes
     * that length. On a mismatch the newest entry is removed and status keeps its old value.
     * Example: [step1, step3] fails at index 1, step3 is dropped and status stays 1. A repeated
     * correct code fails the same way.
     */
    public void checkValue()
    {
        // Example: codes step1, step2, step1 leave [step1, step2] with status 2, because the
        // second step1 fails at index 2 and is removed.
        if (codeList.size()==0){
            status=0;
        }else if (codeList.size()==1){
            if (codeList.get(0)==corrects[0]){
                status=1;
            }else {
                codeList.remove(0);
            }

        }else if (codeList.size()==2){
            if (codeList.get(0)==corrects[0]&&codeList.get(1)==corrects[1]){
                status=2;
            }else {
                codeList.remove(1);
            }

        }else if (codeList.size()==3){
            if (codeList.get(0)==corrects[0]&&codeList.get(1)==corrects[1]&&codeList.get(2)==corrects[2]){
                status=3;
            }else {
                codeList.remove(2);
            }

        }else if (codeList.size()==4){
            if (codeList.get(0)==corrects[0]&&codeList.get(1)==corrects[1]&&codeList.get(2)==corrects[2]&&codeList.get(3)==corrects[3]){
                status=4;
            }else {
                codeList.remove(3);
            }

        }else if (codeList.size()==5){
            if (codeList.get(0)==corrects[0]&&codeList.get(1)==corrects[1]&&codeList.get(2)==corrects[2]&&codeList.get(3)==corrects[3]&&codeList.get(4)==corrects[4]){
                status=5;
            }else {
                codeList.remove(4);
            }

        }else if (codeList.size()==6){
            if (codeList.get(0)==corrects[0]&&codeList.get(1)==corrects[1]&&codeList.get(2)==corrects[2]&&codeList.get(3)==corrects[3]&&codeList.get(4)==corrects[4]&&codeList.get(5)==corrects[5]){
                status=6;
            }else {
                codeList.remove(5);
            }

        }else if (codeList.size()==7){
            if (codeList.get(0)==corrects[0]&&codeList.get(1)==corrects[1]&&codeList.get(2)==corrects[2]&&codeList.get(3)==corrects[3]&&codeList.get(4)==corrects[4]&&codeList.get(5)==corrects[5]&&codeList.get(6)==corrects[6]){
                status=7;
            }else {
                codeList.remove(6);
            }

        }else if (codeList.size()==8){
            if (codeList.get(0)==corrects[0]&&codeList.get(1)==corrects[1]&&codeList.get(2)==corrects[2]&&codeList.get(3)==corrects[3]&&codeList.get(4)==corrects[4]&&codeList.get(5)==corrects[5]&&codeList.get(6)==corrects[6]&&codeList.get(7)==corrects[7]){
                status=8;
            }else {
                codeList.remove(7);
            }

        }else if (codeList.size()==9){
            if (codeList.get(0)==corrects[0]&&codeList.get(1)==corrects[1]&&codeList.get(2)==corrects[2]&&codeList.get(3)==corrects[3]&&codeList.get(4)==corrects[4]&&codeList.get(5)==corrects[5]&&codeList.get(6)==corrects[6]&&codeList.get(7)==corrects[7]&&codeList.get(8)==corrects[8]){
                status=9;
            }else {
                codeList.remove(8);
            }

        }else if (codeList.size()==10){
            if (codeList.get(0)==corrects[0]&&codeList.get(1)==corrects[1]&&codeList.get(2)==corrects[2]&&codeList.get(3)==corrects[3]&&codeList.get(4)==corrects[4]&&codeList.get(5)==corrects[5]&&codeList.get(6)==corrects[6]&&codeList.get(7)==corrects[7]&&codeList.get(8)==corrects[8]&&codeList.get(9)==corrects[9]){
                status=10;
                // Only a full ten-code match queues the success dialog. A further step code makes
                // the list 11 long, no branch checks that size, and status stays 10.
                handler.sendEmptyMessage(3);
            }else {
                codeList.remove(9);
            }

        }

    }
    private Gson gson = new Gson();
    /**
     * Bound to the main looper, so update and the dialogs run on the UI thread after the current
     * event method returns. update runs before the switch, so messages 2 and 3 also redraw the
     * answer image, and message 0 only redraws.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            update();
            switch (msg.what){
                case 0:
                    break;
                case 2:
                    // A new dialog object is created for each reset code received.
                    startDialog = new StartDialog(mContext, R.style.FullscreenDialog);
                    startDialog.show();
                    break;
                case 3:
                    successDialog = new SuccessDialog(mContext, R.style.FullscreenDialog);
                    successDialog.show();
                    break;
            }
        }
    };


    /**
     * Status 0 hides the answer image. 1 to 10 show the image for that many matched steps, and 11
     * to 14 pick the error images. Any other value leaves the view visible with its previous
     * image.
     */
    private void update()
    {
        if (status==0){
            iv_answer.setVisibility(View.INVISIBLE);
        }else {
            iv_answer.setVisibility(View.VISIBLE);
            if (status==1){
                iv_answer.setImageResource(R.mipmap.a1_1);
            }else if (status==2){
                iv_answer.setImageResource(R.mipmap.a1_2);
            }else if (status==3){
                iv_answer.setImageResource(R.mipmap.a1_3);
            }else if (status==4){
                iv_answer.setImageResource(R.mipmap.a1_4);
            }else if (status==5){
                iv_answer.setImageResource(R.mipmap.a1_5);
            }else if (status==6){
                iv_answer.setImageResource(R.mipmap.a1_6);
            }else if (status==7){
                iv_answer.setImageResource(R.mipmap.a1_7);
            }else if (status==8){
                iv_answer.setImageResource(R.mipmap.a1_8);
            }else if (status==9){
                iv_answer.setImageResource(R.mipmap.a1_9);
            }else if (status==10){
                iv_answer.setImageResource(R.mipmap.a1_10);
            }else if (status==11){
                iv_answer.setImageResource(R.mipmap.a1_5_error);
            }else if (status==12){
                iv_answer.setImageResource(R.mipmap.a1_6_error);
            }else if (status==13){
                iv_answer.setImageResource(R.mipmap.a1_7_error);
            }else if (status==14){
                iv_answer.setImageResource(R.mipmap.a1_8_error);
            }
        }
    }
}
