/*
 * Feeds the main table with meters loaded from the database at construction and sorted by name,
 * ignoring case. Every 3 seconds a status request is sent and the list is refreshed in place. A
 * tap opens a watts fragment for the meter's ID. A long press opens a nested MainTable with the
 * "METERSITEMS" key. UpateCell maps a meter onto a generic cell.
 */
package com.sylavia.smarthome;

import android.view.MenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MetersDS extends MainTableDataSource {

    List<MetersZone> _List;

    MetersDS(MainTable parent)
    {
        _parent = parent;
        _List = _parent._main._db.Meters_getList();
        // Sorting is skipped when the database returns no list.
        if( _List!=null )
            Collections.sort(_List, new Comparator<MetersZone>() {
                @Override
                public int compare(MetersZone lhs, MetersZone rhs) {
                    return lhs.Name.compareToIgnoreCase( rhs.Name );
                }
            });
    }

    int getMenu()
    { return R.menu.menu_reorder; }

    String getTitle()
    { return _parent.getString(R.string.watts); }

    void Menu_Click( MenuItem item )
    {
        if( item.getItemId()== R.id.menu_reorder )
        {
            _parent.ToogleReorder();
        }
    }

    int GetCount()
    { return _List.size(); }

    void Click( int idx )
    {
            Frag_Watts fragment = new Frag_Watts();
            _parent._main.PushMainFragment( fragment, "", _List.get(idx).ID);
    }

    void LongClick( int idx )
    {
        MainTable fragment = new MainTable();
        _parent._main.PushMainFragment( fragment, "METERSITEMS", _List.get(idx).ID);
    }

    void Timer100ms()
    {}

    void Timer3s()
    { _parent._main._comm.Meters_ReqStatus();
      Update();
    }

    void Update()
    {
        _parent._main._db.Meters_UpdateList(_List);
        _parent.Update();
    }

    void UpateCell(int idx, MainCell cell )
    {
            MetersZone meters =_List.get(idx);

            cell.ID = _List.get(idx).ID;
            cell.Name = _List.get(idx).Name;
            // The cell value is truncated to int; Aux2 gets the full value through ConvertUnits.
            cell.Value = (int)_List.get(idx).Value;
            cell.Type = DataBase.TYPE_ZONE_ALARM;
            cell.Icon = RoomsDataSource.RoomIcon(meters.Icon);

            cell.Aux1 = "";
            cell.Aux2 = LineGraph.ConvertUnits(_List.get(idx).Value);
            cell.BackgoundColor =0;
            cell.WarnIcon=0;

    }
}
