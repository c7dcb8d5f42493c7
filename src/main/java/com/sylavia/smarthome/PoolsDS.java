/*
 * Feeds the main table with the pool list from the database, sorted by name ignoring case. Each
 * cell shows the pool's name with the pool icon and has no extra text or warning. A tap or long
 * press opens Frag_Pool for that pool's ID. The UI timer refreshes the weather menu when new
 * weather has arrived; the other timers do nothing.
 */
package com.sylavia.smarthome;

import android.view.MenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoolsDS extends MainTableDataSource
{
    @Override
    int getMenu(){return R.menu.menu_empty;}

    List<PoolClass> _List;
    MenuItem menu_weather = null;

    PoolsDS(MainTable p)
    {
        _parent = p;
        _List = p._main._db.Pool_getList();
        // Sorting is skipped when the database returns null.
        if (_List != null)
            Collections.sort(_List, new Comparator<PoolClass>()
            {
                @Override
                public int compare(PoolClass o1, PoolClass o2)
                {
                    return o1.PoolName.compareToIgnoreCase(o2.PoolName);
                }
            });
    }

    @Override
    int GetCount() {return _List.size();}

    @Override
    String getTitle(){return _parent.getString(R.string.pools);}

    @Override
    void Click(int pos)
    {
        _parent._main._mainact.PushMainFragment(new Frag_Pool(),"POOL",_List.get(pos).ID);
    }

    @Override
    void LongClick(int Pos)
    {
        Click(Pos);
    }

    @Override
    void Timer100ms() {}

    @Override
    void Timer3s() {}

    void Update() {_parent.Update();}

    @Override
    void TimerIU()
    {
        // Resetting the flag means each weather arrival updates the menu once.
        if(_parent._main._weather.WeatherReceived > 0)
        {
            _parent._main._weather.WeatherReceived = 0;
            _parent._main._weather.UpdateMenu(menu_weather,_parent._main);
        }
    }

    @Override
    void UpateCell(int Pos, MainCell CC)
    {
        CC.ID = _List.get(Pos).ID;
        CC.Name = _List.get(Pos).PoolName;
        CC.Type = DataBase.TYPE_POOL_MACRO;

        CC.Icon = R.drawable.ic_pool;
        CC.Aux1 = "";
        CC.Aux2 = "";

        CC.BackgoundColor = 0;
        CC.WarnIcon = 0;
    }
}
