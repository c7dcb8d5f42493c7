/*
 * Main-table data source listing access readers. The constructor loads them from the database and
 * sorts them by name, ignoring case. A click or long click opens a MainList fragment tagged
 * "FINGER_USERS" for that reader's ID. Every three seconds the table is redrawn from the list
 * already loaded. Each cell's icon depends on the reader's Icon code.
 */
package com.sylavia.smarthome;

import android.view.MenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FingerDS extends MainTableDataSource {

	List<OutputCell>_List;

	FingerDS(MainTable table) {
		_parent=table;
		_List = table._main._db.Finger_getList();
		// Sorting is skipped when the database returns no list.
		if (_List!=null) Collections.sort(_List, new Comparator<OutputCell>() {
            @Override
            public int compare(OutputCell object1, OutputCell object2) {
                return object1.Name.compareToIgnoreCase(object2.Name);
            }});
	}
	
	
	@Override
	String getTitle() {
		return _parent.getString(R.string.access);
	}

	@Override
	int getMenu() {
		return R.menu.menu_empty;
	}
	
	

	@Override
	void Menu_Click(MenuItem mitem) {
		mitem.getItemId();
	}

	@Override
	int GetCount() {
		return _List.size();
	}
	
	@Override
	void Click(int Pos) {
		_parent._main.PushMainFragment(new MainList(), "FINGER_USERS", _List.get(Pos).ID);
	}
	
	void Update()	{
		// Only redraws the table; _List is not reloaded, so readers added after construction do
		// not appear.
		_parent.Update();
	}
	
	@Override
	void Timer100ms() {
		
	}
	
	@Override
	void Timer3s()	// 3s Update frequency
	{
		Update(); 
	}
	

	@Override
	void LongClick(int Pos) {
		Click(Pos);	
	}
	
	@Override
	void UpateCell(int Pos, MainCell cell)
	{
		// The icon from OutputCell.OutputIcon is replaced below. Icon code 1 shows a card reader,
		// 2 a face reader, 3 the combined icon, and any other code the finger icon.
		OutputCell output = _List.get(Pos);
		cell.ID = _List.get(Pos).ID;
		cell.Name = _List.get(Pos).Name; 
		cell.Value=0;
		cell.Type=DataBase.TYPE_FINGER;
		cell.Icon=OutputCell.OutputIcon(cell.Type, output.Icon);

		cell.Icon=R.drawable.finger;
		if (output.Icon==1) cell.Icon=R.drawable.cardreader;
		if (output.Icon==2) cell.Icon=R.drawable.facereader;
		if (output.Icon==3) cell.Icon=R.drawable.finger_face_card;

		cell.Aux1=""; 
		cell.Aux2=""; 
		cell.BackgoundColor = 0;
		cell.WarnIcon=0;
	}


}
