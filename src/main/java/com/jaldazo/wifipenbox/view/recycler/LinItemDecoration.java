package com.jaldazo.wifipenbox.view.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given pixels below each row of a vertical list.
 */
public class LinItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public LinItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mSpace;
    }
}
