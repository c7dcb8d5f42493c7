/*
 * Shows a remote-control screen for one TV-type device and sends its key presses and volume
 * changes over the shared comm link. The device ID comes from the fragment arguments. SelectMode
 * maps the device model to RemoteCode, and ShowTV or ShowVolumen then swaps either a remote image
 * page or the volume knob page into tv_frame. A touch on the image is mapped to a command number
 * through the nearest entry in a button table. Periodic callbacks do the rest: OnTick repeats held
 * keys and sends pending volume at a throttled rate, OnTick_1s polls the device status, and
 * UI_100ms drives the mic icon and the speech text. Timer_Changed, set by each key press or volume
 * change, stops incoming status replies from overwriting local state until it counts down.
 */
package com.sylavia.smarthome;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

/**
 * Receives timer ticks, knob changes and gateway frames through the three implemented delegate
 * interfaces. All three callbacks share the fields below, so state set in a touch handler is acted
 * on by a later tick.
 */
public class Frag_tv extends Fragment implements Timer_delegate, VolKnob_Delegate, Comm_delegate {

    Main _main;
    int ID;

    DevClass _dev;
    VolKnob _vol;

    /**
     * Power state, set from the ONOFF value of each accepted status reply.
     */
    int OnOff = 0;
    /**
     * Volume in device units, kept between 0 and 100 by the buttons. It is stored and sent as
     * tenths, so 45.6 travels as 456, and it is displayed as Volumen minus 80.
     */
    float Volumen = 0;
    TextView t_vol;

    /**
     * Set to 1 by KeyMoved when a touch ends as a swipe, so that the release isn't also sent as a
     * key press; it is cleared after every release.
     */
    int SkipRelease = 0;
    /**
     * Hold countdown: 3 on touch down, decremented by OnTick, 0 on release. When it reaches 1 the
     * key counts as held.
     */
    int Pressed = 0;
    /**
     * Command under the finger at touch down, or -1 when there is none; OnTick repeats it while
     * the key is held.
     */
    int PressedCmd = -1;
    /**
     * Ticks left during which status replies are ignored. Each key press or volume change sets it
     * to 30, and OnTick counts it down.
     */
    int Timer_Changed = 0;
    /**
     * Set by RxStatus so that the next OnTick refreshes the knob and the text from the received
     * volume.
     */
    int needUpdate = 0;
    /**
     * Remote layout chosen by SelectMode; it selects the image, the button table and the swipe
     * behaviour.
     */
    int RemoteCode = 0;
    /**
     * Page index for remote codes 0 and 1: 0 is main, 1 arrows, 2 recording, and 3 the volume page
     * for code 1. Codes 3 and 5 use it only as a swipe counter.
     */
    int SubModel = 0;
    TextView txtv_speech;


    private ViewGroup mContainer;
    private LayoutInflater mInflater;
    FrameLayout fl;
    private ViewGroup placeholder;

    /**
     * Swoosh guard: at 0, PlaySwoosh may start a sound. UI_100ms then steps it from 1 to 5 and
     * back to 0, so swipes during those calls play no second sound.
     */
    int _itsPlaying=0;
    /**
     * Voice recognizer shared through the activity; onViewCreated points it at this device.
     */
    Voice_background backvoice = null;
    MenuItem menuItem = null;
    /**
     * Kept from onCreateOptionsMenu so UI_100ms can update the mic icon; it is null until the menu
     * is created.
     */
    Menu menu = null;
    /**
     * Speech text view on the remote page; it stays null until ShowTV runs.
     */
    TextView txtv_speechRec = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Para el menu de arriba a la derecha
        setHasOptionsMenu(true);
    }

    // Touch positions used to detect swipes.
    float StartX = 0;
    float EndX = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        _main = ((MainActivity) getActivity())._main;
        Bundle bundle = this.getArguments();
        // The caller passes the device ID as the "ID" argument, and it keys every database and
        // comm call in this fragment.
        ID = bundle.getInt("ID");
        _dev = _main._db.Dev_get(ID);
        // The database keeps volume in tenths, so a stored 456 becomes 45.6.
        Volumen=(float)_dev.Volumen/10;
        // Registering before the status request below lets its reply reach FrameRx; onResume
        // registers again.
        _main._comm.Add_Delegate(this);

        // Request status
        _main._comm.TV_ReqStatus(ID);

        mInflater = inflater;
        mContainer = container;
        View rootView = inflater.inflate(R.layout.frag_tv, container, false);
        placeholder = (ViewGroup) rootView;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        _main.setTitle(_main._db.getName(ID, DataBase.TYPE_TV));

        // Get voice background.
        backvoice = _main._mainact.voice_background;
        // The recognizer is shared, so each time the view is created it is retargeted to this
        // device and type.
        backvoice.ID = ID;
        backvoice.Type = DataBase.TYPE_TV;

        // RemoteCode must be set before ShowTV picks an image. The remote page is drawn here only
        // when CallMode is positive.
        SelectMode();
        if(_main._mainact.voice_background.CallMode>0) ShowTV();
        backvoice.CreateListening();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the voice CallMode lets a recreated view redraw the remote page in
        // onViewStateRestored.
        outState.putInt("CALLMODE", _main._mainact.voice_background.CallMode);

    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        _main._mainact.voice_background.CallMode=savedInstanceState.getInt("CALLMODE");

        if(_main._mainact.voice_background.CallMode>0) ShowTV();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_tv, menu);

        MenuItem item = menu.findItem(R.id.menuitem_guide);
        // The guide entry is hidden when the database reports no guide for this device.
        if(_main._db.Dev_getGuide(ID)==0) item.setVisible(false);

        // Kept for UI_100ms, which looks up the mic item on each call.
        this.menu=menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuitem_clock) {
            _main.Req_UserProg(ID, 0,"ONOFF");
            return true;
        }

        if (item.getItemId() == R.id.menuitem_guide) {
            // Pushes the guide fragment for this device. This branch does not return, so the
            // method ends by returning false.
            Frag_Guide fragment = new Frag_Guide();
            _main.PushMainFragment(fragment, "", ID);
        }

        if (item.getItemId() == R.id.menuitem_tv_mic) {
            // The mic item toggles listening: when idle it starts listening and shows mic_on;
            // otherwise it forces a stop and shows mic_off. After that, UI_100ms keeps updating
            // the icon.
            if(!backvoice._listeningStarted)
            {
                item.setIcon(_main._skin.getDrawable(R.drawable.mic_on));
                backvoice.StartListening();
            }
            else
            {
                item.setIcon(_main._skin.getDrawable(R.drawable.mic_off));
                backvoice.Stop_Forced();
            }
           return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        // Timer and comm delegates are added here and removed in onStop, so ticks and frames stop
        // once the fragment is stopped.
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
        backvoice.CreateListening();
        super.onResume();
    }

    @Override
    public void onStop() {
        backvoice.StopListening();
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);
        super.onStop();
    }
    @Override
    public void onDestroy() {
        try {
            // Resetting CallMode means a later TV view starts without drawing the remote page. Any
            // exception raised by the reference chain is ignored.
            if (_main._mainact.voice_background != null) _main._mainact.voice_background.CallMode = 0;
        } catch (Exception e){}
        super.onDestroy();
    }

    /**
     * For TV devices the model and icon choose the remote code: model 4 gives 2, model 3 gives 5,
     * and anything else gives 0. Icon 4 is checked last, so it gives 6 whatever the model. Other
     * device types use the model number directly. SubModel restarts at the first page.
     */
    void SelectMode(){

        int code = _dev.Model;

        if(_dev.Type == DataBase.TYPE_TV){
            code = 0;
            if(_dev.Model==3) code = 5; // Sinto selfieTv
            if(_dev.Model==4) code = 2; // Roku
            if(_dev.Icon==4) code = 6; // Projector
        }
        RemoteCode = code;
        SubModel = 0;

    }
    /**
     * Replaces the contents of tv_frame with the remote image page and clears flagVol, so that
     * swipes and speech text treat the remote page as current. For codes 0 and 1 the image depends
     * on the page: page 1 shows remote_tv_arrow, page 2 remote_tv_rec, and any other page
     * remote_tv. Codes 2 to 6 each override it with their own image.
     */
    void ShowTV(){
        flagVol = 0;
        LayoutInflater li = LayoutInflater.from(this.getActivity());
        FrameLayout fl = (FrameLayout) getView().findViewById(R.id.tv_frame);

        fl.removeAllViews();
        ConstraintLayout view = (ConstraintLayout) li.inflate(R.layout.layout_tv, fl, false);
        fl.addView(view);

        ConstraintLayout constraintLayout = (ConstraintLayout) getView().findViewById(R.id.tv_layout);
        constraintLayout.setBackground(_main._skin.Background(getActivity()));
        // The solid black colour replaces the skin background set on the line before.
        constraintLayout.setBackgroundColor(Color.BLACK);
        txtv_speechRec = (TextView) getView().findViewById(R.id.txtv_channel);

        ImageView iv = (ImageView) getView().findViewById(R.id.tv_iv);
        // Each newly inflated image gets the key and swipe listener.
        SetTouchListener(iv);

        int resid = R.drawable.remote_tv;
        if(RemoteCode<2 ) {
            if (SubModel == 1) {
                resid = R.drawable.remote_tv_arrow;
            }
            if (SubModel == 2) {
                resid = R.drawable.remote_tv_rec;
            }
        }

        // Determine remote image.
        switch (RemoteCode) {
            case 0:
            case 1: {
            }
            break;
            case 2: { //  Roku
                resid= R.drawable.remote_roku;
            }
            break;
            case 3: {//  Sinto Fastv
                resid= R.drawable.remote_roku;
            }
            break;
            case 4: { //  Sinto mochis
                resid= R.drawable.remote_sinto;
            }
            break;
            case 5: { //  Sinto selfie Tv con microfono
                resid= R.drawable.remote_sinto;
            }
            break;
            case 6: //  Epson projector
                resid= R.drawable.remote_proyector;
        }
        iv.setImageResource(resid);
    }

    /**
     * Touch down remembers the x position and the key under the finger, and starts the hold
     * countdown. Touch up first checks for a swipe, then sends the key unless KeyMoved flagged the
     * touch as a swipe. getKey receives positions relative to the image from
     * ImageUtils.getRelativeTouch, while the swipe test uses the raw view x.
     */
    void SetTouchListener(ImageView iv)
    {
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float xx = event.getX();
                float yy = event.getY();
                float img[] = ImageUtils.getRelativeTouch(v, xx, yy);

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        StartX = event.getX();

                        Pressed = 3;
                        PressedCmd = getKey(img[0], img[1]);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        EndX = event.getX();
                        KeyMoved(img[0], img[1]);

                        Log.i("RES:SETTV", StartX + " " + EndX);
                        if (SkipRelease == 0) KeyPressed(img[0], img[1]);
                        SkipRelease = 0;
                        Pressed = 0;
                }
                return true;
            }
        });

    }
    /**
     * Looks up the key again at the release position, so sliding onto another button sends that
     * one instead, and a release away from every button sends nothing. Timer_Changed holds off
     * status replies for 30 ticks so that the polled state doesn't overwrite the change.
     */
    void KeyPressed(float Fx, float Fy) {

        int Cmd = getKey(Fx, Fy);
        PressedCmd = Cmd;
        if (Cmd < 0) return;
        Timer_Changed = 30;
        _main._comm.TV_Cmd(ID, Cmd, 0);

    }
    /**
     * Ticks since the last volume send; pending volume goes out only after more than 3.
     */
    int TickCnt=0;
    /**
     * Counts OnTick_1s calls between status requests.
     */
    int timer3s = 0;
    /**
     * True once the quiet-speech timeout has cleared the text; a new partial result sets it back
     * to false.
     */
    boolean flag = false;

    // Send RC command.
    @Override
    public void OnTick() {
        TickCnt++;
        // Once full matches exist, the partial text is cleared so that UI_100ms stops showing it.
        if(backvoice._listener._matches.size()>0)  backvoice._listener._matchesPartial="";

        // Auto key released:
        if (Pressed > 0) {
            // Touch down sets Pressed to 3, and two ticks bring it down to 1. From then on, each
            // tick resends command 34 as 66 and command 37 as 69 until release; for any other held
            // key the tick just returns. In both cases the volume, refresh and Timer_Changed steps
            // below wait until the finger lifts.
            if (Pressed == 1) {
                // Only the long press buttons keep repeating while held.
                if ((PressedCmd != 34) & ((PressedCmd != 37))) return;
                _main._comm.TV_Cmd(ID, PressedCmd + 32, 0);
                return;
            }
            Pressed--;
        }

        boolean a =false;
        // A pending volume is sent only when more than 3 ticks have passed since the last send. A
        // fast knob turn therefore sends its latest value at most once every 4 ticks.
        if (PendingVol>0 & TickCnt>3) a=true;


        if(a)
        { TickCnt = 0;
            PendingVol = 0;

            // Command 5 carries the volume in tenths; for example, 45.6 is sent as 456.
            _main._comm.TV_Cmd(ID, 5, (int) (Volumen * 10));
        }

        // Status replies only set needUpdate; the knob and the text are refreshed here.
        if (needUpdate > 0) {
            needUpdate = 0;
            if(_vol!=null) _vol.setValue(Volumen);
            Updatetext();
        }
        if (Timer_Changed > 0) Timer_Changed--;
    }


    @Override
    public void OnTick_1s() {
        // A status request goes out on every fourth call: timer3s runs 1, 2, 3, 4 and then resets.
        timer3s++;
        if (timer3s > 3) {
            timer3s = 0;
            _main._comm.TV_ReqStatus(ID);
        }
    }



    // Handle the menu flashing mic
    @Override public void UI_100ms(){
        // Over successive calls _itsPlaying goes 1, 2, 3, 4, 5 and then back to 0, which
        // re-enables PlaySwoosh.
        if(_itsPlaying==5) _itsPlaying=0;
        if(_itsPlaying>0) _itsPlaying++;

        if(menu==null) return;
        // Flashing mic.
        menuItem = menu.findItem(R.id.menuitem_tv_mic);
        if(menuItem==null) return;
        if(backvoice._listeningStarted) {
            // if set high sound level change icon;.
            if(backvoice._rms > -1.5f) menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_on));
            else menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_off));
        }else
        {if (menu != null) menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_off)); }

        // Handle partial results.
        if(!backvoice._listener._matchesPartial.equals("")) {
            // Partial text goes to the volume page's view when that page is showing, otherwise to
            // the remote page's view. Each partial result also restarts the quiet countdown.
            if(flagVol>0){
                txtv_speech.setVisibility(View.VISIBLE);
                txtv_speech.setText(""+backvoice._listener._matchesPartial);
            }else{
                txtv_speechRec.setVisibility(View.VISIBLE);
                txtv_speechRec.setText(""+backvoice._listener._matchesPartial);
            }
            backvoice._tick1s=0;
            flag=false;

        }
        // Handle complete results.
        if(!backvoice._listener.TextRecognized.equals("")){
            // A complete result replaces the text with the recognized phrase plus the " .-"
            // marker.
            txtv_speechRec.setText(backvoice._listener.TextRecognized + " .-");
        }

        // After more than 39 calls with no partial result, the speech text is cleared and hidden,
        // and the recognizer's UI_4s is called. The flag makes this happen once until new speech
        // arrives.
        if((backvoice._tick1s>39) & !flag){
            flag=true;
            backvoice._tick1s=0;
            backvoice._strspeech="";
            if(flagVol>0) txtv_speech.setVisibility(View.GONE);
            else if(txtv_speechRec!=null) txtv_speechRec.setVisibility(View.GONE);
            backvoice.UI_4s();
        }
        backvoice._tick1s++;

    }

    /**
     * A release counts as a swipe only when the horizontal travel is at least 200 pixels in either
     * direction; shorter moves return and let the release act as a key press. A swipe cancels the
     * hold and suppresses the press. Codes 2, 4 and 6 have no pages, and codes above 6 go straight
     * to the volume page.
     */
    void KeyMoved(float Fx, float Fy) {

        // Mueve el Volumen.
        if ((StartX - EndX > -200) & (StartX - EndX < 200)) return;
        Pressed = 0;
        SkipRelease = 1;

        switch (RemoteCode) {// Para el ROKU y SinTO no se recorre el Tv leftImg
            case 0:
            case 1:
            case 3:
            case 5:
                break;
            case 2: //  Roku
                return;
            case 4: //  Sinto
                return;
            case 6: //  Epson projector
                return;
            default: {
                if (RemoteCode < 2) break;
                PlaySwoosh();
                ShowVolumen();
                return;
            }
        }

        // Swipe between the remote pages.
        if(StartX > EndX){
            if(SubModel > 0) SubModel--;
            else{
                if(RemoteCode==1) SubModel = 3;
                if(RemoteCode==0) SubModel = 2;
            }
        }else{
            if(SubModel < 3) SubModel++;
            else{
                if(RemoteCode==1 || RemoteCode==0) SubModel = 0;
            }
        }
        PlaySwoosh();
        // Codes 3 and 5 have a single remote page, so a swipe from it opens the volume page, and a
        // swipe from the volume page falls through to ShowTV below.
        if((RemoteCode==3 || RemoteCode==5) && flagVol == 0){
            ShowVolumen();
            return;
        }
        // Pages 0 to 2 are remote images.
        if(SubModel < 3) {
            ShowTV();
            if(SubModel < 0) SubModel=0;
            return;
        }
        // Page 3 is a volume page only for code 1. For code 0, a swipe right from page 2 lands on
        // 3 and is sent back to page 0 below.
        if(SubModel==3 && RemoteCode==1){
            ShowVolumen();
            return;
        }
        SubModel=0;
        ShowTV();
    }

    /**
     * 1 while the volume page is in tv_frame, 0 while a remote page is; it routes swipes and
     * speech text.
     */
    int flagVol = 0;
    /**
     * Swaps the knob page into tv_frame, sets the knob to the current volume, and wires the minus
     * and plus buttons to step by one. Swipe detection moves to the fragment's root view, whose
     * release calls KeyMoved directly, because the remote image and its listener were removed with
     * the old page.
     */
    void ShowVolumen(){
        flagVol = 1;
        LayoutInflater li = LayoutInflater.from(this.getActivity());
        fl = (FrameLayout) getView().findViewById(R.id.tv_frame);

        fl.removeAllViews();
        ConstraintLayout view = (ConstraintLayout) li.inflate(R.layout.layout_volknob, fl, false);
        fl.addView(view);

        // The knob reports user turns to VolKnob_Changed through this delegate.
        _vol = (VolKnob) fl.findViewById(R.id.vol_knob);
        txtv_speech = (TextView) getView().findViewById(R.id.txtv_speech);


        _vol.delegate = this; // get callback
        _vol.setValue(Volumen);

        // Get buttons & vol.
        Button b = (Button) getView().findViewById(R.id.vol_minus);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolButton_click(-1);
            }
        });
        b = (Button) getView().findViewById(R.id.vol_plus);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolButton_click(1);
            }
        });
        t_vol = (TextView) getView().findViewById(R.id.vol_text);

        //Position on touch move;
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        StartX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        EndX = event.getX();
                        Log.i("RES:", StartX + " " + EndX);
                        KeyMoved(event.getX(), 0);
                        break;
                }
                return true;
            }
        });
        Updatetext();
    }

    int PendingVol = 0;
    /**
     * Plays the swipe sound unless one started within the last few UI_100ms calls. Each player
     * releases itself when its sound completes.
     */
    void PlaySwoosh(){
        if(_itsPlaying == 0) {
            final MediaPlayer swoosh = MediaPlayer.create(_main._mainact, R.raw.swoosh);
            swoosh.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            swoosh.start();
            _itsPlaying = 1;
        }
    }

    void VolKeyMoved(float Fx) {
        if((StartX - Fx < 100) | (StartX - Fx > 100))return;
        PlaySwoosh();
        ShowTV();
    }

    /**
     * Shows Volumen minus 80 with one decimal, cut to a half step toward zero. The sign is added
     * by hand for values between -1 and 0, where the int cast gives 0: for example, 79.3 gives
     * -0.7, shown as -0.5. A fraction of .5 or more shows .5 and a smaller one .0, so 85.2 shows
     * 5.0 and 85.7 shows 5.5. Nothing happens until the volume page has created t_vol.
     */
    void Updatetext(){
        if(t_vol==null) return;
        float v = Volumen-80;
        String R = (v < 0 && (int) v == 0 ? "-" : "") + String.valueOf((int) v);
        int f;
        if(Math.abs((v-(int)v)*10)<5)f=0; else f=5;

        R=R+"."+String.valueOf(f);
        t_vol.setText(R);
    }
    /**
     * Steps the volume by dvol, clamps it to 0..100, and updates the knob and text at once.
     * PendingVol leaves the actual send to OnTick, and Timer_Changed stops the next status replies
     * from moving the knob back.
     */
    void VolButton_click(int dvol){
        float vol = Volumen + dvol;
        if (vol < 0) vol = 0;
        if (vol > 100) vol = 100;
        Volumen = vol;
        _vol.setValue(Volumen);
        Updatetext();

        PendingVol = 1;
        Timer_Changed = 30;
    }

    @Override
    public void VolKnob_Changed(int delta, float Knob_Volumen) {
        if (delta < 0 ) return;
        int v = (int)(Knob_Volumen * 10);
        Volumen=v/10f;

        _main._db.Dev_SetVolumen(ID, (int) (Volumen*10));
        Updatetext();


        PendingVol = 1;
        Timer_Changed = 30;
    }

    /**
     * Coordinates outside 0..1 miss the image and give -1. For codes 0 and 1 the table follows the
     * page: 0 is main, 1 arrows, and 2 or above recording. Codes 2 and 3 share one table and 6 has
     * its own; 4, 5 and every other code use the same table.
     */
    int getKey(float Fx, float Fy) {

        if (Fx < 0) return -1;
        if (Fx > 1) return -1;
        if (Fy < 0) return -1;
        if (Fy > 1) return -1;

        Log.d("remote", Fx + " " + Fy);
        if (RemoteCode < 2) {
            if (SubModel == 0) return getBestCmd(Buttons_TV, Fx, Fy);
            if (SubModel == 1) return getBestCmd(Buttons_TV_Arrow, Fx, Fy);
            else return getBestCmd(Buttons_TV_Rec, Fx, Fy);
        }
        switch (RemoteCode) {
            case 2: {
                return getBestCmd(Buttons_Roku, Fx, Fy);
            }
            case 3: {
            }
            return getBestCmd(Buttons_Roku, Fx, Fy);

            case 4: {
                return getBestCmd(Buttons_Sinto, Fx, Fy);
            }
            case 6:
                return getBestCmd(Buttons_Proyector, Fx, Fy);
            default:
                return getBestCmd(Buttons_Sinto, Fx, Fy);
        }

    }

    /**
     * Returns the command of the nearest button whose distance is below 1, or -1 if none is that
     * close; on a tie the earlier entry wins. Vibration fires only for commands above 0, so
     * command 0, the first entry in every table, gives no feedback.
     */
    int getBestCmd(remote_button buttons[], float Fx, float Fy) {
        int best = -1;
        float bestdist = 1f;
        for (int i = 0; i < buttons.length; i++) {
            float dist = buttons[i].distance(Fx, Fy);
            if (dist < bestdist) {
                bestdist = dist;
                best = buttons[i].Cmd;
            }
        }
        if (best > 0) Main.PlayVibrate();
        return best;
    }


    //region Key maps
    // Matrix Control remote
    remote_button[] Buttons_TV = {new remote_button(0.23f, 0.07f, 0), // OnOff
            new remote_button(0.52f, 0.05f, 57),  // Guide
            new remote_button(0.77f, 0.06f, 1),   // Mute
            new remote_button(0.24f, 0.18f, 17),  // 1
            new remote_button(0.5f, 0.18f, 18),   // 2
            new remote_button(0.77f, 0.18f, 19),  //3
            new remote_button(0.24f, 0.29f, 20),  // 4
            new remote_button(0.5f, 0.29f, 21),   //5
            new remote_button(0.77f, 0.29f, 22),  // 6
            new remote_button(0.24f, 0.4f, 23),  // 7
            new remote_button(0.5f, 0.4f, 24),    //8
            new remote_button(0.77f, 0.4f, 25),   // 9
            new remote_button(0.24f, 0.52f, 32),  // List
            new remote_button(0.5f, 0.52f, 16),   // 0
            new remote_button(0.77f, 0.52f, 45),  // Airwheel list
            new remote_button(0.15f, 0.60f, 48),  // Prev
            new remote_button(0.29f, 0.60f, 49),  // Play
            new remote_button(0.71f, 0.60f, 50),  // Pause
            new remote_button(0.85f, 0.60f, 51),  // Next
            new remote_button(0.23f, 0.72f, 34),  // Argumentar
            new remote_button(0.51f, 0.72f, 52),   // Arrow up
            new remote_button(0.77f, 0.72f, 36),  // Back
            new remote_button(0.51f, 0.82f, 256),  // OK
            new remote_button(0.23f, 0.92f, 37),  // Vol-
            new remote_button(0.51f, 0.92f, 33),   // List
            new remote_button(0.77f, 0.92f, 38)   // Vol+
    };

    /**
     * Page 1 table. Positions are fractions of the image width and height, matching the 0..1 range
     * getKey accepts, and the last value is the command sent.
     */
    remote_button[] Buttons_TV_Arrow = {new remote_button(0.23f, 0.07f, 0),   // OnOff
            new remote_button(0.52f, 0.05f, 57),    // Guide
            new remote_button(0.77f, 0.06f, 1),     // Mute
            new remote_button(0.24f, 0.18f, 17),    // 1
            new remote_button(0.5f, 0.18f, 18),     // 2
            new remote_button(0.77f, 0.18f, 19),    //3
            new remote_button(0.24f, 0.29f, 20),    // 4
            new remote_button(0.5f, 0.29f, 21),     //5
            new remote_button(0.77f, 0.29f, 22),    // 6
            new remote_button(0.24f, 0.4f, 23),   // 7
            new remote_button(0.5f, 0.4f, 24),      //8
            new remote_button(0.77f, 0.4f, 25),     // 9
            new remote_button(0.24f, 0.52f, 58),    // Arrows
            new remote_button(0.5f, 0.52f, 16),     // 0
            new remote_button(0.77f, 0.52f, 39),    // Page Up
            new remote_button(0.5f, 0.69f, 40),     // Arrow up
            new remote_button(0.28f, 0.80f, 42),    // Arrow left
            new remote_button(0.5f, 0.80f, 43),     // Arrow ok
            new remote_button(0.73f, 0.80f, 44),    // Arrow rigth
            new remote_button(0.5f, 0.93f, 46),    // Arrows down
    };

    /**
     * Page 2 table. Its bottom rows repeat the main page's, including the repeating commands 34
     * and 37.
     */
    remote_button[] Buttons_TV_Rec = {new remote_button(0.23f, 0.07f, 0),   // OnOff
            new remote_button(0.52f, 0.05f, 57),    // Guide
            new remote_button(0.77f, 0.06f, 1),     // Mute
            new remote_button(0.23f, 0.16f, 59),    // Rec
            new remote_button(0.52f, 0.16f, 40),    // Arrow up
            new remote_button(0.77f, 0.16f, 41),    // Pvr simil Arriba
            new remote_button(0.23f, 0.29f, 42),    // Arrow left
            new remote_button(0.52f, 0.29f, 43),    // Arrow ok
            new remote_button(0.77f, 0.29f, 44),    // Arrow rigth
            new remote_button(0.23f, 0.41f, 58),    //  Arrows
            new remote_button(0.52f, 0.41f, 46),    // Arrow Down
            new remote_button(0.77f, 0.41f, 39),    // Page Up
            new remote_button(0.16f, 0.53f, 53),    // Rew
            new remote_button(0.33f, 0.53f, 56),    // Play
            new remote_button(0.51f, 0.53f, 55),    // Pause
            new remote_button(0.67f, 0.53f, 60),    // Stop
            new remote_button(0.84f, 0.53f, 54),    // Ffwd
            new remote_button(0.23f, 0.72f, 34),    // Argumentar
            new remote_button(0.51f, 0.72f, 52),    // Arrow up
            new remote_button(0.77f, 0.72f, 36),    // Back
            new remote_button(0.51f, 0.82f, 32),    // List
            new remote_button(0.23f, 0.92f, 37),    // Vol-
            new remote_button(0.51f, 0.92f, 256),    // OK
            new remote_button(0.77f, 0.92f, 38)     // //Vol+
    };

    // Sinto remote
    remote_button[] Buttons_Sinto = {new remote_button(0.74f, 0.06f, 0),    // ONOFF
            new remote_button(0.27f, 0.06f, 1),     // Mute
            new remote_button(0.5f, 0.19f, 17),     // 1
            new remote_button(0.17f, 0.29f, 18),    // 2
            new remote_button(0.5f, 0.29f, 19),     // 3
            new remote_button(0.83f, 0.29f, 20),    // 4
            new remote_button(0.5f, 0.39f, 21),     // 5
            new remote_button(0.17f, 0.48f, 22),    // 6
            new remote_button(0.5f, 0.48f, 23),     // 7
            new remote_button(0.83f, 0.48f, 24),    // 8
            new remote_button(0.5f, 0.72f, 34),     // Argumentar
            new remote_button(0.5f, 0.81f, 32),     // List
            new remote_button(0.5f, 0.91f, 37),    // Vol Down
    };

    // Projector remote
    remote_button[] Buttons_Proyector = {new remote_button(0.23f, 0.07f, 0),    // ONOFF
            new remote_button(0.77f, 0.06f, 1),     // HDMI
            new remote_button(0.24f, 0.24f, 39),    // Page Up
            new remote_button(0.77f, 0.24f, 52),    // Arrow up
            new remote_button(0.5f, 0.36f, 40),     // Arrow UP
            new remote_button(0.28f, 0.48f, 42),    // Arrow L
            new remote_button(0.5f, 0.48f, 43),     // Arrow ok
            new remote_button(0.73f, 0.48f, 44),    // Arrow R
            new remote_button(0.5f, 0.6f, 46),    // Arrow Down
    };

    // Roku remote
    remote_button[] Buttons_Roku = {new remote_button(0.23f, 0.06f, 0),    // ONOFF
            new remote_button(0.77f, 0.06f, 1),     // Mute
            new remote_button(0.23f, 0.24f, 39),    // Page Up
            new remote_button(0.77f, 0.24f, 52),    // Arrow up
            new remote_button(0.5f, 0.35f, 40),     // Arrow UP
            new remote_button(0.23f, 0.48f, 42),    // Arrow L
            new remote_button(0.5f, 0.48f, 43),     // Arrow ok
            new remote_button(0.77f, 0.48f, 44),    // Arrow R
            new remote_button(0.5f, 0.6f, 46),    // Arrow Down
            new remote_button(0.17f, 0.78f, 53),    // Rew
            new remote_button(0.34f, 0.78f, 56),    // Play
            new remote_button(0.5f, 0.78f, 55),     // Pause
            new remote_button(0.67f, 0.78f, 60),    // Stop
            new remote_button(0.83f, 0.78f, 54),    // Ffwd
    };
    //endregion

    // PROCESS REPLYS FROM THE GATEWAY
    @Override
    public void FrameRx(String message, byte[] Data) {
        // Only status replies are handled; other frames are ignored.
        if (message.startsWith("TV_R_STATUS")) RxStatus(message);
    }

    // TV_R_STATUS reply: reads ONOFF{X} and VOL{X}.
    void RxStatus(String message) {

        // Replies are dropped while Timer_Changed is counting, so a reply that predates a local
        // key or volume change can't undo it. Volume arrives in tenths, like the stored value, and
        // the UI catches up in OnTick through needUpdate.
        if (Timer_Changed == 0) {
            OnOff = CommUtils.getParami(message, "ONOFF");

            Volumen = CommUtils.getParamf(message, "VOL") / 10;
            needUpdate = 1;
        }
    }
}
