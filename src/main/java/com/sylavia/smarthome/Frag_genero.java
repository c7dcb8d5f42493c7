/*
 * Shows radio genres fetched as JSON from the radio server, each with its own station list, and
 * lets the user select a station, open a full genre search, or long-press to add a station to a
 * scene or to favorites. Server replies arrive in HTTP_Req_Rx, which parses the genre list and
 * per-station icons. Parsing only sets flags (_ListRadioOk, CounterImag), and UI_100ms turns them
 * into adapter refreshes. Adding a favorite sends a request through _main._comm, and OnTick
 * resends it until FrameRx sees the RADIO_R_ADD_FAV reply. Timer and comm callbacks are registered
 * in onResume and removed in onStop.
 */
package com.sylavia.smarthome;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_genero extends Fragment implements Timer_delegate,
        HTTP_Req.HTTP_Req_Listener,
        RadioClick_Delegate, DialogIntPicker_Delegate,Comm_delegate{

    Main _main ;
    RecyclerView GenderRecycler,RadioRecycler;
    private AdapterGender AdapterGenders;
    List <RadioGender> _ListGender = new ArrayList<>() ;
    int [] Scenes = new int[2];
    /**
     * cnt is a random number from 0 to 9999, fixed for this instance and passed with every
     * favorite request and resend. Intent_Select tells IntSelected which picker answered: 0 for
     * the action menu, 1 for the scene list. TimeOut is 0 when no favorite request is pending;
     * otherwise it counts OnTick calls toward a resend.
     */
    int _ListRadioOk,cnt = (int)(Math.random()* 10000),Intent_Select = 0,TimeOut,Fav;
    /**
     * Details of the station being added to favorites, together with imageFav below. They are
     * copied in IntSelected and read again by OnTick resends and by FrameRx.
     */
    String RadioName,Link,RIdRadioS;
    Drawable imageFav=null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be MainActivity; the cast throws otherwise.
        MainActivity _hactividad = ((MainActivity)getActivity());
        _main = _hactividad._main;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        MainActivity _hactividad = ((MainActivity)getActivity());
        _main = _hactividad._main;
        View view =  inflater.inflate(R.layout.frag_genero, container, false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
         _main.setTitle(getString(R.string.radio));
        GenderRecycler = (RecyclerView)getView().findViewById(R.id.IdRecyCategorias);
        RadioRecycler = (RecyclerView)getView().findViewById(R.id.IdRecyclerRadios);

        // The reply returns to HTTP_Req_Rx under the tag "genres". The adapter below wraps this
        // same _ListGender instance, so the parser must refill the list in place rather than
        // replace it.
        HTTP_Req.MakeReq(this, "genres", "http://www.radio-server.example/radio/genres2.php");
         AdapterGenders= new AdapterGender(_main, _ListGender, this,_main._MainFrag_Radio);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity().getApplicationContext(), 1,GridLayoutManager.VERTICAL, false);

        GenderRecycler.setLayoutManager(gridLayoutManager2);
        GenderRecycler.setAdapter(AdapterGenders);

    }
    /**
     * 0 means idle. 1 means refresh every station adapter on the next UI_100ms, and values above 1
     * count down toward that refresh.
     */
    int CounterImag;

    /**
     * Walks every group and station so that at most the clicked station ends up with Selected = 1
     * and all others 0, giving one selection across all genres. A click on a group's last entry,
     * the "Ver mas" item added by Load_Genres_Radioname, instead opens Frag_search_radio for that
     * genre and requests its stations.
     */
    @Override
    public void OnRadioClick(int position, int grupo, TextView _text, ImageView image, String radio, String Name) {

            String selecion = String.valueOf(_text.getText()) ;

            for (int i =0; i < _ListGender.size() ; i++){
                RadioGender _Place =  _ListGender.get(i);
                for (int x = 0; x < _Place._ListRadio2.size(); x++) {
                    if(x ==position && i ==grupo) {
                        if (x == _Place._ListRadio2.size()-1) {
                            Frag_search_radio _search = new Frag_search_radio(3,_Place.IdRadioGend,0,1);
                            _main.PushMainFragment(_search, "RADIO", 0);
                            HTTP_Req.MakeReq(_search, "radiobygenders", "http://www.radio-server.example/radio/radiobygenres.php?genre=" + _Place.IdRadioGend);
                        }else {
                            _main._MainFrag_Radio.GiveValues_SheetDialog(_text, image, radio, Name,_main._MainFrag_Radio.Txt_RadioName);
                            _ListGender.get(i)._ListRadio2.get(x).Selected = 1;
                        }
                    }else{
                        _ListGender.get(i)._ListRadio2.get(x).Selected = 0;
                    }
                }
                // Only groups whose station adapter already exists are refreshed.
                if (_ListGender.get(i).AdapterR != null) {
                    _ListGender.get(i).AdapterR.notifyDataSetChanged();
                }

            }
    }

    @Override
    public void OnRadioLongClick(int position, int grupo) {
        Upload_Click(position,grupo);
    }
    @Override
    public void OnRadioClickName(TextView _text, ImageView image, String radio, String Name) {
        _main._MainFrag_Radio.GiveValues_SheetDialog(_text, image, radio, Name,_main._MainFrag_Radio.Txt_RadioName);
    }
    /**
     * Long-press handler. Real stations get the two-item action menu (add to scene, add favorite),
     * while the trailing "Ver mas" entry behaves as in OnRadioClick.
     */
    void Upload_Click(int position,int grupo) {
        String[] ITEM_SCENES = {
                getString(R.string.addscena),
                getString(R.string.addfavorite)};

        RadioGender _Place =  _ListGender.get(grupo);

        if( position < _Place._ListRadio2.size()-1) {
            // position and group are packed into one picker code
            Intent_Select = 0;
            // For example, position 3 in group 2 gives 30002, which IntSelected splits back with /
            // and % 10000. This only round-trips while grupo is below 10000.
            DialogPicker.ShowItems(_main._mainact, position * 10000 + grupo,this, ITEM_SCENES);
        }else{
            Frag_search_radio _search = new Frag_search_radio(3,_Place.IdRadioGend,0,1);
            _main.PushMainFragment(_search, "RADIO", 0);
            HTTP_Req.MakeReq(_search, "radiobygenders", "http://www.radio-server.example/radio/radiobygenres.php?genre=" + _Place.IdRadioGend);
        }
    }

    /**
     * Returns an empty string if decoding throws; the JSON parse that follows then fails and is
     * caught.
     */
    String JoinString(byte[] _Data) {
        String _obj = "";
        try {
            _obj = new String(_Data, "UTF-8");
        } catch (Exception _Ex) {
        }
        return _obj;
    }

    /**
     * Builds one genre per array element from id, link and name, plus a station per "radios"
     * entry. Each station also triggers an icon request tagged "icon_<id>". Each genre then gets a
     * trailing "Ver mas" entry, which the click handlers find at index size-1.
     */
    void Load_Genres_Radioname(byte[] _Data)
    {
        _ListGender.clear();
        try {
            JSONArray _data_JSON = new JSONArray(JoinString(_Data));
            for (int x = 0; x < _data_JSON.length(); x++) {
                JSONObject _M = _data_JSON.getJSONObject(x);
                RadioGender _Place = new RadioGender();
                _Place.IdRadioGend = _M.getString("id");
                _Place.link = _M.getString("link");
                _Place.NameGender = _M.getString("name");

                _ListGender.add(_Place);

                // A genre without a valid radios array stays listed with any stations parsed
                // before the error, but without the "Ver mas" entry.
                try {
                    JSONArray _data_JSON_Radio = _M.getJSONArray("radios");
                    for (int i = 0; i < _data_JSON_Radio.length(); i++) {
                        JSONObject _MR = _data_JSON_Radio.getJSONObject(i);
                        RadioClass _Radio = new RadioClass();
                        _Radio.link = _MR.getString("link");
                        _Radio.IdRadioS = _MR.getString("id");
                        _Radio.NameRadio = _MR.getString("name");
                        _Place._ListRadio2.add(_Radio);
                        HTTP_Req.MakeReq(this, "icon_" + _Radio.IdRadioS, "http://www.radio-server.example/radio/icon.php?ID=" + _Radio.IdRadioS);

                    }
                    //add ultomo para el boton de VER MAS
                    RadioClass _Radio = new RadioClass();
                    _Radio.NameRadio = "Ver mas";
                    _Place._ListRadio2.add(_Radio);
                } catch (JSONException e) {
                    System.out.println(e.getMessage());
                }
            }
            // Set only after the whole array parses. A missing genre field aborts the remaining
            // genres and leaves this flag unset, so UI_100ms does no refresh.
            _ListRadioOk = 1;
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Attaches the downloaded icon to every station whose id matches, across all genres. A status
     * of 0 is ignored. Any exception drops the update without arming CounterImag.
     */
    void Load_ImagRadio(int status, byte[] _Data, String File) {

        if (status == 0)
            return;

        String IdRadioS = File;

        try {

            for (int i = 0; i < _ListGender.size(); i++) {
                RadioGender _Place = _ListGender.get(i);
                for (int x = 0; x < _Place._ListRadio2.size(); x++) {
                    RadioClass _Radio = _Place._ListRadio2.get(x);
                    if(_Place._ListRadio2.get(x).IdRadioS.equals(IdRadioS)) {
                        _Radio.image = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(_Data, 0, _Data.length));
                    }
                }
            }
            // Only the first icon of a burst arms the countdown. Later icons do not restart it, so
            // a burst causes one refresh, ten UI_100ms calls after arming.
            if(CounterImag== 0)CounterImag = 10;

        }catch (Exception ex){

        }
    }

    /**
     * Routes replies by tag. "genres" is parsed regardless of status. Icon tags are stripped to
     * the station id, e.g. "icon_42" gives "42". Any other tag is ignored.
     */
    @Override
    public void HTTP_Req_Rx(int status, String File, byte[] _Data) {
        if(File.equals("genres"))
            Load_Genres_Radioname(_Data);
        else {
            if(File.startsWith("icon")) {
                Load_ImagRadio(status, _Data, File.replace("icon_", ""));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undone in onStop, so timer and comm callbacks only reach this fragment between the two.
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);
    }

    /**
     * Confirms the pending favorite. Setting TimeOut to 0 stops OnTick resends. The station is
     * added to the shared favorites list only if its id is absent, so repeated replies do not
     * duplicate it.
     */
    @Override
    public void FrameRx(String _Controller, byte[] _Data) {
        if(_Controller.startsWith("RADIO_R_ADD_FAV")){
            TimeOut = 0 ;
            if(getRadio(RIdRadioS) == null) {
                RadioClass _Radio = new RadioClass();
                _Radio.IdRadioS = RIdRadioS;
                _Radio.NameRadio = RadioName;
                _Radio.image = imageFav;
                _Radio.link = Link;
                _main._MainFrag_Radio._ListFavorite.add(_Radio);
                _main._MainFrag_Radio.fav = 1;
            }
        }
    }
    /**
     * Linear search of the favorites list by id; null means the station is not yet a favorite.
     */
    RadioClass getRadio(String IdRadioS){

        for(int i=0; i < _main._MainFrag_Radio._ListFavorite.size();i++ ){
            if(IdRadioS.equals(_main._MainFrag_Radio._ListFavorite.get(i).IdRadioS))
            {
                return _main._MainFrag_Radio._ListFavorite.get(i);
            }
        }

        return null;
    }
    @Override
    public void OnTick_1s() {

    }

    /**
     * Resend loop for a pending favorite. Starting from TimeOut = 1, the counter reaches 10 after
     * nine ticks, and the tenth tick resends. It then restarts at 2 (set to 1, then incremented),
     * so later resends come every nine ticks until FrameRx clears it.
     */
    @Override
    public void OnTick() {
        if(TimeOut > 0){
            if(TimeOut==10){
                _main._comm.Send_Add_RadioFav(Link,RadioName,RIdRadioS,cnt);
                TimeOut = 1;
            }
            TimeOut++;
        }
    }

    /**
     * Performs the refreshes the parsers only flag. A new genre list notifies the outer adapter
     * once. An icon countdown armed at 10 drops to 1 over nine calls; on the tenth it notifies
     * every group's station adapter and returns to 0.
     */
    @Override
    public void UI_100ms() {
        if(_ListRadioOk==1){
            AdapterGenders.notifyDataSetChanged();
            _ListRadioOk=0;
        }
        if(CounterImag == 1) {
            for (int x = 0; x < _ListGender.size(); x++) {
                if(_ListGender.get(x).AdapterR !=null) {
                    _ListGender.get(x).AdapterR.notifyDataSetChanged();
                }
            }
            CounterImag = 0;
        }
        if(CounterImag>1){
            CounterImag--;
        }
    }

    /**
     * Handles both pickers, which share the packed code from Upload_Click: 30002 splits into data
     * = 3 (station position) and InData = 2 (group). In the action menu, choice 0 opens the scene
     * list with the same code and sets Intent_Select to 1. Choice 1 copies the station's details
     * into the favorite fields, sends the request and starts the OnTick resend counter.
     */
    @Override
    public void IntSelected(int InData_In, int value_int) {
        int data = InData_In / 10000;
        int InData = InData_In % 10000;
        if (Intent_Select == 0) {
            if (value_int == 0) {
                Scenes_List(InData_In);
                Intent_Select = 1;
            } else if (value_int == 1) {
                if (data > _ListGender.get(InData)._ListRadio2.size()){return;}
                if (InData > _ListGender.size()){return;}
                RIdRadioS = _ListGender.get(InData)._ListRadio2.get(data).IdRadioS;
                Link = _ListGender.get(InData)._ListRadio2.get(data).link;
                RadioName = _ListGender.get(InData)._ListRadio2.get(data).NameRadio;
                imageFav = _ListGender.get(InData)._ListRadio2.get(data).image;
                _main._comm.Send_Add_RadioFav(Link,RadioName,RIdRadioS, cnt);
                TimeOut  =1;

                }
        }else {
                // Answer from the scene list. The chosen scene is read by index, and Intent_Select
                // returns to 0 so the next picker counts as the action menu.
                if(_main!=null)
                    if(_main._scenes!=null)
                {
                    int Id =  _main._scenes._List.get(value_int).ID ;
                    Intent_Select  = 0;
                }
            }
    }

    /**
     * Lists scene names in _List order, so the index returned to IntSelected matches _List. The
     * code is split and repacked to the same value.
     */
    public void Scenes_List(int InData_In){
        int  data = InData_In/10000;
        int  InData = InData_In % 10000;
        List<SceneClass> _ListAlarm = _main._scenes._List;
        String[] ITEM_SCENES_TMP = new String[_ListAlarm.size()];
        for (int x = 0; x < _ListAlarm.size(); x++) {
            SceneClass _S = _ListAlarm.get(x);
            ITEM_SCENES_TMP[x] =  _S.Name;
        }
        DialogPicker.ShowItems(_main._mainact, data*10000+InData,this, ITEM_SCENES_TMP);
    }
}
