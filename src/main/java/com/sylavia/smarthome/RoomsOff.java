/*
 * Shows the rooms from the database list loaded with argument 1, sorted by name, as a table in
 * which a tap switches that room's lights and shaders off, plus an app-bar switch that turns every
 * room off at once. Each tap, and the switch, writes zero to the database, sends an off order,
 * then calls Update to reload the list and redraw the parent table. The periodic timers keep
 * requesting room status and refreshing. The user_interaction countdown and the udapte_switch flag
 * decide when TimerIU may resync the switch from room state, and the software flag hides those
 * programmatic changes from the switch listener.
 */
package com.sylavia.smarthome;

import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RoomsOff extends MainTableDataSource {
    /**
     * Same list object throughout: Room_UpdateList refreshes it in place, and positions from the
     * table index into it directly.
     */
    List<RoomClass> _List; ;
    /**
     * Countdown set to 60 on each user action and decreased once per Timer100ms call. While it is
     * above zero, Update does not request a switch resync.
     */
    int user_interaction;
    /**
     * When 1, the next TimerIU calls UpdateSW, which clears it back to 0.
     */
    int udapte_switch=1;
    Switch sw;
    /**
     * Set to 1 only around setChecked calls in UpdateSW, so the listener can tell those from user
     * toggles.
     */
    int software;
    int f=0;
    MenuItem OrderControl;

    RoomsOff(MainTable parent) {
        _parent = parent;
        _List = _parent._main._db.Room_getList(1);
        OrdenarRoomsByName(_List);
    }

    @Override
    void AddMenuListener(Menu menu){
        // The switch view must be attached before it can be found and before its visibility can be
        // set.
        menu.findItem(R.id.app_bar_switch_on).setActionView( R.layout.use_switch);
        sw = (Switch) menu.findItem(R.id.app_bar_switch_on).getActionView().findViewById(R.id.app_bar_switch_on2);
        Changebuttonvisibility();

        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // ignore changes made by UpdateSW
                if(software==1){
                    return;
                }
                // Only a user move to off acts; turning it on does nothing, and UpdateSW leaves it
                // unclickable once all rooms are off.
                if (!isChecked) {
                    user_interaction=60;
                    sw.setClickable(false);
                    OffAll();
                }
            }
        });
    }

    /**
     * Returns 1 as soon as any room has a positive Ligths, Shaders or AnyOn count, and 0
     * otherwise, including for an empty list.
     */
    int check_Room_off_on()
    {
        int on=0;
        for (int ii = 0; ii < _List.size(); ii++) {
            if (_List.get(ii).Ligths>0 || _List.get(ii).Shaders>0 || _List.get(ii).AnyOn>0)
            {
                on=1;
                break;
            }
        }
        return on;
    }

    static void OrdenarRoomsByName(List<RoomClass> list){
        Collections.sort(list, new Comparator<RoomClass>() {
            @Override
            public int compare(final RoomClass object1, final RoomClass object2) {
                // Case-insensitive, so "kitchen" and "Kitchen" compare equal and "bath" sorts
                // before "Kitchen".
                return object1.Name.compareToIgnoreCase(object2.Name);
            }
        });
    }

    int getMenu(){ return R.menu.menu_room_off;     }

    @Override
    int GetCount() {
        return  _List.size();
    }

    @Override
    String getTitle() {return _parent.getString(R.string.turn_off); }

    @Override
    void Click(int position) {
        // Protected rooms go through password validation; ItemClicked then runs in the callback
        // with the index passed back.
        if (_List.get(position).Protected>0){
            _parent._main._userpass.Validate(position, new Password_Delegate() {
                @Override
                public void Password_Ok(int index) {
                    ItemClicked(index);
                    user_interaction=60;
                    UpdateSW();
                }
            });
        }
        else{
            ItemClicked(position);
            user_interaction=60;
            UpdateSW();
        }
    }

    /**
     * Protected rooms that still have lights, shaders or AnyOn on wait for a password and are switched
     * off in the callback, after the Update below has already run. All other rooms are sent off
     * immediately.
     */
    void OffAll(){
        for (int ii = 0; ii < GetCount(); ii++) {
            RoomClass rc = _List.get(ii);
            // Protected rooms that are already fully off take the else branch and are sent off
            // again without a prompt.
            if (rc.Protected > 0 && (rc.Ligths > 0 || rc.Shaders > 0 || rc.AnyOn > 0)){
                _parent._main._userpass.Validate(ii, new Password_Delegate() {
                    @Override
                    public void Password_Ok(int index) {
                        _parent._main._db.Room_setShaders(_List.get(index).roomID, 0);
                        _parent._main._db.Room_setLigths(_List.get(index).roomID, 0, 0);
                        _parent._main._comm.SendOffSet(_List.get(index).roomID);
                    }
                });
            }else {
                _parent._main._db.Room_setShaders(_List.get(ii).roomID, 0);
                _parent._main._db.Room_setLigths(_List.get(ii).roomID, 0, 0);
                _parent._main._comm.SendOffSet(_List.get(ii).roomID);
            }
        }
        Update();
    }

    void ItemClicked(int position){
        _parent._main._db.Room_setLigths(_List.get(position).roomID,0,0);
        _parent._main._db.Room_setShaders(_List.get(position).roomID,0);
        _parent._main._comm.SendOffSet(_List.get(position).roomID);
        Update();
        // Logs a running count of clicks handled by this instance.
        Log.i("CLICKED", String.valueOf(++f));
    }

    @Override
    void LongClick(int position) {
        Click(position);
    }

    /**
     * With no recent user action, this arms a switch resync for the next TimerIU.
     */
    void Update(){
        if (user_interaction==0){
            udapte_switch=1;
        }
        _parent._main._db.Room_UpdateList(_List);
        _parent.Update();
    }
    void TimerIU() {
        if(udapte_switch==1){
            UpdateSW();
        }
        Changebuttonvisibility();
    }
    void Changebuttonvisibility() {
        if (sw == null) {
            return;
        }
        try{
            // Status 1 shows the switch and 3 hides it. Any other status leaves it as it is.
            if (_parent._main._mainact.CurrentStatusComm == 1) {
                sw.setVisibility(View.VISIBLE);
            } else if (_parent._main._mainact.CurrentStatusComm == 3) {
                sw.setVisibility(View.GONE);
            }
        }catch (Exception ex) { ex.getMessage(); }
    }
    void UpdateSW(){
        int new_status=check_Room_off_on();
        if (sw!=null) {
            // check_Room_off_on only returns 0 or 1, so one of these two branches always runs when
            // the switch exists.
            if (new_status > 0) {
                software=1;
                sw.setChecked(true);
                sw.setClickable(true);
                software=0;
            } else if (new_status == 0) {
                software=1;
                sw.setChecked(false);
                sw.setClickable(false);
                software=0;
            }
        }
        udapte_switch=0;
    }

    @Override
    void Timer100ms() {
        // A received status file is handled once: the flag is cleared before the reload.
        if (_parent._main._comm.StatusFile_received>0) {
            _parent._main._comm.StatusFile_received=0;
            Update();
        }
        if(user_interaction>0){
            user_interaction--;
        }
    }

    @Override
    void Timer3s() {
        // Requests fresh room status and redraws with the data already held, so the reply shows up
        // on a later Update.
        _parent._main._comm.Room_ReqStatus();
        Update();
    }

    @Override
    void UpateCell(int position, MainCell cc) {
        cc.ID = _List.get(position).roomID;
        cc.Name = _List.get(position).Name;
        cc.Type = 0;
        // Later checks override earlier ones, so the icon is ic_on if any of the three counts is
        // positive. Example: Ligths 0, Shaders 2 gives ic_on.
        int icon = _List.get(position).Ligths > 0 ? R.drawable.ic_on:R.drawable.ic_off;
        icon = _List.get(position).Shaders > 0 ? R.drawable.ic_on:icon;
        icon  = _List.get(position).AnyOn > 0 ? R.drawable.ic_on: icon;
        cc.Icon = icon;
        cc.Aux1 = "";
        cc.Aux2 = "";
        cc.BackgoundColor = 0;
        cc.WarnIcon = 0;
    }
}
