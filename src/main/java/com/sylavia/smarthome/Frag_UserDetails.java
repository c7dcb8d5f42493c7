/*
 * Edits one access-control user's enable flag and optional date/time validity window, then uploads
 * it and closes once a UAC_R_SET_USER_DETAILS reply arrives. The user is looked up by the "ID"
 * argument, and switches and pickers change its fields directly; each change sets NeedUpdate so
 * the 100 ms UI tick redraws everything through UpdateVisual. Saving sets Update. The general tick
 * sends when the link is idle, the 1 s tick re-queues the send if no reply comes, and the reply or
 * a cancel sets DismissProg so the next tick pops the fragment. Timer, frame and back-press
 * callbacks are registered only between onResume and onStop.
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
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.time.LocalDateTime;
import java.util.Objects;

public class Frag_UserDetails extends Fragment implements DialogIntPicker_Delegate,Timer_delegate,Comm_delegate,OnBackPress_Delegate {
    Main _main;

    int Soft = 0;   //Lock para evitar programar eventos de usuario

    //Declaro Objetos
    Switch sw_DateTimeEnabled, sw_UserEnabled;
    TextView txtv_user_datetime, txtv_user_disable;

    //Entry/Exit
    int ID;
    /**
     * Index 0 holds the entry (begin) view and index 1 the exit (end) view; the same 0/1 index is
     * passed to the pickers and comes back into TimeSelect and IntSelected.
     */
    TextView txtv_time_entry_exit[] = new TextView[2];
    TextView txtv_date_entry_exit[] = new TextView[2];
    UAC_User uac_user = new UAC_User();
    TimePickerDialog _tpd;
    ConstraintLayout c_layout_entry_exit;

    /**
     * Plain int flags shared by the listeners, dialogs and timer ticks, where any value above 0
     * means set. DismissProg asks OnTick to pop the fragment, NeedUpdate asks UI_100ms to redraw,
     * Changed marks unsaved edits for the back press, Update queues a send, and Send counts
     * seconds since the last send.
     */
    int DismissProg = 0;
    int NeedUpdate = 0;
    int Changed = 0;
    int Update = 0;
    int Send = 0;

    ProgressDialog _AlerProg = null;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    } // onCreate

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ok, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    //EVENTO DEL MENU
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menuok_ok) {
            // Only the dates are compared here, not the times, and the warning does not block
            // saving: Upload_Click runs either way.
            if (uac_user.Date_Begin > uac_user.Date_End) {
                avisoFechas();
            }
            Upload_Click();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _main = ((MainActivity) Objects.requireNonNull(getActivity()))._main;
        _main.setTitle(getString(R.string.user_details));

        Bundle arg = getArguments();
        ID = arg.getInt("ID");

        uac_user =_main._uac_manager.getUserById(ID);

        // Fields left at 0 are filled with the current date and the current HHMM time, so the
        // labels and pickers start at now instead of at 0.
        if(uac_user.Date_Begin == 0) uac_user.Date_Begin = fechaActual();
        if(uac_user.Date_End == 0) uac_user.Date_End = fechaActual();
        if(uac_user.Time_Begin == 0) uac_user.Time_Begin = horaActual();
        if(uac_user.Time_End == 0) uac_user.Time_End = horaActual();

        return inflater.inflate(R.layout.frag_userdetails, container, false);
    }

    /**
     * Builds the date as the year digits followed by a two-digit month and a two-digit day, then
     * parses them; this is the same layout that int2Date takes apart.
     */
    int fechaActual() {
        LocalDateTime fecha = LocalDateTime.now();

        String stdia = String.format("%02d", fecha.getDayOfMonth());
        String stmes = String.format("%02d", fecha.getMonthValue());
        String stano = "" + fecha.getYear();

        String sfecha = stano + stmes + stdia;
        int _fecha = Integer.parseInt(sfecha);
        return _fecha;
    }

    /**
     * Packs the current time as hour*100+minute, so 14:37 gives 1437.
     */
    int horaActual() {
        LocalDateTime fecha = LocalDateTime.now();
        return (fecha.getHour()*100) + fecha.getMinute();
    }

    public void onViewCreated(View v, Bundle savedInstanceState) {
        txtv_user_datetime = (TextView)v.findViewById(R.id.txtv_user_datetime);
        txtv_user_disable = (TextView)v.findViewById(R.id.txtv_user_disable);

        sw_UserEnabled = (Switch)v.findViewById(R.id.sw_user_disable);
        // The initial checked states are set before the listeners below are attached, so restoring
        // them does not mark the user as changed.
        sw_UserEnabled.setChecked(true);

        sw_DateTimeEnabled = (Switch)v.findViewById(R.id.sw_datetime_user);
        sw_DateTimeEnabled.setVisibility(View.VISIBLE);

        txtv_user_datetime.setVisibility(View.VISIBLE);
        txtv_user_disable.setText(R.string.enabled);
        if(uac_user.Enb < 1) {
            sw_UserEnabled.setChecked(false);
            sw_DateTimeEnabled.setVisibility(View.INVISIBLE);
            txtv_user_datetime.setVisibility(View.INVISIBLE);
            txtv_user_disable.setText(R.string.disabled);
        }
        c_layout_entry_exit = (ConstraintLayout)v.findViewById(R.id.l_container_user_entry_exit);
        c_layout_entry_exit.setVisibility(View.INVISIBLE);

        //Desactivo y despues verifico si esta para activar
        sw_DateTimeEnabled.setChecked(false);
        if(uac_user.Date_Limit > 0) {
            sw_DateTimeEnabled.setChecked(true);
            c_layout_entry_exit.setVisibility(View.VISIBLE);
        }

        txtv_time_entry_exit[0] = (TextView) v.findViewById(R.id.edt_time_entry);
        txtv_time_entry_exit[1] = (TextView) v.findViewById(R.id.edt_time_exit);

        txtv_date_entry_exit[0] = (TextView) v.findViewById(R.id.edt_date_entry);
        txtv_date_entry_exit[1] = (TextView) v.findViewById(R.id.edt_date_exit);

        // Any toggle, on or off, writes Enb, marks unsaved changes and requests a redraw, which
        // shows or hides the validity controls.
        sw_UserEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    uac_user.Enb = 1; //Seteo a uso en interfaz
                    Changed = 1;
                    NeedUpdate = 1; //Solicito actualizar
                } else {
                    uac_user.Enb = 0; //Seteo a vencido en interfaz
                    Changed = 1;
                    NeedUpdate = 1; //Solicito actualizar
                }
            } //OnChecked
        });

        sw_DateTimeEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    uac_user.Date_Limit = 1; //Seteo a uso en interfaz
                    Changed = 1;
                    NeedUpdate = 1; //Solicito actualizar
                } else {
                    uac_user.Date_Limit = 0; //Seteo a vencido en interfaz
                    Changed = 1;
                    NeedUpdate = 1; //Solicito actualizar
                }
            } //OnChecked
        });

        //Entrada y salida calendar
        txtv_date_entry_exit[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogUtils.Dialog_DatePicker(_main._mainact, 0, Frag_UserDetails.this);
            }
        });

        txtv_date_entry_exit[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogUtils.Dialog_DatePicker(_main._mainact, 1, Frag_UserDetails.this);
            }
        });
        //Entrada y salida Hora
        txtv_time_entry_exit[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TimeEntryExit_Clicked(0);
            }
        });
        txtv_time_entry_exit[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TimeEntryExit_Clicked(1);
            }
        });

        super.onViewCreated(v, savedInstanceState);
        // Forces the first full redraw, which also fills the date and time labels that are not set
        // above.
        NeedUpdate = 1; //Solicito actualizar
    } //onViewCreated

    public void TimeEntryExit_Clicked(final int index) {
        // The stored HHMM value is split for the 24-hour picker, so 905 opens it at 9 and 5.
        int tiempo = index == 0 ? uac_user.Time_Begin : uac_user.Time_End;
        int hora = tiempo / 100;
        int minutos = tiempo % 100;
        _tpd = new TimePickerDialog(getActivity(),
                R.style.TimePickerTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hora, int minuto) {
                        TimeSelect(index, hora, minuto);
                    }
                }, hora, minutos, true);

        _tpd.show();
        // getButton is called after show(), when the dialog's buttons have been created.
        _tpd.getButton(TimePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        /**
         * todos los colores en theme boton
         */
    } //TimeEntryExit_Clicked

    void TimeSelect(int index, int hora, int minuto) {
        // Round-trips the picked time through "HH:MM" text back to an int: 9 and 5 give 905, then
        // "09:05", then "0905", and finally 905 again.
        int _tiempo = hora * 100 + minuto;
        String qe_hora = String.format("%02d", _tiempo / 100);
        String qe_minuto = String.format("%02d", _tiempo % 100);
        String tiempo = qe_hora + ":" + qe_minuto;

        // The window is re-checked after each change, but this only warns; the new value is kept
        // even when begin ends up after end.
        if(index == 0) {
            String sTime = tiempo.replace(":", "");
            uac_user.Time_Begin = Integer.parseInt(sTime);
            Changed = 1;
            checkDates(); //Verifico fechas
            NeedUpdate = 1; //Solicito actualizar
        }
        if(index == 1) {
            String sTime = tiempo.replace(":", "");
            uac_user.Time_End = Integer.parseInt(sTime);
            Changed = 1;
            checkDates(); //Verifico fechas
            NeedUpdate = 1; //Solicito actualizar
        }
    }

    /**
     * Orders two date/time pairs by date first and by time only on a tie, returning a positive
     * value when the begin is later. On the same date with times 1800 and 900, Integer.compare
     * gives 1.
     */
    int cmpDates(int DateBegin, int TimeBegin, int DateEnd, int TimeEnd) {
        if(DateBegin > DateEnd) return 1;
        if(DateBegin < DateEnd) return -1;
        return Integer.compare(TimeBegin, TimeEnd); //Si es igual verifico hora
    }

    //Asegurar que la fecha de inicio sea menor la final y si esta mal aviso
    void checkDates() {
        int result = cmpDates(uac_user.Date_Begin , uac_user.Time_Begin, uac_user.Date_End, uac_user.Time_End);
        if (result > 0) avisoFechas();
    }

    //salir del fragment
    public void onStop() {
        // Unregisters from the timer, the communication frames and back press, matching onResume,
        // so no tick or frame reaches a stopped fragment.
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);
        _main._mainact.BackPress_Rem(this);
        super.onStop();
    }

    //Entrar al fragment
    public void onResume() {
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
        _main._mainact.BackPress_Add(this);
        super.onResume();
    }

    /**
     * Receives the date picked for index 0 (begin) or 1 (end). The value goes through int2Date and
     * has its slashes removed before parsing, so the stored number keeps the year digits followed
     * by a two-digit month and day.
     */
    @Override
    public void IntSelected(int index, int value) {
        String AnoM;

        AnoM = int2Date(value);

        if (index == 0) {
            String sDate = AnoM.replace("/", "");
            uac_user.Date_Begin = Integer.parseInt(sDate);
            Changed = 1;
            checkDates(); //Verifico fechas
            NeedUpdate = 1; //Solicito actualizar
        } else {
            String sDate = AnoM.replace("/", "");
            uac_user.Date_End = Integer.parseInt(sDate);
            Changed = 1;
            checkDates(); //Verifico fechas
            NeedUpdate = 1; //Solicito actualizar
        }
    }

    void avisoFechas() {
        String error = _main._mainact.getString(R.string.warning);
        String texte = _main._mainact.getString(R.string.error_datetime);
        DialogUtils.Dialog_msg(_main._mainact, 0, null, error, texte);
    }

    /**
     * Splits a year-month-day number arithmetically: dividing by 10000 gives the year, the middle
     * two digits give the month and the last two give the day. The parts are joined by slashes,
     * with month and day zero-padded.
     */
    String int2Date(int fecha) {
        String seg;
        seg = "" + fecha / 10000 + "/";
        seg += String.format("%02d", (fecha / 100) % 100) + "/";
        seg += String.format("%02d", fecha % 100);
        return seg;
    }

    /**
     * Rebuilds every visible control from uac_user. It runs from UI_100ms only when NeedUpdate is
     * set, so several edits within one 100 ms tick cause a single redraw.
     */
    void UpdateVisual() {
    Soft = 1;
    //USUARIO
        if (uac_user.Enb > 0) {
            sw_UserEnabled.setChecked(true);
            txtv_user_datetime.setVisibility(View.VISIBLE);
            txtv_user_disable.setText(R.string.enabled);
            sw_DateTimeEnabled.setVisibility(View.VISIBLE); //Aparece boton
            c_layout_entry_exit.setVisibility(View.INVISIBLE); //por defecto inhabilitado
            if (uac_user.Date_Limit > 0) {
                c_layout_entry_exit.setVisibility(View.VISIBLE);
            }
        } else { // Uso no permitido
            txtv_user_datetime.setVisibility(View.INVISIBLE);
            txtv_user_disable.setText(R.string.disabled);
            txtv_user_datetime.setVisibility(View.INVISIBLE);
            sw_DateTimeEnabled.setVisibility(View.INVISIBLE); //escondo boton
            c_layout_entry_exit.setVisibility(View.INVISIBLE); //apago instante
        }

        //BINDING EN VISUAL
        sw_DateTimeEnabled.setChecked(uac_user.Date_Limit > 0);

        String sTime = int2Date(uac_user.Date_Begin);
        txtv_date_entry_exit[0].setText(sTime);
        sTime = int2Date(uac_user.Date_End);
        txtv_date_entry_exit[1].setText(sTime);

        // Times are shown as zero-padded HH:MM, so 905 becomes "09:05".
        int hora = uac_user.Time_Begin / 100;
        int minuto = uac_user.Time_Begin % 100;
        sTime = String.format("%02d", hora) + ":" + String.format("%02d", minuto);
        txtv_time_entry_exit[0].setText(sTime);

        hora = uac_user.Time_End / 100;
        minuto = uac_user.Time_End % 100;
        sTime = String.format("%02d", hora) + ":" + String.format("%02d", minuto);
        txtv_time_entry_exit[1].setText(sTime);

        Soft = 0;
    }

    /**
     * Hands the user to the manager for sending, clears the queued request and starts the reply
     * wait that OnTick_1s counts.
     */
    void UploadData() {
        _main._uac_manager.setUserDetails(uac_user);
        Update = 0;
        Send = 1; //arranco espera
    }

    /**
     * Shows a loading dialog and queues the send; the transfer itself happens on a later OnTick
     * once the link is free. The dialog's callback drops any pending send or retry and sets
     * DismissProg so the fragment closes.
     */
    void Upload_Click() { //Post
        _AlerProg = DialogUtils.Dialog_Loading(_main._mainact, 1, new Dialog_Delegate() {
        @Override public void OptionSelected(int id, int option) {
                    _AlerProg = null;
                    Send = 0;
                    Update = 0;
                    DismissProg = 1;
                }
            }, getString(R.string.uploading));
            Update = 1;
    }

    //Timer
    public void OnTick() {
        // A queued send waits while StatusCommunication is non-zero and goes out on the first tick
        // that finds it at 0.
        if (_main._comm.StatusCommunication == 0) { //si libre
            if (Update > 0) {
                Log.i("ENTRO", "update: " + Update);
                UploadData();
            }
        }
        // DismissProg is set by the reply frame, by the loading dialog's callback or by a
        // confirmed discard, and the fragment is popped from this tick.
        if (DismissProg > 0) _main.PopFragment();
    }

    //Timer 1s
    public void OnTick_1s() {
        // Send goes 1, 2, 3 over successive seconds, and reaching 3 re-queues the upload. An
        // unanswered send is therefore repeated about every two seconds until the reply arrives or
        // the dialog clears Send and Update.
        if (Send > 0) Send++; // on Send wait 2 seg to Get Readback
        if (Send > 2) {
            Send = 0;
            Update = 1; //Reintento el envio
        }
    }

    //UI Refresh
    public void UI_100ms() {
    if (NeedUpdate > 0) {
            UpdateVisual();
            NeedUpdate = 0;
        }
    }

    //FrameReceived
    public void FrameRx(String Command, byte[] frame) {
        //Nuevo evento recibido
        if (Command.startsWith("UAC_R_SET_USER_DETAILS")) {
                // A reply that arrives before any save, or after the loading dialog's callback has
                // run, is ignored because _AlerProg is null then.
                if(_AlerProg == null) return;
                _AlerProg.dismiss();
                DismissProg = 1;  //Cierro virtual
        }
    }

    //OnbackPressed
    public boolean OnBackPress_Click() {
        // With unsaved edits, the back press is consumed and a yes/no dialog asks whether to
        // discard them; a positive answer clears Changed and sets DismissProg so the next OnTick
        // pops the fragment. Without edits, returning false lets the normal back handling run.
        if(Changed > 0) {
            String loss = getString(R.string.discard_changes);
            DialogUtils.Dialog_YesNo(_main._mainact, 1, new Dialog_Delegate() {
                @Override public void OptionSelected(int id, int option) {
                    if(option < 0) return; //Respuesta negativa
                    Changed = 0;
                    DismissProg = 1;
                }
            }, "", loss);
            return true; //Evento consumido
        }
        return false;
    }
} // Frag_UserDetails
