/*
 * Fetches the radio location list over HTTP and shows it as a one-column list. The JSON reply is
 * parsed into _ListLocation, which the adapter also holds, and ListOkLocation tells UI_100ms to
 * redraw. Tapping a location pushes a Frag_search_radio and starts that fragment's request for
 * radios in the chosen location.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frag_location extends Fragment implements HTTP_Req.HTTP_Req_Listener, Timer_delegate, RadioClickLocation_Delegate {

    Main _main;
    /**
     * Set to 1 after a complete parse; UI_100ms notifies the adapter once and puts it back to 0.
     */
    int ListOkLocation;
    RecyclerView RadioRecyclerLocat;
    private AdapterLocationRadio AdapterLocatRadio;
    /**
     * The adapter is built on this list, so Load_Location changes what it shows.
     */
    List<LocationClass> _ListLocation=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _main=((MainActivity) getActivity())._main;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _main=((MainActivity) getActivity())._main;
        return inflater.inflate(R.layout.frag_location, container, false);
    }
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {


        // LLAMADA A HTTP_REQ PARA RECIBIR LA LISTA DE UBICACIONES
        RadioRecyclerLocat =  (RecyclerView) getView().findViewById(R.id.IdRecyLocation);
        // The reply arrives in HTTP_Req_Rx tagged with the name "location".
        HTTP_Req.MakeReq(this,"location",Frag_radio.LINK_RADIOS_SERVER+"location.php");

        AdapterLocatRadio=new AdapterLocationRadio(_main, _ListLocation,this);


        // A grid with one vertical span lays the locations out as a single column.
        RecyclerView.LayoutManager layoutManager=new GridLayoutManager(getActivity().getApplicationContext(),1,GridLayoutManager.VERTICAL,false);
        RadioRecyclerLocat.setLayoutManager(layoutManager);
        RadioRecyclerLocat.setAdapter(AdapterLocatRadio);

    }

    @Override
    public void HTTP_Req_Rx(int result, String Name, byte[] body) {
        if (Name.equals("location"))
        {
            Load_Location(body);

        }
    }

    String JoinString(byte[] data)
    {
        String _Data="";
        try {
            // If decoding throws, an empty string is returned and JSONArray parsing fails in
            // Load_Location.
            _Data = new String(data,"UTF-8");
        } catch (Exception e) {

        }
        return _Data;
    }
    void Load_Location(byte[] body) {
        LocationClass _actRadio;
        // The old entries are dropped first, so getRadio only finds entries already added in this
        // pass.
        _ListLocation.clear();
        JSONObject _QJsonObject;
        JSONArray _QJsonArray;
        String Data;

        try {


            _QJsonArray = new JSONArray(JoinString(body));
            for (int i = 0; i < _QJsonArray.length(); i++)
            {
                _QJsonObject = _QJsonArray.getJSONObject(i);
                Data= _QJsonObject.getString("id");
                _actRadio=getRadio(Data);
                if (_actRadio==null){
                    _actRadio = new LocationClass();

                }

                _actRadio.IdLocationS= Data;
                _actRadio.NameLocation = _QJsonObject.getString("name");

                _ListLocation.add(_actRadio);

            }
            // The flag is set only if the whole array parses; on a JSONException the entries
            // parsed so far stay in the list, but the adapter is not told.
            ListOkLocation=1;
        }catch(JSONException e){

            System.out.println(e.getMessage());
        }

    }

    LocationClass getRadio(String ID){
        for (int i=0;i<_ListLocation.size();i++)
        {
            if (ID.equals(_ListLocation.get(i).IdLocationS)) return _ListLocation.get(i);

        }
        return null;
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
    public void UI_100ms() {
        if (ListOkLocation==1)
        {
            AdapterLocatRadio.notifyDataSetChanged();
            ListOkLocation=0;
        }
    }

    @Override
    public void OnTick() {

    }
    @Override
    public void OnRadioClick(int index, TextView _Itemname) {


        String IlocationID = _ListLocation.get(index).IdLocationS;

        // The new fragment is pushed first and then passed as the listener, so the
        // radios-by-location reply goes to it and not to this fragment.
        Frag_search_radio f2 = new Frag_search_radio(1,IlocationID,0,0);
        _main.PushMainFragment(f2,"RADIO",0);
        HTTP_Req.MakeReq(f2,"radiobycountry", Frag_radio.LINK_RADIOS_SERVER+"radiobycountry.php?location="+_ListLocation.get(index).IdLocationS);


    }

    @Override
    public void OnRadioLongClick(int index) {

    }
}
