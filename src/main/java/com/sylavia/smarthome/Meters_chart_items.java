/*
 * One chart bucket holding a date, a summed Value, a date range (ini to fin) and an hhmmss range
 * (hsini to hsfin). Its three methods format the fields used by the daily, ranged and two-hour
 * charts as text lines.
 */
package com.sylavia.smarthome;

class Meters_chart_items
{
	int date=0;
	int Value=0;
	int ini=0;
	int fin=0;
	int hsini=0;
	int hsfin=0;

	String convert_vec()
	{
		String Tx="";

		Tx="DAT="+date+"; ";
		Tx=Tx+" VAL="+ Value +";\n";
		return Tx;
	}

	String convert_vec_week()
	{
		String Tx="";
		Tx="FEINI="+ini+"; ";
		Tx=Tx+"FEFIN="+fin+"; ";
		Tx=Tx+" VAL="+ Value +";\n";
		return Tx;
	}

	String convert_vec_hs()
	{
		String Tx="";
		Tx="HSINI="+hsini+"; ";
		Tx=Tx+"HSFIN="+hsfin+"; ";
		Tx=Tx+"FECHA="+date+"; ";
		Tx=Tx+"VAL="+ Value +";\n";
		return Tx;
	}
}
