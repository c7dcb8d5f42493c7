package com.sylavia.smarthome;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list whose items share the full width equally: each item gets width / item count.
 * Items whose width no longer matches (the count or the width changed) get new layout params.
 */
class SpanningLinearLayoutManager extends LinearLayoutManager {

    public SpanningLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return spanWidth(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return spanWidth(super.generateLayoutParams(lp));
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return super.checkLayoutParams(lp) && lp.width == itemWidth();
    }

    private RecyclerView.LayoutParams spanWidth(RecyclerView.LayoutParams lp) {
        lp.width = itemWidth();
        return lp;
    }

    private int itemWidth() {
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.round(space / (float) Math.max(1, getItemCount()));
    }
}
