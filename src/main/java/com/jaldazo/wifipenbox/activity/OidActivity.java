/*
 * Shows a smart pen's handwriting on a WritingBoard and keeps it for replay and recognition. Dots
 * arrive two ways, from the CheckFilter callback and as JSON messages on the EventBus, and both
 * end in ProcessDots on the UI thread, which drops them while a replay runs. ProcessEachDot
 * range-checks and filters each dot, switches the background and redraws saved ink when the page
 * changes, scales the coordinates to the board, then draws the dot and stores it per book and page
 * in static multimaps. Replay reads the current page's dots back on a worker thread with a pause
 * per dot. The menu sets colour, width and replay speed, clears everything or opens other
 * activities.
 */
package com.jaldazo.wifipenbox.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.collect.ArrayListMultimap;
import com.google.gson.Gson;
import com.jaldazo.wifipenbox.Constants;
import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.bean.Dots;
import com.jaldazo.wifipenbox.bean.Events;
import com.jaldazo.wifipenbox.bean.PointBean;
import com.jaldazo.wifipenbox.filter.Check;
import com.jaldazo.wifipenbox.filter.CheckFilter;
import com.jaldazo.wifipenbox.util.AngleUtils;
import com.jaldazo.wifipenbox.util.DataHolder;
import com.jaldazo.wifipenbox.util.DotUtils;
import com.jaldazo.wifipenbox.util.PermissionUtils;
import com.jaldazo.wifipenbox.view.dialog.CountDialog;
import com.jaldazo.wifipenbox.view.writingboard.WritingBoard;
import com.midera.tqlpencomm.Dot;
import com.midera.tqlpencomm.util.BLEFileUtil;
import com.midera.tqlpencomm.util.BLELogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State is shared between the UI thread and the replay thread: bIsReply gates live input, and the
 * replay thread reads the stored dot maps while live input is blocked.
 */
public class OidActivity extends AppCompatActivity {
    private final static String TAG = "OidActivity";
    private String penType = "";

    public static float mHeight, mWidth;
    private double XDIST_PERUNIT = 1.27;
    private double YDIST_PERUNIT = 1.27;
    /**
     * Overwritten in onCreate by calculateBookSize from the ai_1 image at 300 dpi, so these
     * starting values hold only until then.
     */
    private double A5_WIDTH = 216.0693300882975;
    private double A5_HEIGHT = 303.02199544906614;
    private int BG_REAL_WIDTH = Constants.BG_REAL_WIDTH;
    private int BG_REAL_HEIGHT = Constants.BG_REAL_HEIGHT;
    private int A5_X_OFFSET = 0;
    private int A5_Y_OFFSET = 0;
    /**
     * Set once from the board's measured size after its first layout, and zero before that.
     */
    private int BG_WIDTH;
    private int BG_HEIGHT;

    private WritingBoard mPenView = null;
    private RelativeLayout gLayout = null;

    private Check check;
    private CheckFilter checkFilter;

    /**
     * pointX and pointY hold the current dot after scaling to board pixels, and a PEN_UP resets
     * both to zero; pointZ holds the last force read.
     */
    private float pointX, pointY, gpointX, gpointY;
    private int pointZ;
    /**
     * gBookID and gPageID record the page of the last accepted pen-down or move in filterDot,
     * which uses them to reject moves from another page.
     */
    private int gBookID;
    /**
     * lastDot and lastDistance hold the last accepted dot and the distance measured to it, used to
     * reject jumps.
     */
    private Double lastDistance;
    private Dot lastDot;
    private int gPageID;
    /**
     * -1 until the first in-range dot passes filterDot, so the first such dot always counts as a
     * page change, and RunReplay does nothing while the page is still negative.
     */
    private int gCurPageID = -1;
    private int gCurBookID = -1;

    private float gScale = 1.0f;
    private int gcontentLeft;
    private int gcontentTop;
    /**
     * A colour code, not an Android colour: SetPenColor turns it into one, and 6 is black. Each
     * drawn dot is saved with this code so replay repeats it.
     */
    private int gColor = 6;
    private int gWidth = 1;
    /**
     * Milliseconds slept between replayed dots; the speed items set it from 10 to 50.
     */
    private int gSpeed = 30;
    private float mov_x, mov_y;
    private int x, y, fx, fy;//保存倒数第三个点的x,y,fx,fy值，最后两个点的坐标与其保持一致
    private float gOffsetX = 0, gOffsetY = 0;

    /**
     * True while a replay runs; ProcessDots ignores every incoming dot then, and the clear item
     * keeps the stored dots.
     */
    private boolean bIsReply = false;
    /**
     * The hour part of the last log time; a change of hour starts a new log file and sets
     * bLogStart so a banner line is written first.
     */
    private String gStrHH = "";
    private boolean bLogStart = false;
    private boolean isDown = true;
    boolean isConnected = false;
    private static boolean isSaveLog;
    private static final String LOGPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TQL/";
    private static final int REQUEST_CODE_SCAN = 0;//二维码扫描请求码
    private static final int REQUEST_LOCATION_CODE = 100;
    private static final int GET_FILEPATH_SUCCESS_CODE = 1000;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";


    /**
     * Static, so strokes outlive this activity instance for as long as the process lives. Keys are
     * page IDs, and each ArrayListMultimap keeps the dots of a page in the order saved, duplicates
     * included.
     */
    private static ArrayListMultimap<Integer, Dots> dotsOfBook100 = ArrayListMultimap.create();
    private static ArrayListMultimap<Integer, Dots> dotsOfBook0 = ArrayListMultimap.create();
    private static ArrayListMultimap<Integer, Dots> dotsOfBook1 = ArrayListMultimap.create();
    private static ArrayListMultimap<Integer, Dots> dotsOfOtherBooks = ArrayListMultimap.create();
    /**
     * After dotsOfBook's callers run, this points at one of the four maps above, so clearing it
     * clears that map as well.
     */
    private static ArrayListMultimap<Integer, Dots> currentBookDots = ArrayListMultimap.create();    //currentBookDots相当于是一个temp，为了使用不同笔本和页码进行回放绘制

    private CountDialog dialog;

    /**
     * Both callbacks move the dot onto the UI thread before ProcessDots, so the live dot path runs
     * there.
     */
    CheckFilter.IDotCallBack callBack = new CheckFilter.IDotCallBack() {
        @Override
        public void onReceiveDot(final Dot dot) {
            OidActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProcessDots(dot);
                }
            });
        }

        @Override
        public void onReceiveOfflineStrokes(final Dot dot) {
            OidActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProcessDots(dot);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so receiveMessage gets JSON messages only
        // while this instance lives.
        EventBus.getDefault().register(this);//订阅分发的事件

        //测试不同编码格式的字符编码
        try {
            // Only logs the bytes of "10" in three charsets; the arrays are not used after the
            // loops.
            byte[] utf8 = "10".getBytes("utf-8");
            byte[] gbk = "10".getBytes("ISO8859-1");
            byte[] unicode = "10".getBytes("GBK");

            for (int i = 0; i < utf8.length; i++) {
                Log.i("TTT::", utf8[i] + "");
            }
            for (int i = 0; i < gbk.length; i++) {
                Log.i("TTT22::", gbk[i] + "");
            }
            for (int i = 0; i < unicode.length; i++) {
                Log.i("TTT333::", unicode[i] + "");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        check = new Check();
        checkFilter = new CheckFilter();
        // The filter is handed the callback here; dots that reach the callback go to ProcessDots.
        checkFilter.filter_api_init(callBack);

        /**title设置*/
        setTitle(getResources().getString(R.string.app_name) +
                " v" + AngleUtils.getVersion(this));
        /**6.0或以上*/
        if (checkSDK()) {
            // Asks for location, storage and camera together; both result handlers are empty, so
            // the activity carries on whatever the answer. Results reach PermissionUtils through
            // onRequestPermissionsResult.
            PermissionUtils.requestPermissions(OidActivity.this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    REQUEST_LOCATION_CODE,
                    "5.0之后使用蓝牙需要位置权限",
                    new PermissionUtils.OnPermissionResult() {

                        @Override
                        public void granted(int requestCode) {
                        }

                        @Override
                        public void denied(int requestCode) {
                        }
                    });
        }

        // The null check covers themes that provide no framework action bar.
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        setContentView(R.layout.activity_oid);
        gLayout = findViewById(R.id.mylayout);
        mPenView = findViewById(R.id.penview);

        // The measured size is only known after layout, so the listener reads it then and removes
        // itself so it runs once.
        final ViewTreeObserver observer = mPenView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BG_WIDTH = mPenView.getMeasuredWidth();
                BG_HEIGHT = mPenView.getMeasuredHeight();
                Log.i(TAG, "onGlobalLayout:" + "width= " + mPenView.getPAPER_WIDTH() + "height=" + mPenView.getPAPER_HEIGHT());
                mPenView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        /*设置默认Pen模式和Pen的宽度*/
        mPenView.setPenMode(0);
        mPenView.setPenWidth(gWidth);
        BLELogUtil.i(TAG, TAG + " onCreate");
        // Sets A5_WIDTH and A5_HEIGHT from the ai_1 image at 300 dpi.
        calculateBookSize(R.drawable.ai_1, 300);//测试

    }

    //测试图片书页的尺寸适配
    private void calculateBookSize(int drawable, int bookDpi) {
        // Converts the image's pixel size to millimetres: pixels divided by dpi gives inches,
        // times 25.4 mm per inch. A 2480-pixel-wide image at 300 dpi gives 2480 / 300 × 25.4 ≈
        // 209.97 mm.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
        Log.i(TAG, "calculateBookSize: width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
        A5_WIDTH = (double) bitmap.getWidth() / bookDpi * 25.4f;
        A5_HEIGHT = (double) bitmap.getHeight() / bookDpi * 25.4f;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume ");
        // Rebuilds the options menu so onCreateOptionsMenu and onPrepareOptionsMenu run again.
        this.invalidateOptionsMenu();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //修改弹出菜单中的字体颜色
        for (int i = 0; i < menu.size(); i++) {
            // Wraps each title, and each submenu title one level down, in a span of menuTextColor
            // over its whole length; deeper submenus are not visited.
            MenuItem item = menu.getItem(i);
            String title = item.getTitle().toString();
            Spannable spannableString = new SpannableString(title);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.menuTextColor)), 0,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(spannableString);
            if (item.getSubMenu() != null) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    MenuItem sub = item.getSubMenu().getItem(j);
                    String title1 = sub.getTitle().toString();
                    Spannable spannableString1 = new SpannableString(title1);
                    spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.menuTextColor)), 0,
                            spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sub.setTitle(spannableString1);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            // Matches the menu by class name, then calls its setOptionalIconsVisible(true) through
            // reflection so overflow items show icons. Any failure is printed and the menu opens
            // without icons.
            if (menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionUtils can call the granted or denied handler given in
        // onCreate.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 判断是否为android6.0 系统版本，如果是，需要动态添加权限
     */
    private static boolean checkSDK() {
        // True from API 23, where permissions must be requested at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu, menu);

        // Either branch shows the same five items, so the menu looks the same connected or not.
        if (isConnected == false) {

            menu.findItem(R.id.clear).setVisible(true);
            menu.findItem(R.id.color).setVisible(true);
            menu.findItem(R.id.width).setVisible(true);
            menu.findItem(R.id.replay).setVisible(true);
            menu.findItem(R.id.recognition).setVisible(true);
        } else {
            menu.findItem(R.id.clear).setVisible(true);
            menu.findItem(R.id.color).setVisible(true);
            menu.findItem(R.id.width).setVisible(true);
            menu.findItem(R.id.replay).setVisible(true);
            menu.findItem(R.id.recognition).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear:
                // The board is cleared first. The stored dots are kept while a replay runs,
                // because the replay thread is iterating over one of these maps.
                mPenView.reset();
                if (!bIsReply) {
                    dotsOfBook100.clear();
                    dotsOfBook0.clear();
                    dotsOfBook1.clear();
                    dotsOfOtherBooks.clear();
                    currentBookDots.clear();
                }
                // Creates a CountDialog only to clear it when none exists yet; it is not shown
                // here.
                if (dialog != null) {
                    dialog.clear();
                } else {
                    dialog = new CountDialog(this);
                    dialog.clear();
                }
                // The box lists are emptied even during a replay.
                leftBoxDots.clear();
                rightBoxDots.clear();
                break;

            case R.id.recognition:
                Intent intent3 = new Intent(OidActivity.this, RecognitionActivity.class);
                // Collects the current page's stored dots and passes them through DataHolder under
                // the key "value" before starting RecognitionActivity.
                List<Dots> dots = getRecognitionData(gCurBookID, gCurPageID);
                DataHolder.getInstance().setData("value", dots);
                startActivity(intent3);
                break;

            case R.id.count:
                Intent intent1 = new Intent(OidActivity.this, MyTestActivity.class);
                startActivity(intent1);
                // Returns false after starting the activity, unlike the other handled items.
                return false;

            case R.id.wifi:
                Intent intent2 = new Intent(OidActivity.this, SettingActivity.class);
                startActivity(intent2);
                return false;

            case R.id.color_magenta:
                // Sets the code saved with later dots. ProcessEachDot calls SetPenColor(gColor)
                // for each down and move dot, so live ink takes the colour SetPenColor gives the
                // code.
                gColor = 7;
                mPenView.setPenColor(Color.MAGENTA);
                break;
            case R.id.color_yellow:
                // Code 2 is shown as Color.YELLOW here, but the next live dot and any replay draw
                // it as rgb(192, 192, 0) through SetPenColor.
                gColor = 2;
                mPenView.setPenColor(Color.YELLOW);
                break;
            case R.id.color_cyan:
                gColor = 8;
                mPenView.setPenColor(Color.CYAN);
                break;
            case R.id.color_blue:
                gColor = 5;
                mPenView.setPenColor(Color.BLUE);
                break;
            case R.id.color_green:
                // Likewise code 3 becomes rgb(0, 128, 0) from the next dot on.
                gColor = 3;
                mPenView.setPenColor(Color.GREEN);
                break;
            case R.id.color_red:
                gColor = 1;
                mPenView.setPenColor(Color.RED);
                break;
            case R.id.color_black:
                gColor = 6;
                mPenView.setPenColor(Color.BLACK);
                break;
            case R.id.w1:
                // gWidth is saved with each dot so replay restores the width; the board also gets
                // it at once.
                gWidth = 1;
                mPenView.setPenWidth(1);
                break;
            case R.id.w2:
                gWidth = 2;
                mPenView.setPenWidth(2);
                break;
            case R.id.w3:
                gWidth = 3;
                mPenView.setPenWidth(3);
                break;
            case R.id.w4:
                gWidth = 4;
                mPenView.setPenWidth(4);
                break;
            case R.id.w5:
                gWidth = 5;
                mPenView.setPenWidth(5);
                break;
            case R.id.w6:
                gWidth = 6;
                mPenView.setPenWidth(6);
                break;
            case R.id.s1:
                // A second speed choice during a replay is refused. The flag is set before
                // RunReplay, so live dots are dropped from this point on.
                if (bIsReply == true)
                    return false;
                bIsReply = true;
                // Each speed item sets the pause per dot in milliseconds, from 10 for s1 up to 50
                // for s5.
                gSpeed = 10;
                RunReplay();
                break;
            case R.id.s2:
                if (bIsReply == true)
                    return false;
                bIsReply = true;
                gSpeed = 20;
                RunReplay();
                break;
            case R.id.s3:
                if (bIsReply == true)
                    return false;
                bIsReply = true;
                gSpeed = 30;
                RunReplay();
                break;
            case R.id.s4:
                if (bIsReply == true)
                    return false;
                bIsReply = true;
                gSpeed = 40;
                RunReplay();
                break;
            case R.id.s5:
                if (bIsReply == true)
                    return false;
                bIsReply = true;
                gSpeed = 50;
                RunReplay();
                break;
            default:
                return false;
        }

        return true;
    }


    public void RunReplay() {
        // No page seen yet: drop the flag set by the menu and do nothing.
        if (gCurPageID < 0) {
            bIsReply = false;
            return;
        }

        // The board is reset on the UI thread, then the stored dots are redrawn from a new thread
        // so the pauses do not block the UI.
        mPenView.reset();
        new Thread(new Runnable() {
            public void run() {
                ReplayCurrentPage(gCurBookID, gCurPageID, gSpeed);
            }
        }).start();
    }

    /**
     * The stored map itself, not a copy. Book 100 maps to dotsOfBook100, 0 to dotsOfBook0 and 1 to
     * dotsOfBook1. Any other BookID gets dotsOfOtherBooks, which stays empty, as saveData keeps no
     * dots of other books.
     */
    private static ArrayListMultimap<Integer, Dots> dotsOfBook(int BookID) {
        if (BookID == 100)
            return dotsOfBook100;
        else if (BookID == 0)
            return dotsOfBook0;
        else if (BookID == 1)
            return dotsOfBook1;
        else
            return dotsOfOtherBooks;
    }

    public void ReplayCurrentPage(int BookID, int PageID, int nSpeed) {
        // Points the shared currentBookDots at the book's map; an empty map ends the replay at
        // once.
        currentBookDots = dotsOfBook(BookID);
        if (currentBookDots.isEmpty()) {
            bIsReply = false;
            return;
        }
        // Walks every page key but draws only PageID, in saved order. A page of 300 dots at speed
        // 30 takes about 300 × 30 ms = 9 s.
        for (int key : currentBookDots.keySet()) {
            bIsReply = true;
            if (key == PageID) {
                for (Dots dots : currentBookDots.get(key)) {
                    // If bIsReply turns false during the loop, the remaining dots of the page are
                    // skipped without sleeping.
                    if (bIsReply == true) {
                        // Each dot restores its own colour code and width, so one replay can
                        // change colour within a page. Up dots carry -1, which SetPenColor
                        // ignores, keeping the stroke's colour.
                        SetPenColor(dots.ncolor);
                        mPenView.setPenWidth(dots.penWidth);
                        mPenView.setNoteParameter(dots.bookID, dots.pageID);
                        // ntype 0, 1 and 2 are down, move and up, as saved by ProcessEachDot; any
                        // other value is not drawn but still gets the pause.
                        if (dots.ntype == 0)
                            mPenView.processDot(dots.pointX, dots.pointY, dots.force, 0);
                        else if (dots.ntype == 1)
                            mPenView.processDot(dots.pointX, dots.pointY, dots.force, 1);
                        else if (dots.ntype == 2)
                            mPenView.processDot(dots.pointX, dots.pointY, dots.force, 2);
                        SystemClock.sleep(nSpeed);
                    }
                }
            }
        }
        // Cleared at the end, so live dots are accepted again.
        bIsReply = false;
    }

    /**
     * Maps the colour codes used in gColor and saved dots to Android colours. Any other code, such
     * as -1 from up dots, leaves the current colour unchanged. Codes 0 and 4 have no menu item
     * here.
     */
    public void SetPenColor(int color) {
        switch (color) {
            case 0:
                mPenView.setPenColor(Color.GRAY);
                break;
            case 1:
                mPenView.setPenColor(Color.RED);
                break;
            case 2:
                mPenView.setPenColor(Color.rgb(192, 192, 0));
                break;
            case 3:
                mPenView.setPenColor(Color.rgb(0, 128, 0));
                break;
            case 4:
                mPenView.setPenColor(Color.rgb(0, 0, 192));
                break;
            case 5:
                mPenView.setPenColor(Color.BLUE);
                break;
            case 6:
                mPenView.setPenColor(Color.BLACK);
                break;
            case 7:
                mPenView.setPenColor(Color.MAGENTA);
                break;
            case 8:
                mPenView.setPenColor(Color.CYAN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(TAG, "onBackPressed");
    }

    private void saveData(Integer bookID, Integer pageID, float pointX, float pointY, int pointZ, int ntype, int penWidth, int ncolor, int Counter, int angle) {
        // Only books 100, 0 and 1 are kept, under the page ID; a Dots built for any other book is
        // discarded.
        Dots dotData = new Dots(bookID, pageID, pointX, pointY, pointZ, ntype, penWidth, ncolor, Counter, angle);
        try {
            if (bookID == 100) {
                dotsOfBook100.put(pageID, dotData);
            } else if (bookID == 0) {
                dotsOfBook0.put(pageID, dotData);
            } else if (bookID == 1) {
                dotsOfBook1.put(pageID, dotData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveOutDotLog(Integer bookID, Integer pageID, float pointX, float pointY, int pointZ, String ntype, int penWidth, int ncolor, int counter, int angle) {
        // Writes nothing unless isSaveLog is set. Files roll over by hour: a dot at 14:05:09 goes
        // to a file named by the date followed by 14 and .log. The first write in each new hour is
        // preceded by a banner line.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String strTime = format.format(curDate);
        String strDate = sdf.format(curDate);
        String strHH = strTime.substring(0, 2);
        if (!gStrHH.equals(strHH)) {
            gStrHH = strHH;
            bLogStart = true;
        }
        String dataLog = strTime + "BookID: " + bookID + " PageID: " + pageID + " Counter: " + counter + "" +
                "  pointX: " + gpointX + "  pointY: " + gpointY + "  force: " + pointZ + "  angle: " + angle + " type: " +
                ntype;
        String strLogName = strDate + gStrHH + ".log";
        if (isSaveLog) {
            if (bLogStart) {
                BLEFileUtil.writeTxtToFile("-------------------------TQL SmartPen LOG--------------------------",
                        LOGPATH, strLogName);
                bLogStart = false;
            }
            BLEFileUtil.writeTxtToFile(dataLog, LOGPATH, strLogName);
        }
    }

    //判断的距离单位需考虑到坐标的距离和分数的距离
    private boolean filterDot(Dot dot) {
        //坐标整数差的绝对值加上分数差的绝对值

        Log.i(TAG, "lastDistance filterDot dot :" + dot);

        // lastDot starts null, so a PEN_DOWN must arrive before any PEN_MOVE or PEN_UP can be
        // measured; until then they are dropped.
        if (dot.type == Dot.DotType.PEN_DOWN || dot.type == Dot.DotType.PEN_MOVE) {
            // A pen-down is always accepted and becomes the reference for the next move; its page
            // is remembered so moves on another page can be rejected.
            if (dot.type == Dot.DotType.PEN_DOWN) {
                gBookID = dot.BookID;
                gPageID = dot.PageID;
                lastDot = dot;
                lastDistance = 1.0;
                return true;
            } else if (dot.type == Dot.DotType.PEN_MOVE) {
                // A move on another page or book, or with no earlier pen-down, falls through to
                // the final return false.
                if (gPageID != dot.PageID || gBookID != dot.BookID || lastDot == null) {
                    //不同页(笔本)的move点不绘制
                } else {
                    gBookID = dot.BookID;
                    gPageID = dot.PageID;
                    // Distance between this and the last accepted dot, each taken as integer
                    // coordinate plus fraction over 100. From (10, 20) to (13, 24) with zero
                    // fractions gives √(9 + 16) = 5, which is over 4, so the move is dropped and
                    // lastDot stays put, and later moves are measured from the same point.
                    double px = Math.pow(Math.abs((dot.x + dot.fx / 100) - (lastDot.x + lastDot.fx / 100)), 2);
                    double py = Math.pow(Math.abs((dot.y + dot.fy / 100) - (lastDot.y + lastDot.fy / 100)), 2);

                    Log.i(TAG, "lastDistance Math dot.x:" + dot.x + ",dot.fx :" + dot.fx / 100 + ",,lastDot.x :" + lastDot.x + ",lastDot.fx" + lastDot.fx);
                    Log.i(TAG, "lastDistance Math dot.y:" + dot.y + ",dot.fy  :" + dot.fy / 100 + ",,lastDot.y :" + lastDot.y + ",lastDot.fy" + lastDot.fy);
                    Log.i(TAG, "lastDistance Math x:" + Math.abs((dot.x + dot.fx / 100) - (lastDot.x + lastDot.fx / 100)) + ",," + "y :" + Math.abs((dot.y + dot.fy / 100) - (lastDot.y + lastDot.fy / 100)));
                    Log.i(TAG, "lastDistance Math px:" + px + ",,py :" + px);
                    lastDistance = Math.sqrt(px + py);
                    Log.i(TAG, "lastDistance PEN_MOVE :" + lastDistance);
                    if (lastDistance > 4) {//丢点引起的，gPenup后又出现的gPenmove，过滤掉
                        return false;
                    } else {
                        lastDot = dot;
                        return true;
                    }
                }
            }
        } else if (dot.type == Dot.DotType.PEN_UP && lastDot != null) {
            // A pen-up is measured against the last accepted dot whatever its page, with a looser
            // limit: the 5-unit jump above would pass here, being under 10. lastDot is not moved.
            lastDistance = Math.sqrt(
                    Math.pow(Math.abs((dot.x + dot.fx / 100) - lastDot.x - lastDot.fx / 100), 2) +
                            Math.pow(Math.abs((dot.y + dot.fy / 100) - lastDot.y - lastDot.fy / 100), 2));
            Log.i(TAG, "lastDistance PEN_UP :" + lastDistance);
            if (lastDistance > 10) {//丢点引起的，gPenup后跳了一个位置，导致gPenup的误判
                return false;
            }
            return true;
        }
        // Any other type, or a pen-up before any pen-down, is rejected.
        return false;
    }

    private void ProcessEachDot(Dot dot) {
        Log.i(TAG,"ProcessEachDot: "+dot.toString());

        int counter = dot.Counter;
        // pointZ is set before the range check, so even rejected dots update it.
        pointZ = dot.force;
        //有效坐标的范围筛选，剔除无效坐标
        if (pointZ < 0 || dot.x <= 0 || dot.x > 134 || dot.y <= 0 || dot.y > 186) {
            // Out-of-range dots are neither filtered nor drawn; they are only checked against the
            // two boxes in saveEnglishBmpDot.
            Log.i(TAG, "Counter=" + counter + ", Pressure=" + pointZ + "  Cut!!!!!");
            saveEnglishBmpDot(dot);
        } else {
            /*过滤点*/
            if (filterDot(dot) != true)
                return;

            //整数坐标与分数坐标拼接
            pointX = DotUtils.joiningTogether(dot.x, dot.fx) - 1;
            // One is taken from each axis after joining the integer and fractional parts, before
            // scaling to board size below.
            pointY = DotUtils.joiningTogether(dot.y, dot.fy) - 1;
            Log.i(TAG, "ProcessEachDot1:" + " BG_WIDTH" + mPenView.getBG_WIDTH() + "/BG_HEIGHT=" + mPenView.getBG_HEIGHT()
                    + "/PAPER_WIDTH=" + mPenView.getPAPER_WIDTH() + "/PAPER_HEIGHT=" + mPenView.getPAPER_HEIGHT());
            int pageID = dot.PageID;
            int bookID = dot.BookID;
            // A new page always counts; a change of book alone counts only on a pen-down.
            if (pageID != gCurPageID || (bookID != gCurBookID && dot.type == Dot.DotType.PEN_DOWN)) {//换页时更新背景并重绘已有笔迹
                // The background is swapped and the board reset before the page's saved ink is
                // redrawn on top, and the current IDs are updated first so new dots are saved to
                // this page.
                SetBackgroundImage(bookID, pageID);
                mPenView.setNoteParameter(bookID, pageID);
                Log.i(TAG, "ProcessEachDot2:" + " BG_WIDTH" + mPenView.getBG_WIDTH() + "/BG_HEIGHT=" + mPenView.getBG_HEIGHT()
                        + "/PAPER_WIDTH=" + mPenView.getPAPER_WIDTH() + "/PAPER_HEIGHT=" + mPenView.getPAPER_HEIGHT());
                gCurPageID = pageID;
                gCurBookID = bookID;
                DrawExistingStroke(bookID, pageID);
            }
            Log.i(TAG, "ProcessEachDot: getBG_WIDTH()=" + mPenView.getBG_WIDTH() + "//getPAPER_WIDTH()=" + mPenView.getPAPER_WIDTH() + "//" +
                    "getBG_HEIGHT()=" + mPenView.getBG_HEIGHT() + "//getPAPER_HEIGHT()=" + mPenView.getPAPER_HEIGHT());
            // Scales the page coordinate to board pixels from the board's background and paper
            // sizes and a per-axis factor; DotUtils.getPoint does the arithmetic.
            pointX = DotUtils.getPoint(pointX, mPenView.getBG_WIDTH(), mPenView.getPAPER_WIDTH(), 1.3547);
            pointY = DotUtils.getPoint(pointY, mPenView.getBG_HEIGHT(), mPenView.getPAPER_HEIGHT(), 1.3758);


            // Down and move dots are drawn only with positive force, up dots only with zero or
            // less. A pen-down with zero force passes filterDot but is neither drawn nor saved.
            if (pointZ > 0) {
                if (dot.type == Dot.DotType.PEN_DOWN) {
                    Log.i(TAG, "PEN_DOWN");
                    // Negative IDs end the dot here, after the page switch above has already run.
                    if (pageID < 0 || bookID < 0) {
                        return;
                    }
                    int ncolor = gColor;
                    SetPenColor(ncolor);
                    // Dots with Counter above 246 are only logged, neither drawn nor saved, though
                    // filterDot has already taken them as the last dot.
                    if (counter > 246) {
                        Log.i(TAG, "PEN_DOWN 246: " + dot.toString());
                    } else {
                        mPenView.processDot(pointX, pointY, pointZ, 0);//add real-time drawing
                        // For a pen-down these equal the dot's own IDs, since any difference
                        // triggered the switch above.
                        saveData(gCurBookID, gCurPageID, pointX, pointY, pointZ, 0, gWidth, ncolor, dot.Counter, dot.angle);
                    }

                }


                if (dot.type == Dot.DotType.PEN_MOVE) {
                    Log.i(TAG, "PEN_MOVE");
                    int ncolor = gColor;
                    SetPenColor(ncolor);
                    if (counter > 246) {
                        Log.i(TAG, "PEN_MOVE 246: " + dot.toString());
                    } else {
                        mPenView.processDot(pointX, pointY, pointZ, 1);
                        saveData(gCurBookID, gCurPageID, pointX, pointY, pointZ, 1, gWidth, ncolor, dot.Counter, dot.angle);
                    }
                }


            } else {
                if (dot.type == Dot.DotType.PEN_UP) {
                    Log.i(TAG, "PEN_UP");
                    if (counter > 246) {
                        Log.i(TAG, "PEN_UP 246: " + dot.toString());
                    } else {
                        // Up dots are saved with colour code -1 so replay keeps the stroke's
                        // colour.
                        mPenView.processDot(pointX, pointY, pointZ, 2);
                        Log.i(TAG, "绘制up点");
                        saveData(gCurBookID, gCurPageID, pointX, pointY, pointZ, 2, gWidth, -1, dot.Counter, dot.angle);
                    }
                    // Zeroed after the stroke ends; the next dot computes them afresh.
                    pointX = 0;
                    pointY = 0;
                }
            }
        }
    }

    private void ProcessDots(Dot dot) {
        // While a replay runs, every live dot, from the pen or from JSON, is discarded rather than
        // queued.
        if (bIsReply) {
            return;
        }
        ProcessEachDot(dot);
    }


    private void SetBackgroundImage(int gCurBookID, int gCurPageID) {
        // Only book 0 gets a background image: even pages use ai_2 and odd pages ai_1. The reset
        // after it rebuilds the board from the page's own image; other books keep the last one.
        if (gCurBookID == 0) {
            if (gCurPageID % 2 == 0) {
                mPenView.replaceBackgroundImage(R.drawable.ai_2, 900);
            } else {
                mPenView.replaceBackgroundImage(R.drawable.ai_1, 900);
            }
        }
        mPenView.reset();

    }


    public void DrawExistingStroke(int BookID, int PageID) {
        // Runs on the UI thread without delays.
        currentBookDots = dotsOfBook(BookID);
        if (currentBookDots.isEmpty()) {
            return;
        }
        // Same per-dot colour, width and type handling as ReplayCurrentPage, but with no bIsReply
        // check, so every stored dot of the page is drawn.
        for (int key : currentBookDots.keySet()) {
            if (key == PageID) {
                for (Dots dots : currentBookDots.get(key)) {
                    SetPenColor(dots.ncolor);
                    mPenView.setPenWidth(dots.penWidth);
                    mPenView.setNoteParameter(dots.bookID, dots.pageID);
                    if (dots.ntype == 0)
                        mPenView.processDot(dots.pointX, dots.pointY, dots.force, 0);
                    else if (dots.ntype == 1)
                        mPenView.processDot(dots.pointX, dots.pointY, dots.force, 1);
                    else if (dots.ntype == 2)
                        mPenView.processDot(dots.pointX, dots.pointY, dots.force, 2);
                }
            }
        }
    }



    public List<Dots> getRecognitionData(int BookID, int PageID) {
        List<Dots> dotsList = new ArrayList<>();
        // With no dot seen yet, the book is -1, which gets the empty dotsOfOtherBooks, and an empty
        // list is returned.
        currentBookDots = dotsOfBook(BookID);

        // The returned list is new, but it holds the stored Dots objects themselves, so changes to
        // them show in later replays.
        for (int key : currentBookDots.keySet()) {
            Log.i(TAG, "=========pageID=======" + PageID + "=====Key=====" + key);
            if (key == PageID) {
                for (Dots dots : currentBookDots.get(key)) {
                    dotsList.add(dots);
                }
            }
        }
        Log.i(TAG, "getRecognitionData: dotsList= " + dotsList.size());
        return dotsList;
    }

    private Gson gson = new Gson();

    /****************************************************************************************/
    //eventBus接收数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(Events.ReceiveMessage msg) {
        // Runs on the main thread by its Subscribe mode, so parsing and the dots it posts run
        // there too.
        Log.i(TAG, "onMessage: " + msg.msg);
        parseJsonMessage(msg.msg);
    }

    private void parseJsonMessage(String pointsString) {//解析json数据
        Log.e(TAG, "pointsList string  :" + pointsString);
        // Gson fills PointBean from the JSON text: one page header with owner, section, book and
        // page as strings, and a list of points.
        PointBean pointBean = gson.fromJson(pointsString, PointBean.class);

        ArrayList<PointBean.DataBean.PointsListBean> pointsList = pointBean.getData().getPointsList();

        Log.e(TAG, "pointsList pointsList  :" + pointsList.toString());
        // With more than three points, the last two are given the third-last point's coordinates.
        // With five points, index 2 is read and indices 3 and 4 take its x, y, fx and fy, keeping
        // their own force and type. Lists of three or fewer are left as sent.
        if (pointsList != null && pointsList.size() > 3) {
            for (int i = 0; i < pointsList.size(); i++) {
                if (i == pointsList.size() - 3) {
                    x = pointsList.get(i).getX();
                    y = pointsList.get(i).getY();
                    fx = pointsList.get(i).getFx();
                    fy = pointsList.get(i).getFy();
                    Log.i(TAG, "pointsList1 x : " + x+ ",y :" + y+ ","+"fx:" + fx + ",fy :" + fy+",i :"+i);
                }
                if (i == pointsList.size() - 2 || i == pointsList.size() - 1) {
                    pointsList.get(i).setX(x);
                    pointsList.get(i).setY(y);
                    pointsList.get(i).setFx(fx);
                    pointsList.get(i).setFy(fy);

                    Log.i(TAG, "pointsList2 x : " + pointsList.get(i).getX() + ",y :" + pointsList.get(i).getY() + "," + "fx:" + pointsList.get(i).getFx() + ",fy :" + pointsList.get(i).getFy()+",i :"+i);
                }
            }
        }
        for (int i = 0; i < pointsList.size(); i++) {
            PointBean.DataBean.PointsListBean mPointsListBean = pointsList.get(i);
            Dot dot = new Dot();
            // Each point becomes a Dot with the header's IDs parsed from strings; a non-numeric ID
            // throws NumberFormatException and stops the rest of the message.
            dot.OwnerID = Integer.parseInt(pointBean.data.ownerId);
            dot.SectionID = Integer.parseInt(pointBean.data.sectionId);
            dot.BookID = Integer.parseInt(pointBean.data.bookId);
            dot.PageID = Integer.parseInt(pointBean.data.page);

            dot.x = mPointsListBean.getX();
            dot.fx = mPointsListBean.getFx();
            dot.y = mPointsListBean.getY();
            dot.fy = mPointsListBean.getFy();
            dot.force = mPointsListBean.getF();
            // A dot type other than 0, 1 or 2 leaves type unset by this code.
            if (mPointsListBean.getDotType() == 0) {
                dot.type = Dot.DotType.PEN_DOWN;
            } else if (mPointsListBean.getDotType() == 1) {
                dot.type = Dot.DotType.PEN_MOVE;
            } else if (mPointsListBean.getDotType() == 2) {
                dot.type = Dot.DotType.PEN_UP;
            }
            // runOnUiThread runs the action at once when already on the UI thread, so each dot is
            // processed in list order before the next is built.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProcessDots(dot);
                }
            });
        }
    }

    private void showCountDialog() {
        // Replaces any earlier dialog reference with a new dialog and shows it.
        if (dialog != null) {
            dialog = null;
        }
        dialog = new CountDialog(OidActivity.this);
        dialog.show();
    }

    /**
     * Filled by saveEnglishBmpDot from out-of-range dots and emptied by the clear item; the
     * getters return these live lists.
     */
    private List<Dot> leftBoxDots = new ArrayList<>();
    private List<Dot> rightBoxDots = new ArrayList<>();

    public List getLeftBoxDots() {
        return leftBoxDots;
    }

    public List getRightBoxDots() {
        return rightBoxDots;
    }

    /**
     * 英文笔的坐标筛选，按图片中的固定框范围保存相应的坐标
     *
     * @param dot
     */
    private void saveEnglishBmpDot(Dot dot) {
        // Only dots that failed the range check in ProcessEachDot arrive here, and both boxes lie
        // with y strictly between 193 and 207, past the 186 limit. A dot at x 40, y 200 goes to
        // leftBoxDots, one at x 110, y 200 to rightBoxDots, and others are dropped.
        if (dot.x > 36 && dot.x < 52 && dot.y > 193 && dot.y < 207) {
            leftBoxDots.add(dot);
        } else if (dot.x > 105 && dot.x < 120 && dot.y > 193 && dot.y < 207) {
            rightBoxDots.add(dot);
        }
    }
}
