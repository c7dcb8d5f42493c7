/*
 * RecyclerView scroll listener whose scroll-state callback does nothing.
 */
package com.sylavia.smarthome;

import androidx.recyclerview.widget.RecyclerView;

class MyOnScrollListener extends RecyclerView.OnScrollListener
{
	@Override
	public void onScrollStateChanged(RecyclerView rv, int state)
	{
	}
}
