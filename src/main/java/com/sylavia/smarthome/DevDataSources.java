/*
 * Supplies the MainTable with one room's IR devices, sorted by name. The constructor loads and
 * sorts the list once. UpateCell and Click both index that same sorted list, so row i always
 * refers to the same device. UpateCell picks each row's icon from the device type and icon code.
 * Click opens the device's fragment and asks the communication layer for its status.
 */
package com.sylavia.smarthome;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class DevDataSources extends MainTableDataSource
{


    /**
     * The room whose devices are listed; getTitle also uses it to look up the room name.
     */
    int  RoomID;
    List<Device> _List;

    DevDataSources(MainTable parent,int roomID)
    {
        _parent = parent;
        RoomID = roomID;
        _List = _parent._main._db.Room_getDevIR(RoomID);
        // Sorting is skipped when the database returns null.
        if(_List != null)
        {
            // The sort ignores case, so "alpha" comes before "Beta".
            Collections.sort(_List, new Comparator<Device>() {
                @Override
                public int compare(Device dev1, Device dev2) {
                    return dev1.Name.compareToIgnoreCase(dev2.Name);
                }
            });
        }


    }

    int GetCount()
    {
        return   _List.size();
    }
    String getTitle()
    {
        return   _parent._main._db.getName(RoomID,DataBase.TYPE_ROOM);
    }
    /**
     * Fills the cell for row i of the sorted list.
     */
    void UpateCell(int i , MainCell cel)
    {

        Device d = _List.get(i);
        cel.ID = d.ID;
        cel.Name = _List.get(i).Name;
        cel.Type = _List.get(i).Type;
        // Any type other than TV or macro video keeps this icon.
        int icon = R.drawable.ac;
        if(cel.Type==DataBase.TYPE_TV)
        {
            // A TV with an icon code outside 1..4 keeps tv_off.
            icon=R.drawable.tv_off;
            if(d.Icon==1)
                icon = R.drawable.directv;
            if(d.Icon==2)
                icon = R.drawable.ic_sinto;
            if(d.Icon==3)
                icon = R.drawable.ic_roku;
            if(d.Icon==4)
                icon = R.drawable.proyector;
        }
        if(cel.Type==DataBase.TYPE_MACRO_VIDEO)
        {
            // A macro video with an icon code outside 1..29 keeps tv_off.
            icon=R.drawable.tv_off;
            if(d.Icon==1)
                icon = R.drawable.directv;
            if(d.Icon==2)
                icon = R.drawable.ic_sinto;
            if(d.Icon==3)
                icon = R.drawable.ic_roku;
            if(d.Icon==4)
                icon = R.drawable.ic_netflix;
            if(d.Icon==5)
                icon = R.drawable.ic_prime;
            if(d.Icon==6)
                icon = R.drawable.ic_disney;
            if(d.Icon==7)
                icon = R.drawable.apple_tv;
            if(d.Icon==8)
                icon = R.drawable.ic_youtube;
            if(d.Icon==9)
                icon = R.drawable.cablevision;
            if(d.Icon==10)
                icon = R.drawable.ic_america;
            if(d.Icon==11)
                icon = R.drawable.ic_elnueve;
            if(d.Icon==12)
                icon = R.drawable.ic_canal13;
            if(d.Icon==13)
                icon = R.drawable.ic_espn;
            if(d.Icon==14)
                icon = R.drawable.ic_foxsports;
            if(d.Icon==15)
                icon = R.drawable.ic_telefe;
            if(d.Icon==16)
                icon = R.drawable.ic_tn;
            if(d.Icon==17)
                icon = R.drawable.ic_tntsports;
            if(d.Icon==18)
                icon = R.drawable.ic_tvp;
            if(d.Icon==19)
                icon = R.drawable.ic_tycsports1;
            if(d.Icon==20)
                icon = R.drawable.ic_tnt;
            if(d.Icon==21)
                icon = R.drawable.ic_hbo;
            if(d.Icon==22)
                icon = R.drawable.ic_multimedia;
            if(d.Icon==23)
                icon = R.drawable.ic_playstation1;
            if(d.Icon==24)
                icon = R.drawable.chrome;
            if(d.Icon==25)
                icon = R.drawable.ic_xbox1;
            if(d.Icon==26)
                icon = R.drawable.remote_tv;
            if(d.Icon==27)
                icon = R.drawable.spotify;
            if(d.Icon==28)
                icon = R.drawable.ic_start_plus;
            if(d.Icon==29)
                icon = R.drawable.ic_paramount1;
        }

        cel.Icon = icon;
        // The extra text, background colour and warning icon are set to empty or zero for every
        // row.
        cel.Aux1 = "";

        cel.Aux2 = "";
        cel.BackgoundColor=0;
        cel.WarnIcon=0;
    }

    void Click(int i)
    {
        int id_dev = _List.get(i).ID;
        // Opens a fragment only for AC, TV and macro video types; other types do nothing.
        if(_List.get(i).Type == DataBase.TYPE_AC)
        {
            Frag_ac aux = new Frag_ac();
            _parent._main.PushMainFragment(aux,"", id_dev);
            _parent._main._comm.AC_ReqStatus(id_dev);
        }
        if(_List.get(i).Type == DataBase.TYPE_TV)
        {
            // Sets the voice background CallMode to 1 before opening the TV fragment.
            _parent._main._mainact.voice_background.CallMode = 1;
            Frag_tv aux = new Frag_tv();
            _parent._main.PushMainFragment(aux,"", id_dev);
            _parent._main._comm.TV_ReqStatus(id_dev);
        }
        if(_List.get(i).Type == DataBase.TYPE_MACRO_VIDEO)
        {
            _parent._main._mainact.voice_background.CallMode = 1;
            Frag_tv aux = new Frag_tv();
            _parent._main.PushMainFragment(aux,"", id_dev);
            _parent._main._comm.TV_ReqStatus(id_dev);
            // Macro video follows the TV path, then sends one extra TV command after the status
            // request.
            _parent._main._comm.TV_Cmd(id_dev,3,0);
        }

    }
    void LongClick(int i)
    {
        // A long press acts the same as a tap.
        Click(i);

    }
    void Timer100ms()
    {
    }
    void Timer3s()
    {

    }
}
