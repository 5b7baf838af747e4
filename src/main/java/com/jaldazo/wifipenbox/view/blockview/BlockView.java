/*
 * Renders pen strokes onto an off-screen bitmap that matches the view's size, then copies that
 * bitmap to the screen in onDraw. The region bounds come from XML attributes or initLocation, and
 * each span is multiplied by 1.524 to get the page size. processDot filters each incoming dot and
 * maps its coordinates to view pixels through DotUtils. It then dispatches on dot type to onDown,
 * onMove or onUp, which draw line segments on the shared backing canvas. onSizeChanged must run
 * before any dot is drawn, because it creates the bitmap and binds the canvas to it.
 */
package com.jaldazo.wifipenbox.view.blockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.bean.PointBean;
import com.jaldazo.wifipenbox.filter.Check2;
import com.jaldazo.wifipenbox.util.DotUtils;

/**
 * 自定义方块,可划分
 */
public class BlockView extends View {
    private static final String TAG = "BlockView";
    /**
     * Path built up by drawQuadTo: it is reset at phase 0, extended with quadratic segments
     * afterwards, and redrawn in full on every call.
     */
    Path mDrawPath = new Path();
    /**
     * 默认 view 大小
     */
    private int DEFAULT_VIEW_WIDTH; // 默认宽度
    private int DEFAULT_VIEW_HEIGHT;// 默认高度
    /**
     * 设定规范尺寸 间的分隔线
     */
    private int mStartXLocation;
    /**
     * Region bounds in pen coordinates, defaulting to 0. processDot subtracts the start values
     * from each dot before mapping it.
     */
    private int mStartYLocation;
    private int mEndXLocation;
    private int mEndYLocation;
    /**
     * Page size is the span times 1.524; for example, start 0 and end 100 give 152.4. It is passed
     * to DotUtils.getPoint with the view size.
     */
    private Double PAGE_WIDTH;
    private Double PAGE_HEIGHT;
    /**
     * 真实背景尺寸大小
     */
    private int BG_WIDTH;
    /**
     * Backing bitmap size, set in onSizeChanged and 0 until then; it is used for coordinate
     * mapping and for the invalidate area.
     */
    private int BG_HEIGHT;
    /**
     * Previous stroke point that the next segment is drawn from; onUp resets it to the origin.
     */
    private float startX;
    private float startY;


    private Check2 check2 = new Check2();
    /**
     * Largest per-axis gap from lastDot plus DOTLIMITS, as computed by filterDot.
     */
    private int lastDistance;
    /**
     * Reference dot for the jump filter. It is replaced on a down dot and on each accepted move,
     * but not on an up dot.
     */
    private PointBean.DataBean.PointsListBean lastDot = new PointBean.DataBean.PointsListBean();
    /**
     * Gap for up dots, computed the same way as lastDistance.
     */
    private double distance = 1;

    //每次调用view会先调用构造方法,然后动态调用onMeasure方法设置view的大小
    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlockView);
        mStartXLocation = a.getInt(R.styleable.BlockView_startXLocation, 0);
        mStartYLocation = a.getInt(R.styleable.BlockView_startYLocation, 0);
        mEndXLocation = a.getInt(R.styleable.BlockView_endXLocation, 0);
        mEndYLocation = a.getInt(R.styleable.BlockView_endYLocation, 0);
        int resourceId = a.getResourceId(R.styleable.BlockView_blockSrc, R.drawable.bg_block);
        a.recycle();
        bmp = BitmapFactory.decodeResource(getResources(), resourceId);
        // create a mutable mBitmap
        Bitmap mutableBitmap = bmp.copy(Bitmap.Config.ARGB_4444, true);
        bmp = mutableBitmap;
        // init runs after the attributes are read because the page size depends on the bounds.
        init(context);
    }

    /**
     * 初始化默认尺寸与页面尺寸
     */
    private void init(Context context) {
        // 47dp rounded to pixels; at density 2 that is 47*2+0.5 = 94.5, which truncates to 94.
        DEFAULT_VIEW_WIDTH = dip2px(context, 47f);
        DEFAULT_VIEW_HEIGHT = dip2px(context, 47f);
        //标尺页面的长宽换算
        PAGE_WIDTH = (mEndXLocation - mStartXLocation) * 1.524;
        PAGE_HEIGHT = (mEndYLocation - mStartYLocation) * 1.524;
        update();
    }

    /**
     * Recomputes only the bounds and page size. Dots that are already drawn stay where they are,
     * and later dots use the new mapping.
     */
    public void initLocation(int mStartXLocation, int mStartYLocation, int mEndXLocation, int mEndYLocation) {
        this.mStartXLocation = mStartXLocation;
        this.mStartYLocation = mStartYLocation;
        this.mEndXLocation = mEndXLocation;
        this.mEndYLocation = mEndYLocation;
        PAGE_WIDTH = (mEndXLocation - mStartXLocation) * 1.524;
        PAGE_HEIGHT = (mEndYLocation - mStartYLocation) * 1.524;
    }

    private Paint paint;

    /**
     * Builds a new Paint, so any color or width set through setPenColor or setPenWidth reverts to
     * black and 5.
     */
    public void update() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
    }


    private Bitmap bmp;


    /**
     * 测量宽高
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = measureDimension(DEFAULT_VIEW_WIDTH, widthMeasureSpec);
        int measureHeight = measureDimension(DEFAULT_VIEW_HEIGHT, heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize allocates a new blank bitmap, so strokes drawn earlier are no longer shown.
        BG_WIDTH = w;
        BG_HEIGHT = h;
        bgWrite = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        // The existing Canvas is reused and rebound to the new bitmap.
        initCanvas(bgWrite);
    }

    /**
     * 绘制书写内容
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制画布内书写的内容
        canvas.drawBitmap(bgWrite, 0, 0, null);

    }

    /**
     * 被写内容
     */
    private Bitmap bgWrite;
    private Canvas canvas;

    /**
     * The draw filter adds anti-aliasing and bitmap filtering to everything drawn through this
     * canvas.
     */
    private void initCanvas(Bitmap mEditingBitmap) {
        if (canvas == null) {
            canvas = new Canvas();
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        canvas.setBitmap(mEditingBitmap);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param defaultSize 此view默认提供的大小.
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        // EXACTLY takes the spec size, and AT_MOST clamps the default; for example, a default of
        // 94 under AT_MOST 60 gives 60.
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {//match_parent , accurate
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {//wrap_content
            result = Math.min(result, specSize);
        } else {//unspecified  一般不会出现这种情况吧
            result = defaultSize;
        }
        return result;
    }

    /**
     * dp转像素
     *
     * @param context
     * @param dpValue
     * @return
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 绘制笔画相关

    /**
     * 设置笔触粗细
     *
     * @param width
     */
    public void setPenWidth(float width) {
        paint.setStrokeWidth(width);
    }

    /**
     * 设置笔触颜色
     *
     * @param color
     */
    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /**
     * Clears the bitmap to transparent but does not invalidate, so the old strokes stay on screen
     * until the next redraw.
     */
    public void clearCanvas() {
        // 清除画布
        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(clearPaint);
    }


    /**
     * 处理传回来的笔点的数据
     */
    public void processDot(PointBean.DataBean.PointsListBean data) {
        Log.i(TAG, "processDot: " + data.toString());
        //过滤异常点
        if (!filterDot(data)) return;

        // DotUtils combines each axis's whole and fractional fields into one coordinate.
        float x = DotUtils.joiningTogether(data.getX(), data.getFx());
        float y = DotUtils.joiningTogether(data.getY(), data.getFy());
        //将笔点坐标换算为视图坐标
        float curX = DotUtils.getPoint(x - mStartXLocation, BG_WIDTH, PAGE_WIDTH, 1.524);
        float curY = DotUtils.getPoint(y - mStartYLocation, BG_HEIGHT, PAGE_HEIGHT, 1.524);
        int i = data.getDotType();
        // Dot types other than 0, 1 and 2 draw nothing but still trigger the invalidate below.
        switch (i) {
            case 0:
                onDown(curX, curY);
                break;
            case 1:
                onMove(curX, curY);
                break;
            case 2:
                onUp(curX, curY);
                break;
        }
        // Redraws the whole bitmap area, because a segment can land anywhere in it.
        invalidate(0, 0, BG_WIDTH, BG_HEIGHT);

    }

    /**
     * A down dot is always accepted and becomes the reference. A move or up dot passes only if its
     * larger axis gap plus 1 is at most 3, so a gap of up to 2. For example, x going from 10 to 13
     * gives 3+1 = 4, and the dot is rejected. A rejected move leaves lastDot unchanged, so the
     * next move is compared against the older dot. Any other type returns false.
     */
    private boolean filterDot(PointBean.DataBean.PointsListBean data) {
        if (data.getDotType() == 0 || data.getDotType() == 1) {
            //进来了就先赋值
            if (data.getDotType() == 0) {
                lastDot = data;
                lastDistance = 1;
                return true;
            }
            if (data.getDotType() == 1) {
                lastDistance = Math.max(Math.abs((data.getX() + data.getFx() / 100) - (lastDot.getX() + lastDot.getFx() / 100)), Math.abs((data.getY() + data.getFy() / 100) - (lastDot.getY() + lastDot.getFy() / 100))) + DOTLIMITS;
                if (lastDistance > 3) return false;
                lastDot = data;
                return true;
            }
        } else if (data.getDotType() == 2) {
            // An up dot is checked against lastDot, but it is not stored.
            distance = Math.max(Math.abs((data.getX() + data.getFx() / 100) - (lastDot.getX() + lastDot.getFx() / 100)), Math.abs((data.getY() + data.getFy() / 100) - (lastDot.getY() + lastDot.getFy() / 100))) + DOTLIMITS;
            if (distance > 3) return false;
            return true;
        }
        return false;
    }

    /**
     * 将点分为抬笔, 落笔, 书写, 等三种状况
     * 0.落笔 1.书写 2.抬笔
     *
     * @param curX
     * @param curY
     */
    public void onDown(float curX, float curY) {
        Log.i(TAG, "onDown: ");
        // A down dot only sets the starting point; nothing is drawn until a move or up dot
        // arrives.
        startX = curX;
        startY = curY;
    }

    /**
     * 两点距离计算时附加的偏移量
     */
    private static final int DOTLIMITS = 1;

    public void onMove(float curX, float curY) {
        Log.i(TAG, "onMove: ");
        // Draws a segment from the previous point, then makes the current point the new start.
        canvas.drawLine(startX, startY, curX, curY, paint);
        startX = curX;
        startY = curY;
    }

    public void onUp(float curX, float curY) {
        Log.i(TAG, "onUp: ");
        // The up dot closes the stroke with a final segment to its own position.
        canvas.drawLine(startX, startY, curX, curY, paint);
        startX = 0;
        startY = 0;
    }

    /**
     * 曲线绘制,保证笔点是平滑的,(小范围内的绘制)
     * 先要将下一曲线  平移到当前落笔位点,这样好平滑的连接
     *
     * @param phase
     * @param curX
     * @param curY
     */
    private void drawQuadTo(int phase, float curX, float curY) {
        // Phase 1 and later use the current point as the control point and the midpoint as the
        // endpoint. For example, start (0,0) and current (10,4) curve to end at (5,2).
        switch (phase) {
            case 0:
                mDrawPath.reset();
                mDrawPath.moveTo(curX, curY);
                startX = curX;
                startY = curY;
                break;
            case 1://曲线绘制
                //终点
                final float endPointX = (curX + startX) / 2;
                final float endPointY = (curY + startY) / 2;
                mDrawPath.quadTo(curX, curY, endPointX, endPointY);
                startX = curX;
                startY = curY;
                break;
            default://即为2
                //终点
                final float endPointXL = (curX + startX) / 2;
                final float endPointYL = (curY + startY) / 2;
                mDrawPath.quadTo(curX, curY, endPointXL, endPointYL);
                startX = startY = 0;
                break;
        }
        canvas.drawPath(mDrawPath, paint);
    }
}
