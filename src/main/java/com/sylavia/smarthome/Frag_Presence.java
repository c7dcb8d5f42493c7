/*
 * Lets the user edit one device's presence settings and upload them. onCreateView reads ID and
 * TYPE from the HEADER argument and builds a PresenceClass from the FILE argument. Each of the
 * seven rows opens a minute picker built from TableTimes, writes the chosen value into _presence,
 * sets Changed and redraws through UpdateVisual. The menu OK item marshals _presence and sends it,
 * and OnTick keeps resending it until a frame whose header starts with PRESENCE_R_SET arrives.
 * Leaving is requested by setting DismissProg, which OnTick turns into PopFragment on its next
 * tick.
 */
package com.sylavia.smarthome;

import android.app.ProgressDialog;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class Frag_Presence extends Fragment implements Timer_delegate, OnBackPress_Delegate, Dialog_Delegate, Comm_delegate, DialogNumbPickerOne_Delegate  {

    Main _main;

    TextView t_ligth,t_chairs,t_stars,t_extras,t_tv,t_shaders,t_ac;
    ImageView iv_ligth,iv_chairs,iv_stars,iv_extras,iv_tv,iv_shaders,iv_ac;

    /**
     * Soft is 1 while UpdateVisual sets the switch, so CheckBox_Click ignores those programmatic
     * changes. Changed marks unsaved edits. DismissProg, once set, makes OnTick pop the fragment.
     */
    int Soft=0,Changed=0,ID,type,DismissProg=0;
    /**
     * Selectable auto-off times, which the row text shows with [m]; index 0, value 0, is labelled
     * not active.
     */
    static int []TableTimes={0,1,5,10,15,20,30,45,60,90,120,150,180,240};
    Switch ch_enb;
    PresenceClass _presence=null;
    DialogNumberPickerOne _NumPickerOne=null;
    /**
     * Countdown to the next resend; 0 means no upload is waiting for a reply.
     */
    int TimerRtx=0;
    ProgressDialog _AlerProg=null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the OK item from menu_prog appears.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Takes the shared Main state from the host activity, so this fragment only works inside
        // MainActivity; HEADER and FILE must be present in the arguments.
        _main=((MainActivity) getActivity())._main;
        Bundle args = getArguments();
        String Header = args.getString("HEADER");
        ID=CommUtils.getParami(Header,"ID");
        type=CommUtils.getParami(Header,"TYPE");
        String Data = args.getString("FILE");
        _presence = PresenceClass.UnMarshal(Data);
        return inflater.inflate(R.layout.frag_presence, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        _main.setTitle(getString(R.string.presence));
        ConstraintLayout cl=getView().findViewById(R.id.presence_layout);
        cl.setBackground(_main._skin.Background(getActivity()));

        ch_enb=getView().findViewById(R.id.presence_ch_enb);
        ch_enb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                CheckBox_Click();
            }
        } );

        t_ligth=getView().findViewById(R.id.presence_t_ligth);
        t_ligth.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           Ligth_Click();
                                       }
                                   }
        );

        t_shaders=getView().findViewById(R.id.presence_t_shaders);
        t_shaders.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           Shaders_Click();
                                       }
                                   }
        );

        t_chairs=getView().findViewById(R.id.presence_t_chairs);
        t_chairs.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                            Chairs_Click();
                                           }
                                       }
        );
        t_stars=getView().findViewById(R.id.presence_t_stars);
        t_stars.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           Stars_Click();
                                       }
                                   }
        );
        t_extras=getView().findViewById(R.id.presence_t_extras);
        t_extras.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           Extras_Click();
                                       }
                                   }
        );
        t_tv=getView().findViewById(R.id.presence_t_tv);
        t_tv.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           TV_Click();
                                       }
                                   }
        );
        t_ac=getView().findViewById(R.id.presence_t_ac);
        t_ac.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           AC_Click();
                                       }
                                   }
        );

        iv_chairs=getView().findViewById(R.id.presence_iv_chairs);
        iv_stars=getView().findViewById(R.id.presence_iv_stars);
        iv_extras=getView().findViewById(R.id.presence_iv_extras);
        iv_tv=getView().findViewById(R.id.presence_iv_tv);
        iv_ligth=getView().findViewById(R.id.presence_iv_ligth);
        iv_shaders=getView().findViewById(R.id.presence_iv_shaders);
        iv_ac=getView().findViewById(R.id.presence_iv_ac);

        // UpdateVisual touches every view looked up above, so it runs last.
        UpdateVisual();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_prog,menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onResume() {
        // Registers for back presses, incoming frames and ticks while the fragment is shown;
        // onStop removes all three, so resends and the pending pop stop once it is stopped.
        super.onResume();
        _main._mainact.BackPress_Add(this);
        _main._comm.Add_Delegate(this);
        _main.Timer_Add(this);

    }

    @Override
    public void onStop(){
        super.onStop();
        _main._mainact.BackPress_Rem(this);
        _main._comm.Rem_Delegate(this);
        _main.Timer_Remove(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item){
        // The OK item starts the upload; returning false leaves any other item to other handlers.
        if(item.getItemId()==R.id.menuprog_ok){
            Upload_Click();
            return true;
        }
        return false;
    }

    @Override
    public void OnDialogCancel(int RequestCode) {}
    /**
     * Answer of the discard-changes dialog. Button 1 drops the edits and sets DismissProg so the
     * next OnTick leaves; the request code is not checked.
     */
    @Override
    public void OptionSelected(int RequestCode,int button) { if(button==1){ Changed=0; DismissProg=1;}}

    /**
     * Consumes the back press while there are unsaved edits and asks whether to discard them; with
     * no edits it returns false so the normal back handling runs.
     */
    @Override
    public boolean OnBackPress_Click() {
        if(Changed>0){
            String s = getString(R.string.discard_changes);
            DialogUtils.Dialog_YesNo(_main._mainact,0,this,"",s);
            return true;
        } else {return false;}
    }

    @Override
    public void UI_100ms() {}

    @Override
    public void OnTick() {
        // The pop requested from a dialog callback or a received frame is carried out here on the
        // next tick, not inside that callback.
        if(DismissProg>0){ _main.PopFragment();}
        // Resend the data until the device confirms it
        if(TimerRtx>0){
            // TimerRtx drops by 100 per tick, so starting from 1000 the data is resent after ten
            // ticks. The countdown then restarts at 1000, so resends continue until TimerRtx is
            // cleared.
            TimerRtx-=100;
            if(TimerRtx<=0){
                TimerRtx=1000;
                UploadData();
            }
        }
    }

    @Override
    public void OnTick_1s() {}

    /**
     * Builds one label per TableTimes entry, with entry 0 shown as not active and the rest as
     * plain numbers, and preselects the entry equal to time. For example, time 30 preselects index
     * 6, while a value not in the table, such as 7, falls back to index 0. The caller's delegate
     * receives the picked index.
     */
    void ShowTimeSel(int time,DialogNumbPickerOne_Delegate del){
        String s[]=new String[TableTimes.length]; int c=0;
        s[0]=getString(R.string.not_active);
        for(int n=1;n<TableTimes.length;n++){ s[n]=String.valueOf(TableTimes[n]);}
        for(int n=0;n<TableTimes.length;n++){ if(time==TableTimes[n]){ c=n; } }
        _NumPickerOne=new DialogNumberPickerOne(del);
        _NumPickerOne.OpenNumberPickerOne(_main._mainact,_main,0,c,"vector",0,0,s,getString(R.string.auto_off),0);
    }

    /**
     * Each row passes its own delegate, which maps the picked index back through TableTimes into
     * its field; for example, index 3 stores 10. Cancelling leaves both the value and Changed as
     * they were.
     */
    void Ligth_Click(){
        ShowTimeSel(_presence.Ligths, new DialogNumbPickerOne_Delegate(){
            @Override
            public void ValuesSelectedOne(int RequestCode,int index){
                _presence.Ligths=TableTimes[index];
                Changed=1;
                UpdateVisual();
            }
            @Override public void OnDialogCancel(int RequestCode){}
        });
    }
    void Shaders_Click(){
        ShowTimeSel(_presence.Shaders, new DialogNumbPickerOne_Delegate(){
            @Override
            public void ValuesSelectedOne(int RequestCode,int index){
                _presence.Shaders=TableTimes[index];
                Changed=1;
                UpdateVisual();
            }
            @Override public void OnDialogCancel(int RequestCode){}
        });
    }
    void Chairs_Click(){
        ShowTimeSel(_presence.Chairs, new DialogNumbPickerOne_Delegate(){
            @Override
            public void ValuesSelectedOne(int RequestCode,int index){
                _presence.Chairs=TableTimes[index];
                Changed=1;
                UpdateVisual();
            }
            @Override public void OnDialogCancel(int RequestCode){}
        });
    }
    void Stars_Click(){
        ShowTimeSel(_presence.Stars, new DialogNumbPickerOne_Delegate(){
            @Override
            public void ValuesSelectedOne(int RequestCode,int index){
                _presence.Stars=TableTimes[index];
                Changed=1;
                UpdateVisual();
            }
            @Override public void OnDialogCancel(int RequestCode){}
        });
    }
    void Extras_Click(){
        ShowTimeSel(_presence.Extras, new DialogNumbPickerOne_Delegate(){
            @Override
            public void ValuesSelectedOne(int RequestCode,int index){
                _presence.Extras=TableTimes[index];
                Changed=1;
                UpdateVisual();
            }
            @Override public void OnDialogCancel(int RequestCode){}
        });
    }

    void TV_Click(){
        ShowTimeSel(_presence.TV, new DialogNumbPickerOne_Delegate(){
            @Override
            public void ValuesSelectedOne(int RequestCode,int index){
                _presence.TV=TableTimes[index];
                Changed=1;
                UpdateVisual();
            }
            @Override public void OnDialogCancel(int RequestCode){}
        });
    }
    void AC_Click(){
        ShowTimeSel(_presence.AC, new DialogNumbPickerOne_Delegate(){
            @Override
            public void ValuesSelectedOne(int RequestCode,int index){
                _presence.AC=TableTimes[index];
                Changed=1;
                UpdateVisual();
            }
            @Override public void OnDialogCancel(int RequestCode){}
        });
    }

    public void CheckBox_Click(){
        // Returns early for switch changes made by UpdateVisual itself, so redrawing does not mark
        // the data as changed.
        if(Soft>0){return;}
        int val=0;
        if(ch_enb.isChecked()){ val=1;}
        _presence.Enb=val; Changed=1;
        UpdateVisual();
    }

    /**
     * Text for one time: 0 or less gives not active, and 15 gives "15 [m]".
     */
    String StringValue(int val){
        if(val<=0){ return getString(R.string.not_active);}
        return String.valueOf(val)+" [m]";
    }

    /**
     * Redraws the whole screen from _presence. With Enb at 0 all seven rows and icons become
     * invisible; otherwise each row shows its time, and its icon shows the on image when the time
     * is above 0 and the off image at 0. Soft wraps the work so the setChecked call does not echo
     * into CheckBox_Click.
     */
    void UpdateVisual(){
        Soft=1;
        ch_enb.setChecked(_presence.Enb>0);
        int visible= View.INVISIBLE; if(_presence.Enb>0){ visible= View.VISIBLE; }
        t_chairs.setVisibility(visible);
        t_stars.setVisibility(visible);
        t_extras.setVisibility(visible);
        t_tv.setVisibility(visible);
        t_ligth.setVisibility(visible);
        t_shaders.setVisibility(visible);
        t_ac.setVisibility(visible);

        iv_chairs.setVisibility(visible);
        iv_stars.setVisibility(visible);
        iv_extras.setVisibility(visible);
        iv_tv.setVisibility(visible);
        iv_ligth.setVisibility(visible);
        iv_shaders.setVisibility(visible);
        iv_ac.setVisibility(visible);

        t_chairs.setText(StringValue(_presence.Chairs));
        t_stars.setText(StringValue(_presence.Stars));
        t_extras.setText(StringValue(_presence.Extras));
        t_tv.setText(StringValue(_presence.TV));
        t_ligth.setText(StringValue(_presence.Ligths));
        t_shaders.setText(StringValue(_presence.Shaders));
        t_ac.setText(StringValue(_presence.AC));

        int id= R.drawable.chair_off; if(_presence.Chairs>0){ id= R.drawable.chair_on;}
        iv_chairs.setImageDrawable(_main._skin.getDrawable(id));

        id= R.drawable.star_off; if(_presence.Stars>0){ id= R.drawable.star;}
        iv_stars.setImageDrawable(_main._skin.getDrawable(id));

        id= R.drawable.others_off; if(_presence.Extras>0){ id= R.drawable.others;}
        iv_extras.setImageDrawable(_main._skin.getDrawable(id));

        id= R.drawable.tv_off; if(_presence.TV>0){ id= R.drawable.tv_on;}
        iv_tv.setImageDrawable(_main._skin.getDrawable(id));

        id= R.drawable.light_off; if(_presence.Ligths>0){ id= R.drawable.light_on;}
        iv_ligth.setImageDrawable(_main._skin.getDrawable(id));

        id= R.drawable.ic_shader; if(_presence.Shaders>0){ id= R.drawable.shader4;}
        iv_shaders.setImageDrawable(_main._skin.getDrawable(id));

        id= R.drawable.ac; if(_presence.AC>0){ id= R.drawable.ic_ac_on;}
        iv_ac.setImageDrawable(_main._skin.getDrawable(id));

        Soft=0;
    }

    /**
     * Sends the current _presence and arms the resend countdown; it is called first by
     * Upload_Click and then again from OnTick until the reply arrives.
     */
    void UploadData(){
        String data=_presence.Marshal();
        _main._comm.Send_Presence(ID,type,data);
        TimerRtx=1000;
    }
    void Upload_Click(){
        // In demo mode nothing is sent: the edits are treated as saved and the fragment closes on
        // the next tick.
        if(_main.DemoMode>0){ Changed=0; DismissProg=1; return;}
        // The loading dialog's button stops the resends by clearing TimerRtx, but does not leave
        // the screen.
        _AlerProg=DialogUtils.Dialog_Loading(_main._mainact, 1, new Dialog_Delegate() {
            @Override public void OptionSelected(int RequestCode, int button) { TimerRtx=0; } }, getString(R.string.uploading));
        UploadData();
    }

    @Override
    public void FrameRx(String Header,byte[] Data){
        // The device's confirmation closes the loading dialog and schedules the pop.
        if(Header.startsWith("PRESENCE_R_SET")) {
            if(_AlerProg!=null){ _AlerProg.dismiss();}
            DismissProg=1;
        }
    }

    /**
     * Left empty because each row's picker reports to its own anonymous delegate instead of this
     * one.
     */
    @Override
    public void ValuesSelectedOne(int RequestCode,int index){}
}
