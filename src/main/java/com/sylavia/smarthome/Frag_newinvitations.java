/*
 * Android fragment that creates a new invitation or edits an existing one, using one of three
 * forms chosen by type: a single date with time and duration, a weekday mask with time and
 * duration, or an entry and exit date and time. Pickers and dialogs write into shared int fields
 * and TextViews, where "-" marks a value not yet picked, and Enablesavebytype uses them on each
 * UI_100ms tick to enable or disable the save menu item. Saving sends the form through the comm
 * layer and waits, resending and finally offering a retry, until FrameRx records the answer in
 * flags that UI_100ms turns into dialogs or navigation. In edit mode it also polls the
 * accepted-guest list every third OnTick_1s tick and lets the user delete a guest or the whole
 * invitation. Timer, comm and back-press callbacks are registered in onResume and removed in
 * onStop.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Locale;

/**
 * The fragment implements the timer, picker, comm, dialog, back-press and cross-click callbacks
 * itself, so it receives its own dialog results. The kind argument of IntSelected,
 * ValuesSelectedOne and OptionSelected tells which control or dialog answered.
 */
public class Frag_newinvitations extends Fragment implements Timer_delegate,
        DialogIntPicker_Delegate,
        DialogNumbPickerOne_Delegate, Comm_delegate,Dialog_Delegate, OnBackPress_Delegate,
        ClickCross_Delegate, DialogTimerPicker_Delegate {




    /**
     * Saves both the visible text and the int value of each picker. On restore, the text decides
     * whether the int is used, and "-" means the user never picked that value.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the form state in the Bundle
        outState.putInt("TipeEvent", TipValue);
        outState.putBoolean("establet", isTablet);
        outState.putInt("chedit", ChangedEdit);
        outState.putString("NameEvent1", Txt_NameEvent1.getText().toString());
        outState.putString("NameEvent2", Txt_NameEvent2.getText().toString());
        outState.putString("NameEvent3", Txt_NameEvent3.getText().toString());
        outState.putString("textdia", Txt_day1.getText().toString());
        outState.putInt("Dia", date);
        outState.putString("texthora", Txt_horario1.getText().toString());
        outState.putInt("HoraEvent", HoraEventual);
        outState.putString("textduracion", Txt_duracion1.getText().toString());
        outState.putInt("Duracion", SaveValH);
        outState.putInt("DuracionSeg", duracion);
        outState.putInt("Daymask", DaysMask);
        outState.putString("texthoraprogra", Txt_horario2.getText().toString());
        outState.putInt("HoraProgra", HoraProgra);
        outState.putString("DuraciPrograma", Txt_duracion2.getText().toString());
        outState.putString("FechaIngreso", Txt_fechaingreso3.getText().toString());
        outState.putInt("FechaIni", FechaIni);
        outState.putString("HorarioIngreso", Txt_horaingreso3.getText().toString());
        outState.putInt("HoraIni", HoraIni);
        outState.putString("FechaSalida", Txt_fechasalida3.getText().toString());
        outState.putInt("FechaFin", FechaFin);
        outState.putString("HoraSalida", Txt_horasalida3.getText().toString());
        outState.putInt("HoraFin", HoraFin);
    }




    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On first creation there is nothing to restore, so the values set in onViewCreated stay.
        if (savedInstanceState == null) {
            return;
        }
        // While softchanged is set, the three name TextWatchers ignore the setText calls below, so
        // restoring a name does not count as a user edit. It goes back to 0 at the end.
        softchanged = 1;

        // Restore the form state from the Bundle
        TipValue = savedInstanceState.getInt("TipeEvent");
        // HideControls runs before the names are set because it copies the name from the
        // previously visible form into the new one. The setText calls after it then put back the
        // saved text of all three forms.
        HideControls(TipValue);
        ChangedEdit= savedInstanceState.getInt("chedit");
        Txt_NameEvent1.setText(savedInstanceState.getString("NameEvent1"));
        Txt_NameEvent2.setText(savedInstanceState.getString("NameEvent2"));
        Txt_NameEvent3.setText(savedInstanceState.getString("NameEvent3"));

        // Verificar si el TextView tiene un texto válido antes de restaurarlo
        if (!savedInstanceState.getString("textdia").equals("-")) {
            date = savedInstanceState.getInt("Dia");
            Txt_day1.setText(_main._bld.ConvertDate1(date));
        }

        if (!savedInstanceState.getString("texthora").equals("-")) {
            HoraEventual = savedInstanceState.getInt("HoraEvent");
            Txt_horario1.setText(_main._bld.ConvertTime(HoraEventual));
        }
        SaveValH=savedInstanceState.getInt("Duracion");
        duracion=savedInstanceState.getInt("DuracionSeg");
        // Options is rebuilt from the current strings so SearchTipoDuracion can match the saved
        // label. A label that no longer matches, for example after a language change, comes back
        // as "-" and blocks saving until a duration is picked again.
        Options= new String[] { (1)+" "+getString(R.string.hora),(2)+" "+getString(R.string.horas),(4)+" "+getString(R.string.horas),(8)+" "+getString(R.string.horas),(12)+" "+getString(R.string.horas),(24)+" "+getString(R.string.horas),(48)+" "+getString(R.string.horas),(72)+" "+getString(R.string.horas)};
        Txt_duracion1.setText(SearchTipoDuracion(Options,savedInstanceState.getString("textduracion")));
        DaysMask = savedInstanceState.getInt("Daymask");
        // Repaints the weekday buttons from the restored mask.
        ChangeColorBt();

        if (!savedInstanceState.getString("texthoraprogra").equals("-")) {
            HoraProgra = savedInstanceState.getInt("HoraProgra");
            Txt_horario2.setText(_main._bld.ConvertTime(HoraProgra));
        }

        Options= new String[] { (1)+" "+getString(R.string.hora),(2)+" "+getString(R.string.horas),(4)+" "+getString(R.string.horas),(8)+" "+getString(R.string.horas),(12)+" "+getString(R.string.horas),(24)+" "+getString(R.string.horas),(48)+" "+getString(R.string.horas),(72)+" "+getString(R.string.horas)};
        Txt_duracion2.setText(SearchTipoDuracion(Options,savedInstanceState.getString("DuraciPrograma")));

        if (!savedInstanceState.getString("FechaIngreso").equals("-")) {
            FechaIni = savedInstanceState.getInt("FechaIni");
            Txt_fechaingreso3.setText(_main._bld.ConvertDate1(FechaIni));
        }

        if (!savedInstanceState.getString("HorarioIngreso").equals("-")) {
            HoraIni = savedInstanceState.getInt("HoraIni");
            Txt_horaingreso3.setText(_main._bld.ConvertTime(HoraIni));
        }

        if (!savedInstanceState.getString("FechaSalida").equals("-")) {
            FechaFin = savedInstanceState.getInt("FechaFin");
            Txt_fechasalida3.setText(_main._bld.ConvertDate1(FechaFin));
        }

        if (!savedInstanceState.getString("HoraSalida").equals("-")) {
            HoraFin = savedInstanceState.getInt("HoraFin");
            Txt_horasalida3.setText(_main._bld.ConvertTime(HoraFin));
        }
        PosPantalla = _main._mainact.getWindowManager().getDefaultDisplay()
                .getRotation();
        isTablet = savedInstanceState.getBoolean("establet");
        // Runs after the type is known, so the confirmed-guests label sits below the form that is
        // now visible.
        PosTextView(TipValue,isTablet);
        softchanged = 0;
    }

    /**
     * Form type: 0 is the single-date form, 1 the weekday form and 2 the entry/exit form. Argument
     * values 3 to 5 are folded to 0 to 2 in onViewCreated, and picker indices are mapped to a type
     * by ConverttoType.
     */
    int TipValue = 0;
    /**
     * 0 means a new invitation. A positive id from the arguments switches to edit mode, which
     * sends edits and polls the accepted list.
     */
    int IdInvitacion = 0;
    /**
     * Index into the duration Options array, used as the preselected row of the duration picker;
     * duracion holds the same choice in seconds.
     */
    int SaveValH = 0;
    int date = Building.ConvertTodayint();
    int duracion = 0;
    /**
     * Times are packed as hour*10000 + minute*100. Dates start as today, in the form returned by
     * ConvertTodayint.
     */
    int HoraEventual = 0, FechaIni = Building.ConvertTodayint(), HoraIni = 0, FechaFin = Building.ConvertTodayint(), HoraFin = 0, HoraProgra = 0;
    /**
     * Most of these are flags: handlers and FrameRx set them, and UI_100ms or OnTick_1s act on
     * them and reset them. ChargeValue caches the last enabled state of the save item, and
     * PrevType is the form shown before the last HideControls call.
     */
    int DaysMask = 0, NeedUpd = 0, PosPantalla = 0, ChargeValue = 0, PrevType = 0, ok = 0, okUpdate = 0, UpdateList = 0, Changed = 0, ChangedEdit = 0, TimeOut = 0;
    int IdInvitado = 0, ShowAlert = 0, ClosedFrag = 0;
    int TimeOut2 = -1, TimeOut3 = 0;
    /**
     * TimeOutSend counts UI_100ms ticks while a save waits for its answer. BreakSend becomes 2
     * once a create or edit answer arrives. StopRefresh counts OnTick_1s ticks during which
     * incoming accepted lists are ignored.
     */
    int TimeOutSend = 0, BreakSend = 0, StopRefresh = 0;
    /**
     * TimeOutVisual is a debounce counter: opening a picker sets it to 4, UI_100ms counts it down,
     * and a new picker opens only when it reaches 0. Starting at 3 keeps taps from opening pickers
     * during the first ticks.
     */
    int TimeOutVisual = 3, ValTipActual = 0, softchanged = 0;
    String Link = "", NameEvent = "";
    TimePickerDialog _timerpickerd = null;
    DialogNumberPickerOne _NumPickerOne = null;
    DialogTimerPicker _TimerPickerChanged = null;
    boolean isTablet;
    Dialog _AlerProg = null;
    Dialog _AlerShare = null;
    /**
     * Random tag from 0 to 9999, fixed for the life of this instance, so the automatic resends of
     * a new invitation carry the same tag.
     */
    int _rnd = (int) (Math.random() * 10000);
    Main _main;
    /**
     * Duration labels shared by both duration pickers. SetearDuracion reads the label at the
     * chosen index, so this must hold the array the picker was opened with.
     */
    String[] Options;
    int rotatescreen = 0;
    DialogUtils dp;
    int clearedToday = 0;
    TextView Txt_horario2;
    TextView Tipo_invita2;
    TextView Txt_duracion2;
    TextView Txt_horario1;
    TextView Txt_duracion1;
    TextView Txt_day1;
    ConstraintLayout Cons_inf1;
    EditText Txt_NameEvent1;
    TextView Tipo_invita1;
    ConstraintLayout Cons_inf2;
    TextView Txt_ingresarfechasal3;
    ConstraintLayout Cons_inf3;
    EditText Txt_NameEvent3;
    TextView Tipo_invita3;
    TextView Txt_fechaingreso3;
    TextView Txt_horaingreso3;
    TextView Txt_fechasalida3;
    TextView Txt_horasalida3;
    ImageView img_compartir;
    ImageView img_eliminar;
    EditText Txt_NameEvent2;
    TextView Txt_Confirm;
    TextView Txt_ingresarHorafin3;
    CellAdapterInvitation _AdptInvitAccept;
    RecyclerView RecyAccept;
    /**
     * Weekday toggle buttons; button n maps to bit n of DaysMask.
     */
    Button[] p_prog_days = new Button[7];
    /**
     * Save and settingsMenuItem both point at the same menu_save item. The span on its title
     * colours it as enabled or disabled.
     */
    MenuItem Save;
    MenuItem settingsMenuItem;
    SpannableString spannable;

    /**
     * Shows the save item when CurrentStatusComm is 1 and hides it when it is 3; any other status
     * leaves it as it is. It runs on every UI_100ms tick and returns at once while the menu does
     * not exist yet.
     */
    void Changebuttonvisibility(){
        if(Save==null) return;
        try {
           if(_main._mainact.CurrentStatusComm==1)
           {
               Save.setVisible(true);
           }else if(_main._mainact.CurrentStatusComm==3)
           {
               Save.setVisible(false);
           }
        }catch(Exception e){  e.getMessage();}
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the save item exists.
        setHasOptionsMenu(true);
    }

    // Es aca donde se usa el XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host activity must be MainActivity. The shared _main is taken from it before the
        // layout is inflated and is used by every later callback.
        _main = ((MainActivity) getActivity())._main;
        return inflater.inflate(R.layout.frag_newinvitations, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_addradio, menu);
        Save = menu.findItem(R.id.menu_save);
        Changebuttonvisibility();
        // The item starts disabled, which matches ChargeValue 0, so HabilitarGuardar only touches
        // it once the form becomes valid.
        Save.setEnabled(false);
        settingsMenuItem = menu.findItem(R.id.menu_save);
        spannable = new SpannableString(settingsMenuItem.getTitle());
        spannable.setSpan(new ForegroundColorSpan(_main._skin.getColor(R.color.ColorTextMenuItem)), 0, spannable.length(), 0);
        settingsMenuItem.setTitle(spannable);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a save is waiting for its answer, every menu click is refused, so a second send
        // cannot start.
        if (TimeOutSend > 0) {
            return false;}


        // FrameRx sets BreakSend to 2 when a create or edit answer arrives. After that this path
        // sends nothing more, and only the retry branch of OptionSelected sends again.
        if (item.getItemId() == R.id.menu_save && BreakSend == 0) {
            Sendfortypeconsult(TipValue,IdInvitacion);
            // Starts the wait counter that UI_100ms advances; it resends at 100 and 110 and gives
            // up after 120.
            TimeOutSend = 1;
            return true;
        }

            return super.onOptionsItemSelected(item);
        }


    /**
     * Picks the fields that belong to the form type. Type 0 sends the date, HoraEventual and
     * duracion. Type 1 sends no date, plus HoraProgra, duracion and DaysMask. Type 2 sends the
     * entry and exit date and time, plus duracion. Dates go out through Realdate and names through
     * Uri.encode.
     */
    void Sendfortypeconsult(int tipevent, int idinvitacion){

        // New invitations are sent with a random tag, existing ones are edited by id
        switch (tipevent) {
            case 0:
            default:
                if (IdInvitacion == 0)
                    _main._bld._comm.Send_Invitation(_main._bld.Realdate(date), HoraEventual, TipValue, 0, 0, duracion, Uri.encode(Txt_NameEvent1.getText().toString()), 0, _rnd);
                else
                    _main._bld._comm.Send_EDITInvitation(idinvitacion, _main._bld.Realdate(date), HoraEventual, TipValue, 0, 0, duracion, Uri.encode(Txt_NameEvent1.getText().toString()), 0);
                break;

            case 1:
                if (IdInvitacion == 0)
                    _main._bld._comm.Send_Invitation(0, HoraProgra, TipValue, 0, 0, duracion, Uri.encode(Txt_NameEvent2.getText().toString()), DaysMask, _rnd);
                else
                    _main._bld._comm.Send_EDITInvitation(idinvitacion, 0, HoraProgra, TipValue, 0, 0, duracion, Uri.encode(Txt_NameEvent2.getText().toString()), DaysMask);
                break;

            case 2:
                if (IdInvitacion == 0)
                    _main._bld._comm.Send_Invitation(_main._bld.Realdate(FechaIni), HoraIni, TipValue, _main._bld.Realdate(FechaFin), HoraFin, duracion, Uri.encode(Txt_NameEvent3.getText().toString()), 0, _rnd);
                else
                    _main._bld._comm.Send_EDITInvitation(idinvitacion, _main._bld.Realdate(FechaIni), HoraIni, TipValue, _main._bld.Realdate(FechaFin), HoraFin, duracion, Uri.encode(Txt_NameEvent3.getText().toString()), 0);
                break;
        }


    }

    /**
     * Returns the index of the matching label, or values.length when none matches. ConverttoType
     * maps that length of 3 to -1, which the default branches treat like type 0.
     */
    int SearchTipoEvent(String[] values, String spinner) {
        int cont = 0;
        for (cont = 0; cont < values.length; cont++) {
            if (values[cont].equals(spinner)) return cont;
        }
        return cont;
    }

    /**
     * Returns the matching label itself, or "-" when none matches; Enablesavebytype treats "-" as
     * not set.
     */
    String SearchTipoDuracion(String[] values, String spinner) {
        int cont = 0;
        for (cont = 0; cont < values.length; cont++) {
            if (values[cont].equals(spinner)) {
                return values[cont].toString();
            }
        }
        return "-";
    }


    /**
     * Reads the margins of the confirmed-guests label and hands them to Tipe, which sets the top
     * margin for the type.
     */
    void PosTextView(int tipoevent, Boolean isTablet){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) Txt_Confirm.getLayoutParams();
        Tipe(tipoevent,isTablet,layoutParams);

    }

    // Places the confirmed-guests label below the visible form
    void Tipe(int tipoevent, Boolean isTablet, ViewGroup.MarginLayoutParams layoutParams){
        // Top margins in dp by type: types 0 and unknown use 328, type 1 uses 360 on phones and
        // 328 on tablets, and type 2 uses 376. dp2px converts each value before it is set.
        int marginTopInDp = 360;
        if(isTablet) marginTopInDp = 328;
        switch (tipoevent) {
            case 0:
                layoutParams.setMargins(0, _main.dp2px(328), 0, 0);
                Txt_Confirm.setLayoutParams(layoutParams);
                break;

            case 1:
                layoutParams.setMargins(0, _main.dp2px(marginTopInDp), 0, 0);
                Txt_Confirm.setLayoutParams(layoutParams);
                break;

            case 2:

                layoutParams.setMargins(0, _main.dp2px(376), 0, 0);
                Txt_Confirm.setLayoutParams(layoutParams);
                break;

            default:

                layoutParams.setMargins(0, _main.dp2px(328), 0, 0);
                Txt_Confirm.setLayoutParams(layoutParams);
                break;
        }
    }

    /**
     * Resets all three forms when the type changes. Dates go back to today, times and durations go
     * to 0 with "-" shown, and the weekday mask is emptied. The exit date and exit time are
     * disabled again until an entry time and an exit date are picked. Names are left alone.
     */
    void ClearInfo() {
        Txt_day1.setText(_main._bld.ConvertDate1(_main._bld.ConvertTodayint()));
        date = _main._bld.ConvertTodayint();
        Txt_horario1.setText("-");
        HoraEventual = 0;
        Txt_duracion1.setText("-");
        SaveValH = 0;
        duracion = 0;
        Txt_horario2.setText("-");
        HoraProgra = 0;
        Txt_duracion2.setText("-");
        DaysMask = 0;
        ChangeColorBt();
        Txt_fechaingreso3.setText(_main._bld.ConvertDate1(_main._bld.ConvertTodayint()));
        FechaIni = _main._bld.ConvertTodayint();
        Txt_horaingreso3.setText("-");
        HoraIni = 0;
        // The exit date shows "-" while FechaFin holds today, so saving stays blocked until an
        // exit date is picked.
        Txt_fechasalida3.setText("-");
        FechaFin = _main._bld.ConvertTodayint();
        Txt_horasalida3.setText("-");
        HoraFin = 0;

        Boolean falso = false;
        Disable_EnableFechaFinTemp(falso);
        Disable_EnableHoraFinTemp(falso);
    }





    /**
     * Compares the size bits of screenLayout: LARGE and XLARGE count as a tablet, SMALL and NORMAL
     * do not.
     */
    public static boolean esTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Permite indicar cuando la pantalla ya se encuentra lista
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Title for a new invitation; it is replaced below when an id is passed.
        _main.setTitle(getString(R.string.Newinvitation));

        Bundle bundle = getArguments();
        // The fragment must be started with arguments. A missing ID reads as 0 and opens the form
        // as new.
        IdInvitacion = bundle.getInt("ID");
        TipValue = bundle.getInt("TYPE");

        // Types 3 to 5 fold back to 0 to 2. Addtolist stores a new invitation whose Members count
        // is 0 with its type plus 3.
        if (TipValue == 3 || TipValue == 4 || TipValue==5) {
            TipValue = TipValue - 3;
        }

        // The views are looked up first because HideControls, HideImag and every listener below
        // use them.
        puntero_generales();
        puntero_constraint1();
        puntero_constraint2();
        puntero_constraint3();
        p_prog_days[0] = (Button) getView().findViewById(R.id.bt_d);
        p_prog_days[1] = (Button) getView().findViewById(R.id.bt_l);
        p_prog_days[2] = (Button) getView().findViewById(R.id.bt_m);
        p_prog_days[3] = (Button) getView().findViewById(R.id.bt_mier);
        p_prog_days[4] = (Button) getView().findViewById(R.id.bt_j);
        p_prog_days[5] = (Button) getView().findViewById(R.id.bt_v);
        p_prog_days[6] = (Button) getView().findViewById(R.id.bt_sab);

        HideControls(TipValue);
        HideImag(IdInvitacion);
        isTablet = esTablet(_main._mainact);
        // The label is positioned for type 0 here, and again for the loaded type in edit mode.
        PosTextView(0,isTablet);
        RecyAccept = getView().findViewById(R.id.RecyAccept);
        Txt_day1.setText(_main._bld.ConvertDate1(_main._bld.ConvertTodayint()));

        if (IdInvitacion > 0) {
            //Charge_values en modo edicion
            NameEvent = bundle.getString("NAME");
            if ((bundle.getString("LINK") != null) && !(bundle.getString("LINK").equals(""))) {
                Link = bundle.getString("LINK");
            }
            // Incoming dates go through Onemonthless before they are stored and shown with
            // ConvertDate1. Outgoing dates go through Realdate in Sendfortypeconsult, Addtolist
            // and UpdateList.
            date = _main._bld.Onemonthless(bundle.getInt("DATE"));
            HoraEventual = bundle.getInt("TIME");
            duracion = bundle.getInt("DUR");
            System.out.println("dur2="+duracion);

            FechaIni = _main._bld.Onemonthless(bundle.getInt("DATE"));
            HoraIni = bundle.getInt("TIME");
            FechaFin = _main._bld.Onemonthless(bundle.getInt("EDATE"));
            HoraFin = bundle.getInt("ETIME");
            // A single TIME value seeds the start time of every form, so whichever type is shown
            // starts with it.
            HoraProgra = bundle.getInt("TIME");
            DaysMask = bundle.getInt("DAYMASK");
            _main.setTitle(getString(R.string.editinvitacion));
            PosTextView(TipValue,isTablet);
            // Fills the visible form before ChangedText attaches the name watchers, so the loaded
            // name does not mark the form as edited.
            Charge_values(TipValue);
            // The accepted list is requested now, and TimeOut 3 makes OnTick_1s ask again three
            // ticks later.
            TimeOut = 3;
            _main._bld._comm.Send_ReqInviAccept(IdInvitacion);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
            RecyAccept.setLayoutManager(llm);
            // The adapter shows the shared _ListAcceptInvi list directly. Load_ListInvitAccept
            // fills that list and raises UpdateList, so UI_100ms refreshes the view.
            _AdptInvitAccept = new CellAdapterInvitation(_main, _main._bld._ListAcceptInvi, this);
            RecyAccept.setAdapter(_AdptInvitAccept);

            // The drag directions are 0, so no drag reaches onMove; only left or right swipes act.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return true;
                }


                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    int position = viewHolder.getAdapterPosition();
                    // The guest id is kept in a field before the dialog opens, so a later retry
                    // with kind 4 in OptionSelected can resend the same delete.
                    IdInvitado =_main._bld._ListAcceptInvi.get(position).ID;
                    // The adapter position is passed as the dialog kind and comes back in kind to
                    // pick the row to remove.
                    DialogUtils.Dialog_YesNoBuilding(_main._mainact, position, new Dialog_Delegate() {
                        @Override
                        public void OptionSelected(int kind, int option) {
                            if (option > 0) {
                                // Removes the row locally at once and ignores incoming accepted
                                // lists for five OnTick_1s ticks. This keeps a list polled before
                                // the delete was handled from bringing the row back.
                                StopRefresh = 5;
                                _main._bld._comm.Send_DelInvitado(IdInvitacion, IdInvitado);
                                _main._bld._ListAcceptInvi.remove(kind);
                                _AdptInvitAccept.notifyDataSetChanged();
                            }else{
                                IdInvitado=0;
                            }
                        }

                    }, getString(R.string.wanttodeletetitle), getString(R.string.wanttodelete), getString(R.string.accept));

                }
            });
            itemTouchHelper.attachToRecyclerView(RecyAccept);

            img_compartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty call argument keeps the fragment open while the share sheet shows.
                    load_link(Link, "");
                    Changed = 1;
                }
            });

            img_eliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tituloeliminar = getString(R.string.wanttodeletetitle), mensaje = getString(R.string.wanttodeleteevent), mensaje2 = getString(R.string.accept);
                    // Kind 2 routes the answer to this fragment's OptionSelected, which sends the
                    // delete. A successful delete then closes the fragment from UI_100ms.
                    DialogUtils.Dialog_YesNoBuilding(_main._mainact, 2, Frag_newinvitations.this, tituloeliminar, mensaje, mensaje2);
                    Changed = 1;
                }
            });
        }

        // Attached after every value has been loaded, so only later typing sets Changed and
        // ChangedEdit.
        ChangedText();



        Tipo_invita1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Oculta cualquier teclado de entrada si está abierto
                _main._bld.hidekeyboard();
                Changed = 1;
                // The picker order is Scheduled, Eventual, Temporary, which differs from the type
                // numbers: ConverttoType maps index 0 to type 1, 1 to 0 and 2 to 2.
                String[] valorr = {getString(R.string.Scheduled), getString(R.string.Eventual), getString(R.string.Temporary)};
                // TipValue briefly holds the picker index of the current label so the dialog opens
                // with that row selected. ValTipActual keeps the same index to detect a real
                // change.
                TipValue = SearchTipoEvent(valorr, Tipo_invita1.getText().toString());
                ValTipActual = SearchTipoEvent(valorr, Tipo_invita1.getText().toString());
                DialogPicker dp = new DialogPicker();

                    dp.ShowTouchAccept(_main._mainact, getString(R.string.SelectTipo), 0, new DialogIntPicker_Delegate() {
                        @Override
                        public void IntSelected(int kind, int val) {
                            // Código para manejar la selección de un ítem
                            if (TimeOutVisual == 0) {
                                ChangedEdit = 1;
                                // val is a picker index and is converted to a type before the form
                                // is shown. The forms are cleared only when the choice differs
                                // from the one already shown.
                                TipValue = ConverttoType(val);
                                PosTextView(ConverttoType(val),isTablet);
                                HideControls(ConverttoType(val));
                                if (val != ValTipActual) {
                                    ClearInfo();
                                    ValTipActual = val;
                                }
                                TimeOutVisual = 4;
                            }


                        }
                    }, valorr, TipValue);

                // ShowTouchAccept returns before the user picks, so TipValue is turned back from
                // picker index to type right away; the callback overwrites it again when the user
                // picks. Example: the label Eventual gives index 1, which becomes type 0 here.
                TipValue = ConverttoType(TipValue);
            }
        });

        // Same flow as the type label of the single-date form, here for the weekday form.
        Tipo_invita2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Oculta cualquier teclado de entrada si está abierto
                _main._bld.hidekeyboard();
                Changed = 1;
                String[] valorr = {getString(R.string.Scheduled), getString(R.string.Eventual), getString(R.string.Temporary)};
                TipValue = SearchTipoEvent(valorr, Tipo_invita2.getText().toString());
                ValTipActual = SearchTipoEvent(valorr, Tipo_invita2.getText().toString());
                DialogPicker dp = new DialogPicker();

                    dp.ShowTouchAccept(_main._mainact, getString(R.string.SelectTipo), 0, new DialogIntPicker_Delegate() {
                        @Override
                        public void IntSelected(int kind, int val) {
                            // Código para manejar la selección de un ítem
                            if (TimeOutVisual == 0) {
                                ChangedEdit = 1;
                                TipValue = ConverttoType(val);
                                HideControls(ConverttoType(val));
                                PosTextView(ConverttoType(val),isTablet);
                                if (val != ValTipActual) {
                                    ClearInfo();
                                    ValTipActual = val;
                                }
                                TimeOutVisual = 4;
                            }


                        }
                    }, valorr, TipValue);

                TipValue = ConverttoType(TipValue);
            }
        });

        // Same flow again, for the entry/exit form.
        Tipo_invita3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Oculta cualquier teclado de entrada si está abierto
                _main._bld.hidekeyboard();
                String[] valorr = {getString(R.string.Scheduled), getString(R.string.Eventual), getString(R.string.Temporary)};
                Changed = 1;
                TipValue = SearchTipoEvent(valorr, Tipo_invita3.getText().toString());
                ValTipActual = SearchTipoEvent(valorr, Tipo_invita3.getText().toString());
                DialogPicker dp = new DialogPicker();

                    dp.ShowTouchAccept(_main._mainact, getString(R.string.SelectTipo), 0, new DialogIntPicker_Delegate() {
                        @Override
                        public void IntSelected(int kind, int val) {
                            // Código para manejar la selección de un ítem
                            if (TimeOutVisual == 0) {
                                ChangedEdit = 1;
                                TipValue = ConverttoType(val);
                                HideControls(ConverttoType(val));
                                PosTextView(ConverttoType(val),isTablet);
                                if (val != ValTipActual) {
                                    ClearInfo();
                                    ValTipActual = val;
                                }
                                TimeOutVisual = 4;
                            }


                        }
                    }, valorr, TipValue);

                TipValue = ConverttoType(TipValue);
            }
        });

        Txt_day1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Oculta cualquier teclado de entrada si está abierto
                _main._bld.hidekeyboard();
                Changed = 1;
                if (TimeOutVisual == 0) {
                    try {
                        // The picker opens on the current date, and its answer comes back to
                        // IntSelected with kind 0.
                        dp = new DialogUtils(date);
                        dp.Dialog_DatePicker2(_main._mainact, 0, Frag_newinvitations.this);
                    }catch(Exception e){}
                    TimeOutVisual = 4;
                }
            }
        });

        Txt_horario1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Changed = 1;
                if (TimeOutVisual == 0) {
                    Boolean establecer = false;
                    // When the chosen day is today, a time still at 0 is seeded with Hournow, and
                    // establecer is passed as true together with the current hour and minute. On
                    // any other day neither happens.
                    if (_main._bld.ConvertTodayint() == date) {
                        if (HoraEventual == 0) {
                            HoraEventual = _main._bld.Hournow();
                        }
                        establecer = true;
                    }

                    _timerpickerd = new MyTimerPickerDialog(getActivity(), R.style.AlertDarkNight, new TimePickerDialog.OnTimeSetListener() {
                        @Override

                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // The pick is packed as hour*10000 + minute*100, so 14:35 gives
                            // 143500. The picker is opened by unpacking with /10000 and
                            // %10000/100, which turns 143500 back into 14 and 35.
                            ChangedEdit = 1;
                            // Guarda la hora y minuto seleccionados
                            HoraEventual = (hourOfDay * 10000) + (minute * 100);
                            Txt_horario1.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute)); // Formatea la hora seleccionada y la muestra en el TextView
                        }

                    }, HoraEventual / 10000, (HoraEventual % 10000) / 100, true, Return_hsactual(), Return_minutactual(), 23, establecer);

                    // The listener must be set before show(), because the cancel button only
                    // exists once the dialog is showing.
                    ChangeColorTP();
                    _timerpickerd.show();
                    TimeOutVisual = 4;
                }
            }
        });

        Txt_duracion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        Changed = 1;
                        if (TimeOutVisual == 0) {
                            // The durations offered are 1, 2, 4, 8, 12, 24, 48 and 72 hours. The
                            // chosen index returns through ValuesSelectedOne with kind 0.
                            Options = new String[]{(1) + " " + getString(R.string.hora), (2) + " " + getString(R.string.horas), (4) + " " + getString(R.string.horas), (8) + " " + getString(R.string.horas),
                                    (12) + " " + getString(R.string.horas), (24) + " " + getString(R.string.horas), (48) + " " + getString(R.string.horas), (72) + " " + getString(R.string.horas)};
                            ShowAlert(Options, 0);
                            TimeOutVisual = 4;
                        }

            }
        });



        Txt_fechaingreso3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Oculta cualquier teclado de entrada si está abierto
                _main._bld.hidekeyboard();
                Changed = 1;
                if (TimeOutVisual == 0) {
                    try {
                        // The answer comes back to IntSelected with kind 3.
                        dp = new DialogUtils(FechaIni);
                        dp.Dialog_DatePicker2(_main._mainact, 3, Frag_newinvitations.this);
                    }catch(Exception e){}
                    TimeOutVisual = 4;
                }
            }
        });

        Txt_fechasalida3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Oculta cualquier teclado de entrada si está abierto
                _main._bld.hidekeyboard();
                Changed = 1;
                if (TimeOutVisual == 0) {
                    try {
                        dp = new DialogUtils(FechaFin);
                        // The answer comes back with kind 4. The entry date plus one and the flag
                        // 1 are handed to the exit-date picker.
                        dp.Dialog_DatePicker3(_main._mainact, 4, FechaIni+1,1, Frag_newinvitations.this);
                    }catch(Exception e){}
                    TimeOutVisual = 4;
                }
            }
        });

        Txt_horaingreso3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Changed = 1;
                if (TimeOutVisual == 0) {
                    // A plain TimePickerDialog with no limit tied to today; it opens on the stored
                    // entry time.
                    _timerpickerd = new TimePickerDialog(getActivity(), R.style.AlertDarkNight, new TimePickerDialog.OnTimeSetListener() {
                        @Override

                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            ChangedEdit = 1;
                            // Guarda la hora y minuto seleccionados
                            HoraIni = (hourOfDay * 10000) + (minute * 100);
                            Txt_horaingreso3.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute)); // Formatea la hora seleccionada y la muestra en el TextView
                            // Picking an entry time unlocks the exit date; IntSelected with kind 4
                            // then unlocks the exit time.
                            Disable_EnableFechaFinTemp(true);

                        }
                    }, HoraIni / 10000, (HoraIni % 10000) / 100, true);
                    ChangeColorTP();
                    _timerpickerd.show();
                    TimeOutVisual = 4;
                }
            }
        });

        Txt_horasalida3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Changed = 1;
                if (TimeOutVisual == 0) {
                    _timerpickerd = new TimePickerDialog(getActivity(), R.style.AlertDarkNight, new TimePickerDialog.OnTimeSetListener() {
                        @Override

                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            ChangedEdit = 1;
                            // Guarda la hora y minuto seleccionados
                            HoraFin = (hourOfDay * 10000) + (minute * 100);
                            Txt_horasalida3.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute)); // Formatea la hora seleccionada y la muestra en el TextView
                        }
                    }, HoraFin / 10000, (HoraFin % 10000) / 100, true);
                    ChangeColorTP();
                    _timerpickerd.show();
                    TimeOutVisual = 4;
                }
            }
        });


        // Each weekday button toggles its own bit and marks the form edited. The colours are
        // repainted on the next UI_100ms tick through NeedUpd.
        p_prog_days[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._bld.hidekeyboard();
                ChangedEdit=1;
                Changed = 1;
                Day_Clicked(0);
            }
        });

        p_prog_days[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._bld.hidekeyboard();
                ChangedEdit=1;
                Changed = 1;
                Day_Clicked(1);
            }
        });

        p_prog_days[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._bld.hidekeyboard();
                ChangedEdit=1;
                Changed = 1;
                Day_Clicked(2);
            }
        });

        p_prog_days[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._bld.hidekeyboard();
                ChangedEdit=1;
                Changed = 1;
                Day_Clicked(3);
            }
        });

        p_prog_days[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._bld.hidekeyboard();
                ChangedEdit=1;
                Changed = 1;
                Day_Clicked(4);
            }
        });

        p_prog_days[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangedEdit=1;
                _main._bld.hidekeyboard();
                Changed = 1;
                Day_Clicked(5);
            }
        });

        p_prog_days[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._bld.hidekeyboard();
                ChangedEdit=1;
                Changed = 1;
                Day_Clicked(6);
            }
        });

        Txt_horario2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Changed = 1;
                if (TimeOutVisual == 0) {
                    _timerpickerd = new TimePickerDialog(getActivity(), R.style.AlertDarkNight, new TimePickerDialog.OnTimeSetListener() {
                        @Override

                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            ChangedEdit = 1;
                            // Guarda la hora y minuto seleccionados
                            HoraProgra = (hourOfDay * 10000) + (minute * 100);
                            Txt_horario2.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute)); // Formatea la hora seleccionada y la muestra en el TextView
                        }
                    }, HoraProgra / 10000, (HoraProgra % 10000) / 100, true);
                    ChangeColorTP();
                    _timerpickerd.show();
                    TimeOutVisual = 4;
                }
            }
        });

        Txt_duracion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Changed = 1;
                if (TimeOutVisual == 0) {
                    Options= new String[] { (1)+" "+getString(R.string.hora),(2)+" "+getString(R.string.horas),(4)+" "+getString(R.string.horas),(8)+" "+getString(R.string.horas),(12)+" "+getString(R.string.horas),(24)+" "+getString(R.string.horas),(48)+" "+getString(R.string.horas),(72)+" "+getString(R.string.horas)};
                    // Same duration list for the weekday form; kind 1 sends the result to
                    // Txt_duracion2.
                    ShowAlert(Options,1);
                    TimeOutVisual = 4;
                }
            }
        });

    }

    /**
     * On API 26 and up, hides the first child of a nested LinearLayout reached by fixed child
     * positions inside the TimePicker: child 0 then child 4 when whichTimePIcker is 1, otherwise
     * child 2 then child 2. A layout that does not match throws, the exception is ignored, and the
     * picker stays unchanged.
     */
    void hideKeyboardInputInTimePicker(int whichTimePIcker , TimePicker timePicker) {
        // Hide keyboard input icon in TimePickerDialog

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
        // Get the view that toggles between spinner and keyboard input mode
        if(whichTimePIcker==1) {
            LinearLayout container1 = (LinearLayout) timePicker.getChildAt(0);
            LinearLayout layout1 = (LinearLayout) container1.getChildAt(4);
             layout1.getChildAt(0).setVisibility(View.GONE);
        }else {
            LinearLayout container1 = (LinearLayout) timePicker.getChildAt(2);
            LinearLayout layout1 = (LinearLayout) container1.getChildAt(2);
             layout1.getChildAt(0).setVisibility(View.GONE);
        }
        }catch (Exception e){}
        }



        }




    /**
     * Walks the view tree depth first and hides every ImageButton found directly or inside nested
     * LinearLayouts. Children of other ViewGroup kinds are not visited.
     */
    private void setImageButtonToGone(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            if (child instanceof LinearLayout) {
                // If the child is a LinearLayout, recursively check its children
                setImageButtonToGone((ViewGroup) child);
            } else if (child instanceof ImageButton) {
                // If the child is an ImageButton, set its visibility to gone
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours the cancel button of the most recently created time picker. Call it after
     * _timerpickerd is assigned and before show(), because getButton only returns the button once
     * the dialog is showing.
     */
    void ChangeColorTP(){
        _timerpickerd.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button botoncancelar = _timerpickerd.getButton(DialogInterface.BUTTON_NEGATIVE);
                botoncancelar.setTextColor(_main._mainact.getColor(R.color.ColorTextAlertCancelSophia));

            }
        });
    }


    /**
     * Current hour of day, 0 to 23, taken from a Calendar in the default time zone.
     */
    int Return_hsactual() {
        int currentHour;
        Calendar c = Calendar.getInstance(); // Obtenemos la instancia del calendario
        currentHour = c.get(Calendar.HOUR_OF_DAY);// Obtenemos la hora actual en formato de 24 horas
        return currentHour;
    }

    int Return_minutactual() {
        int currentMin;
        Calendar c = Calendar.getInstance(); // Obtenemos la instancia del calendario
        currentMin = c.get(Calendar.MINUTE); // Obtenemos el minuto actual
        return currentMin;
    }

    /**
     * Greys out the exit-date label and value, recolours them only when t is true, and makes the
     * value clickable only for true.
     */
    void Disable_EnableFechaFinTemp(Boolean t) {
        Txt_ingresarfechasal3.setTextColor(getContext().getColor(R.color.ColorTextDisable));
        Txt_fechasalida3.setTextColor(getContext().getColor(R.color.ColorTextDisable));
        if (t.equals(true)) {
            Txt_ingresarfechasal3.setTextColor(getContext().getColor(R.color.ColorTextMosaico));
            Txt_fechasalida3.setTextColor(getContext().getColor(R.color.ColorTextMosaico));
        }
        Txt_fechasalida3.setEnabled(t);
        }

    /**
     * Same pattern for the exit time.
     */
    void Disable_EnableHoraFinTemp(Boolean t){
        Txt_ingresarHorafin3.setTextColor(getContext().getColor(R.color.ColorTextDisable));
        Txt_horasalida3.setTextColor(getContext().getColor(R.color.ColorTextDisable));
        if(t.equals(true)) {
            Txt_ingresarHorafin3.setTextColor(getContext().getColor(R.color.ColorTextMosaico));
            Txt_horasalida3.setTextColor(getContext().getColor(R.color.ColorTextMosaico));
        }
        Txt_horasalida3.setEnabled(t);
    }

    /**
     * Fills only the form of the given type from the loaded fields. Type 1 has no date and
     * repaints the weekday buttons from DaysMask, and type 2 skips the duration. Times are
     * unpacked to HH:MM, so 143500 gives 14:35.
     */
    void Charge_values(int tipo){
        switch(tipo)
        {
            case 0:
            default:
                Txt_NameEvent1.setText(NameEvent);
                Txt_day1.setText(_main._bld.ConvertDate1(date));
                Txt_horario1.setText(String.format(Locale.getDefault(),  "%02d:%02d", (HoraEventual) / 10000, (HoraEventual % 10000) / 100));
                // The duration in seconds becomes a label and its index: 7200 seconds gives 2 plus
                // the horas string, which is option index 1.
                SaveValH=ChargeHour(Return_duration(duracion));
                Txt_duracion1.setText(Return_duration(duracion));
                break;
            case 1:
                Txt_NameEvent2.setText(NameEvent);
                ChangeColorBt();
                Txt_horario2.setText(String.format(Locale.getDefault(),  "%02d:%02d", (HoraProgra) / 10000, (HoraProgra % 10000) / 100));
                SaveValH=ChargeHour(Return_duration(duracion));
                Txt_duracion2.setText(Return_duration(duracion));
                break;
            case 2:
                Txt_NameEvent3.setText(NameEvent);
                Txt_fechaingreso3.setText(_main._bld.ConvertDate1(FechaIni));
                Txt_horaingreso3.setText(String.format(Locale.getDefault(),  "%02d:%02d", (HoraIni) / 10000, (HoraIni % 10000) / 100));
                Txt_fechasalida3.setText(_main._bld.ConvertDate1(FechaFin));
                Txt_horasalida3.setText(String.format(Locale.getDefault(),  "%02d:%02d", (HoraFin) / 10000, (HoraFin % 10000) / 100));
                break;
        }

    }

    /**
     * Whole hours from seconds, using the singular string for exactly 1: 3600 gives 1 with hora,
     * and 172800 gives 48 with horas. Any remainder below an hour is dropped.
     */
    String Return_duration(int dur){
        int convert =dur/3600;
        String final_result=String.valueOf(convert)+" "+getString(R.string.horas);
        if(convert == 1){
            final_result=String.valueOf(convert)+" "+getString(R.string.hora);
        }
        return final_result;
    }

    /**
     * Finds the label among the eight duration options and returns its index. A duration not in
     * the list, such as 3 hours, returns 0, the 1-hour row. It also rebuilds Options, which
     * SetearDuracion later reads.
     */
    int ChargeHour(String Hora){
        int convert=0;
        Options= new String[] { (1)+" "+getString(R.string.hora),(2)+" "+getString(R.string.horas),(4)+" "+getString(R.string.horas),(8)+" "+getString(R.string.horas),(12)+" "+getString(R.string.horas),(24)+" "+getString(R.string.horas),(48)+" "+getString(R.string.horas),(72)+" "+getString(R.string.horas)};
        for(int cont=0;cont<Options.length;cont++){
            if(Options[cont].equals(Hora)){
                return cont;
            }
        }
        return convert;
    }


    /**
     * XOR toggles one bit. With mask 0, clicking day 1 then day 3 gives 2 then 10, and clicking
     * day 1 again gives 8.
     */
    void Day_Clicked(int day)
    {
        DaysMask = DaysMask ^ (1 << day);
        NeedUpd = 1;
    }

    /**
     * Selected days get the filled drawable with white text; the others get the rounded outline
     * and the skin's text colour. Bit n drives button n.
     */
    void ChangeColorBt()
    {
        int resId=0;
        int _resId=0;
        for (int cont = 0; cont < 7; cont++)
        {
            resId = R.drawable.rounded_corner_6dp_building;
            _resId = _main._skin.getColor(R.color.ColorTextMosaico);
            if ((DaysMask & (1 << cont)) > 0) {
                resId = R.drawable.shape_btdays;
                _resId = Color.WHITE;
            }
            p_prog_days[cont].setBackgroundResource(resId);
            p_prog_days[cont].setTextColor(_resId);
        }
    }

    /**
     * Looks up the containers of the three forms, the confirmed-guests label, and the share and
     * delete icons.
     */
    void puntero_generales(){
        Cons_inf1=getView().findViewById(R.id.Const_inf1);
        Cons_inf2=getView().findViewById(R.id.Const_inf2);
        Cons_inf3=getView().findViewById(R.id.Const_inf3);
        Txt_Confirm=getView().findViewById(R.id.txt_InvitedConfirm);
        img_compartir=getView().findViewById(R.id.img_compartir);
        img_eliminar=getView().findViewById(R.id.img_sixt);
    }

    void puntero_constraint1(){
        Txt_NameEvent1=getView().findViewById(R.id.Text_NaEvent1);
        Tipo_invita1=(TextView) getView().findViewById(R.id.Text_TipEvent);
        Txt_day1=getView().findViewById(R.id.Text_Day);
        Txt_horario1=getView().findViewById(R.id.text_Hour);
        Txt_duracion1=getView().findViewById(R.id.Txt_Duration);
    }

    void puntero_constraint2(){
        Txt_NameEvent2=getView().findViewById(R.id.Text_NaEvent2);
        Tipo_invita2=getView().findViewById(R.id.Text_TipEvent2);
        Txt_horario2=getView().findViewById(R.id.Text_Hour2);
        Txt_duracion2=getView().findViewById(R.id.Txt_Duration2);
    }

    void puntero_constraint3(){
        Txt_NameEvent3=getView().findViewById(R.id.Text_NaEvent3);
        Tipo_invita3=getView().findViewById(R.id.Text_TipEvent3);
        Txt_fechaingreso3=getView().findViewById(R.id.Text_DateEntry3);
        Txt_horaingreso3=getView().findViewById(R.id.Text_TimeEntry3);
        Txt_fechasalida3=getView().findViewById(R.id.Text_deparDate3);
        Txt_ingresarfechasal3=getView().findViewById(R.id.Txt_FechaSalida) ;
        Txt_horasalida3=getView().findViewById(R.id.Text_deparTime3);
        Txt_ingresarHorafin3=getView().findViewById(R.id.Txt_HoraSalida) ;
    }

    /**
     * The share icon, the delete icon and the confirmed-guests label appear only when editing an
     * existing invitation.
     */
    void HideImag(int Invitación)
    {
        img_compartir.setVisibility(View.GONE);
        img_eliminar.setVisibility(View.GONE);
        Txt_Confirm.setVisibility(View.GONE);
        if(Invitación>0) {
            img_compartir.setVisibility(View.VISIBLE);
            img_eliminar.setVisibility((View.VISIBLE));
            Txt_Confirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the container of one type and hides the other two. The name typed in the form shown
     * before (PrevType) is copied into the new form, so switching type keeps the name: "Party"
     * typed in form 0 moves into Txt_NameEvent3 when type 2 is chosen.
     */
    void HideControls(int Tipo)
    {
        String Temporal="";

        if(PrevType==0)
        {
           Temporal=Txt_NameEvent1.getText().toString();
        }
        if(PrevType==1){
            Temporal=Txt_NameEvent2.getText().toString();
        }

        if (PrevType == 2) {
            Temporal = Txt_NameEvent3.getText().toString();
        }

        PrevType = Tipo;
        switch (Tipo) {
            case 0:
            default:
                Cons_inf1.setVisibility(View.VISIBLE);
                Cons_inf2.setVisibility(View.GONE);
                Cons_inf3.setVisibility(View.GONE);
                Txt_NameEvent1.setText(Temporal);
                break;
            case 1:
                Cons_inf2.setVisibility(View.VISIBLE);
                Tipo_invita2.setText(getString(R.string.Scheduled));
                Cons_inf1.setVisibility(View.GONE);
                Cons_inf3.setVisibility(View.GONE);
                Txt_NameEvent2.setText(Temporal);
                break;
            case 2:
                Cons_inf3.setVisibility(View.VISIBLE);
                Tipo_invita3.setText(getString(R.string.Temporary));
                Cons_inf1.setVisibility(View.GONE);
                Cons_inf2.setVisibility(View.GONE);
                Txt_NameEvent3.setText(Temporal);
        }
    }

    /**
     * Opens the duration picker preselected at SaveValH. This fragment is the delegate, so the
     * choice returns to ValuesSelectedOne with whichview as the kind.
     */
    void ShowAlert(String[] Values, int whichview){
        _NumPickerOne =new DialogNumberPickerOne(this);
        _NumPickerOne.OpenNumberPickerOne(_main._mainact, _main, whichview, SaveValH, "vector", 0, 0, Values, getString(R.string.SelectDuration), 1);
    }


    /**
     * Callbacks are registered while the fragment is resumed and removed in onStop, so ticks and
     * frames stop reaching it once it is stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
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
    public void OnTick() {
    }

    /**
     * Every tick lowers StopRefresh. The TimeOut countdown asks for the accepted list every third
     * tick in edit mode. Trace: 3, 2, 1, 0; at 0 a request is sent, TimeOut becomes 3 and is
     * decremented to 2.
     */
    @Override
    public void OnTick_1s() {
        if(StopRefresh>0) StopRefresh --;

        if (TimeOut == 0) {
            if (IdInvitacion > 0) {
                _main._bld._comm.Send_ReqInviAccept(IdInvitacion);
            }
            TimeOut = 3;
        }
        TimeOut--;
    }

    /**
     * Runs the deferred work for flags set elsewhere, so dialogs, list refreshes and navigation
     * happen here rather than in FrameRx or the click handlers.
     */
    @Override
    public void UI_100ms() {

        Changebuttonvisibility();
        if(TimeOutVisual>0) TimeOutVisual--; // esto es para que no se ejecute uno encima del otro
        if (ShowAlert > 0) {
            // ShowAlert 1 (a failed guest delete) opens dialog kind 4, and ShowAlert 2 (a failed
            // invitation delete) opens kind 5. OptionSelected retries either one with option 0.
            _AlerProg = DialogUtils.Dialog_msg2Building(_main._mainact, ShowAlert + 3, Frag_newinvitations.this, getString(R.string.NotOperation), getString(R.string.Retry));
            ShowAlert = 0;
        }

        if (UpdateList == 1) {
            _AdptInvitAccept.notifyDataSetChanged();
            UpdateList = 0;
        }

        if (NeedUpd > 0) {
            NeedUpd = 0;
            ChangeColorBt();
        }

        // Set by a successful invitation delete in FrameRx.
        if (ClosedFrag == 1) {
            _main.PopFragment();
            ClosedFrag = 0;
        }

        // Recomputed on every tick, so any change in the fields enables or disables save within
        // one tick.
        Enablesavebytype(TipValue);
        // ok 1 means the create succeeded and offers to share the link (kind 0); ok -1 shows a
        // failure with a retry (kind 1).
        if(ok==1) {
            _AlerShare = DialogUtils.Dialog_msgPositiveCustom(_main._mainact, 0, Frag_newinvitations.this, getString(R.string.InviteTit), getString(R.string.ShareInvit), getString(R.string.share), "", "conmsg");
            ok = 0;
        } else if(ok==-1) {
            _AlerProg = DialogUtils.Dialog_msg2Building(_main._mainact, 1, Frag_newinvitations.this, getString(R.string.NotInvitacion), getString(R.string.Retry));
            ok = 0;
        }

        // A successful edit closes the form; a failed one offers a retry.
        if(okUpdate == 1) {
            _main._bld.hidekeyboard();
            _main.PopFragment();
            okUpdate=0;
        } else if(okUpdate==-1) {
            _AlerProg = DialogUtils.Dialog_msg2Building(_main._mainact, 1, Frag_newinvitations.this, getString(R.string.NotInvitacion), getString(R.string.Retry));
            okUpdate=0;
        }
        if (TimeOutSend > 0) {
            // Resend twice while waiting for the answer
            if((TimeOutSend==110) | (TimeOutSend==100) )
            {
                Sendfortypeconsult(TipValue,IdInvitacion);
            }
            // Counts ticks from 1 after a save. The extra sends happen when the counter reads 100
            // and 110, and the retry dialog opens on the tick it passes 120.
            TimeOutSend++;
        }
        if (TimeOutSend > 120) {
            // Kind 3 goes to the last branch of OptionSelected, where option 0 sends again.
            _AlerProg = DialogUtils.Dialog_msg3Retry(_main._mainact, 3, Frag_newinvitations.this, getString(R.string.NotOperation), getString(R.string.Retry));
            TimeOutSend = 0;
        }

    }


    /**
     * Save needs a non-empty name, every picker of the form set (not "-") and, for type 1, at
     * least one weekday bit. ChangedEdit must also be set, so an edit form that was loaded and
     * left untouched cannot be saved.
     */
    void Enablesavebytype(int tipoevent) {
        switch (tipoevent) {
            case 0:
            default:
                if (!Txt_NameEvent1.getText().toString().equals("") &&
                        !Txt_day1.getText().toString().equals("-") &&
                        !Txt_horario1.getText().toString().equals("-") &&
                        !Txt_duracion1.getText().toString().equals("-") && ChangedEdit > 0) {
                    HabilitarGuardar(1);
                } else {
                    HabilitarGuardar(0);
                }
                break;

            case 1:

                if (!Txt_NameEvent2.getText().toString().equals("") &&
                        DaysMask != 0 &&
                        !Txt_horario2.getText().toString().equals("-") &&
                        !Txt_duracion2.getText().toString().equals("-") && ChangedEdit > 0) {
                    HabilitarGuardar(1);
                } else {
                    HabilitarGuardar(0);
                }
                break;

            case 2:

                if (!Txt_NameEvent3.getText().toString().equals("") &&
                        !Txt_fechaingreso3.getText().toString().equals("-") &&
                        !Txt_horaingreso3.getText().toString().equals("-") &&
                        !Txt_fechasalida3.getText().toString().equals("-") &&
                        !Txt_horasalida3.getText().toString().equals("-")&& ChangedEdit > 0) {
                    HabilitarGuardar(1);
                } else {
                    HabilitarGuardar(0);
                }
                break;
        }
    }

    /**
     * Acts only when the requested state differs from ChargeValue, so the title span is rebuilt
     * once per change rather than on every tick. Returns early until the menu exists.
     */
    void HabilitarGuardar(int valor){
        if(Save==null) return;
        if((valor>0) && (ChargeValue>0)) return;
        if((valor==0) && (ChargeValue==0)) return;

        ChargeValue=valor;

        if(valor>0) {
            Save.setEnabled(true);

            spannable.setSpan(new ForegroundColorSpan(_main._skin.getColor(R.color.ColorBarSelect)), 0, spannable.length(), 0);
            settingsMenuItem.setTitle(spannable);
        }
        else
        {

            Save.setEnabled(false);

            spannable.setSpan(new ForegroundColorSpan(_main._skin.getColor(R.color.ColorTextMenuItem)), 0, spannable.length(), 0);
            settingsMenuItem.setTitle(spannable);
        }


    }

    /**
     * Typing in any of the three name fields sets Changed, which makes the back press ask for
     * confirmation, and ChangedEdit, which allows saving. softchanged suppresses both while state
     * is being restored.
     */
    void ChangedText() {
        Txt_NameEvent1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(softchanged>0) return;
                Changed = 1;
                ChangedEdit=1;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Txt_NameEvent2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(softchanged>0) return;
                Changed = 1;
                ChangedEdit=1;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        Txt_NameEvent3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(softchanged>0) return;
                Changed = 1;
                ChangedEdit=1;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Clears the shown time once when the picked day turns into today, so a time chosen for
     * another day must be picked again. Trace: tomorrow leaves the flag at 0; today then clears
     * the text and sets the flag to 1; today again does nothing; another day resets it to 0.
     * HoraEventual itself is kept.
     */
    void notcleartoday(int newdate){
             if(clearedToday==0){
                 if(newdate==_main._bld.ConvertTodayint()){
                     Txt_horario1.setText("-");
                     clearedToday=1;
                 }
             }else{
                 if(newdate!=_main._bld.ConvertTodayint()){
                     clearedToday=0;
                 }
             }
    }

    /**
     * Date picker answers: kind 0 is the single date, kind 3 the entry date and kind 4 the exit
     * date.
     */
    @Override
    public void IntSelected(int kind, int newdate) {
        if (kind == 0) {
            ChangedEdit=1;
            SetearFechas(newdate, Txt_day1);
            date = newdate;
            notcleartoday(newdate);
        } else if (kind == 3) {
            ChangedEdit=1;
            SetearFechas(newdate, Txt_fechaingreso3);
            FechaIni = newdate;
            // An entry date on or after the stored exit date resets the exit date to today with
            // "-" shown, so a later exit date must be chosen. The comparison is on the raw ints.
            if (newdate >= FechaFin) {
                FechaFin = _main._bld.ConvertTodayint();
                Txt_fechasalida3.setText("-");
            }
        } else if (kind == 4) {
            ChangedEdit=1;
            SetearFechas(newdate, Txt_fechasalida3);
            FechaFin = newdate;
            Boolean verdadero = true;

            // Picking an exit date unlocks the exit time.
            Disable_EnableHoraFinTemp(verdadero);
        }
    }

    void SetearFechas(int Date, TextView txtday) {
        txtday.setText(_main._bld.ConvertDate1(Date));
    }

    /**
     * split("") gives one string per character, and the first two are joined and parsed as hours.
     * A label starting "12" gives 12, which is 43200 seconds. A label starting "4 " is trimmed to
     * 4, which is 14400 seconds.
     */
    int RetornarDuracion(String[] options, int index) {
    String TempHoras = options[index];
    String[] Horas=TempHoras.split("");
    TempHoras=Horas[0]+Horas[1];
    int horas = Integer.parseInt(TempHoras.trim())  * 3600 ;
    return horas;
    }

    /**
     * Marks the form edited and stores the choice as an index, as seconds and as a label, all read
     * from the Options array the picker was opened with.
     */
    void SetearDuracion(int index, TextView txtduracion) {
        ChangedEdit=1;
        SaveValH = index;
        duracion = RetornarDuracion(Options,index);
        txtduracion.setText(Options[index]);
    }
    /**
     * Kind 0 comes from the single-date form; any other kind comes from the weekday form.
     */
    @Override
    public void ValuesSelectedOne(int kind, int option) {
        if( kind == 0)
        {
            SetearDuracion(option,Txt_duracion1);
        }else
        {
            SetearDuracion(option,Txt_duracion2);
        }

    }

    /**
     * Dispatches on the message prefix. Apart from the guest-delete resend, each branch only
     * updates data or flags, and UI_100ms later shows the dialogs or closes the fragment.
     */
    @Override
    public void FrameRx(String msg, byte[] pkg) { // se realizan todas las rx(reception)
        if (msg.startsWith("BLD_R_INVITE")) {//¨!BLD_R_INVITE¨ si empieza por este texto entra al if

            int INV_ID = CommUtils.getParami(msg, "INV_ID");
            // An empty LINK leaves Link as it was.
            if (!(CommUtils.getParam(msg, "LINK")).equals("")) {
                Link = Uri.decode(CommUtils.getParam(msg, "LINK"));
            }
                // The answer stops the resend countdown and blocks further menu sends. UI_100ms
                // acts on ok when it is 1 or -1.
                ok = CommUtils.getParami(msg, "OK");
                BreakSend=2;
                TimeOutSend=0;
            if (ok == 1) {
                // A created invitation is added to the shared _ListInvites with the fields of its
                // form. Types 0 and 1 carry no exit date, and type 2 carries no duration.
                if (TipValue == 0) {
                    Addtolist(INV_ID, Txt_NameEvent1.getText().toString(), TipValue, date, HoraEventual, 0, 0, duracion, Link, 0);

                }
                if (TipValue == 1) {
                    Addtolist(INV_ID, Txt_NameEvent2.getText().toString(), TipValue, 0, HoraProgra, 0, 0, duracion, Link, DaysMask);
                }

                if (TipValue == 2) {
                    Addtolist(INV_ID, Txt_NameEvent3.getText().toString(), TipValue, FechaIni, HoraIni, FechaFin, HoraFin, 0, Link, 0);

                }
            }
        }

        if (msg.startsWith("BLD_R_EDIT_INVITE")) {

            int INV_ID = CommUtils.getParami(msg, "INV_ID");
                // Same stop and block as a create answer; on success the matching entry of
                // _ListInvites is rewritten.
                okUpdate= CommUtils.getParami(msg, "OK");
                TimeOutSend=0;
                BreakSend=2;
            if (okUpdate == 1) {
                if (TipValue == 0) {
                    UpdateList(INV_ID, Txt_NameEvent1.getText().toString(), TipValue, date, HoraEventual, 0, 0, duracion, Link, 0);
                }
                if (TipValue == 1) {
                    UpdateList(INV_ID, Txt_NameEvent2.getText().toString(), TipValue, 0, HoraProgra, 0, 0, duracion, Link, DaysMask);
                }
                if (TipValue == 2) {
                    UpdateList(INV_ID, Txt_NameEvent3.getText().toString(), TipValue, FechaIni, HoraIni, FechaFin, HoraFin, 0, Link, 0);
                }
            }
        }

        if (msg.startsWith("BLD_R_LIST_INVITE_MEMBERS")) {

            if (_main._comm.RxBlk(msg, _main._comm.buff_StatusFile, pkg) > 0) { // bloque completo recibido
                Load_ListInvitAccept(_main._comm.getTempFile());
                _main._comm.StatusFile_received = 1;
            }
        }
        if (msg.startsWith("BLD_R_DELETE_MEMBER_INVITE")) {
            // This local ok shadows the field, so these answers never reach the share or failure
            // dialogs. Success and failure both ask for the list again, and failure also sets
            // ShowAlert 1.
            int ok = CommUtils.getParami(msg, "OK");
            if (ok == 1) {
                _main._bld._comm.Send_ReqInviAccept(IdInvitacion);
            } else {
                _main._bld._comm.Send_ReqInviAccept(IdInvitacion);
                ShowAlert = 1;
            }
        }
        if (msg.startsWith("BLD_R_DELETE_INVITE")) {


            int ok = CommUtils.getParami(msg, "OK");
            if (ok == 1) {
                int inv_id = CommUtils.getParami(msg, "INV_ID");
                _main._bld.SearchEvent(inv_id, _main._bld._ListInvites);
                // The fragment is popped on the next UI_100ms tick; a failure sets ShowAlert 2 for
                // a retry dialog.
                ClosedFrag = 1;
            } else
                ShowAlert = 2;
        }

    }

    /**
     * Rewrites every entry whose ID matches, passing the name through Uri.decode and the dates
     * through Realdate. An ID not in the list changes nothing.
     */
    void UpdateList(int INV_ID, String NAME, int TYPE, int DATE, int TIME, int EDATE, int ETIME, int DUR, String LINK, int MASKDAYS) {

        for (int cont = 0; cont < _main._bld._ListInvites.size(); cont++) {
            if (_main._bld._ListInvites.get(cont).ID == INV_ID) {
                _main._bld._ListInvites.get(cont).Name = Uri.decode(NAME);
                _main._bld._ListInvites.get(cont).Type = TYPE;
                _main._bld._ListInvites.get(cont).Date = _main._bld.Realdate(DATE);
                _main._bld._ListInvites.get(cont).Time = TIME;
                _main._bld._ListInvites.get(cont).E_Date = _main._bld.Realdate(EDATE);
                _main._bld._ListInvites.get(cont).E_Time = ETIME;
                _main._bld._ListInvites.get(cont).DUR = DUR;
                _main._bld._ListInvites.get(cont).Link = LINK;
                _main._bld._ListInvites.get(cont).MaskDays = MASKDAYS;
            }
        }
    }

    /**
     * Builds a new entry with RemoveItem 0 and appends it. Unlike UpdateList, the name is stored
     * exactly as typed.
     */
    void Addtolist(int INV_ID, String NAME, int TYPE, int DATE, int TIME, int EDATE, int ETIME, int DUR, String LINK, int MASKDAYS) {
        Building.MyInvites item = new Building.MyInvites();
        item.ID = INV_ID;
        item.Name = NAME;
        item.Type = TYPE;
        item.Date = _main._bld.Realdate(DATE);
        item.Time = TIME;
        item.E_Date = _main._bld.Realdate(EDATE);
        item.E_Time = ETIME;
        item.DUR = DUR;
        item.RemoveItem = 0;
        item.Link = LINK;
        if (item.Members == 0) item.Type = TYPE + 3;
        item.MaskDays = MASKDAYS;
        _main._bld._ListInvites.add(item);

    }

    /**
     * Kind 0 is the share dialog after creation: option 1 shares the link and closes, anything
     * else just closes. Kind 2 is the delete confirmation. Kinds 4 and 5 retry a failed guest or
     * invitation delete with option 0. Any other kind is an error or retry dialog, where option 0
     * sends again and restarts the send timeout.
     */
    @Override
    public void OptionSelected(int kind, int option) {
        if(kind==0)
        {
            if(option == 1) {
                // Pops the fragment, then opens the share sheet with the link from the create
                // answer.
                load_link(Link, "Cerrar");
            }else
            {
                _main.PopFragment();
            }
        }else
        {
            if (kind == 2) {
                if(option ==1){
                    // The answer arrives in FrameRx as BLD_R_DELETE_INVITE.
                    _main._bld._comm.Send_DELITEM_List_Invites(IdInvitacion);
                }
            }else if (kind == 4 || kind == 5) {
                if (option == 0) {
                    if (kind == 4) {
                        StopRefresh = 5;
                        _main._bld._comm.Send_DelInvitado(IdInvitacion, IdInvitado);
                    } else
                        _main._bld._comm.Send_DELITEM_List_Invites(IdInvitacion);
                    // _AlerProg holds the dialog that asked, which UI_100ms opened from ShowAlert.
                    _AlerProg.dismiss();
                }
            }else {
                if (option == 0) {
                    Sendfortypeconsult(TipValue,IdInvitacion);
                    // Restarts the wait counter, so the resend and give-up cycle runs again.
                    TimeOutSend=1;
                    _AlerProg.dismiss();
                }
            }
        }

    }

    /**
     * Builds a text/plain ACTION_SEND carrying the link and starts it only when some app can
     * handle it. With call "Cerrar", the fragment is popped before the share starts.
     */
    void load_link(String val, String call){
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, val);
        sendIntent.setType("text/plain");

        if(call.equals("Cerrar"))
        {
            _main.PopFragment();
        }
        // Verifica si hay una aplicación que pueda manejar la intención
        if (sendIntent.resolveActivity(_main._mainact.getPackageManager()) != null) {
            startActivity(sendIntent);
        }
    }

    /**
     * With unsaved changes, the back press is consumed (returns true) and a confirm dialog
     * decides; any non-negative option clears Changed and pops the fragment. Without changes it
     * returns false, so the back press is not consumed here.
     */
    @Override
    public boolean OnBackPress_Click() {
        _main._bld.hidekeyboard();
        if(Changed>0){
            String mensaje = getString(R.string.Continue2);
            String tit = getString(R.string.NosaveChanged);
            DialogUtils.Dialog_YesNoBuilding(_main._mainact, 1, new Dialog_Delegate() {
                @Override
                public void OptionSelected(int kind, int option) {
                    if (option < 0) return;
                    Changed = 0;
                    _main.PopFragment();
                }
            }, tit, mensaje, getString(R.string.Continue));
            return  true;
        }
        return false;
    }

    /**
     * Parses one member per CRLF-separated line, skipping empty lines. A known MEMBER_ID updates
     * its entry, and a new one is appended from AddInviAccept. SetValuone runs before the loop;
     * afterwards the list is sorted by name, RemoveItemList is applied, and UpdateList tells
     * UI_100ms to refresh the view.
     */
    void Load_ListInvitAccept(String _archivo) {
        // Skipped entirely while StopRefresh is counting down after a local delete.
        if(StopRefresh>0) return;
        String[] Pkgs = null;
        Pkgs = _archivo.split("\r\n");
        _main._bld.SetValuone(_main._bld._ListAcceptInvi);

        for (int cont = 0; cont < Pkgs.length; cont++) {
            if (!(Pkgs[cont].equals(""))) {
                int MEMBER_ID = CommUtils.getParami(Pkgs[cont], "MEMBER_ID");
                Building.MyInvites inviadoid = _main._bld.getInvites(MEMBER_ID, _main._bld._ListAcceptInvi);

                if (inviadoid != null) {
                    _main._bld.UpdInviAccept(Pkgs[cont], inviadoid);
                } else {
                    _main._bld._ListAcceptInvi.add(_main._bld.AddInviAccept(Pkgs[cont], MEMBER_ID, inviadoid));
                }

            }
        }
        _main._bld.OrderByName(_main._bld._ListAcceptInvi);
        _main._bld.RemoveItemList(_main._bld._ListAcceptInvi);
        UpdateList = 1;
    }

    /**
     * Same confirmation and local removal as a swipe, for the row at index.
     */
    @Override
    public void OnCrossClick(int index) {
        IdInvitado =_main._bld._ListAcceptInvi.get(index).ID;
        DialogUtils.Dialog_YesNoBuilding(_main._mainact, index, new Dialog_Delegate() {
            @Override
            public void OptionSelected(int kind, int option) {
                if (option > 0) {
                    StopRefresh=5;
                    _main._bld._comm.Send_DelInvitado(IdInvitacion, IdInvitado);
                    _main._bld._ListAcceptInvi.remove(kind);
                    _AdptInvitAccept.notifyDataSetChanged();
                }else{
                    IdInvitado=0;
                }

            }
        }, getString(R.string.wanttodeletetitle), getString(R.string.wanttodelete), getString(R.string.accept));
    }

    @Override
    public void OnDialogCancel(int whichlist) {
    }

    /**
     * Maps a picker index to a form type: 0 gives 1, 1 gives 0, 2 gives 2, and anything else gives
     * -1. Applying it twice returns the original value for 0 to 2.
     */
    int ConverttoType(int value){
        if(value==0){
           return 1;
        }
        if(value==1){
            return 0;
        }
        if(value==2){
            return 2;
        }
        return -1;
    }


}
