/*
 * Keeps the list of power meters and turns their received readings into chart text. RxMetersInfo
 * rebuilds _List from a CRLF-separated message, reusing existing MetersClass objects by ID.
 * RxMetersData then files one meter's hourly or daily readings into that meter's four lists
 * according to the header date. The RxMetersChartItems methods fill a meter's day, week, month or
 * two-hour buffers from those lists and append each bucket's text to the given string, so
 * RxMetersData must have filled the lists first. Dates are yyyymmdd ints and times are hhmmss
 * ints, compared numerically.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MetersInfo
{
	/**
	 * Update flags are set to 1 when new data has been stored; nothing in this class clears them.
	 */
	int								Meters_UpdList=0;
	int								MetersData_UpdList=0;
	int								MetersData_UpdList2=0;
	int								MetersDataVEC_UpdList=0;
	int								RxDataStatusFileLocal;
	int 							TimeOut;
	String							line="";
	String							status="";
	int								RxItemHSOK;
	/**
	 * Filled by getVecDays: index 0 holds 0, which selects _List5DSM; 1 is today, 2 yesterday and
	 * 3 the day before.
	 */
	int[]							Days=new int[4];
	/**
	 * Holds the last day-of-month value computed by RxMetersChartItemsMonths.
	 */
	int Day;

	Main							_main;
	/**
	 * One meter with its latest reading, its room, its chart buckets and its reading lists,
	 * ordered by RoomName.
	 */
	static class MetersClass  implements Comparable<MetersClass>
	{
		int 						Load_VecDWM;
		int 						Load_VecHS;
		int 						ID=0;
		int 						Type=0;
		int 						value=0;
		int							valuef=0;
		String						RoomName;
		int							RoomID=0;
		Meters_chart_items[]	buffer_day;
		Meters_chart_items[]	buffer_week;
		Meters_chart_items[]	buffer_months;
		Meters_chart_items[]	buffer_HS;
		/**
		 * _List2FA, _List3A and _List4AA hold hourly readings for today, yesterday and the day
		 * before; _List5DSM holds per-day readings across many dates, as routed by RxMetersData.
		 */
		List<MetersData> _List2FA;
		List<MetersData> _List3A;
		List<MetersData> _List4AA;
		List<MetersData> _List5DSM;

		/**
		 * Bucket counts are 14 days, 8 weeks, 12 months and 24 two-hour spans.
		 */
		MetersClass()
		{
			buffer_day=new Meters_chart_items[14];
			buffer_week=new Meters_chart_items[8];
			buffer_months=new Meters_chart_items[12];
			buffer_HS=new Meters_chart_items[24];
			_List2FA=new ArrayList<MetersData>();
			_List3A=new ArrayList<MetersData>();
			_List4AA=new ArrayList<MetersData>();
			_List5DSM=new ArrayList<MetersData>();
		}

		String convert_str1()
		{
			String text = "ID="+ID+"; ";
			if ("".equals(RoomName)) text=text+" RoomNa=Vacio;";
			else text=text+" RoomNa="+RoomName+";";

			text=text+" Type="+Type+";";
			text=text+" VAL="+value+";";
			text=text+" VALF="+valuef+";";
			if (RoomID==0) text=text+" RoomID=0;\n";
			else  text=text+" RoomID="+RoomID+";\n";

			return text;
		}

		/**
		 * Requires both RoomName values to be non-null, since String.compareTo is called on them.
		 */
		@Override
		public int compareTo(MetersClass mc)
		{
			return this.RoomName.compareTo(mc.RoomName);
		}

	}

	List<MetersClass> _List;

	MetersInfo(Main main)
	{
		_main=main;
		_List=new ArrayList<MetersClass>();
	}

	/**
	 * Each CRLF-separated line carries ID, TYPE, VALUE and VALUEF. An ID already in _List keeps
	 * its existing object, so its buffers and reading lists survive the refresh, while meters
	 * absent from the message are dropped.
	 */
	void RxMetersInfo(String rx)
	{
		String[] values = rx.split("\r\n");
		List<MetersClass> MClass=new ArrayList<>();

		for (int i=0; i<values.length; i++)
		{
			MetersClass mc;
			int ID;

			ID=CommUtils.getParami(values[i],"ID");
			mc=getMeters(ID);
			if (mc==null)
			{
				mc=new MetersClass();
			}

			mc.ID=ID;
			// Room name and room ID come from the database, not from the message.
			mc.RoomName=_main._db.getRoomName(ID);
			mc.RoomID=_main._db.getRoomID(ID);
			mc.Type=CommUtils.getParami(values[i],"TYPE");
			mc.value=CommUtils.getParami(values[i],"VALUE");
			mc.valuef=CommUtils.getParami(values[i],"VALUEF");

			MClass.add(mc);
		}

		// The sorted copy replaces _List only after all lines are parsed, so getMeters inside the
		// loop still searches the previous list.
		Collections.sort(MClass);
		_List.clear();
		for( int i=0;i<MClass.size();i++)
		{
			_List.add(MClass.get(i));
		}
		Meters_UpdList=1;
	}


	String convert_list_str()
	{
		String Tx="";
		for ( int i=0;i < _List.size();i++)
		{
			MetersClass mc=_List.get(i);
			Tx=Tx+mc.convert_str1();
		}
		return Tx;
	}

	MetersClass getMeters(int ID)
	{
		for (int i=0; i<_List.size(); i++)
		{
			if (ID==_List.get(i).ID) return _List.get(i);
		}
		return null;
	}

	/**
	 * Uses the parameter, which shadows the field _List.
	 */
	String convert_list2_str2(List<MetersData> _List)
	{
		String Tx="";
		for (int i=0; i < _List.size(); i++)
		{
			MetersData md=_List.get(i);
			Tx=Tx+md.convert_str2();
		}
		return Tx;
	}

	MetersClass find_item_meter(int IDMeter)
	{
		for (int k=0; k < _List.size(); k++)
		{
			if (_List.get(k).ID == IDMeter)
				return _List.get(k);
		}
		return null;
	}

	/**
	 * The header gives DATE and the meter ID; each data line gives HS and VALUE, plus its own DATE
	 * when the header DATE is 0. An unknown meter ID returns with nothing changed, flags included;
	 * a date matching none of Days stores nothing but still sets the flags.
	 */
	void RxMetersData(String header, String data)
	{
		// Recomputed on every call so the mapping from date to list follows the current day.
		Days=getVecDays();
		String[] values = data.split("\r\n");
		int date;
		int IdMeter;
		MetersClass mc;

		TimeOut=0;
		List<MetersData> mdata=new ArrayList<>();
		date=CommUtils.getParami(header,"DATE");
		IdMeter=CommUtils.getParami(header,"ID");
		mc=find_item_meter(IdMeter);
		if (mc==null) return;

		for (int i=0; i < values.length; i++)
		{
			MetersData md=new MetersData();
			md.hour=CommUtils.getParami(values[i],"HS");
			md.Value=CommUtils.getParami(values[i],"VALUE");

			if (date==0) md.date=CommUtils.getParami(values[i],"DATE");
			else if (date!=0) md.date=CommUtils.getParami(header,"DATE");
			mdata.add(md);
		}

		Collections.sort(mdata);
		// Days[0] is 0, so a header DATE of 0 selects _List5DSM; with today 20240315,
		// DATE=20240314 goes to _List3A.
		if (Days[0]==date) Copy_list(mc._List5DSM,mdata);
		else if (Days[1]==date) Copy_list(mc._List2FA,mdata);
		else if (Days[2]==date) Copy_list(mc._List3A,mdata);
		else if (Days[3]==date) Copy_list(mc._List4AA,mdata);
		MetersData_UpdList=1;
		MetersData_UpdList2=1;
	}

	/**
	 * Replaces ListT's contents with ListF's elements, keeping the same list object that the meter
	 * holds.
	 */
	void Copy_list(List<MetersData> ListT, List<MetersData> ListF)
	{
		ListT.clear();
		for(int i=0;i<ListF.size();i++) {ListT.add(ListF.get(i));}
	}

	// Current date as yyyymmdd
	public static int getFechaActual()
	{
		int dia;
		int mes;
		int an;

		Calendar calendar = Calendar.getInstance();

		dia = calendar.get(Calendar.DAY_OF_MONTH);
		mes = calendar.get(Calendar.MONTH)+1;
		an  = calendar.get(Calendar.YEAR);
		return (an*10000)+(mes*100)+dia;
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
	 */
	public static int getDiaRepreSemana()
	{
		Calendar calendar = Calendar.getInstance();
		return (calendar.get(Calendar.DAY_OF_WEEK));
	}

	int getDiaRepreMes()
	{
		Calendar calendar = Calendar.getInstance();
		return (calendar.get(Calendar.DAY_OF_MONTH));
	}

	// Day of month taken from the last two digits of a yyyymmdd date
	public static int getDia(int diasetencas)
	{
		String[] array;
		// Expects an eight-digit date; split("") yields one string per digit, so 20240315 gives
		// 15.
		array = String.valueOf(diasetencas).split("");
		return (Integer.parseInt(array[6]+array[7]));
	}

	/**
	 * Returns the current time as hhmmss with the minutes moved back by 2 and held at 0 rather
	 * than borrowing from the hour, so 10:01:30 gives 100030.
	 */
	int getHSActual()
	{
		int mm;
		int hh;
		int ss;

		Calendar calendar = Calendar.getInstance();

		hh= calendar.get(Calendar.HOUR_OF_DAY);
		mm= Math.max(calendar.get(Calendar.MINUTE)-2,0);
		ss= calendar.get(Calendar.SECOND);
		return (hh*10000)+(mm*100)+ss;
	}

	// Rounds an hhmmss value down to the start of its even hour
	int getHSAnt(int HS)
	{
		int HH;

		// Clearing bit 0 of the hour makes it even: 15 becomes 14, so 153000 returns 140000.
		HH=(HS/10000)&0xFE;
		return HH*10000;
	}

	/**
	 * On 20240301 this returns {0, 20240301, 20240229, 20240228}.
	 */
	int[] getVecDays()
	{
		int DAY;
		int[] vec=new int[4];
		DAY=getFechaActual();
		for (int i=0; i<4; i++)
		{
			if (i==0) vec[i]=0;
			else
			{
				vec[i]=DAY;
				DAY=PreviousDay(vec[i]);
			}
		}
		return vec;
	}

	// Day before a yyyymmdd date
	public static int PreviousDay( int date )
	{
		int 	year=0;
		int 	month=0;
		int 	day=0;

		year=date/10000;
		month=(date%10000)/100;
		day =(date%100)-1;
		if(day>0) return (year*10000)+(month*100)+day;

		month -=1;
		if (month == 2)
		{
			day = 28;
			if (year%4==0) day = 29;
		}
		else day = 31;
		if(month ==4)	day = 30;
		if(month ==6)	day = 30;
		if(month ==9)	day = 30;
		if(month ==11)	day = 30;

		if(month == 0)
		{
			month = 12;
			year -= 1;
			day = 31;
		}
		return (year*10000)+(month*100)+day;
	}

	/**
	 * Builds 14 daily buckets from today back 13 days. Each bucket takes the Value of the first
	 * _List5DSM entry with the same date, or 0 if there is none, and one DAT/VAL line per bucket
	 * is appended, newest first.
	 */
	String RxMetersChartItemsDays(String tx, MetersClass mc)
	{
		int date;
		date=getFechaActual();
		for(int i=0;i< mc.buffer_day.length;i++)
		{
			mc.buffer_day[i] =new Meters_chart_items();
			mc.buffer_day[i].date=date;
			date=PreviousDay(date);
		}

		for (int i=0; i< mc.buffer_day.length; i++)
		{
			for(int j=0;j< mc._List5DSM.size(); j++)
			{
				if ( mc.buffer_day[i].date == mc._List5DSM.get(j).date)
				{
					mc.buffer_day[i].Value= mc._List5DSM.get(j).Value;
					// Setting j to the size ends the inner loop at the first match.
					j=mc._List5DSM.size();
				}
			}
		}

		mc.Load_VecDWM = 1;
		for(int i=0;i< mc.buffer_day.length;i++)
		{
			Meters_chart_items item= mc.buffer_day[i];
			tx=tx+item.convert_vec();
		}

		return tx;
	}

	/**
	 * Builds 8 weekly buckets ending today, each running from a Sunday (ini) to fin, and sums the
	 * _List5DSM values that fall inside each bucket.
	 */
	String RxMetersChartItemsWeek(String tx, MetersClass mc)
	{
		int d=getDiaRepreSemana();
		int date;
		date=getFechaActual();

		for(int i=0;i< mc.buffer_week.length;i++)
		{
			mc.buffer_week[i]=new Meters_chart_items();
			mc.buffer_week[i].fin=date;
			// PreviousDay on a small number just subtracts 1, so d counts down from the weekday to
			// 1 while date steps back by the same number of days: on a Wednesday (d=4) the first
			// bucket starts three days before today.
			while (d>1)
			{
				d=PreviousDay(d);
				date=PreviousDay(date);
			}
			mc.buffer_week[i].ini=date;
			// Later weeks start from the previous Saturday, so they step back 6 more days to reach
			// Sunday.
			d=7;
			date=PreviousDay(date);
		}

		for (int i=0; i< mc._List5DSM.size(); i++)
		{
			for (int j=0; j< mc.buffer_week.length; j++)
			{
				if( ( mc._List5DSM.get(i).date >= mc.buffer_week[j].ini)
						&& ( mc._List5DSM.get(i).date <= mc.buffer_week[j].fin))
				{
					mc.buffer_week[j].Value= mc.buffer_week[j].Value+ mc._List5DSM.get(i).Value;
					// Stops at the first bucket that contains the date, so each reading is added
					// only once.
					j=mc.buffer_week.length;
				}
			}
		}
		mc.Load_VecDWM= 1;

		for (int i=0; i< mc.buffer_week.length; i++)
		{
			Meters_chart_items item= mc.buffer_week[i];
			tx=tx+item.convert_vec_week();
		}

		return tx;
	}

	/**
	 * Uses the same scheme as the weeks, but each of the 12 buckets runs from the first of a month
	 * to fin; the first bucket ends today and the rest end on the last day of their month.
	 */
	String RxMetersChartItemsMonths(String tx, MetersClass mc)
	{
		int d=getDiaRepreMes();
		int date;
		date=getFechaActual();

		for(int i=0;i< mc.buffer_months.length;i++)
		{
			mc.buffer_months[i]=new Meters_chart_items();
			mc.buffer_months[i].fin=date;

			while (d>1)
			{
				d=PreviousDay(d);
				date=PreviousDay(date);
			}
			mc.buffer_months[i].ini=date;

			// Moving to the last day of the previous month and reading its day number gives how
			// many days the next pass must step back: from 20240301 the date becomes 20240229 and
			// d becomes 29.
			date=PreviousDay(date);
			d=getDia(date);
			Day=d;
		}
		for (int i=0; i< mc._List5DSM.size(); i++)
		{
			for (int j=0; j< mc.buffer_months.length; j++)
			{
				if( ( mc._List5DSM.get(i).date >= mc.buffer_months[j].ini)
						&& ( mc._List5DSM.get(i).date <= mc.buffer_months[j].fin))
				{
					mc.buffer_months[j].Value= mc.buffer_months[j].Value+ mc._List5DSM.get(i).Value;
					j=mc.buffer_months.length;
				}
			}
		}

		mc.Load_VecDWM=1;
		for (int i=0; i< mc.buffer_months.length; i++)
		{
			Meters_chart_items item= mc.buffer_months[i];
			tx=tx+item.convert_vec_week();
		}
		return tx;
	}

	/**
	 * Lays out the 24 two-hour buckets, then sums today's, yesterday's and the day before's hourly
	 * readings into them, matching by both date and hour; assemble_vector must run first because
	 * it creates the buckets.
	 */
	String RxMetersChartItemsHS(String tx, MetersClass mc)
	{
		assemble_vector(mc);
		load_vec_values (mc.buffer_HS, mc._List2FA);
		RxItemHSOK=1;
		mc.Load_VecHS=1;
		load_vec_values (mc.buffer_HS, mc._List3A);
		mc.Load_VecHS=2;

		load_vec_values (mc.buffer_HS, mc._List4AA);
		mc.Load_VecHS=3;

		for(int i=0; i< mc.buffer_HS.length; i++)
		{
			Meters_chart_items item= mc.buffer_HS[i];
			tx=tx+item.convert_vec_hs();
		}

		return(tx);
	}

	/**
	 * Fills the buckets backwards from the current time. At 15:30 (152800 after getHSActual),
	 * bucket 0 spans 120000 to 152800 and bucket 1 spans 100000 to 120000; once a start reaches 0,
	 * the next bucket ends at 240000 on the previous date.
	 */
	void assemble_vector(MetersClass mc)
	{
		int hssfin;
		int date;

		hssfin=getHSActual();
		date=getFechaActual();

		for(int i=0;i< mc.buffer_HS.length;i++)
		{
			mc.buffer_HS[i]=new Meters_chart_items();
			if(hssfin!=0) mc.buffer_HS[i].hsfin=hssfin;
			else
			{
				hssfin=240000;
				mc.buffer_HS[i].hsfin=hssfin;
				date=PreviousDay(date);
			}

			// Rounding the end down to an even hour and then subtracting two hours gives the
			// start, held at 0.
			hssfin=Math.max(getHSAnt(hssfin)-20000,0);
			if (hssfin!=0) mc.buffer_HS[i].hsini=hssfin;
			else mc.buffer_HS[i].hsini=hssfin;
			mc.buffer_HS[i].date=date;
		}
	}

	/**
	 * Adjacent buckets share a boundary hour such as 120000; a reading at that time is added only
	 * to the first matching bucket, which is the newer one.
	 */
	void load_vec_values(Meters_chart_items[] vecitemp, List<MetersData> _List)
	{
		int i;
		int j;
		for (i=0; i< _List.size(); i++)
		{
			for(j=0; j< vecitemp.length; j++)
			{
				if (( _List.get(i).hour >= vecitemp[j].hsini) &&
						( _List.get(i).hour <= vecitemp[j].hsfin) &&
						( _List.get(i).date==vecitemp[j].date))
				{
					vecitemp[j].Value=vecitemp[j].Value+ _List.get(i).Value;
					j=vecitemp.length;
				}
			}
		}
	}
}
