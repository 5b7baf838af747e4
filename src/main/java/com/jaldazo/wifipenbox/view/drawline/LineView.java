/*
 * View that keeps a list of straight segments and redraws all of them in blue, 6 pixels wide, on
 * each draw; drawLine adds one and clearCanvas removes all of them.
 */
package com.jaldazo.wifipenbox.view.drawline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws straight lines between pairs of points, until cleared.
 */
public class LineView extends View {
    /**
     * Each entry holds x1, y1, x2, y2 in view pixels, in the order added.
     */
    private final List<float[]> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(6);
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        lines.add(new float[]{x1, y1, x2, y2});
        // invalidate only schedules a redraw; onDraw then paints every stored segment again, not
        // just the new one.
        invalidate();
    }

    public void clearCanvas() {
        lines.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Segments are drawn in the order added, so later ones cover earlier ones where they
        // cross.
        for (float[] line : lines) canvas.drawLine(line[0], line[1], line[2], line[3], paint);
    }
}
