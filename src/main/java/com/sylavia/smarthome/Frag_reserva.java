/*
 * Lets a resident book a building amenity, or edit, delete, share or activate an existing booking,
 * through a fragment that talks to the building server by sending requests and reacting to status
 * frames. onViewCreated reads the arguments and picks one of three setups: a new booking when
 * ID_RES is 0, a booking edit when ASIGNED_ID is 0, or an assigned item that can only be
 * activated. FrameRx parses each server reply into fields and flags, and UI_100ms turns those
 * flags into dialogs, view changes and fragment pops on the next timer call. OnTick and OnTick_1s
 * count down the tap guard, the send lock and the invite-list polling. The timer, comm and
 * back-press delegates are registered in onResume and removed in onStop, so replies and ticks only
 * reach the fragment between those two calls.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements six callback interfaces so one object can receive picker results, dialog answers,
 * server frames, timer ticks, back presses and cross clicks from the invitation list.
 */
public class Frag_reserva extends Fragment implements DialogNumbPickerOne_Delegate, Dialog_Delegate, Comm_delegate, Timer_delegate, OnBackPress_Delegate, ClickCross_Delegate {

    /**
     * Shared application hub taken from MainActivity in onCreateView; every server request,
     * database lookup, colour, timer and fragment pop goes through it.
     */
    Main _main;
    DialogNumberPickerOne _NumPickerOne;

    /**
     * txt_seleccionar, txt_dia and txt_horario hold the chosen item, day and time. UI_100ms tests
     * their texts against "-" and the select string to decide whether Save may be enabled.
     */
    TextView txt_infoAmenitie, txt_seleccionar, txt_dia, txt_horario, txt_day1, txt_time, txt_disp, txt_day2, txt_time2,txt_seleccionar2;
    MenuItem Save;
    MenuItem settingsMenuItem;
    SpannableString spannable;
    ConstraintLayout Const_Amenitie,Const_Amenitie2;
    ImageView img_tacho,img_compartir;
    Switch sw_activate;

    RecyclerView RecyAccept;
    CellAdapterInvitation _AdptInvitAccept;
    TextView txt_detreserv;

    /**
     * day and time hold the raw numeric strings sent to the server, and "" means nothing is
     * chosen. Link is the share text from the arguments or from the reservation reply.
     */
    String Title = "", Desc = "", day = "", time = "",Link="",TextDesc="",NameAsig="";
    /**
     * TimeOutVisual is a tap guard set to 4 and counted down in OnTick. TimeOutSend counts up in
     * UI_100ms from 1 while a save waits for a reply, and ReqDays/ReqTime count up while a days or
     * hours list is awaited. Breaksend and StopRefresh count down in OnTick_1s. ok, udp_ok,
     * ShowAlert, ShowAlSW, ClosedFrag, UpdateList, UpdateText, LoadOkD, LoadOkT and Showday are
     * set by FrameRx and cleared by UI_100ms once handled.
     */
    int Value = -1, ID = 0, IDAmenitDesc = 0, ChargeValue = 0, id_res=0, id_item=0, UpdateList=0,ShowAlertDate=0,
            ShowAlertTime=0, LoadOkD=0, LoadOkT=0, ok=0, udp_ok=0, TimeOutSend=0, TimeOutVisual=0, Changed=0, UpdateText=0,
            Reserve=0,Res=0,StopRefresh=0,ShowAlert=0,ShowAlSW=0,TimeOutList=0,IdInvitado=0,ClosedFrag=0,asigned=0,Activated=0, ReqDays=0, ReqTime=0,ReqDesc=0,sum=0,Breaksend=0,Showday=0,
            EnableFun=0;
    Dialog _AlerProg=null, _AlerShare=null;
    boolean isTablet;

    /**
     * Opc_date and Opc_time hold the display texts, and Opc_dateI and Opc_timeI hold the raw
     * values at the same indexes. A null display array means the list has not been loaded yet,
     * which makes Load_Days or Load_time send a request instead of opening a picker.
     */
    String[] Opc_date = null, Opc_dateI = {}, Opc_time = null, Opc_timeI = {};
    /**
     * Drawn once per fragment instance in the range 0 to 9999 and passed with every Send_reserve,
     * so the retries from UI_100ms carry the same value as the first send.
     */
    int _rnd = (int)(Math.random() * 10000);
    /**
     * Set to 1 only when the user picks an item, day or time. UI_100ms keeps Save disabled while
     * it is 0, even if all three fields show values.
     */
    int ChangedEdit=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu would not be called, and the Save item
        // would never exist.
        setHasOptionsMenu(true);

    }

    /**
     * Filled from the local database only in the new-booking path. Picker indexes from
     * LoadSubAment_vector map straight back into this list.
     */
    List<DataBase_Building.Amenities> _ListSubAmenities = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        // The host activity must be MainActivity, or this cast throws.
        _main = ((MainActivity)getActivity())._main;
        return inflater.inflate(R.layout.frag_reserva,container,false);
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_addradio, menu);

        // Save and settingsMenuItem both refer to the menu_save item. The first is used for
        // visibility and enabled state, the second for the coloured title.
        Save = menu.findItem(R.id.menu_save);
        // Its visibility choice is overridden straight away by the Reserve test below. Save always
        // starts disabled until HabilitarGuardar enables it.
        Changebuttonvisibility();
        Save.setEnabled(false);

        if(Reserve==1) {
            Save.setVisible(true);
        } else {
            Save.setVisible(false);
        }

        settingsMenuItem = menu.findItem(R.id.menu_save);
        // The span is kept in a field so HabilitarGuardar can recolour the same title later,
        // switching between ColorBarSelect and ColorTextMenuItem.
        spannable = new SpannableString(settingsMenuItem.getTitle());
        spannable.setSpan(new ForegroundColorSpan(_main._skin.getColor(R.color.ColorTextMenuItem)), 0, spannable.length(), 0);
        settingsMenuItem.setTitle(spannable);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a save is waiting for its reply, every menu click is ignored, which prevents a
        // second reservation request.
        if(TimeOutSend > 0) return false;

        switch (item.getItemId()) {

            case R.id.menu_save:
                // Breaksend stays above 0 for about two 1s ticks after a reply arrives, which
                // blocks an instant resend. Setting TimeOutSend to 1 starts the retry counter in
                // UI_100ms.
                if(Breaksend==0) {
                    SendtoConsult();
                    TimeOutSend = 1;
                    return true;
                }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate){
        super.onSaveInstanceState(outstate);
        outstate.putInt("id",ID);
        outstate.putInt("chedit",ChangedEdit);
        outstate.putString("Descripcion",Desc);
        outstate.putInt("value",Value);
        // The literal text of the selection field is saved, so the restore step can tell the
        // placeholder from a real choice.
        outstate.putString("Selec", txt_seleccionar.getText().toString());
        outstate.putString("day", day);
        outstate.putString("time", time);
        outstate.putInt("changed", Changed);
        outstate.putInt("ok",ok);
        outstate.putInt("reserve",Reserve);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState){
        // This runs after onViewCreated, so the values restored here overwrite the ones just read
        // from the fragment arguments.
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState == null) return;

        ID = savedInstanceState.getInt("id");
        ChangedEdit = savedInstanceState.getInt("chedit");
        txt_infoAmenitie.setText(Desc);
        Value = savedInstanceState.getInt("value");

        // A saved placeholder is replaced by the Seleccionar string. Any other text is taken as a
        // real selection and put back.
        if(!savedInstanceState.getString("Selec").toString().equals(getString(R.string.select))){
                txt_seleccionar.setText(savedInstanceState.getString("Selec"));
            } else {
            txt_seleccionar.setText(getString(R.string.Seleccionar));
        }

        day = savedInstanceState.getString("day");

        if(!day.toString().equals("")){
            // day must be a numeric string here, or parseInt throws. Only "" is handled, by
            // showing "-".
            txt_dia.setText(TransfomDate(Integer.parseInt(day)));
        } else {
            txt_dia.setText("-");
        }

        // Re-applies the enabled or disabled state of the day and hour fields, now that the
        // selection and day texts have been restored.
        if(ID>0) DisableControlText(_ListSubAmenities.size());


        time = savedInstanceState.getString("time");

        if(!time.toString().equals("")){
            txt_horario.setText(TransformTime(Integer.parseInt(time)));
        } else {
            txt_horario.setText("-");
        }

        Changed = savedInstanceState.getInt("changed");
        ok = savedInstanceState.getInt("ok");
        Reserve = savedInstanceState.getInt("reserve");

    }

    /**
     * Shows Save when CurrentStatusComm is 1 and hides it when it is 3. Any other value leaves it
     * as it is, and exceptions are swallowed.
     */
    void Changebuttonvisibility(){
        if(Save==null) return;
        try {
            if (_main._mainact.CurrentStatusComm == 1) {
                Save.setVisible(true);
            } else if (_main._mainact.CurrentStatusComm == 3) {
                Save.setVisible(false);
            }
        } catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Counts as a tablet when the screen size class is large or above, by masking screenLayout
     * with SCREENLAYOUT_SIZE_MASK.
     */
    public static boolean esTablet(Context context) {
        // Verifica el tamaño de pantalla para determinar si es un tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        isTablet = esTablet(_main._mainact);

        // Phones are locked to portrait, while tablets keep whatever orientation the activity
        // allows.
        if(!isTablet) {
            _main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // getArguments must not be null, because the next lines read from it without a check.
        Bundle BundleVendRecibe = getArguments();

        Title = BundleVendRecibe.getString("NAME");
        // ID and IDAmenitDesc both start as the amenity id. ID is later replaced by the chosen
        // sub-amenity, while IDAmenitDesc keeps the parent id for description requests.
        ID = BundleVendRecibe.getInt("ID");
        IDAmenitDesc = BundleVendRecibe.getInt("ID");
        id_res = BundleVendRecibe.getInt("ID_RES");
        id_item = BundleVendRecibe.getInt("ITEM_ID");

        // An empty or missing LINK leaves Link as "". showshared and UI_100ms test for "" to
        // decide whether sharing is offered.
        if(BundleVendRecibe.getString("LINK")!=null && !BundleVendRecibe.getString("LINK").equals("")){
            Link = BundleVendRecibe.getString("LINK");
        }

        asigned = BundleVendRecibe.getInt("ASIGNED_ID");
        NameAsig = BundleVendRecibe.getString("ASIGNED_NAME");
        Activated = BundleVendRecibe.getInt("ACTIVED");

        _main.setTitle(Title);

        txt_infoAmenitie = (TextView) getView().findViewById(R.id.Txt_InfoResrv);
        txt_seleccionar = (TextView) getView().findViewById(R.id.selec_item);
        txt_seleccionar2 = (TextView) getView().findViewById(R.id.item);
        txt_dia = (TextView) getView().findViewById(R.id.selec_day);
        txt_day2 = (TextView) getView().findViewById(R.id.Day);
        txt_day1 = (TextView) getView().findViewById(R.id.Txt_Day);
        txt_horario = (TextView) getView().findViewById(R.id.selec_time);
        txt_time2 = (TextView) getView().findViewById(R.id.Time);
        txt_time = (TextView) getView().findViewById(R.id.Txt_Time);
        Const_Amenitie = (ConstraintLayout) getView().findViewById(R.id.Const_Amenitie);
        Const_Amenitie2 = (ConstraintLayout) getView().findViewById(R.id.Cons_Amenitie2);

        img_tacho = (ImageView) getView().findViewById(R.id.img_sixt2);
        img_compartir = (ImageView) getView().findViewById(R.id.img_compartir3);
        txt_detreserv = (TextView) getView().findViewById(R.id.txt_InvitedConfirm2);
        RecyAccept = (RecyclerView) getView().findViewById(R.id.RecyReserInvi);
        sw_activate = (Switch) getView().findViewById(R.id.Sw);
        txt_disp = (TextView) getView().findViewById(R.id.Txt_disp);


        // The activation block, trash icon, share icon and invited label stay hidden unless
        // ConfigModeModify shows them.
        Const_Amenitie2.setVisibility(View.GONE);
        img_tacho.setVisibility(View.INVISIBLE); txt_detreserv.setVisibility(View.INVISIBLE);
        img_compartir.setVisibility(View.INVISIBLE);




        // An id_res of 0 means a new booking. The sub-amenity list decides how the item field
        // behaves, and ReqDesc=2 makes OnTick_1s send the description request two more times, one
        // per tick.
        if(id_res==0){
            _ListSubAmenities = _main._bld._db.SubAmenities_getList(ID);//cargo la mochila con todos los amenities
            _main._bld._comm.Send_ReqDescAmenitie(IDAmenitDesc);
            DisableControlText(_ListSubAmenities.size()); ReqDesc=2;
        } else {
            ConfigModeModify(BundleVendRecibe);
        }

        // In a new booking Desc is still "" here. The server description replaces it later through
        // UpdateText in UI_100ms.
        txt_infoAmenitie.setText(Desc); //cargo la desc del amenitie


        // For a new booking Reserve is 0 until the description reply carries RESERVE. HideElements
        // then reveals this block and Save.
        if(Reserve==1) {
            Const_Amenitie.setVisibility(View.VISIBLE);
        } else {
        Const_Amenitie.setVisibility(View.GONE);

        }


        // Opens a picker of sub-amenity names. The choice is ignored while the tap guard is
        // running, otherwise it is loaded and marked as an edit.
        txt_seleccionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] modes =LoadSubAment_vector();

                DialogPicker.Show(_main._mainact, 0, new DialogIntPicker_Delegate() {
                    @Override
                    public void IntSelected(int id, int selected) {
                        if(TimeOutVisual>0) return;
                            Load_SubAmenitie(selected,modes);

                            TimeOutVisual=4; //evito el doble click

                            ChangedEdit=1;
                        }
               },modes,Value,getString(R.string.Selectitem),getString(R.string.accept),1);
                // These run as soon as the picker opens, not after a choice, so opening the picker
                // alone clears the time and counts as a change for the back-press prompt.
                Changed=1;
                txt_horario.setText("-");
                time = "";
                }
        });

                txt_dia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the cached hours makes the next time tap request a fresh list
                        // for the new day. The time is reset even when the tap guard drops the
                        // click.
                        Opc_time=null;
                        if(TimeOutVisual==0) {
                            Load_Days();
                            Changed=1;
                            TimeOutVisual = 4; //evito el doble click
                        }
                        txt_horario.setText("-");
                        time = "";

                    }

                });

        txt_horario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within four OnTick calls of the last picker opening, taps are ignored.
                if(TimeOutVisual>0) return;
                Load_time();
                Changed=1;
                TimeOutVisual = 4; //evito el doble click
            }
        });

    }

    /**
     * Discards the cached dates and times, and makes ID the chosen sub-amenity before requesting
     * its days. EnableFun=1 makes the days reply auto-fill the earliest day through Showday in
     * UI_100ms.
     */
    void Load_SubAmenitie(int selected,String[] modes){
        Opc_date=null; Opc_time=null;
        Value=selected;
        txt_dia.setText("-");
        day = "";
        txt_seleccionar.setText(modes[selected]);
        ID = _ListSubAmenities.get(selected).IdSubAmenities;
        _main._bld._comm.Send_ReqDays(_ListSubAmenities.get(selected).IdSubAmenities);
        EnableFun=1;
        Disable_EnableDay(true);

    }

    /**
     * Returns the smallest numeric value in the array, or 0 for an empty array. For
     * {"30","12","25"} it starts at 30 and keeps 12, because only values <= the current one
     * replace it. A non-numeric entry throws NumberFormatException.
     */
    int Returnnextday(String[] Opc_date){

        int fecha, fecha2;

        if(Opc_date.length>0) {
            fecha = Integer.parseInt(Opc_date[0]);
        } else {
            fecha=0;
        }

        for (int i = 0; i < Opc_date.length; i++) {
            fecha2= Integer.parseInt(Opc_date[i]);
            if(fecha2<=fecha){
                fecha = Integer.parseInt(Opc_date[i]);
            }
        }

        System.out.println("fecha=" + fecha);
        return fecha;
    }




    /**
     * A cached non-empty list opens the picker at once, and a cached empty list does nothing. With
     * no cache it sends a request; ShowAlertDate=1 makes the reply open the picker, and ReqDays=1
     * starts the retry counter.
     */
    void Load_Days(){
        if(Opc_date!=null) {
            if(Opc_date.length>0) {
                ShowAlertDate(Opc_date);
            }
        } else {
            ShowAlertDate=1;
            sendreqtypeday();
            ReqDays=1;
        }

    }

    /**
     * Mirrors Load_Days for hours: ShowAlertTime makes the reply open the picker, and ReqTime
     * starts the UI_100ms retry counter.
     */
    void Load_time(){
        if(Opc_time!=null) {
            if(Opc_time.length>0) {
                ShowAlertTime(Opc_time);
            }
        } else {
            ShowAlertTime=1;
            sendreqtypehour();
            ReqTime=1;
        }
    }

    /**
     * Sends a separate request for ID and for id_item, so when both are above 0 the hours are
     * asked for twice.
     */
    void sendreqtypehour(){
        if(ID>0) _main._bld._comm.Send_ReqHours(ID,day);
        if(id_item>0) _main._bld._comm.Send_ReqHours(id_item,day);
    }

    void sendreqtypeday(){
        if(ID>0) _main._bld._comm.Send_ReqDays(ID);
        if(id_item>0) _main._bld._comm.Send_ReqDays(id_item);

    }

    /**
     * With no reservation id a new booking is sent with the current day, time and _rnd. Otherwise
     * only the day and time of the existing reservation are changed.
     */
    void SendtoConsult(){
        if(id_res==0){
            _main._bld._comm.Send_reserve(ID,day,time,_rnd);
        } else {
            _main._bld._comm.Send_EditReserv(id_res,day,time);
        }
    }

    /**
     * asigned==0 selects the editable booking screen, and any other value selects the read-only
     * activation screen. The trash icon asks with dialog id 2, which OptionSelected answers with a
     * delete request.
     */
    void ConfigModeModify(Bundle Recibe) {
        _main.setTitle(getString(R.string.editreserve));
        img_tacho.setVisibility(View.VISIBLE);

        if(asigned==0){
            Const_EditReserve(Recibe);
        } else {
            Const_ActivateItem(Recibe);
        }

        img_tacho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sub = getString(R.string.ReserveDelTit);
                String msg = getString(R.string.wanttodeletreserva);
                DialogUtils.Dialog_YesNoBuilding(_main._mainact,2, Frag_reserva.this,sub,msg,getString(R.string.accept));
                Changed=1;
            }
        });

    }

    /**
     * Shows the booked item, day and time read-only, with an activation switch, and greys out and
     * disables the trash icon.
     */
    void Const_ActivateItem(Bundle Recibe){
        _main.setTitle(Title);
        Const_Amenitie2.setVisibility(View.VISIBLE);
        Desc  = getString(R.string.ReservationDetail);
        txt_disp.setText(NameAsig);

        img_tacho.setColorFilter(_main._skin.getColor(R.color.ColorLineSeparation));
        img_tacho.setEnabled(false);

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) Const_Amenitie2.getLayoutParams();
        marginParams.setMargins(0, _main.dp2px(65), 0, 0);
        txt_seleccionar2.setText(Title);
        txt_day2.setText(TransfomDate(Recibe.getInt("DATE")));
        txt_time2.setText(TransformTime(Recibe.getInt("TIME")));
        // The switch state is applied before its listener is attached, so restoring a checked
        // state does not send an activation request.
        ShowStateSwitch(Activated);

        sw_activate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning the switch on sends the activation and locks the switch. If the reply is
                // not OK, FrameRx sets ShowAlSW and UI_100ms unchecks and unlocks it. Turning it
                // off only changes the local value.
                if(isChecked==false){
                    Activated=0;
                } else if (isChecked){
                    _main._bld._comm.Send_Activated(id_res);
                    sw_activate.setClickable(false);
                    Activated=1;
                }

            }
        });


    }

    /**
     * 0 shows the switch unchecked, 1 checked and no longer clickable, and -1 unchecked, disabled
     * and greyed. Any other value leaves the switch unchanged.
     */
    void ShowStateSwitch(int Actived){

        switch (Actived){
            case 0:
                sw_activate.setChecked(false);
                break;

            case 1:
                sw_activate.setChecked(true);
                sw_activate.setClickable(false);
                break;

            case -1:
                sw_activate.setChecked(false);
                sw_activate.setEnabled(false);
                sw_activate.setTextColor(_main._skin.getColor(R.color.ColorTextDisable));

        }


    }

    /**
     * The share icon and invited label appear only when the link is not "".
     */
    void showshared(String link){

        if(!link.equals("")) {
            img_compartir.setVisibility(View.VISIBLE);
            txt_detreserv.setVisibility(View.VISIBLE);
        }

    }

    void Const_EditReserve(Bundle Recibe){

        showshared(Link);

        _main.setTitle(Title);
        Desc  = getString(R.string.ReservationDetail);
        // Reserve=1 makes the booking block and Save visible in edit mode without waiting for a
        // description reply.
        Reserve=1;
        isTablet = Building.esTablet(_main._mainact);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) Const_Amenitie.getLayoutParams();
        marginParams.setMargins(0, _main.dp2px(65), 0, 0);

        Const_Amenitie.setLayoutParams(marginParams);


        // Size -1 makes DisableItem label the locked item field by looking up id_item.
        DisableItem(-1);

        // Days and hours are requested for the booked item, and day and time are filled from the
        // DATE and TIME arguments. This lets Save resend them unchanged and lets the pickers open
        // at the current values.
        _main._bld._comm.Send_ReqDays(id_item);
        day=String.valueOf(Recibe.getInt("DATE"));
        txt_dia.setText(TransfomDate(Integer.parseInt(day)));

        _main._bld._comm.Send_ReqHours(id_item,day); //pido los horarios
        time=String.valueOf(Recibe.getInt("TIME"));
        txt_horario.setText(TransformTime(Integer.parseInt(time)));

        // Delays the first invite-list poll in OnTick_1s by three ticks, because the list is
        // requested right below when a link exists.
        TimeOutList=3;

        if(!Link.equals("")) {
            _main._bld._comm.Send_ReqReserInvAccept(id_res); //pido la lista de invitados
        }

        LinearLayoutManager Vertical = new LinearLayoutManager(getActivity().getApplicationContext());

        RecyAccept.setLayoutManager(Vertical);
        // The adapter shows the shared _ListAcceptReserv list, so Load_ListReservAccept only has
        // to change that list and set UpdateList.
        _AdptInvitAccept = new CellAdapterInvitation(_main, _main._bld._ListAcceptReserv,this);

        RecyAccept.setAdapter(_AdptInvitAccept);
        (new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                    // The swiped row's position is passed as the dialog id, and the delegate below
                    // removes that index when the user confirms.
                    final int position = viewHolder.getAdapterPosition();

                    IdInvitado = _main._bld._ListAcceptReserv.get(position).ID;


                final Dialog_Delegate _del = new Dialog_Delegate() {
                    @Override
                    public void OptionSelected(int id, int Selected) {
                        // On confirm, StopRefresh=5 makes Load_ListReservAccept skip the server
                        // lists that arrive in the next five 1s ticks, so the removed member is
                        // not put back before the delete is processed. On cancel, the refresh
                        // redraws the swiped row in place.
                        if (Selected > 0) {
                            StopRefresh=5;
                            //Delete miembro
                            _main._bld._comm.Send_DelMemberReserv(id_res,IdInvitado);
                            //quito el miembro de la lista local
                            _main._bld._ListAcceptReserv.remove(id);
                            _AdptInvitAccept.notifyDataSetChanged();

                        } else {
                            IdInvitado=0;
                            _AdptInvitAccept.notifyDataSetChanged();
                            return;
                        }

                    }

                };

                    String sub  = getString(R.string.wanttodeletetitle);
                    String msg  = getString(R.string.wanttodelete);
                    DialogUtils.Dialog_YesNoBuilding(_main._mainact, position,_del,sub,msg,getString(R.string.accept));


            }

        })).attachToRecyclerView(RecyAccept);

        //ahora el listener de la flecha para compartir
        img_compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty button name keeps the fragment open after the share sheet.
                load_link(Link,"");
                Changed=1;
            }
        });





    }

    /**
     * With no sub-amenities, the days for the amenity itself are requested and the item field is
     * locked with the title. With exactly one, ID becomes that sub-amenity and the field is locked
     * with its name. With more, the day field is enabled once an item is chosen and the hour field
     * once a day is shown.
     */
    void DisableControlText(int size) {

        switch (size){
            case 0: Loadoptions(ID,size);
                break;
            case 1: Loadoptions(ID=_ListSubAmenities.get(0).IdSubAmenities,size);
                break;
            default: Boolean dia = false,hora=false; //input default variables
                    if(!txt_seleccionar.getText().toString().equals(getString(R.string.select))){dia=true;}
                    if(!txt_dia.getText().toString().equals("-")){hora=true;}
                        Disable_EnableDay(dia);
                        Disable_EnableHour(hora);
        }

    }

    /**
     * Gives the same test the default branch of DisableControlText uses for the day field.
     */
    Boolean ReturnEnaDisDay(){
        if(!txt_seleccionar.getText().toString().equals(getString(R.string.select))){
            return true;
        } else {
            return false;
        }
    }

    Boolean ReturnEnaDisHour(){
        if(!txt_dia.getText().toString().equals("-")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The ID parameter hides the field of the same name, so the request goes out for the given id.
     * EnableFun=1 auto-fills the earliest day once the reply arrives.
     */
    void Loadoptions(int ID,int size) {

        _main._bld._comm.Send_ReqDays(ID);
        DisableItem(size);
        EnableFun=1;
    }

    /**
     * size 0 shows the title, 1 the only sub-amenity, and -1 the name found for id_item. Any other
     * size keeps the current text. The field is always disabled at the end.
     */
    void DisableItem(int size){


        //Disable txt_seleccionar
        int color = _main._mainact.getColor(R.color.ActionbarBuilding);
        txt_seleccionar.setBackgroundColor(color);
        if(size==0){
        txt_seleccionar.setText(Title);
        }
        if(size==1){
            txt_seleccionar.setText(_ListSubAmenities.get(0).Name);
        }

        if(size==-1){
            txt_seleccionar.setText(_main._bld.SearchAmenitiesorSub(id_item));
        }

        txt_seleccionar.setEnabled(false);

    }

    void Disable_EnableDay(Boolean Bool){


        // Both labels are first set to the disabled colour and only switched to the normal colour
        // when Bool is true. A null Bool throws at the equals call.
        txt_day1.setTextColor(getContext().getColor(R.color.ColorTextDisable));
        txt_dia.setTextColor(getContext().getColor(R.color.ColorTextDisable));

        if(Bool.equals(true)){
            txt_day1.setTextColor(getContext().getColor(R.color.ColorTextMosaico));
            txt_dia.setTextColor(getContext().getColor(R.color.ColorTextMosaico));
        }


        txt_dia.setEnabled(Bool);

    }

    void Disable_EnableHour(Boolean Bool){

        txt_horario.setTextColor(getContext().getColor(R.color.ColorTextDisable));
        txt_time.setTextColor(getContext().getColor(R.color.ColorTextDisable));

        if(Bool.equals(true)){
            txt_horario.setTextColor(getContext().getColor(R.color.ColorTextMosaico));
            txt_time.setTextColor(getContext().getColor(R.color.ColorTextMosaico));
        }

        txt_horario.setEnabled(Bool);

    }

    /**
     * Returns the index of val in the raw dates, or 0 when it is missing, "" or the array is null
     * or empty. With {"5","7"}, "7" gives 1 and "9" gives 0, so the picker then opens at the first
     * entry.
     */
    int SearchDate(String val){
        int dato=0;
        if(Opc_dateI==null) return 0;
        for (int i=0;i<Opc_dateI.length;i++){
            if(Opc_dateI[i].equals(val)) {
                dato = i;
                return dato;
            } else {
                dato =0;
            }
        }

        return dato;

    }

    int SearchTime(String val){
        int dato=0;
        if(Opc_timeI==null) return 0;
        for (int i=0;i<Opc_timeI.length;i++){
            if(Opc_timeI[i].equals(val)) {
                dato = i;
                return dato;
            } else {
                dato =0;
            }
        }

        return dato;

    }

    /**
     * Names are copied in list order, so a picker index is also an index into _ListSubAmenities.
     */
    String[] LoadSubAment_vector(){
        String[] list =new String[_ListSubAmenities.size()];
        for(int i=0;i<_ListSubAmenities.size();i++){

            list[i] = _ListSubAmenities.get(i).Name;

        }
        return list;

    }

    /**
     * Every prefix is tested in turn rather than in an else chain. Most branches only store
     * results and flags for UI_100ms, not touching views.
     */
    @Override
    public void FrameRx(String Status, byte[] VecInfo) {

        if (Status.startsWith("BLD_R_GET_AVAIL_DAYS")) {
            load_vecoptionsdate(VecInfo);
        }
        // Shift lists and member lists can arrive in several blocks. RxBlk returns above 0 only
        // when a block is complete, and the assembled text is then read with getTempFile.
        if (Status.startsWith("BLD_R_GET_AVAIL_SHIFTS")) {

            if (_main._comm.RxBlk(Status, _main._comm.buff_StatusFile, VecInfo) > 0) {load_vecoptionstime(_main._comm.getTempFile());}
        }
        // Any reservation reply stops the retry counter and sets the two-tick send lock. A
        // non-empty payload becomes the share link, and OK is handled in UI_100ms, where 1 opens
        // the share dialog and -1 a retry message.
        if (Status.startsWith("BLD_R_RESERVE")) {
            TimeOutSend = 0;
            Breaksend=2;
                if(VecInfo!=null && VecInfo.length>0) {
                    Link = new String(VecInfo);
                }
                ok = CommUtils.getParami(Status, "OK");

        }

        if (Status.startsWith("BLD_R_AMENITI_DESC")) {
            TextDesc = new String(VecInfo);
            // The server sends escapes as literal characters: backslash-r is dropped and
            // backslash-n becomes a real newline. RESERVE then controls whether HideElements shows
            // the booking block.
            TextDesc = TextDesc.replace("\\r","");
            TextDesc = TextDesc.replace("\\n","\n");
            Reserve = CommUtils.getParami(Status, "RESERVE");
            UpdateText=1;

        }

        if (Status.startsWith("BLD_R_EDIT_RESERVE")){
            TimeOutSend = 0;
            Breaksend=2;
            udp_ok = CommUtils.getParami(Status, "OK");
            // On success the matching local reservation takes the new day and time, and UI_100ms
            // pops the fragment. A udp_ok of -1 shows a failure message instead.
            if(udp_ok==1){
                Upd_List(id_res);// actualizo la lista de reservas;
            }

        }

        if (Status.startsWith("BLD_R_ITEM_ACTIVATE")){

           if(CommUtils.getParami(Status, "OK")==1) {
               Upd_Activate(id_res);// actualizo la lista de reservas;
           } else {
               ShowAlSW=1;
           }

        }

        if (Status.startsWith("BLD_R_LIST_RESERVE_MEMBERS")) {
            if (_main._comm.RxBlk(Status, _main._comm.buff_StatusFile, VecInfo) > 0) {
                Load_ListReservAccept(_main._comm.getTempFile());
                _main._comm.StatusFile_received=1;
            }
        }

        // The member list is requested again whatever the result, so the local removal is
        // corrected when the server refused it.
        if (Status.startsWith("BLD_R_DELETE_MEMBER_RESERVE")) {
            if(CommUtils.getParami(Status, "OK")==1) {
                _main._bld._comm.Send_ReqReserInvAccept(id_res);
            } else {
                //Refresco la lista.
                _main._bld._comm.Send_ReqReserInvAccept(id_res);
                ShowAlert=1;
            }
        }

        if (Status.startsWith("BLD_R_DELETE_RESERVE")) {
            // On success, RES_ID and _ListReserve are passed to SearchEvent, and ClosedFrag makes
            // UI_100ms pop the fragment.
            if(CommUtils.getParami(Status, "OK")==1) {
                //Cierro el frag
                int id = CommUtils.getParami(Status, "RES_ID");
                _main._bld.SearchEvent(id,_main._bld._ListReserve); //saco la reservacion de la lista
                ClosedFrag = 1;
            } else {
                ShowAlert=1;
            }
        }

    }

    void Load_ListReservAccept(String Status) {
        // Skipped while StopRefresh runs after a local delete. Lines are split on CRLF, and each
        // non-empty line updates the member with the same MEMBER_ID or adds a new one.
        if (StopRefresh > 0) return;
        String[] vec = Status.split("\r\n");


        // Runs before the merge, so every member has been through SetValuone before the lines
        // below update or add entries. RemoveItemList then runs on the merged list.
        _main._bld.SetValuone(_main._bld._ListAcceptReserv); //Seteo todos apagados

        for (int i = 0; i < vec.length; i++) {

            if(!vec[i].equals("")) {
                int ID = CommUtils.getParami(vec[i], "MEMBER_ID");


                Building.MyInvites contacto = _main._bld.getInvites(ID, _main._bld._ListAcceptReserv);
                if (contacto != null) { //verifico que si esta ya cargado el contacto
                    _main._bld.UpdInviAccept(vec[i], contacto);
                } else {  //si no esta agrego
                    _main._bld._ListAcceptReserv.add(_main._bld.AddInviAccept(vec[i], ID, contacto)); //agrego el contacto
                }

            }

        }

        // UpdateList=1 defers the adapter refresh to UI_100ms.
        _main._bld.OrderByName(_main._bld._ListAcceptReserv); //ordeno por nombre
        _main._bld.RemoveItemList(_main._bld._ListAcceptReserv);
        UpdateList=1;

    }

    /**
     * Every entry with a matching ID gets the current day, time and assignment. day and time must
     * be numeric strings at this point.
     */
    void Upd_List(int ID){

        for(int i=0; i<_main._bld._ListReserve.size(); i++){
            if(_main._bld._ListReserve.get(i).ID==ID){  //recorro la lista de reservas
                _main._bld._ListReserve.get(i).Date = Integer.parseInt(day); //actualizo la reserva
                _main._bld._ListReserve.get(i).Time = Integer.parseInt(time);
                _main._bld._ListReserve.get(i).Asigned_id = asigned;
            }

        }

    }

    void Upd_Activate(int ID){

        for(int i=0; i<_main._bld._ListReserve.size(); i++){
            if(_main._bld._ListReserve.get(i).ID==ID){  //recorro la lista de reservas
                _main._bld._ListReserve.get(i).Actived = Activated; //actualizo la reserva
            }

        }

    }

    /**
     * With "Cerrar" the fragment is popped before the share sheet opens. resolveActivity stops
     * startActivity from throwing when no app can handle a text/plain send.
     */
    void load_link(String link,String button){
        Intent IntSend = new Intent();
        IntSend.setAction(Intent.ACTION_SEND);
        IntSend.putExtra(Intent.EXTRA_TEXT, link);
        IntSend.setType("text/plain"); //el contenido del intent es texto
        if(button.equals("Cerrar")){
            _main.PopFragment(); //cierro en caso de salir al servicio
        }

        if(IntSend.resolveActivity(_main._mainact.getPackageManager()) != null){
            startActivity(IntSend);
        }

    }

    /**
     * Each CRLF line carries a DATE parameter. An empty payload still splits into one empty line,
     * which parseInt would reject, so it is turned into zero options.
     */
    void load_vecoptionsdate(byte[] p) {
        String res = new String(p);

        String[] opc = res.split("\r\n");

        if(res.equals("")) opc = new String[0];

        Opc_date = new String[opc.length];
        Opc_dateI = new String[opc.length];
        for (int i = 0; i < opc.length; i++) {

            Opc_date[i] = TransfomDate(Integer.parseInt(CommUtils.getParam(opc[i], "DATE")));
            Opc_dateI[i] = CommUtils.getParam(opc[i], "DATE");
        }

        // The earliest day is auto-filled only after an item change asked for it through EnableFun
        // and only when some day came back.
        if(EnableFun==1) { if(res.equals(""))  {} else {Showday=1;};}


        // Clears the retry counter. If a tap is waiting for the list, LoadOkD lets UI_100ms open
        // the picker.
        ReqDays=0;//reset reqdays

        if (ShowAlertDate == 1) {
            LoadOkD=1;
            ShowAlertDate = 0;

        }


        _main._comm.StatusFile_received = 1;
    }

    /**
     * Same parsing as for dates, with the TIME parameter. ReqTime is cleared and LoadOkT set when
     * a tap is waiting for the list.
     */
    void load_vecoptionstime(String res) {

            String[] opc = res.split("\r\n");
        if(res.equals("")) opc = new String[0];


            Opc_time = new String[opc.length];
            Opc_timeI = new String[opc.length];
            for (int i = 0; i < opc.length; i++) {

                Opc_time[i] = TransformTime(Integer.parseInt(CommUtils.getParam(opc[i], "TIME")));
                Opc_timeI[i] = CommUtils.getParam(opc[i], "TIME");
            }

            ReqTime=0;//reset recTime

        if (ShowAlertTime == 1) {
            LoadOkT=1;
            ShowAlertTime = 0;
        }

            _main._comm.StatusFile_received = 1;

    }

    /**
     * Reads the value as hhmmss and drops the seconds. For 143000, hor is 14 and min is 30, which
     * gives "14:30 hs".
     */
    String TransformTime(int time){

                int hor, min, seg;

                hor = time/10000;
                time = time%10000;
                min = time/100;
                seg = time % 100;

        return String.format("%02d:%02d", hor, min)+" hs";
    }

    /**
     * Reads the value as year, month and day packed as digits (int_Date/10000, then %10000/100,
     * then %100), and returns "-" for 0. The output is day and full month name in the default
     * locale, with the slash replaced by the translated "de" word, or the today string when the
     * value equals Building.ConvertTodayintNotify.
     */
    String TransfomDate(int int_Date){
        if(int_Date==0) return "-";

        int anio, mes, dia;

        anio = int_Date/10000;
        mes = int_Date%10000/100;
        dia = int_Date % 100;

        //calendario
        Date fecha1 = new Date(anio,mes-1,dia);

        //formateo
        SimpleDateFormat formato = new SimpleDateFormat("dd/MMMM");

        //formateo fecha a texto
        String fecha2 = formato.format(fecha1);

        fecha2= fecha2.replace("/", " "+getString(R.string.de)+" ");
        int IntDate = Building.ConvertTodayintNotify();


        if(int_Date == IntDate) {
            return getString(R.string.today);
        }

        return fecha2;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is undone in onStop, so timer ticks, frames and back presses only
        // reach this fragment between the two.
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
        _main._mainact.BackPress_Add(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);
        _main._mainact.BackPress_Rem(this);
    }

    @Override
    public void ValuesSelectedOne(int id, int pos) {

        // Picker id 0 is the day picker opened by ShowAlertDate, and any other id is the time
        // picker. Choosing a day at once requests that day's hours.
        switch (id){
            case 0: ChangedEdit=1; day = Opc_dateI[pos];
                    txt_dia.setText(TransfomDate(Integer.parseInt(day)));
                    sendreqtypehour();

                break;

            default: ChangedEdit=1; time = Opc_timeI[pos];
                    txt_horario.setText(TransformTime(Integer.parseInt(time)));

                break;
        }
    }

    @Override
    public void OnDialogCancel(int id) {
        // Cancelling a picker ends the tap guard at once instead of waiting for OnTick.
        TimeOutVisual=0; //me salgo dl filtro seteado.
    }



    /**
     * Called on every UI_100ms tick, it only acts when the state changes. ChargeValue keeps the
     * last state, so a repeated 1 or 0 returns early, and only the switch from 0 to 1 or back
     * enables or disables Save and recolours its title.
     */
    void HabilitarGuardar(int id) {
        if(Save==null) return;

             if (id>0 && ChargeValue>0) {
                return;
            } else if(id==0 && ChargeValue==0) {
                return;
            }
        ChargeValue=id;
            if(id>0) {
                Save.setEnabled(true);
                spannable.setSpan(new ForegroundColorSpan(_main._skin.getColor(R.color.ColorBarSelect)), 0, spannable.length(), 0);
                settingsMenuItem.setTitle(spannable);
            } else {
                Save.setEnabled(false);
                spannable.setSpan(new ForegroundColorSpan(_main._skin.getColor(R.color.ColorTextMenuItem)), 0, spannable.length(), 0);
                settingsMenuItem.setTitle(spannable);
            }

    }

    /**
     * Opens picker id 0 at the index of the current day. Exceptions while opening are swallowed.
     */
    void ShowAlertDate(String[] opcdate){

        try {
            _NumPickerOne = new DialogNumberPickerOne(this);
            _NumPickerOne.OpenNumberPickerOne(_main._mainact, _main, 0, SearchDate(day), "vector",0,0, opcdate,getString(R.string.SelectDat),1);
        } catch (Exception ex) {
        }

    }

    /**
     * Opens picker id 1 at the index of the current time, so ValuesSelectedOne treats the result
     * as a time.
     */
    void ShowAlertTime(String[] opctime){

        try {
            _NumPickerOne = new DialogNumberPickerOne(this);
            _NumPickerOne.OpenNumberPickerOne(_main._mainact, _main,1, SearchTime(time),"vector", 0,0, opctime,getString(R.string.SelectTime),1);
        } catch (Exception ex) {
        }

    }

    @Override
    public void OnTick() {
        // Counts down the tap guard, so a value of 4 blocks taps for four ticks.
        if(TimeOutVisual>0) TimeOutVisual--;

    }

    @Override
    public void OnTick_1s() {
        if(StopRefresh>0) StopRefresh--;
        if(Breaksend>0) Breaksend--;


        // Starting from 0, the first call polls the invite list and resets the counter to 3. After
        // that a poll happens every third call, and only for edited bookings that are not assigned
        // items.
        if(TimeOutList==0) {

            if (id_res > 0 && asigned==0) {
                _main._bld._comm.Send_ReqReserInvAccept(id_res); //pido la lista de invitados
            }
        TimeOutList=3;
        }
        TimeOutList--;


        // Keeps re-sending the amenity description request while ReqDesc counts down from 2.
        if(ReqDesc>0){
            _main._bld._comm.Send_ReqDescAmenitie(IDAmenitDesc);
            ReqDesc--;
        }



    }

    /**
     * Runs every flag set by FrameRx and the click handlers, then refreshes the Save state. Each
     * flag is cleared after use, so each result is shown once.
     */
    @Override
    public void UI_100ms() {

        Changebuttonvisibility();

        if(udp_ok==1){
            _main.PopFragment(); udp_ok=0;
        } else if (udp_ok==-1){
            String sub =getString(R.string.NotReserve);
            String msg =getString(R.string.Retry);
            _AlerProg = DialogUtils.Dialog_msg2Building(_main._mainact,1,Frag_reserva.this,sub,msg);
            udp_ok=0;
        }

        if(UpdateList==1) {
            _AdptInvitAccept.notifyDataSetChanged();
            UpdateList = 0;
        }



        if (ShowAlert == 1) {

            if(asigned==0) {
                String sub = getString(R.string.NotOperation);
                String msg = getString(R.string.Retry);
                _AlerProg = DialogUtils.Dialog_msg2Building(_main._mainact, 1, Frag_reserva.this, sub, msg);
            } else {

                String sub = getString(R.string.titleitisnotpossible);
                String msg = getString(R.string.timeallowed);
                _AlerProg = DialogUtils.Dialog_msg2Building(_main._mainact, 1, Frag_reserva.this, sub, msg);

            }
            ShowAlert = 0;
        }

        if(ShowAlSW==1){
            String sub =getString(R.string.titleitisnotpossible2);
            String msg =getString(R.string.Availabletime);
            _AlerProg = DialogUtils.Dialog_msg2Building(_main._mainact,1,Frag_reserva.this,sub,msg);
            sw_activate.setChecked(false);
            sw_activate.setClickable(true);
            ShowAlSW=0;
        }

        if(ClosedFrag==1){
            _main.PopFragment();
            ClosedFrag=0;
        }


        // Save is enabled only when item, day and time all show values and the user changed at
        // least one of them.
        if (!txt_dia.getText().equals("-") && !txt_horario.getText().equals("-") && !txt_seleccionar.getText().equals(getString(R.string.Seleccionar)) && ChangedEdit>0) {
            HabilitarGuardar(1);

        } else {
            HabilitarGuardar(0);
        }

        // A link gives a share dialog with a share button. Without one, a title-only dialog is
        // shown. Either way OptionSelected id 0 handles the answer.
        if (ok==1){

            if(!Link.equals("")) {
                String titulo = getString(R.string.ReserveTit);
                String msg = getString(R.string.ShareReserva);
                String SelPosi = getString(R.string.share);
                String SelNega = "";


                _AlerShare = DialogUtils.Dialog_msgPositiveCustom(_main._mainact, 0, Frag_reserva.this, titulo, msg, SelPosi, SelNega, "conmsg");
            } else {
                String titulo = getString(R.string.ReserveTit);
                String msg = "";
                String SelPosi = "";
                String SelNega = "nobutton";
                _AlerShare = DialogUtils.Dialog_msgPositiveCustom(_main._mainact, 0, Frag_reserva.this, titulo, msg, SelPosi, SelNega, "");
            }
            ok=0;
        } else if (ok==-1){
            String sub =getString(R.string.NotReserve);
            String msg =getString(R.string.Retry);
            _AlerProg = DialogUtils.Dialog_msg2Building(_main._mainact,1,Frag_reserva.this,sub,msg);
            ok=0;
        }

        //reintento de envio de reserva
        if(TimeOutSend>0) {

            if((TimeOutSend==100) | (TimeOutSend==110)){
                SendtoConsult();
            }
            TimeOutSend++;

        }

        if(TimeOutSend>120){
            String sub =getString(R.string.NotOperation);
            String msg =getString(R.string.Retry);
            _AlerProg = DialogUtils.Dialog_msg3Retry(_main._mainact,3,Frag_reserva.this,sub,msg);
            TimeOutSend=0;
        }

        if(UpdateText==1) {
            txt_infoAmenitie.setText(TextDesc); UpdateText=0;
        }

        // A list that arrived for a waiting tap opens its picker only if the tap guard is idle.
        // The flag is cleared either way, so a guarded tap drops the picker.
        if(LoadOkD==1){
            if(TimeOutVisual==0) {
                if(Opc_date!=null) {
                    if(Opc_date.length>0) {
                        ShowAlertDate(Opc_date);
                    }
                }
                TimeOutVisual = 4; //evito el doble click
            }

            LoadOkD=0;
        }

        if(LoadOkT==1){
            if(TimeOutVisual==0) {
                if(Opc_time!=null) {
                    if(Opc_time.length>0) {
                        ShowAlertTime(Opc_time);
                    }
                }
                TimeOutVisual = 4; //evito el doble click
            }

            LoadOkT=0;
        }

        // The days request is sent again when the counter reaches 20 and 40. At 60 the error
        // message below appears and both counters are cleared. A reply clears the counter earlier.
        if(ReqDays>0 && ReqDays<60) {
            ReqDays++;

            if (ReqDays%20==0) {
                sendreqtypeday();
            }

        }

        if(ReqTime>0 && ReqTime<60) {
            ReqTime++;
            System.out.println("ReqTime="+ReqTime);
            if (ReqTime%20==0) {
                sendreqtypehour();
            }

        }

        if(ReqDays==60 || ReqTime==60) {
            String sub =getString(R.string.NotOperation);
            String msg =getString(R.string.Retry);
            _AlerProg=DialogUtils.Dialog_msg2Building(_main._mainact,1,Frag_reserva.this,sub,msg);
            ReqDays=0;ReqTime=0;
        }

        // Auto-fills the earliest available day after an item change. Errors are swallowed so a
        // bad list does not stop the tick.
        if(Showday==1 && EnableFun==1) {
           try {Showdayintxt();} catch (Exception ex){System.out.println();}
            Showday=0;EnableFun=0;
        }


            HideElements();

    }

    /**
     * Picks the smallest raw day, requests its hours, shows it, and enables the hour field once
     * the day text is no longer "-".
     */
    void Showdayintxt(){

        day = String.valueOf(Returnnextday(Opc_dateI));


        _main._bld._comm.Send_ReqHours(ID,day);
        txt_dia.setText(TransfomDate(Returnnextday(Opc_dateI)));
        Disable_EnableHour(ReturnEnaDis());


    }

    Boolean ReturnEnaDis(){
        if(txt_dia.getText().toString().equals("-")){
            return false;
        } else {
            return true;
        }
    }


    /**
     * Nothing changes while CurrentStatusComm is 3. Reserve 0 hides Save. The first time Reserve
     * is above 0 the block and Save are shown, and Res records this so later calls return early.
     */
    void HideElements() {
        if (_main._mainact.CurrentStatusComm == 3) return;
        if (Save == null) return;
        if (Reserve == 0) {
            Save.setVisible(false);
        }
        if (Reserve == 1 && Res == 1) return;

        if (Reserve > 0) {
            Res = Reserve;
            Const_Amenitie.setVisibility(View.VISIBLE);
            Save.setVisible(true);
        }
    }



    @Override
    public void OptionSelected(int id, int selected) {

        // Dialog id 0 is the share dialog after booking: share, then close, or just close. Id 2 is
        // the delete confirmation. Any other id is a retry prompt, where choice 0 resends and
        // dismisses _AlerProg.
        if(id==0) {
            if (selected == 1) {
                load_link(Uri.decode(Link), "Cerrar");
            } else {
                _main.PopFragment();
            }
        } else if (id==2){

            if(selected==1){ //elimino
                _main._bld._comm.Send_DelReserve(id_res);

            }

        }else {
            if (selected == 0) {
                SendtoConsult();
                TimeOutSend = 1;
                _AlerProg.dismiss();
            }
        }

    }

    @Override
    public boolean OnBackPress_Click() {

        // After any change, the back press is consumed and a confirmation is shown, and any
        // non-negative answer pops the fragment. Without changes it returns false and the press is
        // not handled here.
        if(Changed>0) {

        final String sub =getString(R.string.Continue2);

        final Dialog_Delegate _del = new Dialog_Delegate() {
            @Override
            public void OptionSelected(int id, int selected) {
                if (selected < 0) {
                    return;
                } else {
                    _main.PopFragment();
                    Changed=0;
                    return;
                }

            }
        };

            String titulo = getString(R.string.NosaveChanged);
            String SelPosi = sub;
            String SelNega = getString(R.string.Continue);
            DialogUtils.Dialog_YesNoBuilding(_main._mainact, 1, _del, titulo, SelPosi, SelNega);
            return true;


        } else {
            return false;
        }

    }

    @Override
    public void OnCrossClick(final int position) {

        // Removes the member at the clicked position after confirmation. StopRefresh=4 keeps the
        // next server lists from putting the member back.
        final Dialog_Delegate _del = new Dialog_Delegate() {
            @Override
            public void OptionSelected(int id, int Selected) {
                if (Selected > 0) {
                    //Delete miembro
                    _main._bld._comm.Send_DelMemberReserv(id_res,IdInvitado);
                    //quito el miembro de la lista local
                    StopRefresh=4;
                    _main._bld._ListAcceptReserv.remove(position);
                    _AdptInvitAccept.notifyDataSetChanged();

                } else {
                    IdInvitado=0;
                    return;
                }

            }

        };

        // IdInvitado is stored before the dialog opens, because the delete request inside the
        // delegate reads it.
        IdInvitado = _main._bld._ListAcceptReserv.get(position).ID;
        String sub  = getString(R.string.wanttodeletetitle);
        String msg  = getString(R.string.wanttodelete);
        DialogUtils.Dialog_YesNoBuilding(_main._mainact, position,_del,sub,msg,getString(R.string.accept));

    }
}
