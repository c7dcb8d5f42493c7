/*
 * Remote-controls an audio player identified by the "ID" argument and mirrors its state on screen.
 * Button and seek-bar handlers send AudioCap_set commands, change the local modes at once and set
 * TimerSkipUpdate, so status replies are ignored for a short while and a fresh status request
 * follows. The shared timer drives the polling. OnTick picks up a received status file and parses
 * it in UnMarshalStatus. OnTick_1s asks for status again. UI_100ms redraws the views when
 * needUpdate is set. The cover image is fetched over HTTP whenever the URL in the status changes.
 */
package com.sylavia.smarthome;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

public class Frag_Spotify extends Fragment implements Timer_delegate, HTTP_Req.HTTP_Req_Listener{
    Main _main;
    int ID;
    /**
     * Milliseconds left during which incoming status is ignored after a local command; OnTick
     * takes 100 off it on each tick.
     */
    int TimerSkipUpdate = 0;
    /**
     * Non-zero means the views must be redrawn on the next UI_100ms call.
     */
    int needUpdate =0;
    ProgressDialog _dialog= null;
    /**
     * Countdown in UI_100ms calls before the resync dialog closes; -1 means no resync has been
     * requested.
     */
    int resyncronize=-1;

    Button b_repeat;
    Button b_shuffle;
    Button b_play;

    ImageView iv_image;
    TextView song,artist;
    SeekBar s_progress;

    MenuItem Resincro;

    int RepeatMode=0;
    int ShuffleMode=0;
    int PlayPauseMode=0;
    /**
     * Progress is in the same unit as the status "TOTAL" value, and OnTick advances it by 100 per
     * tick while playing.
     */
    int ProgressTotal=0,Progress=0;
    String Song="N/A",Artist="N/A";
    byte[] Image=null;
    /**
     * URL of the last requested cover, compared in UnMarshalStatus to avoid fetching the same
     * image again.
     */
    String ImageURL="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _main = ((MainActivity)getActivity())._main;
        ID=getArguments().getInt("ID");
        // Asks for status right away so the first reply can arrive before the one-second poll.
        _main._comm.AudioCap_reqStatus(ID);

        return inflater.inflate(R.layout.frag_spotify,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        _main.setTitle(_main._db.getName(ID,DataBase.TYPE_SPOTIFY));

        ((ConstraintLayout)getView().findViewById(R.id.layout_spotify)).setBackground(_main._skin.Background(getActivity()));

        ((Button)getView().findViewById(R.id.spotify_b_prev)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Prev_Click();
            }
        });
        ((Button)getView().findViewById(R.id.spotify_b_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Next_Click();
            }
        });
        b_repeat =((Button)getView().findViewById(R.id.spotify_b_repeat));
        b_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Repeat_Click();
            }
        });
        b_shuffle =((Button)getView().findViewById(R.id.spotify_b_shuffle));
        b_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shuffle_Click();
            }
        });
        b_play=((Button)getView().findViewById(R.id.spotify_b_play));
        b_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Play_Click();
            }
        });

        iv_image=((ImageView)getView().findViewById(R.id.spotify_image));
        song=((TextView)getView().findViewById(R.id.spotify_song));
        artist=((TextView)getView().findViewById(R.id.spotify_artist));
        s_progress=((SeekBar)getView().findViewById(R.id.spotify_progress));

        s_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only changes made by the user send a seek; UpdateVisual's own setProgress passes
                // false and is not echoed back.
                if (b)
                    Progress_Changed();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Needs every view looked up above, because UpdateVisual dereferences them without null
        // checks.
        UpdateVisual();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_spotify, menu);
        super.onCreateOptionsMenu(menu, inflater);
        Resincro=menu.findItem(R.id.menuspot_res);
        Changebuttonvisibility();
    }

    /**
     * A CurrentStatusComm of 1 shows the resync item and 3 hides it; any other value leaves it
     * unchanged, and exceptions from the lookup chain are swallowed.
     */
    void Changebuttonvisibility(){
        if (Resincro==null) return;
        try {
            if (_main._mainact.CurrentStatusComm==1) {
                Resincro.setVisible(true);
            }else if (_main._mainact.CurrentStatusComm==3){
                Resincro.setVisible(false);
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        _main.Timer_Add(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuspot_res) {
            // Ten UI_100ms calls pass before the loading dialog closes by itself.
            resyncronize=10;
            Resynchronize();
            // Only one dialog is created; its callback clears the reference when it is closed.
            if (_dialog==null) {
                _dialog = DialogUtils.Dialog_Loading(getContext(), 0, new Dialog_Delegate() {
                    @Override
                    public void OptionSelected(int code, int selected) {
                        _dialog=null;
                    }
                }, getString(R.string.synchronizing));
            }
            return true;
        }
        return false;
    }

    @Override
    public void OnTick() {
        // For example, 500 drops to 0 after five ticks, and at that point fresh status is
        // requested to replace the optimistic local state.
        if (TimerSkipUpdate>0){
            TimerSkipUpdate-=100;
            if (TimerSkipUpdate<=0) _main._comm.AudioCap_reqStatus(ID);
        }
        if (_main._comm.StatusFile_received>0){
            // The flag is cleared before parsing, so each received file is handled once.
            _main._comm.StatusFile_received=0;
            UnMarshalStatus(CommClass.JoinBlks(_main._comm.buff_StatusFile));
        }
        // Moves the position forward locally between status replies so the bar keeps moving.
        if (PlayPauseMode>0){
            Progress+=100;
        }
    }

    @Override
    public void OnTick_1s() {
        _main._comm.AudioCap_reqStatus(ID);
    }
    public void UI_100ms(){
        Changebuttonvisibility();
        if (needUpdate>0){
            needUpdate=0;
            UpdateVisual();
        }
        if (resyncronize>0){
            resyncronize--;
        }
        // Once the count reaches 0 it stays there, and the dialog is dismissed a single time
        // because the reference is then nulled.
        if (resyncronize==0){
            if (_dialog!=null) {
                _dialog.dismiss();
                _dialog = null;
            }
        }
    }
    void Shuffle_Click(){
        // The mode is toggled and drawn at once, then sent as the value of command 13.
        ShuffleMode=(ShuffleMode==0)?1:0;
        needUpdate=1;
        _main._comm.AudioCap_set(ID,13,ShuffleMode);
        TimerSkipUpdate=500;
    }
    void Prev_Click(){
        _main._comm.AudioCap_set(ID,11,0);
        TimerSkipUpdate=500;
    }
    void Play_Click(){
        PlayPauseMode=(PlayPauseMode==0)?1:0;
        needUpdate=1;
        // The command code equals the new mode: 1 while playing, 0 when paused.
        _main._comm.AudioCap_set(ID,PlayPauseMode,PlayPauseMode);
        TimerSkipUpdate=500;
    }
    void Next_Click(){
        _main._comm.AudioCap_set(ID,12,0);
        TimerSkipUpdate=500;
    }
    void Repeat_Click(){
        RepeatMode=(RepeatMode==0)?1:0;
        needUpdate=1;
        _main._comm.AudioCap_set(ID,14,RepeatMode);
        TimerSkipUpdate=500;
    }
    void Progress_Changed(){
        // The bar position is on the 0–100 scale that UpdateVisual writes, and it is sent as the
        // value of command 10.
        int progressoffset=s_progress.getProgress();
        _main._comm.AudioCap_set(ID,10,progressoffset);
        TimerSkipUpdate=500;
    }
    void Resynchronize(){
        // Command 32 takes no value; the dialog shown by onOptionsItemSelected covers the wait.
        _main._comm.AudioCap_set(ID,32,0);
    }
    void UpdateVisual(){
        int res;
        res=(RepeatMode>0)?R.drawable.sp_repeat_on:R.drawable.sp_repeat_off;
        b_repeat.setBackgroundResource(res);
        res=(ShuffleMode>0)?R.drawable.sp_shuffle_on:R.drawable.sp_shuffle_off;
        b_shuffle.setBackgroundResource(res);
        res=(PlayPauseMode==1)?R.drawable.sp_pause:R.drawable.sp_play;
        b_play.setBackgroundResource(res);


        song.setText(Song);
        artist.setText(Artist);

        int progress=0;
        // Example: a Progress of 30000 and a total of 120000 give 25. A zero total leaves the bar
        // at 0, and the result is clamped to 0–100.
        if (ProgressTotal!=0){
            progress=Progress*100/ProgressTotal;
            if (progress<0)progress=0;
            if (progress>100)progress=100;
        }
        s_progress.setProgress(progress);

        try {
            // A decode failure leaves the view as it was, because exceptions are ignored.
            if (Image == null) {
                iv_image.setBackgroundColor(0);
                iv_image.setImageDrawable(null);
            } else {
                BitmapDrawable bitmap = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(Image, 0, Image.length));
                iv_image.setImageDrawable(bitmap);
            }
        }catch (Exception ignored){}
    }
    void UnMarshalStatus(byte[]data){
        // Skipped while a local command is pending, so the reply cannot undo a toggle the user
        // just made.
        if (TimerSkipUpdate>0)return;
        // Blocks are, in order: key/value parameters, song title, artist and cover URL; any block
        // that is missing clears its value.
        List<byte[]> l = CommUtils.SplitFile(data);
        String s;
        String url;
        if (l.size()>0){
            s=CommUtils.data2String(l.get(0));
            RepeatMode=CommUtils.getParami(s,"REPEAT");
            ShuffleMode=CommUtils.getParami(s,"SHUFFLE");
            PlayPauseMode=CommUtils.getParami(s,"PLAYING");
            ProgressTotal=CommUtils.getParami(s,"TOTAL");
            Progress=CommUtils.getParami(s,"PROGRESS");

        }
        if (l.size()>1){
            s=CommUtils.data2String(l.get(1));
            Song=s;
        }else
            Song="";
        if (l.size()>2){
            s=CommUtils.data2String(l.get(2));
            Artist=s;
        }else
            Artist="";
        url="";
        if (l.size()>3){
            s=CommUtils.data2String(l.get(3));
            url=s;
        }

        // An empty URL drops the cached image; a changed URL starts a new fetch, and the old bytes
        // stay until the reply arrives.
        if (url.equals("")) {
            ImageURL=null;
            Image=null;
        }else{
            // Fetch the cover image only when the URL changes
            if (!url.equals(ImageURL)){
                HTTP_Req.MakeReq(this,"",url);
            }
        }
        // Stored before the fetch completes, so repeated status with the same URL does not start
        // another request.
        ImageURL=url;

        needUpdate=1;
    }

    @Override
    public void HTTP_Req_Rx(int result, String path, byte[] content) {
        if (result==0){
            // Clearing the URL makes the next status with that same URL retry the fetch.
            ImageURL="";
            return;
        }
        // The stored copy is shown at the next redraw, which the next parsed status triggers.
        Image=Arrays.copyOf(content,content.length);

    }
}
