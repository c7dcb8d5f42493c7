/*
 * Shows a six-band equalizer for one speaker zone, with four preset buttons and six sliders, and
 * keeps it in step with the device. A preset button sends its fixed gains at once, while moving a
 * slider switches to custom preset 4, which goes out on the next OnTick. OnTick also asks the
 * device for the zone's filter status once every 31 ticks. FrameRx parses the reply into Preset
 * and Channels, and the next tick repaints the buttons and sliders from them. Sliders run
 * inverted: slider value = 100 - band gain.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class Frag_Equalizer extends Fragment implements Comm_delegate, Slider_Delegate, Timer_delegate {

    Main _main; //main reference

    /**
     * Gains for presets 0 to 3, one per slider; band_custom holds the gains last shown or set, and
     * preset 4 sends those.
     */
    int[] band_plain = {50, 50, 50, 50, 50, 50,};
    int[] band_low = {65, 55, 35, 25, 15, 5,};
    int[] band_mid = {30, 30, 60, 60, 30, 30,};
    int[] band_high = {5, 15, 25, 35, 55, 65,};
    int[] band_custom = {50, 50, 50, 50, 50, 50,};

    int ID = 0;
    /**
     * Starting above 30 makes the first OnTick request the zone status straight away.
     */
    int timer3s = 31;
    boolean flagButtons = false;
    boolean flagUpdSend = false;

    Slider sliders[] = new Slider[6];
    Button buttons[] = new Button[4];

    String NameSpkZone = "";
    int Id = 0;
    int Preset = 0;
    int Channels[] = {0, 0, 0, 0, 0, 0,};
    int NeedUpdateUI = 0;

    int vprov = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Retaining the instance keeps Preset, Channels and band_custom when the view is rebuilt;
        // _main is read here, so onCreateView can use it.
        setRetainInstance( true );

        Bundle args = getArguments();
        ID = args.getInt( "Id" ); //speaker zone ID

        _main = ( ( MainActivity ) Objects.requireNonNull(getActivity())  )._main;


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the custom gains are saved; onViewStateRestored reads them back and resets timer3s,
        // so a fresh status request follows.
        outState.putIntArray("mband_custom", band_custom);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null)
            return;
         band_custom = savedInstanceState.getIntArray("mband_custom");

        timer3s = 31;
    }

    @Override
    public void onResume() {
        super.onResume();
        _main.Timer_Add( this );
        _main._comm.Add_Delegate( this );

    }

    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove( this );
        _main._comm.Rem_Delegate( this );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The zone's name becomes the activity title.
        NameSpkZone = _main._db.Speaker_getZone( ID ).Name;
        getActivity().setTitle( NameSpkZone );
        View rootView = inflater.inflate( R.layout.frag_equalizer, container, false);

        return rootView;

    }


    @Override
    public void onViewCreated(View v, Bundle s) {

        super.onViewCreated(v, s);
        //Button Names ID's Declaration
        buttons[0] = v.findViewById(R.id.ID_btnPlain);
        buttons[1] = v.findViewById(R.id.ID_btnLow);
        buttons[2] = v.findViewById(R.id.ID_btnMiddle);
        buttons[3] = v.findViewById(R.id.ID_btnHigh);

        //Slider Names ID's Declaration
        sliders[0] = v.findViewById(R.id.ID_channel1);
        sliders[1] = v.findViewById(R.id.ID_channel2);
        sliders[2] = v.findViewById(R.id.ID_channel3);
        sliders[3] = v.findViewById(R.id.ID_channel4);
        sliders[4] = v.findViewById(R.id.ID_channel5);
        sliders[5] = v.findViewById(R.id.ID_channel6);

        // Index lets Slider_Changed tell which band moved, since all six sliders report to this
        // fragment.
        for (int i = 0; i < sliders.length; i++) {
            sliders[i].delegate = this;
            sliders[i].Index = i;
        }

        // Makes the next tick repaint from Channels, which holds the last received status or all
        // zeros before any reply, so the sliders sit at 100 until then.
        NeedUpdateUI = 1;


        // Preset values
        if (Preset < 4 && Preset >=0) {
            // cuado vuelvo al fragment establezco el preset guardado antes
            buttons[Preset].setBackgroundResource( R.drawable.rounded_equalizer_selected);
            flagButtons = false;
        }

        //PlainClicked
        buttons[0].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preset = 0;
                setButtonBackground( Preset);
                _main._comm.Equalizer_set( ID, Preset, band_plain );
                for( int i=0;i < sliders.length;i++ ){
                    sliders[i].setValue( 100-band_plain[i] );
                    band_custom[i] = band_plain[i];
                }
                flagButtons=false;
            }


        } );

        //LowClicked
        buttons[1].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preset = 1;
                setButtonBackground(Preset);
                _main._comm.Equalizer_set( ID, Preset, band_low );
                for( int i=0;i < sliders.length;i++ ){
                    sliders[i].setValue( 100-band_low[i] );
                    band_custom[i] = band_low[i];
                }
                flagButtons=false;

            }
        } );

        //MiddleClicked
        buttons[2].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preset = 2;
                setButtonBackground(Preset);
                _main._comm.Equalizer_set( ID, Preset, band_mid );
                for( int i=0;i < sliders.length;i++ ){
                    sliders[i].setValue( 100-band_mid[i] );
                    band_custom[i] = band_mid[i];
                }
                flagButtons=false;
            }
        } );

        //HighClicked
        buttons[3].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preset = 3;
                setButtonBackground(Preset);
                _main._comm.Equalizer_set( ID, Preset, band_high );
                for( int i=0;i < sliders.length;i++ ){
                    sliders[i].setValue( 100-band_high[i] );
                    band_custom[i] = band_high[i];
                }
                flagButtons=false;
            }
        } );



    }

    void setButtonBackground(int SetPreset) {
        for (int i = 0; i < buttons.length; i++) {
            // Only the button at SetPreset gets the selected drawable; a preset of 4 deselects all
            // four.
            int bckg = R.drawable.rounded_equalizer_not_selected;
            if (i == SetPreset ){
                bckg = R.drawable.rounded_equalizer_selected;
            }
            buttons[i].setBackgroundResource( bckg );
        }
    }

    void RxStatusEqualizer(String msg, byte[] msgbyte) {
        // Id is kept apart from the ID field and is not compared with it here.
        Id = CommUtils.getParami( msg, "ID" );
        Preset = CommUtils.getParami( msg, "PRESET" );
        Channels[0] = CommUtils.getParami( msg, "B0" );
        Channels[1] = CommUtils.getParami( msg, "B1" );
        Channels[2] = CommUtils.getParami( msg, "B2" );
        Channels[3] = CommUtils.getParami( msg, "B3" );
        Channels[4] = CommUtils.getParami( msg, "B4" );
        Channels[5] = CommUtils.getParami( msg, "B5" );
    }



    @Override
    public void FrameRx(String msg, byte[] msgbyte) {
        // Only zone filter replies are handled; they are parsed here and applied to the view on
        // the next OnTick.
        if (msg.startsWith( "ASR_GET_ZONE_FILTER" )) {
            RxStatusEqualizer( msg, msgbyte );
            NeedUpdateUI = 1;
        }
    }

    @Override
    public void OnTick_1s() {

    }

    @Override
    public void Slider_Changed(int ID, int val) {
        Log.i("VALORES", ID+" "+val);
        // ID here is the slider's Index, shadowing the zone ID field; val is turned back into a
        // gain, so a slider at 30 stores 70.
        if( ID <0 )
            return;
        band_custom[ID] = 100-val;
        Preset = 4;
        // Resetting timer3s holds off the next status request for 31 ticks; flagUpdSend makes the
        // next tick send the change, and flagButtons lets UI_100ms clear the preset highlight.
        timer3s = 0;
        flagButtons = true;
        flagUpdSend = true;
    }

    @Override
    public void OnTick() {
        timer3s++;

        // Slider changes go out at most once per tick, each carrying all six bands of band_custom.
        if ( flagUpdSend && Preset==4){
                flagUpdSend = false;
                _main._comm.Equalizer_set( ID, Preset, band_custom );
            }

        if (timer3s > 30 ) {
            _main._comm.Equalizer_reqStatus( ID );
            timer3s = 0;
        }

        // Applying a status reply replaces band_custom with the received Channels and redraws each
        // slider inverted, so a gain of 65 puts the slider at 35.
        if (NeedUpdateUI > 0 ) {
            setButtonBackground( (int) Preset );

            for (int i = 0; i < sliders.length; i++) {
                band_custom[i] =  Channels[i];
                vprov = 100 - (int)Channels[i];
                sliders[i].setValue( vprov );
            }
            NeedUpdateUI = 0;

        }
    }

    @Override
    public void UI_100ms() {

        // custom setting: clear the preset button highlight
        if( flagButtons ){
            // Gives all four buttons a flat background color in place of their drawables, so no
            // preset shows as chosen.
            for( Button b:buttons)
                b.setBackgroundColor( 0xff22252a );
            flagButtons = false;
        }

    }

}
