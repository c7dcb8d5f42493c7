/*
 * Shows the items that can be added to the current scene (_main._scenes.Scene_ID). It drills down
 * from a top-level "LVL1" list into room, alarm, audio or playlist lists by pushing new instances
 * of itself, each reading its mode and ID back from its arguments in onViewCreated. Taps either
 * send the item to the scene on the server or toggle it locally, depending on
 * _main._serverVersion; above version 0, a swipe or the number picker sends a per-item quantity
 * with Send_AddDelQTY. Replies reach FrameRx, which rebuilds the scene's item list and the counts
 * in _List. The timer callbacks, registered from onResume to onStop, poll room items and repaint
 * when NeedUpdate is set.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Frag_SceneItems extends Fragment implements MainCell_delegate, Timer_delegate, Comm_delegate,DialogNumbPickerOne_Delegate,Dialog_Delegate
{
	Main _main;
	int ID;
	/**
	 * Selects the list shown: "LVL1", "" for the items of room ID, "ALARM", "AUDIO" or
	 * "PLAYLISTS".
	 */
	String Mode = "";
	/**
	 * Set to 1 by timer and frame callbacks; UI_100ms clears it and calls notifyDataSetChanged, so
	 * repaints happen on that tick.
	 */
	int NeedUpdate = 0;
	int UpdateDel = 0;
	int LID =0;
	private RecyclerView  recyclerView;
	private SceneSelItemCellAdapter mAdapter;
	private List<OutputClass> _List = new ArrayList<OutputClass>();
	DialogNumberPickerOne _NumPickerOne;
	MenuItem Accept;

	 public void onCreate(Bundle savedInstanceState)
	 {
  	  	super.onCreate(savedInstanceState);

		 if(Mode.equals("LVL1"))
		 {

		 }

  	  	setHasOptionsMenu(true);
	 }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// _main is taken from the hosting activity, so this fragment only works inside a
		// MainActivity.
		_main = ((MainActivity) getActivity())._main;

    	return inflater.inflate(R.layout.main_table, container, false);
    }
     
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
		Bundle b = getArguments();
		// A missing "MODE" argument gives a null Mode, and the equals calls below would then
		// throw.
		Mode =  b.getString("MODE");
		ID =  b.getInt("ID");


		_List = _main._scenes.getRoomItems(ID);

		 if(Mode.equals("") ) {
			 SelectAlreadySelected(_List); //verify if the items have been selected previously
		     _main._comm.SendReqRoomItems(ID);  //always ask for rooms of the selected area (rooms)
		 }


		if (Mode.equals("LVL1")){
			_List = _main._scenes.getlvl1Items();
			SelectAlreadyLVL1(_List);
		}
		if (Mode.equals("ALARM")){
			_List = _main._scenes.getAlarmItems();
			SelectAlreadySelected(_List);
		}

		if (Mode.equals("AUDIO")){
			_List = _main._scenes.getAudioItems2();
			SelectAlreadySelected(_List);
		}

		if (Mode.equals("PLAYLISTS")){
			_List = _main._scenes.getPLayListsItems();
			SelectAlreadySelected(_List);
		}




		// Quantities are counted from the scene only for server versions above 0, the same
		// versions that get swipe-to-delete.
		if(_main._serverVersion>0)
			if(!Mode.equals("LVL1"))
				Load_AmountItems(_main._scenes.Scene_ID);

		FrameLayout LL = getView().findViewById(R.id.table_layout);
		LL.setBackground(_main._skin.Background(getActivity()));

		recyclerView = (RecyclerView)getView().findViewById(R.id.input_view);
		mAdapter = new SceneSelItemCellAdapter(_main, _List,this,Mode);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager (getActivity().getApplicationContext());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mAdapter);

		recyclerView.setBackground(_main._skin.Background(getActivity()));
		_main.setTitle(getString(R.string.add));
		
		_main._comm.SendReqRoomItems(ID);
		
		if(_main._serverVersion> 0)
		{
			if(!Mode.equals("LVL1")) //cant swipe Level 1 items, no room to delete
			{


				// A swipe in either direction asks for confirmation through DialogYesNo with the
				// swiped row's position.
				ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

					@Override
					public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
					{
						return true;
					}

					@Override
					public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
					{
						int pos = viewHolder.getAdapterPosition();
						int ID  = _List.get(pos).ID;
						DialogYesNo(pos);

							}

						};
				new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

			}
		}

    }
    /**
     * The argument is the row position and comes back as row; a result of 1 sends quantity 0 for
     * that item and sets Update_Items on the current scene.
     */
    public void DialogYesNo(final int refresh)
	{
		String Name;
		String Instruction;
		Name = _main._mainact.getString(R.string.delete);
		Instruction = _main._mainact.getString(R.string.DeletedCantTotalItem);
		DialogUtils.Dialog_YesNo(_main._mainact, refresh,new Dialog_Delegate() {
			@Override
			public void OptionSelected(int row, int result) {
				if(result==1) {
						OutputClass oc = _List.get(row);
						_main._comm.Send_AddDelQTY(_main._scenes.Scene_ID, oc.ID, oc.Type, 0);
						_main._scenes.getScene(_main._scenes.Scene_ID).Update_Items = 1;
				}
			}
		},Name, Instruction);
	}
	/**
	 * Registering here and unregistering in onStop keeps timer and frame callbacks off this
	 * fragment while it is stopped.
	 */
	public void onResume()
	{
		super.onResume();
		 _main.Timer_Add(this);
		_main._comm.Add_Delegate(this);

	}


	 public void onStop()
	 {
	     super.onStop();
	     //Stop timer
	     _main.Timer_Remove(this);
	     _main._comm.Rem_Delegate(this);

	      
	 }
	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	 {

		 inflater.inflate(R.menu.menu_ok, menu);

	  	  super.onCreateOptionsMenu(menu, inflater);
	 	  Accept = menu.findItem(R.id.menuok_ok);
	 	  Accept.setTitle(getString(R.string.close));

	 }
	 @Override
	 public boolean onOptionsItemSelected(MenuItem items)
	 {
	    	int id;
	    	
			id = items.getItemId();
	 	    switch (id)
	 	    {

		 		case R.id.menuok_ok:
			    	
					// Outside LVL1 mode a second back-stack entry is popped as well.
					getFragmentManager().popBackStack();
					if(!Mode.equals("LVL1"))
						getFragmentManager().popBackStack();
	
				break;
	 	  }
		
	       return false;
	 }
	 
	 void Update()
	 {
		 NeedUpdate = 1;
	 }

	/**
	 * Negative positions are ignored. In LVL1 mode, playlist, audio-zone and alarm-zone entries
	 * open their list with ID 0, and any other entry opens the room list for its ID. In the other
	 * modes the tap selects the item for the scene.
	 */
	@Override
	public void OnClick(final int item) 
	{
		
		final OutputClass oc;
		
			if (item<0)
				return;

			oc = _List.get(item);

 		if(Mode.equals("LVL1")) //if it is the first level of items (main)
 		{
			if(oc.Type==DataBase.TYPE_PLAYLIST)
			{
				_main.PushMainFragment(new Frag_SceneItems(),"PLAYLISTS",0);
			}
			else
			if(oc.Type==DataBase.TYPE_ZONE_AUDIO)
			{
				_main.PushMainFragment(new Frag_SceneItems(),"AUDIO",0);
			}
			else
			if(oc.Type==DataBase.TYPE_ZONE_ALARM)
			{
				_main.PushMainFragment(new Frag_SceneItems(),"ALARM",0);

			}

				else{
 			// A protected entry opens only after Validate calls Password_Ok.
 			if(oc.Protected>0)
			{
				_main._userpass.Validate(item, new Password_Delegate()
				{
					@Override
					public void Password_Ok(int pos)
					{
						_main.PushMainFragment(new Frag_SceneItems(),"", oc.ID);
					}
				});
			}
			else
				{

					_main.PushMainFragment(new Frag_SceneItems(), "", oc.ID);

			}

 		}
 		}//if its in the second level, navegating the items
 		else
		{
			//If we are in version 1, we only modify the esceneone variable.
			if(_main._serverVersion>0)
			{
				_main._scenes.SendToEsceneOne(_main._scenes.Scene_ID,oc);
				MarkSelectedV1(oc); // Mark as selected, without being in the database, just to show feedback. eSCENEONE IS A VARIABLE NOT NOT IN THE DATABASE
			}
			else
			{
				_main._scenes.ToogleItem(_main._scenes.Scene_ID,oc.Type ,oc.ID , oc.Value, oc.Color, 0,0);
				MarkSelectedV0(oc); // Mark as selected, without being in the database, de esceneone variable is empty
			}
			
			// One full refresh covers both branches, since only the tapped entry's Selected
			// changed.
			mAdapter.notifyDataSetChanged();
		}
		
		
	}

	public void OnClickEditText(final int item)
	{
		int qty=0;
		qty = _List.get(item).Cant_Item;
		_NumPickerOne = new DialogNumberPickerOne(this);
		// The picker starts at the entry's current Cant_Item; the chosen value arrives in
		// ValuesSelectedOne with the same row.
		_NumPickerOne.OpenNumberPickerOne(_main._mainact,_main,item, qty, "setvalues", 99,0, null,getString(R.string.SelecTimeInteract),0); //99 max values
	}

	@Override
	public void OnLongClick(int pos) 
	{
		OnClick(pos);
	}
     
	
	void MarkSelectedV0(OutputClass oc) //If its in versoin 0, the selection toggles so u can see the ones who are on and the ones that arent
	{
		// Any positive value counts as selected, so a value of 2 flips to 0.
		if(oc.Selected>0)
			oc.Selected = 0;
		else
			oc.Selected = 1;
	}
	
	void MarkSelectedV1(OutputClass oc) //if its in versoni 1, only marks an item once. it cant delete it, only menu escene.
	{
		oc.Selected = 1;
	}

	void SelectAlreadySelected(List<OutputClass> list)
	 {
	     for(int i=0;i<list.size();i++)
	     {


				 list.get(i).Selected = _main._scenes.Scene_isIn(_main._scenes.Scene_ID, list.get(i).ID); //show if an item already on the scene


	     }
	 }

	/**
	 * Rooms get Scene_HasinRoom for their ID and other entries get Scene_HasinType for their type.
	 * The audio-zone entry also adds the results for TYPE_SPOTIFY, TYPE_RADIO and TYPE_AUDIO_CAP,
	 * so its Selected is the sum of four lookups.
	 */
	void SelectAlreadyLVL1(List<OutputClass> list)
	{
		for(int i=0;i<list.size();i++)
		{
			OutputClass oc = list.get(i);

			if(oc.Type == DataBase.TYPE_ROOM)
			{
				try
				{
					int result =_main._scenes.Scene_HasinRoom(_main._scenes.Scene_ID,list.get(i).ID);

					oc.Selected = result;
				}
				catch (Exception e)
				{
					// An exception from the room lookup is logged, and that entry keeps its
					// previous Selected.
					Log.i("ERROR" ,e.getMessage());
				}
			}
			else
				{
				oc.Selected = _main._scenes.Scene_HasinType(_main._scenes.Scene_ID,oc.Type);
					if(oc.Type==DataBase.TYPE_ZONE_AUDIO)
					{
						oc.Selected += _main._scenes.Scene_HasinType(_main._scenes.Scene_ID,DataBase.TYPE_SPOTIFY);
						oc.Selected += _main._scenes.Scene_HasinType(_main._scenes.Scene_ID,DataBase.TYPE_RADIO);
						oc.Selected += _main._scenes.Scene_HasinType(_main._scenes.Scene_ID,DataBase.TYPE_AUDIO_CAP);
					}
			}

		}
	}

	 @Override
	 public void OnTick()
	 {

		 if(_main._comm.StatusFile_received>0)
		 {
			 // The flag is reset so each received status file is handled here once; in room mode
			 // the list goes to Room_UpdateItems, then a repaint is flagged.
			 _main._comm.StatusFile_received = 0;
			 
			 if(Mode.equals("")) 
			 {
				_main._db.Room_UpdateItems(_List);
				Update();
			 }
		 }
	 }
     
	 /**
	  * Counts 1 s ticks: ++timer3s>3 first holds on the fourth call, so room items are
	  * re-requested every 4 seconds in room mode.
	  */
	 int timer3s=0;
	 @Override
	 public void OnTick_1s() 
	 {
		 //Every few seconds request items allowed into the scene
	    	if(++timer3s>3)
	    	{
	    		timer3s=0;
				if(Mode.equals(""))
				{
					_main._comm.SendReqRoomItems(ID);  //always ask for rooms of the selected area (rooms)
					Update();
				}
	    	}	 
	 }



	@Override
	public void UI_100ms() {
		if(NeedUpdate>0)
		{
			NeedUpdate =0;
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Acts only when UpdateDel is 1: each entry with Update equal to 1 gets a single-row notify
	 * and its flag cleared, then UpdateDel returns to 0.
	 */
	void RemoveItemList2()
	{
		try
		{
			if(UpdateDel==1)
			{
				for (int i=0;i<_List.size();i++)
				{

							if(_List.get(i).Update==1)
							{
								mAdapter.notifyItemChanged(i);
								_List.get(i).Update=0;
							}
					}
				UpdateDel=0;
			}

		}
		catch (Exception e)
		{
			String D = e.getMessage();
		}
	}

	//Get the Message from the server ( _SCENE_R_ITEM_QTY)
	  @Override
	 public void FrameRx(String sFrame,byte[] Data)
	 {
		 // The header carries the item ID, its new quantity and its type, and Data holds a
		 // space-separated list of LIDs.
		 if(sFrame.startsWith("SCENE_R_ITEM_QTY"))
		 {
			 int SID = CommUtils.getParami(sFrame, "ID");
			 int Cant_Items = CommUtils.getParami(sFrame, "QTY");
			 int Type_Items = CommUtils.getParami(sFrame, "TYPE");
			 
			 SceneClass sc = _main._scenes.getScene(_main._scenes.Scene_ID);

			 // Order matters: scene items with this ID are first flagged Delete, Update_Loadlist
			 // clears the flag on items whose LID is listed and adds unknown LIDs, and the loop
			 // below drops what is still flagged. Example: LIDs 10 and 11 held, Data "10 12": 10
			 // stays, 12 is added, 11 is removed.
			 PutOneDelete(sc,SID);
			 Update_Loadlist(sc, Data, SID,Type_Items);

			 //Remove all items set to delete
			 for(int i=0;i<sc.Items.size();i++)
			 {
				 if(sc.Items.get(i).Delete==1)
				 {
					 sc.Items.remove(i);
					 // Steps back after a removal so the element that shifted into slot i is not
					 // skipped.
					 i--;
				 }
			 }

			//On refresh, update the cant
			if (Cant_Items > Return_CantItems(SID))
				SearchItemSceneOutput(SID,Cant_Items,"SUMA");
			else
				SearchItemSceneOutput(SID,Cant_Items,"RESTA");

			 _main._scenes.SetTypeOrder(sc.OrderType, _main._scenes.Scene_ID, sc.Items);

			 // NeedUpdate repaints this list on the next 100 ms tick; Update_Items marks the scene
			 // itself.
			 NeedUpdate = 1;
			 sc.Update_Items=1;
		 }
	 }

	  /**
	   * Returns Cant_Item of the first entry with this ID, or 0 when none matches.
	   */
	  int Return_CantItems(int SID)
	  {
		  for (int i = 0; i < _List.size(); i++)
		  {
			  if (_List.get(i).ID == SID)
			  {
				 return _List.get(i).Cant_Item;
			  }
		  }

		  return  0;
	  }

	  /**
	   * The "SUMA" and "RESTA" branches both store Cant_Items, so every entry with this ID takes
	   * the server's count; any other E changes nothing.
	   */
	  void SearchItemSceneOutput(int SID,int Cant_Items,String E)
	  {
		  for (int i = 0; i < _List.size(); i++)
		  {
			  if (_List.get(i).ID == SID)
			  {
				  if(E.equals("SUMA"))
					  _List.get(i).Cant_Item = Cant_Items;

				  if(E.equals("RESTA"))
					  _List.get(i).Cant_Item = Cant_Items;
			  }
		  }
	  }


	  //This is so u can delete items
	 void PutOneDelete(SceneClass sc, int id)
	 {
		 for (int i = 0; i < sc.Items.size(); i++)
		 {
			 if(sc.Items.get(i).ID==id)
			 {
				 sc.Items.get(i).Delete = 1;
			 }
		 }
	 }
	 
	 
	 /**
	  * A 0 LID is never added, but it still clears Delete on an existing item whose LID is 0.
	  */
	 void Update_Loadlist(SceneClass sc,byte[] DataLID,int ID,int Type)
	 {
		 //Update oder so we don't lose our items
		 String[] AID_Tab=null;
		 String sLID = CommUtils.data2String(DataLID);
		 
		 AID_Tab = sLID.split(" ");
		 
		 for(int i=0;i<AID_Tab.length;i++)
		 {
			int Lid  = Int.ParseInt(AID_Tab[i]);
			boolean Exist=false;
			
			for(int j=0;j<sc.Items.size();j++)
			{
				if(sc.Items.get(j).LID==Lid)
				{
					sc.Items.get(j).Delete=0;
					Exist=true;
				}
			}
			
			if(Exist==false)
			{
				if(Lid!=0)
					AddEsceneItem(sc,Lid,ID,Type);
			}
		 }
	 }
	 
	 /**
	  * Name, room name, room ID and icon are looked up by the item ID, and the name also by type.
	  */
	 void AddEsceneItem(SceneClass sc,int LID, int ID,int Type)
	 {
		 SceneItemClass si = new SceneItemClass();
		 si.LID = LID;
		 si.ID = ID;
		 si.Type = Type;
		 si.Name = _main._db.getName(ID, Type);
		 si.RoomName = _main._db.getRoomName(ID);
		 si.RoomID = _main._db.getRoomID(ID);
		 si.icon = _main._scenes.SearchIconDispAudio(ID);
		 sc.Items.add(si);
	 }

	/**
	 * Adds one to an entry's Cant_Item for each scene item with the same ID; three scene items
	 * with ID 7 raise a 0 count to 3. It adds rather than resets, and a missing scene leaves the
	 * counts unchanged.
	 */
	void Load_AmountItems(int Scene_ID) 
	{

		SceneClass sc = _main._scenes.getScene(Scene_ID);
		if(sc==null) return;
		
		for(int i=0;i<_List.size();i++)
		{
			int ItemID=_List.get(i).ID;
			
			for (int item = 0; item < sc.Items.size(); item++)
			{
				if(sc.Items.get(item).ID==ItemID)
				{
					int cant = _List.get(i).Cant_Item;
					_List.get(i).Cant_Item = cant + 1;
				}
			}
		}
	}

	//We are sending the amount selected from the dialog to the server
	@Override
	public void ValuesSelectedOne(int row, int value2)
	{
		// Sends the picked value as the quantity for the item at row; local counts change only
		// when FrameRx handles the reply.
		OutputClass oc = _List.get(row);
		_main._comm.Send_AddDelQTY(_main._scenes.Scene_ID, oc.ID, oc.Type, value2);
	}

	/**
	 * Left empty: cancelling the picker needs no action here.
	 */
	@Override
	public void OnDialogCancel(int caller_id) {

	}

	/**
	 * Left empty: the yes/no result is handled by the delegate created in DialogYesNo.
	 */
	@Override
	public void OptionSelected(int row, int result) {

	}
}
