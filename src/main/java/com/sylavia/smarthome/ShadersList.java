/*
 * Feeds one room's shader outputs to an OutputList. A tap toggles an output between 0 and 100, and
 * a slider move sends the new value; both write to the database and to the comm layer. Timers
 * refresh the list from the database and pass the parent's TouchingIndex, the row under the user's
 * finger.
 */
package com.sylavia.smarthome;

import android.view.MenuItem;

import java.util.List;

////////////////////////////////////////////////////////////////////////////////////////////////////////////
class ShadersList extends ListOutputsDataSource {
    List<OutputClass> _List;
    int RoomID;

    ShadersList(OutputList Ol, int id) {
        _parent = Ol;
        RoomID = id;
        _List = _parent._main._db.Room_getShaders(RoomID);
    }

    int GetCount()
    {
        return _List.size();
    }
    String getTitle(){ return _parent._main._db.getName(RoomID,DataBase.TYPE_ROOM);}
    void Click(int ix)
    {
        // Any value above 0 counts as open, so 40 becomes 0 and 0 becomes 100.
        int newval = 100;
        if(_List.get(ix).Value>0) newval = 0;
        _parent._main._db.Output_set(_List.get(ix).ID,newval,0);
        _parent._main._comm.Output_set(_List.get(ix).ID,newval,0);
        Update(ix);
    }
    void TitleClick(int ix)
    {
        _parent._main.Req_UserProg(_List.get(ix).ID,0,"DIMEABLE");
    }
    void Menu_Click(MenuItem mitem)
    {
        if(mitem.getItemId() == R.id.menushaders_stop)
        {
            _parent._main._comm.Room_SetShader(RoomID,255);
        }
    }

    void Update(int ix)
    {
        _parent._main._db.Room_UpdateItems(_List);
        _parent.Update(ix);
    }


    void Slider_Changed(int ix,int value)
    {
        // A negative index marks the end of a drag, so the whole list is refreshed. During the
        // drag, values are only sent and are not redrawn from the list.
        if(ix<0){
            Update(-1);
            return;
        }
        OutputClass O = _List.get(ix);
        O.Value = value;
        _parent._main._db.Output_set(O.ID,O.Value,0);
        _parent._main._comm.Output_set(O.ID,O.Value,0);
    }

    void Timer100ms()               ///// funcion llamada cada 100 ms
    {                                                         // se trata de leer el status file de cada 100ms
        // The flag is cleared here so each received status file causes one refresh.
        if(_parent._main._comm.StatusFile_received>0)
        {
            _parent._main._comm.StatusFile_received = 0;
            Update(_parent.TouchingIndex);
        }
    }
    void Timer1s()                      //// funcion llamada cada segundo
    {
        _parent._main._comm.SendReqRoomItems(_parent.ID);
        Update(_parent.TouchingIndex);
    }
    void UpdateCell(int ix, OutputCell cell)                        // ponemos el estado a cada celda
    {
        cell.ID = _List.get(ix).ID;
        cell.Name = _List.get(ix).Name;
        cell.Type = _List.get(ix).Type;
        cell.Value = _List.get(ix).Value;
        // The icon follows the real Value, while the shown value switches to KeepValSh whenever
        // that is not -1.
        cell.Icon = OutputCell.OutputIcon(cell.Type,cell.Value);
        if(_List.get(ix).KeepValSh!= (short)-1) cell.Value = _List.get(ix).KeepValSh;
        cell.BackgroundColor = 0;
    }

    int getMenu(){ return R.menu.menu_shaders;}
}
////////////////////////////////////////////////////////////////////////////////////////////////////////////
