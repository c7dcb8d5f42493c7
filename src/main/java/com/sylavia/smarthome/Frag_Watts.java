/*
 * Shows a gauge with the meter reading for the "ID" argument. The gauge starts at 0, and the 100
 * ms timer tick, registered between onResume and onStop, reloads it from the database whenever the
 * communication layer flags a received status file.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class Frag_Watts extends Fragment implements Timer_delegate {
    Main _main;
    Gauge gauge;
    int ID;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _main = ((MainActivity)getActivity())._main;
        Bundle arg = getArguments();
        ID = arg.getInt("ID");

        return inflater.inflate(R.layout.frag_watts, container, false);
    }

    public void onViewCreated(View v, Bundle savedInstanceState) {
        _main.setTitle("Watts");

        ConstraintLayout layout = (ConstraintLayout) getView().findViewById(R.id.watts_layout);
        layout.setBackground(_main._skin.Background(getActivity()));

        gauge = (Gauge) getView().findViewById(R.id.watts_graph);
        gauge.setValue(0);
    } //onViewCreated

    public void onResume() {
        super.onResume();
        _main.Timer_Add(this);
    }

    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
    }

    //TICK
    public void OnTick() { }
    public void OnTick_1s() { }

    public void UI_100ms() {
        // The flag is reset before reading, so each received status file causes one gauge refresh.
        if (_main._comm.StatusFile_received > 0) { //Si hay data la actualizo
            _main._comm.StatusFile_received = 0;
            Update();
        }
    }

    void Update() {
        gauge.setValue(_main._db.Meter_Value(ID));
    }
}
