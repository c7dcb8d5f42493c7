/*
 * Keeps a user-chosen display order for six kinds of lists (rooms, shaders, lights, irrigation,
 * alarm zones, IR devices) as arrays of IDs. The arrays are stored one space-separated row per
 * kind in a per-server text file. The constructor loads them at once. Swap changes an order and
 * saves it. The Sort methods reorder a caller's list in place to match the saved IDs, and they
 * rewrite and save the IDs when the list size no longer matches.
 */
package com.sylavia.smarthome;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReOrder
{
    Context _ctx;
    String _ServerESN;
    /**
     * Each array starts empty, so with no saved file the Sort methods leave lists in their
     * incoming order.
     */
    int[] ligths_ids = new int[0];
    int[] shaders_ids = new int[0];
    int[] rooms_ids = new int[0];
    int[] riego_ids = new int[0];
    int[] alarm_ids = new int[0];
    int[] devir_ids = new int[0];

    public ReOrder(Context ctx, String ServerESN)
    {
        _ctx = ctx;
        _ServerESN = ServerESN;
        Load();
    }

    int[] getIds(String line)
    {
        // Parses a space-separated row and drops any entry that parses to 0, then trims the array
        // to the kept count; e.g. "5 0 3 " gives [5, 3].
        String[] al = line.split(" ");
        int[] ret = new int[al.length];
        int pos = 0;
        for (int x = 0; x < al.length; x++)
        {
            int a1 = Int.ParseInt(al[x]);
            if (a1!= 0)
            {
                ret[pos] = a1;
                pos++;
            }
        }
        return Arrays.copyOf(ret, pos);
    }

    /**
     * A shared "Reorder.txt" takes priority over the per-server "Reorder_<ESN>.txt". Rows are read
     * in a fixed order: rooms, shaders, lights, irrigation, alarm, IR devices. Rows that are
     * missing leave their arrays unchanged.
     */
    void Load()
    {
        String st = "";
        if (DocumentFile.FileExist(_ctx, "Reorder.txt"))
        {
            st = DocumentFile.ReadFile(_ctx, "Reorder.txt");
        }
        else
        {
            st = DocumentFile.ReadFile(_ctx, "Reorder_" + _ServerESN + ".txt");
        }
        if (st.equals("")) return;

        // Rows are split on "\r\n", matching what Save writes.
        String[] rows = st.split("\r\n");
        if (rows.length > 0)
        {
            rooms_ids = getIds(rows[0]);
        }
        if (rows.length > 1)
        {
            shaders_ids = getIds(rows[1]);
        }
        if (rows.length > 2)
        {
            ligths_ids = getIds(rows[2]);
        }
        if (rows.length > 3)
        {
            riego_ids = getIds(rows[3]);
        }
        if (rows.length > 4)
        {
            alarm_ids = getIds(rows[4]);
        }
        if (rows.length > 5)
        {
            devir_ids = getIds(rows[5]);
        }
    }

    void Save()
    {
        // Writes the rows in the same order Load reads them, each ID followed by a space; the last
        // row has no trailing line break.
        String tmp = "";
        for (int x = 0; x < rooms_ids.length; x++)
        {
            tmp = tmp + String.valueOf(rooms_ids[x]) + " ";
        }
        tmp += "\r\n";
        for (int x = 0; x < shaders_ids.length; x++)
        {
            tmp = tmp + String.valueOf(shaders_ids[x]) + " ";
        }
        tmp += "\r\n";
        for (int x = 0; x < ligths_ids.length; x++)
        {
            tmp = tmp + String.valueOf(ligths_ids[x]) + " ";
        }
        tmp += "\r\n";
        for (int x = 0; x < riego_ids.length; x++)
        {
            tmp = tmp + String.valueOf(riego_ids[x]) + " ";
        }
        tmp += "\r\n";
        for (int x = 0; x < alarm_ids.length; x++)
        {
            tmp = tmp + String.valueOf(alarm_ids[x]) + " ";
        }
        tmp += "\r\n";
        for (int x = 0; x < devir_ids.length; x++)
        {
            tmp = tmp + String.valueOf(devir_ids[x]) + " ";
        }

        // Deleting the shared file means the next Load reads the per-server file just written
        // instead of the old shared one.
        if (DocumentFile.FileExist(_ctx, "Reorder.txt"))
        {
            DocumentFile.FileDelete(_ctx, "Reorder.txt");
        }
        DocumentFile.SaveFile(_ctx, "Reorder_" + _ServerESN + ".txt", tmp);
    }

    void reorderIDs(int[] ids, int id1, int id2)
    {
        // Indexes at or past the end make the swap do nothing.
        if (id1 >= ids.length) return;
        if (id2 >= ids.length) return;
        int id11 = ids[id1];
        int id22 = ids[id2];
        int tmp = id22;
        ids[id2] = id11;
        ids[id1] = tmp;
    }

    /**
     * Valid modes are "LIGTH", "SHADERS", "ROOMS", "RIEGO", "ALARM" and "DEV_IR". The file is
     * saved even when the mode matches none of them.
     */
    public void Swap(String Mode, int id1, int id2)
    {
        if (Mode.equals("LIGTH"))
        {
            reorderIDs(ligths_ids, id1, id2);
        }
        if (Mode.equals("SHADERS"))
        {
            reorderIDs(shaders_ids, id1, id2);
        }
        if (Mode.equals("ROOMS"))
        {
            reorderIDs(rooms_ids, id1, id2);
        }
        if (Mode.equals("RIEGO"))
        {
            reorderIDs(riego_ids, id1, id2);
        }
        if (Mode.equals("ALARM"))
        {
            reorderIDs(alarm_ids, id1, id2);
        }
        if (Mode.equals("DEV_IR"))
        {
            reorderIDs(devir_ids, id1, id2);
        }

        Save();
    }

    /**
     * Removes the saved order for the given server through the passed Context, not the one stored
     * at construction.
     */
    void DeleteOrderHouse(Context ctx, String ServESN)
    {
        DocumentFile.FileDelete(ctx, "Reorder_" + ServESN + ".txt");

    }

    int FindID(int[] ids, int id)
    {
        // Returns the first index holding id, or -1 if none does.
        for (int x = 0; x < ids.length; x++)
        {
            if (ids[x] == id) return x;
        }
        return -1;
    }

    int FindIDRoom(List<RoomClass> Rooms, int id)
    {
        // Linear search by roomID, returning the first match or -1.
        for (int x = 0; x < Rooms.size(); x++)
        {
            if (Rooms.get(x).roomID == id)
            {
                return x;
            }
        }
        return -1;
    }

    /**
     * Rooms named in ids come first, in ids order. Unlisted rooms follow in their original
     * relative order. IDs with no matching room are skipped, and each room is placed at most once
     * because it is removed from the working copy when found. For example, rooms with IDs 1, 2, 3
     * and ids [3, 1] give 3, 1, 2.
     */
    void Sort(List<RoomClass> Rooms, int[] ids)
    {
        List<RoomClass> _tmp = new ArrayList<>();
        List<RoomClass> _Rooms_tmp = new ArrayList<>();
        for (int x = 0; x < Rooms.size(); x++)
        {
            _Rooms_tmp.add(Rooms.get(x));
        }

        for (int x = 0; x < ids.length; x++)
        {
            int pos = FindIDRoom(_Rooms_tmp, ids[x]);
            if (pos >= 0)
            {
                _tmp.add(_Rooms_tmp.get(pos));
                _Rooms_tmp.remove(pos);
            }
        }
        while (_Rooms_tmp.size() > 0)
        {
            _tmp.add(_Rooms_tmp.get(0));
            _Rooms_tmp.remove(0);
        }

        // The caller's list object is refilled rather than replaced, so references others hold to
        // it see the new order.
        Rooms.clear();
        for (int x = 0; x < _tmp.size(); x++)
        {
            Rooms.add(_tmp.get(x));
        }
    }

    int[] addmising(List<RoomClass> Rooms)
    {
        // Rebuilds the ID array from the current list order, so every room now has an entry.
        int[] ids = new int[Rooms.size()];
        for (int x = 0; x < Rooms.size(); x++)
        {
            ids[x] = Rooms.get(x).roomID;
        }
        return ids;

    }

    /**
     * Only "LIGTH", "SHADERS", "ROOMS" and "DEV_IR" are handled here; alarm and irrigation lists
     * use their own methods. After sorting, a size mismatch (e.g. 3 rooms but ids [3, 1]) rewrites
     * the IDs from the sorted list, here [3, 1, 2], and saves.
     */
    void SortByMode(List<RoomClass> _Rooms, String mode)
    {
        if (mode.equals("LIGTH"))
        {
            Sort(_Rooms, ligths_ids);
            if (_Rooms.size() != ligths_ids.length)
            {
                ligths_ids = addmising(_Rooms);
                Save();
            }
        }
        if (mode.equals("SHADERS"))
        {
            Sort(_Rooms, shaders_ids);
            if (_Rooms.size() != shaders_ids.length)
            {
                shaders_ids = addmising(_Rooms);
                Save();
            }
        }
        if (mode.equals("ROOMS"))
        {
            Sort(_Rooms, rooms_ids);
            if (_Rooms.size() != rooms_ids.length)
            {
                rooms_ids = addmising(_Rooms);
                Save();
            }

        }
        if (mode.equals("DEV_IR"))
        {
            Sort(_Rooms, devir_ids);
            if (_Rooms.size() != devir_ids.length)
            {
                devir_ids = addmising(_Rooms);
                Save();
            }

        }
    }

    int FindIDAlarm(List<ZoneAlarm> Zones, int id)
    {
        // Linear search by zone ID, returning the first match or -1.
        for (int x = 0; x < Zones.size(); x++)
        {
            if (Zones.get(x).ID == id) return x;
        }
        return -1;
    }

    /**
     * Same placement rule as Sort, applied to alarm zones with alarm_ids; a length mismatch
     * afterwards rewrites alarm_ids from the new order and saves.
     */
    void SortAlarm(List<ZoneAlarm> Zones)
    {
        List<ZoneAlarm> _tmp = new ArrayList<>();
        List<ZoneAlarm> _ZonesAlarm_tmp = new ArrayList<>();
        for (int x = 0; x < Zones.size(); x++)
        {
            _ZonesAlarm_tmp.add(Zones.get(x));
        }
        for (int x = 0; x < alarm_ids.length; x++)
        {
            int pos = FindIDAlarm(_ZonesAlarm_tmp, alarm_ids[x]);
            if (pos >= 0)
            {
                _tmp.add(_ZonesAlarm_tmp.get(pos));
                _ZonesAlarm_tmp.remove(pos);
            }
        }
        while (_ZonesAlarm_tmp.size() > 0)
        {
            _tmp.add(_ZonesAlarm_tmp.get(0));
            _ZonesAlarm_tmp.remove(0);
        }
        Zones.clear();
        for (int x = 0; x < _tmp.size(); x++)
        {
            Zones.add(_tmp.get(x));
        }
        if (alarm_ids.length != Zones.size())
        {
            alarm_ids = new int[Zones.size()];
            for (int x = 0; x < alarm_ids.length; x++)
            {
                alarm_ids[x] = Zones.get(x).ID;
            }
            Save();
        }
    }

    /**
     * Linear search by ID in an irrigation list, returning the first match or -1.
     */
    int FindIDRiego(List<IrrigClass> IrrigList, int id)
    {
        for (int x = 0; x < IrrigList.size(); x++)
        {
            if (IrrigList.get(x).ID == id) return x;
        }
        return -1;
    }

    /**
     * Same placement rule as Sort, applied with riego_ids; a length mismatch afterwards rewrites
     * riego_ids from the new order and saves.
     */
    void SortRiego(List<IrrigClass> IrrigList)
    {
        List<IrrigClass> _tmp = new ArrayList<>();
        List<IrrigClass> _IrrigList_tmp = new ArrayList<>();
        for (int x = 0; x < IrrigList.size(); x++)
        {
            _IrrigList_tmp.add(IrrigList.get(x));
        }
        for (int x = 0; x < riego_ids.length; x++)
        {
            int pos = FindIDRiego(_IrrigList_tmp, riego_ids[x]);
            if (pos >= 0)
            {
                _tmp.add(_IrrigList_tmp.get(pos));
                _IrrigList_tmp.remove(pos);
            }
        }
        while (_IrrigList_tmp.size() > 0)
        {
            _tmp.add(_IrrigList_tmp.get(0));
            _IrrigList_tmp.remove(0);
        }
        IrrigList.clear();
        for (int x = 0; x < _tmp.size(); x++)
        {
            IrrigList.add(_tmp.get(x));
        }
        if (riego_ids.length != IrrigList.size())
        {
            riego_ids = new int[IrrigList.size()];
            for (int x = 0; x < riego_ids.length; x++)
            {
                riego_ids[x] = IrrigList.get(x).ID;
            }
            Save();
        }
    }

    /**
     * Orders a pool list using the same riego_ids row as SortRiego, and on a length mismatch
     * rewrites that row from the pool list and saves.
     */
    void SortPools(List<IrrigClass> PoolList)
    {
        List<IrrigClass> _tmp = new ArrayList<>();
        List<IrrigClass> _PoolList_tmp = new ArrayList<>();
        for (int x = 0; x < PoolList.size(); x++)
        {
            _PoolList_tmp.add(PoolList.get(x));
        }
        for (int x = 0; x < riego_ids.length; x++)
        {
            int pos = FindIDRiego(_PoolList_tmp, riego_ids[x]);
            if (pos >= 0)
            {
                _tmp.add(_PoolList_tmp.get(pos));
                _PoolList_tmp.remove(pos);
            }
        }
        while (_PoolList_tmp.size() > 0)
        {
            _tmp.add(_PoolList_tmp.get(0));
            _PoolList_tmp.remove(0);
        }
        PoolList.clear();
        for (int x = 0; x < _tmp.size(); x++)
        {
            PoolList.add(_tmp.get(x));
        }
        if (riego_ids.length != PoolList.size())
        {
            riego_ids = new int[PoolList.size()];
            for (int x = 0; x < riego_ids.length; x++)
            {
                riego_ids[x] = PoolList.get(x).ID;
            }
            Save();
        }
    }
}
