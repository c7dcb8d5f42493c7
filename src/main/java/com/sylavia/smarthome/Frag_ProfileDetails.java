/*
 * Edits one user-access profile, looked up by the "ID" argument, with its notification and
 * permission switches, weekday buttons, three timed shifts and a list of rooms, speakers and
 * function groups it may use. Click handlers only change the profile, the local shift arrays or
 * list entries, set Changed and raise NeedUpdate; the 100 ms UI tick then redraws every widget and
 * rebuilds Allowed_Ids from the list. Uploading runs on flags read by timer ticks: the OK item
 * sets Update, OnTick sends when communication is idle, OnTick_1s re-arms Update if no reply
 * follows, and a UAC_R_SET_PROFILE frame, a cancel or a confirmed discard sets DismissProg so the
 * next tick pops the fragment. Timer, back-press and comm delegates are added in onResume and
 * removed in onStop.
 */
package com.sylavia.smarthome;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class Frag_ProfileDetails extends Fragment implements MainCell_delegate,  Timer_delegate, OnBackPress_Delegate, Comm_delegate
{
    /**
     * Adapter over _ListRoomsFunct; this fragment is its click delegate, so taps on a row come
     * back through OnClick and OnLongClick.
     */
    private ProfilesRoomsEnbCellAdapter mAdapter_ProfilesFunc;
    Main _main;
    Bundle bundle;
    TimePickerDialog _tpd;
    UAC_Profile uac_profile;
    Switch sw_receive_notif, sw_Enb_times_presence, sw_sch_admin_users, sw_code_alarm, sw_dow_time_block_access, sw_access_limit_rooms_funct;
    /**
     * Index 0 to 2 is the same shift in every one of these arrays; begin and end times are kept as
     * hour*100+minute, so 1730 means 17:30.
     */
    Switch ch_shift[] = new Switch[3];
    Button p_prog_days[] = new Button[7];
    TextView t_shifbegin[] = new TextView[3];
    TextView t_shiftend[] = new TextView[3];
    /**
     * Shift values parsed from Dow_Time_Access; MarshalShift writes them back after every shift or
     * day edit.
     */
    int ShiftEnb[] = new int[3];
    int ShiftBegin[] = new int[3];
    int ShiftEnd[] = new int[3];
    /**
     * Bit i selects day i, with bit 0 for Sunday up to bit 6 for Saturday, matching the order of
     * p_prog_days.
     */
    int DaysMask;
    int ID;
    /**
     * Labels indexed by Access_Mode: UpdateVisual reads them with it, and DialogAccessMode stores
     * the chosen position as it.
     */
    String list_mode_access[] = new String[3];
    private RecyclerView mRecycler_rooms_enables_profile;
    TextView txv_title_rooms_funct,txv_name_user,txv_allow_access;
    /**
     * Shared with the adapter; the order after OrdenarListByName is the order of adapter
     * positions.
     */
    List<RoomsFunctionsEnb> _ListRoomsFunct = new ArrayList<>();
    ConstraintLayout c_access_limit_layout_shift;
    /**
     * Any edit sets this to 1, and back press then asks before the changes are thrown away.
     */
    int Changed = 0;
    /**
     * Held at 1 while UpdateVisual runs. setChecked fires the shift switches' checked-change
     * listeners, and without this guard each redraw would flip ShiftEnb again.
     */
    int Soft = 0;
    /**
     * Redraw request, checked and cleared by UI_100ms.
     */
    int NeedUpdate = 0;
    /**
     * Set by OnClick so that OnTick runs VerifyMasterAudio for the row at indexAdd.
     */
    int verifyAudioItems = 0;
    /**
     * Set by an upload reply, a cancelled upload or a confirmed discard; OnTick pops the fragment
     * while it is set.
     */
    int DismissProg = 0;
    int indexAdd = 0;
    int UpdateListAdd = 0;
    // comm
    int Send = 0;
    /**
     * Upload pending; OnTick sends it once communication status is 0.
     */
    int Update = 0;
    /**
     * Loading dialog of the current upload; null when none is shown or after it was cancelled.
     */
    ProgressDialog _AlerProg = null;

	

	/**
	 * Adds the OK menu; it appears only because onCreate calls setHasOptionsMenu(true).
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_ok, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * OK starts the upload; every other item is handed to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.menuok_ok:
			Upload_Click();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs a MainActivity host; requireNonNull throws if the fragment is not attached.
		_main = ((MainActivity) Objects.requireNonNull(getActivity()))._main;
        bundle = getArguments();
        // The arguments must carry "ID"; the profile found here is edited in place by every
        // handler.
        ID = bundle.getInt("ID");
        uac_profile = _main._uac_manager.getProfileById(ID);

        _main.setTitle(uac_profile.Name);

		list_mode_access[0] = _main._mainact.getString(R.string.mode_local_remote);
		list_mode_access[1] = _main._mainact.getString(R.string.mode_local);
		list_mode_access[2] = _main._mainact.getString(R.string.mode_remote);

        // Dow_Time_Access is "mask;enb,begin,end;..." and, for example,
        // "62;1,800,1700;0,0,0;0,0,0;" gives DaysMask 62 (bits 1 to 5, Monday to Friday) and shift
        // 0 enabled from 08:00 to 17:00.
        String[] s = uac_profile.Dow_Time_Access.split(";");
        DaysMask = Int.ParseInt(s[0]);
        for(int i=0; i<3; i++)
        {
            // A shift segment that is missing or has fewer than three fields leaves that shift's
            // values at 0.
            String[] shift = s.length > i+1 ? s[i+1].split(",") : new String[0];
            if(shift.length > 2)
            {
                ShiftEnb[i] = Int.ParseInt(shift[0]);
                ShiftBegin[i] = Int.ParseInt(shift[1]);
                ShiftEnd[i] = Int.ParseInt(shift[2]);
            }
        }
        // The list is filled before the layout is inflated, so the adapter created in
        // onViewCreated starts with every entry.
        ListRoomsFunctEnbs(uac_profile.Allowed_Ids);
        return inflater.inflate(R.layout.frag_profiledetails, container, false);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
	{
        // Runs after onCreateView, so _main and the parsed shift data are already set.
        mRecycler_rooms_enables_profile = getView().findViewById(R.id.recycler_profile_details);
        mAdapter_ProfilesFunc = new ProfilesRoomsEnbCellAdapter(_main, _ListRoomsFunct, Frag_ProfileDetails.this,"", null);

        LinearLayoutManager _mLlayout = new LinearLayoutManager(getActivity().getApplicationContext());
        mRecycler_rooms_enables_profile.setLayoutManager(_mLlayout);
        // No item animator, so the notifyDataSetChanged after each redraw doesn't animate rows.
        mRecycler_rooms_enables_profile.setItemAnimator(null);
        mRecycler_rooms_enables_profile.setAdapter(mAdapter_ProfilesFunc);

        txv_title_rooms_funct = getView().findViewById(R.id.txv_title_rooms_funct);

        c_access_limit_layout_shift = getView().findViewById(R.id.access_limit_layout_shift);
        ch_shift[0] = getView().findViewById(R.id.profile_ch_shift0);
        // A checked-change listener also runs for setChecked from UpdateVisual; Shift_Clicked
        // ignores those calls through Soft.
        ch_shift[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Shift_Clicked(0);
            }
        });
        ch_shift[1] = getView().findViewById(R.id.profile_ch_shift1);
        ch_shift[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Shift_Clicked(1);
            }
        });
        ch_shift[2] = getView().findViewById(R.id.profile_ch_shift2);
        ch_shift[2].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Shift_Clicked(2);
            }
        });

        t_shifbegin[0] = getView().findViewById(R.id.profile_t_shiftstart0);
        t_shifbegin[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time fields ignore taps while their shift switch is off.
                if(ch_shift[0].isChecked() == false) return;
                ShiftBegin_Clicked(0);
            }
        });
        t_shifbegin[1] = getView().findViewById(R.id.profile_t_shiftstart1);
        t_shifbegin[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_shift[1].isChecked() == false) return;
                ShiftBegin_Clicked(1);
            }
        });
        t_shifbegin[2] = getView().findViewById(R.id.profile_t_shiftstart2);
        t_shifbegin[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_shift[2].isChecked() == false) return;
                ShiftBegin_Clicked(2);
            }
        });

        t_shiftend[0] = getView().findViewById(R.id.profile_t_shiftend0);
        t_shiftend[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_shift[0].isChecked() == false) return;
                ShiftEnd_Clicked(0);
                NeedUpdate = 1;
            }
        });
        t_shiftend[1] = getView().findViewById(R.id.profile_t_shiftend1);
        t_shiftend[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_shift[1].isChecked() == false) return;
                ShiftEnd_Clicked(1);
            }
        });
        t_shiftend[2] = getView().findViewById(R.id.profile_t_shiftend2);
        t_shiftend[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ch_shift[2].isChecked() == false) return;
                ShiftEnd_Clicked(2);
            }
        });

        txv_name_user = getView().findViewById(R.id.txv_name_profile);
        txv_name_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is passed through the dialog, and the callback doesn't use it.
                NameProfile_Clicked(0, uac_profile.Name);
            }
        });

        sw_receive_notif = getView().findViewById(R.id.sw_receive_notif);
        // Click listeners, unlike the shift switches' listeners, fire only on user taps and not
        // when UpdateVisual calls setChecked.
        sw_receive_notif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receive_notif_Clicked();
            }
        });

        sw_Enb_times_presence = getView().findViewById(R.id.sw_sch_presence);
        sw_Enb_times_presence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                times_presence_Clicked();
            }
        });

        sw_sch_admin_users = getView().findViewById(R.id.sw_sch_users);
        sw_sch_admin_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sch_users_Clicked();
            }
        });

        txv_allow_access = getView().findViewById(R.id.txv_allow_access);
        txv_allow_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allow_access_Clicked();
            }
        });

        sw_code_alarm = getView().findViewById(R.id.sw_code_alarm);
        sw_code_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_code_alarm_Clicked();
            }
        });

        sw_dow_time_block_access = getView().findViewById(R.id.sw_dow_time_block_access);
        sw_dow_time_block_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Time_Block_Access_Clicked();
            }
        });

        sw_access_limit_rooms_funct = getView().findViewById(R.id.sw_access_limit_rooms_funct);
        sw_access_limit_rooms_funct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                access_limit_rooms_funct_Clicked();
            }
        });

        // Button index is the DaysMask bit, Sunday first.
        p_prog_days[0] = getView().findViewById(R.id.id_p_prog_sunday);
        p_prog_days[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(0);
            }
        });
        p_prog_days[1] = getView().findViewById(R.id.id_p_prog_monday);
        p_prog_days[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(1);
            }
        });
        p_prog_days[2] = getView().findViewById(R.id.id_p_prog_tuesday);
        p_prog_days[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(2);
            }
        });
        p_prog_days[3] = getView().findViewById(R.id.id_p_prog_wensday);
        p_prog_days[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(3);
            }
        });
        p_prog_days[4] = getView().findViewById(R.id.id_p_prog_thusday);
        p_prog_days[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(4);
            }
        });
        p_prog_days[5] = getView().findViewById(R.id.id_p_prog_friday);
        p_prog_days[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(5);
            }
        });
        p_prog_days[6] = getView().findViewById(R.id.id_p_prog_saturday);
        p_prog_days[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(6);
            }
        });
        // The first full redraw happens on the next 100 ms UI tick, once every view above is
        // bound.
        NeedUpdate = 1;
    }

    /**
     * Ticks, back presses and received frames reach this fragment only between onResume and
     * onStop.
     */
    public void onResume() {
        _main.Timer_Add(this);
        _main._mainact.BackPress_Add(this);
        _main._comm.Add_Delegate(this);
        super.onResume();
    }

    public void onStop() {
        _main.Timer_Remove(this);
        _main._mainact.BackPress_Rem(this);
        _main._comm.Rem_Delegate(this);
        super.onStop();
    }

    /**
     * Flips one day bit and rebuilds the whole schedule string; for example, index 3 on mask 62
     * gives 62 ^ 8 = 54, which turns Wednesday off.
     */
    void Day_Clicked(int index) {
        int tempDays;
        tempDays = 1 << index;
        DaysMask ^= tempDays;
        uac_profile.Dow_Time_Access = MarshalShift();
        Changed = 1;
        NeedUpdate = 1;
    }

    /**
     * An empty name shows an error and keeps the old one; otherwise the name goes through
     * GlobalClass.strDelRegex before it is stored.
     */
    void NameProfile_Clicked(int index, String name) {
        DialogCustomOneField.Show(_main._mainact, _main, _main._mainact.getString(R.string.change_profile_name),
                name, index, new DialogCustomOneField_Delegate() {
            @Override
            public void DataOneFieldCustomSelected(int index, String newName) {
                if (newName.equals("")) {
                    DialogUtils.Dialog_msg(_main._mainact, 0,null,
                            _main._mainact.getString(R.string.error),
                            _main._mainact.getString(R.string.fields_not_empty));
                    NeedUpdate = 1;
                    return;
                }
                uac_profile.Name = GlobalClass.strDelRegex(newName);
                Changed = 1;
                NeedUpdate = 1;
            }
        }, R.string.rename, R.string.profile_rename);
    }

    /**
     * Flags toggle between 0 and 1, and any nonzero value becomes 0.
     */
    void receive_notif_Clicked() {
        if (Soft > 0) return;
        uac_profile.Notify = (uac_profile.Notify == 0) ? 1 : 0;
        Changed = 1;
        NeedUpdate = 1;
    }

    void times_presence_Clicked() {
        if(Soft > 0) return;
        uac_profile.Enb_Prog = (uac_profile.Enb_Prog == 0) ? 1 : 0;
        Changed = 1;
        NeedUpdate = 1;
    }

    void sch_users_Clicked() {
        if(Soft > 0) return;
        uac_profile.Admin_Users = (uac_profile.Admin_Users == 0) ? 1 : 0;
        Changed = 1;
        NeedUpdate = 1;
    }

    /**
     * Changed is set only when a mode is chosen in the dialog, not by opening it.
     */
    void allow_access_Clicked() {
        if(Soft > 0) return;
        DialogAccessMode();
        NeedUpdate = 1;
    }

    void change_code_alarm_Clicked() {
        if(Soft > 0) return;
        uac_profile.Change_Code = (uac_profile.Change_Code == 0) ? 1 : 0;
        Changed = 1;
        NeedUpdate = 1;
    }

    void Time_Block_Access_Clicked() {
        if(Soft > 0) return;
        uac_profile.Dow_Time_Block_Access = (uac_profile.Dow_Time_Block_Access == 0) ? 1 : 0;
        Changed = 1;
        NeedUpdate = 1;
    }

    void access_limit_rooms_funct_Clicked() {
        if(Soft > 0) return;
        uac_profile.Limit_Access = (uac_profile.Limit_Access == 0) ? 1 : 0;
        Changed = 1;
        NeedUpdate = 1;
    }

    /**
     * Position indexes list_mode_access and is stored as Access_Mode, so it must stay within its
     * three entries.
     */
    void DialogAccessMode() {
        DialogSelectCustom.ShowItems(_main, _main._mainact, 0, new DialogSelectCustom_Delegate() {
            @Override
            public void itemSelected(int ID, int Position, String Data) {
                uac_profile.Access_Mode = Position;
                Changed = 1;
                NeedUpdate = 1;
            }
        }, list_mode_access);
    }

    /**
     * Called by the switch listeners; re-marshals so Dow_Time_Access always matches the arrays.
     */
    public void Shift_Clicked(int index) {
        if (Soft > 0) return;
        ShiftEnb[index] = (ShiftEnb[index] == 0) ? 1 : 0;
        uac_profile.Dow_Time_Access = MarshalShift();
        Changed = 1;
        NeedUpdate = 1;
    }

    /**
     * Splits the stored time for the 24-hour picker, so 1730 opens at 17:30 and 0 opens at 00:00.
     */
    public void ShiftBegin_Clicked(int index) {
        if(Soft > 0) return;
        int val = (int)ShiftBegin[index];
        int rd1 = val/100;
        int rd2 = val%100;
        _tpd = new TimePickerDialog(getActivity(), R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                ShiftBegin_TimeSelect(index, hourOfDay, minute);
            }
        }, rd1, rd2, true);
        _tpd.show();
        // getButton is only valid once the dialog has been shown, so the colour is set after
        // show().
        _tpd.getButton(TimePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }

    /**
     * The warning only informs: the time is kept and marshalled anyway. An end of 0 counts as
     * unset, so begin 1800 with end 1700 warns while begin 1800 with end 0 doesn't.
     */
    void ShiftBegin_TimeSelect(int index, int hour, int min){
        ShiftBegin[index] = 100*hour + min;
        if(ShiftBegin[index] > (int)ShiftEnd[index] && (int)ShiftEnd[index] != 0) warningTime();
        uac_profile.Dow_Time_Access = MarshalShift();
        Changed = 1;
        NeedUpdate = 1;
    }

    void warningTime(){
        DialogUtils.Dialog_msg(_main._mainact, 0,null,
                _main._mainact.getString(R.string.aviso),
                _main._mainact.getString(R.string.error_time));
    }

    public void ShiftEnd_Clicked(int index) {
        if(Soft > 0) return;
        int val = (int)ShiftEnd[index];
        int rd1 = val/100;
        int rd2 = val%100;
        _tpd = new TimePickerDialog(getActivity(), R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                ShiftEnd_TimeSelect(index, hourOfDay, minute);
            }
        }, rd1, rd2, true);
        _tpd.show();
        _tpd.getButton(TimePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }

    /**
     * Same check as ShiftBegin_TimeSelect, made from the end side.
     */
    void ShiftEnd_TimeSelect(int index, int hour, int min){
        ShiftEnd[index] = 100*hour + min;
        if(ShiftBegin[index] > (int)ShiftEnd[index] && (int)ShiftEnd[index] != 0) warningTime();
        uac_profile.Dow_Time_Access = MarshalShift();
        Changed = 1;
        NeedUpdate = 1;
    }

    /**
     * Writes the profile and shift arrays into every widget; Soft stays at 1 throughout so the
     * listeners fired by setChecked have no effect.
     */
    void UpdateVisual()
    {
        Soft = 1;
        for (int i = 0; i < 7; i++)
        {
            int color = _main._skin.getColor(R.color.unsel_plan);
            // Selected days get the sel_plan colour and the others unsel_plan, read from the skin.
            if ((DaysMask & (1 << i)) > 0) color = _main._skin.getColor(R.color.sel_plan);
            p_prog_days[i].setBackgroundColor(color);
        }
        txv_name_user.setText(uac_profile.Name);

        sw_receive_notif.setChecked((uac_profile.Notify > 0) ? true : false);
        sw_Enb_times_presence.setChecked((uac_profile.Enb_Prog > 0) ? true : false);
        sw_sch_admin_users.setChecked((uac_profile.Admin_Users > 0) ? true : false);
        // Access_Mode is used as an array index here and must be 0, 1 or 2.
        txv_allow_access.setText(list_mode_access[uac_profile.Access_Mode]);
        sw_code_alarm.setChecked((uac_profile.Change_Code > 0) ? true : false);
        sw_dow_time_block_access.setChecked((uac_profile.Dow_Time_Block_Access > 0) ? true : false);
        // The shift block shows only while time-block access is on, and the rooms list and its
        // title only while access limiting is on.
        c_access_limit_layout_shift.setVisibility(View.VISIBLE);
        if(uac_profile.Dow_Time_Block_Access < 1) {
            c_access_limit_layout_shift.setVisibility(View.GONE);
        }
        sw_access_limit_rooms_funct.setChecked((uac_profile.Limit_Access > 0) ? true : false);
        txv_title_rooms_funct.setVisibility(View.VISIBLE);
        mRecycler_rooms_enables_profile.setVisibility(View.VISIBLE);
        if(uac_profile.Limit_Access < 1) {
            mRecycler_rooms_enables_profile.setVisibility(View.GONE);
            txv_title_rooms_funct.setVisibility(View.GONE);
        }
        for(int i=0; i<3; i++)
        {
            ch_shift[i].setChecked((ShiftEnb[i] > 0) ? true : false);
            int nTemp;
            String temp;
            nTemp = (int)ShiftBegin[i];
            // For example, 830 becomes "08:30".
            temp = String.format("%02d", nTemp/100) + ":" + String.format("%02d", nTemp%100);
            t_shifbegin[i].setText(temp);
            nTemp = (int)ShiftEnd[i];
            temp = String.format("%02d", nTemp/100) + ":" + String.format("%02d", nTemp%100);
            t_shiftend[i].setText(temp);
            int color = Color.BLACK;
            // Disabled shifts show their times in light grey.
            if(ShiftEnb[i] == 0) color = Color.LTGRAY;
            t_shifbegin[i].setTextColor(color);
            t_shiftend[i].setTextColor(color);
        }
        Soft = 0;
    }

    /**
     * Toggles the profile's group flag through Allowed_zones and then the row's Selected. Syncing
     * master audio with speakers waits for the next OnTick, and Allowed_Ids is rebuilt on the next
     * UI tick.
     */
    @Override
    public void OnClick(int Position) {
        // An empty list makes taps do nothing.
        if (_ListRoomsFunct.size() <= 0) return;
        RoomsFunctionsEnb roomsfunctionsenb = _ListRoomsFunct.get(Position);
        Allowed_zones(roomsfunctionsenb);
        if (_ListRoomsFunct.get(Position).Selected == 0) {
            _ListRoomsFunct.get(Position).Selected = 1;
        } else {
            _ListRoomsFunct.get(Position).Selected = 0;
        }
        indexAdd = Position;
        verifyAudioItems = 1;
        NeedUpdate = 1;
    }

    @Override
    public void OnLongClick(int Position) {
        OnClick(Position);
    }

    @Override
    public void OnClickEditText(int Position) {
    }


    /**
     * Rebuilds Allowed_Ids from selected rows with a positive ID; group rows and master audio have
     * ID 0 and are left out. The first pass sizes the array. For example, rooms 3 and 7 selected
     * plus cameras gives [3, 7].
     */
    void allowed_int_ids_edit (List<RoomsFunctionsEnb> allowed){
        int icondCount = 0;
        for (int i=0; i<allowed.size(); i++){
            if (allowed.get(i).ID > 0 && allowed.get(i).Selected > 0){
                icondCount++;
            }
        }
        int [] ids = new int[icondCount];
        int index = 0;
        for (int i=0; i<allowed.size(); i++){
            if (allowed.get(i).ID > 0 && allowed.get(i).Selected > 0){
                ids[index] = allowed.get(i).ID;
                index++;
            }
        }
        uac_profile.Allowed_Ids = ids;
    }

    /**
     * With more than one speaker, only the master row (ID 0) toggles Allowed_Audio; with exactly
     * one, any audio row does. Other rows with a nonzero ID return here, and ID 0 rows go on to
     * toggle their group's flag.
     */
    void Allowed_zones (RoomsFunctionsEnb allowed){
        int audiozone = _main._db.Speaker_getList(0).size();
        if(allowed.Type == DataBase.TYPE_ZONE_AUDIO && allowed.ID == 0 && audiozone > 1){
            uac_profile.Allowed_Audio = (uac_profile.Allowed_Audio == 0) ? 1 : 0;
        }else if(allowed.Type == DataBase.TYPE_ZONE_AUDIO && audiozone == 1){
            uac_profile.Allowed_Audio = (uac_profile.Allowed_Audio == 0) ? 1 : 0;
        } else if (allowed.ID != 0) return;
        // Each flag flips its own value. It stays in step with the row's Selected only because
        // ListRoomsFunctEnbs set both from the same flag.
        if(allowed.Type == DataBase.TYPE_RIEGO) uac_profile.Allowed_Irrig = (uac_profile.Allowed_Irrig == 0) ? 1 : 0;
        else if (allowed.Type == DataBase.TYPE_CAMERAS) uac_profile.Allowed_Cameras = (uac_profile.Allowed_Cameras == 0) ? 1 : 0;
        else if (allowed.Type == DataBase.TYPE_CONFORT) uac_profile.Allowed_Confort = (uac_profile.Allowed_Confort == 0) ? 1 : 0;
        else if (allowed.Type == DataBase.TYPE_PAGER) uac_profile.Allowed_Page = (uac_profile.Allowed_Page == 0) ? 1 : 0;
        else if (allowed.Type == DataBase.TYPE_ZONE_ALARM) uac_profile.Allowed_Alarm = (uac_profile.Allowed_Alarm == 0) ? 1 : 0;
        else if (allowed.Type == DataBase.TYPE_FINGER) uac_profile.Allowed_Finger = (uac_profile.Allowed_Finger == 0) ? 1 : 0;
        else if (allowed.Type == DataBase.TYPE_POOL_MACRO) uac_profile.Allowed_Pool = (uac_profile.Allowed_Pool == 0) ? 1 : 0;
        else if (allowed.Type == DataBase.TYPE_SCENE) uac_profile.Allowed_Scene = (uac_profile.Allowed_Scene == 0) ? 1 : 0;
    }

    /**
     * The loading dialog's callback handles a cancel: it stops sending and retries and asks OnTick
     * to close the screen. Update hands the send to OnTick.
     */
    void Upload_Click()
    {
        _AlerProg = DialogUtils.Dialog_Loading(_main._mainact, 1, new Dialog_Delegate() {
            public void OptionSelected(int opt, int ID) {
                _AlerProg = null;
                Send = 0;
                Update = 0;
                DismissProg = 1;
            }}, getString(R.string.uploading));
        Update = 1;
    }
	
	/**
	 * Gives the whole profile to the manager, then starts the 1 s counter that re-arms Update if
	 * no reply frame comes.
	 */
	void UploadData()	
	{
        _main._uac_manager.setProfileDetails(uac_profile);
        Update = 0;
        Send = 1;
    }
		
	// Delegate Timer
	public void OnTick() 
	{
        // Master-audio sync runs before the redraw it requests, so the UI tick shows the synced
        // selection.
        if (verifyAudioItems > 0){
            VerifyMasterAudio(indexAdd);
            verifyAudioItems = 0;
            NeedUpdate = 1;
        }
        // Sends only while communication status is 0; otherwise Update stays set and the next tick
        // tries again.
        if (_main._comm.StatusCommunication == 0 && Update > 0)
        {
            Log.i("ENTRO", "update: " + Update);
            UploadData();
        }
        // Closes the screen after an upload reply, a cancelled upload or a confirmed discard.
        if (DismissProg > 0)
		{
            _main.PopFragment();
        }
    }

    /**
     * Send goes 1, 2, 3; at 3 it resets and Update is set again, so an unanswered upload is
     * repeated about every two to three seconds.
     */
    public void OnTick_1s() 
	{
        if (Send > 0) Send++;
        if (Send > 2) {
            Send = 0;
            Update = 1;
        }
	}

	/**
	 * Redraws first, then rebuilds Allowed_Ids from the list, then refreshes the rows so they show
	 * the current Selected values.
	 */
	public void UI_100ms()
	{
		if(NeedUpdate > 0) {
            NeedUpdate = 0;
            UpdateVisual();
            allowed_int_ids_edit(_ListRoomsFunct);
            mAdapter_ProfilesFunc.notifyDataSetChanged();
        }
	}

	// Delegate Dialog Back Press
	public boolean OnBackPress_Click() 
	{
		if(Changed > 0) {
            String message = getString(R.string.discard_changes);
            DialogUtils.Dialog_YesNo(_main._mainact, 1, new Dialog_Delegate() {
                public void OptionSelected(int opt, int ID) {
                    if (ID < 0) return;
                    Changed = 0;
                    DismissProg = 1;
                }
            }, "", message);
            return true;
        }
        return false;		
	}
    /**
     * Keeps the master audio row and the speaker rows in step after a tap. Toggling master sets
     * every speaker to its state. For a speaker, speakerCount is the database count minus the
     * first speaker that is not listed; for example, with 4 in the database 3 are listed, so
     * selecting the third gives a count of 3 and turns master and Allowed_Audio on.
     */
    void VerifyMasterAudio(int index){
        if(_ListRoomsFunct.get(index).Type != DataBase.TYPE_ZONE_AUDIO) return;
        int countItemSelectedSpeaker = 0;
        if(_ListRoomsFunct.get(index).ID == 0){
            if(_ListRoomsFunct.get(index).Selected > 0) {
                for (int i = 0; i < _ListRoomsFunct.size(); i++) {
                    if (_ListRoomsFunct.get(i).Type == DataBase.TYPE_ZONE_AUDIO && _ListRoomsFunct.get(i).ID != 0) {
                        _ListRoomsFunct.get(i).Selected = 1;
                    }
                }
            } else {
                for (int i=0; i<_ListRoomsFunct.size(); i++){
                    if (_ListRoomsFunct.get(i).Type == DataBase.TYPE_ZONE_AUDIO &&_ListRoomsFunct.get(i).ID != 0) {
                        _ListRoomsFunct.get(i).Selected = 0;
                    }
                }
            }
        }
        else {
            for (int i=0; i<_ListRoomsFunct.size(); i++)
            {
                if(_ListRoomsFunct.get(i).Type == DataBase.TYPE_ZONE_AUDIO && _ListRoomsFunct.get(i).ID != 0 &&_ListRoomsFunct.get(i).Selected > 0)
                    countItemSelectedSpeaker++;
            }
            int speakerCount = _main._db.Speaker_getList(0).size();
            if (speakerCount > 1) speakerCount--;
            // The speaker was just cleared; if all the others are still selected (count ==
            // speakerCount - 1), master was on and is turned off with Allowed_Audio.
            if(_ListRoomsFunct.get(index).Selected <= 0) {
                for (int i=0; i<_ListRoomsFunct.size(); i++)
                {
                    if(_ListRoomsFunct.get(i).Type == DataBase.TYPE_ZONE_AUDIO && _ListRoomsFunct.get(i).ID == 0 &&
                            countItemSelectedSpeaker == speakerCount - 1) {
                        _ListRoomsFunct.get(i).Selected = 0;
                        uac_profile.Allowed_Audio = 0;
                        return;
                    }
                }

            } else {
                for (int i=0; i<_ListRoomsFunct.size(); i++)
                {
                    if(_ListRoomsFunct.get(i).Type == DataBase.TYPE_ZONE_AUDIO && _ListRoomsFunct.get(i).ID == 0 &&
                            countItemSelectedSpeaker == speakerCount) {
                        _ListRoomsFunct.get(i).Selected = 1;
                        uac_profile.Allowed_Audio = 1;
                        return;
                    }
                }
            }
        }
    }
    /**
     * Sorts audio rows last, other rows by Type ascending, and equal types by name ignoring case.
     * Rooms use their RoomType as Type, so they sit among the groups by that value.
     */
    void OrdenarListByName(List<RoomsFunctionsEnb> ListaRooms){

        Collections.sort(ListaRooms, new Comparator<RoomsFunctionsEnb>() {
            public int compare(RoomsFunctionsEnb o1, RoomsFunctionsEnb o2) {

                if (o1.Type == DataBase.TYPE_ZONE_AUDIO && o2.Type != DataBase.TYPE_ZONE_AUDIO) {
                    return 1;
                } else  if (o1.Type != DataBase.TYPE_ZONE_AUDIO && o2.Type == DataBase.TYPE_ZONE_AUDIO) {
                    return -1;
                } else  if(o1.Type < o2.Type) {
                    return -1;
                } else  if(o1.Type > o2.Type) {
                    return 1;
                } else{
                    return o1.Name.compareToIgnoreCase(o2.Name);
                }
            }
        });
    }
    /**
     * Builds the rows: rooms selected if their ID is in allowed, then speakers, the master audio
     * row, then the fixed groups driven by profile flags. get(i) in the room loop relies on the
     * list being empty on entry, so index i is the room just added.
     */
    void ListRoomsFunctEnbs(int[] allowed){
        List<SpkClass> _list_spk = _main._db.Speaker_getList(0);
        List<RoomClass> _list_room = _main._db.Room_getList(0);
        for(int i = 0; i < _list_room.size(); i++)
        {
            RoomsFunctionsEnb HabFunc = new RoomsFunctionsEnb();
            HabFunc.ID = _list_room.get(i).roomID;
            HabFunc.Icon = RoomsDataSource.RoomIcon(_list_room.get(i).RoomType);
            HabFunc.Name = _list_room.get(i).Name + " - " + _main._mainact.getString(R.string.room);
            HabFunc.Type = _list_room.get(i).RoomType;
            _ListRoomsFunct.add(HabFunc);
            if(Int.Included(allowed, HabFunc.ID) > 0) _ListRoomsFunct.get(i).Selected = 1;
        }
        // With more than one speaker, the first speaker from the database is skipped, the others
        // follow Allowed_Ids, and a master row (ID 0) follows Allowed_Audio; a single speaker is
        // listed alone and follows Allowed_Audio.
        int modspk = 0;
        if(_list_spk.size() > 1)  modspk = 1;
        int speakers = _list_spk.size();
        for(int i = modspk; i < speakers; i++)
        {
            RoomsFunctionsEnb HabFunc = new RoomsFunctionsEnb();
            HabFunc.ID = _list_spk.get(i).ID;
            HabFunc.Icon = R.drawable.ic_speaker;
            HabFunc.Name = _list_spk.get(i).Name + " - " + _main._mainact.getString(R.string.audio);
            HabFunc.Type = DataBase.TYPE_ZONE_AUDIO;
            if(modspk > 0){
                if(Int.Included(allowed, _list_spk.get(i).ID) > 0) HabFunc.Selected = 1;
            } else {
                if(uac_profile.Allowed_Audio > 0) HabFunc.Selected = 1;
            }
            _ListRoomsFunct.add(HabFunc);
        }
        if(modspk > 0){
            RoomsFunctionsEnb HabFunc = new RoomsFunctionsEnb();
            HabFunc.ID = 0;
            HabFunc.Icon = R.drawable.ic_speaker;
            HabFunc.Name = getString(R.string.master_audio);
            HabFunc.Type = DataBase.TYPE_ZONE_AUDIO;
            if(uac_profile.Allowed_Audio > 0) HabFunc.Selected = 1;
            _ListRoomsFunct.add(HabFunc);
        }

        // Group rows have ID 0, so allowed_int_ids_edit leaves them out, and Allowed_zones maps
        // each one to its own profile flag by Type.
        RoomsFunctionsEnb FingerFunc = new RoomsFunctionsEnb();
        FingerFunc.ID = 0;
        FingerFunc.Type = DataBase.TYPE_FINGER;
        FingerFunc.Icon = R.drawable.finger;
        FingerFunc.Name = getString(R.string.finger_zone);
        if(uac_profile.Allowed_Finger > 0) FingerFunc.Selected = 1;
        _ListRoomsFunct.add(FingerFunc);

        RoomsFunctionsEnb CamFunc = new RoomsFunctionsEnb();
        CamFunc.ID = 0;
        CamFunc.Type = DataBase.TYPE_CAMERAS;
        CamFunc.Icon = R.drawable.ic_camera2;
        CamFunc.Name = getString(R.string.cameras);
        if(uac_profile.Allowed_Cameras > 0) CamFunc.Selected = 1;
        _ListRoomsFunct.add(CamFunc);

        RoomsFunctionsEnb IrrigFunc = new RoomsFunctionsEnb();
        IrrigFunc.ID = 0;
        IrrigFunc.Type = DataBase.TYPE_RIEGO;
        IrrigFunc.Icon = R.drawable.ic_water;
        IrrigFunc.Name = getString(R.string.irrigation);
        if(uac_profile.Allowed_Irrig > 0) IrrigFunc.Selected = 1;
        _ListRoomsFunct.add(IrrigFunc);

        RoomsFunctionsEnb SceneFunc = new RoomsFunctionsEnb();
        SceneFunc.ID = 0;
        SceneFunc.Type = DataBase.TYPE_SCENE;
        SceneFunc.Icon = R.drawable.scene;
        SceneFunc.Name = getString(R.string.scenes);
        if(uac_profile.Allowed_Scene > 0) SceneFunc.Selected = 1;
        _ListRoomsFunct.add(SceneFunc);

        RoomsFunctionsEnb AlarmFunc = new RoomsFunctionsEnb();
        AlarmFunc.ID = 0;
        AlarmFunc.Type = DataBase.TYPE_ZONE_ALARM;
        AlarmFunc.Icon = R.drawable.ic_alarm2;
        AlarmFunc.Name = getString(R.string.alarms);
        if(uac_profile.Allowed_Alarm > 0) AlarmFunc.Selected = 1;
        _ListRoomsFunct.add(AlarmFunc);

        RoomsFunctionsEnb PoolFunc = new RoomsFunctionsEnb();
        PoolFunc.ID = 0;
        PoolFunc.Type = DataBase.TYPE_POOL_MACRO;
        PoolFunc.Icon = R.drawable.ic_pool;
        PoolFunc.Name = getString(R.string.pool);
        if(uac_profile.Allowed_Pool > 0) PoolFunc.Selected = 1;
        _ListRoomsFunct.add(PoolFunc);

        RoomsFunctionsEnb PageFunc = new RoomsFunctionsEnb();
        PageFunc.ID = 0;
        PageFunc.Type = DataBase.TYPE_PAGER;
        PageFunc.Icon = R.drawable.ic_page2;
        PageFunc.Name = getString(R.string.pagers);
        if(uac_profile.Allowed_Page > 0) PageFunc.Selected = 1;
        _ListRoomsFunct.add(PageFunc);

        RoomsFunctionsEnb ComfortFunc = new RoomsFunctionsEnb();
        ComfortFunc.ID = 0;
        ComfortFunc.Type = DataBase.TYPE_CONFORT;
        ComfortFunc.Icon = R.drawable.ic_cold2;
        ComfortFunc.Name = getString(R.string.confort);
        if(uac_profile.Allowed_Confort > 0) ComfortFunc.Selected = 1;
        _ListRoomsFunct.add(ComfortFunc);

        // Sorting after every row is added makes adapter positions follow the sorted order.
        OrdenarListByName(_ListRoomsFunct);
    }

    /**
     * One cell per row: a striped background, red when selected, an icon and a name. Taps and long
     * taps on icon or name pass the bound position to the delegate.
     */
    static class ProfilesRoomsEnbCellAdapter extends RecyclerView.Adapter<ProfilesRoomsEnbCellAdapter.MyViewHolder> {
        private List<RoomsFunctionsEnb> CellList;
        /**
         * Static, so every adapter instance shares the last Mode set by a constructor.
         */
        static String  Mode = "";
        public int position = 0;
        Main _main;
        MainCell_delegate profileRoomsEnb_delegate;
        int TypeItem = 0;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ConstraintLayout layout;
            public TextView nameHabFunc;
            public ImageView imgIcon;
            public int position;

            public MyViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.layout_hab_func);
                nameHabFunc = view.findViewById(R.id.txv_name_room_function);
                imgIcon = view.findViewById(R.id.id_room_func);
            }
        }

        public ProfilesRoomsEnbCellAdapter(Main main, List<RoomsFunctionsEnb> cellList, MainCell_delegate profileRoomsEnb_delegate, String Mode, Timer_delegate timer_delegate) {
            _main = main;
            ProfilesRoomsEnbCellAdapter.Mode = Mode;
            CellList = cellList;
            this.profileRoomsEnb_delegate = profileRoomsEnb_delegate;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_rooms_functions, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Listeners use the position stored at bind time; the notifyDataSetChanged after each
            // redraw rebinds every holder, which keeps the stored position current.
            holder.position = holder.getAdapterPosition();
            RoomsFunctionsEnb HabFunc = CellList.get(holder.position);
            // Even rows get the transparent background and odd rows the light grey one, unless the
            // row is selected.
            int backgroud_color = (holder.position % 2 == 0) ? R.drawable.rounded_corner_transparent :
                    R.drawable.rounded_corner_transparent_light_gray;
            if (HabFunc.Selected > 0) backgroud_color = R.drawable.rounded_corner_transparent_red;
            holder.layout.setBackgroundResource(backgroud_color);
            int image = HabFunc.Icon;
            holder.imgIcon.setBackground(_main._skin.getDrawable(image));
            holder.imgIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    profileRoomsEnb_delegate.OnClick(holder.position);
                }
            });
            holder.imgIcon.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    profileRoomsEnb_delegate.OnLongClick(holder.position);
                    return false;
                }
            });
            holder.nameHabFunc.setText(HabFunc.Name);
            holder.nameHabFunc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    profileRoomsEnb_delegate.OnClick(holder.position);
                }
            });
            holder.nameHabFunc.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    profileRoomsEnb_delegate.OnLongClick(holder.position);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            if (CellList == null) {
                return 0;
            } else {
                return CellList.size();
            }
        }
    }

    // Delegate Comm
	public void FrameRx(String id, byte[] frame)
	{
		if(id.startsWith("UAC_R_SET_PROFILE"))
		{
            if(_AlerProg == null) return;
            _AlerProg.dismiss();
			DismissProg = 1;
		}
	}

    /**
     * Copies every profile field from the node and re-parses the shift schedule the same way
     * onCreateView does. It does not rebuild the rows list or raise NeedUpdate.
     */
    public void UnMarshal(Node node){
        if(node == null) return;
        uac_profile.Id = node.Valuei("ID");
        uac_profile.Name = node.Value("NAME");
        uac_profile.Hash = node.Value("HASH");
        uac_profile.Notify = node.Valuei("NOTIFY");
        uac_profile.Enb_Prog = node.Valuei("ENB_PROG");
        uac_profile.Admin_Users = node.Valuei("ADMIN_USERS");
        uac_profile.Access_Mode = node.Valuei("ACCESS_MODE");
        uac_profile.Change_Code = node.Valuei("CHANGE_CODE");
        uac_profile.Dow_Time_Block_Access = node.Valuei("DOW_TIME_BLOCK_ACCESS");
        uac_profile.Dow_Time_Access = node.Value("DOW_TIME_ACCESS");
        // As in onCreateView, a missing or short shift segment leaves that shift's earlier values
        // unchanged.
        String[] s = node.Value("DOW_TIME_ACCESS").split(";");
        DaysMask = Int.ParseInt(s[0]);
        // Element 0 is the day mask, elements 1..3 hold the three shifts
        for(int j=1; j<4; j++) {
            if (j<s.length) {
                String[] s1 = s[j].split(",");
                if (s1.length > 2) {
                    ShiftEnb[j-1] = Int.ParseInt(s1[0]);
                    ShiftBegin[j-1] = Int.ParseInt(s1[1]);
                    ShiftEnd[j-1] = Int.ParseInt(s1[2]);
                }
            }
        }
        uac_profile.Limit_Access = node.Valuei("LIMIT_ACCESS");
        uac_profile.Allowed_Ids = node.ValueV("ALLOWED_IDS");
        uac_profile.Allowed_Cameras = node.Valuei("ALLOWED_CAMERAS");
        uac_profile.Allowed_Irrig = node.Valuei("ALLOWED_IRRIG");
        uac_profile.Allowed_Finger = node.Valuei("ALLOWED_FINGER");
        uac_profile.Allowed_Alarm = node.Valuei("ALLOWED_ALARM");
        uac_profile.Allowed_Audio = node.Valuei("ALLOWED_AUDIO");
        uac_profile.Allowed_Page = node.Valuei("ALLOWED_PAGE");
        uac_profile.Allowed_Pool = node.Valuei("ALLOWED_POOL");
        uac_profile.Allowed_Scene = node.Valuei("ALLOWED_SCENE");
        uac_profile.Allowed_Confort = node.Valuei("ALLOWED_CONFORT");
    }

    /**
     * Builds the mask followed by all three shifts, each ending with ';'. DaysMask 62 with shift 0
     * as 1,800,1700 gives "62;1,800,1700;0,0,0;0,0,0;"; split(";") drops the trailing empty part
     * when it is parsed again.
     */
    public String MarshalShift(){
        String marshal;
        marshal = String.valueOf(DaysMask) + ";";
        for(int i=0; i<3; i++)
        {
            marshal += String.valueOf(ShiftEnb[i]) + ",";
            marshal += String.valueOf(ShiftBegin[i]) + ",";
            marshal += String.valueOf(ShiftEnd[i]) + ";";
        }
        return marshal;
    }
}
