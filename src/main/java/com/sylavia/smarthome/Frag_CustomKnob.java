/*
 * Shows one device's value on a custom knob, with a progress bar and a text label, and sends
 * changes back to the device. The value is read from the database when the view is created. It
 * changes through IntCustomSelected (this fragment is the knob's delegateInt), which writes the
 * database at once but leaves the device send to OnTick through PendingVol. The fragment is added
 * to the main timer in onResume and removed in onStop. A leftward drag rebuilds the knob view.
 */
package com.sylavia.smarthome;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class  Frag_CustomKnob extends Fragment implements  Timer_delegate, DialogCustomPicker_Delegate{

    Main _main;
    int OnOff=0,ID;
    String Mode;
    float Volumen=0;
    int Pressed =0,PressedCmd =-1;
    int Timer_Changed =0;
    TextView t_vol;

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private ViewGroup placeholder;

    //--- fragment variables
    CustomKnob _vol;
    ProgressBar progressBar;
    int needUpdate = 0;
    DevClass _dev;
    int ProgressBarTotal = 68;
    int RemoteCode = 0;
    int SubModel = 0;






    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // _main comes from the hosting MainActivity; requireNonNull throws at once if the fragment
        // is not attached.
        _main = ( ( MainActivity ) Objects.requireNonNull(getActivity())  )._main;
        Bundle args = getArguments();
        // The ID and MODE arguments must be supplied by whoever creates the fragment; the device
        // record for ID gives the starting value.
        ID = args.getInt( "ID" );
        Mode = args.getString("MODE");

        _dev = _main._db.Dev_get( ID );
        Volumen = _dev.Volumen;

        mInflater = inflater;
        mContainer = container;
        // This root only acts as a container: onViewCreated fills its tv_frame with a fresh knob
        // layout.
        placeholder = ( ViewGroup ) inflater.inflate(R.layout.layout_custom_knob, container, false);

        return placeholder;

    }

    @Override
    public void onViewCreated(View v, Bundle s) {
        super.onViewCreated(v, s);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        FrameLayout tv_frame = (FrameLayout) getView().findViewById(R.id.tv_frame);
        // Clearing tv_frame first keeps a single knob layout inside it, since ShowVolumen repeats
        // the same rebuild.
        tv_frame.removeAllViews();
        ConstraintLayout tv_layout = (ConstraintLayout) inflater.inflate(R.layout.layout_custom_knob, tv_frame, false);
        tv_frame.addView(tv_layout);

        _vol = (CustomKnob) tv_frame.findViewById(R.id.custom_knob);
        _vol.delegateInt = this;
        _vol.setValue( Volumen );
        progressBar = (ProgressBar) getView().findViewById(R.id.prgess_id_value_customKnob);

        t_vol = (TextView) getView().findViewById(R.id.txtv_value_customKnob);



        // Returning true consumes every touch, so MOVE events keep arriving after DOWN; DOWN
        // records the start x that CustomValKeyMoved measures against.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        StartX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        CustomValKeyMoved( event.getX() );
                        break;
                }
                return true;
            }

        });

        UpdateText();

    }

    @Override
    public void onResume() {
        super.onResume();
        _main.Timer_Add( this );

    }
    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove( this );

    }

    void UpdateText(){

        if( t_vol != null ){
                int curVol = (int) Volumen;

                String vol_txt = String.valueOf( curVol );

                if( vol_txt.equals("0") )
                    vol_txt = "OFF";

                t_vol.setText( vol_txt );

                // Maps 0–100 onto the bar's 0–68 scale with integer math, so 50 gives 68*50/100 =
                // 34; for 1 the product truncates to 0, and the branch below adds 3 so the bar
                // still shows.
                int range = Math.round(ProgressBarTotal*curVol/100);

                if( Volumen > range ){
                    if (curVol==1) range = range + 3;
                }else {
                    if (curVol==1) range = range - 3;
                }
                progressBar.setProgress( range );
        }
    }

    @Override
    public int getCurrentValue(int index) {
        return 0;
    }

    @Override
    public void OnTick_1s() {

    }

    int TickCnt=0;
    @Override
    public void OnTick() {

        TickCnt++;

        // While Pressed is exactly 1, the held command is sent again each tick as PressedCmd + 32
        // and the rest of the tick is skipped; a larger Pressed first counts down by one per tick.
        if( Pressed >0 ){
            if( Pressed ==1 ){
                // only the two volume keys repeat while held
                if( PressedCmd != 34  & PressedCmd != 37 )
                    return;
                _main._comm.TV_Cmd( ID, PressedCmd +32, 0 );
                return;
            }
            Pressed--;
        }

        // TickCnt is reset only here, so after a quiet spell a new value goes out on the next
        // tick, and repeated changes go out at most every fourth tick, as command 5 with the value
        // times ten (25 is sent as 250).
        if( TickCnt >3 & PendingVol >0  ) {
            TickCnt=0;
            PendingVol=0;
            _main._comm.TV_Cmd( ID, 5, (int)(10*Volumen ) );
        }


        if( needUpdate >0 ){
            needUpdate=0;
            if( _vol !=null )
                _vol.setValue( Volumen );
            UpdateText();

        }

        // Set to 30 on each new value, Timer_Changed counts down by one per tick and stops at
        // zero.
        if( Timer_Changed >0 )
            Timer_Changed-=1;

    }

    void ManValue_Clicked(){

    }


    /**
     * Rebuilds the knob exactly as onViewCreated does, minus the progress bar lookup, so
     * progressBar keeps its earlier reference.
     */
    void ShowVolumen(){

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        FrameLayout tv_frame = (FrameLayout) getView().findViewById(R.id.tv_frame);
        tv_frame.removeAllViews();
        ConstraintLayout tv_layout = (ConstraintLayout) inflater.inflate(R.layout.layout_custom_knob, tv_frame, false);
        tv_frame.addView(tv_layout);

        _vol = (CustomKnob) tv_frame.findViewById(R.id.custom_knob);
        _vol.delegateInt = this;
        _vol.setValue( Volumen );

        t_vol = (TextView) getView().findViewById(R.id.txtv_value_customKnob);

        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        StartX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        CustomValKeyMoved( event.getX() );
                        break;
                }
                return true;
            }

        });


        UpdateText();
    }

    int _itsPlaying =0;
    @Override
    public void UI_100ms() {

        // Works as a cooldown: once PlaySwoosh sets it to 1, it climbs by one on each call and
        // returns to 0 on the fifth call, after which the sound may play again.
        if( _itsPlaying ==5 ){
            _itsPlaying =0;
        }

        if( _itsPlaying >0 ){
            _itsPlaying++;
        }
    }

    float StartX=0;

    int PendingVol=0;

    void CustomValKeyMoved( float ax ){

        // Only a leftward drag of at least 100 pixels from the touch-down point rebuilds the view;
        // StartX is not reset, so each later MOVE event past that point rebuilds it again.
        float dx = StartX -ax;
        if( dx <100  )
            return;



        ShowVolumen();


    }

    void PlaySwoosh(){
        if( _itsPlaying ==0 ){
            MediaPlayer mediaPlayer = MediaPlayer.create( _main._mainact, R.raw.swoosh);
            mediaPlayer.start();
            _itsPlaying =1;
        }
    }

    DialogKnobCustomPicker _intpicker ;



    @Override
    public void IntCustomSelected(int ID, int val) {
        // A negative ID means nothing was chosen and leaves every value unchanged.
        if( ID <0 )
            return;

        // val*10 is integer math, and dividing by 10f returns val as a float, so 7 becomes 7.0;
        // the database stores ten times that, 70.
        Volumen =val*10/10f;

        _main._db.Dev_SetVolumen( this.ID, (int)(Volumen*10) );
        UpdateText();
        // The device gets no value here; PendingVol lets OnTick send it under its rate limit.
        PendingVol=1;
        Timer_Changed=30;
    }
}
