/*
 * Edits one smart-irrigation setting received as a marshalled string in the fragment arguments,
 * shows it on switches and value labels, and uploads it when the OK menu item is chosen. Integer
 * flags carry the work between callbacks: user edits set NeedUpdate, which the 100 ms UI tick
 * turns into a redraw; Upload_Click sets Update, which OnTick turns into a send once the comm
 * status is 0; OnTick_1s counts Send upward and re-arms Update if no reply comes. A
 * RIEGO_SMART_R_SET frame, a confirmed discard or the loading dialog's option sets DismissProg,
 * and the next OnTick pops the fragment. Ticks, frames and back presses reach it only between
 * onResume and onStop, where it registers and unregisters itself.
 */
package com.sylavia.smarthome;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class Frag_IrrigSmart extends Fragment implements Timer_delegate, OnBackPress_Delegate, Comm_delegate, DialogIntPicker_Delegate {
    //params
    Main _main;
    /**
     * Both come from the HEADER argument and are sent back with every upload.
     */
    int type, ID;

    //gui
    Switch ch_rain, ch_temp,ch_wind;
    ImageView iv_temp;
    TextView t_rain_prob,t_rain_mm,t_wind_speed;
    TextView l_rain, l_rain_perc,l_and,l_rain_mm, l_temp, l_wind, l_wind_speed;
    /**
     * Set to 1 while UpdateVisual calls setChecked, so the switch listeners' Enb_Changed returns
     * early and a redraw is not taken as a user edit.
     */
    int Soft = 0;

    DialogIntPicker _intpicker;

    //control
    int Changed = 0;
    /**
     * When above 0, every OnTick pops this fragment.
     */
    int DismissProg = 0;
    int TimerRtx = 0;
    /**
     * The setting being edited, filled by UnMarshal in onCreateView and sent by Marshal in
     * UploadData.
     */
    IrrigSmartClass _prog = new IrrigSmartClass();
    //comm
    int NeedUpdate = 0;
    /**
     * 0 means no send is pending; after a send it starts at 1 and grows by one per second until
     * the retry.
     */
    int Send = 0;
    /**
     * When above 0, the next OnTick with comm status 0 sends _prog.
     */
    int Update = 0;
    /**
     * The loading dialog from Upload_Click; null in demo mode or after its option was chosen,
     * which makes FrameRx ignore the reply.
     */
    ProgressDialog _AlerProg = null;

    public Frag_IrrigSmart() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        _main =  ((MainActivity)getActivity())._main;

        //save id
        Bundle args = getArguments();

        // HEADER is a parameter string from which CommUtils.getParami reads the named integer
        // fields.
        String rx = args.getString("HEADER");
        ID = CommUtils.getParami(rx, "ID");
        type = CommUtils.getParami(rx, "TYPE");

        String prog = args.getString("FILE");
        // Loading happens before the view exists; the first redraw is requested at the end of
        // onViewCreated.
        _prog.UnMarshal(prog);

        return i.inflate(R.layout.frag_irrigsmart, c, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        _main.setTitle("");

        //background
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ConstraintLayout l = (ConstraintLayout)getView().findViewById(R.id.irrigsmart_layout);
        l.setBackground(_main._skin.Background(getActivity()));

        //title
        _main.setTitle(getString(R.string.irrig_smart));

        //inputs
        ch_rain = (Switch)getView().findViewById(R.id.irrigsmart_ch_rain);
        ch_temp = (Switch)getView().findViewById(R.id.irrigsmart_ch_temp);
        ch_wind = (Switch)getView().findViewById(R.id.irrigsmart_ch_wind);
        // All three listeners share Enb_Changed, which reads every switch, so toggling one also
        // rewrites the other two flags from their current state.
        ch_rain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Enb_Changed();
            }
        });
        ch_temp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Enb_Changed();
            }
        });
        ch_wind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Enb_Changed();
            }
        });


        t_rain_prob = (TextView)getView().findViewById(R.id.irrigsmart_t_rain_prob);
        t_rain_mm = (TextView)getView().findViewById(R.id.irrigsmart_t_rain_mm);
        t_wind_speed = (TextView)getView().findViewById(R.id.irrigsmart_t_wind_speed);
        t_rain_prob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_RainPerc();
            }
        });
        t_rain_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_RainMM();
            }
        });
        t_wind_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Click_WindSpeed();
            }
        });

        //labels
        l_rain = (TextView)getView().findViewById(R.id.irrigsmart_l_rain);
        l_rain_perc = (TextView)getView().findViewById(R.id.irrigsmart_l_rain_perc);
        l_and = (TextView)getView().findViewById(R.id.irrigsmart_l_and);
        l_rain_mm = (TextView)getView().findViewById(R.id.irrigsmart_l_rain_mm);
        iv_temp = (ImageView)getView().findViewById(R.id.irrigsmart_iv_temp);
        l_temp = (TextView)getView().findViewById(R.id.irrigsmart_l_temp);
        l_wind = (TextView)getView().findViewById(R.id.irrigsmart_l_wind);
        l_wind_speed = (TextView)getView().findViewById(R.id.irrigsmart_l_wind_speed);

        // Makes the first UI_100ms tick copy the loaded values into the views.
        NeedUpdate = 1;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_prog, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onStop, so no tick or frame reaches the fragment while it
        // is stopped.
        _main._mainact.BackPress_Add(this);
        _main._comm.Add_Delegate(this);
        _main.Timer_Add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        _main._mainact.BackPress_Rem(this);
        _main._comm.Rem_Delegate(this);
        _main.Timer_Remove(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuprog_ok)
        {
            Upload_Click();
            return  true;
        }
        return false;
    }

    /////////////// CALLBACKS ///////////////////////////////////////////////

    public boolean OnBackPress_Click()
    {
        // With unsaved edits the back press is consumed (true) and a yes/no dialog asks to
        // discard; a negative selection keeps editing, any other clears Changed and lets the next
        // tick pop the fragment. Without edits false is returned and default back handling runs.
        if (Changed > 0) {
            String a = getString(R.string.discard_changes);
            DialogUtils.Dialog_YesNo(_main._mainact, 1, new Dialog_Delegate() {
                @Override
                public void OptionSelected(int resid, int sel) {
                    if (sel < 0) return;
                    Changed = 0;
                    DismissProg = 1;
                }
            }, "", a);
            return true;
        }
        return false;
    }

    public void OnTick() {
        // The send waits until the comm status reads 0, so an upload requested while that status
        // is not 0 is sent on a later tick.
        if (_main._comm.StatusCommunication == 0 && Update > 0)
        {
            Log.i("ENTRO", "update: "+Update);

            UploadData();
        }

        if (DismissProg > 0)
        {
            _main.PopFragment();
        }
    }

    public void OnTick_1s()
    {
        //send timeout
        if (Send > 0)
        {
            Send++;
        }
        // Timeout trace: UploadData leaves Send at 1, the next second makes it 2, the one after
        // makes it 3, which passes this test and re-arms Update for another send.
        if (Send > 2)
        {
            Send = 0;
            Update = 1;
        }
    }

    public void UI_100ms() {
        if (NeedUpdate > 0)
        {
            NeedUpdate = 0;
            UpdateVisual();
        }
    }

    void Enb_Changed()
    {
        // Ignores switch changes caused by UpdateVisual itself.
        if (Soft > 0) return;
        Changed = 1;

        _prog.Rain_Enb = ch_rain.isChecked() ? 1 : 0;
        _prog.Temp_Enb = ch_temp.isChecked() ? 1 : 0;
        _prog.Wind_Enb = ch_wind.isChecked() ? 1 : 0;
        NeedUpdate = 1;
    }

    /**
     * Index selects the field, as set by the picker's constructor: 0, 1 and 6 come from the three
     * click handlers; 2 to 5 and 8 to 9 set temperature and humidity fields. Example: Index 0 with
     * value 40 sets Rain_Prob to 40, marks the setting changed and schedules a redraw.
     */
    public void IntSelected(int Index,int value)
    {
        Changed = 1;
        if (Index == 0) _prog.Rain_Prob = value;
        if (Index == 1) _prog.Rain_mm = value;
        if (Index == 2) _prog.Temp_High = value;
        if (Index == 3) _prog.Temp_H_Perc = value;
        if (Index == 4) _prog.Temp_Low = value;
        if (Index == 5) _prog.Temp_L_Perc = value;
        if (Index == 6) _prog.Wind_Speed = value;
        if (Index == 7) _prog.Wind_Perc = value;
        if (Index == 8) _prog.Humidity_Thres = value;
        if (Index == 9) _prog.Humidity_Perc = value;
        NeedUpdate = 1;
    }


    public void Click_RainPerc()
    {
        // The second argument (0 here, 1 and 6 below) matches the IntSelected index for the same
        // field, and Value seeds the picker with the current one.
        _intpicker = new DialogIntPicker(getActivity(), 0,this,0,_main);
        _intpicker.Value = _prog.Rain_Prob;
        _intpicker.Show("", getString(R.string.Select_value), 0);
    }

    public void Click_RainMM()
    {
        _intpicker = new DialogIntPicker(getActivity(), 1,this,0,_main);
        _intpicker.Value = _prog.Rain_mm;
        _intpicker.Show("", getString(R.string.Select_value), 0);
    }

    public void Click_WindSpeed()
    {
        _intpicker = new DialogIntPicker(getActivity(), 6,this,0,_main);
        _intpicker.Value = _prog.Wind_Speed;
        _intpicker.Show("", getString(R.string.Select_value), 0);
    }

    void UpdateVisual()
    {
        // Everything between here and Soft = 0 is a programmatic update, not user input.
        Soft = 1;
        int color_grey, color_wht;

        color_grey = Color.argb(255, 210, 210, 210);
        color_wht = Color.argb(255, 255, 255, 255);

        //rain 
        ch_rain.setChecked(_prog.Rain_Enb > 0);
        t_rain_prob.setText(String.valueOf(_prog.Rain_Prob));
        t_rain_mm.setText(String.valueOf(_prog.Rain_mm));
        
        // Enabled groups are drawn white, disabled ones light grey (210,210,210).
        int color = _prog.Rain_Enb > 0 ? color_wht : color_grey;
        l_rain.setTextColor(color);
        t_rain_prob.setTextColor(color);
        t_rain_mm.setTextColor(color);

        l_rain_perc.setTextColor(color);
        l_and.setTextColor(color);
        l_rain_mm.setTextColor(color);    

        //temp 
        ch_temp.setChecked(_prog.Temp_Enb > 0);
        color = _prog.Temp_Enb > 0 ? color_wht : color_grey;
        l_temp.setTextColor(color);

        //wind 
        ch_wind.setChecked(_prog.Wind_Enb > 0);
        t_wind_speed.setText(String.valueOf(_prog.Wind_Speed));
        
        color = _prog.Wind_Enb > 0 ? color_wht : color_grey;
        l_wind.setTextColor(color);
        l_wind_speed.setTextColor(color);
        t_wind_speed.setTextColor(color);

        Soft = 0;
    }
    
   
    
        
    /////////////// communications ///////////////////////////////////////


    void UploadData()
    {
        String a = _prog.Marshal();

        //send
        _main._comm.Send_RiegoSmart(ID,type,a);
        // Clearing Update stops OnTick from sending again; Send = 1 starts the reply timeout
        // counted in OnTick_1s.
        Update = 0;
        Send = 1;
    }

    void Upload_Click()
    {
        // In demo mode nothing is sent; the edits are dropped from Changed and the fragment closes
        // on the next tick.
        if (_main.DemoMode > 0) {
            Changed = 0;
            DismissProg = 1;
            return;
        }

        // Selecting a non-negative option in the loading dialog stops sending and retries and
        // closes the fragment without waiting for a reply.
        _AlerProg = DialogUtils.Dialog_Loading(_main._mainact, 1, new Dialog_Delegate() {
            @Override
            public void OptionSelected(int resid, int sel) {
                if (sel < 0) return;
                _AlerProg = null;
                Send = 0;
                Update = 0;
                DismissProg = 1;
            }
        }, getString(R.string.uploading));


        // The actual send happens in OnTick, not here.
        Update = 1;
    }

    public void FrameRx(final String rx,final byte[] data)
    {
        // Only the set reply is handled; it closes the loading dialog and the fragment, but only
        // if that dialog is still open.
        if (rx.startsWith("RIEGO_SMART_R_SET")) {
            if (_AlerProg == null) return;
            _AlerProg.dismiss();
            DismissProg = 1;
            return;
        }
    }

}
