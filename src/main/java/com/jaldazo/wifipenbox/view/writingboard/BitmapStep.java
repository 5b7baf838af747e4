package com.jaldazo.wifipenbox.view.writingboard;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * An image placed on the board: the matrix that places it and the outline it covers.
 */
public class BitmapStep {
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();

    public Matrix getMatrix() {
        return matrix;
    }

    public Path getPath() {
        return path;
    }
}
