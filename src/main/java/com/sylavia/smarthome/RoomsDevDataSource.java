/*
 * Supplies a table of the rooms from Room_getList(1) whose DevsIR value is not negative, sorted by
 * name and then by the stored "DEV_IR" order. A tap or a long tap opens a nested MainTable for the
 * room in "DEV_IR" mode, after a password check for protected rooms. The menu holds only the
 * reorder item, which is shown or hidden by communication status on each TimerIU call; the other
 * two timers do nothing.
 */
package com.sylavia.smarthome;

import android.view.Menu;
import android.view.MenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RoomsDevDataSource extends MainTableDataSource
{

	List<RoomClass> _List;
	MenuItem OrderDev;
	
	RoomsDevDataSource(MainTable Parent)
	{
		_parent = Parent;
		_List =_parent._main._db.Room_getList(1);
		if(_List!=null)
			Collections.sort(_List, new Comparator<RoomClass>() {
				@Override public int compare(RoomClass p1, RoomClass p2) {

					return p1.Name.compareToIgnoreCase(p2.Name);
				}
			});

		// Removal shifts the next room into slot i, so i advances only when a room is kept.
		int i=0;
		while(i<_List.size())
		{
			RoomClass R = _List.get(i);
			if (R.DevsIR < 0) {
				_List.remove(i); }
			else i++;
		}

		_parent._main._reorder.SortByMode(_List, "DEV_IR");
		
	}
	
	void AddMenuListener(Menu menu)
	{
		OrderDev = menu.findItem(R.id.menu_reorder);
		Changebuttonvisibility();
	}

	void Changebuttonvisibility()
	{
		validationnullcontrols();
		try {
			// Status 1 shows the reorder item, status 3 hides it, and any other value leaves it
			// unchanged; exceptions are swallowed.
			if (_parent._main._mainact.CurrentStatusComm == 1) {
				OrderDev.setVisible(true);
			} else if (_parent._main._mainact.CurrentStatusComm == 3) {
				OrderDev.setVisible(false);
			}
		}
		catch(Exception ex)
		{
			String s=ex.getMessage();
		}
	}

	void validationnullcontrols()
	{

	}
	
	int GetCount()
	{
		return _List.size();
	}
	
	String getTitle()
	{
		return _parent.getString(R.string.devices);
	}
	
	
	int getMenu() 
	{
			return R.menu.menu_reorder;
	}
	
	
	void Menu_Click(MenuItem item)
	{
		int id = item.getItemId();

	       //noinspection SimplifiableIfStatement
		if (id == R.id.menu_reorder) {
			_parent.ToogleReorder();
		
           }

	}
	
	/**
	 * Swaps the rows and the stored "DEV_IR" order at the same two positions.
	 */
	void Swap(int p1, int p2)
	{
		
		RoomClass temp = _List.get(p1);
        _List.set(p1, _List.get(p2));
        _List.set(p2, temp);
        _parent._main._reorder.Swap("DEV_IR", p1, p2);
	}
	
	void Click(int pos)
	{
    	// A protected room opens only from the password callback, on the index that callback
    	// receives.
    	if (_List.get(pos).Protected>0)
    	{
    		_parent._main._userpass.Validate(pos,new Password_Delegate() {
    			@Override public void Password_Ok(int idx)
    			{
    				ItemClicked(idx);
    			}
    		});
    		
    		return;
    	}
		
		ItemClicked(pos);
	}
	
	void ItemClicked(int pos)
	{
		_parent._main.PushMainFragment(new MainTable(), "DEV_IR", _List.get(pos).roomID);
	}
	
	void LongClick(int pos)
	{
		// A long tap behaves exactly like a tap, including the password check.
		Click(pos);
	}	
	
	void Timer100ms()
	{
		
	}
	
	void Timer3s()
	{
	
		
	}
	
	
	void TimerIU()
	{
		Changebuttonvisibility();
	}
	
	void UpateCell(int pos, MainCell cell)
	{
		cell.ID = _List.get(pos).roomID;
		cell.Name = _List.get(pos).Name; 
		// Every row uses type 0 and the same remote icon, whatever the room's device count.
		cell.Type = 0x0; 
		cell.Icon = R.drawable.remote; 
		cell.Aux1= "";
		cell.Aux2 = "";
		cell.BackgoundColor=0;
		cell.WarnIcon=0;
	}
}
