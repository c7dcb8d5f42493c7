/*
 * Shows the radio screen: tabbed station lists in a ViewPager, a bottom bar with the current
 * station, a play/stop button and a sleep-timer label, and sends play, stop and sleep commands
 * through _main._comm. Incoming data and the screen are kept apart. FrameRx and HTTP_Req_Rx only
 * write fields such as RIDG, NaRadio, playStop, Audioinprogress and BitmaP, and UI_100ms later
 * copies those fields onto the views. OnTick counts down the guard counters and asks for the
 * now-playing status on every third tick. onResume registers the fragment with the timer and comm
 * and onStop removes it, so every callback runs only between those two calls. A favourites list is
 * kept in memory and saved as a text file, and the playback fields go through the instance-state
 * Bundle.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as timer, comm, HTTP and picker delegate, so all of those callbacks below
 * read and write the same fields.
 */
public class Frag_radio extends Fragment implements Timer_delegate, Comm_delegate, HTTP_Req.HTTP_Req_Listener, DialogIntPicker_Delegate  {

    /**
     * Base URL for station icons; the station id is appended as the ID query parameter of
     * icon.php.
     */
    static String LINK_RADIOS_SERVER = "http://203.0.113.1/radio/";

    ViewRadioAdapter ViewRadioAdp;
    TabLayout tabLayout;
    Main _main;
    int ID;
    /**
     * Id of the station shown in the bar; the empty string means none, and onViewCreated and
     * onResume check for it before filling the name and button.
     */
    String RIDG ="";
    SearchView Item_Search;
    MenuItem ItemAdd_Radio;
    ViewPager viewPagers;
    /**
     * SetAdapter = 1 makes the next UI_100ms rebuild the pager adapter; posicionar = 1 makes it
     * select the first tab once; PlayImag mirrors playStop.
     */
    int SetAdapter,posicionar,PlayImag;
    String NaRadio;
    TextView Txt_RadioName,Txt_Sleep;
    Button Bt_play;
    Bitmap BitmaP;
    /**
     * 1 while playing and 0 when stopped; play_stop flips it, and Loadradio_in_progress overwrites
     * it from the PLAY_STOP value that arrives.
     */
    int playStop;
    /**
     * In-memory favourites, matched by IdRadioS; convert_list_str turns this list into the saved
     * file text.
     */
    List<RadioClass> _ListFavorite=new ArrayList<RadioClass>(); 
    int FoundFav1,Fragment;
    /**
     * HideBar, TimeOutVisual and OpenSheetVisual count down by one per OnTick; TimeOut cycles from
     * 1 to 4 for polling; min is the sleep time in minutes; RecivedNameOK = 1 tells UI_100ms to
     * show a newly received name.
     */
    int found,enable,fav,Audioinprogress,HideBar,TimeOutVisual,OpenSheetVisual,TimeOut,min,RadioNameFin,RecivedNameOK;
    String[] options;
    ConstraintLayout RelativeRadio,idBarPlay;
    List<SpkClass> _ListSpk = new ArrayList<SpkClass>();
    String Text_ListSpk;
    Drawable ima=null;
    /**
     * Bottom sheet opened from the play bar; it is kept so UI_100ms can drive its timer and so it
     * can be saved and restored across recreation.
     */
    BottomSheetDialog SheetDialog = null;
    
    Guideline Guide,Guiderecylizq,Guiderecyldere,Guiderecysup,Guidebotonlizq,Guidesleepldere,Guideiniraname,Guidefinraname;
    boolean isTablet;

    int Intent_SelectR = 0;

    int MODEFIXED = 1;
    int GRAVITYFILL = 0;

    Boolean Activo = true;

    String StateSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
        public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_radio, menu);
        super.onCreateOptionsMenu(menu, inflater);
        ItemAdd_Radio = menu.findItem(R.id.item_addRadio);

        Item_Search = (SearchView) menu.findItem(R.id.action_search).getActionView();

        Item_Search.setQueryHint(getString(R.string.search));

        // Search is done on a separate screen, so expanding the action view navigates away instead
        // of taking typed input here.
        MenuItem.OnActionExpandListener searchMenuItemExpandListener = new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding the search item opens the radio search screen
                hidekeyboard();
                _main.PushMainFragment(new Frag_search_radio(4,"",1,1),"RADIO",0);
                    return true;
                }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Returning true lets the action view collapse normally.
                return true;
            }
        };
        menu.findItem(R.id.action_search)
                .setOnActionExpandListener(searchMenuItemExpandListener);
        Item_Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String requestSearch) {
                    // Both handlers return false, so the SearchView keeps its default behaviour;
                    // queries are handled on the pushed search screen.
                    return false;
                }
                
                @Override
                public boolean onQueryTextSubmit(String searchQuery) {
                return false;
                }
            });

    }
    
    void hidekeyboard()
    {
        // getCurrentFocus returns null when no view has focus, and then there is no keyboard
        // window to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) 
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    
    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
     
        if (item.getItemId() == R.id.item_addRadio) 
        {
            // The adapter is rebuilt on the first UI_100ms after returning, so a newly added
            // station shows up in the tabs.
            SetAdapter = 1;
            _main.PushMainFragment(new Frag_addradio("","",""),"RADIO",0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
        public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle av) 
    {
        // Registering as _MainFrag_Radio lets add_fav_list and other screens reach this instance;
        // the fragment must be created with arguments holding "ID", which is sent with every radio
        // command.
        _main = ((MainActivity) getActivity())._main;
        _main._MainFrag_Radio = this;
        ID = getArguments().getInt("ID");
        View v = inf.inflate(R.layout.frag_radio, vg, false);

        return v;
    }

    public static boolean esTablet(Context context) {
        // Masks out the size bits of screenLayout; LARGE and XLARGE both pass the >= test, so both
        // count as tablet.
        return (context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    @Override
        public void onViewCreated(View v, Bundle av) {
        _main.setTitle(getString(R.string.radio));

        // Loaded once here; request_radio_inprogress writes this list back to the database on each
        // poll.
        _ListSpk =  _main._db.Speaker_getList(0);

        // Starts the poll cycle in request_radio_inprogress; while TimeOut stays 0, no polling
        // happens.
        TimeOut =1;
        
        tabLayout = (TabLayout) getView().findViewById(R.id.table_layout);
        posicionar =1;
        viewPagers = (ViewPager) getView().findViewById(R.id.view_pager);
        Txt_RadioName = (TextView) getView().findViewById(R.id.Txt_RadioName2);
        Txt_Sleep = (TextView) getView().findViewById(R.id.txt_sleep);
        Bt_play = (Button) getView().findViewById(R.id.button2);
        idBarPlay = (ConstraintLayout) getView().findViewById(R.id.IdSubConstrainBar);
        RelativeRadio = (ConstraintLayout) getView().findViewById(R.id.IdRelative);

        Guiderecylizq = (Guideline) getView().findViewById(R.id.GuideRecyLIzq);
        Guiderecyldere = (Guideline) getView().findViewById(R.id.GuideRecyLDere);
        Guiderecysup = (Guideline) getView().findViewById(R.id.GuideRecySup);
        Guidebotonlizq = (Guideline) getView().findViewById(R.id.GuideBotonLIzq);
        Guidesleepldere = (Guideline) getView().findViewById(R.id.GuideSleepLDere);
        Guideiniraname = (Guideline) getView().findViewById(R.id.GuideIniRaName);
        Guidefinraname = (Guideline) getView().findViewById(R.id.GuideFinRaName);

        // A TextView with marquee ellipsizing scrolls only while it is selected.
        Txt_RadioName.setSelected(true);

        isTablet = esTablet(_main._mainact);

        if (!isTablet)
        {
            poscontrolsverticalPhone();
        } else
        {
            poscontrolsverticalTablet();
        }
        // The adapter is sized from the tab count declared in the layout, so the tabs and the
        // pages stay one-to-one.
        ViewRadioAdp = new ViewRadioAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPagers.setAdapter(ViewRadioAdp);

        // Asks for the now-playing state at once, instead of waiting for the first poll on the
        // fourth tick.
        _main._comm.Send_Radio_NowPlay(ID);

        idBarPlay.setVisibility(View.INVISIBLE);

        // Height 1 together with INVISIBLE collapses the bar; Initialize_BarPlay uses the same
        // pair for the not-playing case.
        idBarPlay.getLayoutParams().height = 1;
        if (Audioinprogress ==1)
        {
            if (isTablet){
              idBarPlay.getLayoutParams().height = _main.dp2px(95);
            }else idBarPlay.getLayoutParams().height = _main.dp2px(65);
            idBarPlay.setVisibility(View.VISIBLE);

        }

        // A station remembered from before the view was recreated is put back on screen right
        // away.
        if (!RIDG.equals("")){

            Txt_RadioName.setText(NaRadio);
            Initialize_ButtonPlay(Bt_play,Txt_Sleep);
        }

        idBarPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    CallSheetDialog();
                }
            });

        Bt_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    play_stop(Bt_play);
                }
            });

        Txt_Sleep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Dialog_Minuts(0);
                }
            });

        // This listener and the page-change listener on the pager keep the selected tab and the
        // visible page in step in both directions.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPagers.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        viewPagers.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        }



        void poscontrolsverticalPhone() {
            // Phones are locked to portrait, so only this layout is needed; the tablet path leaves
            // the orientation alone.
            _main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Screen_Width is passed through dp2px, so it is taken as dp; for example 360 gives
            // 162 dp.
            if (Txt_RadioName != null) Txt_RadioName.getLayoutParams().width =  _main.dp2px(_main.Screen_Width*45/100);
            // For example, a Screen_Height of 800 gives 11.2, so the guideline begins at (int)
            // 68.2 = 68 dp.
            double i = _main.Screen_Height*1.4/100.0;

            Guiderecysup.setGuidelineBegin(_main.dp2px((int) (57.0 +i)));

        }






        /**
         * Tablet layout: wider margins by percentage, a larger bar, text and button; for example a
         * Screen_Height of 800 gives 16 + 57 = 73 dp for the list top.
         */
        void poscontrolsverticalTablet(){
            Guiderecylizq.setGuidelinePercent(0.03f);
            Guiderecyldere.setGuidelinePercent(0.97f);
            Guidebotonlizq.setGuidelinePercent(0.04f);
            Guidesleepldere.setGuidelinePercent(0.96f);
            Guideiniraname.setGuidelinePercent(0.16f);
            if (Txt_RadioName != null) Txt_RadioName.getLayoutParams().width =  _main.dp2px(_main.Screen_Width*56/100);
            int i = _main.Screen_Height*2/100;

            Guiderecysup.setGuidelineBegin(_main.dp2px(i + 57));

          // Matches the 95 dp that Initialize_BarPlay applies on tablets while playing.
          idBarPlay.getLayoutParams().height = _main.dp2px(95);
        Txt_RadioName.setTextSize(22);
        Txt_Sleep.setTextSize(20);
          
            Bt_play.getLayoutParams().height = _main.dp2px(64);  
            Bt_play.getLayoutParams().width = _main.dp2px(64);

        }

        /**
         * Builds the sleep choices, picks the one matching the current min, and opens the picker;
         * the choice returns in IntSelected with i as its id.
         */
        void Dialog_Minuts(int i)
        {
            int numero =10;
            int count =0;
            String sMinutos=_main._mainact.getString(R.string.ninguno);
            // The loop yields, in order: the "none" string, then 10, 15, 20, 30 and 40 followed by
            // the minutes string, then 1 followed by the hour string.
            options = new String[7];
            for (int a = 0; a < options.length; a++)
            {
                if (a==0)
                {
                    options[a] = sMinutos;
                    sMinutos = _main._mainact.getString(R.string.minutes);
                } else
                {
                    options[a] = String.valueOf(numero) + " " + sMinutos;
                }

                // Steps are +5 below 20 and +10 below 40; at 40 the unit becomes hours and numero
                // becomes 1, which stops further steps.
                if ((numero != 1) & (a != 0))
                {
                    if (numero < 20)
                    {
                        numero += 5;
                    }else if (numero < 40)
                    {
                        numero += 10;
                    }else
                    {
                        sMinutos = _main._mainact.getString(R.string.hora);
                        numero =1;
                    }
                }
            }

            // Chooses the first option whose value is at least min; for example min = 25 gives
            // index 4 (30 > 25 > 20), and min = 60 gives index 6.
            if (min >0)
            {
                for (int a = 0; a < options.length; a++)
                {
                    // At a = 0, the first test is false because min > 0 and the first option gives
                    // 0, so options[a-1] is never read.
                    if ((min <= GetMinuts(options[a])) && (min > GetMinuts(options[a-1])))
                    {
                        count = a;
                    }
                }
            } else count = 0;

            new DialogPicker().ShowRadio(_main._mainact,i, this, options, count);
        }

        /**
         * Stores the playback fields and the sheet dialog under fixed keys;
         * onViewRestoredFrag_radio reads the same keys back.
         */
        void onSaveFrag_Radio(Bundle _save) {

            _save.putString("Val1", NaRadio);
            _save.putParcelable("Val6",BitmaP);
            _save.putString("Val3", RIDG);
            _save.putInt("Val4", FoundFav1);
            _save.putInt("Val5", Audioinprogress);
            _save.putInt("Val7", playStop);
            _save.putInt("Val8", PlayImag);
            _save.putInt("Val10", min);

            _save.putBoolean("Val11", Activo);
            _save.putString("Text_zones", Text_ListSpk);
            // putFragment throws when the dialog is not currently added to the manager; the catch
            // keeps state saving going without it.
            try {
                    if (SheetDialog != null)
                        _main._mainact.getSupportFragmentManager()
                            .putFragment(_save, "Frag_BottomSheetDialog", SheetDialog);
                } catch (Exception e) {
                    e.getMessage();
                }
        }

        @Override
            public void onSaveInstanceState(Bundle _save) {
            super.onSaveInstanceState(_save);
            onSaveFrag_Radio(_save);
        }

        /**
         * Bundle getters return null or 0 for missing keys; Activo alone falls back to true.
         */
        void onViewRestoredFrag_radio(Bundle _view, TextView t) {


            BitmaP =(Bitmap)   _view.getParcelable("Val6");
            NaRadio =  _view.getString("Val1");
            RIDG =  _view.getString("Val3");
            FoundFav1 = _view.getInt("Val4");
            Audioinprogress = _view.getInt("Val5");
            playStop = _view.getInt("Val7");
            PlayImag = _view.getInt("Val8");
            min = _view.getInt("Val10");
            Activo = _view.getBoolean("Val11",true);
            Text_ListSpk = _view.getString("Text_zones");
            
            try {
                    SheetDialog =(BottomSheetDialog) 
                    _main._mainact.getSupportFragmentManager().getFragment(_view, "Frag_BottomSheetDialog");
                   
                } catch (Exception e) {
                    e.getMessage();
                }
            
            t.setText(NaRadio);

        }

        @Override
            public void onViewStateRestored(Bundle _view) {
            // The label is read before super, and the restored name is written into it at the end
            // of onViewRestoredFrag_radio.
            final TextView t =Txt_RadioName;
            super.onViewStateRestored(_view);

            // The Bundle is null on a first creation, so there is nothing to restore.
            if (_view == null)
            {
                return;

            }
            onViewRestoredFrag_radio(_view, t);
        }

        void CallSheetDialog()
        {
            // OpenSheetVisual = 5 blocks another open for five ticks, so repeated taps on the bar
            // do not stack sheets.
            if (OpenSheetVisual ==0)
            {
                FoundFav1 = SearchFav(RIDG);
                LoadDialog();
                OpenSheetVisual = 5;
            }
        }

        @Override
        public void onResume()
        {
            super.onResume();
            // Forces an adapter rebuild on the next UI_100ms whenever the screen comes back.
            SetAdapter =1;
            if (!RIDG.equals("")){
               Txt_RadioName.setText(NaRadio);
               Initialize_ButtonPlay(Bt_play,Txt_Sleep);
            }
            // Registration here is undone in onStop; callbacks therefore arrive only while the
            // fragment is started.
            _main.Timer_Add(this);
            _main._comm.Add_Delegate(this);
        }

        /**
         * Fills a picker with scene names in list order, so the index sent to del is a position in
         * _main._scenes._List.
         */
        public void Scenes_ListRadio(int a, DialogIntPicker_Delegate del) {
            List<SceneClass> l = _main._scenes._List;
            String[] str = new String[l.size()];
            for (int i = 0; i < l.size(); i++) {
                str[i] = l.get(i).Name;
            }

            DialogPicker.ShowItems(_main._mainact, a, del, str);
        }

        @Override
            public void onStop() {
            super.onStop();
            // Clearing the flag stops a pending adapter rebuild while stopped; onResume sets it
            // again.
            SetAdapter =0;
            _main.Timer_Remove(this);
            _main._comm.Rem_Delegate(this);
        }

        @Override
        public void OnTick() {
            // Each counter stops at 0, and 0 means the block it guards is released.
            if (HideBar > 0) HideBar--;
            if (TimeOutVisual > 0) TimeOutVisual--;
            if (OpenSheetVisual > 0) OpenSheetVisual--;
            request_radio_inprogress();
        }

        void request_radio_inprogress()
        {
            // From TimeOut = 1: ticks 1 to 3 count it to 4, tick 4 sends and resets it to 1 and
            // then 2, so sends fall on ticks 4, 7, 10 and so on.
            if (TimeOut > 0)
            {
                if (TimeOut == 4)
                {
                    _main._comm.Send_Radio_NowPlay(ID);
                    _main._db.SpeakerList_Update(_ListSpk);
                    _main._comm.Audio_Status();
                    // Cached so onSaveFrag_Radio can store it under "Text_zones".
                    Text_ListSpk = ConvertString_ListSpk(_ListSpk);
                    TimeOut = 1;
                }
                TimeOut++;
            }
        }

        public void setSleep(TextView t)
        {
            // Phones break the label onto two lines; tablets keep one line with a dash.
            if (min !=0)
            {
                
                if (!isTablet){
                  t.setText("Sleep" + " \n " + String.valueOf(min) + " min.");
                } else t.setText("Sleep" + " - " + String.valueOf(min) + " " + "minutos");


            }else t.setText("Sleep");
            }

        /**
         * Copies the fields written by the comm and HTTP callbacks onto the views, and applies the
         * one-shot flags posicionar and SetAdapter.
         */
        @Override
            public void UI_100ms() {
            setSleep(Txt_Sleep);

            if (SheetDialog != null)SheetDialog.Timer_SheetDialog();

            Initialize_BarPlay(Audioinprogress,idBarPlay,isTablet);
            Initialize_ButtonPlay(Bt_play,Txt_Sleep);
            GiveName_ForConsult(Txt_RadioName);
            FoundFav1 = SearchFav(RIDG);
            // Done here rather than in onViewCreated, after the tabs are laid out; clearing
            // posicionar makes it happen once.
            if (posicionar ==1)
            {
                tabLayout.getTabAt(0).select(); 
                posicionar =0;
            }
            
            if (SetAdapter == 1){
                ViewRadioAdp = new ViewRadioAdapter(getChildFragmentManager(), tabLayout.getTabCount());
                viewPagers.setAdapter(ViewRadioAdp);
                SetAdapter =0;
            }
        }

        void GiveName_ForConsult(TextView T)
        {
            // The flag makes the name update once per received change instead of on every UI pass.
            if(RecivedNameOK ==1)
            {
                T.setText(NaRadio);
                RecivedNameOK =0;
            }
        }

        void Initialize_BarPlay(int State_Playing,ConstraintLayout Cedit,boolean isTablet)
        {
            // Only 1 shows the bar; 0 and the -1 set by Loadradio_in_progress both collapse it.
            if (State_Playing ==1)
            {
                if (isTablet){
                    Cedit.setVisibility(View.VISIBLE);    
                    Cedit.getLayoutParams().height = _main.dp2px(95);
                }
                else 
                {
                    Cedit.setVisibility(View.VISIBLE);
                    Cedit.getLayoutParams().height = _main.dp2px(65);
                }
                
            }else 
            {
              Cedit.getLayoutParams().height = 1; 
              Cedit.setVisibility(View.INVISIBLE);
            }
        }

        void play_stop(Button b1)
        {
            // The button stands for the opposite of the current state: while playing it stops, and
            // while stopped it plays.
            if (playStop == 1)
            {
                // The fourth argument is 1 to play and 0 to stop; the fifth is the sleep time in
                // seconds, 0 here.
                _main._comm.Send_RadioPlay(ID, "", "", 0, 0, NaRadio);
                b1.setBackgroundResource(R.drawable.playicon);
                // For three ticks, status that arrives is ignored, so a reply sent before the
                // device applies the command can't undo this change.
                TimeOutVisual = 3;
                playStop = 0;
                PlayImag =0;
            }
            else 
            {      
                _main._comm.Send_RadioPlay(ID, "", "", 1, 0, NaRadio);
                b1.setBackgroundResource(R.drawable.stopicon);
                TimeOutVisual = 3;
                playStop = 1;
                PlayImag =1;      
                Txt_Sleep.setVisibility(View.VISIBLE);
            }
        }

        void Initialize_ButtonPlay(Button b1,TextView var)
        {
            // The sleep label is shown only while playing; GONE also takes it out of the layout.
            if (playStop == 1)
            {
                b1.setBackgroundResource(R.drawable.stopicon);
                
                var.setVisibility(View.VISIBLE);
            }
                else 
            {
                    b1.setBackgroundResource(R.drawable.playicon);
                    var.setVisibility(View.GONE);
            }
            
        }
        
        @Override
        public void FrameRx(String Cmd, byte[] hd) {
            // Only the now-playing reply is handled; other frames are ignored here.
            if (Cmd.startsWith("RADIO_R_GET_PLAYING")) Loadradio_in_progress(Cmd);
        }

        void Loadradio_in_progress(String data)
        {
            String id = CommUtils.getParam(data, "R_ID");
            int test = CommUtils.getParami(data,"PLAY_STOP");
            // SLEEP arrives in seconds and integer division gives minutes; for example 1500 gives
            // 25 and 59 gives 0.
            min = CommUtils.getParami(data,"SLEEP")/60;
            // min is taken even while the guard is active, but station and play state are applied
            // only once TimeOutVisual has reached 0.
            if (TimeOutVisual == 0)
            {
                // Fields change only when the station or the play state differs, which avoids an
                // icon request on every poll.
                if (!id.equals(RIDG) || (test != playStop))
                {
                    RIDG = id;
                    HTTP_Req.MakeReq(this, "_icon_" + id, LINK_RADIOS_SERVER + "icon.php?ID=" + id);

                    playStop = CommUtils.getParami(data, "PLAY_STOP");
                    // The name arrives URI-encoded; setting RecivedNameOK lets the next UI_100ms
                    // show it.
                    NaRadio = Uri.decode(CommUtils.getParam(data, "NAME"));
                    RecivedNameOK = 1;
                    if (playStop == 1) PlayImag = 1;
                    else PlayImag = 0;
                    // While HideBar counts down after a play from the sheet, status that arrives
                    // cannot change the bar state.
                    if (HideBar == 0) Audioinprogress = 1;
                }
            }
            // An empty station id means nothing is playing, so the bar is collapsed once the
            // HideBar guard has expired.
            if (id.equals("") && (HideBar == 0)) {
                Audioinprogress = -1;
            }
            // Tells the comm layer that the status reply was handled.
            _main._comm.StatusFile_received =1;
        }

        /**
         * Linear search by id; it returns 1 or 0 and stores the same value in found.
         */
        int SearchFav(String RadioID)
        {
            int i;
            for (i = 0; i < _ListFavorite.size(); i++)
            {
                if (RadioID.equals(_ListFavorite.get(i).IdRadioS))
                {
                    found = 1; //Favorite
                    return 1;
                }
            }
            found = 0; //not Favorite
            return 0;
        }

        String ConvertString_ListSpk(List<SpkClass> PlayCode)
        {
            String all="";
            // Loops over _ListSpk but reads UID from PlayCode, so the argument must have at least
            // as many entries; the only call passes _ListSpk itself. Matching names are joined
            // with a trailing space.
            for (int i = 0; i < _ListSpk.size(); i++)
            {
                if (PlayCode.get(i).UID ==_main._db._UID)
                {
                    all = all +_ListSpk.get(i).Name + " ";
                }
            }
            return all;

        }

        String filenamefav = "app_list_fav.txt";

        /**
         * Writes one CRLF-ended line per favourite with space-separated fields; an empty list
         * gives the empty string.
         */
        String convert_list_str()
        {
            int i;
            String all="";
            for (i = 0; i < _ListFavorite.size(); i++)
            {
                all += "ID="+_ListFavorite.get(i).IdRadioS;
                // The name is encoded so spaces in it can't split the fields, while the link is
                // written decoded.
                all +=" NAME="+Uri.encode(_ListFavorite.get(i).NameRadio);
                all +=" LINK="+Uri.decode(_ListFavorite.get(i).link)+"\r\n";
            }
            return all;

        }

        void SaveRadioFav()
        {
            // Rewrites the whole file from the list, so the list must already hold the change
            // before this is called.
            DocumentFile.SaveFile(_main._mainact,filenamefav,convert_list_str());
        }

        void add_fav_list(String Id,String Name,Drawable d,String link)
        {
            // Searches and adds through the registered _MainFrag_Radio, while getRadio checks this
            // instance's list; both checks must find nothing before the station is added.
            FoundFav1 = _main._MainFrag_Radio.SearchFav(Id);
            // A duplicate id leaves the list unchanged. Nothing is written to disk here, so saving
            // still needs SaveRadioFav.
            if ((FoundFav1 == 0) && (getRadio(Id) == null)) {
                RadioClass rad = new RadioClass();
                rad.IdRadioS = Id;
                rad.NameRadio = Name;
                rad.image = d;
                rad.link = link;
                _main._MainFrag_Radio._ListFavorite.add(rad);
                _main._MainFrag_Radio.fav = 1;
            }

        }

        RadioClass getRadio(String Id)
        {

            for (int i = 0; i < _ListFavorite.size(); i++)
            {
                if (Id.equals(_ListFavorite.get(i).IdRadioS))
                {
                    return _ListFavorite.get(i);
                }
            }
            return null;
        }

        void RemoveRadioFav()
        {
            DocumentFile.SaveFile(_main._mainact,filenamefav,convert_list_str());
        }

        /**
         * Starts play of a station chosen in the sheet and sets the guards, so the poll's older
         * status cannot replace the choice: 29 ticks for state and 3 for the bar.
         */
        void GiveValues_SheetDialog(TextView a,ImageView im,String Radio_ID,String Zones_ID,TextView Btext)
        {
            TimeOutVisual =29;
            Audioinprogress =1;
            HideBar =3;
            NaRadio = String.valueOf(a.getText());
            ima = im.getDrawable();
            // The image drawable must be a BitmapDrawable, or this cast throws.
            BitmaP = ((BitmapDrawable) im.getDrawable()).getBitmap();
            Btext.setText(a.getText());
            RIDG = Radio_ID;
            HTTP_Req.MakeReq(this,"_icon_"+RIDG,LINK_RADIOS_SERVER + "icon.php?ID=" + RIDG);
            FoundFav1 = SearchFav(RIDG);
            // Unlike the play/stop button, this send carries the zone and station ids, play = 1
            // and no sleep time.
            _main._comm.Send_RadioPlay(ID, Zones_ID, Radio_ID, 1, 0,NaRadio);
            playStop = 1;
            PlayImag = 1;   
        }

        /**
         * A new sheet is created and shown on each open; CallSheetDialog's counter limits how
         * often this happens.
         */
        void LoadDialog()
        {
            SheetDialog =new BottomSheetDialog();
            SheetDialog.show(_main._mainact.getSupportFragmentManager(), SheetDialog.getTag());
        }

        void Load_icon(int status, byte[] data)
        {
            // Status 0 leaves the previous icon in place.
            if (status == 0) return;

            try 
            {
                // decodeByteArray returns null for bytes that are not an image, and that null
                // becomes the saved icon.
                BitmaP = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        /**
         * Decodes the bytes as UTF-8; if decoding throws, the empty string is returned.
         */
        String JoinString(byte[] data) {
            String str = "";
            try {
                str = new String(data, "UTF-8");
            } catch (Exception e) {
            }
            return str;
        }






        @Override
        public void HTTP_Req_Rx(int status, String path, byte[] data) {
            // The "_icon_" tag given to MakeReq comes back as path, which routes icon replies
            // here.
            if (path.startsWith("_icon")) {
                Load_icon(status, data);
            }
        }


        @Override
         public void OnTick_1s() { }

        @Override
        public void IntSelected(int id, int index) 
        {
            // A negative index sends nothing.
            if (index >=0)
            {
                // Despite the variable name, the value is in seconds, which matches the SLEEP
                // value that Loadradio_in_progress divides by 60.
                int Minuts = GetSeconds(index);
                _main._comm.Send_RadioPlay(ID, "", "",1, Minuts,NaRadio);
            }
        }
        
        int GetSeconds(int i)
        {
           // Reads the first two characters of the chosen text: "10" gives 600, "1 " gives 3600,
           // and "Ni" gives 0.
           String str= String.valueOf(options[i]); 
            // split("") gives one string per character, so the text needs at least two characters.
            String[] letters = str.split("");
            String texto =""+letters[0]+ letters[1];
            if ((texto.equals("Ni")) || (texto.equals("1 "))) 
            {
                if (texto.equals("1 "))
                {
                    return 1*60*60;
                }
                 return 0;
            }else
            {
                 // A text whose first two characters are neither digits nor one of the two handled
                 // prefixes makes parseInt throw NumberFormatException.
                 int i2 = Integer.parseInt(texto);
                 return i2*60;
            
            }
        }

        /**
         * Same parsing as GetSeconds, in minutes: "10" gives 10, "1 " gives 60 and "Ni" gives 0;
         * Dialog_Minuts uses it to match min against the options.
         */
        int GetMinuts(String str)
        {
            String[] letters = str.split("");
            String texto =""+letters[0]+ letters[1];
            if ((texto.equals("Ni")) || (texto.equals("1 ")))
            {
                if (texto.equals("1 "))
                {
                    return 1*60;
                }
                return 0;
            }else
            {
                 int i2 = Integer.parseInt(texto);
                 return i2;

            }
        }

   
   
}
