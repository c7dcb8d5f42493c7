/*
 * Click listener that reports a double click when two clicks on a view arrive within a time span,
 * 200 ms unless the constructor gives another. onClick measures time with
 * SystemClock.elapsedRealtime and calls only the no-argument onDoubleClick. The two view-taking
 * abstract methods are left for subclasses to implement and call.
 */
package com.sylavia.smarthome;

import android.os.SystemClock;
import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

	private final static long DEFAULT_QUALIFICATION_SPAN = 200;
	private long doubleClickQualificationSpanInMillis;
	private long timestampLastClick;

	public DoubleClickListener(long doubleClickQualificationSpanInMillis) {
		this.doubleClickQualificationSpanInMillis =
				doubleClickQualificationSpanInMillis;
		timestampLastClick = 0;
	}

	public DoubleClickListener() {
		doubleClickQualificationSpanInMillis = DEFAULT_QUALIFICATION_SPAN;
		timestampLastClick = 0;
	}

	public abstract void onDoubleClick();
	public abstract void onSingleClick(View v);
	public abstract void onDoubleClick(View v);

	@Override
	public void onClick(View v) {
		// Clicks at 1000 ms and 1150 ms differ by 150, which is under 200, so the second fires
		// onDoubleClick. The timestamp is updated on every click, so three quick clicks fire it
		// twice.
		if ((SystemClock.elapsedRealtime()-timestampLastClick)<doubleClickQualificationSpanInMillis) {
			onDoubleClick();
		}
		timestampLastClick = SystemClock.elapsedRealtime();

	}
}
