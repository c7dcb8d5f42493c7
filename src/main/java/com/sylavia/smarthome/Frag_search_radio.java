/*
 * Shows a grid of radio stations or places fetched from the radio server, chosen by a query kind
 * (country, location, genre or free-text search), and lets the user play, pick, search or add a
 * station to favorites. Server replies come back through HTTP_Req_Rx, which routes each tag to a
 * loader that rebuilds _ListRadioSearch and queues one icon request per entry. The loaders and
 * icon handler only set flags, and the 100 ms UI tick uses them to refresh the grid. Playback, the
 * bottom sheet and the sleep timer live in _main._MainFrag_Radio, and this fragment forwards
 * clicks and ticks to it. Timer and comm callbacks are registered in onResume and removed in
 * onStop.
 */
package com.sylavia.smarthome;

import android.app.Activity;
import android.app.Dialog;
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_search_radio extends Fragment implements Timer_delegate, HTTP_Req.HTTP_Req_Listener ,RadioClickSearch_Delegate,Comm_delegate,DialogIntPicker_Delegate, Dialog_Delegate, View.OnCreateContextMenuListener {

    ConstraintLayout idBarPlay2;
    Button bt_play2;
    TextView txt_radioname2;
    TextView Txt_Sleep2;
    RecyclerView RadioSearchRecycler;
    Guideline Guiderecylizqsea;
    Guideline Guiderecylderesea;
    Guideline Guidebotonlizqsea;
    Guideline Guidesleeplderesea;
    Guideline Guideiniranamesea;
    Guideline Guidefinranamesea;
    Guideline Guiderecysupsea;
    boolean isTablet;
    MenuItem ItemAdd_Radio;

    List<RadioClass> _ListRadioSearch = new ArrayList<>();
    private AdapterSearchRadio AdapterSeaRadio;
    Main _main;
    SearchView Item_Search;

    List<RadioClass> _ListFavorite = new ArrayList<>();
    Drawable imageFav = null;
    String IdRadioSFav;
    String RadioNameFav;
    String LinkFav;
    int TimeOutFav;
    /**
     * A value from 0 to 9999, passed with every add-to-favorite command this fragment sends.
     */
    int cnt=  (int)(Math.random()*10000);

    /**
     * Set to 1 by a loader after a full parse and cleared by UI_100ms after it refreshes the grid.
     */
    int _ListRadioOk;
    /**
     * Countdown for batching icon refreshes: Load_icon starts it at 10, and UI_100ms counts it
     * down and refreshes the grid once when it reaches 1.
     */
    int CounterImag;
    /**
     * Starts at -1 so the OnTick decrements never hit 0 until a search collapse sets it to 4; four
     * OnTick calls later UI_100ms sees 0 and pops this fragment.
     */
    int CloseKeyboard=-1;
    Dialog _AlerProg = null;
    String TextSearch;

    int _Activo;
    int  _CountPush;
    int  FoundFav;
    String ID;
    int Consult;

    public Frag_search_radio(){


    }

    /**
     * Consult picks the request sent on restore (1 country, 2 location, 3 genre, 4 text search,
     * others none) and ID is its query value. _Activo 1 lets typed text drive searches, and
     * _CountPush 0 makes a click open a location list.
     */
    public Frag_search_radio(int consult, String ID, int Activo, int CountPush) {

        this._Activo=Activo;
        this._CountPush=CountPush;
        this.ID=ID;
        this.Consult=consult;



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the options menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
        // The host activity must be a MainActivity, or this cast throws.
        _main=((MainActivity)getActivity())._main;

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only these five values survive recreation, where the no-argument constructor is used, so
        // every constructor argument must be saved here.
        outState.putInt("Val1", _Activo);
        outState.putInt("Val2", _CountPush);
        outState.putString("Val3", ID);
        outState.putInt("Val4", Consult);
        outState.putString("Val5", TextSearch);



        try {
            // The shared bottom sheet fragment is stored through the activity's fragment manager
            // so it can be found again after recreation. Any exception here is swallowed, so
            // saving state never fails because of the sheet.
            if(_main._MainFrag_Radio.SheetDialog!=null) {

                _main._mainact.getSupportFragmentManager().putFragment(outState, "Frag_BottomSheetDialog", _main._MainFrag_Radio.SheetDialog);

            }
        }
        catch (Exception e)
        {

            e.getMessage();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A fresh fragment gets a null bundle and returns here, so it sends no request of its own.
        // Whoever creates it must start the load, as OnRadioClick does.
        if (savedInstanceState == null)
            return;

        _Activo = savedInstanceState.getInt("Val1");
        _CountPush = savedInstanceState.getInt("Val2");
        ID = savedInstanceState.getString("Val3");
        Consult = savedInstanceState.getInt("Val4");
        TextSearch=savedInstanceState.getString("Val5");


        try {
            _main._MainFrag_Radio.SheetDialog=(BottomSheetDialog) _main._mainact.getSupportFragmentManager().getFragment(savedInstanceState,"Frag_BottomSheetDialog");
        }
        catch (Exception e)
        {
            e.getMessage();
        }



        // The search is sent again on restore because the list itself is not saved. Note the tags:
        // "radiobylocation" matches no explicit case in HTTP_Req_Rx and falls to the final
        // Load_Radioname branch.
        if(Consult==1)
        HTTP_Req.MakeReq(this, "radiobycountry", Frag_radio.LINK_RADIOS_SERVER +"radiobycountry.php?location="+ ID);
        else
        if(Consult==2)
            HTTP_Req.MakeReq(this, "radiobylocation", Frag_radio.LINK_RADIOS_SERVER +"radiobylocation.php?location="+ Uri.encode(ID));
        else
        if(Consult==3)
            HTTP_Req.MakeReq(this, "radiobygenders", Frag_radio.LINK_RADIOS_SERVER +"radiobygenres.php?genre="+ ID);
        else
        if(Consult==4)
            HTTP_Req.MakeReq(this, "search2", Frag_radio.LINK_RADIOS_SERVER+"search2.php?q="+ Uri.encode(TextSearch));


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_radio, menu);
        super.onCreateOptionsMenu(menu, inflater);

         ItemAdd_Radio = menu.findItem(R.id.item_addRadio);

        MenuItem myActionMenuItem = menu.findItem( R.id.action_search);
        Item_Search = (SearchView)myActionMenuItem.getActionView();
        Item_Search.setQueryHint(getString(R.string.search));
        MenuItem.OnActionExpandListener expandListener = new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {


                // Expanding search on a list screen (_Activo 0) opens a new search fragment with
                // Consult 0, _Activo 1 and _CountPush 1, and that instance then handles the
                // typing.
                if( _Activo==0 )
                    _main.PushMainFragment(new Frag_search_radio(0,"",1,1), "RADIO", 0);

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Do something when collapsed
                CloseKeyboard=4;
                // Setting CloseKeyboard to 4 schedules the pop of this fragment a few ticks after
                // collapse, so the keyboard is hidden first.
                Item_Search.setQueryHint("");
                hidekeyboard();
                return true;  // Return true to collapse action view
            }
        };



        menu. findItem( R.id.action_search).setOnActionExpandListener(expandListener);

        Item_Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, because
                // searching already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change sends its own request, and Load_Radioname clears the list first, so
                // whichever response is handled last fills the grid.
                if (_Activo == 1)
                    receive_search(newText);
                return false;
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId()==R.id.item_addRadio)
        {

            _main.PushMainFragment(new Frag_addradio( "","",""), "RADIO", 0);

        }



        // The add-radio fragment is pushed, but the superclass result is still returned, so the
        // click is not marked as consumed here.
        return super.onOptionsItemSelected(item);
    }

    void hidekeyboard()
    {
        InputMethodManager inputMethodManager = null;

        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token to close the keyboard against, so nothing
        // is done.
        if (view != null)
        {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _main=((MainActivity)getActivity())._main;
        return inflater.inflate(R.layout.frag_search_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        hidekeyboard();

        _main.setTitle(getString(R.string.radio));
        // Writes flags and the speaker list into the shared fragments that the playback code reads
        // while this screen is visible.
        _main._MainFrag_Fav2.Fragment=1;
        _main._MainFrag_Radio._ListSpk =   _main._db.Speaker_getList(0);
        _main._MainFrag_Radio.TimeOut=1;



        RadioSearchRecycler = getView().findViewById(R.id.recsearch_radio);
        txt_radioname2 =  getView().findViewById(R.id.Txt_RadioName2);
        bt_play2 = getView().findViewById(R.id.bt_play2);
        Txt_Sleep2 =(TextView) getView().findViewById(R.id.Txt_Sleep2);
        idBarPlay2 =  getView().findViewById(R.id.IdSubConstrainBar);

        Guiderecylizqsea =getView().findViewById(R.id.GuideRecyLIzqSea);
        Guiderecylderesea =getView().findViewById(R.id.GuideRecyLDereSea);
        Guidebotonlizqsea =getView().findViewById(R.id.GuideBotonLIzqSea);
        Guidesleeplderesea =getView().findViewById(R.id.GuideSleepLDereSea);
        Guideiniranamesea =getView().findViewById(R.id.GuideIniRaNameSea);
        Guidefinranamesea =getView().findViewById(R.id.GuideFinRaNameSea);
        Guiderecysupsea =getView().findViewById(R.id.GuideRecySupSea);

        txt_radioname2.setSelected(true);

        if(_main._MainFrag_Radio.isTablet)
        poscontrolverticalTabletSearch();
        else
        poscontrolsverticalPhoneSearch();


        // Asks the device what is playing; the RADIO_R_GET_PLAYING reply arrives in FrameRx.
        _main._comm.Send_Radio_NowPlay(_main._MainFrag_Radio.ID);

        if (_main._MainFrag_Radio.Audioinprogress == -1)
        {
            // With nothing playing (Audioinprogress -1) the player bar is shrunk to 1 px and
            // hidden instead of removed, so the layout keeps its constraints.
            idBarPlay2.getLayoutParams().height = 1;
            idBarPlay2.setVisibility(View.INVISIBLE);
        }
        else
        {

            if(_main._MainFrag_Radio.isTablet)
            idBarPlay2.getLayoutParams().height = _main.dp2px(95);
            else
            idBarPlay2.getLayoutParams().height = _main.dp2px(65);
            idBarPlay2.setVisibility(View.VISIBLE);


        }

        // An empty RIDG means no station is chosen yet, so the bar's name and button stay as they
        // are.
        if (!_main._MainFrag_Radio.RIDG.equals(""))
        {
            txt_radioname2.setText(_main._MainFrag_Radio.NaRadio);
            _main._MainFrag_Radio.Initialize_ButtonPlay(bt_play2,Txt_Sleep2);

        }

        idBarPlay2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _main._MainFrag_Radio.CallSheetDialog();

            }
        });


        bt_play2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                _main._MainFrag_Radio.play_stop(bt_play2);
            }
        });

        Txt_Sleep2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {

                    _main._MainFrag_Radio.Dialog_Minuts(0);
            }
        });


        // The adapter holds this same list object, so the loaders must change _ListRadioSearch in
        // place and never replace it.
        AdapterSeaRadio = new AdapterSearchRadio(_main,_ListRadioSearch,this,_main._MainFrag_Fav2,_CountPush);
        GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(getActivity().getApplicationContext(),4);
        RadioSearchRecycler.setLayoutManager(layoutManager);
        RadioSearchRecycler.setAdapter(AdapterSeaRadio);

    }

    void poscontrolsverticalPhoneSearch()
    {

        if(txt_radioname2!=null)
        {
            ViewGroup.LayoutParams params4 = txt_radioname2.getLayoutParams();
            // The name takes 45% of Screen_Width before dp2px; for example 400 gives 180.
            params4.width=_main.dp2px((_main.Screen_Width*45)/100);
        }

        // The grid starts 57 plus 1.4% of Screen_Height, cut to an int before dp2px; for example
        // 800 gives 57 + 11.2, so 68.
        Guiderecysupsea.setGuidelineBegin(   _main.dp2px((int) (57  +_main.Screen_Height*1.4/100)));


    }

    void poscontrolverticalTabletSearch()
    {
        Guiderecylizqsea.setGuidelinePercent(0.03f);
        Guiderecylderesea.setGuidelinePercent(0.97f);
        Guidebotonlizqsea.setGuidelinePercent(0.04f);
        Guidesleeplderesea.setGuidelinePercent(0.96f);
        Guideiniranamesea.setGuidelinePercent(0.16f);

        if(txt_radioname2!=null)
        {
            ViewGroup.LayoutParams params4 = txt_radioname2.getLayoutParams();
            params4.width=_main.dp2px((_main.Screen_Width*56)/100);
        }

        // This uses integer math; for example a Screen_Height of 800 gives 57 + 16 = 73 before
        // dp2px.
        Guiderecysupsea.setGuidelineBegin(   _main.dp2px( 57  +_main.Screen_Height*2/100));

        idBarPlay2.getLayoutParams().height = _main.dp2px( 95);
        bt_play2.getLayoutParams().height = _main.dp2px(64);
        bt_play2.getLayoutParams().width= _main.dp2px(64);
        Txt_Sleep2.setTextSize(20);
        txt_radioname2.setTextSize(22);
    }


    void receive_search(String _search)
    {
        // The text is kept so onSaveInstanceState can save it and the search can be repeated on
        // restore.
        TextSearch=_search;

        HTTP_Req.MakeReq(this, "search2", Frag_radio.LINK_RADIOS_SERVER +"search2.php?q="+ Uri.encode(_search));
   }




    @Override
    public void OnRadioClick(int _position, TextView txtname,ImageView imageView,String _link,String _name)
    {
        String itemText = String.valueOf(txtname.getText());

        // Only the clicked position ends with Selected 1, and every other entry is cleared, so at
        // most one cell is highlighted.
        for(int i=0; i< _ListRadioSearch.size();i++)
        {
            if(i==_position)
            {

                _ListRadioSearch.get(i).Selected=1;

                if (_CountPush>0)
                _main._MainFrag_Radio.GiveValues_SheetDialog( txtname,imageView,_link,_name, txt_radioname2);


            }
            else {

                _ListRadioSearch.get(i).Selected = 0;
            }

        }
        AdapterSeaRadio.notifyDataSetChanged();

        // On a location list reached from a country query (_Activo 0, _CountPush 0), a click opens
        // the stations of that place.
        if ((_Activo==0) && (_CountPush==0 ))
        {

            String IDL =  _ListRadioSearch.get(_position).IdRadioS ;

            Frag_search_radio Frag=new Frag_search_radio(2,   IDL,0,1 );

            _main.PushMainFragment(Frag, "RADIO", 0);

            // The request is tagged for the new fragment, so its reply fills that fragment's list
            // and not this one.
            HTTP_Req.MakeReq(Frag, "radiobylocation", Frag_radio.LINK_RADIOS_SERVER +"radiobylocation.php?location="+ Uri.encode(_ListRadioSearch.get(_position).IdRadioS));
        }

    }

    @Override
    public void OnRadioClickName(TextView txtname,ImageView imageView,String _link,String _name)
    {

        _main._MainFrag_Radio.GiveValues_SheetDialog(txtname,imageView,_link,_name, txt_radioname2);
    }

    /**
     * Parses a JSON array of objects with link, id and name, URI-decoding link and name, and sorts
     * the result by name ignoring case.
     */
    void Load_Radioname(byte[] frame)
    {

        // The list is emptied before parsing. On a JSON error it keeps only the items parsed so
        // far, and _ListRadioOk stays 0; the grid is told of the new list at the end either way.
        _ListRadioSearch.clear();

        try {

            JSONArray jArray = new JSONArray(JoinString(frame));

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                RadioClass item= new RadioClass();

                item.link=  jObject.getString("link");
                item.link= Uri.decode(item.link);
                item.IdRadioS=jObject.getString("id");
                item.NameRadio=jObject.getString("name");
                item.NameRadio=Uri.decode(item.NameRadio);
                // One icon request is sent per entry, and its tag carries the entry id so
                // Load_icon can match the reply.
                HTTP_Req.MakeReq(this, "icon_"+item.IdRadioS, Frag_radio.LINK_RADIOS_SERVER +"icon.php?ID="+ item.IdRadioS);
                _ListRadioSearch.add(item);
            }

            _ListRadioOk=1;


        }
        catch (JSONException e) {
            System.out.println(e.getMessage());
        }

        Collections.sort(_ListRadioSearch, new Comparator<RadioClass>() {
            @Override
            public int compare(RadioClass radioClass, RadioClass t1) {
                return radioClass.NameRadio.compareToIgnoreCase(t1.NameRadio);
            }
        });
        AdapterSeaRadio.notifyDataSetChanged();


    }

    /**
     * Key is the station id taken from the icon tag. A failed request (result_ok 0) is ignored,
     * and the entry keeps its old image.
     */
    void Load_icon(int result_ok,byte[] frame,String Key)
    {
        if(result_ok==0)
            return;

        try
        {
            for (int i = 0; i < _ListRadioSearch.size(); i++)
            {
                RadioClass item= _ListRadioSearch.get(i);

                if (_ListRadioSearch.get(i).IdRadioS.equals(Key))
                {
                    // Every entry whose id equals Key gets the decoded bitmap, so duplicate ids
                    // share one icon.
                    Bitmap decodedByte=BitmapFactory.decodeByteArray(frame, 0, frame.length);
                    item.image = new BitmapDrawable(getResources(),decodedByte );
                }

         }
            // The counter is started only when idle, so icons arriving within the countdown share
            // a single grid refresh on the tenth UI tick.
            if (CounterImag==0)
            CounterImag=10;

        } catch (Exception e) {

        }

    }


    /**
     * Builds a list of countries: both id and name come from the "country" field, and an entry
     * that the radio fragment already knows is reused.
     */
    void Load_Locations(byte[] frame)
    {

        _ListRadioSearch.clear();

        try {

            JSONArray jArray = new JSONArray(JoinString(frame));

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);


                String ID=jObject.getString("country");
                RadioClass item= _main._MainFrag_Radio.getRadio(ID);

                if(item==null)
                item= new RadioClass();

                item.IdRadioS=ID;
                item.NameRadio=jObject.getString("country");
                HTTP_Req.MakeReq(this, "icon_"+item.IdRadioS, Frag_radio.LINK_RADIOS_SERVER +"icon.php?ID="+ item.IdRadioS);
                _ListRadioSearch.add(item);
            }

            _ListRadioOk=1;


        }
        catch (JSONException e) {
            System.out.println(e.getMessage());
        }

        Collections.sort(_ListRadioSearch, new Comparator<RadioClass>() {
            @Override
            public int compare(RadioClass radioClass, RadioClass t1) {
                return radioClass.NameRadio.compareToIgnoreCase(t1.NameRadio);
            }
        });
        AdapterSeaRadio.notifyDataSetChanged();

    }

    /**
     * Linear search of _ListFavorite by id, returning the first match or null; _RID must not be
     * null.
     */
    RadioClass getRadio(String _RID)
    {
        for(int i=0;i<_ListFavorite.size();i++)
        {
            if( _RID.equals(_ListFavorite.get(i).IdRadioS))
                return _ListFavorite.get(i);
        }

        return null;
    }

    /**
     * Routing by tag: "search2", "radiobygenders" and any unmatched tag reload station names, and
     * "radiobycountry" loads countries. Tags starting with "icon" go to Load_icon with the "icon_"
     * prefix removed, and "_icon" tags, which do not start with "icon", go to the radio fragment's
     * own icon handler.
     */
    @Override
    public void HTTP_Req_Rx(int result_ok,String Tag,byte[] frame)
    {
        if(Tag.equals("search2"))
            Load_Radioname(frame);
        else
        if(Tag.startsWith("icon"))
        {
            Load_icon(result_ok,frame, Tag.replace("icon_",""));

        }
        else
        if(Tag.equals("radiobycountry"))
            Load_Locations(frame);
        else
        if(Tag.equals("radiobygenders"))
            Load_Radioname(frame);
        else
        if(Tag.startsWith("_icon"))
            _main._MainFrag_Radio.Load_icon(result_ok,frame);


        else
            Load_Radioname(frame);
    }

    /**
     * Decodes the reply as UTF-8 and returns "" if that fails; an empty string then makes the
     * JSONArray parse throw, leaving an empty list.
     */
    String JoinString (byte[] frame)
    {
        String TextProcess="";
        try {
            TextProcess = new String(frame,"UTF-8");
        }
        catch (Exception e){}

        return TextProcess;

    }



    @Override
    public void onResume()
    {
        super.onResume();

        if (!_main._MainFrag_Radio.RIDG.equals(""))
        {
            txt_radioname2.setText(_main._MainFrag_Radio.NaRadio);
            _main._MainFrag_Radio.Initialize_ButtonPlay(bt_play2,Txt_Sleep2);
        }
        // Registration matches the removal in onStop, so ticks and device frames stop reaching
        // this fragment while it is stopped.
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);


    }

    @Override
    public void onStop()
    {
        super.onStop();
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);


    }
    @Override
    public void OnTick()
    {

        CloseKeyboard--;

        // While TimeOutFav is positive it counts up, and each time it reaches 10 the add-favorite
        // command is sent again and the count restarts at 1, so the command repeats every nine
        // ticks.
        if(TimeOutFav>0)
        {
            if (TimeOutFav==10)
            {
                _main._comm.Send_Add_RadioFav( LinkFav,RadioNameFav,IdRadioSFav,cnt);
                TimeOutFav=1;
            }
            TimeOutFav++;
        }

        // Counters shared with the radio fragment are counted down here while this screen is
        // showing.
        if (_main._MainFrag_Radio.HideBar>0)
            _main._MainFrag_Radio.HideBar--;
        if (_main._MainFrag_Radio.TimeOutVisual>0)
            _main._MainFrag_Radio.TimeOutVisual--;
        if (_main._MainFrag_Radio.OpenSheetVisual>0)
            _main._MainFrag_Radio.OpenSheetVisual--;

        _main._MainFrag_Radio.request_radio_inprogress();

    }



    @Override
    public void OnTick_1s()
    {

    }
    @Override
    public void UI_100ms()
    {
        // Refreshes the sleep text, sheet, player bar, station name and play button from the radio
        // fragment's state on every UI tick.
        _main._MainFrag_Radio.setSleep(Txt_Sleep2);

        if (CloseKeyboard==0)
            _main.PopFragment();

        if (_main._MainFrag_Radio.SheetDialog!=null)
            _main._MainFrag_Radio.SheetDialog.Timer_SheetDialog();

        _main._MainFrag_Radio.Initialize_BarPlay(_main._MainFrag_Radio.Audioinprogress,idBarPlay2,_main._MainFrag_Radio.isTablet);
        _main._MainFrag_Radio.GiveName_ForConsult(txt_radioname2);
        _main._MainFrag_Radio.Initialize_ButtonPlay(bt_play2,Txt_Sleep2);
        // The loaders run in the network callback, notify the adapter and raise this flag, which
        // refreshes the grid once more on the 100 ms UI tick.
        if (_ListRadioOk==1)
        {
            AdapterSeaRadio.notifyDataSetChanged();
            _ListRadioOk=0;
        }

        // When the icon countdown reaches 1 the grid is refreshed once and the countdown goes idle
        // at 0.
        if (CounterImag==1)
        {
            AdapterSeaRadio.notifyDataSetChanged();
            CounterImag=0;
        }
        if (CounterImag>1)
        CounterImag--;

    }


    @Override
    public void FrameRx(String func,byte[] frame)
    {


            // A favorite confirmation uses the fields saved in onContextItemSelected, so they must
            // still describe the station that was sent.
            if (func.startsWith("RADIO_R_GET_PLAYING"))
                _main._MainFrag_Radio.Loadradio_in_progress(func);
            else
            if (func.startsWith("RADIO_R_ADD_FAV"))
               _main._MainFrag_Radio.add_fav_list(IdRadioSFav, RadioNameFav,imageFav,LinkFav);

    }






    void addRadioFavDialog( String NRadio)
    {
        _AlerProg = DialogUtils.Dialog_msg2(_main._mainact, 1,this, "", NRadio+" "+getString(R.string.RadioFav));
    }


    @Override
    public void IntSelected(int UniqueID,int IDint)
    {
        // Acts only while a scene pick started from the context menu is pending (Intent_SelectR
        // 1), and clears it after the pick.
        if (_main._MainFrag_Radio.Intent_SelectR==1)
        if (_main!=null)
        if (_main._scenes!=null)
        {
            int s = _main._scenes._List.get(IDint).ID;
            _main._MainFrag_Radio.Intent_SelectR=0;
        }
    }

    @Override
    public void OptionSelected(int UniqueID,int Select)
    {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        super.onContextItemSelected(item);
        // The menu group id carries the list position of the long-pressed station.
        int ID= item.getGroupId();
        int id = item.getItemId();

        switch (id)
        {
            // Case 101 opens the scene list for that station and marks a pick pending for
            // IntSelected.
            case 101:
                _main._MainFrag_Radio.Scenes_ListRadio(ID ,this);
                _main._MainFrag_Radio.Intent_SelectR=1;
                break;
            case 102:
                // These fields are kept so FrameRx can add the station locally when the device
                // confirms with RADIO_R_ADD_FAV.
                IdRadioSFav  = _ListRadioSearch.get(ID).IdRadioS ;


                LinkFav  = _ListRadioSearch.get(ID).link;

                RadioNameFav  = _ListRadioSearch.get(ID).NameRadio ;

                imageFav  = _ListRadioSearch.get(ID).image ;
                _main._comm.Send_Add_RadioFav( LinkFav,RadioNameFav,IdRadioSFav,cnt);

                addRadioFavDialog( RadioNameFav);
                break;
            default:
                // Unknown items return false so other handlers may take them.
                return false;

        }


        return true;
    }


}
