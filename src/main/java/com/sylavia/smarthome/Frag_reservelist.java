/*
 * Shows the building's reservation list in a RecyclerView, requests it from the server when the
 * view is created and then on a timer, and merges each "BLD_R_LIST_RESERVES" reply into the shared
 * _ListReserve list. Reply and timer callbacks arrive through delegates registered in onResume and
 * removed in onStop. Most of them only set flags (UpdateList, ShowAlert), which UI_100ms then
 * applies to the adapter or turns into a dialog. A swiped row is deleted only after a yes/no
 * dialog; tapping a row copies its fields into a Bundle and opens Frag_reserva.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class Frag_reservelist extends Fragment implements Timer_delegate, Comm_delegate, Dialog_Delegate, ReservaClick_Delegate
{
    Main                            _main;
    private AdapterReserve          _AdptReserve;
    RecyclerView                    RecyReserves;
    boolean                         isTablet;

    /**
     * Set to 1 wherever the list contents or order change; UI_100ms then calls
     * notifyDataSetChanged and resets it to 0.
     */
    int                             UpdateList = 0;
    /**
     * Countdown in seconds until the next reserves request, kept by OnTick_1s.
     */
    int                             TimeOut = 0;
    /**
     * While above 0, load_reserve drops every reply, so a list sent before a delete cannot bring
     * the removed row back; OptionSelected sets it to 5 and OnTick_1s lowers it once per second.
     */
    int                             StopRefresh = 0;
    int                             ShowAlert = 0;
    Dialog                          _AlerProg = null;
    MenuItem                        MenuOrderDate = null;
    MenuItem                        MenuOrderName = null;
    /**
     * The swiped reserve is held by reference, not by position, because a refresh can reorder the
     * list while the dialog is open.
     */
    Building.MyInvites              PendingDelete = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        _main  = ((MainActivity)getActivity())._main;
    }

    @Override
    public View onCreateView(LayoutInflater LInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = LInflater.inflate(R.layout.frag_reservelist, container, false);
        return v;
    }

    public static boolean esTablet(Context context)
    {
        // Keeps only the screen-size bits of screenLayout, so large and xlarge count as tablet
        // while small and normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        _main.setTitle(getString(R.string.MyReserve));

        //check if is tablet
        isTablet = esTablet(_main._mainact);
        if (!isTablet)
            _main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //locked portrait

        _main._bld._comm.Send_ReqReserves();
        // Because OnTick_1s sends only at 0 and decrements afterwards, 3 gives ticks 3→2, 2→1,
        // 1→0, then a request on the fourth tick, and one every third tick after that.
        TimeOut = 3;

        //Recycler view setup
        RecyReserves = (RecyclerView) getView().findViewById(R.id.RecyReserve);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        RecyReserves.setLayoutManager(layoutManager);
        _AdptReserve = new AdapterReserve(_main, _main._bld._ListReserve, this);
        RecyReserves.setAdapter(_AdptReserve);

        // Drag flags are 0 and swipe is allowed both ways, so a row can only be swiped, never
        // dragged.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, (ItemTouchHelper.RIGHT) | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                //ask before removing item

                int position = viewHolder.getAdapterPosition();
                // The row is not removed here. The swiped reserve is kept, and OptionSelected
                // deletes it only when option is 1 and it is still in the list.
                PendingDelete = _main._bld._ListReserve.get(position);
                DialogYesNo(position);
                return;
            }
        });

        itemTouchHelper.attachToRecyclerView(RecyReserves);
    }

    /**
     * The position is passed as the dialog id, but OptionSelected ignores that id and relies on
     * PendingDelete.
     */
    public void DialogYesNo(int indexItem)
    {
        String title = _main._mainact.getString(R.string.ReserveDelTit);
        String menssage = _main._mainact.getString(R.string.wanttodeletreserva);
        DialogUtils.Dialog_YesNoBuilding(_main._mainact, indexItem, this, title, menssage, getString(R.string.accept));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_dots, menu);
        // Clearing right after inflating leaves only the two items added below, whose ids 101 and
        // 102 are the cases in onOptionsItemSelected.
        menu.clear();
        menu.add(1, 101, 2, _main._mainact.getString(R.string.Orderbydate));
        menu.add(2, 102, 3, _main._mainact.getString(R.string.OrderByNameSCItem));
        MenuOrderDate = menu.findItem(101);
        MenuOrderName = menu.findItem(102);
        // Applies the current connection status at once instead of waiting for the next UI_100ms.
        Changebuttonvisibility();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId())
        {
            case 101:
                // Order code 0 is date and 2 is name, the same codes load_reserve checks in
                // OrdenType.
                _main._bld.SetTypeOrder(0, _main._bld._ListReserve);
                UpdateList = 1;
                return true;
            case 102:
                _main._bld.SetTypeOrder(2, _main._bld._ListReserve);
                UpdateList = 1;
                return true;
        }
        return false;
    }

    /**
     * Both items are shown at CurrentStatusComm 1, hidden at 3 and left unchanged for any other
     * value; nothing happens until the menu exists.
     */
    void Changebuttonvisibility()
    {
        if (MenuOrderDate == null)
            return;

        if (MenuOrderName == null)
            return;

        try
        {
            if (_main._mainact.CurrentStatusComm == 1) {
                MenuOrderDate.setVisible(true);
                MenuOrderName.setVisible(true);
            }
            else if (_main._mainact.CurrentStatusComm == 3)
            {
                MenuOrderDate.setVisible(false);
                MenuOrderName.setVisible(false);
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    //============================================================================

    @Override
    public void FrameRx(String s, byte[] datos)
    {
        if (s.startsWith("BLD_R_LIST_RESERVES"))
        {
            // The temp file is parsed and StatusFile_received is set only when RxBlk returns a
            // value above 0.
            if (_main._comm.RxBlk(s, _main._comm.buff_StatusFile, datos)>0) {
                load_reserve(_main._comm.getTempFile());
                _main._comm.StatusFile_received = 1;
            }
        }
        if (s.startsWith("BLD_R_DELETE_RESERVE"))
        {
            // Success and failure both request the list again so it matches the server; only
            // failure raises ShowAlert for UI_100ms.
            if (CommUtils.getParami(s, "OK")==1)
            {
                _main._bld._comm.Send_ReqReserves();
            }
            else
            {
                _main._bld._comm.Send_ReqReserves();
                ShowAlert = 1;
            }
        }
    }

    /**
     * Splits the reply on CRLF, skips empty lines and keys each line by RES_ID: a known reserve is
     * updated in place, an unknown one is built and appended. The list is then sorted by the
     * current OrdenType before RemoveItemList.
     */
    void load_reserve(String buffer)
    {
        int item_id;

        // For example, for five ticks after a delete the whole reply is ignored, not merged.
        if (StopRefresh>0)
            return;

        String[] parts = buffer.split("\r\n");
        _main._bld.SetValuone(_main._bld._ListReserve);

        for (int i = 0; i < parts.length; i++)
        {
            if (!parts[i].equals(""))
            {
                int id_res = CommUtils.getParami(parts[i], "RES_ID");

                item_id = CommUtils.getParami(parts[i], "ITEM_ID");
                Building.MyInvites reserve = _main._bld.getInvites(id_res, _main._bld._ListReserve);
                if (reserve != null)
                    _main._bld.UpdateInvite(parts[i], reserve, item_id);
                else
                {
                    reserve = _main._bld.AddInvite(parts[i], id_res, reserve, item_id);
                    _main._bld._ListReserve.add(reserve);
                }
            }
        }

        if (_main._bld.OrdenType == 0)
            _main._bld.OrderByDate(_main._bld._ListReserve);

        if (_main._bld.OrdenType == 2)
            _main._bld.OrderByName(_main._bld._ListReserve);

        _main._bld.RemoveItemList(_main._bld._ListReserve);

        UpdateList = 1;
    }


    //=====================================================================================
    //                      LIFE CYCLE
    //=====================================================================================

    @Override
    public void onResume()
    {
        super.onResume();
        // Registration happens in onResume but removal in onStop, so callbacks still arrive
        // between onPause and onStop.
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

    //=====================================================================================
    //                      TIMER
    //=====================================================================================

    @Override
    public void OnTick() {
    }
    @Override
    public void OnTick_1s()
    {
        // After a delete it counts 5 down to 0 in five ticks, after which replies are merged
        // again.
        if (StopRefresh>0)
            StopRefresh--;

        if (TimeOut == 0)
        {
            _main._bld._comm.Send_ReqReserves();
            TimeOut = 3;
        }
        TimeOut--;
    }

    //=====================================================================================
    //                      HILO PRINCIPAL
    //=====================================================================================

    @Override
    public void UI_100ms()
    {
        Changebuttonvisibility();
        if (UpdateList == 1)
        {
            _AdptReserve.notifyDataSetChanged();
            UpdateList = 0;
        }
        if (ShowAlert == 1)
        {
            // Dialog id 1 comes back to OptionSelected; only option 1 acts there.
            _AlerProg = DialogUtils.Dialog_msg2Building(_main._mainact, 1, this, getString(R.string.NotOperation), _main._mainact.getString(R.string.Retry));
            ShowAlert = 0;
        }
    }

    //=====================================================================================

    @Override
    public void OptionSelected(int id, int option) {
        if (option == 1) {
            // The index is found again here because the list may have been reloaded or reordered
            // since the swipe; if the reserve is gone, nothing is sent.
            int index = _main._bld._ListReserve.indexOf(PendingDelete);
            // Cleared before any return, so a later confirmation cannot act on an old swipe.
            PendingDelete = null;
            if (index < 0)
                return;
            // Set before the request goes out, so a reply already on its way cannot restore the
            // row.
            StopRefresh = 5;
            // The ID is read before the row is removed from the list.
            int Idreserv = _main._bld._ListReserve.get(index).ID;
            _main._bld._comm.Send_DelReserve(Idreserv);
            _main._bld._ListReserve.remove(index);
            _AdptReserve.notifyDataSetChanged();
        }
    }

    @Override
    public void OnClick(int id)
    {
        // The accept list is emptied before the detail screen opens, so no entries from an earlier
        // reserve remain.
        _main._bld._ListAcceptReserv.clear();

        Bundle bun = new Bundle();
        // id is the row position in _ListReserve; each field is stored under a fixed key that the
        // detail fragment must read by the same name.
        bun.putInt("ID_RES", _main._bld._ListReserve.get(id).ID);
        bun.putInt("ITEM_ID", _main._bld._ListReserve.get(id).Item_id);
        bun.putInt("ASIGNED_ID", _main._bld._ListReserve.get(id).Asigned_id);
        bun.putString("ASIGNED_NAME",_main._bld._ListReserve.get(id).Name_asigned);
        bun.putInt("ACTIVED", _main._bld._ListReserve.get(id).Actived);
        bun.putString("NAME",_main._bld._ListReserve.get(id).Name);
        bun.putInt("DATE", _main._bld._ListReserve.get(id).Date);
        bun.putInt("TIME", _main._bld._ListReserve.get(id).Time);
        bun.putString("LINK", _main._bld._ListReserve.get(id).Link);
        _main.PushMainFragment(new Frag_reserva(), bun);
    }
}
