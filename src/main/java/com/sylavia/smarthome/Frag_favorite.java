/*
 * Shows the favourite radio stations in a grid, with context-menu actions to edit, remove or add a
 * station to a scene. On view creation it puts a new Frag_radio into _main._MainFrag_Radio, asks
 * for the favourites list and binds the adapter to that Frag_radio's _ListFavorite. A
 * RADIO_R_GET_LIST frame is parsed by Load_Favorite, which rebuilds the list sorted by name and
 * requests an icon for each station over HTTP. Icon replies go through Load_icon. Loaders only set
 * counters and flags; UI_100ms turns them into adapter refreshes while the fragment is registered
 * between onResume and onStop.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Frag_favorite extends Fragment implements Timer_delegate,  RadioClickSearch_Delegate, Comm_delegate, HTTP_Req.HTTP_Req_Listener, DialogIntPicker_Delegate, Dialog_Delegate, View.OnCreateContextMenuListener{



    int FavOK;
     /**
      * Set to 1 when a new list is loaded; UI_100ms refreshes the grid once and clears it.
      */
     int _ListRadioOkFavorite;
    private AdapterSearchRadio AdapterSeaRadio;
    RecyclerView RadioRecyclerFav;
    public Frag_favorite() {
        // Required empty public constructor
    }
    List<RadioClass> _ListFavorite=new ArrayList<RadioClass>();
    String[] vs;
    Dialog _AlerProg=null;
    Main _main;
    int Option=0;
    /**
     * Countdown for icon refreshes: 0 idle, set to 10 by Load_icon and lowered once per UI_100ms
     * call, with a refresh when it reaches 1.
     */
    int CounterImag;

    @Override  public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        _main = ((MainActivity)getActivity())._main;
    }

    @Override  public void onSaveInstanceState(Bundle b){super.onSaveInstanceState(b);
    }
    @Override  public void onViewStateRestored(Bundle b) { super.onViewStateRestored(b);
    }

    String filenamefav="app_list_fav.txt";
    String strfav="";
    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        _main = ((MainActivity)getActivity())._main;
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_favorite, container, false);
    }

    @Override  public void onViewCreated(View view, Bundle savedInstanceState) {

        // The list shown here belongs to this new Frag_radio, so the adapter and the edit and
        // remove actions all work on _main._MainFrag_Radio._ListFavorite.
        _main._MainFrag_Radio = new Frag_radio();
        _main.setTitle(getString(R.string.radio));
        RadioRecyclerFav = (RecyclerView) getView().findViewById(R.id.IdRecyclerFav);
        // The reply arrives as RADIO_R_GET_LIST frames in FrameRx.
        _main._comm.Send_Req_RadioFav();
        GridAutofitLayoutManager gridLayoutManager = new GridAutofitLayoutManager(getActivity().getApplicationContext(), 4);
        RadioRecyclerFav.setLayoutManager(gridLayoutManager);
        AdapterSeaRadio = new AdapterSearchRadio(_main, _main._MainFrag_Radio._ListFavorite, this, _main._MainFrag_Fav2, 1);
        RadioRecyclerFav.setAdapter(AdapterSeaRadio);

    }

    void Load_Favorite(String tempFile){
        List<RadioClass> _ListFavoriteTemp=new ArrayList<RadioClass>();
                // Each CRLF-separated line describes one station through the ID, NAME and LINK
                // params.
                String[] Radio = tempFile.split("\r\n");
                ArrayList<String> lista = new ArrayList<>();

                for(String r :Radio)
                    lista.add(r);


                for (int i =0; i<lista.size();i++){
                    String IdRadio=CommUtils.getParam(lista.get(i),"ID");
                    // Reuses the existing object for a known ID, so its icon and selection survive
                    // a reload. This lookup must run before the shared list is cleared below.
                    RadioClass Y= getRadio(IdRadio);
                    if(Y == null)
                        Y = new RadioClass();
                    Y.IdRadioS=IdRadio;
                    Y.NameRadio=Uri.decode(CommUtils.getParam(lista.get(i),"NAME"));
                    Y.link=CommUtils.getParam(lista.get(i),"LINK");
                    // The request name carries the station ID after "icon_", so HTTP_Req_Rx can
                    // route the reply and recover the ID.
                    HTTP_Req.MakeReq(this,"icon_"+Y.IdRadioS, Frag_radio.LINK_RADIOS_SERVER+"icon.php?ID="+Y.IdRadioS);

                    _ListFavoriteTemp.add(Y);
                }

                // Cleared only after the temporary list is built, because getRadio searches this
                // list.
                _main._MainFrag_Radio._ListFavorite.clear();
                _ListFavorite.clear();

                // Sorted by name, ignoring case, so "abc" comes before "Bcd".
                Collections.sort(_ListFavoriteTemp, new Comparator<RadioClass>() {
                    @Override
                    public int compare(RadioClass o1, RadioClass o2) {
                        return o1.NameRadio.compareToIgnoreCase(o2.NameRadio);
                    }
                });


                for (int i=0;i<_ListFavoriteTemp.size();i++){
                    _main._MainFrag_Radio._ListFavorite.add(_ListFavoriteTemp.get(i));
                }
                _ListRadioOkFavorite = 1;
    }

    void Load_icon(int Status, byte[] RxBuff, String ID) {
        try {
           // A zero status means the icon request failed, and the entry keeps its old image.
           if(Status == 0)return;
             for(int i=0;i<_main._MainFrag_Radio._ListFavorite.size();i++) {
                RadioClass _Radio=_main._MainFrag_Radio._ListFavorite.get(i);
                 if (_main._MainFrag_Radio._ListFavorite.get(i).IdRadioS.equals(ID)) {
                    // Every entry with a matching ID gets the decoded bitmap.
                    _Radio.image = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(RxBuff, 0, RxBuff.length));
                }
             }
             // Only starts the countdown when it is idle, so a burst of icons leads to one
             // refresh. From 10, nine UI_100ms calls bring it to 1 and the next call refreshes.
             if(CounterImag==0)
                 CounterImag=10;
        }catch (Exception e){}
    }

    RadioClass getRadio(String IdRadio){
        for (int i =0; i<_main._MainFrag_Radio._ListFavorite.size();i++){
            // Compares the given ID against each entry; a null ID never matches, and the method
            // returns null when no entry matches.
            if (IdRadio != null && IdRadio.equals(_main._MainFrag_Radio._ListFavorite.get(i).IdRadioS)) {
                return _main._MainFrag_Radio._ListFavorite.get(i);
            }
        }
        return null;
    }
    @Override
    public void FrameRx(String FrameName, byte[] RxBuff) {
        if (FrameName.startsWith("RADIO_R_GET_LIST")) {
            // Only a positive result from RxBlk means the whole file has arrived and can be
            // parsed.
            final int TempStatusFile = _main._comm.RxBlk(FrameName, _main._comm.buff_StatusFile, RxBuff);
            if (TempStatusFile > 0) {

                Load_Favorite(_main._comm.getTempFile());
                _ListRadioOkFavorite=1;
                _main._comm.StatusFile_received = 1;
            }
        }
    }
    @Override
    public void HTTP_Req_Rx(int Status, String Name, byte[] RxBuff) {
        if (Name.startsWith("icon")) {
            Load_icon(Status, RxBuff, Name.replace("icon_",""));
        }
    }

    @Override
    public void OnRadioClick(int position, TextView nametxt, ImageView imgradio, String link, String name) {
        String  valtxt = String.valueOf(nametxt.getText());

        for(int i=0;i<_main._MainFrag_Radio._ListFavorite.size();i++) {

            if(i == position){
                // Marks only the clicked position as selected and clears every other entry, then
                // fills Frag_radio's sheet dialog with the station details.
                _main._MainFrag_Radio._ListFavorite.get(i).Selected=1;
                _main._MainFrag_Radio.GiveValues_SheetDialog(nametxt,imgradio,link,name,_main._MainFrag_Radio.Txt_RadioName);
            }else
                _main._MainFrag_Radio._ListFavorite.get(i).Selected=0;

        }
        AdapterSeaRadio.notifyDataSetChanged();

    }

    @Override
    public void OnRadioClickName(TextView nametxt, ImageView imgradio, String link, String name) {
        _main._MainFrag_Radio.GiveValues_SheetDialog(nametxt,imgradio,link,name,_main._MainFrag_Radio.Txt_RadioName);
    }

    String[] GetM(int i){
        String M= _main._MainFrag_Radio._ListFavorite.get(i).IdRadioS;
        // Splitting on an empty pattern gives one string per character, for example an ID of "123"
        // gives {"1","2","3"}.
        String[] m = (M).split("");
        return m;
    }
    @Override public void onResume(){super.onResume();
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
    }
    @Override public void onStop(){
        super.onStop();
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);
    }
    @Override public void UI_100ms() {
        // fav is a flag on Frag_radio; this fragment refreshes on its behalf and clears it.
        if(_main._MainFrag_Radio.fav==1){
            AdapterSeaRadio.notifyDataSetChanged();
            _main._MainFrag_Radio.fav=0;
        }
        if(_ListRadioOkFavorite==1){
            AdapterSeaRadio.notifyDataSetChanged();
            _ListRadioOkFavorite=0;
        }
        if (CounterImag == 1) {
            AdapterSeaRadio.notifyDataSetChanged();
            CounterImag=0;
        }
        if (CounterImag > 1) {
                CounterImag--;
        }


    }

    @Override public void OnTick() {    }
    @Override public void OnTick_1s() {
    }

    @Override
    public void IntSelected(int Command, int index) {
        // Returns early when there is no main object or scene list; otherwise the picked index
        // selects a scene ID.
        if(_main==null)return;
        if(_main._scenes==null)
            return;
        int idScenes=_main._scenes._List.get(index).ID;


    }

    @Override    public boolean onContextItemSelected(MenuItem item){
        super.onContextItemSelected(item);
        // The group ID carries the list position and the item ID picks the action.
        int menuItemIndex = item.getGroupId();
        int menuitem = item.getItemId();
        switch (menuitem) {

            case 101:
                DialogAddScenes(menuItemIndex);
                return true;
            case 103:
                RemoveFav(menuItemIndex);
                return true;
            case 104:
                Edit(menuItemIndex);
                return true;
                case 105:
                Remove(menuItemIndex);

                return true;
            default:
                return false;
        }
    }
    void RemovRadioDialog() {
        _AlerProg = DialogUtils.Dialog_msg2(_main._mainact, 1, this, "",getString( R.string.RadioRemov));
    }
    void Edit(int position) {

        String s = _main._MainFrag_Radio._ListFavorite.get(position).IdRadioS;
        String d = _main._MainFrag_Radio._ListFavorite.get(position).NameRadio;
        String l = _main._MainFrag_Radio._ListFavorite.get(position).link;

        _main.PushMainFragment(new Frag_addradio(s,d,l), "RADIO", 0);
    }

    void Remove(int position){
        String s = _main._MainFrag_Radio._ListFavorite.get(position).IdRadioS;
        // Asks for removal by ID, drops the entry locally without waiting for a reply, then shows
        // the removal message with command 1.
        _main._comm.Send_Remove_Radio(s);
        _main._MainFrag_Radio._ListFavorite.remove(position);
        AdapterSeaRadio.notifyDataSetChanged();
        RemovRadioDialog();

    }

        void RemoveFav(int pos){
            String s = _main._MainFrag_Radio._ListFavorite.get(pos).IdRadioS;
            // Same steps as Remove, reached from menu item 103 instead of 105.
            _main._comm.Send_Remove_Radio(s);
            _main._MainFrag_Radio._ListFavorite.remove(pos);
            AdapterSeaRadio.notifyDataSetChanged();
            RemovRadioDialog();

        }

        void DialogAddScenes(int position){

            // Frag_radio handles adding the station to a scene and calls back into this fragment.
            _main._MainFrag_Radio.Scenes_ListRadio(position, this);
        }
    @Override
    public void OptionSelected(int Option, int Bot) {

    }

}
