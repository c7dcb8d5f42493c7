/*
 * Keeps the app's local copy of scenes and their items, and mirrors every edit to the server
 * through `_main._comm`. Edit methods change the local lists first, then send the change and ask
 * for a fresh list. RxScenesFile and RxSceneItemsFile parse the text replies, rebuild the lists,
 * and raise the Scene_UpdList or Scene_UpdItemList flag. Item replies come in one of two formats,
 * chosen by `_main._serverVersion`. The getters at the end build OutputClass lists from the
 * database, from which scene items are picked.
 */
package com.sylavia.smarthome;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ScenesManager {
	Main _main;
	int Scene_ID = 0;
	/**
	 * Set to 1 after RxScenesFile replaces _List; this class only sets it and never clears it.
	 */
	int Scene_UpdList = 0;
	int Scene_UpdItemList = 0;
	/**
	 * While this is 1, RxScenesFile ignores incoming scene files; it is read through
	 * `_main._scenes`.
	 */
	int _DeletedEsc = 0;


	/**
	 * Scenes held locally, found by a linear search on ID. RxScenesFile refills this same list
	 * object rather than swapping it.
	 */
	List<SceneClass> _List;

	ScenesManager(Main main) {
		_main = main;
		_List = new ArrayList<SceneClass>();

	}

	/**
	 * Returns the name of the first scene with this ID, or an empty string when none has it.
	 */
	String SceneName(int id) {
		for (int i = 0; i < _List.size(); i++) {
			if (_List.get(i).ID == id) {
				return _List.get(i).Name;

			}
		}
		return "";

	}

	/**
	 * The local placeholder gets only a name. The next RxScenesFile rebuilds _List from the file
	 * rows alone, so the server's entry, with its real ID, replaces this placeholder.
	 */
	void AddScene(String _name) {

		_main._comm.Send_SceneNew(_name);

		_main._comm.Send_SceneReqList();

		SceneClass sc = new SceneClass();

		sc.Name = _name;

		_List.add(sc);

	}

	void DeleteScene(int id) {

		SceneClass sc = getScene(id);

		if (sc == null)
			return;

		// The local entry is removed before the server is told, and `sc` keeps the ID for the
		// message.
		Scene_Delete(id);

		_main._comm.Send_SceneDel(sc.ID);
		_main._comm.Send_SceneReqList();

	}

	void RenameScene(int id, String _name) {

		SceneClass sc = getScene(id);

		if (sc == null)
			return;

		sc.Name = _name;

		_main._comm.Send_SceneRename(sc.ID, _name);
		_main._comm.Send_SceneReqList();

	}

	void AddItem(int Sid, int type, int value) {
		// The third argument becomes the item ID. For example, AddItem(3, t, 17) adds or resets
		// item 17 in scene 3 with Value, Color, Aux1 and Aux2 all 0.
		ModifyItem(Sid, type, value, 0, 0, 0, 0);
	}

	/**
	 * `pos` is an index into the scene's item list. An out-of-range index throws inside the try
	 * and is only printed, so nothing is sent and nothing is removed.
	 */
	void DeleteItem(int IdScene, int pos) {

		SceneClass sc = getScene(IdScene);

		if (sc == null)
			return;

		try {

			SceneItemClass item = sc.Items.get(pos);

			sc.Items.remove(pos);

			_main._comm.Send_SceneDelItem(sc.ID, item.Type, item.ID);

			_main._comm.Send_SceneReqItemList(sc.ID);

		} catch (Exception e) {

			e.getMessage();
			e.printStackTrace();
		}

	}

	/**
	 * Same as DeleteItem, but the server is told which item to remove by its LID rather than by
	 * type and ID.
	 */
	void DeleteItemV1(int IdScene, int pos) {

		SceneClass sc = getScene(IdScene);

		if (sc == null)
			return;

		try {

			SceneItemClass item = sc.Items.get(pos);

			sc.Items.remove(pos);

			_main._comm.Send_delLID(sc.ID, item.LID);

			_main._comm.Send_SceneReqItemList(sc.ID);

		} catch (Exception e) {

			e.getMessage();
			e.printStackTrace();

		}

	}

	/**
	 * Sends the caller's `tipo`, not the stored item's Type, with the delete request for a
	 * matching ID.
	 */
	void DeleteItemID(int idScene, int tipo, int ID) {

		SceneClass sc = getScene(idScene);

		if (sc == null)
			return;

		for (int i = 0; i < sc.Items.size(); i++) {
			if (sc.Items.get(i).ID == ID) {

				_main._comm.Send_SceneDelItem(sc.ID, tipo, ID);

				_main._comm.Send_SceneReqItemList(sc.ID);

				sc.Items.remove(i);

			}

		}

	}

	/**
	 * Every item with this ID gets the new Value, Color, Aux1 and Aux2; Type is only set when a
	 * new item is appended. The item is sent to the server whether it was found or added.
	 */
	void ModifyItem(int idScene, int Type, int ID, int Value, int Color,
			int Aux1, int Aux2) {

		SceneClass sc = getScene(idScene);

		if (sc == null)
			return;

		boolean Found = false;

		for (int i = 0; i < sc.Items.size(); i++) {
			if (sc.Items.get(i).ID == ID) {
				sc.Items.get(i).Value = Value;
				sc.Items.get(i).Color = Color;
				sc.Items.get(i).Aux1 = Aux1;
				sc.Items.get(i).Aux2 = Aux2;
				Found = true;
			}
		}

		if (!Found) {
			SceneItemClass item = new SceneItemClass();
			item.ID = ID;
			item.Type = Type;
			item.Value = Value;
			item.Color = Color;
			item.Aux1 = Aux1;
			item.Aux2 = Aux2;
			sc.Items.add(item);
		}

		_main._comm.Send_SceneItem(sc.ID, Type, ID, Value, Color, Aux1,
				Aux2);

		_main._comm.Send_SceneReqItemList(sc.ID);

	}

	/**
	 * Matches on LID instead of ID. The server receives `source` itself, not the stored copy.
	 */
	void ModifyItem2(int IdScene, SceneItemClass source) {

		SceneClass sc = getScene(IdScene);
		if (sc == null)
			return;
		boolean Found = false;
		for (int i = 0; i < sc.Items.size(); i++) {
			if (sc.Items.get(i).LID == source.LID) {
				UdateItemScenas(sc.Items.get(i), source);
				Found = true;
			}
		}

		if (!Found) {
			AddItemScenas(sc, source);
		}

		_main._comm.Send_SceneItem2(sc.ID, source);
		_main._comm.Send_SceneReqItemList(sc.ID);
	}

	/**
	 * Copies settings only: LID, ID, Type, Aux1, Aux2, Name and icon of `target` are left as they
	 * were.
	 */
	void UdateItemScenas(SceneItemClass target, SceneItemClass source) {
		target.Value = source.Value;
		target.Color = source.Color;
		target.Channel = source.Channel;
		target.Command = source.Command;
		target.Bright = source.Bright;
		target.Freq = source.Freq;
		target.Temp = source.Temp;
		target.Mode = source.Mode;
		target.Fan = source.Fan;
		target.Swing = source.Swing;
		target.Delay = source.Delay;
		target.Timer_Off = source.Timer_Off;
		target.Order = source.Order;
		target.IDRadioS = source.IDRadioS;
		target.NameRadio = source.NameRadio;

	}

	/**
	 * Stores a new object so that later changes to `source` do not reach the scene. Aux1, Aux2,
	 * Name, RoomName and icon are not copied.
	 */
	void AddItemScenas(SceneClass sc, SceneItemClass source) {
		SceneItemClass _item = new SceneItemClass();
		_item.LID = source.LID;
		_item.ID = source.ID;
		_item.Type = source.Type;
		_item.Value = source.Value;
		_item.Color = source.Color;
		_item.Channel = source.Channel;
		_item.Command = source.Command;
		_item.Bright = source.Bright;
		_item.Freq = source.Freq;
		_item.Temp = source.Temp;
		_item.Mode = source.Mode;
		_item.Fan = source.Fan;
		_item.Swing = source.Swing;
		_item.Delay = source.Delay;
		_item.Timer_Off = source.Timer_Off;
		_item.Order = source.Order;
		_item.IDRadioS = source.IDRadioS;
		_item.NameRadio = source.NameRadio;
		sc.Items.add(_item);
	}

	/**
	 * Toggles membership: if any item already has this ID, the call becomes DeleteItemID and
	 * returns. Otherwise a new item is added and sent.
	 */
	void ToogleItem(int idScene, int Type, int ID, int value, int color,
			int aux1, int aux2) {

		SceneClass sc = getScene(idScene);

		if (sc == null)
			return;

		// Already in the scene: remove it instead of adding.
		for (int i = 0; i < sc.Items.size(); i++) {
			if (sc.Items.get(i).ID == ID) {
				DeleteItemID(idScene, Type, ID);
				return;
			}

		}

		SceneItemClass item = new SceneItemClass();
		item.ID = ID;
		item.Type = Type;
		item.Value = value;
		item.Color = color;
		item.Aux1 = aux1;
		item.Aux2 = aux2;
		sc.Items.add(item);

		_main._comm.Send_SceneItem(sc.ID, Type, ID, value, color, aux1, aux2);
		_main._comm.Send_SceneReqItemList(sc.ID);
	}

	/**
	 * Sends one more than the output's Cant_Item. For example, a Cant_Item of 2 sends 3.
	 */
	void SendToEsceneOne(int Type, OutputClass _out) {
		int tipo = _out.Cant_Item + 1;

		_main._comm.Send_AddDelQTY(Type, _out.ID, _out.Type, tipo);

	}

	/**
	 * Returns null when either the scene or an item with this ID is missing; the first match wins.
	 */
	SceneItemClass getItem(int Scene, int ID) {

		SceneClass sc = getScene(Scene);

		if (sc == null)
			return null;

		for (int i = 0; i < sc.Items.size(); i++) {
			if (sc.Items.get(i).ID == ID) {
				return sc.Items.get(i);
			}
		}
		return null;
	}

	/**
	 * Only the first scene with this ID is removed.
	 */
	void Scene_Delete(int id) {
		for (int i = 0; i < _List.size(); i++) {
			if (_List.get(i).ID == id) {
				_List.remove(i);
				return;
			}
		}

	}

	/**
	 * Servers with _serverVersion above 0 get the start/stop flag; older servers get the command
	 * without it. Active and StartStop are updated locally only after sending, and only if the
	 * scene is known.
	 */
	void Scene_Run(int id, int value, String sValue, int startStop) {

		Main.PlayVibrate();
		if (_main._serverVersion > 0) {
			_main._comm.Send_SceneRun2(id, value, sValue, startStop);
		} else {
			_main._comm.Send_SceneRun(id, value, sValue);
		}

		SceneClass sc = getScene(id);

		if (sc != null) {
			sc.Active = value;
			sc.StartStop = startStop;
		}
	}

	SceneClass getScene(int SceneID) {

		for (int i = 0; i < _List.size(); i++) {
			if (SceneID == _List.get(i).ID) {
				return _List.get(i);
			}
		}

		return null;
	}

	SceneClass getSceneByName(String name) {

		for (int i = 0; i < _List.size(); i++) {
			if (_List.get(i).Name.equals(name)) {
				return _List.get(i);
			}
		}

		return null;
	}

	/**
	 * Returns 0 for a missing name, which is the same value as a match at position 0.
	 */
	int getSceneIndex(String name) {

		for (int i = 0; i < _List.size(); i++) {
			if (_List.get(i).Name.equals(name)) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * Rows end with CRLF and fields are split on ';'. A scene already in _List is reused by ID, so
	 * fields the row does not carry (Items, OrderType, Active) survive the reload. Example:
	 * "5;Night" gives ID 5, name Night, Alarm 0, and is kept because it has fewer than 7 fields.
	 * "5;Night;0;2;1_4;2;9" has Visibility 2, so it is kept only when `_db._UID` is 9.
	 */
	void RxScenesFile(String _file) {
		int id, num;

		if (_main._scenes._DeletedEsc == 1)
			return;

		String filas[] = _file.split("\r\n");

		List<SceneClass> _lnew = new ArrayList<SceneClass>();
		SceneClass sc;

		for (int f = 0; f < filas.length; f++) {

			// The limit of -1 keeps trailing empty fields, so the field count reflects the row as
			// sent.
			String fila[] = filas[f].split(";", -1);

			// Rows with a single field, such as a blank trailing line, are skipped.
			if (fila.length > 1) {

				id = Int.ParseInt(fila[0]);

				sc = getScene(id);
				if (sc == null) {
					sc = new SceneClass();
				}

				sc.ID = id;
				sc.Name = fila[1];
				// Alarm is reset first so that a short row clears a value left from an earlier
				// load.
				sc.Alarm = 0;

				if (fila.length > 2)
					sc.Alarm = Int.ParseInt(fila[2]);

				// Icon and Rooms need at least five fields; Rooms is an underscore-separated list.
				if (fila.length > 4) {
					sc.Icon = Int.ParseInt(fila[3]);

					String _Rooms[] = fila[4].split("_");
					sc.Rooms = Int.convertarraysIntStr(_Rooms);

				}

				// Field 7 holds key-value parameters, read by name rather than by position.
				if (fila.length > 7) {
					sc.Repeat = CommUtils.getParami(fila[7], "REPEAT");
					sc.StartStop = CommUtils.getParami(fila[7], "STARTED");

				}

				// With seven or more fields, a Visibility other than 0, 1 or 2 drops the scene.
				// Rows with fewer fields are always kept.
				if (fila.length > 6) {

					sc.Visibility = Int.ParseInt(fila[5]);
					sc.Owner = Int.ParseInt(fila[6]);

					if (sc.Visibility == 0 || sc.Visibility == 1) {
						_lnew.add(sc);
					}

					if (sc.Visibility == 2) // 2=Private
					{
						if (sc.Owner == _main._db._UID) // Si soy el Dueño
							_lnew.add(sc);
					}

				} else {
					_lnew.add(sc);
				}
			}
		}

		// Order.
		Collections.sort(_lnew);

		num = _lnew.size();

		// Refills the existing list object, so code holding a reference to _List sees the new
		// contents.
		_List.clear();
		for (int i = 0; i < num; i++) {
			_List.add(_lnew.get(i));
		}
		Scene_UpdList = 1;
	}

	/**
	 * Items are written into whichever scene `_main._comm.Req_SceneID` names; if that scene is
	 * unknown, the file is ignored. Removing '\r' first lets both CRLF and LF line endings split
	 * cleanly.
	 */
	void RxSceneItemsFile(String _file) {

		String fila[] = null;
		SceneClass sc = getScene(_main._comm.Req_SceneID);

		if (sc == null)
			return;

		List<SceneItemClass> _lnew = new ArrayList<SceneItemClass>();
		SceneItemClass _item;

		_file = _file.replace("\r", "");

		String items[] = _file.split("\n");

		for (int f = 0; f < items.length; f++) {

			if (_main._serverVersion == 0) {

				fila = items[f].split(";");
				// The old positional format needs at least four fields: ID, Type, Value, Color.
				if (fila.length > 3) {
					_item = LoadItemScenesV0(fila);
					_lnew.add(_item);

				}

			} else {

				// LID; ID; TYPE; VALUE; COLOR; CHANNEL; COMMAND
				// ;BRIGHT;FREQ;TEMP;MODE;FAN;SWING; DELAY; TIMER_OFF;ORDER;

				if (!items[f].equals("")) {

					_item = LoadItemScenesV1(items[f]);

					_lnew.add(_item);

				}
			}

		}

		// An OrderType other than 0, 1 or 2 leaves the items in file order.
		sc.Items.clear();

		if (sc.OrderType == 0) {

			OrderByNameAcent(_lnew);

		}

		if (sc.OrderType == 1) {

			OrderByType(_lnew);

		}

		if (sc.OrderType == 2) {

			OrderByDelay(_lnew);

		}

		for (int i = 0; i < _lnew.size(); i++) {
			sc.Items.add(_lnew.get(i));
		}

		Scene_UpdItemList = 1;
	}

	/**
	 * Collections.sort is stable, so items with the same key keep their earlier relative order.
	 */
	void OrderByType(List<SceneItemClass> _lnew) {

		Collections.sort(_lnew, new Comparator<SceneItemClass>() {
			@Override
			public int compare(SceneItemClass p1, SceneItemClass p2) {

				return new Integer(p1.Type).compareTo(p2.Type);
			}
		});

	}

	void OrderByNameAcent(List<SceneItemClass> _lnew) {

		Collections.sort(_lnew, new Comparator<SceneItemClass>() {
			@Override
			public int compare(SceneItemClass p1, SceneItemClass p2) {

				return p1.Name.compareToIgnoreCase(p2.Name);
			}
		});

	}

	void OrderByDelay(List<SceneItemClass> _lnew) {

		Collections.sort(_lnew, new Comparator<SceneItemClass>() {
			@Override
			public int compare(SceneItemClass p1, SceneItemClass p2) {

				return new Integer(p1.Delay).compareTo(p2.Delay);
			}
		});

	}

	/**
	 * Records the order on the scene so that later item reloads sort the same way. It sorts the
	 * caller's list, not `sc.Items`.
	 */
	void SetTypeOrder(int idx, int IDEscene, List<SceneItemClass> _lnew) {
		SceneClass sc = _main._scenes.getScene(IDEscene);

		if (sc == null)
			return;

		sc.OrderType = idx;

		if (idx == 0) {

			OrderByNameAcent(_lnew);

		}

		if (idx == 1) {

			OrderByType(_lnew);

		}

		if (idx == 2) {

			OrderByDelay(_lnew);

		}

	}

	/**
	 * Parses one line of key-value parameters. The name is looked up in the database first, then
	 * replaced for roof, playlist and scene items.
	 */
	SceneItemClass LoadItemScenesV1(String item) {
		SceneItemClass _item = new SceneItemClass();

		_item.LID = CommUtils.getParami(item, "LID");
		_item.ID = CommUtils.getParami(item, "ID");
		_item.Type = CommUtils.getParami(item, "TYPE");
		_item.Value = CommUtils.getParami(item, "VALUE");
		_item.Color = CommUtils.getParami(item, "COLOR");
		_item.Channel = CommUtils.getParami(item, "CHANNEL");
		_item.Command = CommUtils.getParami(item, "COMMAND");
		_item.Bright = CommUtils.getParami(item, "BRIGHT");
		_item.Freq = CommUtils.getParami(item, "FREQ");


		// A negative parsed DELAY leaves Delay at the object's default instead of storing it.
		if(CommUtils.getParami(item, "DELAY")>=0){
			_item.Delay = CommUtils.getParami(item, "DELAY");
		}

		_item.Timer_Off = CommUtils.getParami(item, "TIMER_OFF");
		_item.Order = CommUtils.getParami(item, "ORDER");
		_item.Temp = CommUtils.getParami(item, "TEMP");
		_item.Mode = CommUtils.getParami(item, "MODE");
		_item.Fan = CommUtils.getParami(item, "FAN");
		_item.Swing = CommUtils.getParami(item, "SWING");

		_item.icon = SearchIconDispAudio(_item.ID);
		_item.Name = _main._db.getName(_item.ID, _item.Type);

		if (_item.Type == DataBase.TYPE_ROOF) {

			_item.Name = _main._mainact.getString(R.string.roof);

		}

		_item.RoomName = _main._db.getRoomName(_item.ID);
		_item.RoomID = _main._db.getRoomID(_item.ID);

		if (_item.Type == DataBase.TYPE_PLAYLIST) {
			_item.Name = _main._db.PlayLists_Name(_item.ID);
		}

		// NAME is percent-decoded with Uri.decode before it is stored.
		_item.NameRadio = Uri.decode(CommUtils.getParam(item, "NAME"));
		_item.IDRadioS = CommUtils.getParam(item, "STR_ID");



		if (_item.Type == DataBase.TYPE_SCENE) {
			_item.Name = SceneName(_item.ID);

		}

		return _item;
	}

	/**
	 * Fields 0 to 3 are positional and required; fields 4 to 8 are optional. For radio items,
	 * field 9 carries key-value parameters.
	 */
	SceneItemClass LoadItemScenesV0(String fila[]) {
		SceneItemClass _item = new SceneItemClass();

		_item.ID = Int.ParseInt(fila[0]);
		_item.Type = Int.ParseInt(fila[1]);
		_item.Value = Int.ParseInt(fila[2]);
		_item.Color = Int.ParseInt(fila[3]);

		if (fila.length > 4) {
			_item.Aux1 = Int.ParseInt(fila[4]);
		}

		if (fila.length > 5) {
			_item.Aux2 = Int.ParseInt(fila[5]);

		}

		if (fila.length > 6) {
			_item.Delay = Int.ParseInt(fila[6]);
		}

		if (fila.length > 7) {
			_item.Timer_Off = Int.ParseInt(fila[7]);
		}

		if (fila.length > 8) {
			_item.Order = Int.ParseInt(fila[8]);
		}

		_item.Name = _main._db.getName(_item.ID, _item.Type);
		_item.RoomName = _main._db.getRoomName(_item.ID);
		_item.RoomID = _main._db.getRoomID(_item.ID);

		_item.icon = SearchIconDispAudio(_item.ID);

		if (_item.Type == DataBase.TYPE_ROOF) {
			_item.Name = _main._mainact.getString(R.string.roof);

		}

		if (_item.Type == DataBase.TYPE_PLAYLIST) {
			_item.Name = _main._db.PlayLists_Name(_item.ID);
		}

		if (_item.Type == DataBase.TYPE_RADIO) {
			if (fila.length > 9) {

				_item.NameRadio = Uri.decode(CommUtils.getParam(fila[9], "NAME"));
				_item.IDRadioS = CommUtils.getParam(fila[9], "STR_ID");
			}

		}

		if (_item.Type == DataBase.TYPE_SCENE) {
			_item.Name = SceneName(_item.ID);

		}
		return _item;
	}

	/**
	 * Scanning starts at index 2, so the first two audio inputs never match. A radio input returns
	 * -5, any other input returns its Icon, and an ID not found returns 0.
	 */
	int SearchIconDispAudio(int id) {

		List<AudioInputClass> items = _main._db.AudioInput_getList();
		for (int i = 2; i < items.size(); i++) {
			if (items.get(i).ID == id) {

				if (items.get(i).Type == DataBase.TYPE_RADIO) {
					return -5;
				} else {
					return items.get(i).Icon;
				}
			}

		}

		return 0;
	}

	/**
	 * Lists the rooms, followed by three fixed group entries (alarm, audio zones, playlists) whose
	 * ID is left unset.
	 */
	List<OutputClass> getlvl1Items() {
		List<OutputClass> list = new ArrayList<OutputClass>();

		List<RoomClass> _rooms = _main._db.Room_getList(1);

		OutputClass _out;
		for (int i = 0; i < _rooms.size(); i++) {
			_out = new OutputClass();
			_out.ID = _rooms.get(i).roomID;
			_out.Name = _rooms.get(i).Name;
			_out.Type = DataBase.TYPE_ROOM;
			_out.Protected = _rooms.get(i).Protected;
			_out.Value = _rooms.get(i).RoomType;
			list.add(_out);
		}

		_out = new OutputClass();
		_out.Name = _main._mainact.getString(R.string.alarm);
		_out.Type = DataBase.TYPE_ZONE_ALARM;
		list.add(_out);

		_out = new OutputClass();
		_out.Name = _main._mainact.getString(R.string.audio_zones);
		_out.Type = DataBase.TYPE_ZONE_AUDIO;
		list.add(_out);

		_out = new OutputClass();
		_out.Name = _main._mainact.getString(R.string.playlist);
		_out.Type = DataBase.TYPE_PLAYLIST;
		list.add(_out);

		return list;

	}

	/**
	 * Collects lights, shaders, other items and IR devices. When the room's node has SKY above 0,
	 * it also adds a roof entry that uses the room ID as its own ID.
	 */
	List<OutputClass> getRoomItems(int roomID) {
		List<OutputClass> list = new ArrayList<OutputClass>();
		OutputClass out;

		list.addAll(_main._db.Room_getLigths(roomID));

		list.addAll(_main._db.Room_getShaders(roomID));

		list.addAll(_main._db.Room_getItems(roomID));

		List<Device> _dev = _main._db.Room_getDevIR(roomID);

		for (int i = 0; i < _dev.size(); i++) {
			out = new OutputClass();
			out.ID = _dev.get(i).ID;
			out.Name = _dev.get(i).Name;
			out.Type = _dev.get(i).Type;
			list.add(out);
		}

		Node node = _main._db.getNodeByID(roomID);
		if (node != null) {
			if (node.Valuei("SKY") > 0) {
				out = new OutputClass();
				out.ID = roomID;
				out.Name = _main._mainact.getString(R.string.roof);
				out.Type = DataBase.TYPE_ROOF;
				list.add(out);

			}
		}

		return list;
	}

	List<OutputClass> getAlarmItems() {
		OutputClass _out;
		List<OutputClass> list = new ArrayList<OutputClass>();
		List<ZoneAlarm> lstzones;

		lstzones = _main._db.Alarm_getList(1);

		for (int i = 0; i < lstzones.size(); i++) {

			_out = new OutputClass();
			_out.ID = lstzones.get(i).ID;
			_out.Name = lstzones.get(i).Name;
			_out.Type = DataBase.TYPE_ZONE_ALARM;
			list.add(_out);

		}

		return list;

	}

	/**
	 * Renames element 0 of the speaker list to the "all" label; an empty list makes get(0) throw.
	 */
	List<OutputClass> getAudioItems() {

		OutputClass _out;

		List<OutputClass> list = new ArrayList<OutputClass>();

		List<SpkClass> lstzones;
		lstzones = _main._db.Speaker_getList(1);
		lstzones.get(0).Name = _main._mainact.getString(R.string.all);

		for (int i = 0; i < lstzones.size(); i++) {

			_out = new OutputClass();
			_out.ID = lstzones.get(i).ID;
			_out.Name = lstzones.get(i).Name;
			_out.Type = DataBase.TYPE_ZONE_AUDIO;
			list.add(_out);

		}

		return list;

	}

	/**
	 * Skips speakers whose ID is 0 or below, then appends audio inputs from index 2 onward, each
	 * with its Icon stored in Value.
	 */
	List<OutputClass> getAudioItems2() {

		OutputClass _out;

		List<OutputClass> list = new ArrayList<OutputClass>();

		List<SpkClass> lstzones;
		lstzones = _main._db.Speaker_getList(1);
		List<AudioInputClass> items = _main._db.AudioInput_getList();

		for (int i = 0; i < lstzones.size(); i++) {

			_out = new OutputClass();

			if (lstzones.get(i).ID > 0) {
				_out.ID = lstzones.get(i).ID;
				_out.Name = lstzones.get(i).Name;
				_out.Type = DataBase.TYPE_ZONE_AUDIO;
				list.add(_out);

			}

		}

		for (int i = 2; i < items.size(); i++) {

			_out = new OutputClass();
			_out.ID = items.get(i).ID;
			_out.Name = items.get(i).Name;
			_out.Type = items.get(i).Type;
			_out.Value = items.get(i).Icon;
			list.add(_out);

		}

		return list;

	}

	List<OutputClass> getPLayListsItems() {
		List<OutputClass> list = new ArrayList<OutputClass>();

		List<SongClass> _rooms = _main._db.PlayLists;

		OutputClass _out;
		for (int i = 0; i < _rooms.size(); i++) {
			_out = new OutputClass();
			_out.ID = _rooms.get(i).ID;
			_out.Name = _rooms.get(i).Name;
			_out.Type = DataBase.TYPE_PLAYLIST;
			list.add(_out);
		}

		return list;

	}

	int Scene_isIn(int IDSenas, int ID) {

		if (getItem(IDSenas, ID) == null)
			return 0;
		return 1;
	}

	/**
	 * Returns 1 if an item's ID belongs to this room according to the database. Items of type 123
	 * also match when their own ID equals RoomID.
	 */
	int Scene_HasinRoom(int scene, int RoomID) {
		SceneClass sc = getScene(scene);

		if (sc == null)
			return 0;

		for (int a = 0; a < sc.Items.size(); a++) {
			if (Integer.compare(_main._db.getRoomID(sc.Items.get(a).ID),
					RoomID) == 0) {
				return 1;
			}
			if (Integer.compare(sc.Items.get(a).Type, 123) == 0) {
				if (Integer.compare(sc.Items.get(a).ID, RoomID) == 0) {
					return 1;
				}
			}

		}

		return 0;
	}

	/**
	 * Returns 1 if any item in the scene has this Type, and 0 if none does or the scene is
	 * unknown.
	 */
	int Scene_HasinType(int ID, int Type) {

		SceneClass sc = getScene(ID);

		if (sc == null)
			return 0;

		for (int a = 0; a < sc.Items.size(); a++) {
			if (Integer.compare(sc.Items.get(a).Type, Type) == 0) {
				return 1;
			}

		}
		return 0;
	}

	public void ReqScenes() {
		_main._comm.Send_SceneReqList();
	}
}
