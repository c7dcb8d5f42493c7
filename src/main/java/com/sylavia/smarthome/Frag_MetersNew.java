/*
 * Shows the meters stored in the local database across three tabs and keeps the visible rows
 * current by polling the connection. The full list is read into _List once, and each tab selection
 * rebuilds _ListMetersTypes from it; the adapter draws that second list. Timer callbacks do the
 * rest. OnTick_1s requests meter info, and OnTick reloads the visible rows when the connection
 * flags new status data. UI_100ms applies adapter refreshes and drives the notification request
 * that a row click starts. A METER_R_NOTIF_GET reply opens the notifications screen for that
 * sensor.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Frag_MetersNew extends Fragment implements MainCell_delegate
		,Timer_delegate, Comm_delegate {

	Main _main;
	int IDSensor;

	boolean isTablet;
	/**
	 * Every meter read from the database. Rows are never drawn from it directly, only from copies
	 * of its entries.
	 */
	private List<MetersZone> _List = new ArrayList<MetersZone>();
	/**
	 * Rows for the selected tab. The adapter holds this same list, so it is cleared and refilled
	 * in place and never replaced.
	 */
	private List<MetersZone> _ListMetersTypes = new ArrayList<MetersZone>();
	TabLayout TabMeters;
	private RecyclerView RecyclerViewBar;
	private MeterListSimpleCellAdapter mAdapter;
	/**
	 * Starts at 1 so that UI_100ms forces tab 0 once, then becomes 0. It is set to -1 after a
	 * state restore so the restored tab is kept.
	 */
	int posicionar = 1;
	int posicionar2;
	/**
	 * TimeOut is the number of notification requests still to send, or -1 when idle. TimeOut2
	 * counts UI_100ms calls since the last request. Setting _ListMetersOk to 1 asks the next
	 * UI_100ms for an adapter refresh.
	 */
	int TimeOut = -1, TimeOut2, _ListMetersOk;
	int timer3s=0;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("PosTab", posicionar2);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(savedInstanceState == null ) return;
		// This runs after onViewCreated, so TabMeters exists and its listener is attached, and
		// selecting the saved tab fills the list for it.
		posicionar = -1;
		//Restore the fragment's state here
		posicionar2 = savedInstanceState.getInt("PosTab");
		TabMeters.getTabAt(posicionar2).select();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_ok, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		_main = ((MainActivity) getActivity())._main;
		return inflater.inflate(R.layout.frag_meters_new, container, false);

	}

	void lock_rotation()
	{
		_main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static boolean esTablet(Context context) {
		// Masks the size bucket out of screenLayout, so large and xlarge screens both count as
		// tablets.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >=
				Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		_main.setTitle(getString(R.string.meters));

		_List = _main._db.Meters_getList();

		isTablet = esTablet(_main._mainact);
		// Phones are held in portrait.
		if (!isTablet) {
			lock_rotation();
		}

		TabMeters = (TabLayout) getView().findViewById(R.id.Table_Meters);
		RecyclerViewBar = (RecyclerView) getView().findViewById(R.id.RecyclerBar);

		// This runs before the listener below is attached, so it loads nothing. The list is first
		// filled when UI_100ms selects tab 0, which the listener gets as a selection or a
		// reselection.
		TabMeters.getTabAt(posicionar2).select();

		LinearLayoutManager mLayoutManager =
				new LinearLayoutManager(getActivity().getApplicationContext());
		RecyclerViewBar.setLayoutManager(mLayoutManager);

		RecyclerViewBar.setItemAnimator(new DefaultItemAnimator());

		mAdapter = new MeterListSimpleCellAdapter(_main, _ListMetersTypes, this);
		RecyclerViewBar.setAdapter(mAdapter);

		_main._comm.Meters_ReqInfo();

		TabMeters.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				posicionar2 = tab.getPosition();
				load_sections(tab, _ListMetersTypes);
				_main._comm.Meters_ReqInfo();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				load_sections(tab, _ListMetersTypes);
			}

		});

	}

	void SortList(List<MetersZone> lst) {
		Collections.sort(lst, new Comparator<MetersZone>() {
			@Override
			public int compare(MetersZone object1, MetersZone object2) {
				return (object1.Name.compareToIgnoreCase(object2.Name));
			}
		});
	}

	/**
	 * Copies the entry at index into a new MetersZone and appends it only if its SensType matches
	 * the tab. Types 11 to 15 go to tab 0, types 4 and 20 go to tab 1, and any other type goes to
	 * tab 2. For example, a meter with SensType 20 appears only while tab position 1 is selected.
	 */
	void loadconsumption(List<MetersZone> lst, int index, TabLayout.Tab tab)
	{
		MetersZone mz = new MetersZone();
		mz.Name = _List.get(index).Name;
		mz.ID = _List.get(index).ID;
		mz.SensType = _List.get(index).SensType;
		mz.Icon = _List.get(index).Icon;
		mz.Min = _List.get(index).Min;
		mz.Max = _List.get(index).Max;
		mz.NotifEnb = _List.get(index).NotifEnb;
		mz.Online = _List.get(index).Online;
		switch (_List.get(index).SensType) {
			case 11: case 12: case 13: case 14: case 15: {
				if (tab.getPosition() == 0) lst.add(mz);
			}
			break;
			case 20:
			case 4: {
				if (tab.getPosition() == 1) lst.add(mz);
			}
			break;
			default:
				if (tab.getPosition() == 2) lst.add(mz);
				break;
		}
	}


	void load_sections(TabLayout.Tab tab, List<MetersZone> lst) {
		lst.clear();

		int index=0;

		for (index = 0; index < _List.size(); index++) {
			loadconsumption(lst, index, tab);
		}

		// Sorts by name, ignoring case. The flag below makes the next UI_100ms redraw the rows.
		SortList(lst);

		_ListMetersOk = 1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Timer and frame callbacks reach this fragment only between here and onStop.
		_main.Timer_Add(this);
		_main._comm.Add_Delegate(Frag_MetersNew.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		_main.Timer_Remove(this);
		_main._comm.Rem_Delegate(Frag_MetersNew.this);
	}
	
	@Override
	public void OnClickEditText(int pos) {

	}

	@Override
	public void OnTick() {

		// StatusFile_received is shared through _comm, and clearing it here consumes the update.
		// Meters_UpdateList refreshes the rows of the current tab.
		if (_main._comm.StatusFile_received > 0) {
			_main._comm.StatusFile_received = 0;
			_main._db.Meters_UpdateList(_ListMetersTypes);
			_ListMetersOk = 1;
		}
	}

	@Override
	public void OnTick_1s() {

		// timer3s climbs 1, 2, 3, 4. On the fourth call it resets and a request goes out, so info
		// is requested once every four calls.
		timer3s++;
		if (timer3s > 3) {
			timer3s = 0;
			_main._comm.Meters_ReqInfo();
		}
	}

	/**
	 * After OnClick (TimeOut 3, TimeOut2 30), requests go out on calls 1, 11 and 21. On call 21
	 * TimeOut reaches 0, and the error dialog shows on call 30 if no answer has arrived.
	 */
	@Override
	public void UI_100ms() {
		if (TimeOut >= 0)
		{
			// OnClick sets TimeOut2 to 30, so the first request is sent at once. Resetting
			// TimeOut2 to 1, followed by the increment, spaces later requests ten calls apart.
			if(TimeOut > 0 && TimeOut2 >= 11) {
				_main._comm.Meters_ReqNotifGet(IDSensor);
				TimeOut--;
				TimeOut2 = 1;
			}
			TimeOut2++;
		}
		// A reply makes FrameRx set TimeOut to -1, which skips this dialog.
		if (TimeOut == 0 && TimeOut2 >= 11) {
			DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), getString(R.string.rec_server));
			TimeOut = -1;
		}
		if (posicionar == 1) {
			TabMeters.getTabAt(0).select();
			posicionar = 0;
		}

		if (_ListMetersOk == 1) {
			mAdapter.notifyDataSetChanged();
			_ListMetersOk = 0;
		}
	}

	@Override
	public void OnClick(int pos) {
		// pos indexes the filtered tab list, not _List.
		IDSensor = _ListMetersTypes.get(pos).ID;
		TimeOut2 = 30;
		TimeOut = 3;
	}

	@Override
	public void OnLongClick(int adapterPosition) {

	}

	/**
	 * Returns the first match's SensType, or 0 when no ID matches.
	 */
	int SearchTypeSensor(List<MetersZone> _List, int SensorID)
	{
		for(int a = 0; a < _List.size(); a ++)
		{
			if(_List.get(a).ID == SensorID)
			{
				return _List.get(a).SensType;
			}
		}
		return 0;
	}

	/**
	 * Returns the first match's name, or an empty string when no ID matches.
	 */
	String SearchNameSensor(List<MetersZone> _List, int SensorID)
	{
		for(int a = 0; a < _List.size(); a ++)
		{
			if(_List.get(a).ID == SensorID)
			{
				return _List.get(a).Name;
			}
		}
		return "";
	}

	@Override
	public void FrameRx(String action, byte[] data) {
		if (action.startsWith("METER_R_NOTIF_GET")) {
			TimeOut = -1;
			Bundle bund = new Bundle();
			bund.putString("MODE","");
			int SensorID = CommUtils.getParami(action, "ID");
			// Both lookups use the full list, so a sensor from another tab is still found.
			int TypeSensor =  SearchTypeSensor(_List, SensorID);
			String NameSensor =  SearchNameSensor(_List, SensorID);
			String reg= new String(data);
			// The reply payload is read as text. ENB is parsed as an int, while HIGH and LOW are
			// passed on as strings.
			int ENB = CommUtils.getParami(reg, "ENB");
			String HIGH = CommUtils.getParam(reg, "HIGH");
			String LOW = CommUtils.getParam(reg, "LOW");
			bund.putInt("ID", SensorID);
			bund.putInt("TYPESENSOR", TypeSensor);
			bund.putInt("ENB", ENB);
			bund.putString("HIGH", HIGH);
			bund.putString("LOW", LOW);
			bund.putString("NAMESENSOR",NameSensor);
			Frag_notifications n_frag = new Frag_notifications();
			_main.PushMainFragment(n_frag,bund);
			// Raises the shared status flag so that a registered delegate's next OnTick reloads
			// its list.
			_main._comm.StatusFile_received = 1;
		}
	}
}
