/*
 * LigthList feeds an OutputList with the lights of one room from the database. When the room's
 * module has type TYPE_ROOF, that module is appended as an extra entry. Click and Slider_Changed
 * change one output's value, store it through _db and send it through _comm, then Update writes
 * the list back and redraws the parent. Timer1s requests sky and room item status, while
 * Timer100ms refreshes only when comm reports a received status file.
 */
package com.sylavia.smarthome;

import android.os.Bundle;

import java.util.List;

class LigthList extends ListOutputsDataSource implements Sky_Scene_Delegate
{
	int  RoomID;
	List<OutputClass> _List;
	boolean flagSkyStatus = true;


	LigthList(OutputList parent, int id)
	{
		_parent = parent;
		RoomID = id;
		_List = _parent._main._db.Room_getLigths(RoomID);

		// Añade la cubierta al listado
		OutputClass tmp = _parent._main._db.getModuluxByRoom(RoomID);
		// The module returned for the room is dereferenced directly, so getModuluxByRoom must
		// return an object here.
		if (tmp.Type == DataBase.TYPE_ROOF)
		{
			Sky_Class sky = _parent._main._db.Sky_GetStatus(RoomID);
			// Sky status wins when its value is above 0; otherwise an on roof gets brightness 100
			// and frequency 0 and an off roof gets brightness 0.
			if ((sky.Value > 0)  && (flagSkyStatus == true ))
			{
				tmp.Value = sky.Value;
				tmp.bright = sky.Brigth;
				tmp.freq = sky.Freq;
				flagSkyStatus = false;
			}
			else
			{
				if (tmp.Value > 0) { tmp.bright = 100; tmp.freq=0;}
					else tmp.bright = 0;
				flagSkyStatus = false;
			}
			tmp.Color = sky.Color;
			tmp.Name = parent.getString(R.string.roof);
			_List.add(tmp);
			_parent._main._comm.Sky_ReqStatus(_parent.ID);
		}

		_parent._main._comm.SendReqRoomItems(_parent.ID);
	}

	int GetCount()
	{
		return _List.size();
	}

	String getTitle()
	{
		return _parent._main._db.getName(RoomID, DataBase.TYPE_ROOM);
	}

	/**
	 * Value above 0 turns the output off, otherwise it is set to 100 and its Color reset to 0; a
	 * roof also gets its stars set to 100 or 0.
	 */
	void Click(int Index)
	{
		int value = 100;
		if (_List.get(Index).Value > 0)
			value= 0;
		_List.get(Index).Value=value;
		if (value > 0)
			_List.get(Index).Color=0;
		if (_List.get(Index).Type==DataBase.TYPE_ROOF)
		{
			if (value > 0)
			{
				_parent._main._db.Sky_Stars(_List.get(Index).ID, 100, 0, 0);
				_parent._main._comm.Sky_Stars(_List.get(Index).ID, 100, 0, 0);
			}
			else
			{
				_parent._main._db.Sky_Stars(_List.get(Index).ID, 0, 0, 0);
				_parent._main._comm.Sky_Stars(_List.get(Index).ID, 0, 0, 0);
			}
		}
		_parent._main._db.Output_set(_List.get(Index).ID, _List.get(Index).Value, _List.get(Index).Color);
		_parent._main._comm.Output_set(_List.get(Index).ID, _List.get(Index).Value, _List.get(Index).Color);
		Update(-1);
	}

	/**
	 * RGB lights open Frag_LuzRGB, the roof opens Frag_Sky with its current values in a Bundle,
	 * and any other type requests user programming as "ONOFF" or "DIMEABLE".
	 */
	void TitleClick(int Index)
	{
		if (_List.get(Index).Type == DataBase.TYPE_LUX_RGB)
			_parent._main.PushMainFragment(new Frag_LuzRGB(), "LIGHTS", _List.get(Index).ID);
		else
		if (_List.get(Index).Type == DataBase.TYPE_ROOF)
		{
			Frag_Sky fsky = new Frag_Sky();
			Bundle args = new Bundle();
			args.putInt("ID", _List.get(Index).ID);
			args.putInt("COLOR", _List.get(Index).Color);
			args.putInt("VALUE", _List.get(Index).Value);
			args.putInt("BRIGHT", _List.get(Index).bright);
			args.putInt("FREQ", _List.get(Index).freq);
			_parent._main.PushMainFragment(fsky, args);
		}
		else
		{
			String type="DIMEABLE";
			if (_List.get(Index).Type == DataBase.TYPE_LUZ_NODIM)
				type = "ONOFF";
			_parent._main.Req_UserProg(_List.get(Index).ID,0, type);
		}
	}

	void Slider_Changed(int Index, int Value)
	{
		// A negative index means no particular row changed, so the list is only written back and
		// redrawn.
		if (Index < 0)
		{
			Update(-1);
			return;
		}
		OutputClass item = _List.get(Index);
		item.Value = Value;

		_parent._main._db.Output_set(item.ID, item.Value, item.Color);
		_parent._main._comm.Output_set(item.ID, item.Value, item.Color);
		Update(Index);
	}

	void Update(int actualIndex)
	{
		_parent._main._db.Room_UpdateItems(_List);
		_parent.Update(actualIndex);
	}

	void Timer100ms()
	{
		// The received flag is cleared here, so each status file triggers a single refresh that
		// keeps the row being touched.
		if (_parent._main._comm.StatusFile_received > 0)
		{
			_parent._main._comm.StatusFile_received = 0;
			Update(_parent.TouchingIndex);
		}
	}

	void Timer1s()
	{
		_parent._main._comm.Sky_ReqStatus(_parent.ID);
		_parent._main._comm.SendReqRoomItems(_parent.ID);
		Update(_parent.TouchingIndex);
	}

	@Override
	public void SkyChanged(int id, int color, int vel, int value, int temp)
	{

	}

	void UpdateCell(int Index, OutputCell cell)
	{
		cell.ID = _List.get(Index).ID;
		cell.Name=_List.get(Index).Name;
		cell.Type=_List.get(Index).Type;
		cell.Value= _List.get(Index).Value;
		cell.Icon = OutputCell.OutputIcon(cell.Type, cell.Value);
		cell.BackgroundColor = 0;
	}
}
