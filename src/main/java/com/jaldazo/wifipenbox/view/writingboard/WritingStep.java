package com.jaldazo.wifipenbox.view.writingboard;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * A written path with the paint it is drawn with.
 */
public class WritingStep {
    private final Path path;
    private final Paint paint;

    public WritingStep(Path path, Paint paint) {
        this.path = path;
        this.paint = new Paint(paint);
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }

    /** The path carries the step's points itself, so a moved or scaled path needs nothing more. */
    public void updatePoints() {
    }
}
