/*
 * Shows one device's favorite radio stations in a grid, plus a playback bar for the station the
 * device is playing. The device ID comes from the fragment arguments. On view creation it asks the
 * comm layer for the favorites list and the now-playing status. Replies arrive in FrameRx:
 * RADIO_R_GET_LIST goes to Load_Favorite and AUDIO_CAP_R goes to Loadradio_in_progress. Station
 * icons fetched over HTTP come back to HTTP_Req_Rx, tagged "icon_" for list cards or "_icon_" for
 * the bar. These handlers mostly set fields and flags, and the UI_100ms timer callback applies
 * them to the views; onResume registers the timer and comm callbacks and onStop removes them.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Frag_favorite2 extends Fragment implements RadioClickSearch_Delegate,HTTP_Req.HTTP_Req_Listener,Timer_delegate,Comm_delegate,Dialog_Delegate,OnCloseContextMenu_Delegate{

    static String LINK_RADIOS_SERVER = "http://radio.example/radio/";
    RecyclerView RadioRecyclerFav;
    private AdapterSearchRadio AdapterSeaRadio;
    /**
     * CounterImag is a refresh countdown that Load_icon arms at 10; UI_100ms refreshes the adapter
     * when it reaches 1. _ListRadioOkFavorite is a one-shot full-refresh flag, consumed by
     * UI_100ms.
     */
    int CounterImag,_ListRadioOkFavorite;
    Main _main;
    int _ListOk;
    /**
     * Sorted by name, with a trailing item whose IdRadioS is empty that serves as the "add radio"
     * card. The adapter receives this same list object, so every mutation needs a later notify to
     * show up.
     */
    List<RadioClass> _ListFavorite = new ArrayList<RadioClass>();
    List<SpkClass> _ListSpk = new ArrayList<SpkClass>();
    List<AudioInputClass> _ListInput = new ArrayList<AudioInputClass>();
    boolean isTablet;
    ConstraintLayout Constralayout,ReproductionBar;
    MenuItem ItemAdd_Radio;
    Guideline Guiderecylizqfav,Guiderecylderefav,Guiderecysupfav,GuideBarRepTab;
    TextView Txt_NameRadio,Txt_ZonasAudio;
    Button BT_Play;
    ImageView Imag_radio,Imag_bars;
    int ID;
    String Name_Radio,TakeString;
    Bitmap Imagen_radio;
    int Fragment;
    /**
     * 1 asks for the bar to be shown, -1 asks for it to be hidden, 0 means the last request has
     * already been applied; Initialize_BarPlay resets it to 0.
     */
    int Audioinprogress;
    SeekBar Sk_Vol;
    /**
     * Counts UI ticks during which the seek bar is not overwritten from the zone volumes; user
     * interaction sets it to 30.
     */
    int StopSeek=0;
    /**
     * PlayImag is the animation frame (1..10, 0 = no animation). PlayStop 1 means playing.
     * ShowProgress 1 shows the spinner. BreakImag 1 shows the static bars image and 0 hides it.
     * RecivedNameOK asks the next UI tick to redraw the name. Streaming is the last reported
     * streaming state.
     */
    int PlayImag,PlayStop,RecivedNameOK,ShowProgress,BreakImag,Streaming;
    /**
     * TimeOutVisual is set to 3 by play_stop and counted down in OnTick; while it is nonzero,
     * incoming status frames are ignored. TimeOut gates the per-second polling.
     */
    int TimeOutVisual,TimeOut;
    /**
     * RIDG holds the id of the station the device reports as playing; an empty string means
     * nothing is playing.
     */
    String Text_ListSpk="",RIDG="",Playingon="",NameDisp="";
    ProgressBar ProgresRadio;
    /**
     * HideBar counts down in OnTick, and while it is nonzero incoming status does not touch
     * Audioinprogress. transac_imag is the tick delay before the next animation frame.
     */
    int HideBar,transac_imag;
    Dialog _AlerProg=null;
    int Volsk;
    int FoundFav1,found;
    int foundUSERID,VolMaxset;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("radio_name",Name_Radio);
        outState.putString("onplaying",Playingon);
        outState.putParcelable("imagen_radio",Imagen_radio);
        outState.putInt("play_stop", PlayStop);
        outState.putInt("play_imag",PlayImag);
        outState.putString("Text_zones",Text_ListSpk);
        outState.putInt("audioinprogress",Audioinprogress);
        outState.putString("id_radio",RIDG);
        outState.putInt("progresbar",ShowProgress);
        outState.putInt("id_dispositivo",ID);
        outState.putInt("timeout",TimeOut);
        outState.putInt("breakimag",BreakImag);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onViewCreated, so the views looked up there already exist. The restored
        // values overwrite the defaults set in onViewCreated.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null)
            return;
        Name_Radio = savedInstanceState.getString("radio_name");
        Playingon = savedInstanceState.getString("onplaying");
        Imagen_radio = savedInstanceState.getParcelable("imagen_radio");
        PlayStop = savedInstanceState.getInt("play_stop");
        PlayImag = savedInstanceState.getInt("play_imag");
        Text_ListSpk = savedInstanceState.getString("Text_zones");
        Audioinprogress = savedInstanceState.getInt("audioinprogress");
        ShowProgress = savedInstanceState.getInt("progresbar");
        RIDG = savedInstanceState.getString("id_radio");
        ID = savedInstanceState.getInt("id_dispositivo");
        TimeOut = savedInstanceState.getInt("timeout");
        BreakImag = savedInstanceState.getInt("breakimag");
        // Asks the device again so its next AUDIO_CAP_R can correct any restored value that has
        // gone stale.
        _main._comm.Send_Radio_NowPlay(ID);
        // Reapplies the selection highlight to the playing station's card.
        mark_on_playback(RIDG);
        Txt_NameRadio.setText(Name_Radio);
        if (!Text_ListSpk.equals(""))
            Txt_ZonasAudio.setText(Text_ListSpk);
        else
            Txt_ZonasAudio.setText(R.string.SinZonasAudios);
        if(Imagen_radio!=null)
            Imag_radio.setImageBitmap(Imagen_radio);
        else
            Imag_radio.setImageResource(R.drawable.ic_radio);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's options menu callbacks are never invoked.
        setHasOptionsMenu(true);
        _main = ((MainActivity)getActivity())._main;
    }

    void Changebuttonvisibility()
    {
        // The menu may not be inflated yet when UI_100ms calls this.
        if(ItemAdd_Radio==null)
            return;
        try {
            // Only status values 1 and 3 change the item's visibility; any other value leaves it
            // as it was. Exceptions, for example before _mainact is set, are swallowed.
            if (_main._mainact.CurrentStatusComm == 1)
                ItemAdd_Radio.setVisible(true);
            else if (_main._mainact.CurrentStatusComm == 3)
                ItemAdd_Radio.setVisible(false);
        }catch (Exception e){e.getMessage();}
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_radioadd2,menu);
        super.onCreateOptionsMenu(menu,inflater);
        ItemAdd_Radio = menu.findItem(R.id.item_addRadio2);
        Changebuttonvisibility();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.item_addRadio2){
            // The add item opens the radio search fragment under the tag "RADIO".
            _main.PushMainFragment(new Frag_search_radio2(),"RADIO",0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        _main = ((MainActivity)getActivity())._main;
        // Publishes this instance through the shared _main object, so other code can reach it;
        // onViewCreated also writes through this reference.
        _main._MainFrag_Fav2 = this;
        // The device ID is a required argument; getArguments() must not be null here.
        ID = getArguments().getInt("ID");
        NameDisp = _main._db.getName(ID,DataBase.TYPE_RADIO);
        return inflater.inflate(R.layout.frag_favorite2,container,false);
    }

    void hidekeyboard()
    {
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        _main.setTitle(NameDisp);
        Playingon = getString(R.string.ReproducciendoEn)+" ";
        // The favorites and now-playing requests go out before the views are looked up; their
        // answers are handled asynchronously in FrameRx.
        _main._comm.Send_Req_RadioFav();
        // Only speakers of type 1 are loaded, which the trailing note marks as audio zones; both
        // lists are then refreshed through the database.
        _ListSpk = _main._db.Speaker_getList(1);//Solo zona audio
        _main._db.SpeakerList_Update(_ListSpk);//Update
        _ListInput = _main._db.AudioInput_getList();
        _main._db.AudioInputList_Update(_ListInput);
        // Builds the "playing on" zone text from the input's taken users, for example Playingon +
        // "Kitchen, Patio".
        Text_ListSpk = ConvertString_ListSpk(_ListSpk);
        _main._comm.Send_Radio_NowPlay(ID);
        TimeOut=1;
        RadioRecyclerFav = (RecyclerView) getView().findViewById(R.id.IdRecyclerFav2);
        Constralayout = (ConstraintLayout) getView().findViewById(R.id.ConstrainFav2);
        ReproductionBar = (ConstraintLayout) getView().findViewById(R.id.ConsBarReproductor);
        Guiderecylizqfav = (Guideline) getView().findViewById(R.id.GuideRecyLIzqFav);
        Guiderecylderefav = (Guideline) getView().findViewById(R.id.GuideRecyLDereFav);
        Guiderecysupfav = (Guideline) getView().findViewById(R.id.GuideRecySupFav);
        GuideBarRepTab = (Guideline) getView().findViewById(R.id.GuideBarRepLIzqFav);
        Txt_NameRadio = (TextView) getView().findViewById(R.id.Txt_RadioName3);
        Txt_ZonasAudio = (TextView) getView().findViewById(R.id.Txt_ZonasAudios);
        Imag_bars = (ImageView) getView().findViewById(R.id.Imag_bar);
        Imag_radio = (ImageView) getView().findViewById(R.id.Imag_Radio);
        Sk_Vol = getView().findViewById(R.id.SeekVol);
        BT_Play = (Button) getView().findViewById(R.id.button_play);
        ProgresRadio = getView().findViewById(R.id.ProgresCargaR);
        ProgresRadio.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The label and seek bar are touched only when the text actually differs. With no zones,
        // the seek bar is disabled and greyed.
        if(!Text_ListSpk.equals(Txt_ZonasAudio.getText().toString())) {
            if (!Text_ListSpk.equals("")) {
                Txt_ZonasAudio.setText(Text_ListSpk);
                Sk_Vol.setEnabled(true);
                Sk_Vol.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
            else {
                Txt_ZonasAudio.setText(R.string.SinZonasAudios);
                Sk_Vol.setEnabled(false);
                Sk_Vol.getProgressDrawable().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            }
        }
        // When the device is neither animating nor loading, the static bars image is shown.
        if(PlayImag ==0 &&ShowProgress==0)
        {
            PlayImag =0;
            BreakImag=1;
        }
        BT_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_stop(BT_Play,Imag_bars);
            }
        });
        isTablet = esTablet(_main._mainact);
        // Phones are locked to portrait; only tablets follow rotation.
        if(!isTablet)
            lock_rotation();
        _main._MainFrag_Fav2.Fragment=2;
        if(ProgresRadio!=null)
            ProgresRadio.setVisibility(View.GONE);
        // RIDG is non-empty here only when state was carried over, so a fresh view starts with the
        // bar hidden.
        if(RIDG.equals("")) {
            Audioinprogress = -1;
            ReproductionBar.setVisibility(View.INVISIBLE);
        }
        else {
            Audioinprogress = 1;
            ReproductionBar.setVisibility(View.VISIBLE);
            RecivedNameOK = 1;
            Imag_radio.setImageBitmap(Imagen_radio);
            Txt_NameRadio.setText(Name_Radio);
        }

        Sk_Vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean b) {
                // Every seek bar event pauses the automatic volume refresh for 30 UI ticks. A
                // progress of 0 is not stored, so dragging to 0 sends the last nonzero value.
                StopSeek=30;
                if(p>0)
                    Volsk = p;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                StopSeek=30;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StopSeek=30;
                // The volume is sent once, on release, rather than for each drag step.
                SetVolRadio(Volsk);
            }
        });
        if(Imagen_radio!=null) {
            Imag_radio.setImageBitmap(Imagen_radio);
        }
        else
            Imag_radio.setImageResource(R.drawable.ic_radio);

        // Starts at the loudest taken zone's volume; this is -1 when no zone is taken.
        VolMaxset = SearchMaxVol();
        Sk_Vol.setProgress(VolMaxset);
        Txt_ZonasAudio.setSelected(true);
        Txt_NameRadio.setSelected(true);
        AdapterSeaRadio = new  AdapterSearchRadio(_main,_ListFavorite,Frag_favorite2.this,_main._MainFrag_Fav2,1);
        // In landscape, the column count depends on whether the bar is shown. In portrait, it
        // depends only on phone versus tablet.
        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            setcolumnstablet();
        else
            setcolumnstabletcell();
        RadioRecyclerFav.setAdapter(AdapterSeaRadio);
    }

    void setcolumnstablet()
    {
        // With no playback there are 3 columns and the guideline sits at 0.99, pushing the bar off
        // screen. With playback there is 1 column and the guideline sits at 0.66, so the bar takes
        // the right third. An Audioinprogress of 0 changes nothing.
        if(Audioinprogress==-1) {
            GridAutofitLayoutManager itemDecoration = new GridAutofitLayoutManager(getActivity().getApplicationContext(), 3);//Clase personalizada
            RadioRecyclerFav.setLayoutManager(itemDecoration);
            GuideBarRepTab.setGuidelinePercent(0.99f);
        }
        else if(Audioinprogress==1) {
            GridAutofitLayoutManager itemDecoration = new GridAutofitLayoutManager(getActivity().getApplicationContext(), 1);//Clase personalizada
            RadioRecyclerFav.setLayoutManager(itemDecoration);
            GuideBarRepTab.setGuidelinePercent(0.66f);
        }
    }

    void setcolumnstabletcell()
    {
        // Portrait uses 4 columns on phones and 3 on tablets, with the bar guideline at 0.02.
        int NumbColumn=4;
        if(isTablet)
            NumbColumn=3;
        GridAutofitLayoutManager itemDecoration = new GridAutofitLayoutManager(getActivity().getApplicationContext(), NumbColumn);//Clase personalizada
        RadioRecyclerFav.setLayoutManager(itemDecoration);
        if(GuideBarRepTab!=null)
            GuideBarRepTab.setGuidelinePercent(0.02f);
    }

    void mark_on_playback(String ID_RADIO)
    {
        int Changes=0;
        for(int i=0;i<_ListFavorite.size();i++)
        {
            if(_ListFavorite.get(i).IdRadioS.equals(ID_RADIO)&&!_ListFavorite.get(i).IdRadioS.equals("")) {
                if(_ListFavorite.get(i).Selected != 1)
                    Changes=1;
                _ListFavorite.get(i).Selected = 1;
            }
            else if(!_ListFavorite.get(i).IdRadioS.equals(ID_RADIO)&&!_ListFavorite.get(i).IdRadioS.equals("")) {
                _ListFavorite.get(i).Selected = 0;
            }
        }
        if(Changes==1)
            _ListRadioOkFavorite = 1;
    }

    void lock_rotation()
    {
        _main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    int SearchFav(String ID)
    {
        for(int i=0;i<_ListFavorite.size();i++)
        {
            if(ID.equals(_ListFavorite.get(i).IdRadioS)) {
                found = 1;
                return 1;
            }
        }
        found = 0;
        return 0;
    }

    String SearchNameRadio(String ID)
    {
        for(int i=0;i<_ListFavorite.size();i++)
        {
            if(_ListFavorite.get(i).IdRadioS.equals(ID))
                return _ListFavorite.get(i).NameRadio;
        }
        return "";
    }

    void add_fav_list(String ID1,String radio_name,Drawable radio_icon,String Link)
    {
        FoundFav1 = SearchFav(ID1);
        if(FoundFav1==0&&getRadio(ID1)==null)//Si no esta en la lista
        {
            RadioClass r_c = new RadioClass();
            r_c.IdRadioS = ID1;
            r_c.NameRadio=radio_name;
            r_c.image = radio_icon;
            r_c.link = Link;
            _ListFavorite.add(r_c);

        }
    }

    public static boolean esTablet(Context context)
    {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    void Load_Favorite(String Fav)
    {
        String[] decode = Fav.split("\r\n");
        // While the activity's BlockMenu flag is 1, the whole reply is dropped;
        // onContextItemSelected clears the flag.
        if(_main._mainact.BlockMenu==1)
            return;
        SetValuone();
        RadioClass r_c;
        for(int i=0;i<decode.length;i++)
        {
            String ID = CommUtils.getParam(decode[i],"ID");
            RadioClass r_c1 = getRadio(ID);
            if(r_c1!=null)
                UpdateRadio(r_c1,decode,i);
            else {
                r_c = new RadioClass();
                r_c.IdRadioS = ID;
                r_c.NameRadio = Uri.decode(CommUtils.getParam(decode[i], "NAME"));
                r_c.link = CommUtils.getParam(decode[i], "LINK");
                // New items start unmarked so the sweep keeps them, and flagged as updated. Their
                // icon is requested under the tag "icon_<id>", which HTTP_Req_Rx routes to
                // Load_icon.
                r_c.RemoveItem = 0;
                r_c.Update = 1;
                HTTP_Req.MakeReq(Frag_favorite2.this, "icon_"+r_c.IdRadioS, Frag_radio.LINK_RADIOS_SERVER + "icon2.php?ID=" + r_c.IdRadioS);
                _ListFavorite.add(r_c);
            }
        }
        // Assumes at least one item is present. If the last item is a real station, a fresh add
        // card is appended; otherwise the existing add card is unmarked so the sweep keeps it.
        int size = _ListFavorite.size()-1;
        if(!_ListFavorite.get(size).IdRadioS.equals(""))
            addRadioButton();
        else
            _ListFavorite.get(size).RemoveItem = 0;
        // Empty-id items sort to the end; all others sort by name, ignoring case.
        Collections.sort(_ListFavorite, new Comparator<RadioClass>() {
            @Override
            public int compare(RadioClass s1, RadioClass s2) {
                if(s1.IdRadioS.equals(""))
                    return 1;
                else if(s2.IdRadioS.equals(""))
                    return -1;
                return s1.NameRadio.compareToIgnoreCase(s2.NameRadio);
            }
        });
        RemoveItemList();
        // Items may have been added, removed or reordered, so this requests a full refresh, and
        // the selection is reapplied to the resulting list.
        _ListRadioOkFavorite=1;
        mark_on_playback(RIDG);

    }

    void UpdateRadio(RadioClass r_c,String[] decode,int i)
    {
        String name = Uri.decode(CommUtils.getParam(decode[i], "NAME"));
        if(!r_c.NameRadio.equals(name))
        {
            r_c.NameRadio=name;
            r_c.Update = 1;//Para refrescar lista
        }
        String link = CommUtils.getParam(decode[i], "LINK");
        if(!r_c.link.equals(link))
        {
            r_c.link = link;
            r_c.Update = 1;//Para refrescar lista
        }
        r_c.RemoveItem = 0;
    }

    void RemoveButtonAddRadio()
    {
        // Drops the trailing add card only when the list holds at least two items.
        int size = _ListFavorite.size()-1;
        if(size>0)
        {
            if(_ListFavorite.get(size).IdRadioS.equals(""))
                _ListFavorite.remove(size);
        }
    }


    void addRadioButton()
    {
        RadioClass r_c = new RadioClass();
        TakeString = getString(R.string.add_radio);
        r_c.NameRadio = TakeString;
        r_c.image = _main._skin.getDrawable(R.drawable.atomo2);
        _ListFavorite.add(r_c);
    }

    void RemoveItemList()//eliminar items que no vienen en la respueta del server
    {
        // Decrementing i after a removal rechecks the element that shifted into index i; without
        // it that element would be skipped.
        for(int i=0;i<_ListFavorite.size();i++)
        {
            if(_ListFavorite.get(i).RemoveItem==1) {
                _ListFavorite.remove(i);
                i--;
            }
        }
    }

    void Load_icon(int RC,byte[] Data,String ID_R)
    {
        if(RC == 0)
            return;
        try {
            for (int i = 0; i < _ListFavorite.size(); i++) {
                RadioClass r_c = _ListFavorite.get(i);
                if (_ListFavorite.get(i).IdRadioS.equals(ID_R)) {
                    if (Data.length != 0) {
                        r_c.image = new BitmapDrawable(this.getResources(), BitmapFactory.decodeByteArray(Data, 0, Data.length));
                    } else
                        r_c.image = null;
                }
            }
            // Arms the countdown only if it is idle, so icons arriving while it runs share one
            // adapter refresh instead of each delaying it.
            if (CounterImag == 0)
                CounterImag = 10;
        }catch (Exception e) {
        }
    }

    RadioClass getRadio(String ID_Radio)
    {
        for(int i=0;i<_ListFavorite.size();i++)
        {
            if(ID_Radio.equals(_ListFavorite.get(i).IdRadioS))
                return _ListFavorite.get(i);
        }
        return null;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        // The context menu's group id carries the list position of the pressed card, and it is
        // later used as the index for RemoveFav.
        final int _groupID = item.getGroupId();
        switch (item.getItemId())
        {
            case 103://Eliminar favorito
                // Clears the flag that makes Load_Favorite and Loadradio_in_progress ignore
                // incoming data.
                _main._mainact.BlockMenu = 0;
                DialogUtils.Dialog_YesNo(_main._mainact, _groupID, new Dialog_Delegate() {
                    @Override
                    public void OptionSelected(int ID, int Button) {
                        // A positive Button value means the user confirmed the removal.
                        if (Button > 0) {
                            RemoveFav(_groupID);
                            Snackbar.make(Constralayout, R.string.RadioRemov, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }, _main._mainact.getString(R.string.confirm), _main._mainact.getString(R.string.RadiookRemove));
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void OnCloseContext_Click(){}

    void RemoveFav(int j)
    {
        String name = _ListFavorite.get(j).IdRadioS;
        _main._comm.Send_Remove_Radio(name);
        _ListFavorite.remove(j);
        AdapterSeaRadio.notifyDataSetChanged();
    }

    @Override
    public void OnRadioClick(int position,TextView title, ImageView imgPortada, String ID, String ID2) {//Click en la tarjeta
        String Check = String.valueOf(title.getText());
        for(int j=0;j<_ListFavorite.size();j++)//checker
        {
            if(j==position)
            {
                if(j<_ListFavorite.size()-1) {
                    _ListFavorite.get(j).Selected = 1;
                    GiveValuesBar(title,imgPortada,ID,ID2);//Refrescar datos en la barra
                }
                else
                    _main.PushMainFragment(new Frag_search_radio2(),"RADIO",0);
            }
            else
                _ListFavorite.get(j).Selected = 0;
        }
        AdapterSeaRadio.notifyDataSetChanged();
    }

    int SearchMaxVol()
    {
        int[] usersids = returns_userid2();
        int HiggerPosition = -1;
        for(int i=0;i<_ListSpk.size();i++) {
            if (SearchUSERID(_ListSpk.get(i).UID,usersids)>0)
            {
                if(_ListSpk.get(i).Volumen>HiggerPosition)
                    HiggerPosition = _ListSpk.get(i).Volumen;
            }
        }
        return HiggerPosition;
    }

    @Override
    public void OnRadioClickName(TextView title, ImageView imgPortada,String ID,String ID2){}//No se usa

    void NotifiItemChanged(){
        // Refreshes only the cards flagged by UpdateRadio and clears their flags.
        for(int i=0;i<_ListFavorite.size();i++)
        {
            if(_ListFavorite.get(i).Update==1)
            {
                AdapterSeaRadio.notifyItemChanged(i);
                _ListFavorite.get(i).Update=0;
            }
        }
    }
    /**
     * Expects the clicked card's icon to be a BitmapDrawable. The bitmap is kept in Imagen_radio
     * so it survives state saving. A "_icon_" request then replaces the bar image through
     * Load_icon2, and the play command carries the device ID along with both station ids.
     */
    void GiveValuesBar(TextView title,ImageView Icon,String ID,String ID2) {//Se conecta al item seleccionado
        Txt_NameRadio.setText(title.getText());
        Name_Radio = String.valueOf(title.getText());
        Imag_radio.setImageBitmap(((BitmapDrawable) Icon.getDrawable()).getBitmap());
        Imagen_radio = ((BitmapDrawable) Icon.getDrawable()).getBitmap();
        Audioinprogress = 1;
        Imag_bars.setVisibility(View.GONE);
        HTTP_Req.MakeReq(Frag_favorite2.this, "_icon_"+ID, Frag_radio.LINK_RADIOS_SERVER + "icon2.php?ID=" + ID);
        _main._comm.Send_RadioPlay(this.ID,ID2,ID,1,0,Name_Radio);
    }

    void SetValuone() {
        // Marks items only when the list has at least two entries, so a list holding one item is
        // never swept.
        int Size = _ListFavorite.size()-1;
        if (Size > 0) {
            for (int i=0;i<_ListFavorite.size();i++)
                _ListFavorite.get(i).RemoveItem = 1;
        }
    }

    void Initialize_BarPlay(int GuidelineBar,ConstraintLayout TabReproductor,boolean Tablet)
    {
        if(GuidelineBar==1)
        {
            TabReproductor.setVisibility(View.VISIBLE);
            TabletLand_Vertical(Tablet);
            Audioinprogress = 0;
        }
        else if(GuidelineBar==-1)
        {
            TabReproductor.setVisibility(View.GONE);
            TabletLand(Tablet);
            Audioinprogress = 0;
        }
    }

    void TabletLand_Vertical(boolean Tablet)
    {
        if(Tablet) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                GuideBarRepTab.setGuidelinePercent(0.02f);
            } else {
                GridAutofitLayoutManager layoutManager;
                layoutManager = (GridAutofitLayoutManager) RadioRecyclerFav.getLayoutManager();
                if (layoutManager != null)
                    if (layoutManager.StartColumns != 1) {
                        GridAutofitLayoutManager itemDecoration = new GridAutofitLayoutManager(getActivity().getApplicationContext(), 1);//Clase personalizada
                        RadioRecyclerFav.setLayoutManager(itemDecoration);
                        GuideBarRepTab.setGuidelinePercent(0.66f);
                    }
            }
        }
    }
    void TabletLand(boolean Tablet){
        // Only affects tablets in landscape, where it restores three columns and the 0.99
        // guideline unless the grid already has three columns. Portrait needs no change because
        // the bar is already gone.
        if(Tablet) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                GridAutofitLayoutManager layoutManager;
                layoutManager = (GridAutofitLayoutManager) RadioRecyclerFav.getLayoutManager();
                if (layoutManager != null)
                    if (layoutManager.StartColumns != 3) {
                        GridAutofitLayoutManager itemDecoration = new GridAutofitLayoutManager(getActivity().getApplicationContext(), 3);//Clase personalizada
                        RadioRecyclerFav.setLayoutManager(itemDecoration);
                        GuideBarRepTab.setGuidelinePercent(0.99f);
                    }
            }
        }
    }

    void Initialize_ButtonPlay(Button B,ImageView I){
        // Called every UI tick, so the button always follows PlayStop, including changes made by
        // status frames.
        if(PlayStop ==1) {
            B.setBackgroundResource(R.drawable.stop_12x);
        }else
            B.setBackgroundResource(R.drawable.playicon300);
    }
    void play_stop(Button B,ImageView I)
    {
        if(PlayStop ==1)
        {
            _main._comm.Send_RadioPlay(ID,"","",0,0,Name_Radio);//stop
            B.setBackgroundResource(R.drawable.playicon300);
            TimeOutVisual = 3;
            PlayStop =0;
            PlayImag =0;
            BreakImag=1;
            ShowProgress=0;
        }else
        {
            _main._comm.Send_RadioPlay(ID,"","",1,0,Name_Radio);
            B.setBackgroundResource(R.drawable.stop_12x);
            TimeOutVisual = 3;
            PlayStop =1;
            ShowProgress=1;
            BreakImag=0;
        }
    }

    void request_radio_zones_inprogress(){
            // TimeOut starts at 1 and is left at 2 after each call, so this test passes on every
            // call. Every OnTick_1s therefore polls now-playing, favorites and audio status, and
            // rebuilds the zone text.
            if (TimeOut >= 1) {
                _main._comm.Send_Radio_NowPlay(ID);
                _main._comm.Send_Req_RadioFav();
                _main._db.SpeakerList_Update(_ListSpk);
                _main._db.AudioInputList_Update(_ListInput);
                _main._comm.Audio_Status();
                Text_ListSpk =  ConvertString_ListSpk(_ListSpk);
                TimeOut=1;
            }
            int j=TimeOut+1;
            TimeOut=j;
    }

    void SetVolRadio(int Used)
    {
        int[] GetUserID = returns_userid2();
        for(int i=0;i<_ListSpk.size();i++) {
            if (SearchUSERID(_ListSpk.get(i).UID,GetUserID)>0)
            {
                _main._db.Audio_SetZone(_ListSpk.get(i).ID,-1,Used);
                _main._comm.Audio_SetZone(_ListSpk.get(i).ID, -1, Used);
            }
        }
    }

    int returns_userid(List<AudioInputClass> _List_Input) {
        // Returns the UID of the input whose ID equals the device ID, or 0.
        for(int j=0;j<_ListInput.size();j++){
            if(_List_Input.get(j).ID==ID)
                return _List_Input.get(j).UID;
        }
        return 0;
    }
    int[] returns_userid2() {
        // Returns the user ids taken by this device's input, or an empty array, in which case
        // callers match no speaker.
        for(int j=0;j<_ListInput.size();j++){
            if(_ListInput.get(j).ID==ID)
                return _ListInput.get(j).UsersTaken;
        }
        return new int[]{};
    }
    String ConvertString_ListSpk(List<SpkClass> _ListSpk0)
    {
        int [] taken = returns_userid2();
        String ListName="";
        for(int j=0;j<_ListSpk.size();j++){
            if(SearchUSERID(_ListSpk0.get(j).UID,taken)>0){
                if(!ListName.equals(""))
                    ListName = ListName+", ";
                ListName = ListName+ _ListSpk.get(j).Name;
            }
        }
        if(ListName.length()>0)
            return Playingon+ListName;
        return "";
    }
    int SearchUSERID(int UID,int[] taken){
        // A UID of 0 never matches, even if 0 appears in the taken array.
        if(UID==0)
            return 0;
        for(int i=0;i<taken.length;i++){//IDUSER ARRAY
            if(taken[i]==UID)
                return 1;
        }
        return 0;
    }
    private void TransactionImag()
    {
        switch (PlayImag) {
            case 1:
                Imag_bars.setImageResource(R.drawable.group240);
                transac_imag=1;
                break;
            case 2:
                Imag_bars.setImageResource(R.drawable.group221);
                transac_imag=1;
                break;
            case 3:
                Imag_bars.setImageResource(R.drawable.group222);
                transac_imag=1;
                break;
            case 4:
                Imag_bars.setImageResource(R.drawable.group224);
                transac_imag=1;
                break;
            case 5:
                Imag_bars.setImageResource(R.drawable.group225);
                transac_imag=1;
                break;
            case 6:
                Imag_bars.setImageResource(R.drawable.group226);
                transac_imag=1;
                break;
            case 7:
                Imag_bars.setImageResource(R.drawable.group229);
                transac_imag=1;
                break;
            case 8:
                Imag_bars.setImageResource(R.drawable.group230);
                transac_imag=1;
                break;
            case 9:
                Imag_bars.setImageResource(R.drawable.group231);
                transac_imag=1;
                break;
            case 10:
                Imag_bars.setImageResource(R.drawable.group232);
                transac_imag=1;
                break;
        }
        int j =PlayImag;
        if(j <10&&j !=0) {
            PlayImag = j + 1;
        }
        else if(j ==10) {
            PlayImag = 1;
        }
    }

    void Load_icon2(int RC,byte[] Data)
    {
        if(RC == 0)
            return;
        try
        {
                if (Data.length != 0) {
                    Imagen_radio = BitmapFactory.decodeByteArray(Data, 0, Data.length);
                    Imag_radio.setImageBitmap(Imagen_radio);
                } else
                    Imag_radio.setImageResource(R.drawable.ic_radio);
        }catch (Exception e) {System.out.println(e.getMessage());}
    }

    @Override
    public void FrameRx(String CMD, byte[] payload) {
        // The list may arrive in several frames. RxBlk gathers them into buff_StatusFile, and only
        // when it returns a positive value is the assembled text read back through getTempFile.
        if(CMD.startsWith("RADIO_R_GET_LIST"))
        {//respuesta Lista de radios
            if (_main._comm.RxBlk(CMD, _main._comm.buff_StatusFile, payload) > 0) {
                Load_Favorite(_main._comm.getTempFile());
                _main._comm.StatusFile_received = 1;
            }
        }
        else if(CMD.startsWith("AUDIO_CAP_R")) {
            Loadradio_in_progress(CMD);
            _main._comm.StatusFile_received = 1;
        }
    }

    void Loadradio_in_progress(String ST)
    {
        String IDR = CommUtils.getParam(ST,"R_ID");
        int _PlayStop =CommUtils.getParami(ST,"PLAY_STOP"),_Streaming = CommUtils.getParami(ST,"STREAMING");
        if(_main._mainact.BlockMenu==1)
           return;
        if(TimeOutVisual==0) {//Si la radio reproducida no coincide con lo recibido
            if (!IDR.equals(RIDG)||_PlayStop!= PlayStop ||_Streaming!=Streaming) {
                Name_Radio = Uri.decode(CommUtils.getParam(ST, "NAME"));
                if(!IDR.equals(RIDG))
                    RecivedNameOK = 1;
                RIDG = IDR;//Id busqueda
                mark_on_playback(RIDG);
                // The bar icon is requested again on every applied change, even when the station
                // id stays the same.
                HTTP_Req.MakeReq(Frag_favorite2.this, "_icon_"+IDR, Frag_radio.LINK_RADIOS_SERVER + "icon2.php?ID=" + IDR);
                PlayStop=CommUtils.getParami(ST,"PLAY_STOP");
                Streaming = _Streaming;
                // Playing and streaming starts the animation at frame 1. Playing but not yet
                // streaming shows the spinner. Stopped shows the static bars.
                if (PlayStop == 1) {
                    if(_Streaming==1) {
                        PlayImag = 1;
                        BreakImag = 1;
                        ShowProgress = 0;
                    }
                    else {
                        PlayImag = 0;
                        BreakImag = 0;
                        ShowProgress = 1;
                    }
                }
                else {
                    PlayImag =0;
                    ShowProgress=0;
                    BreakImag = 1;
                }
                if(HideBar ==0)
                    Audioinprogress = 1;
            }
        }//timeoutvisual==0
        // An empty station id hides the bar even while TimeOutVisual is running, unless HideBar is
        // counting down.
        if(IDR.equals("")&&HideBar ==0)
            Audioinprogress = -1;
    }

    void ShowImagBar(int PlayImag,ImageView I)
    {
        // Runs before TransactionImag in each tick, so a frame TransactionImag sets afterwards
        // replaces this static image while animating.
        if(BreakImag==1){
            I.setVisibility(View.VISIBLE);
            Imag_bars.setImageResource(R.drawable.group240);
        }
        else if(BreakImag==0) {
            I.setVisibility(View.GONE);
        }
    }

    @Override
    public void HTTP_Req_Rx(int ResponseCode, String Tag, byte[] Data) {
        // "_icon_" tags do not start with "icon", so each tag reaches exactly one loader.
        // "icon_<id>" has its prefix stripped to give the station id.
        if (Tag.startsWith("icon")) {
            Load_icon(ResponseCode, Data, Tag.replace("icon_", ""));
        }
        else if(Tag.startsWith("_icon"))
            Load_icon2(ResponseCode, Data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration starts the timer and comm callbacks that drive all UI updates; bar
        // visibility is recomputed from the last known station.
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
        if(RIDG.equals(""))
            Audioinprogress = -1;
        else
            Audioinprogress = 1;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering stops timer and comm callbacks from reaching the stopped fragment.
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);
    }
    @Override
    public void OnTick() {
        if (HideBar > 0)
            HideBar--;
        if (TimeOutVisual > 0)
            TimeOutVisual--;
    }
    @Override
    public void OnTick_1s() {
        request_radio_zones_inprogress();
    }

    @Override
    public void UI_100ms() {
        Changebuttonvisibility();
        Initialize_BarPlay(Audioinprogress,ReproductionBar,isTablet);
        ShowImagBar(PlayImag,Imag_bars);
        if(StopSeek>0)
            StopSeek--;
        // Outside a user drag, the seek bar follows the stored zone volumes on every tick.
        if(StopSeek==0) {
            VolMaxset = SearchMaxVol();
            Sk_Vol.setProgress(VolMaxset);
        }
        if(ShowProgress==1)
            ProgresRadio.setVisibility(View.VISIBLE);
        else
            ProgresRadio.setVisibility(View.GONE);
        if(RecivedNameOK>0) {
            Txt_NameRadio.setText(Name_Radio);
            RecivedNameOK = 0;
        }
        if(Txt_ZonasAudio!=null&&!Text_ListSpk.equals(Txt_ZonasAudio.getText().toString())) {
            if (!Text_ListSpk.equals("")) {
                Txt_ZonasAudio.setText(Text_ListSpk);
                Sk_Vol.setEnabled(true);
                Sk_Vol.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
            else {
                Txt_ZonasAudio.setText(R.string.SinZonasAudios);
                Sk_Vol.setEnabled(false);
                Sk_Vol.getProgressDrawable().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            }
        }
        Initialize_ButtonPlay(BT_Play,Imag_bars);

        if(transac_imag>0)
            transac_imag--;
        // See TransactionImag: with transac_imag at 1, this fires on every tick.
        if(transac_imag==0)
            TransactionImag();
        if(_ListRadioOkFavorite==1) {
            AdapterSeaRadio.notifyDataSetChanged();
            _ListRadioOkFavorite =0;
        }
        // Fires one refresh about ten ticks after the first icon arrived, and then disarms.
        if(CounterImag==1) {
            AdapterSeaRadio.notifyDataSetChanged();
            CounterImag = 0;
        }
        if(CounterImag>1)
            CounterImag--;
    }
    @Override
    public void OptionSelected(int ID, int Button) {

    }

}
