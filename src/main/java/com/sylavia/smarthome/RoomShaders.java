/*
 * Supplies the rows, menu and timer behaviour for a table of room shaders. The rows are built from
 * the rooms the database returns for Room_getList(1) whose Shaders value is not negative. A tap
 * toggles one room between 0 and 100, and the menu switch sets every listed room to match its
 * checked state. Each change goes to the database and to _comm, and then Update refreshes the
 * table. The switch shows whether any shader is above zero. Update flags it for resync only once
 * user_interaction, set to 30 by an action and counted down by Timer100ms, has reached zero, so a
 * fresh user choice is not overwritten at once.
 */
package com.sylavia.smarthome;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class RoomShaders extends MainTableDataSource
{

	/**
	 * Rows in display order; the positions passed to Click, Swap and UpateCell index into this
	 * list.
	 */
	List<RoomClass> _List;
	Switch sw;
	MenuItem  OrderControl;
	/**
	 * Set by Update when no user action is pending and cleared by UpdateSW; TimerIU resyncs the
	 * switch only while it is 1.
	 */
	int udapte_switch = 1;
	// 1 while the switch is changed from code, so the listener ignores it
	int software = 1;
	/**
	 * Countdown set to 30 by each action and lowered by one on each Timer100ms call; while it is
	 * above zero, Update leaves udapte_switch alone.
	 */
	int user_interaction;
	/**
	 * Level last sent by the switch: 0 when it is unchecked, 100 when it is checked.
	 */
	int value;
	
	
	RoomShaders(MainTable Parent)
	{
		_parent = Parent;
		_List =_parent._main._db.Room_getList(1);
		if(_List!=null)
			Collections.sort(_List, new Comparator<RoomClass>() {
				@Override public int compare(RoomClass p1, RoomClass p2) {
					
					return p1.Name.compareToIgnoreCase(p2.Name);
				}
			});
		
		// The index advances only when a room is kept, because remove shifts the next room into
		// slot i; with Shaders -1, -1, 0, the first two are removed at i = 0 and the third is
		// kept.
		int i=0;
		while(i<_List.size())
		{
			RoomClass R = _List.get(i);
			if (R.Shaders < 0) { 
				_List.remove(i); }
			else i++;
		}
		
		
		// Applies the stored "SHADERS" order, which is the same key Swap updates.
		_parent._main._reorder.SortByMode(_List, "SHADERS");
		
	}
	
	void AddMenuListener(Menu menu)
	{
		 // The switch view is inflated into the menu item before it is looked up; until
		 // AddMenuListener runs, sw and OrderControl stay null.
		 menu.findItem(R.id.app_bar_switch_on).setActionView(R.layout.use_switch);
		 sw = (Switch)menu.findItem(R.id.app_bar_switch_on).getActionView().findViewById(R.id.app_bar_switch_on2);
		 OrderControl = menu.findItem(R.id.menu_reorder_shaders_lights);
		Changebuttonvisibility();
									
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

		    	if(software==1) return;
		    	
		    	if (!b)
		    	{
		    		 user_interaction=30;
		    		 value= 0 ;
		    		 On_Off_Shaders(value);
		    		
		    	} else
				if (b) {
				user_interaction=30;
				value = 100 ;
		    	On_Off_Shaders(value);

			}

		        
		    }
		});
	}
	
	
	/**
	 * Returns 1 if any listed room has Shaders above zero and 0 otherwise, including for an empty
	 * list.
	 */
	int check_Shaders_on(){
		int ret=0;
		
		for (int i=0; i<_List.size(); i++)
		{
			RoomClass ir = _List.get(i);
			if (ir.Shaders > 0) ret=1;
		}
		return ret;
	}
	
	int GetCount()
	{
		return _List.size();
	}
	
	String getTitle()
	{
		return _parent.getString(R.string.shaders);
			
	}
	
	
	
	int getMenu() 
	{
			return R.menu.menu_shaders_lights;
	}
	

	
	void Menu_Click(MenuItem item)
	{
		int id = item.getItemId();

	       //noinspection SimplifiableIfStatement
		if (id == R.id.menu_reorder_shaders_lights) {
			_parent.ToogleReorder();
		
           }

	}
	
	/**
	 * Swaps both the in-memory rows and the stored "SHADERS" order at the same two positions.
	 */
	void Swap(int p1, int p2)
	{
		RoomClass temp = _List.get(p1);
        _List.set(p1, _List.get(p2));
        _List.set(p2, temp);
        _parent._main._reorder.Swap("SHADERS", p1, p2);
        
	}
	
	void Click(int pos)
	{
		// For a protected room the toggle runs only from the password callback, on the index that
		// callback receives.
		if (_List.get(pos).Protected>0)
    	{
    		_parent._main._userpass.Validate(pos,new Password_Delegate() {
    			@Override public void Password_Ok(int idx)
    			{
    				  ShortItemClicked(idx);
    				  user_interaction=30;
    				  UpdateSW();	
    			}
    		});
    		
    		return;
    	}
		
		// user_interaction is set after the toggle's own Update call, and then UpdateSW syncs the
		// switch directly from the new levels.
		ShortItemClicked(pos);
		user_interaction=30;
		UpdateSW();
			
	}
	
	void ShortItemClicked(int pos)
	{
		
		// In demo mode the toggle is handled without sending anything to _comm.
		if(ShadersDemoMode(pos))return;
		
		int newshader=0;
		// Any level above zero becomes 0 and anything else becomes 100, so 40 turns to 0 and 0
		// turns to 100; the list entry is changed before the database write, so check_Shaders_on
		// sees the new value.
		if(_List.get(pos).Shaders>0)newshader = 0; else newshader = 100;
		_List.get(pos).Shaders = newshader;
		
		_parent._main._db.Room_setShaders(_List.get(pos).roomID, newshader);
		_parent._main._comm.Room_SetShader(_List.get(pos).roomID, newshader);
		Update();
		
	}
	
	
	
	void LongClick(int pos)
	{
		if (_List.get(pos).Protected>0)
    	{
    		_parent._main._userpass.Validate(pos,new Password_Delegate() {
    			@Override public void Password_Ok(int idx)
    			{
    				LongItemClicked(idx);
    			}
    		});
    		
    		return;
    	}
		
		LongItemClicked(pos);
	}
	
	void LongItemClicked(int pos)
	{
		_parent._main.PushMainFragment(new OutputList(), "SHADERS", _List.get(pos).roomID);
	}
	
	
	void Update()
	{
		// An action within the last 30 Timer100ms calls leaves the switch as the user set it.
		if (user_interaction==0) udapte_switch=1;
		
		_parent._main._db.Room_UpdateList(_List);
		_parent.Update();
	}
	
	void TimerIU()
	{
		if(udapte_switch==1)UpdateSW();
		Changebuttonvisibility();
		
	}
	
	void Changebuttonvisibility()
	{
		// Both fields come from AddMenuListener; before it runs, there is nothing to show or hide.
		if(sw==null)return;
		if(OrderControl==null)return;
		
		try {
			// Status 1 shows the switch and the reorder item, status 3 hides them, and any other
			// value leaves them as they are; exceptions are swallowed.
			if (_parent._main._mainact.CurrentStatusComm == 1) {
				sw.setVisibility(View.VISIBLE);
				OrderControl.setVisible(true);
			} else if (_parent._main._mainact.CurrentStatusComm == 3) {
				sw.setVisibility(View.GONE);
				OrderControl.setVisible(false);
			}
		}
		catch(Exception ex)
		{
			String s=ex.getMessage();
		}
	}
	
	void UpdateSW()
	{

		int _on_off = check_Shaders_on();
		
		
		if(sw!=null)
    	{
    		if(_on_off>0){
    			software=1;
    			sw.setChecked(true);
    			software=0;
    		}else
    		if(_on_off==0){
    			software=1;
    			sw.setChecked(false);
    			software=0;
    		}
    	}
		
		// Cleared so that TimerIU does not resync again until Update sets the flag.
		udapte_switch = 0;
	}
	
	
	
	void Timer100ms()
	{
		if (user_interaction > 0) user_interaction--;
	}
	
	void Timer3s()
	{
		// Requests fresh room status from _comm, then refreshes the table through Update.
		_parent._main._comm.Room_ReqStatus();
		Update();
	}
	
	void UpateCell(int pos, MainCell cell)
	{
		
		
		cell.ID = _List.get(pos).roomID;
		cell.Name = _List.get(pos).Name; 
		cell.Type = DataBase.TYPE_CORTINA; 
		// The icon is chosen from the cell type and the room's current shader level.
		cell.Icon = OutputCell.OutputIcon(cell.Type, _List.get(pos).Shaders); 
		cell.Aux1 = "";
		cell.Aux2 = "";
		cell.BackgoundColor = 0;
		cell.WarnIcon = 0;
	}
	
	
	void On_Off_Shaders(int val)
	{
        for (int i = 0; i < GetCount(); i++)
        {
            RoomClass R = _List.get(i);
            // Protected rooms ask for the password unless their shaders are down and stay down.
            // Other rooms are set directly.
            if (R.Protected > 0 && (R.Shaders > 0 || val > 0))
            {
                // Copied into a final local so the password callback can use it.
                final int value  = val;
            	_parent._main._userpass.Validate(i, new Password_Delegate()
                {
                    @Override
                    public void Password_Ok(int idx)
                    {
                        _parent._main._db.Room_setShaders(_List.get(idx).roomID, value);
                        _parent._main._comm.Room_SetShader(_List.get(idx).roomID, value);
                    }
                });
            }
            else
            {
                _parent._main._db.Room_setShaders(_List.get(i).roomID, val);
                _parent._main._comm.Room_SetShader(_List.get(i).roomID, val);
            } 
        }
        // Refreshes once after the loop; rooms still waiting on a password are written later in
        // their callbacks, which do not call Update.
        Update();
   	
	}
	
	boolean ShadersDemoMode(int pos)
	{
		if (_parent._main.DemoMode > 0) 
		{ 
			int newval=0;
			if(_List.get(pos).Shaders>0)newval=0; else newval=100; 
			_parent._main._db.Room_setShaders(_List.get(pos).roomID, newval);   
			Update();                        
			return true; }

		return false;
	}
	
}
