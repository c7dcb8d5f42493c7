/*
 * Fragment with two buttons that swap a child fragment into its frag_conteiner frame: one shows
 * Frag_consumption, the other Frag_mesurelevel. It takes the shared Main from the host
 * MainActivity when its view is created, and each swap goes through that activity's support
 * fragment manager.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class frag_measurer1 extends Fragment {
    Main _main;
    Button bt_levels;
    Button bt_consumption;
    FragmentManager Manager;
    FragmentTransaction Transacion;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast requires the host to be a MainActivity; _main must be set here because both
        // click handlers reach the fragment manager through it.
        _main = ((MainActivity) getActivity())._main;  // Recover Main from the activity

        return inflater.inflate(R.layout.frag_mesurer2, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // Buttons are looked up only after the view exists, since getView returns the layout
        // inflated in onCreateView.
        bt_consumption = getView().findViewById(R.id.id_consumo);
        bt_levels = getView().findViewById(R.id.id_levels);


        bt_levels.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Levels_Click();
            }
        });

        bt_consumption.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Consumption_Click();
            }
        });

    }

    void Consumption_Click() {

        Frag_consumption ven = new Frag_consumption();
        FrameLayout container = getView().findViewById(R.id.frag_conteiner);
        // Views left in the frame are removed before replace adds the new fragment into it.
        container.removeAllViews();


        FragmentTransaction transaction =
                _main._mainact.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_conteiner, ven);
        // commit only schedules the transaction, so the new fragment appears after this method
        // returns, not during it.
        transaction.commit();


    }

    void Levels_Click() {

        Frag_mesurelevel ven = new Frag_mesurelevel();
        FrameLayout container = getView().findViewById(R.id.frag_conteiner);
        container.removeAllViews();

        FragmentTransaction transaction =
                _main._mainact.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_conteiner, ven);
        transaction.commit();


    }


}
