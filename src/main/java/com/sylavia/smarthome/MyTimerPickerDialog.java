/*
 * Time picker dialog that, when built with today set, stops the chosen time from going below a
 * minimum hour and minute.
 */
package com.sylavia.smarthome;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

class MyTimerPickerDialog extends TimePickerDialog
{
	int 		_hsmin=0;
	int 		_minutmin=0;
	int			_hsmax=0;
	boolean 	_today;

	public MyTimerPickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView)
	{
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	public MyTimerPickerDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView, int hsmin, int minutmin, int hsmax, boolean today)
	{
		super(context, themeResId, listener, hourOfDay, minute, is24HourView);
		this._hsmin=hsmin;
		this._minutmin=minutmin;
		this._hsmax=hsmax;
		this._today=today;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hsactual, int minactual)
	{
		// The first constructor leaves _today false, so no limits apply. An hour at or below
		// _hsmin snaps to _hsmin, and a minute below _minutmin is raised to it; an hour above
		// _hsmax also snaps back to _hsmin.
		if(_today==Boolean.TRUE)
		{
			if (hsactual<_hsmin || hsactual==_hsmin)
			{
				view.setCurrentHour(_hsmin);
				if (minactual<_minutmin) view.setCurrentMinute(_minutmin);
			}
			else if (hsactual>_hsmax) view.setCurrentHour(_hsmin);
		}
	}
}
