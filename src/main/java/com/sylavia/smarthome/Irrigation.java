/*
 * Irrigation is the MainTable data source for irrigation entries. It loads them from the database,
 * sorts them by name, then hands them to _reorder.SortRiego. Click flips one entry between 0 and
 * 100, stores the value through _db and sends it through _comm, and Update writes the list back
 * and redraws the parent. Timer3s asks for fresh status and TimerIU keeps the menu in step with
 * the connection state and weather data. The menu fields stay null until AddMenuListener runs, so
 * Changebuttonvisibility does nothing before then.
 */
package com.sylavia.smarthome;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Irrigation  extends MainTableDataSource
{
    List<IrrigClass> _List;
    MenuItem menu_weather = null;
    MenuItem menu_Reorder = null;


    Irrigation(MainTable parent)
    {
        _parent = parent;
        _List = _parent._main._db.Irrig_getList();
        if (_List != null)
        {
            // Names are compared ignoring case, so "Pump" and "pump" tie and, because
            // Collections.sort is stable, keep their loaded order before SortRiego is applied.
            Collections.sort(_List, new Comparator<IrrigClass>()
            {
                public int compare(IrrigClass o1, IrrigClass o2)
                {
                    return o1.Name.compareToIgnoreCase(o2.Name);
                }
            });
        }

        _parent._main._reorder.SortRiego(_List);
    }

    int GetCount()
    {
        return _List.size();
    }

    String getTitle()
    {
        return _parent.getString(R.string.irrigation);
    }

    int getMenu()
    {
        return R.menu.menu_weather;
    }


    void Menu_Click(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_reorder)
            _parent.ToogleReorder();

        if (item.getItemId() == R.id.menu_weather)
        {
            _parent._main.PushMainFragment(new Frag_Weather(), "", 0);
        }
    }

    void AddMenuListener(Menu menu)
    {
        menu_weather = menu.findItem(R.id.menu_weather);
        menu_Reorder = menu.findItem(R.id.menu_reorder);
        // The weather item shows a custom action view, so clicks on it are routed to Menu_Click by
        // this listener.
        menu_weather.getActionView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Menu_Click(menu_weather);
            }
        });
        _parent._main._weather.UpdateMenu(menu_weather, _parent._main);
        Changebuttonvisibility();
    }

    // Menu Buttons Visible
    void Changebuttonvisibility()
    {
        // Both items are only set by AddMenuListener, so this returns early until the menu has
        // been created.
        if (menu_weather == null)
            return;
        if (menu_Reorder == null)
            return;
        try
        {
            // Status 1 shows both items and status 3 hides them; any other value leaves their
            // current visibility unchanged.
            if (_parent._main._mainact.CurrentStatusComm == 1)
            {
                menu_weather.setVisible(true);
                menu_Reorder.setVisible(true);
            }
            else
            {
                if (_parent._main._mainact.CurrentStatusComm == 3)
                {
                    menu_weather.setVisible(false);
                    menu_Reorder.setVisible(false);
                }
            }
        }
        catch (Exception exception)
        {
            exception.getMessage();
        }
    }

    /**
     * The same exchange is recorded in _reorder under "RIEGO" so the stored order matches the list
     * in memory.
     */
    void Swap(int indexA, int indexB)
    {
        IrrigClass tmp = _List.get(indexA);
        _List.set(indexA, _List.get(indexB));
        _List.set(indexB, tmp);
        _parent._main._reorder.Swap("RIEGO",indexA,indexB);
    }

    /**
     * Any Status above 0 turns the entry off, otherwise it is turned on: Status 35 sends 0 and
     * Status 0 sends 100.
     */
    void Click(int Index)
    {
        int Value = 100;

        if (_List.get(Index).Status > 0)
            Value = 0;
        _parent._main._db.Irrig_Active(_List.get(Index).ID, Value);
        _parent._main._comm.Irrig_Set(_List.get(Index).ID, Value);
        Update();
    }

    void LongClick(int Index)
    {
        _parent._main.Req_UserProg(_List.get(Index).ID, 0, "RIEGO");
    }

    void Update()
    {
        _parent._main._db.Irrig_Update(_List);
        _parent.Update();
    }

    /**
     * Status is requested first, then the current list is written back and the table redrawn.
     */
    void Timer3s()
    {
        _parent._main._comm.Irrig_ReqStatus();
        Update();
    }

    void TimerIU()
    {
        Changebuttonvisibility();
        // WeatherReceived is cleared before the menu is updated, so each received weather update
        // refreshes the menu once.
        if (_parent._main._weather.WeatherReceived > 0)
        {
            _parent._main._weather.WeatherReceived = 0;
            _parent._main._weather.UpdateMenu(menu_weather, _parent._main);
        }
    }

    void UpateCell(int Index, MainCell cell)
    {
        cell.ID = _List.get(Index).ID;
        cell.Name = _List.get(Index).Name;
        cell.Type = 0;
        // The icon reflects only whether Status is above 0, and the extra fields are set to empty
        // text and zero.
        cell.Icon = _List.get(Index).Status > 0 ? com.sylavia.smarthome.R.drawable.water_on : com.sylavia.smarthome.R.drawable.water_off;
        cell.Aux1 = "";
        cell.Aux2 = "";
        cell.BackgoundColor = 0;
        cell.WarnIcon = 0;
    }

}
