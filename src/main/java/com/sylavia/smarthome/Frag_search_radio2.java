package com.sylavia.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen for radios. Network callbacks only fill the list and set flags, and UI_100ms
 * applies those flags to the views. Search replies arrive with the tag "search2", and icon replies
 * with "icon_" followed by the radio id.
 */
public class Frag_search_radio2 extends Fragment implements RadioClickSearchFav_Delegate, HTTP_Req.HTTP_Req_Listener, Timer_delegate, Comm_delegate, Dialog_Delegate {
    Main _main;

    SearchView Item_Search;
    SearchView searchView;
    String R_id;                                    //Guarda el valor del Id de la radio
    String Radio;                                   //guarda el  nombre de la radio a guardar
    String Link;                                    //Guarda el link de la radio
    int first_block; //Evita quitar el foco del buscador la primera vez que se muestra
    List<RadioClass> _ListRadioSearch = new ArrayList<RadioClass>();            //Guardar todos resultados de la busqueda
    List<RadioClass> _ListFavorite = new ArrayList<RadioClass>();
    List<HTTP_Req> _ListHTTPReq = new ArrayList<>();            //Peticiones de iconos pendientes

    Dialog _AlerProg = null;

    TextView Txt_Result;
    MenuItem searchItem;
    MenuItem ItemAdd_Radio;
    RecyclerView RadioSearchRecycler;                   //Es un objeto que contiene el recylerview

    String TextSearch;                                  //Es el texto de lo que se busca
    Guideline Guiderecysupsea;                          //Es la guía del recycler superior del recyclerview.
    Guideline Guiderecylizqsea;                         //Es la guía izquierda del recycler del recyclerview.
    Guideline Guiderecylderesea;                        //Es la guía derecha del recycler del recyclerview.
    ConstraintLayout layout ;
    private AdapterSearchAddFav AdapterSeaAddFav;       //es el adaptador que se le pasa al recylerview de búsqueda
    int HideSearchView;
    int HideS;
    /**
     * Random value from 0 to 9999, fixed for the life of the fragment. Every add request sends it,
     * and every resend in OnTick sends the same value.
     */
    int cnt =(int)(Math.random() * 10000);
    int BlockBackSea;
    int TimeOut;                                        //Se declara la variable TimeOut
    int _ListRadioSearchOk;                             //Se declara la variable para saver si llenó la lista de búsqueda
    int _ListRadioSearchVacio;                          //Se declara la variable para saver si llenó la lista está vacía
    int _Result;

    /**
     * -1 means idle. Setting it to 4 lets OnTick count it down, and when it reaches 0 UI_100ms
     * hides the keyboard and pops this fragment.
     */
    int CloseKeyboard=-1;
    int CounterImag;


    public Frag_search_radio2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        _main = ((MainActivity) getActivity())._main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _main = ((MainActivity) getActivity())._main;
        View v = inflater.inflate(R.layout.frag_search_radio2, container, false);

        return v;
    }

    //Marca la radio seleccionada y guarda su id, nombre y link.
    @Override
    public void OnRadioClick(int position, TextView r,  ImageView abc, String Id, String Link) {
        int i;

        // Clicks are ignored unless the status is 1, so the selection and the save item stay as
        // they were.
        if (_main._mainact.CurrentStatusComm == 1) {//Verifica si el CurrentStatusComm está funcionando para poder agregar alguna radio.

            //Se convierte a un string el objeto que tiene como vistas el radio
            String SelectedText = String.valueOf(r.getText());


// cada que se selecciona un nuevo radio de busqueda quitar al anterior que estaba seleccionado

            for (i = 0; i < _ListRadioSearch.size(); i++) {//Recorre toda la lista hasta donde sea el final del tamaño
                //El listRadioSearch es la lista que contiene todos los radios de búsqueda

                if (i == position)
                {
                    // After the loop only the clicked position has Selected set to 1, so at most
                    // one radio is marked.
                    _ListRadioSearch.get(i).Selected = 1;


                    //El nombre de la radio toma el texto seleccionado
                    Radio = SelectedText;


                    //Mediante el // R_Id toma el valor seleccionado de Id
                    R_id = Id;

                    //Mediante el Link toma el valor seleccionado de Link
                    this.Link = Link;

                    //Cuando se selecciona un click, vuelve utilizable el icono del favorito
                    ItemAdd_Radio.setEnabled(true);
                } else
                    _ListRadioSearch.get(i).Selected = 0;
            }

            //Vuelve notificación, cuando ya se ha cambiado algún ListSearch.
            AdapterSeaAddFav.notifyDataSetChanged();
        }
    }

    @Override
    public void OnRadioClickName(TextView
                                         abc, ImageView jui, String look, String lin) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        first_block = 1;
        _main.setTitle(getString(R.string.radio));
        _main._MainFrag_Fav2.Fragment = 1;
        RadioSearchRecycler = (RecyclerView) getView().findViewById(R.id.recsearch_radio2);
        Guiderecylizqsea = (Guideline) getView().findViewById(R.id.GuideRecyLIzqSea2);
        Guiderecylderesea = (Guideline) getView().findViewById(R.id.GuideRecyLDereSea2);
        Guiderecysupsea = (Guideline) getView().findViewById(R.id.GuideRecySupSea2);
        layout = (ConstraintLayout) getView().findViewById(R.id.IdConstraintL);
        Txt_Result = (TextView) getView().findViewById(R.id.Txt_NoResult);
        Txt_Result.setVisibility(View.GONE);

        AdapterSeaAddFav = new AdapterSearchAddFav(_main, _ListRadioSearch, this);

        GridLayoutManager manager = new GridLayoutManager(getActivity().getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);


        RadioSearchRecycler.setLayoutManager(manager);
        RadioSearchRecycler.setAdapter(AdapterSeaAddFav);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Text_Search", TextSearch);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (null == savedInstanceState) {
            return;
        }
        TextSearch = savedInstanceState.getString("Text_Search");
        // The saved query is sent again as is, without the three-character minimum that
        // receive_search applies.
        if (TextSearch != null)
            HTTP_Req.MakeReq(Frag_search_radio2.this, "search2", Frag_favorite2.LINK_RADIOS_SERVER + "search2.php?name=" + Uri.encode(TextSearch));


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_radiosearch2, menu);
        super.onCreateOptionsMenu(menu, inflater);
        ItemAdd_Radio = menu.findItem(R.id.menu_saveFav);
        ItemAdd_Radio.setEnabled(false);
        searchItem = menu.findItem(R.id.action_search2);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView = (SearchView) menu.findItem(R.id.action_search2).getActionView();
        searchView.setQueryHint(getString(R.string.search));

        // The search field opens as soon as the menu is built.
        searchItem.expandActionView();
        Changebuttonvisibility();

        MenuItem.OnActionExpandListener actionExpandListener = new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // BlockBackSea is 1 only while HideSearchView collapses the item itself. A
                // collapse with 0 comes from the user and closes the screen four ticks later.
                if (BlockBackSea==0)
                {
                    searchItem.setVisible(false);
                    hidekeyboard();
                    //Set a counter to 100ms ticks and remove keyboard
                    CloseKeyboard = 4;
                   }
                return true;
            }
        };
        menu.findItem(R.id.action_search2).setOnActionExpandListener(actionExpandListener);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves the submit to the SearchView's default handling.
                // Searching already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text only disables saving. The previous results stay on screen.
                if (!newText.equals("")) {
                    receive_search(newText);
                } else
                    ItemAdd_Radio.setEnabled(false);
                return false;
            }
        });
    }
    /**
     * Runs every 100 ms but acts only when HideSearchView differs from the last applied value
     * HideS, so each expand or collapse happens once per status change. HideS starts at 0, so the
     * first 1 or 3 is always applied.
     */
    void HideSearchView()
    {
        if (HideS != HideSearchView) {
            HideS = HideSearchView;
            if (HideS == 1) {
                searchItem.setVisible(true);
                BlockBackSea = 0;
                searchItem.expandActionView();
                // The first time the field is shown it keeps focus so the user can type. Later
                // re-shows drop focus and the keyboard.
                if (first_block == 0) {
                    searchView.setFocusable(false);
                    searchView.clearFocus();
                    hidekeyboard();
                }
                first_block = 0;
            } else {
                searchItem.setVisible(false);
                // Set before collapseActionView so the collapse listener does not take this as the
                // user leaving.
                BlockBackSea = 1;
                searchItem.collapseActionView();
            }
        }
    }

    /**
     * Does nothing until the menu exists. A status other than 1 or 3 leaves the items as they
     * were.
     */
    void Changebuttonvisibility() {
        if (ItemAdd_Radio == null)
            return;
        if (searchItem == null)
            return;

            try {
                if (_main._mainact.CurrentStatusComm == 1) {
                    ItemAdd_Radio.setVisible(true);
                    HideSearchView=1;
                } else if (_main._mainact.CurrentStatusComm == 3) {
                    ItemAdd_Radio.setVisible(false);
                    hidekeyboard();
                    HideSearchView=3;
                }
            } catch (Exception e) {
                e.getMessage();
            }
    }

    //Guarda la radio seleccionada en favoritos
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//Botón get item selected
        if (item.getItemId() == R.id.menu_saveFav) {

            hidekeyboard();
            _main._MainFrag_Fav2.FoundFav1 = _main._MainFrag_Fav2.SearchFav(R_id);

            // A value above 0 means the id is already in favorites. The save item is enabled only
            // after a selection, so R_id has been set by then.
            if (_main._MainFrag_Fav2.SearchFav(R_id) > 0) {//La radio ya existe en favoritos
                _AlerProg = DialogUtils.Dialog_msg2(_main._mainact, 1, this, _main._mainact.getString(R.string.inf), _main._mainact.getString(R.string.radioexist));
            } else {

                _main._comm.Send_Add_RadioCloudFav(Link, Uri.encode(Radio), R_id,cnt);
                ItemAdd_Radio.setEnabled(false);      //propiedad del objeto de rado ItemAdd_Radio se desabilita para que no repitan el radio

                // Starts the resend counter in OnTick, which runs until FrameRx sets TimeOut back
                // to 0.
                TimeOut = 1;                   //se pone a 1 la variable de time out

            }


        }

        return super.onOptionsItemSelected(item);
    }

    void receive_search(String Text) {
        TextSearch = Text;
        // Queries shorter than 3 characters send nothing and hide both the list and the no-result
        // text.
        if (Text.length() >= 3) {
            HTTP_Req.MakeReq(Frag_search_radio2.this, "search2", Frag_favorite2.LINK_RADIOS_SERVER + "search2.php?name=" + Uri.encode(Text));
        }else
        {
            RadioSearchRecycler.setVisibility(View.GONE);
            Txt_Result.setVisibility(View.GONE);
        }
    }

    void hidekeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //Funciones de HTTP_Req_Rx
    String JoinString(byte[] Buf) {
        // Returns "" if decoding fails. The JSONArray parse then throws and the exception is
        // caught.
        String st = "";

        try {
            st = new String(Buf, "UTF-8");
        } catch (Exception e) {
        }
        return st;
    }

    //Carga en la lista de búsqueda las radios recibidas en formato JSON y pide sus iconos.
    void    Load_Radioname(byte[] Buf, int result) {

        // A result of 0 makes UI_100ms show the resource-unavailable text instead of the
        // no-results text.
        if (result == 0) {
            _Result=result;
            _ListRadioSearchVacio = 1;
        }
        try {
            // Mark and sweep. Every entry is marked for removal, entries rewritten below are
            // unmarked, and RemoveItemList drops the rest. With fewer than two entries nothing is
            // marked.
            SetValuone();
            // Drops the icon requests of the previous search before new ones are sent.
            cancel_requests();
            JSONArray arr = new JSONArray(JoinString(Buf));

            //arr.length devuelve la cantidad de radios que se enviaron

            for (int i = 0; i < arr.length(); i++) {

                JSONObject jsonObject = arr.getJSONObject(i);

                RadioClass r;

                //Si ya existe el indice se reutiliza el objeto, si no se crea uno nuevo.

                if (i < _ListRadioSearch.size())        //_listRadioSearch es la lista que contiene todos los radios de búsqueda.
                    r = _ListRadioSearch.get(i);
                else {
                    _ListRadioSearch.add(r = new RadioClass());
                    AdapterSeaAddFav.notifyItemInserted(_ListRadioSearch.size() - 1);
                }
                r.link = jsonObject.getString("link");          //Se utiliza .getString para sacar el string de link del  Json object recibido.
                r.IdRadioS = jsonObject.getString("id");        //Se utiliza .getString para sacar el string de id del  Json object recibido.
                r.Selected = r.IdRadioS.equals(R_id) ? 1 : 0;
                r.NameRadio = Uri.decode(jsonObject.getString("name"));

                // One icon request per radio, tagged with the radio id so HTTP_Req_Rx can route
                // the reply to Load_icon.
                HTTP_Req z0 = HTTP_Req.MakeReq(Frag_search_radio2.this, "icon_" + r.IdRadioS, Frag_radio.LINK_RADIOS_SERVER + "icon2.php?ID=" + r.IdRadioS);
                _ListHTTPReq.add(z0);
                // Update makes the next UI_100ms call notifyItemChanged for this entry.
                r.Update=1;
                r.RemoveItem = 0;

            }
            // Unmarked entries are removed before sorting. The sort itself sends no adapter
            // notification, so positions are refreshed through the Update flags.
            RemoveItemList();
            Collections.sort(_ListRadioSearch, new Comparator<RadioClass>() {
                public int compare(RadioClass a, RadioClass b) {
                    return a.NameRadio.compareToIgnoreCase(b.NameRadio);                                   //Ordena de la A a la Z
                }
            });
            // Only the exact text "[]" counts as an empty reply.
            if (!JoinString(Buf).equals("[]")) {//Si la respuesta no está vacía se muestra la lista
                _ListRadioSearchOk = 1;
            }
            if (JoinString(Buf).equals("[]")) {
                _Result=result;
                _ListRadioSearchVacio = 1;
            }
        } catch (JSONException je) {
            System.out.println(je.getMessage());
        }

    }
    void cancel_requests() {
        for (int i = 0; i < _ListHTTPReq.size(); i++) {
            _ListHTTPReq.get(i).cancel(true);
        }
        _ListHTTPReq.clear();
    }
    void SetValuone()
    {
        if ((_ListRadioSearch.size()-1)>0) {
            for (int i = 0; i < _ListRadioSearch.size(); i++) {
                _ListRadioSearch.get(i).RemoveItem = 1;
            }
        }
    }
    void RemoveItemList()
    {
        // The index advances only when nothing was removed, because remove shifts the following
        // entries down. notifyItemRemoved gets the index before removal.
        for (int i = 0; i < _ListRadioSearch.size(); ) {
        if (_ListRadioSearch.get(i).RemoveItem == 1) {
            AdapterSeaAddFav.notifyItemRemoved(i);
            _ListRadioSearch.remove(i);
        }
        else
            i++;
        }
    }

    void NotifiItemChanged() {
        for (int i = 0; i < _ListRadioSearch.size(); i++) {
            if (_ListRadioSearch.get(i).Update == 1) {
                AdapterSeaAddFav.notifyItemChanged(i);   //Cuando se actualice el adapter,  actualizar, enviandole notificación del cambio
                _ListRadioSearch.get(i).Update = 0;
            }
        }
    }

    /**
     * Failed icon requests leave the current image. An empty body clears it, and decode errors are
     * swallowed.
     */
    void Load_icon(int result, byte[] Buf, String IdI) {
        if (result == 0) {
            return;
        }

        try {
            for (int i = 0; i < _ListRadioSearch.size(); i++) {//Recorre toda la lista hasta donde sea el final del tamaño
                RadioClass radioc = _ListRadioSearch.get(i);
                // Every entry with this id gets the image, not just the first.
                if (_ListRadioSearch.get(i).IdRadioS.equals(IdI)) {
                    if (Buf.length != 0) {
                        radioc.image = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(Buf, 0, Buf.length));
                    } else {
                        radioc.image = null;
                    }
                    radioc.Update = 1; //Update en 1 es cuando se actualiza

                }
            }

        } catch (Exception ex) {
        }
    }


    //Respuestas de las peticiones HTTP_Req
    @Override
    public void HTTP_Req_Rx(int result, String tag, byte[] Buf) {
        if (tag.equals("search2")) {
            Load_Radioname(Buf, result);
        } else if (tag.startsWith("icon")) {
            //el icon_ se reemplaza por ""
            Load_icon(result, Buf, tag.replace("icon_", ""));

        }
    }
    /**
     * TimeOut counts up from 1. The first resend happens on the 20th tick, and after that one
     * happens every 19 ticks, with no limit, until a RADIO_R_ADD reply arrives.
     */
    @Override public void OnTick(){

        //Reenvía la solicitud de agregar la radio si no hubo respuesta
        if(TimeOut>0)
        {
            if(TimeOut == 20) {
                _main._comm.Send_Add_RadioCloudFav(Link, Uri.encode(Radio), R_id,cnt);
                TimeOut = 1;


            }

            TimeOut++;
        }
        // Stops at 0 and is not reset here. UI_100ms sets it back to -1 after acting on 0.
        if (CloseKeyboard > 0) {
            --CloseKeyboard;
        }
    }

    @Override public void OnTick_1s(){

    }
    /**
     * The fragment receives ticks and comm frames from onResume until onStop.
     */
    @Override public void onResume() {
        super.onResume();
        _main.Timer_Add(this);


        _main._comm.Add_Delegate(this);
    }

    @Override public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);

        _main._comm.Rem_Delegate(this);
    }

    @Override public void UI_100ms() {
        HideSearchView();
        Changebuttonvisibility();

        if (CloseKeyboard == 0) {
            CloseKeyboard = -1;
            hidekeyboard();
            _main.PopFragment();
        }
        // _Result 0 means the request failed. Any other value means the server answered with no
        // radios.
        if (_ListRadioSearchVacio == 1) {
            RadioSearchRecycler.setVisibility(View.GONE);
            Txt_Result.setVisibility(View.VISIBLE);

            if(_Result==0) {
                Txt_Result.setText(R.string.RecursoNoDips);
            }
            else {
                Txt_Result.setText(R.string.SinResult);

            }
            _ListRadioSearchVacio = 0;
        }


        // Any exception while refreshing rows is discarded, and the next 100 ms call tries again.
        try {
            NotifiItemChanged();
            if (_ListRadioSearchOk == 1) {
                RadioSearchRecycler.setVisibility(View.VISIBLE);
                Txt_Result.setVisibility(View.GONE);
                _ListRadioSearchOk = 0;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    //Confirmación de que la radio fue agregada a favoritos
    @Override
    public void FrameRx(String Cmd, byte[] OpData) {
        // The favorite is stored under the RID from the reply, with the name and link of the
        // current selection. Retries stop, and the screen closes four ticks later.
        if (Cmd.startsWith("RADIO_R_ADD")) {

            hidekeyboard();
            String RadioId = CommUtils.getParam(Cmd, "RID");


            _main._MainFrag_Fav2.add_fav_list(RadioId, Radio, null, Link);
            TimeOut = 0;
            hidekeyboard();
            CloseKeyboard = 4;
            Snackbar.make(layout, R.string.RadioAdd, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OptionSelected(int ID, int Value) {

    }
}
