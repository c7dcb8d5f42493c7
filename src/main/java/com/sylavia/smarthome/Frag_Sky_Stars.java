/*
 * Edits star brightness and frequency for sky device ID with two sliders. onCreateView reads the
 * ids, the starting values and the color pair from the arguments. onViewCreated sets up the
 * sliders with those values and reports them to the scene delegate if one is set. Each slider move
 * sends both current slider values to _db and the device, and to the delegate with color and value
 * unchanged. Frag_Sky also sets s_brigth and s_freq directly when a new status arrives.
 */
package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class Frag_Sky_Stars extends Fragment implements Slider_Delegate {

    // Variables
    int ID;
    int LID;
    Main _main;
    /**
     * Color and Value are not edited here; they are only passed on to the scene delegate.
     */
    int Color = 0;
    int Value = 0;
    int Bright = 0;
    int Freq = 0;
    /**
     * Null until onViewCreated runs; Frag_Sky checks for that before it sets them.
     */
    Slider    s_freq;
    Slider    s_brigth;
    /**
     * Set by Frag_Sky before the fragment is committed, so onViewCreated and Slider_Changed can
     * see it.
     */
    Sky_Scene_Delegate skySceneDelegate = null;

    // 'onCreate' FLOW------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MainActivity mainact;
        Bundle args;

        mainact =(MainActivity) getActivity();
        _main = mainact._main;

        // Variables
        args = getArguments();
        ID = args.getInt("ID");
        LID = args.getInt("LID");

        Value = args.getInt("VALUE");
        Color = args.getInt("COLOR");
        Bright = args.getInt("BRIGHT");
        Freq = args.getInt("FREQ");

        return inflater.inflate(R.layout.layout_skystars, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ConstraintLayout layout;

        // Layout
        layout = (ConstraintLayout) getView().findViewById(R.id.skystars_layout);
        Drawable drawable = _main._skin.Background(_main._mainact);
        layout.setBackground(drawable);

        ((Button) getView().findViewById(R.id.skystar_scene1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preset button: sends brightness 3 and frequency 100 straight to the device,
                // without moving the sliders or updating _db or the delegate.
                _main._comm.Sky_Stars(ID, 3, 100, 0);
            }
        });

        s_brigth = (Slider) getView().findViewById(R.id.skystars_s_brigth);
        s_brigth.SetMain(_main);
        s_freq = (Slider) getView().findViewById(R.id.skystars_s_freq);
        s_freq.SetMain(_main);

        // These indices tell the two sliders apart in Slider_Changed.
        s_brigth.Index = 0;
        s_freq.Index = 1;
        s_brigth.delegate = this;
        s_freq.delegate = this;

        // Sliders start from the argument values, which Frag_Sky took from its SkyProp.
        s_brigth.setValue(Bright);
        s_freq.setValue(Freq);

        // Reports the starting values using the same id rule as
        // Slider_Changed.
        if (skySceneDelegate != null) skySceneDelegate.SkyChanged(_main._serverVersion > 0 ? LID : ID, Value, Color, Bright, Freq);

    }
    public void onResume() {

        super.onResume();
    }
    public void onStop() {

        super.onStop();
    }

    // 'SLIDERS' --------------------------------------------------------------------------------
    @Override
    public void Slider_Changed(int index, int value) {

        int brigth;
        int freq;

        // Both sliders are read on either change, so the full pair is sent each time; moving
        // frequency to 50 while brightness is 3 sends (3, 50).
        if (index == 0   |  index == 1) {

            // Slider values are cast to int before storing and sending.
            brigth  = (int)s_brigth.Value;
            freq    = (int)s_freq.Value;

            _main._db.Sky_Stars(ID, brigth, freq, 0);
            _main._comm.Sky_Stars(ID, brigth, freq, 0);
            if (skySceneDelegate != null) {
                if (_main._serverVersion > 0)
                    skySceneDelegate.SkyChanged(LID, Value, Color, brigth, freq);
                else
                    skySceneDelegate.SkyChanged(ID, Value, Color, brigth, freq);
            }
        }
    }
}
