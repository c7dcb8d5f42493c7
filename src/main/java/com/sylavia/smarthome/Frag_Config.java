/*
 * Builds the settings screen and keeps each control in step with fields on the shared Main object
 * (_main), with the "SMARTHOME" SharedPreferences file and with a per-server text file.
 * onCreateView fetches _main from MainActivity. onViewCreated then hides rows that the database
 * contents or user-control mode make irrelevant, fills in the current values and wires the
 * listeners. List choices open a DialogNumberPickerOne whose answer comes back through
 * ValuesSelectedOne, keyed by the id passed when it was opened, and image and zip picks come back
 * through onActivityResult. While resumed, the fragment is registered with _main's timer, and
 * UI_100ms drives the resend and timeout of a pending password change.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as delegate for the pickers and dialogs it opens, passing this, and as a timer listener, so
 * picker results and ticks come back to methods of this class.
 */
public class Frag_Config extends Fragment implements DialogIntPicker_Delegate, DialogNumbPickerOne_Delegate, Dialog_Delegate, Timer_delegate {

    /**
     * Position in _List of the current default room; 0 is the synthetic initial-screen entry and 1
     * the voice-communicator entry, both added by PopulateRoomList.
     */
    int DefaultRoomIndex = 0;
    /**
     * Request codes handed to startActivityForResult; onActivityResult compares against them to
     * tell an image pick from a skin zip pick, so the two must differ.
     */
    int PICK_PHOTO_FOR_BACKGOUND = 67;
    int PICK_ZIP_FOR_SKIN = 134;
    /**
     * Set to -1 by HideOptions2 when ReturnUsuario reports -1; the user-password click handlers
     * then show a not-possible message instead of starting the change.
     */
    int BlockChangePass = 0;
    /**
     * Labels for the room picker, rebuilt from _List on every DefaultRoomClick and also used by
     * SearchIndexRoom as its bound.
     */
    String[] v = new String[0];
    /**
     * Labels whose positions are the values kept in _main.VoiceLang: SetDefaultLenguaje maps
     * "English" to 1, "Italian" to 2 and any other name to 0.
     */
    String[] voice_languages = new String[3];
    /**
     * Picker from the most recent open; each click replaces it with a new instance.
     */
    DialogNumberPickerOne _NumPickerOne;
    /**
     * Decides in onViewCreated whether the activity is locked to portrait.
     */
    boolean isTablet;

    UAC_Profile uac_profile;

    /**
     * Caches that ReturnCamAud and ReturnAlarm refill from the database each time they run.
     */
    List<CameraClass> _ListCamera = new ArrayList<CameraClass>();
    List<ZoneAlarm> _ListAlarm = new ArrayList<ZoneAlarm>();
    List<SpkClass> _ListSpk = new ArrayList<SpkClass>();

    /**
     * Shared room list: ReturnAmbiente fills it with database rooms only, then PopulateRoomList
     * replaces it with two synthetic entries in front, so PopulateRoomList has to run after
     * HideOptions2.
     */
    List<RoomClass> _List = new ArrayList<RoomClass>();

    /**
     * Filled only by PopulateAspect; AspectSelected reads from it.
     */
    String[] aspect_options = new String [2];

    /**
     * Anchor view for the Snackbar shown after the token is copied.
     */
    ConstraintLayout const_inf;

    /**
     * Shared application state and services, taken from MainActivity in onCreateView; every other
     * method reads through it, so none of them may run before onCreateView.
     */
    Main _main;


    /**
     * Fetches _main before inflating, which is why all the view setup that follows can rely on it
     * being set.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        _main = ((MainActivity) getActivity())._main;
        return inflater.inflate(R.layout.layout_config, container,false);
    }

    /**
     * Runs the setup steps in order: title, orientation, background and fixed text, then row
     * hiding, then each setting row's listeners followed by its current value. The row-hiding
     * calls come before PopulateRoomList because they refill _List from the database.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        _main.setTitle(getString(R.string.config));

        // Phones are locked to portrait; on large and extra-large screens the requested
        // orientation is left untouched.
        isTablet = esTablet(_main._mainact);
        if (!isTablet)
            _main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((ConstraintLayout)getView().findViewById(R.id.config_layout)).setBackground(_main._skin.Background(_main._mainact));

        ((TextView)getView().findViewById(R.id.t_appversion)).setText("1.13n");
        ((TextView)getView().findViewById(R.id.t_server)).setText(String.valueOf(_main.ServerESN));

        // Both calls refill the cached lists from the database; HideOptions2 also sets
        // BlockChangePass, which the user-password clicks below check.
        HideOptions();
        HideOptions2();

        ((ImageView)getView().findViewById(R.id.t_img_codealarm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._uac_manager.ChangeAlarmCode();
            }
        });
        ((TextView)getView().findViewById(R.id.l_codealarm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._uac_manager.ChangeAlarmCode();
            }
        });

        ((ImageView)getView().findViewById(R.id.t_img_passamb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._uac_manager.ChangePassword();
            }
        });
        ((TextView)getView().findViewById(R.id.l_passamb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _main._uac_manager.ChangePassword();
            }
        });
        ((ImageView)getView().findViewById(R.id.t_img_passusua)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BlockChangePass is only 0 or -1 here; -1 comes from HideOptions2 when
                // ModeControlUser is 0 while User_PrgEnb is not.
                if (BlockChangePass < 0) {
                    _AlerProg = DialogUtils.Dialog_msg2(_main._mainact, 1, Frag_Config.this, "", getString(R.string.notpossible));
                }else
                    _main._uac_manager.ChangePasswordUAC();
            }
        });
        ((TextView)getView().findViewById(R.id.l_passusua)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BlockChangePass < 0) {
                    _AlerProg = DialogUtils.Dialog_msg2(_main._mainact, 1, Frag_Config.this, "", getString(R.string.notpossible));
                }else
                    _main._uac_manager.ChangePasswordUAC();
            }
        });

        const_inf = (ConstraintLayout)getView().findViewById(R.id.Const_information);

        ((TextView)getView().findViewById(R.id.t_fcmtoken)).setText(_main.FCMToken);
        ((ImageView)getView().findViewById(R.id.t_img_copytoken)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the token from the label rather than from _main.FCMToken, so what is
                // copied is exactly what the row shows.
                String txt;
                TextView tx = (TextView)getView().findViewById(R.id.t_fcmtoken);
                txt = tx.getText().toString();
                CopyToken(txt);
                Snackbar.make(const_inf, R.string.Copytoken, Snackbar.LENGTH_SHORT).show();
            }
        });
        ((TextView)getView().findViewById(R.id.l_fcmtoken)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt;
                TextView tx = (TextView)getView().findViewById(R.id.t_fcmtoken);
                txt = tx.getText().toString();
                CopyToken(txt);
                Snackbar.make(const_inf, R.string.Copytoken, Snackbar.LENGTH_SHORT).show();
            }
        });

        TextView tipeaspect = (TextView)getView().findViewById(R.id.t_tipeaspect);
        tipeaspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkinClick();
            }
        });
        PopulateSkinList(tipeaspect);

        ((TextView)getView().findViewById(R.id.l_aspect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkinClick();
            }
        });
        ((ImageView)getView().findViewById(R.id.t_img_selapparence)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SkinClick();
            }
        });
        PopulateSkinList(tipeaspect);

        ((TextView)getView().findViewById(R.id.t_room)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultRoomClick();
            }
        });
        ((TextView)getView().findViewById(R.id.l_room)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultRoomClick();
            }
        });
        ((ImageView)getView().findViewById(R.id.t_img_selhome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultRoomClick();
            }
        });
        // Builds _List with the synthetic entries that DefaultRoomClick and DefaultRoomSelected
        // index into.
        PopulateRoomList();

        ((TextView)getView().findViewById(R.id.t_voice_lang)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceLangClick();
            }
        });
        ((TextView)getView().findViewById(R.id.l_voice_lang)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceLangClick();
            }
        });
        ((ImageView)getView().findViewById(R.id.t_img_selectlenguage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceLangClick();
            }
        });
        PopulateVoiceLang();

        ((Switch)getView().findViewById(R.id.config_ch_voice_deactivate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeactivateReplyVoice();
            }
        });
        ((Switch)getView().findViewById(R.id.config_ch_voice_deactivate)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                DeactivateReplyVoice();
            }
        });
        ((Switch)getView().findViewById(R.id.config_ch_voice_deactivate)).setChecked((_main.DeactivateVoice == 0));

        ((Switch)getView().findViewById(R.id.config_ch_notfy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivateNotify();
            }
        });
        ((Switch)getView().findViewById(R.id.config_ch_notfy)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ActivateNotify();
            }
        });
        // Bounds-checks the house index before reading Notify, so with no valid current house the
        // switch starts off.
        boolean Activate = false;
        if(_main != null)
            if(_main._Houses != null)
                if(_main._indexHouse >= 0 && _main._indexHouse < _main._Houses.size()){
                    Activate = (_main._Houses.get(_main._indexHouse).Notify > 0);
                }
        ((Switch)getView().findViewById(R.id.config_ch_notfy)).setChecked(Activate);


        ((Switch)getView().findViewById(R.id.config_ch_pagercams)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivatePagerCams();
            }
        });
        ((Switch)getView().findViewById(R.id.config_ch_pagercams)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ActivatePagerCams();
            }
        });
        ((Switch)getView().findViewById(R.id.config_ch_pagercams)).setChecked((_main.ActivatePagerCams > 0));


        ((Switch)getView().findViewById(R.id.config_ch_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivateStateShouwHouse();
            }
        });
        ((Switch)getView().findViewById(R.id.config_ch_title)).setChecked((_main.state_sw_show > 0));
        ((Switch)getView().findViewById(R.id.config_ch_title)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener is attached after setChecked, so the initial state does not fire
                // it; each later toggle updates state_sw_show and asks the activity to refresh its
                // subtitles, while the click listener above saves the value.
                if(!isChecked){
                    _main.state_sw_show = 0;
                    _main._mainact.subtitles_settings();
                }else if(isChecked){
                    _main.state_sw_show = 1;
                    _main._mainact.subtitles_settings();
                }
            }
        });

    }

    /**
     * True for SCREENLAYOUT_SIZE_LARGE and XLARGE: the size bits are masked out of screenLayout
     * and compared, using the ordering of the size constants from small to xlarge.
     */
    public static boolean esTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Maps a language name to a VoiceLang index and shows its label: "Italian" gives 2, "English"
     * gives 1 and any other name gives 0. It fills voice_languages itself, so it works without
     * PopulateVoiceLang having run, and it updates only _main, not the VOICE_LANG preference.
     */
    void SetDefaultLenguaje(String idioma){

        voice_languages[0] = getString(R.string.voice_lang_sp);
        voice_languages[1] = getString(R.string.voice_lang_en);
        voice_languages[2] = getString(R.string.voice_lang_it);

        String txtidi = "";
        TextView txtLenguaje = (TextView)getView().findViewById(R.id.t_voice_lang);
        switch (idioma){
            case "Italian":
                _main.VoiceLang = 2;
                txtidi =  voice_languages[ _main.VoiceLang];
                txtLenguaje.setText(txtidi);break;
            case "English":
                _main.VoiceLang = 1;
                txtidi = voice_languages[_main.VoiceLang];
                txtLenguaje.setText(txtidi);break;
            default:
                _main.VoiceLang = 0;
                txtidi = voice_languages[_main.VoiceLang];
                txtLenguaje.setText(txtidi);
                break;
        }
    }

    /**
     * Hides the pager-cameras switch, its label and its separator unless the database has at least
     * one camera and at least one speaker.
     */
    void HideOptions(){

        int i = ReturnCamAud();

        TextView lpa = (TextView)getView().findViewById(R.id.config_l_pagercams);
        View v = (View)getView().findViewById(R.id.LinePrefSep4);
        Switch s2 = (Switch)getView().findViewById(R.id.config_ch_pagercams);

        if(i == 0) {
            lpa.setVisibility(View.GONE);
            s2.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Hides or greys each security row from the three Return checks, and hides the whole card when
     * all three give 0. Example: with ModeControlUser 0 and User_PrgEnb 1, ReturnUsuario is -1, so
     * the user-password row stays visible in the disabled colour and BlockChangePass becomes -1.
     */
    void HideOptions2(){

        TextView ca = (TextView)getView().findViewById(R.id.l_codealarm);
        TextView pa = (TextView)getView().findViewById(R.id.l_passamb);
        TextView pu = (TextView)getView().findViewById(R.id.l_passusua);
        View lps = (View)getView().findViewById(R.id.linePassSep);
        View lps2 = (View)getView().findViewById(R.id.LinePassSep2);

        ImageView img_ca = (ImageView)getView().findViewById(R.id.t_img_codealarm);
        ImageView img_pa = (ImageView)getView().findViewById(R.id.t_img_passamb);
        ImageView img_pu = (ImageView)getView().findViewById(R.id.t_img_passusua);

        if(ReturnAlarm() == 0)
            hidealarmcode(ca, lps, img_ca);

        // hidepassrooms removes the separator shared with the alarm row only when the user row is
        // hidden as well.
        if(ReturnAmbiente() == 0)
            hidepassrooms(pa, lps, lps2, img_pa);

        if(ReturnUsuario() == -1) {
            pu.setTextColor(_main._mainact.getColor(R.color.ColorTextSophiaDisable2));
            BlockChangePass = ReturnUsuario();
        }else if(ReturnUsuario() == 0)
            hidepassusua(pu, lps2, img_pu);

        // A -1 from ReturnUsuario keeps the card, because the greyed row is still shown in it.
        if (ReturnAlarm() == 0 && ReturnAmbiente() == 0 && ReturnUsuario() == 0)
            hideSegurity();

    }

    void hideSegurity(){
        CardView cardView = (CardView)getView().findViewById(R.id.Card_Pass);
        TextView secu = (TextView)getView().findViewById(R.id.Txt_contraseña);

        cardView.setVisibility(View.GONE);
        secu.setVisibility(View.GONE);
    }

    /**
     * Returns 1 when the alarm-code row should be shown, else 0. If both User_PrgEnb and
     * ModeControlUser are 0 the answer is 0 at once. Otherwise alarm zones must exist, and when a
     * UAC profile hash is set that profile must also have Change_Code above 0.
     */
    int ReturnAlarm(){

        if(_main._db.User_PrgEnb == 0 && _main.ModeControlUser == 0)
            return 0;
        _ListAlarm = _main._db.Alarm_getList(1);

        if(_main._uac_manager._mHashProfile.equals("")) {
            if (_ListAlarm.size() > 0) {
                return 1;
            } else
                return 0;
        }

        if(_ListAlarm.size() > 0 && _main._uac_manager.uac_profile.Change_Code > 0) {
            return 1;
        }else
            return 0;
    }

    /**
     * Three-way result: 0 hides the user-password row, -1 shows it disabled and 1 shows it active.
     * Once past the first check, ModeControlUser 0 gives -1; with user control on, the result is 1
     * only when the profile hash is empty.
     */
    int ReturnUsuario(){

        if(_main._db.User_PrgEnb == 0 && _main.ModeControlUser == 0)
            return 0;

        if(_main.ModeControlUser == 0)
            return -1;

        if(_main._uac_manager._mHashProfile.equals("")) {
            return 1;
        }else
            return 0;
    }

    /**
     * Gives 1 when any database room has Protected equal to 1, which keeps the room-password row;
     * it overwrites _List as a side effect.
     */
    int ReturnAmbiente(){

        if(_main._db.User_PrgEnb == 0 && _main.ModeControlUser == 0)
            return 0;

        _List = _main._db.Room_getList(1);
        for(int i = 0; i < _List.size(); i++){
            if(_List.get(i).Protected == 1){
                return 1;
            }
        }
        return 0;
    }

    void hidealarmcode(TextView ca, View lps, ImageView img_ca){
        ca.setVisibility(View.GONE);
        lps.setVisibility(View.GONE);
        img_ca.setVisibility(View.GONE);
    }

    /**
     * lps is also removed by hidealarmcode; here it goes only if the user row is hidden too, while
     * lps2 always goes.
     */
    void hidepassrooms(TextView pa, View lps, View lps2, ImageView img_pa){

        if(ReturnUsuario() == 0)
            lps.setVisibility(View.GONE);

        pa.setVisibility(View.GONE);
        lps2.setVisibility(View.GONE);
        img_pa.setVisibility(View.GONE);
    }

    void hidepassusua(TextView pu, View lps2, ImageView img_pu){
        pu.setVisibility(View.GONE);
        lps2.setVisibility(View.GONE);
        img_pu.setVisibility(View.GONE);
    }

    /**
     * Gives 1 only when both the camera list and the speaker list are non-empty, refreshing
     * _ListCamera and _ListSpk on the way.
     */
    int ReturnCamAud(){

        _ListCamera = _main._db.Cameras_getList();
        _ListSpk = _main._db.Speaker_getList(1);

        if(_ListCamera.size() > 0 && _ListSpk.size() > 0){
            return 1;
        }else
            return 0;

    }

    void SetBackground(){
        pickImage();
    }

    //Seleccionar Back
    public void pickImage() {
        // The chosen image returns to onActivityResult under PICK_PHOTO_FOR_BACKGOUND.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO_FOR_BACKGOUND);
    }

    /**
     * Routes results by request code and acts only when the picker returned RESULT_OK, so a
     * cancelled pick does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == PICK_PHOTO_FOR_BACKGOUND)
            if(resultCode == getActivity().RESULT_OK)
                BackGroundImageSelect(intent);

        if(requestCode == PICK_ZIP_FOR_SKIN)
            if(resultCode == getActivity().RESULT_OK)
                SkinFileSelect(intent);
    }

    /**
     * Paired with onResume: the fragment is added to _main's timer list on resume and removed on
     * stop, so registration follows its visible lifetime.
     */
    public void onStop()
    {
        super.onStop();
        _main.Timer_Remove(this);
    }

    public void onResume()
    {
        super.onResume();
        _main.Timer_Add(this);
    }

    //==============================================================================================
    // TICK
    //==============================================================================================
    @Override
    public void OnTick_1s() { }
    @Override
    public void OnTick() { }
    @Override
    public void IntSelected(int id, int num) { }

    /**
     * Dispatches a picker answer by the id it was opened with: 0 from DefaultRoomClick, 1 from
     * VoiceLangClick and 2 from SkinClick. For id 2 the index is stored as _main.Aspect and under
     * ASPECT_APP before the skin is applied.
     */
    @Override
    public void ValuesSelectedOne(int id, int desplegable)
    {
        if (id == 0) {
            DefaultRoomSelected(desplegable);
        }
        if (id == 1) {
            VoiceLangSelected(desplegable);
        }
        if (id == 2) {
            _main.Aspect = desplegable;
            SetAspect(_main.Aspect);
            SkinSelected(desplegable);
        }
    }

    @Override
    public void OptionSelected(int id, int option){ }

    @Override
    public void OnDialogCancel(int id)
    {
    }

    /**
     * Puts the token on the system clipboard as plain text labelled "FCM Token", replacing the
     * current primary clip.
     */
    void CopyToken(String toke){

        MainActivity a = _main._mainact;

        ClipboardManager clipboard = (ClipboardManager) _main._mainact.getSystemService(a.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("FCM Token", toke);
        clipboard.setPrimaryClip(clip);
    }

    //FUNCTIONS GLOBAL__________________________________________________________________________________________________


    public void DeactivateReplyVoice() {
        // Stores 1 when the switch is off, so DeactivateVoice is 1 exactly when voice replies are
        // off, matching setChecked(DeactivateVoice == 0) in onViewCreated.
        Switch ch = (Switch)getView().findViewById(R.id.config_ch_voice_deactivate);
        int den = (!ch.isChecked()? 1:0);

        _main.DeactivateVoice = den;
        _main.SaveConfigParam("DEACTIVATE_VOICE_REC", _main.DeactivateVoice);
    }

    /**
     * Saves 1 or 0 under ACTIVATE_PAGER_CAMS through _main.SaveConfigParam.
     */
    public void ActivatePagerCams() {
        Switch ch = (Switch)getView().findViewById(R.id.config_ch_pagercams);
        int den = (ch.isChecked()? 1:0);

        _main.ActivatePagerCams = den;
        _main.SaveConfigParam("ACTIVATE_PAGER_CAMS", _main.ActivatePagerCams);
    }

    /**
     * Save path for the title switch; its checked-change listener sets the same field and
     * refreshes the subtitles.
     */
    public void ActivateStateShouwHouse() {
        Switch ch = (Switch)getView().findViewById(R.id.config_ch_title);
        int den = (ch.isChecked()? 1:0);

        _main.state_sw_show = den;
        _main.SaveConfigParam("ACTIVATE_SHOW_HOUSE", _main.state_sw_show);
    }

    //Obtener imagen
    void BackGroundImageSelect(Intent intent)
    {
        // Decodes the whole image stream into a bitmap and hands it to AppConfig.SaveBackgound.
        // Any exception before that call means nothing is saved and no message is shown.
        if (intent == null) return;
        try {
            Uri uri = intent.getData();
            InputStream image_stream = getActivity().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(image_stream);
            image_stream.close();

            //ponerla en el background
            AppConfig.SaveBackgound(bitmap, _main._mainact);

        } catch (Exception e) {}
    }

    //Cargar Room
    void PopulateRoomList()
    {
        // Prepends two synthetic choices to the database rooms: roomID 0 at position 0 for the
        // initial screen and roomID -1 at position 1 for the voice communicator. The loop keeps
        // the last entry whose roomID equals _main.DefaultRoomID, and with no match the index
        // stays 0. Example: DefaultRoomID -1 gives index 1 and the voice-communicator label.
        _List = _main._db.Room_getList(1);

        RoomClass entra = new RoomClass();
        entra.roomID = 0;
        entra.Name = getString(R.string.pantallainitext);
        _List.add(0, entra);

        RoomClass pantalla = new RoomClass();
        pantalla.roomID = -1;
        pantalla.Name = getString(R.string.Voicecommunicator);
        _List.add(1, pantalla);

        String txt;
        DefaultRoomIndex = 0;

        for (int i = 0; i < _List.size(); i++)
        {
            if (_main.DefaultRoomID == _List.get(i).roomID) {
                DefaultRoomIndex = i;
            }
        }

        // Position 0 shows the fixed initial-screen text, the same string as that entry's Name.
        txt = getString(R.string.pantallainitext);
        if (DefaultRoomIndex != 0){
            txt = _List.get(DefaultRoomIndex).Name;
        }

        ((TextView)getView().findViewById(R.id.t_room)).setText(txt);
    }

    /**
     * Relies on _List already holding the two synthetic entries; the picker opens with id 0 at the
     * current default position.
     */
    void DefaultRoomClick()
    {
        //Alerta para colocar la habitación
        v = new String[_List.size()];
        for (int i = 0; i < _List.size(); i++)
            v[i] = _List.get(i).Name;

        _NumPickerOne = new DialogNumberPickerOne(this);
        _NumPickerOne.OpenNumberPickerOne(_main._mainact, _main, 0, SearchIndexRoom(DefaultRoomIndex), "vector", 0,0, v, "",0);
    }

    /**
     * apply() writes DEFAULT_ROOM in the background; the caller has already set
     * _main.DefaultRoomID in memory.
     */
    void SetDefaultRoom(int defaultRoom)
    {
        SharedPreferences pref = _main._mainact.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("DEFAULT_ROOM", defaultRoom);
        editor.apply();
    }

    /**
     * Returns dr when it is a valid position in v, otherwise 0; for example, dr 3 with five labels
     * gives 3 and dr 7 gives 0.
     */
    int SearchIndexRoom(int dr){

        for(int i = 0; i< v.length; i++){

            if(i == dr)
                return i;
        }

        return 0;
    }

    /**
     * Saves the chosen room in _main, under DEFAULT_ROOM and in the per-server file named from
     * ServerESN. Position 1, the voice communicator, ends with an empty file and sets
     * StartVoiceRec to 1. Any other position writes the room's ID, such as "0" for the initial
     * screen, and sets StartVoiceRec to 0.
     */
    void DefaultRoomSelected(int index)
    {
        DefaultRoomIndex = index;
        _main.DefaultRoomID = _List.get(index).roomID;
        SetDefaultRoom(_main.DefaultRoomID);

        if (index != 1)
            DocumentFile.SaveFile(_main._mainact, "fs_" + _main.ServerESN + ".txt", String.valueOf(_List.get(DefaultRoomIndex).roomID));

        if(index == 1)
            StartVoiceClickv2(1);
        else
            StartVoiceClickv2(0);

        if(index == 1) DocumentFile.SaveFile(_main._mainact, "fs_" + _main.ServerESN + ".txt", "");

        String txt = _List.get(DefaultRoomIndex).Name;

        ((TextView)getView().findViewById(R.id.t_room)).setText(txt);
    }

    //Idioma
    void PopulateVoiceLang()
    {
        // The label stays empty when VoiceLang falls outside the three entries.
        voice_languages[0] = getString(R.string.voice_lang_sp);
        voice_languages[1] = getString(R.string.voice_lang_en);
        voice_languages[2] = getString(R.string.voice_lang_it);

        String txt = "";
        if (_main.VoiceLang >= 0 &&  _main.VoiceLang < voice_languages.length){
            txt =  voice_languages[ _main.VoiceLang];
        }

        ((TextView)getView().findViewById(R.id.t_voice_lang)).setText(txt);
    }

    /**
     * Opens the picker with id 1, starting at the current VoiceLang.
     */
    void VoiceLangClick()
    {
        _NumPickerOne = new DialogNumberPickerOne(this);
        _NumPickerOne.OpenNumberPickerOne(_main._mainact, _main, 1, _main.VoiceLang, "vector", 0, 0, voice_languages, "", 0);
    }

    void SetVoiceLang(int index)
    {
        SharedPreferences pref = _main._mainact.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("VOICE_LANG",index);
        editor.apply();
    }

    /**
     * Updates _main and the VOICE_LANG preference, then the label; an index outside the array
     * leaves the label empty.
     */
    public void VoiceLangSelected(int index)
    {
        _main.VoiceLang = index;
        SetVoiceLang(index);

        String txt = "";
        if (_main.VoiceLang >= 0 &&  _main.VoiceLang < voice_languages.length)
            txt =  voice_languages[ _main.VoiceLang];

        ((TextView)getView().findViewById(R.id.t_voice_lang)).setText(txt);
    }

    //Apariencia
    void SetAspect(int aspect)
    {
        // Stored under ASPECT_APP; ValuesSelectedOne also writes it for skin picks.
        SharedPreferences pref = _main._mainact.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ASPECT_APP",aspect);
        editor.apply();
    }

    /**
     * Needs PopulateAspect to have filled aspect_options, since the index is not range-checked
     * here.
     */
    public void AspectSelected(int index)
    {
        _main.Aspect = index;
        SetAspect(index);

        ((TextView)getView().findViewById(R.id.t_tipeaspect)).setText(aspect_options[_main.Aspect]);
    }

    /**
     * Fills both aspect labels and shows the current one, or empty text when Aspect is out of
     * range.
     */
    void PopulateAspect()
    {
        aspect_options[0] = getString(R.string.aspectDark);
        aspect_options[1] = getString(R.string.aspectLigth);

        String txt = "";
        if (_main.Aspect >= 0 && _main.Aspect < aspect_options.length)
            txt = aspect_options[_main.Aspect];

        ((TextView)getView().findViewById(R.id.t_tipeaspect)).setText(txt);
    }

    /**
     * Writes the switch state into the current house's Notify and into _main.EnbNotify, sets
     * _main.timer_regWeb to 5, then saves all houses. Assumes _indexHouse is a valid index into
     * _Houses.
     */
    void ActivateNotify()
    {
        Switch chElement = (Switch)getView().findViewById(R.id.config_ch_notfy);
        int SendReg = (chElement.isChecked()? 1:0);

        _main._Houses.get(_main._indexHouse).Notify = SendReg;
        _main.EnbNotify = SendReg;
        _main.timer_regWeb = 5;

        _main.SaveHouses(_main._ctx);
    }

    /**
     * Reads the config_ch_voice switch and saves START_VOICE_REC; StartVoiceClickv2 saves a given
     * value instead, as DefaultRoomSelected uses it.
     */
    public void StartVoiceClick() {
        Switch ch = (Switch)getView().findViewById(R.id.config_ch_voice);
        int den = (ch.isChecked()? 1:0);

        _main.StartVoiceRec = den;
        _main.SaveConfigParam("START_VOICE_REC", _main.StartVoiceRec);
    }

    void StartVoiceClickv2(int den) {

        _main.StartVoiceRec = den;
        _main.SaveConfigParam("START_VOICE_REC", _main.StartVoiceRec);
    }

    //==============================================================================================
    // SKINS
    //==============================================================================================

    Dialog _AlerProg = null;

    /**
     * Two built-in choices: position 0 uses the initial-screen label and position 1 the classic
     * skin; SkinFileSelect numbers imported skins from 2.
     */
    String[] SkinList()
    {
        String[] ss_list = new String[2];
        ss_list[0] = getString(R.string.pantallainitext);
        ss_list[1] = getString(R.string.skin_classic);

        return ss_list;
    }

    /**
     * Shows the label for _skin.SkinSel, or empty text when it is negative or beyond the two
     * entries.
     */
    void PopulateSkinList(TextView textView)
    {
        String[] ss_list = SkinList();

        String txt = "";

        int skin = _main._skin.SkinSel;

        if (skin >= 0 )
            if(skin == 0)
                txt = ss_list[skin];
            else if (skin < ss_list.length)
                txt = ss_list[skin];

        textView.setText(txt);
    }

    /**
     * Opens the picker with id 2, starting at _main.Aspect, which ValuesSelectedOne sets to the
     * chosen skin index.
     */
    void SkinClick()
    {
        String[] ss_list = SkinList();

        _NumPickerOne = new DialogNumberPickerOne(this);
        _NumPickerOne.OpenNumberPickerOne(_main._mainact, _main, 2, _main.Aspect, "vector", 0, 0, ss_list, "", 0);
    }

    /**
     * Persists SKIN_SEL and SKIN_NAME together in one apply.
     */
    void SaveSkin(int skin_sel, String skin_name)
    {
        SharedPreferences pref = _main._mainact.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("SKIN_SEL", skin_sel);
        editor.putString("SKIN_NAME", skin_name);
        editor.apply();
    }

    /**
     * Position 0 clears the skin name, position 1 installs the bundled classic skin, and any other
     * position uses its list label as the name. The 0 path and the other-position path call
     * recreate so the activity rebuilds with the new skin.
     */
    public void SkinSelected(int index)
    {
        String[] ss_list = SkinList();

        if (index == 0) {

            SaveSkin(index, "");
            _main._skin.SetSkin(index, "");
            _main._mainact.recreate(); //recircular la app
        }
        else
            if(index == 1)
                SkinClassicSelect(); //Classic
            else {

                SaveSkin(index, ss_list[index]);
                _main._skin.SetSkin(index, ss_list[index]);
                _main._mainact.recreate(); //recircular la app
            }
    }

    /**
     * CATEGORY_OPENABLE limits results to URIs that openInputStream can read; the result returns
     * under PICK_ZIP_FOR_SKIN.
     */
    public void ShowFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/zip");
        startActivityForResult(intent, PICK_ZIP_FOR_SKIN);
    }

    /**
     * Derives the skin name from the URI: encoded slashes become '/', the last segment is kept and
     * its extension dropped, so "...%2FGarden.zip" gives "Garden". NewSkinFile returns above 0 on
     * success, -2 for an invalid zip, and another value when the directory cannot be created.
     * Exceptions end the method without a message.
     */
    void SkinFileSelect(Intent intent)
    {
        if (intent == null) return;
        try {
            String path = intent.getDataString().replace("%2F", "/");
            String skin_name = "";
            int z = path.lastIndexOf("/");
            if (z > 0){
                skin_name = path.substring(z+1);
                z = skin_name.lastIndexOf(".");
                if (z > 0)
                    skin_name = skin_name.substring(0,z);
            }

            InputStream image_stream = getActivity().getContentResolver().openInputStream(intent.getData());
            int ret = _main._skin.NewSkinFile(skin_name, image_stream);
            if (ret > 0) {
                SaveSkin(1, skin_name);
                // Finds the new skin in the sorted list and offsets it past the two built-ins:
                // with sorted names ["Alpha", "Garden"], "Garden" at 1 becomes index 3, and if the
                // name is absent the index stays 1.
                String ss[] = _main._skin.getList();
                List<String> list = new ArrayList<>(Arrays.asList(ss));
                Collections.sort(list);

                // Skin list positions start after the two built-in entries
                int skin_index = 1;
                int i = 0;
                for (i = 0; i < list.size(); i++){
                    if(list.get(i).equals(skin_name))
                        skin_index = i + 2;
                }

                _main._skin.SetSkin(skin_index, skin_name);
                _main._mainact.recreate();
            }
            else
            {
                String txt;
                if (ret == -2) txt = "Invalid zip file";
                else txt = "Unable to create Directory";

                DialogUtils.Dialog_msg(_main._mainact, 0, null, "Error", txt);
            }

        } catch (Exception e) {}
    }

    /**
     * Installs Classic.zip from the app assets through the same NewSkinFile path and error
     * messages as an imported zip, saving selection 1 with the name "Classic".
     */
    void SkinClassicSelect()
    {
        try {
            InputStream image_stream = _main._skin._ctx.getAssets().open("Classic.zip");
            int ret = _main._skin.NewSkinFile("Classic", image_stream);

            if (ret > 0) {
                SaveSkin(1, "Classic");
                _main._mainact.recreate();
            }
            else
            {
                String txt;
                if (ret == -2) txt = "Invalid " + getString(R.string.skin_classic) + " file";
                else txt = "Unable to create Directory";

                DialogUtils.Dialog_msg(_main._mainact, 0, null, "Error", txt);
            }

        } catch (Exception e) {}
    }

    /**
     * Drives the resend and timeout of a pending password change held in _main._userpass. A
     * positive TimeOutSend counts up by one on each call. At 20 and at 40 the request is resent:
     * index 0 or 1 goes through Send_PasswordSet, other indexes through Send_PasschangeUACSet.
     * Example: starting at 1, the sends happen on calls 20 and 40.
     */
    @Override
    public void UI_100ms() {

        if (_main._userpass.TimeOutSend > 0) {
            if(_main._userpass.TimeOutSend == 20 | _main._userpass.TimeOutSend == 40){
                if(_main._userpass.IndexPass == 0 || _main._userpass.IndexPass == 1)
                    _main._comm.Send_PasswordSet(_main._userpass.IndexPass, _main._userpass.OldPass, _main._userpass.NewPass);
                else
                    _main._comm.Send_PasschangeUACSet(_main._userpass.OldPass, _main._userpass.NewPass);
            }

            _main._userpass.TimeOutSend++;
        }

        // Checked after the increment, so a value of 59 on entry brings up the dialog in the same
        // call and resets the counter to 0.
        if (_main._userpass.TimeOutSend == 60) {
            DialogUtils.Dialog_msg2(_main._mainact, 0, null,  _main._mainact.getString(R.string.Titnotoperation), getString(R.string.notoperation));
            _main._userpass.TimeOutSend = 0;
        }
    }

}
