package com.jaldazo.wifipenbox.view.writingboard;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A written path with the paint it is drawn with.
 */
public class WritingStep {
    private final Path path;
    private final Paint paint;
    private final RectF bounds = new RectF();

    public WritingStep(Path path, Paint paint) {
        this.path = path;
        this.paint = new Paint(paint);
        updatePoints();
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }

    /** Takes the path's extent again after the path was moved or scaled. */
    public void updatePoints() {
        path.computeBounds(bounds, true);
    }

    public RectF getBounds() {
        return bounds;
    }
}
