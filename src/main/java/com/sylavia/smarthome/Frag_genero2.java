/*
 * Shows a single-column list of radio genres from the radio server and opens a station search for
 * the tapped genre. onViewCreated requests genres2.php, and HTTP_Req_Rx hands the "genres" reply
 * to Load_Gender. Load_Gender refills _ListGender in place and sets ListOkGender, which UI_100ms
 * turns into an adapter refresh. The timer is registered in onResume and removed in onStop, so
 * refreshes only happen between the two.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Frag_genero2 extends Fragment implements
        HTTP_Req.HTTP_Req_Listener,Timer_delegate,
        RadioClickLocation_Delegate{

    Main _main ;
    RecyclerView RecyclerGender;
    /**
     * 1 after a successful parse, until UI_100ms has refreshed the adapter.
     */
    int ListOkGender;
    /**
     * Genres are held as LocationClass entries, with IdLocationS carrying the genre id.
     */
    List<LocationClass> _ListGender = new ArrayList<>() ;

    private AdapterLocationRadio AdapterLocatRadio;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity _hactividad = ((MainActivity)getActivity());
        _main = _hactividad._main;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity _hactividad = ((MainActivity)getActivity());
        _main = _hactividad._main;
        View view =  inflater.inflate(R.layout.frag_genero2, container, false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        RecyclerGender = (RecyclerView)getView().findViewById(R.id.IdRecyclerGender);

        HTTP_Req.MakeReq(this, "genres",  Frag_radio.LINK_RADIOS_SERVER+"genres2.php");

        AdapterLocatRadio = new AdapterLocationRadio(_main, _ListGender, this);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity().getApplicationContext(), 1,GridLayoutManager.VERTICAL, false);

        RecyclerGender.setLayoutManager(gridLayoutManager2);
        RecyclerGender.setAdapter(AdapterLocatRadio);

    }

    /**
     * Passes the new fragment as the request's listener, so the genre's stations are delivered
     * straight to it under the tag "radiobygenders".
     */
    @Override
    public void OnRadioClick(int position,  TextView _text) {

        String radio = _ListGender.get(position).IdLocationS;

        Frag_search_radio _search = new Frag_search_radio(3,radio,0,1);
        _main.PushMainFragment(_search, "RADIO", 0);
        HTTP_Req.MakeReq(_search, "radiobygenders", Frag_radio.LINK_RADIOS_SERVER+"radiobygenres.php?genre=" + _ListGender.get(position).IdLocationS );

    }

    /**
     * Linear search by genre id; returns the first match, or null if none.
     */
    LocationClass getRadio(String IdRadioS){

        for(int i=0; i < _ListGender.size();i++ ){

            if(IdRadioS.equals(_ListGender.get(i).IdLocationS))
            {
                return _ListGender.get(i);
            }
        }

        return null;
    }

    String JoinString(byte[] _Data) {
        String _obj = "";
        try {
            _obj = new String(_Data, "UTF-8");
        } catch (Exception _Ex) {
        }
        return _obj;
    }

    /**
     * Clears the list, then adds one entry per array element from its id and name. A malformed
     * reply, a missing field, or JoinString's empty result on a decoding failure stops parsing and
     * leaves ListOkGender unset.
     */
    void Load_Gender(byte[] _Data)
    {
        _ListGender.clear();
        try {
            JSONArray _data_JSON = new JSONArray(JoinString(_Data));
            for (int x = 0; x < _data_JSON.length(); x++) {
                JSONObject _M = _data_JSON.getJSONObject(x);
                String IdLocationS = _M.getString("id");
                LocationClass _Place = new LocationClass();
                _Place.IdLocationS = IdLocationS;
                _Place.NameLocation = _M.getString("name");
                _ListGender.add(_Place);

            }

            ListOkGender =1;
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }
    }


    /**
     * Status is not checked, and replies with other tags are ignored.
     */
    @Override
    public void HTTP_Req_Rx(int status, String File, byte[] _Data) {
        if(File.equals("genres"))
            Load_Gender(_Data);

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
    public void OnTick_1s() {

    }

    @Override
    public void OnTick() {

    }
    @Override
    public void UI_100ms() {
        if(ListOkGender==1){
            AdapterLocatRadio.notifyDataSetChanged();
            ListOkGender=0;
        }
    }

    @Override
    public void OnRadioLongClick(int position) {

    }
}
