/*
 * Remote control screen for one air conditioner, drawn by an AC_View whose regions are hit-tested
 * in KeyPressed. Taps change the shared Status object, and AC_Changed then sends it to the device,
 * stores it in the database, notifies the delegate and redraws. While resumed, the timer requests
 * status every second, and OnTick reloads Status from the database when a status file arrives.
 */
package com.sylavia.smarthome;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class Frag_ac extends Fragment implements Timer_delegate  {
	Main _main;
	int ID;
	int LID;

	AC_View acview;

	AC_Delegate delegate;
	AC_Class Status;

	/**
	 * When this is 1, Status came from the "STATUS" argument and OnTick will not reload it from
	 * the database; the first user change resets it to 0.
	 */
	int skipReqStatus = 0;

	public Frag_ac () {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_main = ((MainActivity)getActivity())._main;

		Bundle b = this.getArguments();
		ID = b.getInt("ID");
		LID = b.getInt("LID");

		String statusString = b.getString("STATUS", "");

		Status = new AC_Class();

		// An empty or missing "STATUS" argument means no cached state, so a status request goes to
		// the device instead.
		if (!statusString.equals("")) {
			Status = AC_Class.UnMarshal(statusString);
			skipReqStatus = 1;
		}
		else
			_main._comm.AC_ReqStatus(ID);

		View rootView = inflater.inflate(R.layout.frag_ac, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {

		_main.setTitle(_main._db.getName(ID, DataBase.TYPE_AC));
		ConstraintLayout clayout = getView().findViewById(R.id.ac_layout);
		clayout.setBackgroundColor(Color.BLACK);

		acview = getView().findViewById(R.id.ac_iv);

		acview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				float x = event.getX () / (float)view.getWidth();
				float y = event.getY () / (float)view.getHeight();

				// The click sound plays for every touch event, while only ACTION_DOWN acts as a
				// key press; returning false leaves the event unconsumed.
				view.playSoundEffect(SoundEffectConstants.CLICK);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					KeyPressed (x, y);
				}

				return false;
			}
		});

		Update();
	}


	@Override
	public void onResume() {
		super.onResume();
		_main.Timer_Add(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		_main.Timer_Remove(this);
	}


	void Update () {
		String temp = "";
		int m = Status.Mode;

		// Mode 0 means off, so the set-point text is left empty.
		if (Status.Mode!=0) temp = String.valueOf(Status.Temp) + "º";
		acview.Temp = temp;

		m = Status.Mode;
		acview.Pending = Status.Pending;

		acview.Mode = m;
		acview.Fan = Status.Fan;
		acview.Swing = Status.Paleta;

		// A room reading of zero or less is shown as "--".
		if (Status.RoomTemp>0) temp = String.valueOf(Status.RoomTemp) + "º"; else temp = "--";
		acview.rTemp = temp;
		if (Status.RoomHum>0) temp = String.valueOf(Status.RoomHum) + "%"; else temp = "--";
		acview.rHum = temp;

	}

	void AC_Changed ()
	{
		if (delegate!= null)
		{
			// With a server version above zero the delegate gets the LID, and otherwise it gets
			// the ID, with the other argument set to 0.
			if (_main._serverVersion>0)
				delegate.AC_Changed (0, LID, Status);
			else
				delegate.AC_Changed (ID, 0, Status);
		}

		_main._comm.AC_Set(ID, Status.Mode, Status.Temp, Status.Fan, Status.Paleta);


		_main._db.AC_Set(ID, Status);
		Update();

		skipReqStatus = 0;

		Main.PlayVibrate();
	}

	// x and y are relative touch positions (0..1) within the AC view
	void KeyPressed (float x, float y) {

		Log.d ("AC", "" + x + y);

		// y bands from the top: below 0.15 is power, 0.15–0.35 is the temperature display with no
		// action, 0.35–0.5 is split by x into fan (<0.35), swing (<0.65) and mode, 0.5–0.69 is up,
		// and the rest is down. For example, x=0.5, y=0.4 toggles swing.
		if (y < 0.0F)  {
			return;
		}
		if (y < 0.15F)  { // on/off
			OnOff_Click();
			return;
		}
		if (y < 0.35F)  { // temp
			return;
		}
		if (y < 0.5F)  { // modes
			if (x < 0.35F) {
				Fan_Click();
				return;
			}

			if (x < 0.65F) {
				Swing_Click();
				return;
			}

			Mode_Click();
			return;
		}
		if (y < 0.69F)  { // UP
			UP_Click();
			return;
		}
		// down
		Down_Click();
		return;
	}


	void OnOff_Click() {
		int mode = Status.Mode;
		if (mode == 0) {
			mode = 1;
			// Turning on always starts in mode 1 at 24.
			Status.Temp = 24;
		}
		else {
			mode = 0;
		}

		Status.Mode = mode;
		AC_Changed();
	}

	void UP_Click () {
		Status.Temp++;
		// The set-point is kept within 15..30.
		if (Status.Temp>30) Status.Temp = 30;
		AC_Changed();
	}

	void Down_Click () {
		Status.Temp--;
		if (Status.Temp<15) Status.Temp = 15;
		AC_Changed();
	}

	void Mode_Click () {
		Status.Mode++;
		// Modes cycle 1..4, and 0 (off) is reached only through OnOff_Click.
		if (Status.Mode>4) Status.Mode = 1;
		AC_Changed();
	}

	void Fan_Click () {
		Status.Fan++;
		if (Status.Fan>3) Status.Fan = 0;
		AC_Changed();
	}

	void Swing_Click () {
		Status.Paleta++;
		if (Status.Paleta>1) Status.Paleta = 0;
		AC_Changed();
	}


	@Override
	public void UI_100ms() {
		acview.Update();
	}



    @Override
    public void OnTick() {
    	// The flag is shared through _comm and is cleared here whether or not Status is reloaded.
    	if (_main._comm.StatusFile_received>0) {

			_main._comm.StatusFile_received = 0;

			if (skipReqStatus==0) {
				_main._db.AC_Update(ID, Status);
				Update();
			}
		}
    }


	@Override
	public void OnTick_1s() {
		_main._comm.AC_ReqStatus(ID);
	}

}
