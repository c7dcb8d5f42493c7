/*
 * Edits a device's user program, parsed from the FILE argument into a UserProgClass, and sends it
 * back through the shared communication object. The model holds an enable flag, a manual/automatic
 * flag, a manual value and four plans, each with a seven-bit day mask and a list of timed entries.
 * Click handlers change the model, set Changed and call UpdateVisual, which redraws every widget
 * from the model. Pickers report back through the delegate methods: index -1 means the manual
 * value, and any other index means an entry of the selected plan. Uploading runs on timer ticks:
 * Upload_Click raises Update, OnTick sends when the communication status is 0, OnTick_1s resends
 * if no reply comes, and FrameRx closes the screen once the reply confirms.
 */
package com.sylavia.smarthome;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Frag_Prog extends Fragment implements MainCell_delegate, ProgCell_delegate, DialogIntPicker_Delegate, DialogCustomPicker_Delegate, OnBackPress_Delegate, Dialog_Delegate, Comm_delegate, LuzRGB_Delegate, Timer_delegate{

    int ID;         //ID of the Device
    int Type;       //Device Type
    /**
     * Mode string from the arguments; it is compared with ONOFF, RIEGO, POOL, TEMP, RGB and
     * DIMEABLE to choose labels, visibility and pickers.
     */
    String Mode;

    Switch ch_onoff;
    Switch ch_manauto;

    TextView t_manvalue;

    TextView l_value;
    TextView l_man;
    TextView l_auto;
    TextView l_manvalue;
    TextView l_time;
    TextView l_enb;

    Button b_smart;

    LinearLayout la_plans;
    LinearLayout la_days;

    /**
     * UpdateVisual sets this to 1 while it sets the switches itself. Their listeners then return
     * early, so the model is not toggled a second time.
     */
    int Soft=0;

    DialogIntPicker _intpicker;
    DialogKnobCustomPicker _custompicker;

    TimePickerDialog _tpd;

    private RecyclerView recyclerView;
    private ProgCellAdapter mAdapter;
    /**
     * Row models shared with the adapter. They are created once, sized by the plan shown first,
     * and refilled from the selected plan on every UpdateVisual.
     */
    private List<ProgTimeCell> _List = new ArrayList();

    Main _main;

    UserProgClass _up = null;

    /**
     * Plan 0 to 3 that is shown and edited; it indexes both b_plans and _up.plans.
     */
    int SelPlan=0;
    int Selindex=0;

    Button [] b_plans = new Button[4];
    Button [] b_days = new Button[7];

    /**
     * Update>0 asks OnTick to send. Send counts ticks since the last send, starting at 1, and
     * drives the resend.
     */
    int Update;
    int Send;
    int TimerRtx;

    /**
     * Copy of the selected plan's day bits, rebuilt by UpdateVisual. Day_Clicked reads it to learn
     * whether a day was on before the click.
     */
    List<DowSelected> DaysSel = new ArrayList<>();

    /**
     * Loading dialog shown during an upload; while it is non-null, a confirmation reply is
     * expected.
     */
    ProgressDialog _AlerProg = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _main =((MainActivity)getActivity())._main;

        Bundle _bundle = this.getArguments();

        ID = _bundle.getInt("ID");
        Type = _bundle.getInt("TYPE");
        Mode = _bundle.getString("MODE");

        String strsavedtable = _bundle.getString("FILE");

        // Parsed only when no model exists yet, so an instance that rebuilds its view keeps its
        // unsaved edits instead of reloading the argument.
        if (_up == null) {
            _up = UserProgClass.UnMarshal(strsavedtable);
        }

        // One entry per day, 0 for Sunday through 6 for Saturday, matching b_days and bit i of a
        // plan's Days mask.
        for(int _day=0; _day<7; _day++){
            DowSelected _daysel = new DowSelected();
            _daysel.Day=_day;
            _daysel.Selected=0;
            DaysSel.add(_daysel);
        }

        return inflater.inflate(R.layout.layout_prog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String name =_main._db.getName(ID,Type);
        _main.setTitle(name);

        ((ConstraintLayout) getView().findViewById(R.id.prog_layout)).setBackground(_main._skin.Background(getActivity()));

        recyclerView = (RecyclerView) getView().findViewById(R.id.prog_table);
        // Passing this makes the adapter report row taps through ModeClick, TimeClick and
        // ValueClick.
        mAdapter = new ProgCellAdapter(_main, _List, this, Mode, Type);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        ch_onoff = getView().findViewById(R.id.prog_onoff);
        // This listener also fires when UpdateVisual calls setChecked, which is why OnOff_Clicked
        // checks Soft.
        ch_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OnOff_Clicked();
            }
        });

        ch_manauto = getView().findViewById(R.id.prog_manual);
        ch_manauto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ManAuto_Clicked();
            }
        });

        t_manvalue = getView().findViewById(R.id.prog_t_manvalue);
        t_manvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManValue_Clicked();
            }
        });

        b_plans[0] = getView().findViewById(R.id.prog_b_plan1);
        b_plans[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Plan_Clicked(0);
            }
        });

        b_plans[1] = getView().findViewById(R.id.prog_b_plan2);
        b_plans[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Plan_Clicked(1);
            }
        });

        b_plans[2] = getView().findViewById(R.id.prog_b_plan3);
        b_plans[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Plan_Clicked(2);
            }
        });

        b_plans[3] = getView().findViewById(R.id.prog_b_plan4);
        b_plans[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Plan_Clicked(3);
            }
        });


        b_days[0] = getView().findViewById(R.id.prog_sunday);
        b_days[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(0);
            }
        });

        b_days[1] = getView().findViewById(R.id.prog_monday);
        b_days[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(1);
            }
        });
        b_days[2] = getView().findViewById(R.id.prog_tuesday);
        b_days[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(2);
            }
        });
        b_days[3] = getView().findViewById(R.id.prog_wensday);
        b_days[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(3);
            }
        });

        b_days[4] = getView().findViewById(R.id.prog_thusday);
        b_days[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(4);
            }
        });

        b_days[5] = getView().findViewById(R.id.prog_friday);
        b_days[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(5);
            }
        });

        b_days[6] = getView().findViewById(R.id.prog_saturday);
        b_days[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Day_Clicked(6);
            }
        });


        l_value = getView().findViewById(R.id.prog_value);

        l_man = getView().findViewById(R.id.prog_l_manual);
        l_auto = getView().findViewById(R.id.prog_l_auto);

        l_manvalue = getView().findViewById(R.id.prog_l_manvalue);
        l_time = getView().findViewById(R.id.prog_time);
        l_enb = getView().findViewById(R.id.prog_l_enable);

        b_smart = getView().findViewById(R.id.prog_b_smart);
        b_smart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartIrrig_Param_Click();
            }
        });


        la_plans = getView().findViewById(R.id.prog_plans);
        la_days = getView().findViewById(R.id.prog_days);

        // Reads every view field set above, so it must run after all the lookups.
        UpdateVisual();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_prog, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Set to 1 when the screen should close; each OnTick pops the fragment while it is set.
     */
    int DismissProg =0;
    /**
     * Set to 1 by any edit, so the back key asks before discarding the edits.
     */
    int Changed = 0;


    @Override
    public boolean OnBackPress_Click() {
        // Returning true consumes the back press; the yes/no dialog answers through
        // OptionSelected.
        if(Changed>0){
            String sz =getString(R.string.discard_changes);
            DialogUtils.Dialog_YesNo(_main._mainact, 0, this, "", sz);

            return true;
        }
        return false;
    }

    @Override
    public void OptionSelected(int From_ID, int Button){
        // Button 1 discards the edits, and the fragment closes on the next OnTick.
        if (Button==1){         //Not Save
            Changed = 0;
            DismissProg = 1;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.menuprog_ok)
        {
            Upload_Click();
            return true;
        }
        return false;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registered here and removed in onStop, so back presses, frames and ticks reach this
        // fragment only while it is started.
        _main._mainact.BackPress_Add(this);
        _main._comm.Add_Delegate(this);
        _main.Timer_Add(this);
    }

    @Override
    public void onSaveInstanceState(Bundle _bundle){
        super.onSaveInstanceState(_bundle);
        _bundle.putInt("CALLMODE",_main._mainact.voice_background.CallMode);
        // The whole model is saved as its marshalled string, so pending edits survive recreation.
        _bundle.putString("upMarsh",_up.Marshal());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            _main._mainact.voice_background.CallMode = savedInstanceState.getInt("CALLMODE");
            // The restored model replaces the one parsed from the arguments in onCreateView.
            _up = UserProgClass.UnMarshal(savedInstanceState.getString("upMarsh"));
        }else{
            // Without saved state, onViewCreated has already drawn the model.
            return;
        }

        UpdateVisual();
    }

    @Override
    public void onStop(){
        super.onStop();
        _main._mainact.BackPress_Rem(this);
        _main._comm.Rem_Delegate(this);
        _main.Timer_Remove(this);
    }

    private void UpdateTable(){
        mAdapter.notifyDataSetChanged();
    }

    void UpdateVisual(){

        Soft = 1;
        ch_onoff.setChecked(_up.Enb>0);
        ch_manauto.setChecked(_up.ManAuto >0);
        Soft = 0;

        // A disabled program hides every control except the on/off switch, and nothing else is
        // drawn.
        if (_up.Enb==0) {
            ch_manauto.setVisibility(View.INVISIBLE);
            t_manvalue.setVisibility(View.INVISIBLE);
            l_value.setVisibility(View.INVISIBLE);
            l_man.setVisibility(View.INVISIBLE);
            l_auto.setVisibility(View.INVISIBLE);
            b_smart.setVisibility(View.INVISIBLE);
            l_manvalue.setVisibility(View.INVISIBLE);
            l_time.setVisibility(View.INVISIBLE);
            l_enb.setVisibility(View.INVISIBLE);
            la_plans.setVisibility(View.INVISIBLE);
            la_days.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            return;
        }else{
            ch_manauto.setVisibility(View.VISIBLE);
            l_man.setVisibility(View.VISIBLE);
            l_auto.setVisibility(View.VISIBLE);
        }

        // Only TEMP and RIEGO offer manual operation. Every other mode is forced to scheduled
        // operation (ManAuto 1) and loses the switch and its labels.
        if (!Mode.equals("TEMP") & !Mode.equals("RIEGO")) {
            _up.ManAuto =1;
            ch_manauto.setVisibility(View.GONE);
            l_auto.setVisibility(View.GONE);
            l_man.setVisibility(View.GONE);
        }


        b_smart.setVisibility(View.INVISIBLE);
        // In RIEGO the switch is relabelled as the smart option, and b_smart shows only while it
        // is on. RIEGO and POOL have no manual value, and their value column is labelled in
        // minutes.
        if (Mode.equals("RIEGO")||Mode.equals("POOL")){
            if(Mode.equals("RIEGO")){
                ch_manauto.setVisibility(View.VISIBLE);
                l_man.setText("");
                l_man.setVisibility(View.INVISIBLE);
                l_auto.setText(getString(R.string.smart));
                l_auto.setVisibility(View.VISIBLE);

                if (_up.ManAuto >0) {
                    b_smart.setVisibility(View.VISIBLE);
                }else{
                    b_smart.setVisibility(View.INVISIBLE);
                }
            }

            l_manvalue.setVisibility(View.INVISIBLE);
            t_manvalue.setVisibility(View.INVISIBLE);
            l_value.setText(R.string.mins);
        }

        if (Mode.equals("TEMP")){
            l_value.setText("Temp");
        }

        // After the forcing above, only TEMP can reach this branch. It shows the manual value and
        // hides the schedule. In RIEGO a zero ManAuto still shows the schedule.
        if (_up.ManAuto ==0 && !Mode.equals("RIEGO")){
            t_manvalue.setText(TextValue(_up.ManValue));

            if (!Mode.equals("POOL")){
                t_manvalue.setVisibility(View.VISIBLE);
                l_manvalue.setVisibility(View.VISIBLE);
            }

            la_plans.setVisibility(View.INVISIBLE);
            la_days.setVisibility(View.INVISIBLE);
            l_value.setVisibility(View.INVISIBLE);
            l_time.setVisibility(View.INVISIBLE);
            l_enb.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);

            return;
        }else{
            t_manvalue.setVisibility(View.INVISIBLE);
            l_manvalue.setVisibility(View.INVISIBLE);

            la_plans.setVisibility(View.VISIBLE);
            la_days.setVisibility(View.VISIBLE);
            l_value.setVisibility(View.VISIBLE);
            l_time.setVisibility(View.VISIBLE);
            l_enb.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Highlights the selected plan button and greys the other three.
        for(int i=0; i<4; i++){
            int Color = _main._skin.getColor(R.color.unsel_plan);
            if (SelPlan == i) Color = _main._skin.getColor(R.color.sel_plan);
            b_plans[i].setBackgroundColor(Color);
        }

        // Bit i of Days marks day i. For example, Days 34 (binary 0100010) lights Monday (bit 1)
        // and Friday (bit 5).
        for(int i=0; i<7; i++){
            int Color = _main._skin.getColor(R.color.unsel_plan);
            DaysSel.get(i).Selected=0;
            if ((_up.plans[SelPlan].Days&(1<<i))>0) {
                Color = _main._skin.getColor(R.color.sel_plan);
                DaysSel.get(i).Selected=1;
            }
            b_days[i].setBackgroundColor(Color);
        }


        // Rows are created only once, so every plan switch reuses the same row count.
        if (_List.size()==0){
            for(int i=0; i< _up.plans[SelPlan].Times.size(); i++){
                ProgTimeCell _celltime = new ProgTimeCell();
                _List.add(_celltime);
            }
        }

        // Reads Times.get(i) for each row, so each plan's Times must have at least as many entries
        // as _List.
        for(int i=0; i<_List.size(); i++){
            _List.get(i).Mode = _up.plans[SelPlan].Times.get(i).Mode;
            _List.get(i).Time = _up.plans[SelPlan].Times.get(i).Time;
            _List.get(i).Value = _up.plans[SelPlan].Times.get(i).Value;
        }

        UpdateTable();
    }

    /**
     * Builds the text for a manual or entry value according to Mode.
     */
    String TextValue(int value){

        String szreturn = String.valueOf(value);

        if (Mode.equals("ONOFF")){

            szreturn="Off";

            if (value>0) szreturn = "On";

            return szreturn;
        }

        if (Mode.equals("RIEGO")){
            // RIEGO values are HHMM; 130 becomes "01:30". There is no return here, so 0 still ends
            // as "Off" below.
            int Mins = value%100;
            int Hours = value/100;

            szreturn = String.format("%02d", Hours);
            szreturn+=":";
            szreturn += String.format("%02d", Mins);
        }

        if (Mode.equals("TEMP")){
            szreturn="Off";

            // 14 and below show "Off": 14 is the knob minimum that the pickers store as 0.
            if (value>=15) szreturn = String.valueOf(value);
            return szreturn;
        }

        if (value == 0) szreturn = "Off";

        return szreturn;
    }

    void Plan_Clicked(int plan){
        SelPlan = plan;
        UpdateVisual();
    }

    void Day_Clicked(int day){
        // For day 2, dayp is 4 and 127-4 = 123, which clears bit 2 in all four plans while keeping
        // the other six bits.
        int dayp = 1<<day;
        int _sel = (DaysSel.get(day)).Selected;

        // A day belongs to one plan only: clear it everywhere, then toggle it on the selected plan
        for(int i=0; i<4; i++){
            _up.plans[i].Days&=(127-dayp);
        }

        // DaysSel still holds the state before clearing. A day that was on therefore ends up off
        // everywhere, and a day that was off moves to the selected plan.
        if (DaysSel.get(day).Selected<=0){
            _up.plans[SelPlan].Days|=(dayp);
        }
        Changed = 1;

        UpdateVisual();
    }

    void OnOff_Clicked(){
        if (Soft>0) return;
        // Flips between 0 and 1; any nonzero value counts as enabled and becomes 0.
        _up.Enb = (_up.Enb==0) ? 1 : 0;
        Changed = 1;
        UpdateVisual();
    }

    void ManAuto_Clicked(){
        if (Soft>0) return;
        _up.ManAuto = (_up.ManAuto ==0) ? 1 : 0;
        Changed = 1;
        UpdateVisual();
    }

    void ManValue_Clicked(){
        // Index -1 makes IntSelected or IntCustomSelected store the result in ManValue.
        if(Mode.equals("ONOFF")|Mode.equals("RIEGO")){
            int sel = 0;
            if (_up.ManValue >0) sel = 1;
            DialogPicker.ShowOnOff(getActivity(), -1, this, sel, getString(R.string.select), "", 0);
            return;
        }

        if(Mode.equals("TEMP") && Type==DataBase.TYPE_CONFORT_HOT){
            _custompicker = new DialogKnobCustomPicker(getActivity(), -1, _main, "HOT", this);
            // The knob spans 14 to 35; a stored value at or below 14 opens at 0, meaning off.
            int Min = 14; int Max = 35;
            _custompicker.MinMax(Min, Max);
            _custompicker.setValue(_up.ManValue);

            if (_custompicker.Value<=_custompicker.Min) {
                _custompicker.setValue(0);
            }
        }

        if(Mode.equals("TEMP") && Type==DataBase.TYPE_CONFORT_COLD){
            _custompicker = new DialogKnobCustomPicker(getActivity(), -1, _main, "COLD", this);
            int Min = 14; int Max = 35;
            _custompicker.MinMax(Min, Max);
            _custompicker.setValue(_up.ManValue);

            if (_custompicker.Value<=_custompicker.Min) {
                _custompicker.setValue(0);
            }

        }
        _custompicker.Show( "", "");
    }


    /**
     * Int-picker variant of the manual-value dialog. For TEMP it uses the range 0 to 120, and 14
     * serves as the off value and as the start when ManValue is 0.
     */
    void ManValueClicked(){
        if(Mode.equals("ONOFF")|Mode.equals("RIEGO")){
            int sel = 0;
            if (_up.ManValue >0) sel = 1;
            DialogPicker.ShowOnOff(getActivity(), -1, this, sel, getString(R.string.select), "", 0);
            return;
        }
        _intpicker = new DialogIntPicker(getActivity(), -1, this, 0, _main);

        _intpicker.Value = _up.ManValue;
        _intpicker.OffValue = 0;
        if (Mode.equals("TEMP")) {
            _intpicker.MinMax(0, 120);
            if (_up.ManValue ==0) _intpicker.setValue(14);
            _intpicker.OffValue = 14;
        }
        _intpicker.Show("","Select Value", 0);
    }


    @Override
    public void ModeClick(int index) {
        // The array order defines the entry Mode codes: 0 disable, 1 schedule, 2 sunrise, 3
        // sunset.
        String[] mode_items = { getString(R.string.disable), getString(R.string.schedule), getString(R.string.sunrise), getString(R.string.sunset)};

        DialogIntPicker_Delegate _delegate = new DialogIntPicker_Delegate() {
            @Override
            public void  IntSelected(int _index, int value){
                _up.plans[SelPlan].Times.get(_index).Mode =value;
                Changed = 1;
                UpdateVisual();
            }
        };
        // Preselects the entry's current Mode and passes the row index back as _index.
        DialogPicker.Show(_main._mainact, index, _delegate, mode_items, (_up.plans[SelPlan].Times.get(index).Mode), getString(R.string.select), "", 0);
    }

    @Override
    public void TimeClick(int index) {
        ProgTimeClass _pt = _up.plans[SelPlan].Times.get(index);

        // A disabled entry (Mode 0) has no editable time.
        if (_pt.Mode==0) return;

        // A scheduled entry stores a clock time as HHMM. For 630, the dialog opens at 630/100 = 6
        // hours and 630%100 = 30 minutes.
        if(_pt.Mode==1){
            TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hour, int minutes) {
                    TimeSelect(index,hour,minutes);
                }
            };

            _tpd=new TimePickerDialog(getActivity(), R.style.TimePickerTheme, timePickerListener, _pt.Time / 100, _pt.Time % 100, true);
            _tpd.show();

            // Only the negative button is recoloured, and only after show(), because the button
            // exists only from then on.
            Button neutralButton = _tpd.getButton(DialogInterface.BUTTON_NEGATIVE);
            neutralButton.setTextColor(Color.WHITE);


        }else{
            // Offsets from -60 to +60 in steps of 10
            String[] Items = new String[13];
            for(int i=0; i<13; i++){
                Items[i] = String.valueOf((i-6)*10);
            }

            DialogIntPicker_Delegate _delegate = new DialogIntPicker_Delegate() {
                @Override
                public void  IntSelected(int _index, int value){
                    // The picked position 0 to 12 maps to an offset; position 0 gives -60, 6 gives
                    // 0, and 8 gives 20.
                    value=(value-6)*10;
                    _up.plans[SelPlan].Times.get(_index).Time = value;
                    Changed = 1;
                    UpdateVisual();
                }
            };
            DialogPicker.ShowItems(_main._mainact, index, _delegate, Items);
        }
    }

    void TimeSelect(int index, int hours, int mints){
            // Packs the time as hours*100+minutes, so 18:05 is stored as 1805.
            _up.plans[SelPlan].Times.get(index).Time=hours*100+mints;
            Changed = 1;
            UpdateVisual();
    }


    @Override
    public void ValueClick(int index) {
        ProgTimeClass _pt = _up.plans[SelPlan].Times.get(index);

        // Values of disabled entries are not editable.
        if (_pt.Mode==0) return;

        if(Mode.equals("ONOFF")){
            int sel = 0;
            if (_up.plans[SelPlan].Times.get(index).Value >0) sel = 1;
            DialogPicker.ShowOnOff(getActivity(), index, this, sel, getString(R.string.select), "", 0);
            return;
        }

        // RIEGO and POOL pick 1 to 120 with their own delegate. That delegate stores the raw
        // number, skipping the conversion to 100 that IntSelected applies.
        if(Mode.equals("RIEGO")|Mode.equals("POOL")){

            int Init = _up.plans[SelPlan].Times.get(index).Value;
            _intpicker = new DialogIntPicker(getActivity(), index, new DialogIntPicker_Delegate() {
                @Override
                public void  IntSelected(int _index, int value){
                    _up.plans[SelPlan].Times.get(_index).Value=value;
                    Changed = 1;
                    UpdateVisual();
                }
            }, 0, _main);

            _intpicker.Value = Init;
            _intpicker.OffValue = 0;

            int Min = 1; int Max = 120;
            _intpicker.MinMax(Min, Max);

            _intpicker.Show("" , _main._mainact.getString(R.string.select_value), 1);
            return;
        }

        // RGB edits open a separate fragment; its result comes back through Value_Selected with
        // both value and colour.
        if(Mode.equals("RGB")){
            Frag_LuzRGB _frag1 = new Frag_LuzRGB();
            _frag1.delegate=this;
            _frag1.Index = index;
            _frag1._Color =_up.plans[SelPlan].Times.get(index).Color;
            _frag1._Value =_up.plans[SelPlan].Times.get(index).Value;
            _main.PushMainFragment(_frag1,"",ID);
            return;
        }

        if(Mode.equals("TEMP")&&Type==DataBase.TYPE_CONFORT_HOT){
            _custompicker = new DialogKnobCustomPicker(getActivity(), index, _main, "HOT", this);
            int Min = 14; int Max = 35;
            _custompicker.MinMax(Min, Max);
            _custompicker.setValue(_up.plans[SelPlan].Times.get(index).Value);

            // The check uses the stored entry value: anything at or below 14 opens the knob at 0.
            if (_pt.Value<=_custompicker.Min) {
                _custompicker.setValue(0);
            }
        }

        if(Mode.equals("TEMP")&&Type==DataBase.TYPE_CONFORT_COLD){
            _custompicker = new DialogKnobCustomPicker(getActivity(), index, _main, "COLD", this);
            int Min = 14; int Max = 35;
            _custompicker.MinMax(Min, Max);
            _custompicker.setValue(_up.plans[SelPlan].Times.get(index).Value);

            if (_pt.Value<=_custompicker.Min) {
                _custompicker.setValue(0);
            }
        }

        // Both knob branches end here, and the result arrives through IntCustomSelected.
        if(Mode.equals("TEMP")){
            _custompicker.Show( "", "");
            return;
        }

        // Any other mode uses the generic int picker; the result arrives in IntSelected, and the
        // title depends on Mode.
        _intpicker = new DialogIntPicker(getActivity(), index, this, 0, _main);

        _intpicker.Value = _pt.Value;
        _intpicker.OffValue = 0;

        _intpicker.Show("",ReturnTitle(Mode), 0);
    }

    String ReturnTitle(String mode){
        if(mode.equals("DIMEABLE")) return _main._mainact.getString(R.string.select_percentage);
        return _main._mainact.getString(R.string.select_value);
    }

    @Override
    public void  IntSelected(int index, int value){
        // On/off-like modes store any positive choice as 100, for example 1 becomes 100.
        if (Mode.equals("ONOFF")|Mode.equals("RIEGO")|Mode.equals("POOL")){
            if (value>0) value=100;
        }

        // A TEMP value of 14 is the off position and is stored as 0, which TextValue shows as
        // "Off".
        if (Mode.equals("TEMP")&&value==14) {
            value=0;
        }

        Changed = 1;

        // A negative index comes from the manual-value dialogs.
        if (index<0){
            _up.ManValue =value;
            UpdateVisual();
            return;
        }
        _up.plans[SelPlan].Times.get(index).Value =value;
        UpdateVisual();
    }

    @Override
    public void IntCustomSelected(int _index, int _value){
        // Same rules as IntSelected, except that POOL values are not converted to 100.
        if (Mode.equals("ONOFF")|Mode.equals("RIEGO")){
            if (_value>0) _value=100;
        }

        if (Mode.equals("TEMP")&&_value==14) {
            _value=0;
        }

        Changed = 1;

        if (_index<0){
            _up.ManValue =_value;
            UpdateVisual();
            return;
        }

        _up.plans[SelPlan].Times.get(_index).Value =_value;
        UpdateVisual();
    }

    @Override
    public void Value_Selected(int index, int Et_id, int Value, int Color){
        // Et_id selects the entry in the current plan; index is not used here.
        _up.plans[SelPlan].Times.get(Et_id).Value = Value;
        _up.plans[SelPlan].Times.get(Et_id).Color = Color;

        UpdateVisual();
        return;
    }

    void UploadData(){
        // Marshals the whole model, so all four plans are sent, not just the one shown.
        String strsavedtable = _up.Marshal();
        _main._comm.Send_UserProg(ID, Type, strsavedtable);
        // Clearing Update stops OnTick from sending again; Send 1 starts the resend count in
        // OnTick_1s.
        Update =0;
        Send =1;
    }

    void Upload_Click(){
        _AlerProg = DialogUtils.Dialog_Loading(_main._mainact, 1, new Dialog_Delegate() {
            @Override
            public void OptionSelected(int From_ID, int Button) {
                TimerRtx = 0;
                _AlerProg = null;
                Send = 0;
                Update = 0;
            }
        }, getString(R.string.uploading));
        // Only raises the request; the actual send waits for OnTick.
        Update =1;
    }

    @Override
    public void OnClick (int index) {
        return;
    }

    @Override
    public void OnLongClick (int index) {
        return;
    }

    @Override
    public void OnClickEditText (int index) {
        return;
    }

    @Override
    public int getCurrentValue (int index) {
        return 0;
    }

    @Override
    public void OnTick_1s () {
        // Retransmit if no confirmation arrived after a couple of seconds
        if (Send >0) Send++;
        // Send is 1 after a send, 2 after one tick and 3 after the second, so the data is sent
        // again two ticks later.
        if (Send >2){
            Send =0;
            Update =1;
        }
    }

    @Override
    public void OnTick () {

        Log.i ("no", "update: " + Update);

        // Sends only when an upload was requested and the communication status is 0.
        if (_main._comm.StatusCommunication == 0 && Update >0) {
            Log.i ("ENTRO", "update: " + Update);
            UploadData ();
        }


        // Closes this screen after a confirmed upload or a discard.
        if (DismissProg > 0) {
            _main. PopFragment();
        }
    }

    @Override
    public void UI_100ms () {
        return;
    }

    @Override
    public void FrameRx (String cmd, byte [] Frame) {
        // USERPROG_R_SET confirms an upload: it closes the loading dialog and schedules closing
        // the screen.
        if (cmd.startsWith ("USERPROG_R_SET")) {
            // Replies that arrive with no upload pending are ignored.
            if (_AlerProg == null) return;
            if (_AlerProg != null)_AlerProg.dismiss();
            DismissProg =1;
            return;
        }
    }

    void SmartIrrig_Param_Click() {

        // Demo mode opens the smart irrigation screen at once, with empty HEADER and FILE.
        if (_main.DemoMode >0) {
            Bundle _bundle = new Bundle ();

            _bundle.putString ("HEADER", "");
            _bundle.putString ("FILE", "");

            Frag_IrrigSmart _frag1 = new Frag_IrrigSmart ();
            _main.PushMainFragment (_frag1, _bundle);
        }

        // The file-request callback is replaced on each click. When the file arrives, it opens the
        // smart irrigation screen with the received header and file.
        _main._comm._ReqFile_delegate = new ReqFile_delegate() {
            @Override
            public void ReqFile_Completed (String strcmd, String strfile) {
                Bundle _bundle = new Bundle ();

                _bundle.putString ("HEADER", strcmd);
                _bundle.putString ("FILE", strfile);
                Frag_IrrigSmart _frag1 = new Frag_IrrigSmart ();
                _main.PushMainFragment (_frag1, _bundle);
            }
        };

        // The request goes out whether or not demo mode is on.
        _main._comm.Send_ReqRiegoSmart (ID);
        return;

    }
}
