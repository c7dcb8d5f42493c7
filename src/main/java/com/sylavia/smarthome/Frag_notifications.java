/*
 * Edits and sends the alert settings for one sensor: whether the alert is on, plus a low and/or
 * high limit, chosen by sensor type. onCreateView gets _main, then onViewCreated reads the
 * fragment arguments, finds the views, picks which card and input to show for TypeSensor, loads
 * the current values and attaches listeners that set Changed. Save validates the input, may ask
 * before turning an alert off, and calls Send_Notifi, which builds Data and sends it. OnTick
 * resends Data until FrameRx gets the matching reply, which stores the setting in the database and
 * closes the fragment. onResume registers the timer, comm and back-press callbacks and onStop
 * removes them.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Frag_notifications extends Fragment implements DialogIntPicker_Delegate,Timer_delegate, Comm_delegate, OnBackPress_Delegate
{
    /**
     * Mode and the High/Low strings come from the fragment arguments; High and Low feed
     * loading_values.
     */
    String Mode = "";
    /**
     * Last command text sent by Send_Notifi, such as "ENB=1 LOW=10.00 HIGH=80.00"; OnTick resends
     * this exact text on retry.
     */
    String Data = "";
    String High = "";
    String Low = "";
    String NAMESENSOR = "";
    /**
     * ID and TypeSensor pick the sensor and which inputs are shown, validated and sent;
     * ActivateAlert is 1 or 0 and becomes the ENB value.
     */
    int ID;
    int TypeSensor;
    int ActivateAlert;
    /**
     * Retry counter for the pending send: 0 means idle, Send_Notifi sets 1, OnTick counts up and
     * resends at 3, FrameRx resets it to 0.
     */
    int TimeOut;
    /**
     * Set by IntSelected and cleared by UI_100ms, so the picked value reaches the text view on the
     * next UI tick.
     */
    int NeedUpdate;
    boolean isTablet;
    /**
     * Integer percent chosen in the picker for types 3, 4 and 20, shown in txt_lvlporce by
     * UpdateVisual.
     */
    int TakeValue;
    ConstraintLayout Constraint;
    EditText numfloat;
    EditText numnivel1;
    EditText numnivel2;
    TextView txt_lvlporce;
    View Line;
    TextView txt_descsup;
    TextView txt_typeS;
    TextView txt_unimed;
    TextView txt_unimed1;
    TextView txt_unimed2;
    TextView txt_configlimits;
    TextView Txt_ActAlert;
    Switch sw_alert;
    Switch sw_alert2;
    Switch sw_alert3;
    CardView cardexte1;
    CardView cardexte2;
    CardView cardexte3;
    DialogIntPicker _intpicker;

    Main _main;
    MenuItem Save;
    int Changed; //1 hay cambios y 0 no hay ningun cambio
    /**
     * Set to 1 when the alert was on when the screen opened; at save time it stays 1 only if the
     * alert is now off, which triggers the confirmation dialog.
     */
    int Changed1;

    @Override
    @SuppressWarnings("deprecation")
    public void onSaveInstanceState(Bundle outState)
    {
        // Each view is checked for null because the state can be saved before onViewCreated has
        // found the views.
        super.onSaveInstanceState(outState);
        outState.putInt("type_sensor",TypeSensor);

        //-------------------------------------------------------------
        if(txt_lvlporce!=null) {
            outState.putString("numero_lvlporce", txt_lvlporce.getText().toString()); }
        if(numfloat !=null) {
            outState.putString("numero_float", numfloat.getText().toString());          //Para el edittext
        }
        if(numnivel1!=null && numnivel2!=null) {
            outState.putString("numero_float2", numnivel1.getText().toString());       //Para los edittext del case 11
            outState.putString("numero_float3", numnivel2.getText().toString()); }
        if(sw_alert!=null) {
            outState.putBoolean("sw_alert", sw_alert.isChecked()); }
        if(sw_alert2!=null) {
            outState.putBoolean("sw_alert2", sw_alert2.isChecked()); }
        if(sw_alert3!=null) {
            outState.putBoolean("sw_alert3", sw_alert3.isChecked());
        }
        // Changed is saved so a rebuilt screen still asks before discarding edits on back.
        outState.putInt("Changed", Changed);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        // In the fragment lifecycle this runs after onViewCreated, so saved values replace the
        // ones loading_values took from the arguments.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }else {
            TypeSensor=savedInstanceState.getInt("type_sensor");
            TakeValue= savedInstanceState.getInt("take_value");

            //--------------------------------------------------------------------------------
            if(txt_lvlporce!=null){
                txt_lvlporce.setText(savedInstanceState.getString("numero_lvlporce"));
            }
            if(numfloat !=null){
                numfloat.setText(savedInstanceState.getString("numero_float"));
            }
            if(numnivel1!=null && numnivel2!=null){
                numnivel1.setText(savedInstanceState.getString("numero_float2"));
                numnivel2.setText(savedInstanceState.getString("numero_float3"));
            }
            // setChecked and setText can fire the listeners from onViewCreated, which update
            // ActivateAlert and set Changed to 1.
            if(sw_alert!=null){
                sw_alert.setChecked(savedInstanceState.getBoolean("sw_alert"));
            }
            if(sw_alert2!=null){
                sw_alert2.setChecked(savedInstanceState.getBoolean("sw_alert2"));
            }
            if(sw_alert3!=null){
                sw_alert3.setChecked(savedInstanceState.getBoolean("sw_alert3"));
            }
            // Restoring Changed last overwrites the 1 that the listeners may have set while the
            // views above were refilled.
            Changed = savedInstanceState.getInt("Changed");
        }
    }

    /**
     * Sensor list read from the database in onViewCreated and passed to change_notification when
     * the reply arrives.
     */
    private List<MetersZone> _List = new ArrayList<MetersZone>();
    Frag_MeterListSimple Frag_meterListSimp= new Frag_MeterListSimple();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is where the Save item is found.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_addradio, menu);
        // Save is kept so Changebuttonvisibility, which also runs every UI_100ms, can show or hide
        // it later.
        Save = menu.findItem(R.id.menu_save);
        Changebuttonvisibility();
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * Shows Save when the comm status is 1 and hides it when it is 3; any other status leaves it
     * as it was.
     */
    void Changebuttonvisibility()
    {
        if (Save == null) return;
        try
        {
            if (_main._mainact.CurrentStatusComm == 1) Save.setVisible(true);
            else if(_main._mainact.CurrentStatusComm == 3)Save.setVisible(false);
        }
        catch (Exception ex){ ex.getMessage();}
    }

    /**
     * Builds Data as "ENB=<0|1> LOW=<x.xx> HIGH=<x.xx>" with two decimals in US format, sends it,
     * and sets TimeOut to 1 to start the retry count. A value not used by the sensor type is sent
     * as 0.00 from p1 or p2.
     */
    public void Send_Notifi(EditText numfloat, TextView txt_lvlporc, EditText numnivel1, EditText numnivel2 )
    { //Esta es la función para enviar los datos a las notificaciones
        float p1= 0;
        float p2= 0;
        switch (TypeSensor){
            // Type 4 sends the percent as LOW and 0.00 as HIGH, e.g. 25 with the alert on gives
            // "ENB=1 LOW=25.00 HIGH=0.00".
            case 4:
                p1 = Float.parseFloat(txt_lvlporc.getText().toString());
                Data ="ENB="+ String.valueOf(ActivateAlert);
                Data+=" LOW="+ String.format(Locale.US,"%.2f",p1);
                Data+=" HIGH="+ String.format(Locale.US,"%.2f",p2);

                _main._comm.Meters_NotifSet(ID,TypeSensor,Data);
                TimeOut = 1;
                break;
            case 5:
                // Type 5 has no limit input, so only the ENB flag carries information and both
                // limits are 0.00.
                Data ="ENB="+ String.valueOf(ActivateAlert);
                Data+=" LOW="+ String.format(Locale.US,"%.2f",p2);
                Data+=" HIGH="+ String.format(Locale.US,"%.2f",p2);

                _main._comm.Meters_NotifSet(ID,TypeSensor,Data);
                TimeOut = 1;
                break;
            case 11:
                // Both levels were checked by Validaciones first; e.g. 10 and 80 give "ENB=1
                // LOW=10.00 HIGH=80.00".
                p1 = Float.parseFloat(numnivel1.getText().toString());
                p2 = Float.parseFloat(numnivel2.getText().toString());

                Data ="ENB="+ String.valueOf(ActivateAlert);
                Data+=" LOW="+ String.format(Locale.US,"%.2f",p1);
                Data+=" HIGH="+ String.format(Locale.US,"%.2f",p2);

                _main._comm.Meters_NotifSet(ID,TypeSensor,Data);
                TimeOut = 1;
                break;
            case 3:
            case 20:
                // Types 3 and 20 send the percent as HIGH with LOW 0.00, the reverse of type 4.
                // Validaciones does not check these types; the text normally holds an integer from
                // loading_values or the picker.
                p1 = Float.parseFloat(txt_lvlporc.getText().toString());

                Data ="ENB="+ String.valueOf(ActivateAlert);
                Data+=" LOW="+ String.format(Locale.US,"%.2f",p2);
                Data+=" HIGH="+ String.format(Locale.US,"%.2f",p1);

                _main._comm.Meters_NotifSet(ID,TypeSensor,Data);
                TimeOut = 1;
                break;

            default:
                Data ="ENB="+ String.valueOf(ActivateAlert);
                // numfloat was checked by validarFloat; e.g. "12.5" with the alert off gives
                // "ENB=0 LOW=0.00 HIGH=12.50".
                p1 = Float.parseFloat(numfloat.getText().toString());
                Data+=" LOW="+ String.format(Locale.US,"%.2f",p2);
                Data+=" HIGH="+ String.format(Locale.US,"%.2f",p1);

                _main._comm.Meters_NotifSet(ID,TypeSensor,Data);
                TimeOut = 1;
                break;

        }

    }//Fin funcion Send_Notifi

    @Override
    public void FrameRx(String Cmd, byte[] Frame)
    {
        // Any METER_R_NOTIF_SET reply stops the retries by clearing TimeOut; only a reply whose ID
        // parameter matches this sensor saves and closes the screen.
        if (Cmd.startsWith("METER_R_NOTIF_SET")){
            String pos = CommUtils.getParam(Cmd,"ID");
            TimeOut = 0;
            if (ID == Integer.parseInt(pos)) {
                hidekeyboard();
                // The local database takes the new enable flag only after the device has answered.
                _main._db.change_notification(_List, ID, ActivateAlert);
                Snackbar.make(Constraint,R.string.config_alert, Snackbar.LENGTH_SHORT).show();
                // PopFragment leaves the screen without going through OnBackPress_Click, so no
                // discard prompt appears after a save.
                _main.PopFragment();
                _main._comm.StatusFile_received = 1;
        }
        }
    } //Fin FRAMERX

    void hidekeyboard(){
        // If no view holds focus no keyboard is showing, so there is nothing to hide.
        View view = getActivity().getCurrentFocus();
        if (view !=null){
            InputMethodManager hidekey =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            hidekey.hideSoftInputFromWindow(view.getWindowToken(),0);
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The arguments must hold MODE, ID, TYPESENSOR, ENB, HIGH, LOW and NAMESENSOR; ENB is read
        // as an int and HIGH and LOW as strings.
        Bundle extras = getArguments(); //Obtiene el bundle del fragment anterior
        Mode = extras.getString("MODE"); //Obtiene el modo de la interfaz

        ID= extras.getInt("ID"); //Obtiene el ID del sensor seleccionado
        TypeSensor = extras.getInt("TYPESENSOR");
        ActivateAlert = extras.getInt("ENB");

        High = extras.getString("HIGH"); //Obtiene el número HIGH
        Low= extras.getString("LOW");
        NAMESENSOR = extras.getString("NAMESENSOR");

        _main.setTitle(NAMESENSOR);//Establece el nombre del sensor seleccionado en la barra de tareas

        // SCREENLAYOUT size is large or bigger; see esTablet.
        isTablet = esTablet(_main._mainact);

        _List = _main._db.Meters_getList();

        numfloat = (EditText)getView().findViewById(R.id.NumFloat);
        txt_lvlporce = (TextView)getView().findViewById(R.id.Txt_lvlPorc);
        txt_descsup=(TextView)getView().findViewById(R.id.Txt_DescSup);
        cardexte1 = (CardView)getView().findViewById(R.id.CardExte1);
        cardexte2 = (CardView)getView().findViewById(R.id.CardExte2);
        cardexte3 = (CardView)getView().findViewById(R.id.CardExte3);
        txt_unimed = (TextView)getView().findViewById(R.id.Txt_UniMed);
        txt_unimed1 = (TextView)getView().findViewById(R.id.Txt_UniMed1);
        txt_unimed2 = (TextView)getView().findViewById(R.id.Txt_UniMed2);
        Txt_ActAlert = (TextView)getView().findViewById(R.id.Txt_ActivarAlert);
        txt_configlimits = (TextView)getView().findViewById(R.id.Txt_TextLimit);
        Constraint = (ConstraintLayout) getView().findViewById(R.id.ConstInterno);
        numnivel1 = (EditText)getView().findViewById(R.id.numNivel1);
        numnivel2 = (EditText)getView().findViewById(R.id.numNivel2);
        sw_alert = (Switch)getView().findViewById(R.id.Sw_Alert);
        sw_alert2 = (Switch)getView().findViewById(R.id.Sw_Alert2);
        sw_alert3 = (Switch)getView().findViewById(R.id.Sw_Alert3);
        Line = (View) getView().findViewById(R.id.LineSeparadorC);

        // These three calls set the rise/fall label, the percent text or numeric field, and which
        // of the three cards is visible for this TypeSensor.
        Config_Typefallrise(TypeSensor,txt_descsup);
        Config_TypeInput(TypeSensor,txt_lvlporce,numfloat);
        Config_TypePoster(TypeSensor,cardexte1,cardexte2,cardexte3,txt_configlimits);
        // Fields are enabled and coloured from the stored ENB before values are loaded.
        lock_unlock(ActivateAlert,TypeSensor);

        // Remembers that the alert started on, so turning it off can be confirmed on save.
        if (ActivateAlert==1){
            Changed1 = 1;
        }
        // The listeners are attached only after this call, so loading the initial values does not
        // set Changed.
        loading_values(TypeSensor,ActivateAlert,High,Low);

        txt_lvlporce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker and marks the form as changed even if the picker is closed
                // without a new value.
                Click_Txt();
                Changed = 1;


            }
        });

        // The three switches behave the same; each sensor type uses one of them (sw_alert for
        // types 3, 4, 20 and others, sw_alert2 for 11, sw_alert3 for 5), and toggling it updates
        // ActivateAlert and the enabled state of the inputs.
        sw_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ActivateAlert = 1;
                    lock_unlock(ActivateAlert,TypeSensor);
                }else{
                    ActivateAlert = 0;
                    lock_unlock(ActivateAlert,TypeSensor);

                }
                Changed = 1;

            }
        });
        sw_alert2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ActivateAlert = 1;
                    lock_unlock(ActivateAlert,TypeSensor);
                }else{
                    ActivateAlert = 0;
                    lock_unlock(ActivateAlert,TypeSensor);

                }
                Changed = 1;

            }
        });
        sw_alert3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ActivateAlert = 1;
                    lock_unlock(ActivateAlert,TypeSensor);
                }else{
                    ActivateAlert = 0;
                    lock_unlock(ActivateAlert,TypeSensor);
                }
                Changed = 1;

            }
        });
        // Any edit to a numeric field, including setText during state restore, marks the form as
        // changed.
        numfloat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Changed = 1;

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        numnivel1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Changed = 1;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        numnivel2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Changed = 1;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Fills the controls for the sensor type from the argument strings; types 3, 4 and 20 show an
     * integer percent, type 11 shows both levels as text, and type 5 only sets its switch.
     */
    public void loading_values(int typesensor, int enb, String high, String low)
    {
        boolean activateVar;
        switch(typesensor){
            case 3:
            case 4:
            case 20:
                if (enb==1) activateVar = true;
                else activateVar = false;
                sw_alert.setChecked(activateVar);
                float valor1;
                // Type 4 shows LOW, types 3 and 20 show HIGH. The string must parse as a float or
                // Float.valueOf throws NumberFormatException.
                if (TypeSensor==4)valor1 = Float.valueOf(low).floatValue();
                else valor1 = 0;

                if (TypeSensor==20 || TypeSensor==3)
                    valor1 = Float.valueOf(high).floatValue();

                // Rounded to no decimals so Click_Txt can later read the text with
                // Integer.parseInt; e.g. "37.6" is shown as "38".
                String npc = String.format(Locale.US,"%.0f", valor1);
                txt_lvlporce.setText(String.valueOf(npc));
                txt_unimed.setText(Frag_MeterListSimple.GetUnit(TypeSensor));



                break;
            case 5:
                if (enb==1) activateVar = true;
                else activateVar = false;
                sw_alert3.setChecked(activateVar);
                break;
            case 11:
                if (enb==1) activateVar = true;
                else activateVar = false;
                sw_alert2.setChecked(activateVar);
                numnivel1.setText(String.valueOf(low));
                txt_unimed1.setText(Frag_MeterListSimple.GetUnit(TypeSensor));
                numnivel2.setText(String.valueOf(high));
                txt_unimed2.setText(Frag_MeterListSimple.GetUnit(TypeSensor));

                break;
            default:
                if (enb==1) activateVar = true;
                else activateVar = false;
                sw_alert.setChecked(activateVar);
                numfloat.setText(String.valueOf(high));
                txt_unimed.setText(Frag_MeterListSimple.GetUnit(TypeSensor));
                break;
        }
    }

    /**
     * Enables the inputs and makes their text black when enb is 1; otherwise disables them and
     * makes the text light grey. Type 5 has no limit input, so nothing changes for it.
     */
    public void lock_unlock(int enb,int typesensor)
    {
        boolean actived;
        int textAlertColor;
        if (enb==1){
            textAlertColor= Color.BLACK;
            actived=true;
        } else {
            textAlertColor= Color.LTGRAY;
            actived=false;
        }

        switch(typesensor){
            case 3:
            case 4:
            case 20:
                txt_lvlporce.setEnabled(actived);
                txt_lvlporce.setTextColor(textAlertColor);
                break;
            case 5:

                break;
            case 11:
                numnivel1.setEnabled(actived);
                numnivel2.setEnabled(actived);
                numnivel1.setTextColor(textAlertColor);
                numnivel2.setTextColor(textAlertColor);
                break;
            default:
                numfloat.setEnabled(actived);
                numfloat.setTextColor(textAlertColor);
                break;
        }
    }

    public static boolean esTablet(Context context)
    {
        // Keeps only the size bits of screenLayout, so both large and xlarge screens return true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns 0 when the field text parses as a double and 1 when Double.parseDouble throws
     * NumberFormatException, e.g. for an empty field or "1,5".
     */
    int validarFloat(EditText num)
    {
        int error;
        try {
            double validar = Double.parseDouble(num.getText().toString());
            String [] parts = num.getText().toString().split("");
            error = 0;
        }catch (NumberFormatException e){ //LLega a capturar el error del número en duro
            error = 1;
        }
        return error;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
    {
        // _main must be set here because onViewCreated and the lifecycle methods use it.
        _main = ((MainActivity) getActivity())._main;
        return inflater.inflate(R.layout.frag_notifications, container, false);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        int id = item.getItemId();
        if (id==R.id.menu_save){
            if(Validaciones(numfloat,numnivel1,numnivel2)==0){
                // With the alert on no confirmation is needed, so the flag is cleared and the
                // check below sends right away.
                if (ActivateAlert==1){
                    Changed1 = 0;
                }
                // The alert started on and is being turned off: the send waits for a yes (option
                // 1) in the dialog.
                if (Changed1==1){
                    DialogUtils.Dialog_YesNo(_main._mainact, 0, new Dialog_Delegate() {
                        @Override
                        public void OptionSelected(int id,int option)
                        {
                            if (option==1) {
                                Send_Notifi(numfloat, txt_lvlporce, numnivel1, numnivel2);
                                Changed1 =0;
                            }
                        }
                    },"",_main._mainact.getString(R.string.desactivate_alert));
                }
                if (Changed1 == 0){
                    Send_Notifi(numfloat, txt_lvlporce, numnivel1, numnivel2 );
                }
            }else {
                // Shown when Validaciones returns 1 for a numeric field that does not parse.
                DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error),
                        _main._mainact.getString(R.string.Digits));
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns 1 if a field used by this sensor type does not parse as a number, else 0. Types 3,
     * 4, 20 and 5 have no typed input and always pass; type 11 fails if either level fails.
     */
    int Validaciones( EditText num, EditText nivel1, EditText nivel2)
    {
        int error;

        switch (TypeSensor) {
            case 3:
            case 4:
            case 20:
                error = 0;
                break;
            case 5:
                error = 0;
                break;
            case 11:
                int validar1 = validarFloat(nivel1);
                int validar2 = validarFloat(nivel2);
                if(validar1 > 0)error = 1;
                else {
                    error = 0;
                    if(validar2>0)error = 1;
                    else error = 0;
                }
                break;
            default:
                int validar = validarFloat(num);
                if(validar > 0)error = 1;
                else error = 0;
                break;
        }
        return error;
    }

    /**
     * Writes TypeSensor followed by " %", " On/off" or " Others" into txt_typeS, using the same
     * type groups as the other switches.
     */
    public void Sabertiposensor()
    {
        switch (TypeSensor){
            case 3:
            case 4:
            case 20:
                txt_typeS.setText(String.valueOf(TypeSensor+" %"));
                break;
            case 5:
                txt_typeS.setText(String.valueOf(TypeSensor+" On/off"));
                break;
            default:
                txt_typeS.setText(String.valueOf(TypeSensor+" Others"));
                break;
        }
    }

    /**
     * Type 4 is labelled fall; every other type is labelled rise.
     */
    public void Config_Typefallrise(int typesensor, TextView txt_descsup)
    {
        switch (typesensor){
            case 4: //Si el sensor es fall
                txt_descsup.setText(getString(R.string.fall));
                break;
            default:
                txt_descsup.setText(getString(R.string.rise));
        }
    }

    public void Config_TypeInput(int typesensor, TextView txt_lvlporce, EditText numfloat)
    {
        switch (typesensor){
            case 3:
            case 4:
            case 20:
                txt_lvlporce.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden field's space in the layout.
                numfloat.setVisibility(View.INVISIBLE);
                break;
            default:

                txt_lvlporce.setVisibility(View.INVISIBLE);
                numfloat.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Card 2 holds the two-level inputs for type 11, card 3 the type 5 layout with its own limits
     * text, and card 1 the single-value layout for all other types.
     */
    public void Config_TypePoster(int typesensor, CardView cardexte1, CardView cardexte2,
                                  CardView cardexte3,
                                  TextView txt_configlimits)
    {
        switch(typesensor){
            case 11:
                cardexte1.setVisibility(View.GONE);
                cardexte2.setVisibility(View.VISIBLE);
                cardexte3.setVisibility(View.GONE);
                break;
            case 5:
                txt_configlimits.setText(getString(R.string.config_limit2));
                cardexte1.setVisibility(View.GONE);
                cardexte2.setVisibility(View.GONE);
                cardexte3.setVisibility(View.VISIBLE);
                break;
            default:
                cardexte1.setVisibility(View.VISIBLE);
                cardexte2.setVisibility(View.GONE);
                cardexte3.setVisibility(View.GONE);
                break;
        }
    }

    public void Click_Txt() //Funcion para levantar el dialogo con el scroll
    {
        // The text must hold a plain integer; loading_values and UpdateVisual only write integers
        // here.
        int valor = Integer.parseInt(txt_lvlporce.getText().toString());
        TakeValue = valor;
        // Picker ID 0 is the ID that IntSelected checks, so the chosen value comes back to
        // TakeValue.
        _intpicker = new DialogIntPicker(getActivity(), 0, this,0,_main);
        _intpicker.Value = valor;
        _intpicker.Show("",getString(R.string.Select_value),0);
    }

    void UpdateVisual()
    {
        txt_lvlporce.setText(String.valueOf(TakeValue));
    }

    /**
     * Only picker 0 updates TakeValue, but NeedUpdate is set in all cases; the view is refreshed
     * later in UI_100ms.
     */
    @Override
    public void IntSelected(int ID, int Value)
    {
        if (ID == 0) {
            TakeValue = Value;
        }
        NeedUpdate = 1;
    }

    @Override
    public void OnTick_1s() {}

    @Override
    public void OnTick()
    {
        // After a send TimeOut is 1; the third tick finds 3, resends Data and leaves TimeOut at 2,
        // so later resends come every second tick until FrameRx sets TimeOut to 0.
        if (TimeOut > 0) {
            if (TimeOut == 3) {
                _main._comm.Meters_NotifSet(ID,TypeSensor,Data);
                TimeOut = 1;
            }
            TimeOut++;
        }
    }

    @Override
    public void UI_100ms()
    {
        // Save visibility is checked on every UI tick so it follows changes in the comm status.
        Changebuttonvisibility();
        if (NeedUpdate > 0) {
            NeedUpdate = 0;
            UpdateVisual();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers for timer ticks, comm frames and back presses; onStop removes all three.
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
        _main._mainact.BackPress_Add(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);
        _main._mainact.BackPress_Rem(this);
    }

    @Override
    public boolean OnBackPress_Click()
    {
        // Returning true means the discard dialog was shown; false means there were no edits.
        hidekeyboard();
        if (Changed > 0) {
            String txt = getString(R.string.discard_changes);
            DialogUtils.Dialog_YesNo(_main._mainact, 1, new Dialog_Delegate() {
                @Override
                public void OptionSelected(int id,int option)
                {
                    // A negative option leaves the screen open; any other answer drops the edits
                    // and pops the fragment.
                    if (option < 0) return;
                    Changed = 0;
                    _main.PopFragment();
                }
            }, "", txt);
            return true;
        }
        return false;
    }
}
