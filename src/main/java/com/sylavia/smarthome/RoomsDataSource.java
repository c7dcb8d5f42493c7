package com.sylavia.smarthome;

import android.view.Menu;
import android.view.MenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Room list of the installation. Clicking a room opens its detail table ("ROOMS_LVL2"); a
 * protected room asks for the password first.
 */
class RoomsDataSource extends MainTableDataSource
{

	/**
	 * Room icons by room type (the room's FUNCTION code). Code 0, negative codes and codes past the
	 * end show the house icon. The same codes pick the scene icons (SceneConfigIconClass, code + 1)
	 * and the meter icons (MetersDS).
	 */
	static final int[] RoomIcons = {
			R.drawable.home, R.drawable.ic_living, R.drawable.ic_kitchen, R.drawable.ic_dinner,
			R.drawable.ic_bed, R.drawable.ic_suite, R.drawable.ic_shower, R.drawable.ic_toilet,
			R.drawable.ic_lavatory, R.drawable.ic_office, R.drawable.ic_garage, R.drawable.ic_garden,
			R.drawable.ic_pool, R.drawable.ic_playroom, R.drawable.ic_cinema, R.drawable.ic_gym,
			R.drawable.ic_balcony, R.drawable.ic_corridor, R.drawable.ic_stair, R.drawable.ic_front,
			R.drawable.ic_washing, R.drawable.ic_parrila1, R.drawable.ic_quincho, R.drawable.ic_sauna,
			R.drawable.ic_library, R.drawable.ic_books, R.drawable.ic_dresser, R.drawable.ic_suite2,
			R.drawable.ic_park, R.drawable.ic_field, R.drawable.ic_boiler, R.drawable.ic_pool_billiards,
			R.drawable.ic_poker, R.drawable.ic_cocktail, R.drawable.ic_wine, R.drawable.ic_coffee,
			R.drawable.ic_fridge, R.drawable.ic_gallery, R.drawable.ic_tender, R.drawable.ic_tool,
			R.drawable.ic_motorhome, R.drawable.ic_motorhome2, R.drawable.ic_frontdesk, R.drawable.ic_key,
			R.drawable.ic_file, R.drawable.ic_water_dispenser, R.drawable.ic_door, R.drawable.ic_pump,
			R.drawable.ic_solar, R.drawable.ic_wind, R.drawable.generator, R.drawable.ic_socket,
			R.drawable.sat_dish};

	List<RoomClass> _List;
	MenuItem OrderRooms;

	RoomsDataSource(MainTable Parent)
	{
		_parent = Parent;
		_List =_parent._main._db.Room_getList(1);
		if(_List!=null)
			Collections.sort(_List, new Comparator<RoomClass>() {
				@Override public int compare(RoomClass p1, RoomClass p2) {

					return p1.Name.compareToIgnoreCase(p2.Name);
				}
			});

		// "ROOMS" is the saved order key, and Swap must use the same key.
		_parent._main._reorder.SortByMode(_List, "ROOMS");
		// Asks for status at once so the list is current before the first Timer3s.
		_parent._main._comm.Room_ReqStatus();
	}

	/**
	 * Drawable of a room type. Any code without an icon of its own gets the house icon.
	 */
	static int RoomIcon(int roomType)
	{
		if (roomType < 0 || roomType >= RoomIcons.length) return R.drawable.home;
		return RoomIcons[roomType];
	}

	void AddMenuListener(Menu menu)
	{
		OrderRooms = menu.findItem(R.id.menu_reorder);
		Changebuttonvisibility();
	}

	void Changebuttonvisibility()
	{
		if(OrderRooms==null)return;

		try {
			// Status 1 shows the reorder item and 3 hides it. Other values leave it unchanged.
			if (_parent._main._mainact.CurrentStatusComm == 1) {
				OrderRooms.setVisible(true);
			} else if (_parent._main._mainact.CurrentStatusComm == 3) {
				OrderRooms.setVisible(false);
			}
		}
		catch(Exception ex)
		{
			String s=ex.getMessage();
		}
	}

	int GetCount()
	{
		return _List.size();
	}

	String getTitle()
	{
		return _parent.getString(R.string.room);
	}


	int getMenu()
	{
			return R.menu.menu_reorder;
	}


	void Menu_Click(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.menu_reorder) {
			_parent.ToogleReorder();
		}

	}

	void Swap(int p1, int p2)
	{
		RoomClass temp = _List.get(p1);
        _List.set(p1, _List.get(p2));
        _List.set(p2, temp);
        // Keeps the saved "ROOMS" order in step with the list.
        _parent._main._reorder.Swap("ROOMS", p1, p2);
	}

	void Click(int pos)
	{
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
		_parent._main.PushMainFragment(new MainTable(), "ROOMS_LVL2", _List.get(pos).roomID);
	}

	/**
	 * A long click does the same as a short click, including the password check.
	 */
	void LongClick(int pos)
	{
		Click(pos);
	}

	void Update()
	{
		_parent._main._db.Room_UpdateList(_List);
		_parent.Update();
	}

	void Timer100ms()
	{
		// The flag is reset before Update, so each received status file triggers one refresh.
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

	void TimerIU()
	{
		Changebuttonvisibility();
	}

	void UpateCell(int pos, MainCell cell)
	{
		RoomClass room = _List.get(pos);
		cell.ID = room.roomID;
		cell.Name = room.Name;
		cell.Type = DataBase.TYPE_ROOM;
		cell.Icon = RoomIcon(room.RoomType);
		// Values below -100 mean "no reading", as in the room readings list.
		cell.Aux1 = "";
		if (room.Temp >= -100) cell.Aux1 = String.valueOf(room.Temp) + (char) 0x00B0;
		cell.Aux2 = "";
		cell.BackgoundColor = 0;
		// An offline room shows the warning, otherwise a room with presence shows the presence icon.
		cell.WarnIcon = 0;
		if (room.Presence > 0) cell.WarnIcon = R.drawable.presence;
		if (room.Offline > 0) cell.WarnIcon = R.drawable.warning;
		// AnyOn is -1 when the controller does not send it; the lights level stands in for it then.
		int on = room.Ligths;
		if (room.AnyOn >= 0) on = room.AnyOn;
		cell.FrameDrawable = null;
		if (on > 0) cell.FrameDrawable = _parent._main._skin.getDrawable(R.drawable.frame_sel);
	}
}
