/*
 * Base for OutputList data sources. Every hook has an empty or default body (count 0, empty title,
 * menu_empty) except Slider_Changed, which subclasses must implement. _parent is the owning
 * OutputList, which LigthList sets in its constructor.
 */
package com.sylavia.smarthome;

import android.view.Menu;
import android.view.MenuItem;

abstract class ListOutputsDataSource
{
		OutputList _parent;
		int Removable=0;
		int GetCount() {return 0;}
		String getTitle(){return "";}
		void Click(int Index){}
		void TitleClick(int Index){}
		abstract void Slider_Changed(int Index, int NewValue);
		void Remove(int Index){}
		void Timer100ms(){}
		void Timer1s(){}
		void UpdateCell(int Index, OutputCell cell){}
		void Menu_Click(MenuItem item){}
		int getMenu(){return R.menu.menu_empty;}
		void AddMenuListener(Menu menu){}

		void OnClickAjuste(int Index){}
		void OnClickTimerReloj(int Index){}

		void TimerIU(){}
}
