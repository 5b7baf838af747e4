/*
 * Configures a batch of selected Bluetooth LE devices one at a time and sorts each into a success
 * or a failure list, each shown in its own RecyclerView. The scan results from the intent become a
 * pending queue in mAllData, whose first element is the device in progress. mRunnable runs on a
 * single-thread executor and hands that device's address to checkInfoDevice. itemCallBack files
 * the head on the UI thread, removes it and schedules the runnable again until the queue is empty.
 * isPause gates this loop, and the cancel button either opens the stop dialog or requeues
 * failures.
 */
package com.jaldazo.wifipenbox.activity;

import android.bluetooth.le.ScanResult;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.adapter.BatchResultAdapter;
import com.jaldazo.wifipenbox.base.BaseConfigureActivity;
import com.jaldazo.wifipenbox.base.ScanResultBean;
import com.jaldazo.wifipenbox.view.dialog.RemindDialog;
import com.jaldazo.wifipenbox.view.recycler.LinItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BatchResultActivity extends BaseConfigureActivity implements BaseConfigureActivity.ConfigureCallBack{

    @BindView(R.id.batch_result_all_recycler)
    RecyclerView mAllRecyclerView;

    @BindView(R.id.batch_result_fail_recycler)
    RecyclerView mFailRecyclerView;

    @BindView(R.id.batch_result_success_recycler)
    RecyclerView mSuccessRecyclerView;

    @BindView(R.id.batch_configure_cancel_btn)
    Button mCancelConfigure;

    @BindView(R.id.batch_result_fail_spinner)
    Spinner failSpinner;

    @BindView(R.id.batch_result_fail_spinner_layout)
    FrameLayout failSpinnerLayout;

    @BindView(R.id.batch_result_success_tv)
    TextView mSuccessNumberTv;

    @BindView(R.id.batch_result_fail_tv)
    TextView mFailNumberTv;

    /**
     * Scan results passed in under the "data" extra; read once to fill mAllData.
     */
    private List<ScanResult> selectData;
    /**
     * Pending queue shared by allAdapter, the runnable and the callbacks; index 0 is the device
     * being configured, and items leave it only from the head or all at once.
     */
    List<ScanResultBean> mAllData;
    private List<ScanResultBean> failData;
    private List<ScanResultBean> successData;

    private BatchResultAdapter failAdapter;
    private BatchResultAdapter allAdapter;
    private BatchResultAdapter successAdapter;

    private RemindDialog mRemindDialog;

    @BindView(R.id.tv_title)
    TextView mTitle;

    /**
     * False while the queue is being worked through; set when the queue drains or the user stops,
     * and while set itemCallBack and itemState leave the lists alone. Only the retry path in
     * onViewClicked clears it.
     */
    private boolean isPause;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the status bar a white background and asks for dark status icons so they stay
        // visible on it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        setContentView(R.layout.activity_batch_result);
        ButterKnife.bind(this);

        // Extras must be read before initView, because initAllRecycler builds the queue from
        // selectData and starts the first run, which uses baseConfigureType. initView must in turn
        // precede initListener, which needs mRemindDialog.
        initialConfigureData();

        initialWifi();
        mTitle.setText("配置中请勿操作设备!");

        initView();
        initialWifi();
        initListener();


        initSpinner();


    }

    private void initSpinner() {

        ArrayAdapter<CharSequence> arrayAdapter= ArrayAdapter.createFromResource(
                this, R.array.failSpinner,
                android.R.layout.simple_spinner_item);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        failSpinner.setAdapter(arrayAdapter);

        failSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions line up because the spinner adapter was built from the same array
                // resource; the selected label and the full failure list go to the adapter's
                // filter.
                String[] strings=getResources().getStringArray(R.array.failSpinner);
                failAdapter.setFilter(strings[i],failData);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * One worker thread, so queued runs of mRunnable execute in order and never overlap.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(1);
    // Configures the first pending device, or finishes the batch when none are left
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (allAdapter.getData().size() > 0) {
                String mScanResultAddress = allAdapter.getData().get(0).getScanResult().getDevice().getAddress();
                checkInfoDevice(mScanResultAddress,baseConfigureType);
            }else {
                // Runs on the executor thread, so the UI changes below are posted back; marking
                // the batch paused makes any late result ignored and turns the button into the
                // retry action.
                isPause=true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBlufiClient != null) {
                            mBlufiClient.close();
                            mBlufiClient = null;
                        }
                        failSpinnerLayout.setVisibility(View.VISIBLE);
                        mCancelConfigure.setText("重新配置");
                        mTitle.setText("配置结果");
                    }
                });



            }
        }
    };

    /**
     * Called once at start, after each filed result, and on retry.
     */
    private void nextRunnable() {

        executorService.execute(mRunnable);

    }


    private void initListener() {
        setItemCallBackListener(this);

        // Runs when the user confirms stopping: every pending device is marked as stopped by the
        // user and moved to the failure list, so a later retry can requeue it. Example: with A in
        // progress and B, C waiting, failData gains A, B and C and the queue empties.
        mRemindDialog.setItemCallBackListener(new RemindDialog.ItemCallBack() {
            @Override
            public void ItemCallBack() {

                for (ScanResultBean scanResultBean : allAdapter.getData()) {
                    scanResultBean.setTypeString("配置失败!\n用户主动停止");

                }
                failData.addAll(mAllData);
                mAllData.clear();

                failAdapter.notifyDataSetChanged();
                mFailNumberTv.setText("失败数量   " + failData.size());
                allAdapter.notifyDataSetChanged();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBlufiClient != null) {
                            mBlufiClient.close();
                            mBlufiClient = null;
                        }
                        // The batch is paused, also when the queue drained while the dialog was
                        // open. The result of the interrupted device is then discarded by
                        // itemCallBack.
                        isPause = true;
                        failSpinnerLayout.setVisibility(View.VISIBLE);
                        if (failData.size() > 0) {
                            mCancelConfigure.setText("继续配网");
                        }else {
                            mCancelConfigure.setText("重新配置");
                        }
                    }
                });






            }
        });
    }

    /**
     * Type 0 loads the Wi-Fi SSID, its bytes and password, type 1 the server flag, IP, name and
     * port, type 2 both sets, and any other value neither. The "data" extra must be present, since
     * initAllRecycler iterates selectData.
     */
    private void initialConfigureData() {
        Bundle bundle = getIntent().getExtras();
        selectData = bundle.getParcelableArrayList("data");
        baseConfigureType = bundle.getInt("configureType");
        if ((baseConfigureType == 0) || (baseConfigureType == 2)) {
            baseSelectedSSID =bundle.getString("SSID");
            baseSsidBytes = bundle.getByteArray("SSIDBytes");
            baseSelectedPassWord = bundle.getString("passWord");
        }
        if ((baseConfigureType == 1) || (baseConfigureType == 2)) {
            baseIsMainServer = bundle.getBoolean("isMainServer");
            baseIP = bundle.getString("ip");
            baseName = bundle.getString("name");
            basePort = bundle.getString("port");
        }
    }


    private void initView() {
        mRemindDialog = new RemindDialog();
        initAllRecycler();
        initFailRecycler();
        initSuccessRecycler();
    }


    /**
     * Wraps each selected scan result in a bean with the waiting status, then hides the failure
     * filter and starts the first run.
     */
    private void initAllRecycler() {
        mAllData = new ArrayList<ScanResultBean>();
        allAdapter = new BatchResultAdapter(mAllData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAllRecyclerView.setLayoutManager(linearLayoutManager);
        mAllRecyclerView.setAdapter(allAdapter);
        mAllRecyclerView.setHasFixedSize(true);
        mAllRecyclerView.addItemDecoration(new LinItemDecoration(30));
        for (ScanResult scanResult: selectData) {
            mAllData.add(new ScanResultBean(scanResult,"等待中…"));
        }
        allAdapter.notifyDataSetChanged();
        failSpinnerLayout.setVisibility(View.INVISIBLE);
        nextRunnable();
    }

    /**
     * This adapter is the one the spinner filters and the one the dialog and itemCallBack add to.
     */
    private void initFailRecycler() {
        failData = new ArrayList<ScanResultBean>();
        failAdapter = new BatchResultAdapter(failData);
        failAdapter.setHasStableIds(true);
        failAdapter.openLoadAnimation(5);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFailRecyclerView.setLayoutManager(linearLayoutManager);
        mFailRecyclerView.addItemDecoration(new LinItemDecoration(30));
        mFailRecyclerView.setAdapter(failAdapter);
        mFailRecyclerView.setHasFixedSize(true);

    }


    private void initSuccessRecycler() {
        successData = new ArrayList<ScanResultBean>();
        successAdapter = new BatchResultAdapter(successData);
        successAdapter.setHasStableIds(true);
        successAdapter.openLoadAnimation(5);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuccessRecyclerView.setLayoutManager(linearLayoutManager);
        mSuccessRecyclerView.addItemDecoration(new LinItemDecoration(30));
        mSuccessRecyclerView.setAdapter(successAdapter);
        mSuccessRecyclerView.setHasFixedSize(true);

    }

    @OnClick({R.id.batch_configure_cancel_btn,R.id.rl_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
               finish();
                break;
            case R.id.batch_configure_cancel_btn:
                // While paused the button retries; while running it asks for confirmation to stop.
                if (isPause) {
                    // Retry needs an empty queue and at least one failure; otherwise only a toast
                    // is shown.
                    if (mAllData.size() == 0&&failData.size()>0) {
                        // Retry all failed devices
                        for (ScanResultBean scanResultBean : failData) {
                            scanResultBean.setTypeString("等待中…");
                        }
                        // Failed beans are moved back, not copied, so each device sits in exactly
                        // one list.
                        mAllData.addAll(failData);
                        failData.clear();
                        failAdapter.notifyDataSetChanged();
                        allAdapter.notifyDataSetChanged();
                        mFailNumberTv.setText("失败数量   " + failData.size());
                        mTitle.setText("配置中请勿操作设备!");
                        mCancelConfigure.setText("停止配网");
                        failSpinnerLayout.setVisibility(View.INVISIBLE);
                        nextRunnable();
                        // This branch only runs while isPause is true, so the flip clears it.
                        // Setting it after nextRunnable still takes effect before any result is
                        // filed, because itemCallBack's work is posted to this UI thread and
                        // cannot run before this handler returns.
                        isPause = !isPause;
                    }else {
                        Toast.makeText(this,"无失败设备可重新配置",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mRemindDialog.show(getSupportFragmentManager(), "");

                }

                break;


        }

    }



    @Override
    public void itemCallBack(final boolean isSuccess, final String message) {

        // Filing is posted to the UI thread so the lists and adapters change on the same thread as
        // the click and dialog handlers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A result arriving after the user stopped is dropped, so it cannot move a device
                // that was already filed as a failure.
                if ((allAdapter.getData().size() > 0)&&(!isPause)) {

                    ScanResultBean scanResultBean = allAdapter.getData().get(0);
                    if (isSuccess) {
                        scanResultBean.setTypeString("配置成功");
                        successData.add(scanResultBean);
                        mSuccessNumberTv.setText("成功数量   " + successData.size());
                        successAdapter.notifyDataSetChanged();
                    } else {
                        scanResultBean.setTypeString("配置失败!\n" + message);
                        failData.add(scanResultBean);
                        mFailNumberTv.setText("失败数量   " + failData.size());
                        failAdapter.notifyDataSetChanged();
                    }
                    // Example: with queue A, B and A succeeding, successData holds A, the queue
                    // holds B, and the next run starts B; once B is filed, the empty queue ends
                    // the batch.
                    allAdapter.getData().remove(0);
                    allAdapter.notifyDataSetChanged();
                    failSpinnerLayout.setVisibility(View.INVISIBLE);
                    nextRunnable();


                }
            }
        });



    }

    @Override
    public void itemState(String state) {
        // Updates only the status text of the device in progress, under the same guards as
        // itemCallBack, but without posting to the UI thread.
        if ((allAdapter.getData().size() > 0)&&(!isPause)) {

            allAdapter.getData().get(0).setTypeString(state);
            allAdapter.notifyItemChanged(0);
        }

    }
}
