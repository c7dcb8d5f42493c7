/*
 * Community screen with two tabs, announcements (0) and expenses (1), that share one RecyclerView.
 * Pos holds the selected tab and is saved across instance state. TypeList decides which list
 * OnTick_1s polls and which adapter UI_100ms notifies. FrameRx collects list replies, and
 * Load_Anuncios or Load_Expensas merge them into the building's shared lists in three steps: every
 * item is flagged for removal, items present in the reply are updated or added and unflagged, then
 * the list is sorted by date and items still flagged are dropped. Clicking an item pushes a detail
 * fragment keyed by its MSG_ID.
 */
package com.sylavia.smarthome;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class Frag_Community extends Fragment implements Comm_delegate, Timer_delegate, AnuncioClick_Delegate, ExpensasClick_Delegate
{
	Main _main;
	RecyclerView RecyCommunity;
	TabLayout TabCommunity;
	TextView Txt_desc;
	AdapterAnuncios AdapAnuncios;
	AdapaterExpensas AdapExpensas;
	boolean isTablet;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		_main = ((MainActivity) getActivity())._main;
		View view = inflater.inflate(R.layout.frag_community, container, false);
		return view;
	}

	public static boolean esTablet(Context context)
	{
		// Verifica el tamaño de la pantalla
		int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		// Both SCREENLAYOUT_SIZE_LARGE and XLARGE count as a tablet, since the comparison is >= on
		// the masked size.
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		_main.setTitle(getString(R.string.Community));

		isTablet = esTablet(_main._mainact);
		if (!isTablet)
		{
			// Phones are locked to portrait; tablets keep whatever orientation they have.
			_main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		_main._bld._comm.Send_ReqAnuncios();
		// A request has just gone out, so the countdown starts at 3 and the first poll comes on
		// the fourth OnTick_1s call.
		TimeOut = 3;
		RecyCommunity = (RecyclerView) getView().findViewById(R.id.IdRecyComunity);
		TabCommunity = (TabLayout) getView().findViewById(R.id.Tab_Comunity);
		Txt_desc = (TextView) getView().findViewById(R.id.Txt_TitAnun);
		// At this point Pos decides both which tab is selected and which adapter is attached to
		// the RecyclerView.
		TabCommunity.getTabAt(Pos).select();
		if (Pos==0)
		{
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
			RecyCommunity.setLayoutManager(linearLayoutManager);
			AdapAnuncios = new AdapterAnuncios(_main, _main._bld._ListAnounces,this);
			RecyCommunity.setAdapter(AdapAnuncios);

		}
		else
		{
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
			RecyCommunity.setLayoutManager(linearLayoutManager);
			AdapExpensas = new AdapaterExpensas(_main,_main._bld._ListExpensas,this,0);
			RecyCommunity.setAdapter(AdapExpensas);
		}


		TabCommunity.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				// Each selection builds a new adapter over the shared list and requests fresh
				// data; TypeList follows the tab so polling and notifications target the list on
				// screen.
				Pos = tab.getPosition();
				if (tab.getPosition()==0)
				{
					TypeList = 0;
					_main._bld._comm.Send_ReqAnuncios();
					AdapAnuncios = new AdapterAnuncios(_main, _main._bld._ListAnounces,Frag_Community.this);
					RecyCommunity.setAdapter(AdapAnuncios);
				}
				else
				{
					TypeList = 1;
					_main._bld._comm.Send_ReqExpensas();
					AdapExpensas = new AdapaterExpensas(_main,_main._bld._ListExpensas,Frag_Community.this,0);
					RecyCommunity.setAdapter(AdapExpensas);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{

			}
		});
	}

	int Pos = 0;
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("PosTab", Pos);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// There is no saved state on first creation, so Pos keeps its default of 0.
		if (savedInstanceState == null) return;
		Pos = savedInstanceState.getInt("PosTab");
		// If this changes the selected tab, the listener set up in onViewCreated swaps the adapter
		// and TypeList.
		TabCommunity.getTabAt(Pos).select();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		_main.Timer_Add(this);
		_main._comm.Add_Delegate(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		_main.Timer_Remove(this);
		_main._comm.Rem_Delegate(this);
	}

	int UpdateList = 0;
	int TimeOut = 0;
	@Override
	public void OnTick()
	{

	}

	int TypeList = 0;

	@Override
	public void OnTick_1s()
	{
		// The countdown goes 3, 2, 1, 0; at 0 a request is sent and TimeOut is set to 3, then
		// decremented to 2, so after the first poll requests go out every 3 seconds.
		if (TimeOut==0)
		{
			if (TypeList==0)
			{
				_main._bld._comm.Send_ReqAnuncios();
			}
			else
			{
				_main._bld._comm.Send_ReqExpensas();
			}


			TimeOut = 3;
		}
		TimeOut--;

	}

	@Override
	public void UI_100ms()
	{
		if (UpdateList == 1)
		{
			// UpdateList is set by Load_Anuncios or Load_Expensas and cleared here, so each load
			// triggers one notification for the list currently shown.
			if (TypeList==0)
			{
				AdapAnuncios.notifyDataSetChanged();
			}
			else
			{
				AdapExpensas.notifyDataSetChanged();
			}
			UpdateList = 0;
		}
	}

	@Override
	public void OnClick(int posicion)
	{
		Bundle values = new Bundle();
		// posicion indexes the shared announcement list that the adapter displays.
		values.putInt("MSG_ID", _main._bld._ListAnounces.get(posicion).msg_id);
		_main.PushMainFragment(new Frag_Anuncios(),values);
	}

	@Override
	public void OnClickExp(int posicion)
	{
		// The shared sub-expense list is emptied before the expense detail screen opens.
		_main._bld._ListSubExpensas.clear();
		Bundle ctx = new Bundle();
		ctx.putInt("MSG_ID", _main._bld._ListExpensas.get(posicion).msg_id);
		ctx.putString("TITLE",_main._bld._ListExpensas.get(posicion).Title);
		_main.PushMainFragment(new Frag_expensas(),ctx);
	}

	@Override
	public void OnClickDowld(int posicion)
	{
	}

	/**
	 * Permissions are checked against _main._mainact. The method returns false at the first
	 * permission not granted and true when all are granted, including for an empty array.
	 */
	public boolean CheckAllPermission(Context context, String[] permissions)
	{
		for(String permission : permissions)
		{
			if (ContextCompat.checkSelfPermission(_main._mainact, permission)!=
					PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	String PERMISSIONS[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	public void FrameRx(String Status, byte[] block)
	{
		int nRet;

		if (Status.startsWith("BLD_R_LIST_ANOUNCES"))
		{
			// Announcement and expense replies are both assembled in the same buff_StatusFile.
			nRet = _main._comm.RxBlk(Status, _main._comm.buff_StatusFile, block);
			if (nRet > 0)
			{
				Load_Anuncios(_main._comm.getTempFile());
				_main._comm.StatusFile_received = 1;
			}
		}

		if (Status.startsWith("BLD_R_LIST_EXPENCES"))
		{
			nRet = _main._comm.RxBlk(Status, _main._comm.buff_StatusFile, block);
			if (nRet > 0)
			{
				Load_Expensas(_main._comm.getTempFile());
				_main._comm.StatusFile_received = 1;
			}
		}
	}

	//Functions communication...
	void Load_Anuncios(String BldList)
	{
		// The reply holds one item per CRLF-separated line, with its values as named parameters;
		// empty lines are skipped.
		String[] DataToken = BldList.split("\r\n");
		// Every existing item is flagged first; only items found in this reply get unflagged
		// below.
		SetValuone(_main._bld._ListAnounces);
		for (int i = 0; i < DataToken.length; i++)
		{
			if (!DataToken[i].equals(""))
			{
				int Id = CommUtils.getParami(DataToken[i], "MSG_ID");
				Building.Anounces Find = getAnunExp(Id, _main._bld._ListAnounces);
				if (Find != null)
				{
					updateAnunExp(DataToken[i], Find);
				}
				else
				{
					_main._bld._ListAnounces.add(addAnunExp(DataToken[i], Id, Find));
				}
			}
		}
		_main._bld.OrderByDateAnoun(_main._bld._ListAnounces);
		// The sweep runs after sorting. For example, with ids 1, 2 and 3 stored and a reply
		// holding 2 and 4, item 2 is updated, 4 is added, and 1 and 3 are removed.
		RemoveItemList(_main._bld._ListAnounces);
		UpdateList = 1;
	}

	void Load_Expensas(String BldList)
	{
		String[] DataToken = BldList.split("\r\n");
		// This is the same flag, merge, sort and sweep as Load_Anuncios, applied to the expenses
		// list.
		SetValuone(_main._bld._ListExpensas);
		for (int i = 0; i < DataToken.length; i++)
		{
			if (!DataToken[i].equals(""))
			{
				int Id = CommUtils.getParami(DataToken[i], "MSG_ID");
				Building.Anounces Find = getAnunExp(Id, _main._bld._ListExpensas);
				if (Find != null)
				{
					updateAnunExp(DataToken[i], Find);
				}
				else
				{
					_main._bld._ListExpensas.add(addAnunExp(DataToken[i], Id, Find));
				}
			}
		}
		_main._bld.OrderByDateAnoun(_main._bld._ListExpensas);
		RemoveItemList(_main._bld._ListExpensas);
		UpdateList = 1;
	}

	Building.Anounces addAnunExp(String Data, int Id, Building.Anounces Find)
	{
		// A new object is always created; the value passed in Find is never read.
		Find = new Building.Anounces();
		Find.msg_id = Id;
		Find.Title = Uri.decode(CommUtils.getParam(Data, "TITLE"));
		Find.Date = CommUtils.getParami(Data, "DATE");
		Find.Time = CommUtils.getParami(Data, "TIME");
		Find.Readed = CommUtils.getParami(Data, "READED");
		Find.Desc = Uri.decode(CommUtils.getParam(Data, "DESC"));
		// RemoveItem 0 keeps the item through the removal sweep that follows the merge.
		Find.RemoveItem = 0;
		return Find;
	}

	void updateAnunExp(String Data, Building.Anounces Find)
	{
		Find.Title = Uri.decode(CommUtils.getParam(Data, "TITLE"));
		Find.Date = CommUtils.getParami(Data, "DATE");
		Find.Time = CommUtils.getParami(Data, "TIME");
		Find.Readed = CommUtils.getParami(Data, "READED");
		Find.Desc = Uri.decode(CommUtils.getParam(Data, "DESC"));
		Find.RemoveItem = 0;
	}

	/**
	 * This is a linear search that returns the first item with a matching msg_id, or null when
	 * there is none.
	 */
	Building.Anounces getAnunExp(int Id, List<Building.Anounces> List)
	{
		for (int i = 0; i < List.size(); i++)
		{
			if (List.get(i).msg_id == Id)
			{
				return List.get(i);
			}
		}
		return null;
	}

	void SetValuone(List<Building.Anounces> AnunExp)
	{
		int i = 0;
		while (i < AnunExp.size())
		{
			AnunExp.get(i).RemoveItem = 1;
			i++;
		}
	}

	void RemoveItemList(List<Building.Anounces> AnunExp)
	{
		int i = 0;
		while (i < AnunExp.size())
		{
			if (AnunExp.get(i).RemoveItem==1)
			{
				// The index advances only when nothing is removed, because remove shifts the next
				// item into position i.
				AnunExp.remove(i);
			}
			else
			{
				i++;
			}
		}
	}
}
