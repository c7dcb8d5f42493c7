/*
 * Shows one meter's consumption as a horizontal bar chart with a scale legend, with hourly, week,
 * month and year views chosen by buttons. Requests go out through _main._comm, and replies are
 * picked up by polling flags on _main._MetersInfo from timer callbacks: OnTick rebuilds the bars,
 * retries requests and steps hourly requests back by day, while UI_100ms refreshes the text views,
 * looks up the meter item and reveals the chart once a bar list is ready. The button handlers,
 * OnTick and receive_vector share Form, DATE, FindItem and _ListValues. receive_vector fills
 * _ListValues for BarMetersAdapter and raises ListValuesOk or ListValuesDaysOk, which UI_100ms
 * consumes. The fragment registers for timer callbacks in onResume and unregisters in onStop.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the timer listener (OnTick, OnTick_1s, UI_100ms) and as the bar-click listener
 * handed to BarMetersAdapter.
 */
public class Frag_consumption extends Fragment implements Timer_delegate, MetersIndex_delegate {
    //Variables
    Main _main;
    RecyclerView measurerecycler;
    private BarMetersAdapter BarMetersAdapter;
    DrawView DrView1;
    /**
     * Meter record looked up by ID in UI_100ms; it is null until then, so the button handlers and
     * OnTick test it before use.
     */
    MetersInfo.MetersClass FindItem;
    TextView txt_infoactual, txt_historico, txt_infohisto, txt_tit_infohisto;
    TextView Txt_nummax1, Txt_nummed2, Txt_numinf3, Txt_num0;
    Button bt_consumption, bt_week, bt_mounth, bt_year, bt_day, bt_levels;
    /**
     * Selects the summary UI_100ms writes into txt_infohisto: 0 week, 1 month, 2 year, 3 day.
     */
    int filt = 0;
    /**
     * Meter ID sent with every data request and used to look up FindItem.
     */
    int ID = 263;
    //Fecha de los datos solicitados, 0 sin fecha concreta
    int DATE;
    //Condicion para filtrar los distintos tipos
    String Form="week";
    /**
     * Cleared and refilled in place by receive_vector rather than replaced, so the object given to
     * the adapter at creation is the one that changes.
     */
    List<MetersValue> _ListValues= new ArrayList<MetersValue>();
    /*Variables para ProgressBar*/
    ProgressBar Progre_carga, Progre_prueba;
    /**
     * Set to 1 by receive_vector and reset by UI_100ms after it redraws and shows the chart;
     * ListValuesOk covers week, month and year, ListValuesDaysOk covers the hourly view.
     */
    int ListValuesOk;
    int ListValuesDaysOk;
    /**
     * Number of earlier days requested in OnTick's hourly walk; it stops at 2, and OnTick draws
     * hourly bars only once it is 2.
     */
    int back_days;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be MainActivity; both requests go out before the
        // layout exists, and DATE is still 0 here.
        _main = ((MainActivity) getActivity())._main;
        // Inflate the layout for this fragment

        /*TODO: Solicito el info list */
        _main._comm.Meters_ReqInfo();
        /*TODO: Solicito data de consumo*/
        _main._comm.Meters_ReqData(ID, DATE);
        return inflater.inflate(R.layout.frag_consumption, container, false);
    }

    @Override
    public void OnClick_IdBar(int indexbar, List<MetersValue> ListValues) {
        // Marks the tapped bar with 2 and every other bar with 1, then redraws; with four bars and
        // indexbar 2 the values become 1, 1, 2, 1.
        for (int i = 0; i < ListValues.size(); i++) {
            if (i != indexbar) {
                _ListValues.get(i).selected = 1;
            }else if(i == indexbar) {
                _ListValues.get(i).selected = 2;
            }
        }
        BarMetersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        /*Asignación de campos de trabajo*/
        txt_infoactual = getView().findViewById(R.id.txt_infoactual);
        txt_historico = getView().findViewById(R.id.txt_historico);
        txt_infohisto = getView().findViewById(R.id.Txt_Infohisto);
        txt_tit_infohisto = getView().findViewById(R.id.Txt_tit_info);
        Txt_nummax1 = getView().findViewById(R.id.txt_num4);
        Txt_nummed2 = getView().findViewById(R.id.txt_num3);
        Txt_numinf3 = getView().findViewById(R.id.txt_num2);
        Txt_num0 = getView().findViewById(R.id.txt_num);

        bt_day = getView().findViewById(R.id.id_day);
        bt_week = getView().findViewById(R.id.id_week);
        bt_mounth = getView().findViewById(R.id.id_mounth);
        bt_year = getView().findViewById(R.id.id_year);

        DrView1 = getView().findViewById(R.id.drawView);
        Progre_carga = getView().findViewById(R.id.progressBar3);
        Progre_prueba = getView().findViewById(R.id.progressBar10);

        measurerecycler = getView().findViewById(R.id.RecyclerBar);

        bt_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Load_VecHS at 0 the chart is hidden behind the progress bar and a request
                // for today is sent; with Load_VecHS at 3 the hourly bars are rebuilt at once from
                // buffer_HS.
                if (FindItem != null && FindItem.Load_VecHS == 0){
                    disappear_recycler();
                    Form = "HS";
                    DATE = MetersInfo.getFechaActual();

                    // The request is skipped while MetersData_UpdList is still set; OnTick then
                    // handles that update with Form already "HS".
                    if (_main._MetersInfo.MetersData_UpdList == 0) {
                        _main._comm.Meters_ReqData(ID, DATE);
                    }
                }else if (FindItem != null && FindItem.Load_VecHS == 3){
                    Form = "HS";
                    _main._MetersInfo.RxMetersChartItemsHS(_main._MetersInfo.status, FindItem);
                    receive_vector(FindItem.buffer_HS, Form);
                }

            }
        });
        bt_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Week, month and year share this pattern: they need Load_VecDWM at 1, and
                // resetting DATE to 0 both ends OnTick's previous-day walk and selects _List5DSM
                // for the history text.
                if (FindItem != null && FindItem.Load_VecDWM == 1) {
                    DATE = 0;
                    Form = "week";
                    _main._MetersInfo.RxMetersChartItemsDays(_main._MetersInfo.line, FindItem);
                    receive_vector(FindItem.buffer_day, Form);
                    BarMetersAdapter.notifyDataSetChanged();
                }

            }
        });

        bt_mounth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FindItem != null && FindItem.Load_VecDWM == 1) {
                    DATE = 0;
                    Form = "mounth";
                    _main._MetersInfo.RxMetersChartItemsWeek(_main._MetersInfo.status, FindItem);
                    receive_vector(FindItem.buffer_week, Form);
                    BarMetersAdapter.notifyDataSetChanged();
                }

            }
        });

        bt_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FindItem != null && FindItem.Load_VecDWM == 1) {
                    DATE = 0;
                    Form = "year";
                    _main._MetersInfo.RxMetersChartItemsMonths(_main._MetersInfo.status, FindItem);
                    receive_vector(FindItem.buffer_months, Form);
                    BarMetersAdapter.notifyDataSetChanged();
                }
            }
        });

        // The chart starts hidden behind the progress bar, and TimeOut at 1 starts OnTick's retry
        // counter.
        disappear_recycler();
        _main._MetersInfo.TimeOut = 1;
        _main.setTitle(getString(R.string.measurements));

        /*Colocar el fondo segun el skin*/
        ((ConstraintLayout) getView().findViewById(R.id.Layout_measurer)).setBackground(_main._skin.Background(getActivity()));

        // Built only after _ListValues exists; passing this makes OnClick_IdBar the bar-click
        // handler.
        BarMetersAdapter = new BarMetersAdapter(_main, _ListValues, this);

        // Assign the recycler view to something so we can initialize the layout.
        GridLayoutManager lm = new GridLayoutManager(getActivity().getApplicationContext(), 1, RecyclerView.HORIZONTAL, false);

        measurerecycler.setLayoutManager(lm);
        // Assign the adapter.
        measurerecycler.setAdapter(BarMetersAdapter);
    }

    //TODO: Funcion para desaparecer el recycler con textView y gráfica que se esl consumo
    void disappear_recycler() {
        // Hides the bars, chart and scale labels and shows the progress bar; respawn_recycler
        // reverses each step.
        measurerecycler.setVisibility(View.GONE);
        DrView1.setVisibility(View.GONE);
        Txt_nummax1.setVisibility(View.GONE);
        Txt_nummed2.setVisibility(View.GONE);
        Txt_numinf3.setVisibility(View.GONE);
        Txt_num0.setVisibility(View.GONE);
        Progre_carga.setVisibility(View.VISIBLE);

    }

    //TODO: Funcion para hacer aparecer el recycler con textView y gráfica
    void respawn_recycler() {
        Progre_carga.setVisibility(View.GONE);
        DrView1.setVisibility(View.VISIBLE);
        Txt_nummax1.setVisibility(View.VISIBLE);
        Txt_nummed2.setVisibility(View.VISIBLE);
        Txt_numinf3.setVisibility(View.VISIBLE);
        Txt_num0.setVisibility(View.VISIBLE);
        measurerecycler.setVisibility(View.VISIBLE);
    }

    //TODO: Retorno del máximo del vector en Meters_chart_items
    float return_max(Meters_chart_items _vector[]) {
        // Starts from 0, so an empty array or all-negative values give 0; for values 3, 9, 5 it
        // returns 9.
        int max = 0;
        for (int i = 0; i < _vector.length; i++) {
            if (max < _vector[i].Value) max = _vector[i].Value;
        }
        return max;
    }

    /**
     * Takes the fifth and sixth characters of the decimal form: 12345678 gives "56", returned as
     * 56.
     */
    public static int getMES(int fecha){
        String fechaS = String.valueOf(fecha);
        String[] digits = fechaS.split("");
        String mes = digits[4] + digits[5];
        int fecha_int = Integer.parseInt(mes);
        return fecha_int;
    }

    /**
     * A six-digit value such as 123456 becomes "12:34" from its first four digits; a single digit
     * is repeated, so 0 becomes "00:00"; any other length gives "".
     */
    public static String getHS(int HS) {
        String fechaS = String.valueOf(HS);
        String[] digits = fechaS.split("");
        String hora = "";
        if (digits.length == 5){
            if (digits[0] == "1") hora = digits[0] + digits[1] + ":" + digits[2] + digits[3];
            if (digits[0] != "1")hora = digits[1] + digits[0] + ":" + digits[2] + digits[3];
        }
        else if (digits.length == 6){
            hora = digits[0] + digits[1] + ":" + digits[2] + digits[3];
        }
        else if (digits.length == 1){
            hora = digits[0] + digits[0] + ":" + digits[0] + digits[0];
        }
        return hora;
    }

    //TODO; Funcion para asignar la info del vector a cada leyenda y a cada recycler
    void receive_vector(Meters_chart_items _vector[], String _var) {
        // Scale labels are max, two thirds of it and one third of it; the cast is applied before
        // the division, so a max of 100 gives 100, 66 and 33.
        float maximo = return_max(_vector);
        int diaSemana = 0;
        // Week labels start at the weekday getDiaRepreSemana returns and each later bar is the day
        // before, wrapping from 1 (Sunday) to 7 (Saturday), so the newest day comes first.
        if (_var == "week") diaSemana = MetersInfo.getDiaRepreSemana();

        Txt_nummax1.setText(String.valueOf((int) maximo));
        Txt_nummed2.setText(String.valueOf((int) maximo * 2 / 3));
        Txt_numinf3.setText(String.valueOf((int) maximo * 2 / 3 / 2));

        /*TODO: Valores del recycler*/
        _ListValues.clear();

        for (int i = 0 ; i < _vector.length; i++) {
            MetersValue item = new MetersValue();
            item.indexbar = i;
            if (_var == "week") {
                item.leyen_date = getDia_week(diaSemana, "week");
                // Cada barra siguiente corresponde al día anterior
                if (diaSemana > 1) diaSemana = MetersInfo.PreviousDay(diaSemana);
                else if (diaSemana == 1) diaSemana = 7;
            }
            else if(_var == "mounth") {
                // Month view labels each bar with the day number taken from the item's ini value.
                item.leyen_date = String.valueOf(MetersInfo.getDia(_vector[i].ini));
            }
            else if(_var == "year") item.leyen_date = getDia_week(getMES(_vector[i].ini), "year");
            else if(_var == "HS") item.leyen_date = String.valueOf(getHS((_vector[i].hsini)));
            item.value = _vector[i].Value;
            // Bar height as a percentage of the largest value, so the tallest bar is 100; a value
            // of 45 with a max of 90 gives 50.
            item.valueBar = _vector[i].Value * 100.0F / maximo;

            _ListValues.add(item);
        }
        /*Cambia la booleana a cierto*/
        if (_var == "week" || _var == "mounth" || _var == "year") ListValuesOk = 1;
        else if (_var == "HS") ListValuesDaysOk = 1;
    }

    /**
     * For "week" it maps 1 to 7 as Sunday to Saturday, for "year" it maps 1 to 12 as January to
     * December; any other index or option returns "".
     */
    String getDia_week(int index, String _opc) {
        String res = "";

        if (_opc == "week") {
            switch (index) {
                case 2:
                    res = getString(R.string.meters_mon);
                    break;
                case 3:
                    res = getString(R.string.meters_tue);
                    break;
                case 4:
                    res = getString(R.string.meters_wed);
                    break;
                case 5:
                    res = getString(R.string.meters_thu);
                    break;
                case 6:
                    res = getString(R.string.meters_fri);
                    break;
                case 7:
                    res = getString(R.string.meters_sat);
                    break;
                case 1:
                    res = getString(R.string.meters_sun);
                    break;
                default:
            }
        } else if (_opc == "year") {
            switch (index) {
                case 1:
                    res = getString(R.string.meters_jan);
                    break;
                case 2:
                    res = getString(R.string.meters_feb);
                    break;
                case 3:
                    res = getString(R.string.meters_mar);
                    break;
                case 4:
                    res = getString(R.string.meters_apr);
                    break;
                case 5:
                    res = getString(R.string.meters_may);
                    break;
                case 6:
                    res = getString(R.string.meters_jun);
                    break;
                case 7:
                    res = getString(R.string.meters_jul);
                    break;
                case 8:
                    res = getString(R.string.meters_aug);
                    break;
                case 9:
                    res = getString(R.string.meters_sep);
                    break;
                case 10:
                    res = getString(R.string.meters_oct);
                    break;
                case 11:
                    res = getString(R.string.meters_nov);
                    break;
                case 12:
                    res = getString(R.string.meters_dec);
                    break;
                default:
            }
        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onStop limits the timer callbacks to the time the
        // fragment is started.
        _main.Timer_Add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
    }

    @Override
    public void OnTick() {
        // The status-file flag is only reset here; its content is not used.
        if (_main._comm.StatusFile_received > 0) {
            _main._comm.StatusFile_received = 0;
        }

        /*Si hay datos nuevos y el ID esta cargado*/
        if ((_main._MetersInfo.MetersData_UpdList > 0) & (FindItem != null)) {
            if (Form == "week") {
                _main._MetersInfo.RxMetersChartItemsDays(_main._MetersInfo.line, FindItem);
                receive_vector(FindItem.buffer_day, Form);
            } else if (Form == "HS") {
                _main._MetersInfo.RxMetersChartItemsHS(_main._MetersInfo.status, FindItem);
                // Hourly bars are drawn only after both earlier days have been requested.
                if (back_days == 2) {
                    receive_vector(FindItem.buffer_HS, Form);
                }
            }
            _main._MetersInfo.MetersData_UpdList = 0;
        } else if (_main._MetersInfo.TimeOut > 0) {
            // While no data has arrived, TimeOut rises by one per tick; at 20 the request is sent
            // again and the counter restarts, reaching 2 after this tick.
            if (_main._MetersInfo.TimeOut == 20) {
                /*Se solicita de nuevo*/
                _main._comm.Meters_ReqData(ID, DATE);
                _main._MetersInfo.TimeOut = 1;
            }
            _main._MetersInfo.TimeOut++;
        }

        // Each time a day's hourly item arrives (RxItemHSOK) while a date is set, DATE moves one
        // day back and is requested, at most twice, so today plus two earlier days are loaded.
        if (DATE != 0 && _main._MetersInfo.RxItemHSOK == 1) {
            _main._MetersInfo.RxItemHSOK = 0;
            if (back_days < 2){
                DATE = MetersInfo.PreviousDay(DATE);
                _main._comm.Meters_ReqData(ID, DATE);
                _main._MetersInfo.TimeOut = 1;
                back_days++;
            }
        }
    }

    @Override
    public void OnTick_1s() {
        /*Solicito el info list */
        _main._comm.Meters_ReqInfo();
    }

    @Override
    public void UI_100ms() {
        // Shows the current readings and clears the flag so the text is rebuilt only when new info
        // arrives.
        if (_main._MetersInfo.Meters_UpdList == 1) {

            txt_infoactual.setText(_main._MetersInfo.convert_list_str());
            _main._MetersInfo.Meters_UpdList = 0;
        }
        if (_main._MetersInfo.MetersData_UpdList == 1) {
            // The meter record is looked up again after each data update, so FindItem follows the
            // latest data for ID.
            FindItem = _main._MetersInfo.find_item_meter(ID);
        }
        // Both flags lead to the same refresh: redraw the bars, hide the progress bar and show the
        // chart.
        if (ListValuesOk == 1) {
            BarMetersAdapter.notifyDataSetChanged();
            respawn_recycler();
            ListValuesOk = 0;

        }
        if (ListValuesDaysOk == 1) {
            BarMetersAdapter.notifyDataSetChanged();
            respawn_recycler();
            ListValuesDaysOk = 0;
        }
        if (_main._MetersInfo.MetersData_UpdList2 == 1) {
            FindItem = _main._MetersInfo.find_item_meter(ID);

            // The history text comes from _List5DSM when no date is set and from _List2FA when a
            // date is set by the hourly view.
            if (DATE == 0) txt_historico.setText(
                    _main._MetersInfo.convert_list2_str2(FindItem._List5DSM));
            else if (DATE != 0) txt_historico.setText(_main._MetersInfo.convert_list2_str2(FindItem._List2FA));

            // The summary shown follows filt, and the chosen RxMetersChartItems call also refills
            // that buffer on FindItem.
            if (filt == 0) {
                txt_tit_infohisto.setText("POR SEMANA");
                txt_infohisto.setText(_main._MetersInfo.RxMetersChartItemsDays(_main._MetersInfo.line, FindItem));
            } else if (filt == 1) {
                txt_tit_infohisto.setText("POR MES");
                txt_infohisto.setText(_main._MetersInfo.RxMetersChartItemsWeek(_main._MetersInfo.status, FindItem));

            } else if (filt == 2) {
                txt_tit_infohisto.setText("POR AÑO");
                txt_infohisto.setText(_main._MetersInfo.RxMetersChartItemsMonths(_main._MetersInfo.status, FindItem));
            } else if (filt == 3) {
                txt_tit_infohisto.setText("POR DIA");
                txt_infohisto.setText(_main._MetersInfo.RxMetersChartItemsHS(_main._MetersInfo.status, FindItem));
            }
            // Clearing the flag makes this history block run only once per data update.
            _main._MetersInfo.MetersData_UpdList2 = 0;
        }
    }
}
