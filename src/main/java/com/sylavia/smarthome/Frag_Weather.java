/*
 * Shows a weather forecast for a selected day and four smaller slots for the other days, all read
 * from the shared _main._weather.Days array. onViewCreated binds the views, wires each slot to
 * Click_Day and draws once with UpdateVisual. While resumed, the fragment is registered with the
 * main timer: UI_100ms redraws when the WeatherReceived flag is raised, and OnTick_1s asks the
 * server for fresh weather about once a minute. SelDay is the only selection state, and it decides
 * which Days entry fills the large panel and which four fill the slots.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class Frag_Weather extends Fragment implements Timer_delegate {
	Main _main;
	int ID;


	private ViewGroup placeholder;
	private LayoutInflater mInflater;
	private ViewGroup mContainer;

	/**
	 * Index into _main._weather.Days of the day shown in the large panel, from 0 (today) to 4;
	 * Click_Day changes it.
	 */
	int SelDay = 0;

    /**
     * Four small slots, indexed 0..3, that show whichever four Days entries are not selected, in
     * date order.
     */
    ImageView[] iv_days = new ImageView[4];
	TextView[] l_days_min = new TextView[4];
	TextView[] l_days_max = new TextView[4];
	TextView[] l_days_day = new TextView[4];

	ImageView iv_today;
	TextView t_day_today;
	TextView t_temp_today;
	TextView l_rh_today;
	TextView l_max_today;
	TextView l_wind_today;
	TextView l_min_today;
	TextView l_prain_today;

	TextView t_rh_today;
	TextView t_max_today;
	TextView t_wind_today;
	TextView t_min_today;
	TextView t_prain_today;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _main = ((MainActivity)getActivity())._main;
    	ID = getArguments().getInt("ID");


    	View rootView = inflater.inflate(R.layout.frag_weather, container, false);
        return rootView;
    }

    @Override
	public void onViewCreated (View view, Bundle savedInstanceState) {

    	_main.setTitle("");
    	LayoutInflater.from(getActivity());
    	ConstraintLayout rl = getView().findViewById(R.id.weather_layout);
        rl.setBackground(_main._skin.Background(getActivity()));

    	_main.setTitle(getString(R.string.weather));

		iv_days[0] = getView().findViewById(R.id.weather_iv1);
		l_days_day[0] = getView().findViewById(R.id.weather_l_day1);
		l_days_min[0] = getView().findViewById(R.id.weather_min1);
		l_days_max[0] = getView().findViewById(R.id.weather_max1);

		iv_days[1] = getView().findViewById(R.id.weather_iv2);
		l_days_day[1] = getView().findViewById(R.id.weather_l_day2);
		l_days_min[1] = getView().findViewById(R.id.weather_min2);
		l_days_max[1] = getView().findViewById(R.id.weather_max2);

		iv_days[2] = getView().findViewById(R.id.weather_iv3);
		l_days_day[2] = getView().findViewById(R.id.weather_l_day3);
		l_days_min[2] = getView().findViewById(R.id.weather_min3);
		l_days_max[2] = getView().findViewById(R.id.weather_max3);

		iv_days[3] = getView().findViewById(R.id.weather_iv4);
		l_days_day[3] = getView().findViewById(R.id.weather_l_day4);
		l_days_min[3] = getView().findViewById(R.id.weather_min4);
		l_days_max[3] = getView().findViewById(R.id.weather_max4);

		iv_today = getView().findViewById(R.id.weather_iv);
		t_day_today = getView().findViewById(R.id.weather_t_day);
		t_temp_today = getView().findViewById(R.id.weather_t_temp);

		l_rh_today = getView().findViewById(R.id.weather_l_rh);
		l_max_today = getView().findViewById(R.id.weather_l_max);
		l_wind_today = getView().findViewById(R.id.weather_l_wind);
		l_min_today = getView().findViewById(R.id.weather_l_min);
		l_prain_today = getView().findViewById(R.id.weather_l_prain);

		// Each label's layout text is kept in its tag, because UpdateVisual overwrites the labels
		// with "--" when a day is invalid and later restores them from these tags.
		l_rh_today.setTag(l_rh_today.getText());
		l_max_today.setTag(l_max_today.getText());
		l_wind_today.setTag(l_wind_today.getText());
		l_min_today.setTag(l_min_today.getText());
		l_prain_today.setTag(l_prain_today.getText());


		t_rh_today = getView().findViewById(R.id.weather_t_rh);
		t_max_today = getView().findViewById(R.id.weather_t_max);
		t_wind_today = getView().findViewById(R.id.weather_t_wind);
		t_min_today = getView().findViewById(R.id.weather_t_min);
		t_prain_today = getView().findViewById(R.id.weather_t_prain);

		// Listeners pass 1-based slot numbers, and every view in a slot (icon, day name, min, max)
		// shares the same listener.
		View.OnClickListener cl1 = new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				Click_Day(1);
			}
		};

		View.OnClickListener cl2 = new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				Click_Day(2);
			}
		};

		View.OnClickListener cl3 = new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				Click_Day(3);
			}
		};

		View.OnClickListener cl4 = new View.OnClickListener() {
			@Override
			public void onClick(View p1) {
				Click_Day(4);
			}
		};

		iv_days[0].setOnClickListener(cl1);
		l_days_day[0].setOnClickListener(cl1);
		l_days_min[0].setOnClickListener(cl1);
		l_days_max[0].setOnClickListener(cl1);
		iv_days[1].setOnClickListener(cl2);
		l_days_day[1].setOnClickListener(cl2);
		l_days_min[1].setOnClickListener(cl2);
		l_days_max[1].setOnClickListener(cl2);
		iv_days[2].setOnClickListener(cl3);
		l_days_day[2].setOnClickListener(cl3);
		l_days_min[2].setOnClickListener(cl3);
		l_days_max[2].setOnClickListener(cl3);
		iv_days[3].setOnClickListener(cl4);
		l_days_day[3].setOnClickListener(cl4);
		l_days_min[3].setOnClickListener(cl4);
		l_days_max[3].setOnClickListener(cl4);

    	UpdateVisual();
    }

	/**
	 * Counts 1-second ticks between weather requests.
	 */
	int timer60s=0;

    @Override
    public void onResume() {
        super.onResume();
        // Timer callbacks run only between onResume and onStop, so no requests or redraws happen
        // while the fragment is stopped.
        _main.Timer_Add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
    }

    @Override
    public void UI_100ms () {
		// WeatherReceived is raised elsewhere when data arrives, and clearing it here makes each
		// arrival redraw only once.
		if (_main._weather.WeatherReceived>0) {
			_main._weather.WeatherReceived = 0;
			UpdateVisual();
		}
    }


	@Override
    public void OnTick_1s() {
		timer60s++;
		// The counter must pass 60, so a request goes out on the 61st tick, about every 61
		// seconds.
		if (timer60s>60) {
			timer60s = 0;
			_main._comm.Send_ReqWeather();
		}
    }

    @Override
    public void OnTick() {

    }


	public void Click_Day (int i) {
		// Slot i shows Days[i-1] when i-1 < SelDay and Days[i] otherwise, so this picks the index
		// that slot was showing. With SelDay=2, clicking slot 2 selects Days[1], and clicking slot
		// 3 selects Days[3].
		if (i<=SelDay) SelDay = i-1;
		else SelDay = i;
		UpdateVisual();
	}


	String StringDayOfWeek (int d)
	{
		// d is 0..6 with 0 for Sunday, and any other value also falls back to Sunday.
		String ret = getString(R.string.day_sunday);
		if (d == 1) ret = getString(R.string.day_monday);
		if (d == 2) ret = getString(R.string.day_tuesday);
		if (d == 3) ret = getString(R.string.day_wednesday);
		if (d == 4) ret = getString(R.string.day_thursday);
		if (d == 5) ret = getString(R.string.day_friday);
		if (d == 6) ret = getString(R.string.day_saturday);
		return ret;
	}

	void UpdateVisual ()
	{
		WeatherDay day;

		// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 gives the 0..6 scale that
		// StringDayOfWeek expects.
		_main._weather.Days[0].DayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
		// Days must hold at least five entries. If today is Friday (5), Days[1..4] become 6, 0, 1,
		// 2, wrapping through Sunday.
		for (int i=1; i<5; i++) _main._weather.Days[i].DayOfWeek = (_main._weather.Days[0].DayOfWeek + i)%7;

		int[] hh_mm = _main._mainact.getDateTime();

		day = _main._weather.Days[SelDay];

		t_day_today.setText(StringDayOfWeek(day.DayOfWeek));

		if (day.Valid>0) {
			// The icon depends on the hour value from getDateTime, integer-divided by 10000.
			iv_today.setImageDrawable(_main._skin.getDrawable(day.getIcon(hh_mm[1] / 10000)));
			t_temp_today.setText(String.format("%.0f", day.Temp) + " °");
			// Restores the label text saved in onViewCreated, in case an earlier invalid day
			// replaced it with "--".
			l_rh_today.setText((CharSequence) l_rh_today.getTag());
			l_max_today.setText((CharSequence) l_max_today.getTag());
			l_wind_today.setText((CharSequence) l_wind_today.getTag());
			l_min_today.setText((CharSequence) l_min_today.getTag());
			l_prain_today.setText((CharSequence) l_prain_today.getTag());
			t_rh_today.setText(String.format("%.0f", day.Humidity) + " %");
			t_max_today.setText(String.format("%.0f", day.MaxTemp) + " °");
			t_min_today.setText(String.format("%.0f", day.MinTemp) + " °");
			t_wind_today.setText(String.format("%.0f", day.WindSpeed) + " km/h");
			// "%.1f" follows the default locale, which may use a decimal comma; this line forces a
			// dot for the precipitation amount only.
			String prainStr = String.format("%.1f", day.Precip).replace(",", ".");
			t_prain_today.setText(String.format("%.0f", day.PofPrecip) + " % - " + prainStr + " mm");
		}
		else {
			iv_today.setImageDrawable(_main._skin.getDrawable(0));
			// This also replaces the day name that was set just above, so an invalid day shows no
			// name.
			t_day_today.setText("--");
			t_temp_today.setText("--");

			l_rh_today.setText("--");
			l_max_today.setText("--");
			l_wind_today.setText("--");
			l_min_today.setText("--");
			l_prain_today.setText("--");

			t_rh_today.setText("--");
			t_max_today.setText("--");
			t_wind_today.setText("--");
			t_min_today.setText("--");
			t_prain_today.setText("--");
		}

		// next days
		for (int i=0; i<4; i++) {
			day = _main._weather.Days[i+1];
			// Slots before SelDay show Days[i], and the rest show Days[i+1], skipping the selected
			// day. With SelDay=2, the slots show Days 0, 1, 3 and 4.
			if (i < (SelDay)) {
				day = _main._weather.Days[i];
			}

			l_days_day[i].setText(StringDayOfWeek(day.DayOfWeek));
			iv_days[i].setImageDrawable(_main._skin.getDrawable(day.getIcon(hh_mm[1] / 10000)));
			l_days_min[i].setText(String.format("%.0f", day.MinTemp) + " °");
			l_days_max[i].setText(String.format("%.0f", day.MaxTemp) + " °");

		}

		// Clears the flag even when the redraw came from a click, so a later UI_100ms does not
		// redraw data that is already shown.
		_main._weather.WeatherReceived = 0;

	}
}
