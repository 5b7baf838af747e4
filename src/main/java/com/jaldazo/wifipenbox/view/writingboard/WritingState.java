/*
 * One process-wide instance holds the pen colour, the pen size and the lists of written and image
 * steps. Callers get the live lists from the getters and change them directly, so every user of
 * getInstance sees the same state.
 */
package com.jaldazo.wifipenbox.view.writingboard;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen colour and size shared by the writing boards, and the steps written so far.
 */
public class WritingState {
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final WritingState INSTANCE = new WritingState();
    private final List<WritingStep> steps = new ArrayList<>();
    private final List<BitmapStep> bitmapSteps = new ArrayList<>();
    private int penColor = Color.BLACK;
    /**
     * Starts at 1 and black until a setter changes it.
     */
    private float penSize = 1;

    public static WritingState getInstance() {
        return INSTANCE;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenSize() {
        return penSize;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    /**
     * Returns the list itself, not a copy, so a step added by one caller is seen by all others.
     */
    public List<WritingStep> getSteps() {
        return steps;
    }

    public List<BitmapStep> getBitmapSteps() {
        return bitmapSteps;
    }
}
