/*
 * Supplies the sensor rows for one alarm zone to a MainTable. The constructor loads the zone's
 * sensors from the database and sorts them by name, ignoring case. Every 3 s tick asks the comm
 * layer for fresh zone items. Update then refreshes the shared list from the database and redraws
 * the parent, and UpateCell turns one list entry into a cell. On each TimerIU tick the clock menu
 * item is shown or hidden from the communication status.
 */
package com.sylavia.smarthome;

import android.view.Menu;
import android.view.MenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

////////////////////////////////////////////////////////////////////////////////////////////////////////////
class SensorsDataSources extends MainTableDataSource {
    List<AlarmSensor> _List;
    int ZoneID;
    int getMenu(){ return R.menu.menu_clock;}
    SensorsDataSources(MainTable MT, int id) {
        _parent = MT;
        ZoneID = id;
        _List = _parent._main._db.Alarm_getSensorsList(ZoneID);
        if(_List!=null) Collections.sort(_List, new Comparator<AlarmSensor>() {
            @Override
            public int compare(AlarmSensor ec1,  AlarmSensor ec2) {
                return ec1.Name.compareToIgnoreCase(ec2.Name);
            }
        });
    }
    String getTitle(){ return _parent._main._db.getName(ZoneID,DataBase.TYPE_ZONE_ALARM);}
    /**
     * Only the clock item acts; it asks main for the zone's user program in ONOFF mode.
     */
    void Menu_Click(MenuItem mitem)
    {
        if(mitem.getItemId() == R.id.menuitem_clock)
        {
            _parent._main.Req_UserProg(ZoneID,0,"ONOFF");
        }
    }
    void AddMenuListener(Menu _menu)
    {
        ItemClock = _menu.findItem(R.id.menuitem_clock);
        Changebuttonvisibility();
    }

    MenuItem ItemClock;

    int GetCount()
    {
        return _List.size();
    }
    void Timer100ms()
    {
    }
    void TimerIU()
    {
        Changebuttonvisibility();
    }
    void Changebuttonvisibility()
    {
        // Nothing is done until AddMenuListener has found the item. Status 1 shows it, 3 hides it,
        // and any other value leaves it as it was; exceptions are dropped.
        if(ItemClock == null) return;
        try
        {
            if(_parent._main._mainact.CurrentStatusComm == 1)
            {
                ItemClock.setVisible(true);
            }
            else if(_parent._main._mainact.CurrentStatusComm == 3)
            {
                ItemClock.setVisible(false);
            }
        }
        catch (Exception e) {
            e.getMessage();
        }
    }
    void Timer3s()
    {
        _parent._main._comm.Alarm_ReqItems(ZoneID);
        Update();
    }
    void Update()
    {
        _parent._main._db.Alarm_UpdateSensorList(_List);
        _parent.Update();
    }
    void UpateCell(int ix, MainCell cell){
        cell.ID = _List.get(ix).ID;
        cell.Name = _List.get(ix).Name;
        cell.Value= _List.get(ix).Active;
        cell.Type = DataBase.TYPE_ZONE_ALARM;
        // Active above 0 gives the on icon. Mode 1 entries switch to the smoke pair, red when
        // active, so Mode 1 with Active 2 gives smoke_red.
        int icon = cell.Value>0? R.drawable.sensor_on: R.drawable.sensor_off;
        if(_List.get(ix).Mode==1)
        {
            icon = R.drawable.smoke;              // SI SON DEL TIPO 1 ES UN DETECTOR DE HUMO
            if(cell.Value>0) icon = R.drawable.smoke_red;
        }
        cell.Icon = icon;
        cell.Aux1="";
        cell.Aux2="";
        // 0xFFFF0000 is opaque red in ARGB; 0 leaves the background transparent.
        cell.BackgoundColor = (_List.get(ix).Trig>0)?0xFFFF0000:0;// SI HA SALTADO SE PINTA EN ROJO EL FONDO DE LA CELDA
        cell.WarnIcon=0;
    }

}
////////////////////////////////////////////////////////////////////////////////////////////////////////////
