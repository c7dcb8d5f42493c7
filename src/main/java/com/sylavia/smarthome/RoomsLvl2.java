/*
 * Builds the rows of one room's screen and handles taps and long presses on them. The constructor
 * finds the room by ID, loads and sorts its shortcut outputs, then appends rows with fixed
 * negative IDs (-1 lights, -2 shaders, -3 others, -4 IR devices, -5 roof, -6 off, -7 presence),
 * followed by comfort, speaker, alarm and scene rows that include this room. Click, LongClick and
 * UpateCell look at the ID sign: positive IDs are handled by Type, negative IDs by their fixed
 * code. Update passes the in-memory lists to the database and redraws the parent. Timer100ms polls
 * device status on a repeating cycle, and the dialog callbacks change row values by list position.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RoomsLvl2 extends MainTableDataSource implements Dialog_Delegate, DialogCustomPicker_Delegate {
	/**
	 * Reloaded by ZonesSpk, ZonesConfort and ZonesAlarm, then searched by ID in Click and
	 * UpateCell so rows show the current status.
	 */
	List<SpkClass> _ListSpk = new ArrayList<>();
	List<ConfortClass> _ListConfort = new ArrayList<>();
	List<ZoneAlarm> _ListAlarm = new ArrayList<>();

	List<SceneClass> ListScenes;
	List<OutputClass> _List;
	Sky_Class _sc;
	List<RoomClass> _RoomList;
	Context _Context;

	/**
	 * Stays an empty RoomClass if no room in the list matches ID, so every row built below then
	 * reads that object's default fields.
	 */
	RoomClass room = new RoomClass();
	String modeDialog = "";
	int ID;
	/**
	 * Starts at 29, so the first tick makes it 30, which is not above 30. The second tick makes it
	 * 31 and runs the first full poll.
	 */
	int timer_3s = 29;

	RoomsLvl2(MainTable parent, int ID) {
		this.ID = ID;
		this._parent = parent;
		_Context = _parent._main._mainact;

		_sc = _parent._main._db.Sky_GetStatus(this.ID);

		ListScenes = _parent._main._scenes._List;

		_RoomList = _parent._main._db.Room_getList(1);

		// Does not stop at the first match, so a duplicated roomID resolves to the last entry.
		for (int i = 0; i < _RoomList.size(); i++)
			if (_RoomList.get(i).roomID == ID)
				room = _RoomList.get(i);

		_List = _parent._main._db.Room_getShortcuts(room.roomID);
		// Sorted before the negative-ID rows are appended, so those rows always stay at the end in
		// their fixed order.
		Collections.sort(_List);

		// A negative Ligths, Shaders or Items value hides its row. The roof row instead needs
		// Modulux strictly above 0.
		if (room.Ligths >= 0) {
			OutputClass oc = new OutputClass();
			oc.ID = -1;
			oc.Name = _parent.getString(R.string.ligths);
			oc.Value = room.Ligths;
			oc.Type = DataBase.TYPE_LUZ_DIM;
			_List.add(oc);
		}

		if (room.Shaders >= 0) {
			OutputClass oc = new OutputClass();
			oc.ID = -2;
			oc.Name = _parent.getString(R.string.shaders);
			oc.Value = room.Shaders;
			oc.Type = DataBase.TYPE_CORTINA;
			_List.add(oc);
		}

		if (room.Items >= 0) {
			OutputClass oc = new OutputClass();
			oc.ID = -3;
			oc.Name = _parent.getString(R.string.others);
			oc.Value = room.Items;
			_List.add(oc);
		}

		// This row carries no Value or Type; UpateCell gives it its icon only by ID.
		if (room.DevsIR >= 0) {
			OutputClass oc = new OutputClass();
			oc.ID = -4;
			oc.Name = _parent.getString(R.string.devices);
			_List.add(oc);
		}

		if (room.Modulux > 0) {
			OutputClass oc = new OutputClass();
			oc.ID = -5;
			oc.Name = _parent.getString(R.string.roof);
			oc.Value = _sc.Value;
			oc.Type = DataBase.TYPE_ROOF;
			_List.add(oc);
		}

		// Shows Ligths unless AnyOn is non-negative. Example: Ligths 40 and AnyOn -1 gives 40,
		// while AnyOn 0 gives 0.
		OutputClass oc = new OutputClass();
		oc.ID = -6;
		oc.Name = _parent.getString(R.string.off);
		oc.Value = room.Ligths;
		if (room.AnyOn >= 0) {
			oc.Value = room.AnyOn;
		}
		_List.add(oc);

		OutputClass oc2 = new OutputClass();
		oc2.ID = -7;
		oc2.Name = _parent.getString(R.string.presence);
		oc2.Value = room.PresenceOn;
		_List.add(oc2);

		// The call order fixes the display order after the fixed rows: comfort, then speakers,
		// alarms and scenes.
		ZonesConfort();
		ZonesSpk();
		ZonesAlarm();
		SceneZone();

		_parent._main._comm.SendReqRoomItems(_parent.ID);
		Update();
	}

	/**
	 * Adds one row for each comfort zone whose Rooms include this ID according to Int.Included.
	 * The row's Value holds the room type, not a temperature.
	 */
	public void ZonesConfort() {
		_ListConfort = _parent._main._db.Confort_getListAll(0);
		for (int i = 0; i < _ListConfort.size(); i++) {
			ConfortClass cc = _ListConfort.get(i);
			if (Int.Included(cc.Rooms, this.ID) > 0) {
				OutputClass oc = new OutputClass();
				oc.ID = cc.ID;
				oc.Name = cc.Name;
				oc.Value = room.RoomType;
				Confort cf = new Confort(_parent);
				// The off-state icon stays in place unless the zone is cold or hot and its Status
				// is 1. A zone of neither type keeps the default row Type.
				oc.IconBmp = cf.getIconTempOff(cc.Temp);

				if (cc.Type == DataBase.TYPE_CONFORT_COLD) {
					if (cc.Status == 1)
						oc.IconBmp = cf.getIconCold(cc.Temp, cc.ExpTemp);
					oc.Type = DataBase.TYPE_CONFORT_COLD;
				}
				if (cc.Type == DataBase.TYPE_CONFORT_HOT) {
					if (cc.Status == 1)
						oc.IconBmp = cf.getIconHot(cc.Temp, cc.ExpTemp);
					oc.Type = DataBase.TYPE_CONFORT_HOT;
				}
				oc.RoomID = room.roomID;
				_List.add(oc);
			}
		}
	}

	public void ZonesSpk() {
		_ListSpk = _parent._main._db.Speaker_getList(0);
		// When there is more than one speaker, index 0 is skipped. Example: size 3 checks indexes
		// 1 and 2, while size 1 checks index 0.
		int ini = _ListSpk.size() > 1 ? 1 : 0;
		for (int i = ini; i < _ListSpk.size(); i++) {
			int[] rooms = _ListSpk.get(i).Rooms;
			// A speaker that lists this room more than once yields one row per listing. The alarm
			// and scene loops behave the same way.
			for (int j = 0; j < rooms.length; j++)
				if (rooms[j] == this.ID) {
					OutputClass oc = new OutputClass();
					oc.ID = _ListSpk.get(i).ID;
					oc.Name = _ListSpk.get(i).Name;
					oc.Value = _ListSpk.get(i).Volumen;
					// Built with status 0. UpateCell recomputes the icon from the speaker's live
					// Status.
					oc.Icon = Frag_Spk.IconSpeaker(0);
					oc.Type = DataBase.TYPE_ZONE_AUDIO;
					oc.RoomID = room.roomID;
					_List.add(oc);
				}
		}
	}

	public void ZonesAlarm() {
		_ListAlarm = _parent._main._db.Alarm_getList(0);
		for (int i = 0; i < _ListAlarm.size(); i++) {
			ZoneAlarm al = _ListAlarm.get(i);
			int[] rooms = al.Rooms;
			for (int j = 0; j < rooms.length; j++)
				if (rooms[j] == this.ID) {
					OutputClass oc = new OutputClass();
					oc.ID = al.ID;
					oc.Name = al.Name;
					oc.Value = room.RoomType;
					// Armed values other than 0 or 1 leave IconBmp unset here; UpateCell also
					// handles ALARM_SET.
					if (al.Armed == 0)
						oc.IconBmp = ImageUtils.drawableToBitmap(_parent._main._skin.getDrawable(R.drawable.alarm_off));
					if (al.Armed == 1)
						oc.IconBmp = ImageUtils.drawableToBitmap(_parent._main._skin.getDrawable(R.drawable.alarm_on));
					oc.Type = DataBase.TYPE_ZONE_ALARM;
					oc.RoomID = room.roomID;
					_List.add(oc);
				}
		}
	}

	public void SceneZone() {
		// ListScenes is the same list object as _scenes._List, so scenes that list changes are
		// seen here without reloading.
		for (int i = 0; i < ListScenes.size(); i++) {
			int[] rooms = ListScenes.get(i).Rooms;
			for (int j = 0; j < rooms.length; j++)
				if (rooms[j] == this.ID) {
					OutputClass oc = new OutputClass();
					oc.ID = ListScenes.get(i).ID;
					oc.Name = ListScenes.get(i).Name;
					oc.Value = room.RoomType;
					oc.Icon = SceneConfigIconClass.getResoureIcon(ListScenes.get(i).Icon);
					oc.Type = DataBase.TYPE_SCENE;
					oc.RoomID = room.roomID;
					_List.add(oc);
				}
		}
	}

	@Override
	int GetCount() {
		return _List.size();
	}

	@Override
	String getTitle() {
		return _parent._main._db.getName(ID, DataBase.TYPE_ROOM);
	}

	@Override
	void Click(int position) {
		// A negative position means no row, so nothing happens.
		if (position < 0) return;

		OutputClass item = _List.get(position);
		int id = item.ID;

		// Speakers, comfort, alarm and scene rows return early. The other positive types then fall
		// through to the generic output toggle below.
		if (id > 0) {
			if (item.Type == DataBase.TYPE_ZONE_AUDIO) {
				SpkClass zona = SpkClass.findById(_ListSpk, id);
				if (zona == null)
					return;
				// Status 0 turns the zone on. Status 1 asks, through the dialog, whether to take
				// it from its current user, and OptionSelected finishes that. Any other status
				// sends 0.
				int status = 0;
				if (zona.Status == 0)
					status = 1;
				if (zona.Status == 1) {
					String msg = _parent._main._mainact.getString(R.string.take_zone) + _parent._main._db.User_getName(zona.UID);
					// The dialog id is the speaker ID, which OptionSelected receives back to find
					// the zone.
					DialogUtils.Dialog_YesNo(_parent._main._mainact, id, this, "", msg);
					return;
				}
				_parent._main._comm.Audio_SetZone(zona.ID, status, zona.Volumen);
				_parent._main._db.Audio_SetZone(zona.ID, status, zona.Volumen);
				Update();
				return;
			}

			if (item.Type == DataBase.TYPE_CONFORT_COLD) {
				_parent._main.Req_UserProg(id, DataBase.TYPE_CONFORT_COLD, "TEMP");
				return;
			}
			if (item.Type == DataBase.TYPE_CONFORT_HOT) {
				_parent._main.Req_UserProg(id, DataBase.TYPE_CONFORT_HOT, "TEMP");
				return;
			}
			if (item.Type == DataBase.TYPE_ZONE_ALARM) {
				ZoneAlarm al = ZoneAlarm.findById(_ListAlarm, id);
				AlarmDataSources.ClickAlarm(al, _parent);
				_parent._main._comm.Alarm_ReqStatus();
				Update();
				return;
			}
			if (item.Type == DataBase.TYPE_SCENE) {
				_parent._main._scenes.Scene_Run(item.ID, 100, "", 1);
				return;
			}

			// Toggles the output: any Value above 0 becomes 0, otherwise 100. Example: 35 becomes
			// 0.
			int val = 100;
			if (item.Value > 0) val = 0;

			// Doors, gates and finger readers keep their current value and only show the unlock
			// message.
			if (item.Type == DataBase.TYPE_DOOR || item.Type == DataBase.TYPE_PORTON || item.Type == DataBase.TYPE_FINGER) {
				val = item.Value;
				Snackbar.make(_parent.recyclerView, R.string.unlock, Snackbar.LENGTH_SHORT).show();
			}

			item.Value = val;
			// The stored colour is cleared whenever the output ends up on.
			if (item.Value > 0) item.Color = 0;
			_parent._main._db.Output_set(item.ID, item.Value, item.Color);
			_parent._main._comm.Output_set(item.ID, item.Value, item.Color);
			// Redraws the parent directly, without the full resync that Update does.
			_parent.Update();
			return;
		}

		if (id == -1) {
			int val = 100;
			// Decides from room.Ligths but never writes room.Ligths, so the row shows the new
			// state only after the database or status poll refreshes it.
			if (room.Ligths > 0) val = 0;
			_parent._main._db.Room_setLigths(room.roomID, val, 0);
			_parent._main._comm.Room_SetLigth(room.roomID, val, 0, 2000);
			Update();
		}

		if (id == -2) {
			// In demo mode the shader state only changes in the database and no command is sent.
			if (ShadersDemoMode()) return;
			int val = 100;
			if (room.Shaders > 0) val = 0;
			// Unlike the lights row, the new value is stored in room straight away so the icon
			// flips at once.
			room.Shaders = val;
			_parent._main._comm.Room_SetShader(room.roomID, val);
			_parent._main._db.Room_setShaders(room.roomID, val);
			Update();
		}

		if (id == -3) {
			_parent._main.PushMainFragment(new OutputList(), "EXTRAS", room.roomID);
			return;
		}

		if (id == -4) { // IR
			_parent._main.PushMainFragment(new MainTable(), "DEV_IR", room.roomID);
			return;
		}

		if (id == -5) { // sky modulux
			_parent._main.PushMainFragment(new Frag_Sky(), "", room.roomID);
			return;
		}

		if (id == -6) { // apagar todo
			_parent._main._db.Room_setLigths(room.roomID, 0, 0);
			_parent._main._comm.Room_SetLigth(room.roomID, 0, 0, 0);
			// After all lights are switched off, SendOffSet is sent for the room too.
			_parent._main._comm.SendOffSet(room.roomID);
			Update();
			return;
		}

		if (id == -7) { // presence

			// Opening presence settings requires programming permission. Otherwise a blocked
			// message is shown and nothing is requested.
			if (_parent._main._uac_manager.getEnb_Prog() == false) {
				DialogUtils.Dialog_msg(_parent._main._mainact, 0, null,
					_parent._main._mainact.getString(R.string.blocked),
					_parent._main._mainact.getString(R.string.user_blocked));
				return;
			}

			// The delegate is set before the request is sent so the reply opens Frag_Presence.
			// This replaces any delegate set earlier on _comm.
			_parent._main._comm._ReqFile_delegate = new ReqFile_delegate() {
				@Override
				public void ReqFile_Completed(String header, String file) {
					Bundle bundle = new Bundle();
					bundle.putString("HEADER", header);
					bundle.putString("FILE", file);
					_parent._main.PushMainFragment(new Frag_Presence(), bundle);
				}
			};
			_parent._main._comm.Send_ReqPresence(room.roomID, 0);
			return;
		}
	}

	/**
	 * Returns true when it handled the tap, so Click stops. The shader value is inverted: 0 or
	 * less becomes 100, and anything above becomes 0.
	 */
	boolean ShadersDemoMode() {
		if (_parent._main.DemoMode > 0) {
			int val = 0;
			if (room.Shaders <= 0) val = 100;
			_parent._main._db.Room_setShaders(room.roomID, val);
			Update();

			return true;
		}
		return false;
	}

	@Override
	void LongClick(int position) {
		// Unlike Click, this does not check for a negative position.
		OutputClass item = _List.get(position);
		int id = item.ID;

		if (id == -1) {
			_parent._main.PushMainFragment(new OutputList(), "LIGHTS", room.roomID);
			return;
		}

		if (id == -2) {
			_parent._main.PushMainFragment(new OutputList(), "SHADERS", room.roomID);
			return;
		}

		if (id > 0) {
			if (item.Type == DataBase.TYPE_LUX_RGB) {
				Frag_LuzRGB gal = new Frag_LuzRGB();
				Bundle bundle = new Bundle();
				bundle.putInt("ID", id);
				bundle.putInt("INDEX", position);
				bundle.putString("MODE", "LIGHTS");
				bundle.putInt("COLOR", _List.get(position).Color);
				bundle.putInt("VALUE", _List.get(position).Value);
				_parent._main.PushMainFragment(gal, bundle);
				return;

			} else if (item.Type == DataBase.TYPE_ZONE_ALARM) {
				MainTable mt = new MainTable();
				_parent._main.PushMainFragment(mt, "SENSORS", item.ID);
				return;
			} else if (item.Type == DataBase.TYPE_SCENE) {
				SceneClass sc = _parent._main._scenes.getScene(item.ID);
				// A scene with Visibility 1 that belongs to another user can only be run, not
				// opened for editing.
				if (sc.Visibility == 1 && sc.Owner != _parent._main._db._UID) {
					DialogUtils.Dialog_msg(_parent._main._mainact, 0, null, null, _parent._main._mainact.getString(R.string.scene_only_exe));
					return;
				}
				_parent._main._comm.Send_SceneReqItemList(id);
				_parent._main.PushMainFragment(new OutputList(), "SCENE", id);
				return;

			} else if (item.Type == DataBase.TYPE_ZONE_AUDIO) {
				// The knob dialog gets the row position as its id. It reads the start value
				// through getCurrentValue and returns the chosen one through IntCustomSelected.
				DialogKnobCustomPicker dg = new DialogKnobCustomPicker(_Context, position, _parent._main, "AUDIO", this);
				dg.setValue(item.Value);
				dg.Show("", "");
				return;

			} else if (item.Type == DataBase.TYPE_LUZ_DIM) {
				DialogKnobCustomPicker dg = new DialogKnobCustomPicker(_Context, position, _parent._main, "LIGHTS_DIM", this);
				dg.setValue(item.Value);
				dg.Show("", "");
				return;

			} else if (item.Type == DataBase.TYPE_CORTINA) {
				DialogKnobCustomPicker dg = new DialogKnobCustomPicker(_Context, position, _parent._main, "SHADERS", this);
				dg.setValue(item.Value);
				dg.Show("", "");
				return;
			}
		}

		// Rows with no long-press action, including -3 to -7 and other output types, act like a
		// normal tap.
		Click(position);
	}

	/**
	 * Hands each in-memory list to its matching _db call. It reloads the cached roof status before
	 * requesting a fresh one, so the roof row shows the previous reply until the next Update.
	 */
	void Update() {
		_parent._main._db.Room_UpdateItems(_List);

		_parent._main._db.Room_UpdateList(_RoomList);
		_parent._main._db.SpeakerList_Update(_ListSpk);
		_parent._main._db.Confort_Update(_ListConfort);
		_parent._main._db.Alarm_UpdateList(_ListAlarm);
		_sc = _parent._main._db.Sky_GetStatus(this.ID);
		_parent._main._comm.Sky_ReqStatus(this.ID);
		_parent.Update();
	}

	@Override
	void Timer100ms() {
		// The counter counts up from 0 after each full poll. Requests go out at 10, 20 and 31, so
		// a full cycle is 31 ticks, about 3.1 s at 100 ms per tick.
		timer_3s++;
		if (timer_3s > 30) { //3s
			timer_3s = 0;

			_parent._main._comm.Room_ReqStatus();
			_parent._main._comm.Alarm_ReqStatus();
			_parent._main._comm.Send_SceneReqList();
			Update();
		}

		if (timer_3s == 20) {
			_parent._main._comm.Audio_Status();
			_parent._main._comm.Confort_ReqStatus();
		}

		if (timer_3s == 10)
			_parent._main._comm.SendReqRoomItems(_parent.ID);
	}

	@Override
	void Timer3s() {
	}

	@Override
	void UpateCell(int position, MainCell item) {
		OutputClass oc = _List.get(position);
		int id = oc.ID;
		String name = oc.Name;

		// Resets the optional cell fields so that only the branch below for this row sets them.
		item.Aux1 = "";
		item.Aux2 = "";
		item.BackgoundColor = 0;
		item.WarnIcon = 0;
		// The cell ID is the room ID on every row, not the row's own ID.
		item.ID = room.roomID;

		if (id > 0) {
			if (oc.Type == DataBase.TYPE_ZONE_AUDIO) {
				SpkClass spk = SpkClass.findById(_ListSpk, id);
				item.Icon = Frag_Spk.IconSpeaker(spk.Status);
				item.Name = oc.Name;
				return;

			} else if (oc.Type == DataBase.TYPE_ZONE_ALARM) {
				ZoneAlarm al = ZoneAlarm.findById(_ListAlarm, id);
				if (al.Armed == 0)
					item.IconBmp = ImageUtils.drawableToBitmap(_parent._main._skin.getDrawable(R.drawable.alarm_off));
				if (al.Armed == 1)
					item.IconBmp = ImageUtils.drawableToBitmap(_parent._main._skin.getDrawable(R.drawable.alarm_on));
				// Checked after 0 and 1, so the warning icon wins when ALARM_SET matches.
				if (al.Armed == AlarmDataSources.ALARM_SET)
					item.IconBmp = ImageUtils.drawableToBitmap(_parent._main._skin.getDrawable(R.drawable.alarm_warn));
				item.BackgoundColor = 0;
				// A triggered alarm turns the row background red.
				if (al.Triger > 0) item.BackgoundColor = Color.RED;
				item.Name = oc.Name;
				return;

			} else if (oc.Type == DataBase.TYPE_CONFORT_COLD || oc.Type == DataBase.TYPE_CONFORT_HOT) {
				ConfortClass cc = ConfortClass.findById(_ListConfort, id);
				Confort cf = new Confort(_parent);
				cf.UpdateCell(cc, item);
				return;

			} else if (oc.Type == DataBase.TYPE_SCENE) {
				SceneClass sc = SceneClass.findById(ListScenes, id);
				item.Icon = SceneConfigIconClass.getResoureIcon(sc.Icon);
				item.Name = sc.Name;
				return;

			} else {
				// Plain outputs get an icon for their type and value, plus the hand icon.
				item.Name = oc.Name;
				item.Icon = OutputCell.OutputIcon(oc.Type, oc.Value);
				item.WarnIcon = R.drawable.hand;
				return;
			}
		}

		// Negative IDs without a fixed code below end up with no icon.
		item.Icon = 0;

		if (id == -1) {
			item.Icon = OutputCell.OutputIcon(DataBase.TYPE_LUZ_NODIM, room.Ligths);
		}

		if (id == -2) {
			item.Icon = OutputCell.OutputIcon(DataBase.TYPE_CORTINA, room.Shaders);
			if (room.Shaders < 0) item.Icon = R.drawable.ic_shader_gray;
		}

		if (id == -3)
			item.Icon = R.drawable.others;

		if (id == -4) // IR dev
			item.Icon = R.drawable.remote; // icono IR

		if (id == -5) {
			item.Icon = R.drawable.star;
			// The roof shows the off star only when Value and Brigth are both 0 or less and Freq
			// is not negative.
			if (_sc.Value <= 0 && _sc.Brigth <= 0 && _sc.Freq >= 0)
				item.Icon = R.drawable.star_off;
		}

		if (id == -6) {
			item.Icon = R.drawable.ic_off;
			// The off row shows the on icon while lights or shaders are above 0.
			if (room.Ligths > 0) item.Icon = R.drawable.ic_on;
			if (room.Shaders > 0) item.Icon = R.drawable.ic_on;
		}

		if (id == -7) {
			item.Icon = R.drawable.presence;
			if (room.PresenceOn > 0) item.Icon = R.drawable.presence_blue;
		}

		item.Name = name;
		return;
	}

	@Override
	public void OptionSelected(int id, int sel) {
		// A sel of 0 or less cancels the take-zone dialog from Click. Otherwise the zone is taken
		// with status 1 at its current volume.
		if (sel <= 0) return;
		SpkClass spk = SpkClass.findById(_ListSpk, id);
		if (spk == null) return;

		_parent._main._db.Audio_SetZone(spk.ID, 1, spk.Volumen);
		_parent._main._comm.Audio_SetZone(spk.ID, 1, spk.Volumen);
		Update();
	}

	@Override
	public int getCurrentValue(int pos) {
		// A negative position reads as 0.
		if (pos < 0) return 0;
		return _List.get(pos).Value;
	}

	@Override
	public void IntCustomSelected(int pos, int val) {
		if (pos < 0) return;
		// The chosen value is stored in the row first. Audio rows send -1 as status along with the
		// volume, and dimmers and shades send colour 0. Other row types only change the local
		// value.
		_List.get(pos).Value = val;
		if (_List.get(pos).Type == DataBase.TYPE_ZONE_AUDIO) {
			_parent._main._db.Audio_SetZone(_List.get(pos).ID, -1, val);
			_parent._main._comm.Audio_SetZone(_List.get(pos).ID, -1, val);
		} else if (_List.get(pos).Type == DataBase.TYPE_LUZ_DIM) {
			_parent._main._db.Output_set(_List.get(pos).ID, _List.get(pos).Value, 0);
			_parent._main._comm.Output_set(_List.get(pos).ID, _List.get(pos).Value, 0);
		} else if (_List.get(pos).Type == DataBase.TYPE_CORTINA) {
			_parent._main._db.Output_set(_List.get(pos).ID, _List.get(pos).Value, 0);
			_parent._main._comm.Output_set(_List.get(pos).ID, _List.get(pos).Value, 0);
		}
	}
}
