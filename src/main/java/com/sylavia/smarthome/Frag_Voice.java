/*
 * Shows the voice-command screen, which drives the activity's shared Voice_background recognizer.
 * onCreateView passes the "ID" and "TYPE" arguments to that recognizer, and onViewCreated wires
 * the mic, circle and stop controls and requests scene and room status. The 100 ms timer tick
 * polls the recognizer's texts and level to update the labels and the mic icon. Leaving the screen
 * stops recognition and sets autostart, so returning restarts listening, and exceptions in the
 * lifecycle methods are kept as text and shown by the next UI tick.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class Frag_Voice extends Fragment implements Timer_delegate {
    Main _main;
    //View
    public int autostart = 0;
    /**
     * True between onStart and onStop.
     */
    boolean viewCharged = false;

    ImageView _speech_iv_mic = null;

    TextView t_voice_rms, t_sppech;
    Voice_background backvoice = null;
    VoiceLanguage _voicelang;
    int ID, Type;

    /**
     * Set together with msg by the catch blocks; UI_100ms prints msg once and clears the flag.
     */
    int flagMsg = 0;
    String msg = "";

    /**
     * Largest gap, in milliseconds, between two touch-downs on the speech text that still counts
     * as a double tap.
     */
    final long DOUBLE_PRESS_INTERVAL = 500; // in milli seconds

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _main = ((MainActivity) Objects.requireNonNull(getActivity()))._main;

        Bundle arg = getArguments();
        ID = arg.getInt("ID");
        Type = arg.getInt("TYPE");

        _voicelang = new VoiceLanguage(_main);

        backvoice = _main._mainact.voice_background;

        // The ID and type go onto the shared recognizer before CreateListening runs in
        // onViewCreated.
        backvoice.ID = ID;
        backvoice.Type = Type;

        return inflater.inflate(R.layout.layout_voice, container, false);
    }

    @Override public void onViewCreated(View v, Bundle savedInstanceState) {
        try {
            _main.setTitle(getString(R.string.voice));
            ConstraintLayout layout = (ConstraintLayout) getView().findViewById(R.id.voice_layout);
            layout.setBackground(_main._skin.Background(getActivity()));

            _speech_iv_mic = (ImageView) getView().findViewById(R.id.speech_iv_mic);
            _speech_iv_mic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Mic_Click();
                }
            });
            _speech_iv_mic.setImageDrawable(_main._skin.getDrawable(R.drawable.mic_off));

            ImageView aiv = (ImageView) getView().findViewById(R.id.speech_iv_circle);
            aiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Mic_Click();
                }
            });

            Button b = (Button) getView().findViewById(R.id.speech_stop);
            b.setClickable(true);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (backvoice._listeningStarted) {
                        backvoice.Stop_Forced();
                        _speech_iv_mic.setImageDrawable(_main._skin.getDrawable(R.drawable.mic_off));
                    }
                }
            });
            t_voice_rms = (TextView) getView().findViewById(R.id.t_voice_rms);

            t_sppech = (TextView) getView().findViewById(R.id.t_sppech);
            t_sppech.setText("");
            t_voice_rms.setText("");
            t_voice_rms.setVisibility(View.INVISIBLE);
            // Doble toque sobre el texto muestra el nivel RMS
            t_sppech.setOnTouchListener(new View.OnTouchListener() {
                // Touch-down times are kept in the listener across touches, and lastPressTime
                // starts at 0, so the very first tap alone never qualifies.
                long lastPressTime = 0;
                long pressTime = 0;
                @Override public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: pressTime = System.currentTimeMillis(); break;
                        case MotionEvent.ACTION_UP:
                            // Compares this touch-down with the previous one: downs at 1000 and
                            // 1400 ms differ by 400, which is within 500, so the RMS label is
                            // shown. It is not hidden again here.
                            long pressDuration = pressTime - lastPressTime;
                            if (pressDuration <= DOUBLE_PRESS_INTERVAL) {
                                t_voice_rms.setVisibility(View.VISIBLE);
                            }
                            lastPressTime = pressTime;
                            break;
                    }
                    return true;
                }
            });

            backvoice.CreateListening(); //verifique tipo y ID para realizar correctamente

            _main._scenes.ReqScenes(); //para poderlas identificar por voz
            _main._comm.Room_ReqStatus(); //solicito estados de las salas
        } catch (Exception e) {
            msg = "onViewCreated: " + e.getMessage();
            flagMsg = 1;
        }
    }

    @Override public void onStart() {
        super.onStart();
        viewCharged = true;
    }

    @Override public void onResume() {
        try {
            super.onResume();
            _main.Timer_Add(this);
            //SI Auto Start continua la espera de escucha al siguiente paso
            if (autostart > 0) {
                autostart = 0;
                Mic_Click();
            }
        } catch (Exception e) {
            msg = "onResume: " + e.getMessage();
            flagMsg = 1;
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // Marks that listening should resume; onResume acts on this by calling Mic_Click.
            autostart = 1;
            _main.Timer_Remove(this);
            backvoice.Stop_Forced(); //freno reconocimiento por voz
            viewCharged = false;
        } catch (Exception e) {
            msg = "onStop: " + e.getMessage();
            flagMsg = 1;
        }
    }

    //TICK
    public void OnTick() { }

    public void OnTick_1s() { }

    public void UI_100ms() {
        // Partial text updates the label and resets _tick1s, so the silence count restarts while
        // speech keeps coming.
        if (!backvoice._listener._matchesPartial.equals("")) {
            t_sppech.setText("" + backvoice._listener._matchesPartial);
            backvoice._tick1s = 0;
        }
        if (!backvoice._listener.TextRecognized.equals("")) {
            t_sppech.setText(backvoice._listener.TextRecognized + " .-");
        }
        // _tick1s rises by one per 100 ms tick, so after 40 ticks (about 4 s) without partial
        // text, the pending speech is cleared and UI_4s runs.
        if (backvoice._tick1s > 39) { //Sin Dialogo que diga sin confiansa
            backvoice._tick1s = 0;
            backvoice._strspeech = "";
            backvoice.UI_4s();
        }

        if (flagMsg > 0) {
            t_sppech.setText(msg); flagMsg = 0;
        }

        t_voice_rms.setText("RMS:" + String.valueOf(backvoice._rms));

        // The mic icon shows on only while listening has started and the listener's level is above
        // -1.5; the label above prints backvoice._rms, which is a separate field.
        if (backvoice._listener._rms > -1.5F && backvoice._listeningStarted) //_rms > -1.50
            _speech_iv_mic.setImageDrawable(_main._skin.getDrawable(R.drawable.mic_on));
        else
            _speech_iv_mic.setImageDrawable(_main._skin.getDrawable(R.drawable.mic_off));

        backvoice._tick1s++;
    }

    public void Mic_Click() {
        backvoice.StartListening();
    }
}
