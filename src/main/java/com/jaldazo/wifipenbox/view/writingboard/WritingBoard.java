/*
 * Custom Android view that draws pen strokes onto a scaled copy of a paper background bitmap and
 * keeps the board at the paper's aspect ratio. Pen dots arrive through processDot with a type code
 * and are routed to onDown, onMove and onUp, which build a smoothed Path and feed points to
 * DrawingStrokes. DrawingStrokes draws on the canvas and bitmap it receives in onSizeChanged, and
 * onDraw only copies that bitmap to the screen and adds a page number. A two-finger touch pans the
 * steps held by WritingState, scaling them by the factor the ScaleGestureDetector last reported,
 * then repaints the backing bitmap. The canvas and bgWrite exist only after onSizeChanged has run.
 */
package com.jaldazo.wifipenbox.view.writingboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.jaldazo.wifipenbox.R;
import com.jaldazo.wifipenbox.util.DotUtils;

public class WritingBoard extends View{
    private static final String TAG="WritingBoard";
    private DrawingStrokes drawingStrokes;
    private WritingState writingState;
    private Paint bitmapPaint;
    private Paint paint;
    private Path path;
    private Paint mTextPaint;
    private WritingStep curStep;
    private Bitmap bgWrite;
    private Bitmap bitmap;
    private int BG_WIDTH;
    private int BG_HEIGHT;
    /**
     * Stays -1 only until setBgBitmap runs in the constructor, so onMeasure always sees the real
     * paper size.
     */
    private double PAPER_WIDTH = -1;
    private double PAPER_HEIGHT = -1;
    private int imageDpi;
    private int mBgResourceId;
    private Canvas canvas;
    private ScaleGestureDetector detector;
    // 缩放因子
    private float curScaleFactor = 1;
    private float startX;
    private float startY;
    private float startTouchX;
    private float startTouchY;
    /**
     * True while a second pointer is down; only then do move events pan the strokes.
     */
    private boolean isRoam = false;
    private int mBookId;
    private int mPageId;

    public WritingBoard(Context context){
        this(context, null);
    }
    public WritingBoard(Context context,AttributeSet attrs){
        this(context, attrs, 0);
    }

    public WritingBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute index 1 is the image dpi (default 300) and index 0 is the background resource
        // (default bg_block).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WritingBoard);
        imageDpi = typedArray.getInt(1, 300);
        mBgResourceId = typedArray.getResourceId(0, R.drawable.bg_block);
        // Runs before init so PAPER_WIDTH and PAPER_HEIGHT are set before any measure pass.
        setBgBitmap(mBgResourceId,imageDpi);
        init(context);
    }

    private void init(Context context){
        // DrawingStrokes must exist before update(), which hands it the paint and maximum width.
        drawingStrokes = new DrawingStrokes(this);
        writingState = WritingState.getInstance();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        initTextPaint();
        update();
        detector = new ScaleGestureDetector(context, new ScaleListener());
    }
    private void initTextPaint(){
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(35.0F);
        mTextPaint.setColor(Color.parseColor("#8ca2d1"));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int calH = getBoardHeight(measureWidth);
        if(calH > measureHeight){
            int calW = getBoardWidth(measureHeight);
            setMeasuredDimension(calW, measureHeight);
        }else{
            setMeasuredDimension(measureWidth, calH);
        }
    }

    private int getBoardHeight(int w){
        return (int)((float) w / PAPER_WIDTH * PAPER_HEIGHT);
    }
    private int getBoardWidth(int h){
        return (int)((float) h / PAPER_HEIGHT * PAPER_WIDTH);
    }

    private void setBgBitmap(int resId, int dpi){
        // A mutable ARGB_4444 copy is kept as the source for every scaled background.
        bitmap = BitmapFactory.decodeResource(getResources(), resId).copy(Bitmap.Config.ARGB_4444,true);
        // Paper width and height come from the bitmap and dpi through DotUtils.
        Double[] sizes = DotUtils.calculateBookSize(bitmap, dpi);
        PAPER_WIDTH = sizes[0];
        PAPER_HEIGHT = sizes[1];
    }

    /**
     * Builds a new round-capped paint from the pen colour and size in WritingState and passes it
     * to DrawingStrokes.
     */
    public void update(){
        paint = new Paint();
        //设置颜色
        paint.setColor(writingState.getPenColor());
        paint.setAntiAlias(true);
        paint.setDither(true);
        //设置画笔转弯的形状
        paint.setStrokeJoin(Paint.Join.ROUND);
        //设置画笔笔刷的形状
        paint.setStrokeCap(Paint.Cap.ROUND);
        //设置笔宽
        paint.setStrokeWidth(writingState.getPenSize());
        paint.setStyle(Paint.Style.FILL);
        drawingStrokes.updatePaint(paint);
        drawingStrokes.setMaxWidth(writingState.getPenSize());
    }

    /**
     * Type 0 starts a stroke, 1 extends it and 2 ends it with force 0. Any other type draws
     * nothing but still invalidates the board area.
     */
    public void processDot(float pointX, float pointY, int deltaForce, int type) {
        Log.i(TAG, "pointX: "+pointX+"pointY:"+pointY+"force:"+deltaForce+"dotType:"+type);
        switch (type) {
            case 0: //down
                onDown(pointX, pointY, deltaForce);
                break;
            case 1://move
                onMove(pointX,pointY,deltaForce);
                break;
            case 2://up
                onUp(pointX, pointY, 0);
                break;
        }
        invalidate(0, 0, BG_WIDTH, BG_HEIGHT);
    }

    /**
     * startX and startY keep the previous point, which onMove uses as the curve control point.
     */
    public void onDown(float pointX,float pointY,int force){
        path = new Path();
        path.moveTo(pointX, pointY);
        drawingStrokes.moveTo(pointX, pointY, force);
        curStep = new WritingStep(path,paint);
        startX = pointX;
        startY = pointY;
    }

    public void onMove(float pointX,float pointY,int force){
        if (path != null ) {
            // 消除边锯齿
            path.quadTo(startX, startY, (pointX + startX)/2, (pointY + startY)/2);
            // Distance from the last point DrawingStrokes holds; points within 0.1 of it are not
            // passed on.
            double distance = Math.sqrt((pointX - drawingStrokes.pointList.get(drawingStrokes.pointList.size() - 1).getX())
                    * (pointX - drawingStrokes.pointList.get(drawingStrokes.pointList.size() - 1).getX())
                    + (pointY - drawingStrokes.pointList.get(drawingStrokes.pointList.size() - 1).getY())
                    * (pointY - drawingStrokes.pointList.get(drawingStrokes.pointList.size() - 1).getY()));
            if (drawingStrokes.pointList.size() > 0 && distance > 0.1) {
                drawingStrokes.lineTo(pointX, pointY, force, false);
            }
        }
        // Updated even without an open path, so the next stroke's curve starts from the latest
        // dot.
        startX = pointX;
        startY = pointY;
    }

    public void onUp(float pointX,float pointY,int force){
        // A null path means no stroke is open, so an up without a down is ignored; clearing it
        // stops later moves from extending the stroke.
        if(path != null){
            drawingStrokes.lineTo(pointX, pointY, force, true);
            path = null;
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These sizes bound the invalidate regions and place the page number.
        BG_WIDTH  = w;
        BG_HEIGHT = h;
        // Each size change replaces the drawing surface with a freshly scaled background.
        bgWrite = Bitmap.createScaledBitmap(bitmap, w, h, true);
        initCanvas(bgWrite);
        drawingStrokes.setSize(paint, canvas, bgWrite);
    }

    /**
     * One Canvas is reused and rebound to the new bitmap, with anti-aliasing and bitmap filtering
     * turned on.
     */
    private void initCanvas(Bitmap bgWrite) {
        if( canvas == null){
            canvas = new Canvas();
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.setBitmap(bgWrite);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bgWrite, 0, 0, bitmapPaint);
        drawPageNum(canvas);
    }

    public double getPAPER_WIDTH() {
        return PAPER_WIDTH;
    }

    public double getPAPER_HEIGHT() {
        return PAPER_HEIGHT;
    }

    /**
     * The CLEAR paint hits the bitmap the canvas still holds, and only then is the canvas rebound
     * to the fresh background copy. Before the first size change it only invalidates.
     */
    public void reset() {
        if(BG_WIDTH!=0 && BG_HEIGHT!=0){ //View must be measured
            bgWrite = Bitmap.createScaledBitmap(bitmap, BG_WIDTH, BG_HEIGHT, true);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            initCanvas(bgWrite);
        }
        invalidate();
    }

    /**
     * Changes the current paint object in place instead of building a new one as update() does.
     */
    public void setPenWidth(float f){
        writingState.setPenSize(f);
        paint.setStrokeWidth(writingState.getPenSize());
        drawingStrokes.updatePaint(paint);
        drawingStrokes.setMaxWidth(writingState.getPenSize());
    }
    public void setPenColor(int colorId){
        writingState.setPenColor(colorId);
        paint.setColor(writingState.getPenColor());
        drawingStrokes.updatePaint(paint);
    }
    public int getBG_WIDTH() {
        return BG_WIDTH;
    }

    public int getBG_HEIGHT() {
        return BG_HEIGHT;
    }

    public void setNoteParameter(int bookId, int pageId){
        this.mBookId = bookId;
        this.mPageId = pageId;
    }

    /**
     * requestLayout makes onMeasure refit the board to the new paper ratio.
     */
    public void replaceBackgroundImage(int bgResource,int dpi){
        this.imageDpi = dpi;
        setBgBitmap(bgResource,dpi);
        requestLayout();
    }
    /**
     * Book 100 shows mPageId+1 and other books show mPageId, padded to two digits. Parity comes
     * from mPageId: book 100 with page 4 draws "05" at 92% of the width.
     */
    private void drawPageNum(Canvas canvas){
        int pageNum = 0;
        if(mBookId == 100){
            pageNum = mPageId+1;
        }else{
            pageNum = mPageId;
        }
        if(mPageId % 2 == 0){
            //偶数页，右对齐
            canvas.drawText(String.format("%02d",pageNum), BG_WIDTH *0.92f, BG_HEIGHT *0.96f, mTextPaint);
        }else{
            //奇数页，左对齐
            canvas.drawText(String.format("%02d",pageNum), BG_WIDTH *0.08f, BG_HEIGHT *0.96f, mTextPaint);
        }

    }
    //区分平移动作，缩放
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event first, so curScaleFactor is current before transformCanvas
        // reads it.
        detector.onTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            // Offsets are measured from the last touch point and that point is reset on each move,
            // so each pan step is incremental.
            case MotionEvent.ACTION_MOVE:
                if (isRoam) {
                    transformCanvas(x-startTouchX, y-startTouchY);
                }
                startTouchX = x;
                startTouchY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches move events from no-op to panning.
                if (ev.getPointerCount() > 1) {
                    // 多点动作
                    isRoam = true;
                }
                startTouchX = x;
                startTouchY = y;
                break;
            // Lifting any extra pointer ends panning.
            case MotionEvent.ACTION_POINTER_UP:
                if (isRoam) {
                    isRoam = false;
                }
                startTouchX = x;
                startTouchY = y;
                break;
            default:
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * Each step is translated by the pan offset and then scaled about the detector's focus point,
     * so repeated moves compound both.
     */
    private void transformCanvas(float offsetX, float offsetY) {
        //复制矩阵然后变换
        for(WritingStep step : writingState.getSteps()){
            Matrix matrix = new Matrix();
            matrix.postTranslate(offsetX, offsetY);
            // 根据缩放因子重新缩放
            matrix.postScale(curScaleFactor, curScaleFactor, detector.getFocusX(), detector.getFocusY());
            step.getPath().transform(matrix);
            step.updatePoints();
        }
        for(BitmapStep step : writingState.getBitmapSteps()) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(offsetX, offsetY);
            // 根据缩放因子重新缩放
            matrix.postScale(curScaleFactor, curScaleFactor, detector.getFocusX(), detector.getFocusY());
            // A BitmapStep's own matrix gets the same translate and scale as its path.
            step.getMatrix().postTranslate(offsetX, offsetY);
            step.getMatrix().postScale(curScaleFactor, curScaleFactor, detector.getFocusX(), detector.getFocusY());
            step.getPath().transform(matrix);
        }
        // clearCanvas wipes the backing bitmap back to the plain paper. repaintAll then redraws
        // only the WritingStep paths.
        clearCanvas();
        repaintAll();
    }

    private void clearCanvas() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        // The unscaled source bitmap is stretched into the full board rectangle.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, BG_WIDTH, BG_HEIGHT), bitmapPaint);
    }
    private void repaintAll() {
        Log.d("现存的笔迹数量", writingState.getSteps().size() + "");
        for(WritingStep step :writingState.getSteps()){
            canvas.drawPath(step.getPath(), step.getPaint());
        }
        // Only the board rectangle is invalidated, so onDraw shows the repainted bitmap.
        invalidate(0, 0, BG_WIDTH, BG_HEIGHT);
    }


    public void setPenMode(int mode){
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // 太灵敏调整一下
            curScaleFactor = detector.getScaleFactor();
            // A span change under 5 pixels counts as no zoom. Example: spans 300 and 303 give a
            // factor of 1.
            if (Math.abs(detector.getPreviousSpan() - detector.getCurrentSpan()) < 5) {
                curScaleFactor = 1;
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on reporting onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }
}
