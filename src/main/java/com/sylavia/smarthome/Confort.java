package com.sylavia.smarthome;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Comfort zones of one kind: heating in "HOT" mode, cooling in "COLD" mode. Clicking a zone opens
 * its temperature program. RoomsLvl2 also builds one, outside those modes, only for the icons and
 * UpdateCell; its list then stays empty.
 */
class Confort extends MainTableDataSource
{

	/**
	 * Temperature pictures, index 0 below 15, 1..16 for 15..30 and 17 above 30 (see TempIndex).
	 */
	static final int[] IconsOff = {
			R.drawable.t_off_15m, R.drawable.t_off_15, R.drawable.t_off_16, R.drawable.t_off_17,
			R.drawable.t_off_18, R.drawable.t_off_19, R.drawable.t_off_20, R.drawable.t_off_21,
			R.drawable.t_off_22, R.drawable.t_off_23, R.drawable.t_off_24, R.drawable.t_off_25,
			R.drawable.t_off_26, R.drawable.t_off_27, R.drawable.t_off_28, R.drawable.t_off_29,
			R.drawable.t_off_30, R.drawable.t_off_30p};
	static final int[] IconsCold = {
			R.drawable.t_cold_15m, R.drawable.t_cold_15, R.drawable.t_cold_16, R.drawable.t_cold_17,
			R.drawable.t_cold_18, R.drawable.t_cold_19, R.drawable.t_cold_20, R.drawable.t_cold_21,
			R.drawable.t_cold_22, R.drawable.t_cold_23, R.drawable.t_cold_24, R.drawable.t_cold_25,
			R.drawable.t_cold_26, R.drawable.t_cold_27, R.drawable.t_cold_28, R.drawable.t_cold_29,
			R.drawable.t_cold_30, R.drawable.t_cold_30p};
	static final int[] IconsHot = {
			R.drawable.t_heat_15m, R.drawable.t_heat_15, R.drawable.t_heat_16, R.drawable.t_heat_17,
			R.drawable.t_heat_18, R.drawable.t_heat_19, R.drawable.t_heat_20, R.drawable.t_heat_21,
			R.drawable.t_heat_22, R.drawable.t_heat_23, R.drawable.t_heat_24, R.drawable.t_heat_25,
			R.drawable.t_heat_26, R.drawable.t_heat_27, R.drawable.t_heat_28, R.drawable.t_heat_29,
			R.drawable.t_heat_30, R.drawable.t_heat_30p};
	/**
	 * Set point pictures, same indexes as above. There is no "below 15" picture: the programs
	 * treat a set point below 15 as Off (Frag_Prog), and then no set point is drawn.
	 */
	static final int[] SetCold = {
			0, R.drawable.ts_cold_15, R.drawable.ts_cold_16, R.drawable.ts_cold_17,
			R.drawable.ts_cold_18, R.drawable.ts_cold_19, R.drawable.ts_cold_20, R.drawable.ts_cold_21,
			R.drawable.ts_cold_22, R.drawable.ts_cold_23, R.drawable.ts_cold_24, R.drawable.ts_cold_25,
			R.drawable.ts_cold_26, R.drawable.ts_cold_27, R.drawable.ts_cold_28, R.drawable.ts_cold_29,
			R.drawable.ts_cold_30, R.drawable.ts_cold_30p};
	static final int[] SetHot = {
			0, R.drawable.ts_heat_15, R.drawable.ts_heat_16, R.drawable.ts_heat_17,
			R.drawable.ts_heat_18, R.drawable.ts_heat_19, R.drawable.ts_heat_20, R.drawable.ts_heat_21,
			R.drawable.ts_heat_22, R.drawable.ts_heat_23, R.drawable.ts_heat_24, R.drawable.ts_heat_25,
			R.drawable.ts_heat_26, R.drawable.ts_heat_27, R.drawable.ts_heat_28, R.drawable.ts_heat_29,
			R.drawable.ts_heat_30, R.drawable.ts_heat_30p};

	List<ConfortClass> _List = new ArrayList<>();

	Confort(MainTable Parent)
	{
		_parent = Parent;
		// Separate checks, as in MainTable: any other mode keeps the list empty.
		if(_parent.Mode.equals("HOT"))
			_List = _parent._main._db.Confort_getListHot();
		if(_parent.Mode.equals("COLD"))
			_List = _parent._main._db.Confort_getListCold();
		Collections.sort(_List);
	}

	/**
	 * 14 gives 0 (below 15), 22 gives 8 and 31 gives 17 (above 30).
	 */
	static int TempIndex(int temp)
	{
		if (temp < 15) return 0;
		if (temp > 30) return 17;
		return temp - 14;
	}

	/**
	 * The temperature picture, with the set point picture drawn at half size in its lower right
	 * corner when SetIcon is not 0. Both come from the skin.
	 */
	Bitmap DrawIcon(int TempIcon, int SetIcon)
	{
		Drawable d = _parent._main._skin.getDrawable(TempIcon);
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The skin caches its drawables, so their bounds are put back after drawing.
		Rect bounds = d.copyBounds();
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		d.setBounds(bounds);
		if (SetIcon != 0)
		{
			Drawable s = _parent._main._skin.getDrawable(SetIcon);
			bounds = s.copyBounds();
			s.setBounds(w / 2, h / 2, w, h);
			s.draw(canvas);
			s.setBounds(bounds);
		}
		return bmp;
	}

	Bitmap getIconTempOff(int Temp)
	{
		return DrawIcon(IconsOff[TempIndex(Temp)], 0);
	}

	Bitmap getIconCold(int Temp, int ExpTemp)
	{
		return DrawIcon(IconsCold[TempIndex(Temp)], SetCold[TempIndex(ExpTemp)]);
	}

	Bitmap getIconHot(int Temp, int ExpTemp)
	{
		return DrawIcon(IconsHot[TempIndex(Temp)], SetHot[TempIndex(ExpTemp)]);
	}

	/**
	 * Fills a cell from a zone. Status 1 is on and shows the measured temperature with the set
	 * point; any other status shows the measured temperature in gray. Type stays 120 or 121 so the
	 * adapter marks the zone as heating or cooling outside the "HOT" and "COLD" tables.
	 */
	void UpdateCell(ConfortClass cc, MainCell cell)
	{
		cell.ID = cc.ID;
		cell.Name = cc.Name;
		cell.Type = cc.Type;
		cell.Icon = 0;
		cell.IconBmp = getIconTempOff(cc.Temp);
		if (cc.Status == 1)
		{
			if (cc.Type == DataBase.TYPE_CONFORT_COLD)
				cell.IconBmp = getIconCold(cc.Temp, cc.ExpTemp);
			if (cc.Type == DataBase.TYPE_CONFORT_HOT)
				cell.IconBmp = getIconHot(cc.Temp, cc.ExpTemp);
		}
		cell.Aux1 = "";
		cell.Aux2 = "";
		cell.BackgoundColor = 0;
		cell.WarnIcon = 0;
		if (cc.Warning > 0) cell.WarnIcon = R.drawable.warning;
	}

	void OnViewCreated()
	{
		// Asks for status at once so the zones are current before the first Timer3s.
		_parent._main._comm.Confort_ReqStatus();
	}

	int GetCount()
	{
		return _List.size();
	}

	String getTitle()
	{
		return _parent.getString(R.string.confort);
	}

	/**
	 * Opens the zone's temperature program (manual set point or schedule), as RoomsLvl2 does.
	 */
	void Click(int pos)
	{
		ConfortClass cc = _List.get(pos);
		_parent._main.Req_UserProg(cc.ID, cc.Type, "TEMP");
	}

	void LongClick(int pos)
	{
		Click(pos);
	}

	void Update()
	{
		_parent._main._db.Confort_Update(_List);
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
		_parent._main._comm.Confort_ReqStatus();
		Update();
	}

	void UpateCell(int pos, MainCell cell)
	{
		UpdateCell(_List.get(pos), cell);
	}
}
