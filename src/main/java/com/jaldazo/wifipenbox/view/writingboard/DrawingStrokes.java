package com.jaldazo.wifipenbox.view.writingboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a stroke onto the board's bitmap, each segment as wide as the pen's force calls for: a
 * force of 500 gives the pen size, none gives half of it, 1000 and more one and a half times.
 */
public class DrawingStrokes {
    public final List<TimePoint> pointList = new ArrayList<>();
    private final View board;
    private Paint paint = new Paint();
    private Canvas canvas;
    private float maxWidth = 1;

    public static class TimePoint {
        private final float x;
        private final float y;
        private final int force;

        TimePoint(float x, float y, int force) {
            this.x = x;
            this.y = y;
            this.force = force;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    public DrawingStrokes(View board) {
        this.board = board;
    }

    public void updatePaint(Paint paint) {
        this.paint = new Paint(paint);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setSize(Paint paint, Canvas canvas, Bitmap bitmap) {
        updatePaint(paint);
        this.canvas = canvas;
    }

    public void moveTo(float x, float y, int force) {
        pointList.clear();
        pointList.add(new TimePoint(x, y, force));
    }

    /** Draws the segment from the last point; the pen-up point ends the stroke there. */
    public void lineTo(float x, float y, int force, boolean isUp) {
        if (pointList.isEmpty()) return;
        TimePoint last = pointList.get(pointList.size() - 1);
        TimePoint point = new TimePoint(x, y, isUp ? last.force : force);
        pointList.add(point);
        if (canvas == null) return;
        paint.setStrokeWidth(maxWidth * (0.5f + Math.min(point.force, 1000) / 1000f));
        canvas.drawLine(last.x, last.y, point.x, point.y, paint);
        board.postInvalidate();
    }
}
