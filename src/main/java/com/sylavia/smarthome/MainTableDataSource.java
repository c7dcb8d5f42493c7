/*
 * Base for the data sources behind MainTable and MainList, with no-op defaults for every hook
 * except Timer3s. By default the count is 0, the menu is empty and deletion is off. The fragments
 * call these hooks from lifecycle events, timers and touches.
 */
package com.sylavia.smarthome;

import android.view.Menu;
import android.view.MenuItem;

abstract class MainTableDataSource {
    /**
     * Not assigned here; subclasses set it.
     */
    MainTable _parent;


    void OnCreate()
    {

    }

    void OnResume()
    {

    }

    void OnStop()
    {

    }

    void OnViewCreated()
    {
    }

    int GetCount()
    {
        return 0;
    }
    abstract void Timer3s();

    void TimerIU()
    {
    }

    void Timer100ms()
    {
    }

    /**
     * Fills the cell for index pos. It is called with new cells from Populate and with reused
     * cells from Update, so it should set every field it relies on.
     */
    void UpateCell(int pos, MainCell cell)
    {
    }

    int getMenu()
    {
        return R.menu.menu_empty;
    }

    String getTitle()
    {
        return "Need Change";
    }

    void AddMenuListener(Menu menu)
    {
    }

    void Click(int position)
    {
    }

    void LongClick(int position)
    {
    }

    void Remove(int position)
    {
    }

    void Swap(int Position1, int Position2)
    {
    }

    /**
     * Enables swipe-to-delete in MainList when it returns true.
     */
    boolean CanDelete()
    {
        return false;
    }

    void Menu_Click(MenuItem item)
    {
    }

    void OnClickEditText(int position){

    }
}
