/*
 * Shows and manages the users stored on one fingerprint device, chosen by ID, as a list. The
 * constructor fills the list from the local database right away, then asks the device for a fresh
 * user list and requests scenes. Timer100ms asks for users again about every 1.1 s. When a
 * received frame has set the shared StatusFile_received flag, Timer100ms clears it, updates the
 * users through the database and redraws the parent. Tapping a row requests that user's program.
 * The static Finger_RxProg opens the program screen, and Finger_RxLog saves a received log as a
 * CSV download.
 */
package com.sylavia.smarthome;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

class Finger_UserListDS extends MainTableDataSource
{
	int timer1s = 0;
	MainList _parent;
	List<OutputClass> _List;
	int ID;

	Finger_UserListDS(MainList MainList, int Id)
	{
		_parent = MainList;
		ID = Id;
		// The cached users appear at once, and the reply to the request on the next line refreshes
		// them later through Timer100ms.
		_List = _parent._main._db.Finger_getUsers(ID);
		_parent._main._comm.Finger_ReqUsers(ID);
		_parent._main._scenes.ReqScenes();
	}

	@Override
	String getTitle()
	{
		return _parent._main._db.getName(ID,DataBase.TYPE_FINGER);
	}

	@Override
	int getMenu()
	{
		return R.menu.menu_log;
	}

	@Override
	void Menu_Click(MenuItem menuItem)
	{
		if (menuItem.getItemId()==R.id.menuok_log)
		{
			_parent._main._comm.Finger_ReqLog(ID);
		}
	}

	@Override
	int GetCount()
	{
		return _List.size();
	}

	@Override
	void Click(int position)
	{
		_parent._main._comm.Finger_ReqProg(ID, _List.get(position).ID);
	}

	@Override
	void LongClick(int position)
	{
		Click(position);
	}

	@Override
	void Timer100ms()
	{
		timer1s++;
		// timer1s counts 100 ms ticks and resets only after passing 10, so the request goes out on
		// every 11th tick, about every 1.1 s.
		if (timer1s>10)
		{
			timer1s = 0;
			_parent._main._comm.Finger_ReqUsers(ID);
		}

		if (_parent._main._comm.StatusFile_received>0)
		{
			// The flag is cleared before the update so one received file causes only one refresh;
			// it lives on the shared _comm object, so any handler that sets it triggers this.
			_parent._main._comm.StatusFile_received = 0;
			_parent._main._db.Finger_UpdateUsers(ID, _List);
			_parent.Update();
		}
	}

	@Override
	void UpateCell(int position, MainCell cell)
	{
		cell.ID = _List.get(position).ID;
		cell.Name = _List.get(position).Name;
		cell.Type = _List.get(position).Type;
		cell.Value = _List.get(position).Value;
		cell.Active = _List.get(position).Selected;
		cell.Icon = 0;
		int color = 0;
		// Alternate rows get a translucent background
		if ((position%2)==1) color = 0x40606080;
		// Selection wins over striping, so an active row at position 3 gets ColorSeleccion instead
		// of the translucent colour.
		if (cell.Active>0) color = _parent._main._skin.getColor(R.color.ColorSeleccion);
		cell.BackgoundColor = color;
	}

	static public void Finger_RxProg(Main main, int ID, String FILE)
	{
		Bundle values = new Bundle();
		values.putString("MODE", "");
		values.putInt("ID", ID);
		values.putString("FILE",FILE);
		main.PushMainFragment(new Frag_FingerProg(), values);
	}

	@Override
	boolean CanDelete()
	{
		return true;
	}

	@Override
	void Remove(int position)
	{
		// The row position is passed as the dialog Id and comes back in OptionSelected, where an
		// Option above 0 means the user confirmed.
		DialogUtils.Dialog_YesNo(_parent._main._mainact, position, new Dialog_Delegate()
		{
			@Override
			public void OptionSelected(int Id, int Option)
			{
				if (Option>0)
				{
					RemoveItem(Id);
				}
			}
		},_parent.getString(R.string.confirm),_parent.getString(R.string.delete_item));
	}

	void RemoveItem(int position)
	{
		// The user is deleted on the device and in the local database, then the list is reloaded
		// from the database so positions match the redrawn view.
		_parent._main._comm.Finger_DelUser(ID, _List.get(position).ID);
		_parent._main._db.Finger_DelUser(ID, _List.get(position).ID);
		_parent._main._comm.Finger_ReqUsers(ID);
		_List = _parent._main._db.Finger_getUsers(ID);
		_parent.Update();
	}

	@Override
	void Swap(int position, int target)
	{

	}

	@Override
	void Timer3s()
	{

	}


	static public void Finger_RxLog(Main main, int ID, String str)
	{
		String FileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "Access.csv";
		FileWriter fw;
		File file = new File(FileName);
		try
		{
			file.createNewFile();
			// With append set to false, each received log overwrites the previous Access.csv.
			fw = new FileWriter(FileName, false);
			try { fw.write(str); }
			finally { fw.close(); }
		} catch (Exception e)
		{
			e.getMessage();
			Log.d("file not write", String.valueOf(e.getMessage()), e);
			return;
		}
		// Registration runs only after the write succeeded. The size passed is whatever file.length()
		// reports then.
		DownloadManager mDM = (DownloadManager)main._mainact.getSystemService(Context.DOWNLOAD_SERVICE);
		// The CSV is registered as a completed, media-scannable download with a notification, so
		// it shows up in the system Downloads list.
		mDM.addCompletedDownload(file.getName(), file.getName(), true, "text/csv", file.getAbsolutePath(), file.length(), true);

	}

}
