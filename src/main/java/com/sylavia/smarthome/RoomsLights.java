/*
 * Supplies a table of the rooms from Room_getList(1) whose Ligths value is not negative, sorted by
 * name and then by the stored "LIGTH" order. It also asks _comm for room status when it is
 * created. A tap toggles one room between 0 and 100. The menu switch can only turn all lights off,
 * and UpdateSW leaves it clickable only while some light is on. Each action sets user_interaction
 * to 60, which Timer100ms counts down; until it reaches zero, Update does not flag the switch for
 * resync. Timer100ms also refreshes the table once for each status file that _comm reports.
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

class RoomsLights extends MainTableDataSource
{

	List<RoomClass> _List;
	Switch sw; 
	/**
	 * Set by Update when no action is pending and cleared by UpdateSW; TimerIU resyncs the switch
	 * only while it is 1.
	 */
	int udapte_switch = 1;
	// 1 while the switch is changed from code, so the listener ignores it
	int software;
	/**
	 * Set to 60 by each action and lowered by one on each Timer100ms call.
	 */
	int user_interaction;
	MenuItem OrderControl,ItemSwitch;
	
	
	
	RoomsLights(MainTable Parent)
	{
		_parent = Parent;
		_List =_parent._main._db.Room_getList(1);
		if(_List!=null)
			Collections.sort(_List, new Comparator<RoomClass>() {
				@Override public int compare(RoomClass p1, RoomClass p2) {
					
					return p1.Name.compareToIgnoreCase(p2.Name);
				}
			});

		// i advances only when a room is kept, since remove moves the next room into slot i.
		int i=0;
		while(i<_List.size())
		{
			RoomClass R = _List.get(i);
			if (R.Ligths < 0) { 
				_List.remove(i); }
			else i++;
		}
		
		
		_parent._main._reorder.SortByMode(_List, "LIGTH");
		// Asks for room status as soon as the list is built.
		_parent._main._comm.Room_ReqStatus();
	}
	
	void AddMenuListener(Menu menu)
	{
		ItemSwitch = menu.findItem(R.id.app_bar_switch_on);
		ItemSwitch.setActionView(R.layout.use_switch );
		 sw = (Switch)menu.findItem(R.id.app_bar_switch_on).getActionView().findViewById(R.id.app_bar_switch_on2);
		 OrderControl = menu.findItem(R.id.menu_reorder_shaders_lights);
		Changebuttonvisibility();
			 
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

		    	if(software==1) return;
		    	
		    	// Only turning the switch off has an effect; the switch is then made unclickable
		    	// until UpdateSW finds a light on again.
		    	if (!b)
		    	{
		    		 user_interaction=60;
		    		 sw.setClickable(false);
		    		 OffLigths();
		    		
		    	}
		        
		    }
		});
	}
	
	
	/**
	 * Returns 1 if any room has Ligths above zero and 0 otherwise, also for an empty list.
	 */
	int check_light_on(){
		int ret=0;
		
		for (int i=0; i<_List.size(); i++)
		{
			RoomClass ir = _List.get(i);
			if (ir.Ligths > 0) ret=1;
		}
		return ret;
	}
	
	int GetCount()
	{
		return _List.size();
	}
	
	String getTitle()
	{
		return _parent.getString(R.string.ligths);
			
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
	
	void Swap(int p1, int p2)
	{
		RoomClass temp = _List.get(p1);
        _List.set(p1, _List.get(p2));
        _List.set(p2, temp);
        // Swaps the rows and the stored "LIGTH" order at the same two positions.
        _parent._main._reorder.Swap("LIGTH", p1, p2);
        
	}
	
	void Click(int pos)
	{
		if (_List.get(pos).Protected>0)
    	{
    		_parent._main._userpass.Validate(pos,new Password_Delegate() {
    			@Override public void Password_Ok(int idx)
    			{
    				  ShortItemClicked(idx);
    				  user_interaction=60;
					
    				  UpdateSW();	
    				  
    			}
    		});
    		
    		return;
    	}
		
		ShortItemClicked(pos);
		user_interaction=60;
		UpdateSW();	
		
	}
	
	void ShortItemClicked(int pos)
	{
		int newligth=0;
		// Any level above zero goes to 0 and anything else to 100; only the database and _comm are
		// written here, not the list entry itself.
		if(_List.get(pos).Ligths>0)newligth=0; else newligth=100;
		_parent._main._db.Room_setLigths(_List.get(pos).roomID, newligth, 0);
		_parent._main._comm.Room_SetLigth(_List.get(pos).roomID, newligth, 0, 0);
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
		int RoomID = _List.get(pos).roomID;
		_parent._main.PushMainFragment(new OutputList(), "LIGHTS",RoomID);
	}
	
	
	void Update()
	{
		// An action within the last 60 Timer100ms calls keeps the switch as the user set it.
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
		// Returns early until AddMenuListener has set both fields.
		if(sw==null)return;
		if(OrderControl==null)return;
		

		try {
			// Status 1 shows the switch and the reorder item, status 3 hides them, and any other
			// value leaves them unchanged; exceptions are swallowed.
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
		int _on_off = check_light_on();
		
		if(sw!=null)
    	{
    		// The switch is clickable only while it is checked, so the user can turn the lights
    		// off from it but not on.
    		if(_on_off>0){
    			software=1;
    			sw.setChecked(true);
    			sw.setClickable(true);
    			software=0;
    		}else
    		if(_on_off==0){
    			software=1;
    			sw.setChecked(false);
    			sw.setClickable(false);
    			software=0;
    		}
    	}
		
		
		// Cleared so that TimerIU waits for the next Update before resyncing.
		udapte_switch = 0;
	}
	
	
	
	void Timer100ms()
	{
		if (user_interaction > 0) user_interaction--;
		
		// The flag is reset before Update, so each reported status file triggers exactly one
		// refresh.
		if (_parent._main._comm.StatusFile_received>0) {
			_parent._main._comm.StatusFile_received=0; 
			Update();
		}
	}
	
	void Timer3s()
	{
		_parent._main._comm.Room_ReqStatus();
		Update();
	}
	
	void UpateCell(int pos, MainCell cell)
	{
	cell.ID = _List.get(pos).roomID;
	cell.Name = _List.get(pos).Name; 
	cell.Type = 0; 
	// The icon shows "on" for any level above zero and "off" otherwise.
	cell.Icon = _List.get(pos).Ligths>0?R.drawable.light_on:R.drawable.light_off; 
	cell.Aux1= "";
	cell.Aux2= "";
	cell.BackgoundColor=0;
	cell.WarnIcon=0;	
	}
	
	void OffLigths()
	{
        for (int i = 0; i < GetCount(); i++)
        {
            RoomClass R = _List.get(i);
            // A protected room needs a password only while its light is on; protected rooms that
            // are already off are set to 0 directly.
            if (R.Protected > 0 && R.Ligths > 0)
            {
            	_parent._main._userpass.Validate(i, new Password_Delegate()
                {
                    @Override
                    public void Password_Ok(int idx)
                    {
                        _parent._main._db.Room_setLigths(_List.get(idx).roomID, 0, 0);
                        _parent._main._comm.Room_SetLigth(_List.get(idx).roomID, 0, 0, 0);
                    }
                });
            }
            else
            {
                _parent._main._db.Room_setLigths(_List.get(i).roomID, 0, 0);
                _parent._main._comm.Room_SetLigth(_List.get(i).roomID, 0, 0, 0);
            } 
        }
        // Refreshes once; rooms behind a password are written later in callbacks that do not call
        // Update.
        Update();
   	
	}
	
}
