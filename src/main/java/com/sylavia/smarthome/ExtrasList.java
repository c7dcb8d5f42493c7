/*
 * List data source for an OutputList that shows one room's outputs. The constructor loads the
 * items once from _parent._main._db. Clicks and slider moves change an item's Value, then write it
 * both to the database and to _comm. Update saves the whole list back and asks the parent to
 * redraw. Timer callbacks request fresh room items and redraw.
 */
package com.sylavia.smarthome;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

class ExtrasList extends ListOutputsDataSource {
		List<OutputClass> _List;
		int RoomID;

		
		ExtrasList(OutputList parent, int roomID) {
			_parent = parent;
			RoomID = roomID;

			// Loaded once here; later refreshes do not reload it but write it back through
			// Room_UpdateItems.
			_List = _parent._main._db.Room_getItems(RoomID);
		}

		@Override
		int GetCount() {
			return _List.size();
		}

		@Override
		String getTitle() {
			return _parent._main._db.getName(RoomID, DataBase.TYPE_ROOM);

		}
		
		@Override
		void Click(int Pos) {
		    // Toggles between 0 and 100: an item at 40 becomes 0, and an item at 0 becomes 100.
		    final OutputClass output = _List.get(Pos);
            int NewState=0;
		    if (_List.get(Pos).Value > 0) NewState = 0;
		    else NewState = 100;

            // Door, gate and finger outputs keep their current value and only show the unlock
            // Snackbar, but that unchanged value is still sent below.
            if ((output.Type== DataBase.TYPE_DOOR) || (output.Type== DataBase.TYPE_PORTON) || (output.Type==DataBase.TYPE_FINGER))
            {
                NewState =output.Value;


                Snackbar.make(_parent.recyclerView, R.string.unlock, Snackbar.LENGTH_SHORT).show();
            }

			_List.get(Pos).Value = NewState;


            // Color is reset to 0 only when the new state is on; turning off keeps the stored
            // color.
            if (NewState>0)  _List.get(Pos).Color = 0; //Apaga color

			// The database and the communication layer receive the same ID, value and color,
			// database first.
			_parent._main._db.Output_set(_List.get(Pos).ID, _List.get(Pos).Value, _List.get(Pos).Color);
			_parent._main._comm.Output_set(_List.get(Pos).ID, _List.get(Pos).Value, _List.get(Pos).Color);
	
			Update(Pos);
		}
		

		@Override
		void TitleClick(int Pos) {
			// Socket, fan, gate, door and finger outputs are sent as "ONOFF"; every other type is
			// sent as "DIMEABLE".
			String Val = "DIMEABLE";
			if ((_List.get(Pos).Type == DataBase.TYPE_TOMA)  ||(_List.get(Pos).Type ==DataBase.TYPE_FAN)|| 
                    (_List.get(Pos).Type ==DataBase.TYPE_PORTON) || (_List.get(Pos).Type ==DataBase.TYPE_DOOR) || (_List.get(Pos).Type ==DataBase.TYPE_FINGER))
			{
				Val = "ONOFF";
			}
			
			
			_parent._main.Req_UserProg(_List.get(Pos).ID,0,Val);
		}

		void Update(int Pos) {
			// Persists the whole list before asking the parent to redraw the given position, or
			// everything for -1.
			_parent._main._db.Room_UpdateItems(_List);
			_parent.Update(Pos);
		}

		@Override
		void Slider_Changed(int Pos, int Value) {
			
			// A negative position changes no output and only triggers a full refresh with -1.
			if (Pos<0) {
				Update(-1);
				return;
			}
			
			OutputClass output = _List.get(Pos);
			// Unlike Click, this sends the value but does not call Update, so the list is
			// persisted on the next refresh.
			output.Value = Value;
			_parent._main._db.Output_set(output.ID, output.Value, output.Color);	
			_parent._main._comm.Output_set(output.ID, output.Value, output.Color);
		}
		
		/**
		 * Logic Update 100ms
		 */
		@Override
		void Timer100ms() {
			if (_parent._main._comm.StatusFile_received>0)
			{
				// The counter is cleared before redrawing, so each received status file causes one
				// refresh.
				_parent._main._comm.StatusFile_received=0;
				Update(_parent.TouchingIndex);	
				
			}
		}

		/**
		 * Logic Update
		 */
		@Override
		void Timer1s() {
				// Asks for the room's current items every second and redraws the row being
				// touched.
				_parent._main._comm.SendReqRoomItems(_parent.ID);
			Update(_parent.TouchingIndex);	
		}

		@Override
		void UpdateCell(int Pos, OutputCell cell)
		{
			cell.ID = _List.get(Pos).ID;
			cell.Name = _List.get(Pos).Name;
			// AuxName is set only for items from another room; otherwise the cell keeps its
			// previous AuxName.
			if (_parent.ID != _List.get(Pos).RoomID)
			{
				cell.AuxName = _List.get(Pos).RoomName;
			}
	
			cell.RoomID =	_parent._main._db.getRoomID(cell.ID);
			cell.Type = _List.get(Pos).Type;
			cell.Value = _List.get(Pos).Value;
			if ((cell.Type ==DataBase.TYPE_PORTON) || (cell.Type ==DataBase.TYPE_DOOR) || (cell.Type ==DataBase.TYPE_FINGER) )
            {
                // For door-like types with Sens_conn at 0 the cell value is forced to 0 before the
                // icon is chosen, so the icon reflects the sensor connection rather than the
                // stored value.
                if (_List.get(Pos).Sens_conn==0) //shows unlocked icon
                {
                    cell.Value  = 0;
                }

            }
			cell.Icon = OutputCell.OutputIcon(cell.Type, cell.Value); 
			cell.BackgroundColor=   0;

			
			
		}


	}
