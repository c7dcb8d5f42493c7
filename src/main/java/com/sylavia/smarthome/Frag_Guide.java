/*
 * Lists the guide channels of the TV given by the "ID" argument, sorted by name, in a
 * RecyclerView. Tapping or long-pressing a channel makes it the only selected one and sends a TV
 * command carrying its channel. The screen also drives the activity's shared voice listener for
 * that TV. The mic menu item toggles listening, and UI_100ms sets the mic icon from the input
 * level, shows partial recognized text and hides it after about 40 calls. Adapter refreshes are
 * deferred through NeedUpdate to UI_100ms.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Frag_Guide extends Fragment implements MainCell_delegate, Timer_delegate {
  /**
   * ID is the guide looked up from the database for TV_ID.
   */
  int ID = 0, TV_ID;
  String Mode = "";
  Main _main;
  RecyclerView.Adapter mAdapter;
  List<GuideChannel> _List = new ArrayList<GuideChannel>();
  int NeedUpdate = 0;
  private RecyclerView recyclerView;
  Voice_background backvoice = null;
  MenuItem menuItem = null;
  Menu menu = null;
  TextView txtv_speechRec = null;
  /**
   * Counts 0 to 4 in OnTick_1s and then wraps to 0.
   */
  int timer3s = 0;
  boolean flag = false;// bandera para que se borre el control luego de un tiempo si no se a realizado ningun llamado reciente
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    _main = ((MainActivity) getActivity())._main;
    return inflater.inflate(R.layout.main_table, container, false);
  }

  @Override public void onViewCreated(View v, Bundle savedInstanceState) {
    Bundle bun = getArguments();
    Mode = bun.getString("MODE");
    TV_ID = bun.getInt("ID");
    ID = _main._db.Dev_getGuide(TV_ID);

    FrameLayout _background;

    backvoice = _main._mainact.voice_background;
    // The voice object belongs to the activity and is retargeted to this TV before listening is
    // created.
    backvoice.ID = TV_ID;
    backvoice.Type = DataBase.TYPE_TV;
    backvoice.CreateListening();

    _List = _main._db.Guide_getChannelsList(ID);
    _background = getView().findViewById(R.id.table_layout);
    txtv_speechRec = getView().findViewById(R.id.txtv_channel_guide);

    _background.setBackground(_main._skin.Background(getActivity()));
    recyclerView = getView().findViewById(R.id.input_view);

    // Sorted before the adapter is built, so positions in OnClick index the sorted list.
    GuideChannel.SortByName(_List);
    mAdapter = new TVGuideCellAdapter(_List, this);

    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(mAdapter);
    recyclerView.setBackground(_main._skin.Background(getActivity()));

    _main.setTitle(getString(R.string.guide));
  }

  @Override public void onResume() {
    _main.Timer_Add(this);
    backvoice.CreateListening();
    super.onResume();
  }

  @Override public void onStop() {
    _main.Timer_Remove(this);
    backvoice.StopListening();
    super.onStop();
  }

  @Override public void onDestroy() {
    _main._mainact.voice_background.CallMode = 1;
    super.onDestroy();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    inflater.inflate(R.menu.menu_tvguide, menu);
    this.menu = menu;

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {

    switch (item.getItemId()) {
      case R.id.menuitem_guide_mic:
        // Toggles from the listener's own started state, not from the icon.
        if (!backvoice._listeningStarted) {
          item.setIcon(_main._skin.getDrawable(R.drawable.mic_on));
          backvoice.StartListening();
        } else {
          item.setIcon(_main._skin.getDrawable(R.drawable.mic_off));
          backvoice.Stop_Forced();
        }
        return true;
    }
    return false;
  }

  void Update() {
    NeedUpdate = 1;
  }

  @Override public void OnClick(int pos) {
    GuideChannel ch = _List.get(pos);
    // Clears every entry so exactly one channel is marked selected.
    for (int i = 0; i < _List.size(); i++) {
      _List.get(i).Selected = 0;
    }
    ch.Selected = 1;
    // Sends TV command 6 with the channel number, then schedules an adapter refresh.
    _main._comm.TV_Cmd(TV_ID, 6, ch.Channel);
    Update();
  }

  @Override public void OnLongClick(int pos) {
    OnClick(pos);
  }

  /**
   * Clears the received-file flag, and drops the partial text once final matches exist so UI_100ms
   * stops showing it.
   */
  @Override public void OnTick() {
    if (_main._comm.StatusFile_received > 0) {
      _main._comm.StatusFile_received = 0;
    }
    if (backvoice._listener._matches.size() > 0) {
      backvoice._listener._matchesPartial = "";
    }
  }

  @Override public void OnTick_1s() {
    timer3s++;
    if (timer3s > 3) {
      timer3s = 0;
    }
  }

  @Override public void UI_100ms() {
    if (NeedUpdate > 0) {
      NeedUpdate = 0;
      mAdapter.notifyDataSetChanged();
    }

    // check the menu configuration
    if (menu == null) return;
    menuItem = menu.findItem(R.id.menuitem_guide_mic);

    if (menuItem == null) return;

    if (backvoice._listeningStarted) {
      // An input level above -1.5 shows the mic as on; anything lower shows it as off while
      // listening.
      if (backvoice._rms > -1.5F) {
        menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_on)); // dibujamos el microfono encendido
      } else {
        menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_off)); // dibujamos el microfono apagado
      }
    } else {
      if (menu != null) menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_off)); // dibujamos el microfono apagado
    }

    // imprime de manera temporal el reconocimiento parcial del audio
    if (!backvoice._listener._matchesPartial.equals("")) {
      txtv_speechRec.setVisibility(View.VISIBLE);
      txtv_speechRec.setText("" + backvoice._listener._matchesPartial);
      backvoice._tick1s = 0;//  mantiene los 4seg activo y resetea el contador para que desaparesca el mensaje en futuros clicks
      flag = false;// se resetea la bandera
    }
    if (!backvoice._listener.TextRecognized.equals("")) {
      txtv_speechRec.setText(backvoice._listener.TextRecognized + " .-");
    }
    // _tick1s grows once per UI_100ms call, so 40 calls after the last partial text is about 4
    // seconds. The flag makes the hide run once until new partial text clears it.
    if (backvoice._tick1s > 39 & !flag) {
      flag = true;
      backvoice._tick1s = 0;
      backvoice._strspeech = "";
      txtv_speechRec.setVisibility(View.GONE);
      backvoice.UI_4s();
    }

    backvoice._tick1s = backvoice._tick1s + 1; // incrementa el tiempo para eliminar el voice luego de 4 segundos
    Log.i("backvoice._rms: ", "" + backvoice._rms);
    Log.i("_listeningStarted: ", "" + backvoice._listeningStarted);
  }

  @Override public void OnClickEditText(int pos) {

  }
}
