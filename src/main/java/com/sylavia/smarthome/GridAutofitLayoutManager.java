package com.sylavia.smarthome;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical grid with a fixed number of columns. StartColumns keeps the count it was built with,
 * so screens can tell whether the manager they hold already has the wanted columns.
 */
class GridAutofitLayoutManager extends GridLayoutManager {
    int StartColumns;

    public GridAutofitLayoutManager(Context context, int columns) {
        super(context, columns);
        StartColumns = columns;
    }
}
