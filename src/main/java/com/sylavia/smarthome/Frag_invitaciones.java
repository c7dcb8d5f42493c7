/*
 * Shows the building's invitation list in a RecyclerView backed by the shared
 * _main._bld._ListInvites, keeps it refreshed from the controller and opens the invitation editor.
 * The list is requested when the view is created and again every three seconds from OnTick_1s, and
 * FrameRx merges each BLD_R_LIST_INVITES reply into the shared list through Load_ListInvitation.
 * Swiping a row asks for confirmation, and OptionSelected then sends the delete and removes the
 * row locally. Handlers only raise the UpdateList and ShowAlert flags, and UI_100ms performs the
 * redraw or alert on its next call. Timer and comm callbacks arrive only between onResume and
 * onStop.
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
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class Frag_invitaciones extends Fragment implements InvitadoClick_Delegate,Timer_delegate,Comm_delegate,Dialog_Delegate{

    RecyclerView RecyInvitaciones;
    private Adapterinvitation _AdptInvitaciones;
    Main _main;
    /**
     * UpdateList and ShowAlert are set to 1 by the menu, load and frame handlers; UI_100ms acts on
     * each and puts it back to 0.
     */
    int UpdateList=0;
    /**
     * Seconds left before OnTick_1s sends the next list request.
     */
    int TimeOut=0;
    int ShowAlert=0;
    Dialog _AlerProg=null;
    /**
     * While above 0, Load_ListInvitation drops list replies; it is set to 5 after a local delete
     * and lowered by one each second.
     */
    int StopRefresh=0;

    /**
     * Both items stay null until onCreateOptionsMenu runs, and Changebuttonvisibility does nothing
     * until then.
     */
    MenuItem menu_fecha=null;
    MenuItem menu_tipo=null;
    Button bt_nuevainv;
    boolean isTablet;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        _main=((MainActivity) getActivity())._main;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_invitaciones, container, false);
    }

    public static boolean esTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // The size bits of screenLayout are compared with LARGE, so large and xlarge screens count
        // as tablets and smaller ones are locked to portrait.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        _main.setTitle(getString(R.string.MyInvites));

        isTablet=esTablet(_main._mainact);   // true cuando es una tablet
        if(!isTablet) _main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);      // si NO es tablet solo tomar portrait

        // First request is sent straight away; TimeOut starts the three-second polling cycle from
        // here.
        _main._bld._comm.Send_ReqList_Invites();
        TimeOut=3;
        RecyInvitaciones =  (RecyclerView) getView().findViewById(R.id.RecyInvitaciones);

        bt_nuevainv=(Button) getView().findViewById(R.id.bt_newinvitation);
        bt_nuevainv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data;
                data=new Bundle();
                // An empty bundle opens the editor for a new invitation, while OnClick opens the
                // same fragment with an existing invitation's fields.
                _main.PushMainFragment(new Frag_newinvitations(),data);

            }
        });

        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity().getApplicationContext());
        RecyInvitaciones.setLayoutManager(layoutManager);
        _AdptInvitaciones=new Adapterinvitation(_main,_main._bld._ListInvites,this);
        RecyInvitaciones.setAdapter(_AdptInvitaciones);

        // Drag directions are 0, so rows can only be swiped left or right, never reordered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                int position = viewHolder.getAdapterPosition();

                // The adapter position is passed as the dialog ID and comes back as Index in
                // OptionSelected.
                DialogYesNo(position);

            }
        }).attachToRecyclerView(RecyInvitaciones);
    }

    public void DialogYesNo(int _index){
        int _ID = _index;
        String tilt = _main._mainact.getString(R.string.wanttodeletetitle);
        String message = _main._mainact.getString(R.string.wanttodeleteevent);

        DialogUtils.Dialog_YesNoBuilding(_main._mainact, _ID, this, tilt, message, getString(R.string.accept));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_dots,menu);

        // The inflated menu is cleared at once, so only the two items added below remain.
        menu.clear();
        menu.add(1, 101, 2, _main._mainact.getString(R.string.Orderbydate));

        menu.add(2, 102, 3, _main._mainact.getString(R.string.Orderbytype));

        // IDs 101 and 102 must match the cases in onOptionsItemSelected.
        menu_fecha=menu.findItem(101);
        menu_tipo=menu.findItem(102);

        Changebuttonvisibility();

        super.onCreateOptionsMenu(menu, inflater);


    }
    void Changebuttonvisibility()
    {
        if (menu_fecha==null) return;
        if (menu_tipo==null) return;
        try {
            // Status 1 shows both sort items and status 3 hides them; any other status leaves them
            // as they are. UI_100ms calls this every tick, so the menu follows the connection
            // state.
            if (_main._mainact.CurrentStatusComm == 1) {
                menu_fecha.setVisible(true);
                menu_tipo.setVisible(true);
            }
            if (_main._mainact.CurrentStatusComm == 3) {
                menu_fecha.setVisible(false);
                menu_tipo.setVisible(false);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case 101:
                // orden por fecha
                _main._bld.SetTypeOrder(0,_main._bld._ListInvites);
                // The list is reordered here, but the RecyclerView is redrawn only on the next
                // UI_100ms.
                UpdateList=1;
                return true;
            case 102:
                // orden por tipo
                _main._bld.SetTypeOrder(1,_main._bld._ListInvites);
                UpdateList=1;
                return true;


            default:
                return false;
        }

    }

    @Override
    public void OnClick(int _index) {

        // The accepted-invite list is emptied before the editor opens; the selected invitation's
        // fields go into the bundle under fixed keys.
        _main._bld._ListAcceptInvi.clear();
        Bundle data = new Bundle();
        data.putInt("ID",_main._bld._ListInvites.get(_index).ID);
        data.putString("NAME",_main._bld._ListInvites.get(_index).Name);
        data.putInt("TYPE",_main._bld._ListInvites.get(_index).Type);
        data.putInt("DATE",_main._bld._ListInvites.get(_index).Date);
        data.putInt("TIME",_main._bld._ListInvites.get(_index).Time);
        data.putString("LINK",_main._bld._ListInvites.get(_index).Link);
        data.putInt("DUR",_main._bld._ListInvites.get(_index).DUR);
        data.putInt("EDATE",_main._bld._ListInvites.get(_index).E_Date);
        data.putInt("ETIME",_main._bld._ListInvites.get(_index).E_Time);
        data.putInt("DAYMASK",_main._bld._ListInvites.get(_index).MaskDays);

        _main.PushMainFragment(new Frag_newinvitations(),data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onStop stops polling and frame handling while the
        // fragment is not visible.
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);

    }
    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);

    }

    @Override
    public void UI_100ms() {
        Changebuttonvisibility();
        if (UpdateList==1)
        {
            _AdptInvitaciones.notifyDataSetChanged();
            UpdateList=0;
        }
        if (ShowAlert==1){
            ShowAlert=0;
            // The failure dialog is built here rather than in FrameRx, which only raises
            // ShowAlert.
            _AlerProg= DialogUtils.Dialog_msg2Building(_main._mainact,1,this,getString(R.string.NotOperation),_main._mainact.getString(R.string.Retry));
        }
    }

    @Override
    public void OnTick_1s() {
        if (StopRefresh>0) StopRefresh--;
        // TimeOut counts 3, 2, 1, 0; the tick that finds 0 sends a request, resets TimeOut to 3
        // and decrements it to 2. The first resend comes on the fourth tick and then on every
        // third.
        if (TimeOut==0) {_main._bld._comm.Send_ReqList_Invites();TimeOut=3;}
        TimeOut--;
    }

    @Override
    public void FrameRx(String Command, byte[] data) {
        if (Command.startsWith("BLD_R_LIST_INVITES")) {
            // The temp file is parsed only when RxBlk returns a positive value for this block.
            if (_main._comm.RxBlk(Command, _main._comm.buff_StatusFile, data) > 0) {
                Load_ListInvitation(_main._comm.getTempFile());
                _main._comm.StatusFile_received = 1;
            }
        }
        if (Command.startsWith("BLD_R_DELETE_INVITE")){
            int _OK=CommUtils.getParami(Command,"OK");
            // The list is requested again whatever the result, so a failed delete puts the row
            // back; failure also raises ShowAlert.
            if (_OK==1) _main._bld._comm.Send_ReqList_Invites();
            else {
                _main._bld._comm.Send_ReqList_Invites();
                ShowAlert=1;

            }
        }
    }

    void Load_ListInvitation(String Data){
        // Replies are skipped during the StopRefresh window, so they cannot rebuild the list over
        // a row just removed locally.
        if (StopRefresh>0) return;
        int ID;
        int DUR;
        Building.MyInvites _actInvi;
        // The reply holds one invitation per CRLF-separated line; empty lines, such as the one
        // after a trailing CRLF, are skipped.
        String lines[]=Data.split("\r\n");
        _main._bld.SetValuone(_main._bld._ListInvites);
        for (int i=0; i<lines.length;i++)
        {
            if (lines[i].equals("")) continue;
            ID=CommUtils.getParami(lines[i],"INV_ID");
            DUR=CommUtils.getParami(lines[i],"DUR");
            _actInvi=_main._bld.getInvites(ID,_main._bld._ListInvites);

            // Lines whose INV_ID is already in the list update that entry in place; any other ID
            // appends a new entry.
            if (_actInvi!=null)
            {
                //actualiza lista de invitados de la invitacion 
                _main._bld.UpdateInvite(lines[i],_actInvi,0);

            }
            else{
                _main._bld._ListInvites.add(_main._bld.AddInvite(lines[i],ID,_actInvi,0));
            }

        }
        // OrdenType 0 sorts by date and 1 by type; any other value keeps the order in which the
        // entries arrived.
        if (_main._bld.OrdenType== 0)  _main._bld.OrderByDate(_main._bld._ListInvites);
        if (_main._bld.OrdenType== 1)  _main._bld.OrderByType(_main._bld._ListInvites);

        _main._bld.RemoveItemList(_main._bld._ListInvites);

        UpdateList=1;
    }

    @Override
    public void OptionSelected(int Index, int Option) {
        int ID=-1;
        if (Option==1) {


            // List refreshes are held off for about five seconds while the delete is sent.
            StopRefresh=5;
            ID=_main._bld._ListInvites.get(Index).ID;
            _main._bld._comm.Send_DELITEM_List_Invites(ID);


            // Index is the swiped adapter position, so the row is removed locally without waiting
            // for the controller's reply.
            _main._bld._ListInvites.remove(Index);
            _AdptInvitaciones.notifyDataSetChanged(); // notifica al recicleview del cambio de la lista
        }
        else _AdptInvitaciones.notifyDataSetChanged();


    }

    @Override
    public void OnTick() {

    }
}
