/*
 * Table data source that lists the power sensors of one zone, sorted by name without regard to
 * case. Every three seconds it asks the comm layer for fresh items, passes the list to the
 * database's sensor-list update and calls the parent table's Update. UpateCell then maps each
 * sensor onto a table cell, showing its wattage converted by LineGraph.ConvertUnits.
 */
package com.sylavia.smarthome;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MetersItemsDS extends MainTableDataSource
{
	int						ZoneID;
	List<MetersItem>		_List;

	MetersItemsDS(MainTable table, int ZoneID)
	{
		this._parent=table;
		this.ZoneID=ZoneID;
		this._List=table._main._db.Meters_getSensorsList(this.ZoneID);
		// Sorting is skipped when the database returns null.
		if(this._List!=null)
		{
			Collections.sort(this._List, new Comparator<MetersItem>()
			{
				@Override
				public int compare(MetersItem m1, MetersItem m2)
				{
					return m1.Name.compareToIgnoreCase(m2.Name);
				}
			});
		}
	}

    @Override
    void Timer100ms()
    {

    }

	@Override
	String getTitle()
	{
		return _parent._main._db.getName(this.ZoneID, DataBase.TYPE_POWERMETER);
	}

	@Override
	int GetCount()
	{
		return _List.size();
	}

	@Override
	void Timer3s()
	{
		_parent._main._comm.Meters_ReqItems(this.ZoneID);
		Update();
	}

	void Update()
	{
		_parent._main._db.Meters_UpdateSensorList(_List);
		_parent.Update();
	}

	@Override
	void UpateCell(int index, MainCell cell)
	{
		cell.ID=_List.get(index).ID;
		cell.Name=_List.get(index).Name;
		cell.Value=_List.get(index).Watts;
		cell.Type=DataBase.TYPE_ZONE_ALARM;
		cell.Icon=com.sylavia.smarthome.R.drawable.energy;
		cell.Aux1=LineGraph.ConvertUnits(_List.get(index).Watts);
		cell.Aux2="";
		cell.BackgoundColor=0;
		cell.WarnIcon=0;
	}
}
