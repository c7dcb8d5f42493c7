/*
 * Shows the audio screen: a vertical list of speaker zones and a horizontal strip of audio inputs,
 * loaded from the local database and kept in step with the controller. Taps and sliders write each
 * change to the database and send it through the comm link, then call Update, which saves both
 * lists and raises NeedUpdate. The list is redrawn only later, in UI_100ms, and only when the list
 * is neither touched nor scrolling. Tapping a zone title asks for its equalizer; FrameRx stores
 * the reply, and UI_100ms runs a countdown with a loading dialog and then opens the equalizer
 * screen. onResume registers the fragment for timer ticks and frames, and onStop removes it.
 */
package com.sylavia.smarthome;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Frag_Spk extends Fragment implements OutputCell_delegate, Input_Delegate, Timer_delegate, Slider_Delegate, Dialog_Delegate, Comm_delegate
{
    Main _main;
	private List<SpkClass> _ListSpk = new ArrayList<>();
	private List<AudioInputClass> _ListInput = new ArrayList<>();
	private SpeakerCellAdapter spkAdapter;
	private InputCellAdapter inputAdapter;
    RecyclerView spkrecyclerView;
	MenuItem library,OrderControl;

	/**
	 * NeedUpdate asks for a deferred redraw; TouchingIndex is the zone whose slider is being
	 * dragged, -1 when none; Scrolling and TouchDown hold the redraw back while they are 1.
	 */
	int NeedUpdate=0,TouchingIndex=-1,Scrolling=0,TouchDown=0;
	int pusheable;
	ProgressDialog _dialog=null;
	/**
	 * Countdown of UI_100ms calls while an equalizer answer is awaited; -1 means idle.
	 * AnswerReceived is 1 on a reply, -1 once the user cancels the loading dialog.
	 */
	int gathering=-1;
	int AnswerReceived=0;
	Bundle bundleSpkZone=new Bundle();

	MainTableDataSource _ds=null;
	/**
	 * Equalizer reply, filled by RxStatusEqualizer in the order ID, PRESET, B0 to B5.
	 */
	int[] Channels={0,0,0,0,0,0,0,0};


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_main=((MainActivity)Objects.requireNonNull(getActivity()))._main;
		// Row 0 with ID 0 stands for all zones and is relabelled with the localized "all" text;
		// inputs are loaded only when at least one zone exists.
		_ListSpk=_main._db.Speaker_getList(1);

		// SI TENGO UNA ZONA = ALL TODAS LAS ZONAS Y CONTROL
		if(_ListSpk.size()>0)
		{
			if(_ListSpk.get(0).ID==0)
				_ListSpk.get(0).Name=this.getString(R.string.all);

			_ListInput=_main._db.AudioInput_getList();
		}

		return inflater.inflate(R.layout.frag_spk, container, false);
	}

	// ************************************************************************
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{

		_main.setTitle(this.getString(R.string.audio));

		// orientation follows the user's preference
		_main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		ConstraintLayout layout=(ConstraintLayout) this.getView().findViewById(R.id.spk_layout);
		layout.setBackground(_main._skin.Background(this.getActivity()));

        spkrecyclerView = (RecyclerView) this.getView().findViewById(R.id.skp_view);

        spkAdapter = new SpeakerCellAdapter(_main,_ListSpk, this, this,"Spk");
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity().getApplicationContext());
		spkrecyclerView.setLayoutManager(mLayoutManager);
		spkrecyclerView.setAdapter(spkAdapter);
		spkrecyclerView.setItemAnimator(null);

		SetOnScroolListener();
		OnTouchDisableRefresh();

		RecyclerView inputrecyclerView = (RecyclerView) this.getView().findViewById(R.id.input_view);
		inputAdapter = new InputCellAdapter(_main,_ListInput, this);
		RecyclerView.LayoutManager inputmLayoutManager = new GridLayoutManager(this.getActivity().getApplicationContext(), 1, LinearLayout.HORIZONTAL, false);
		inputrecyclerView.setLayoutManager(inputmLayoutManager);
		inputrecyclerView.setItemAnimator(new DefaultItemAnimator());
		inputrecyclerView.setAdapter(inputAdapter);

	}
	/**
	 * Keeps the two menu items so that Changebuttonvisibility can toggle them on each UI tick.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_spk, menu);
		super.onCreateOptionsMenu(menu,inflater);
		library=menu.findItem(R.id.menuspk_bib);
		OrderControl=menu.findItem(R.id.menuspk_all);
		Changebuttonvisibility();
	}
	/**
	 * Comm status 1 shows both items and status 3 hides them; any other status leaves them as they
	 * were. Until the menu exists, both fields are null and the method returns.
	 */
	void Changebuttonvisibility()
	{
		if(library==null)
			return;
		if(OrderControl==null)
			return;
		try
		{
			if(_main._mainact.CurrentStatusComm==1)
			{
				library.setVisible(true);
				OrderControl.setVisible(true);
			}
			else if(_main._mainact.CurrentStatusComm==3)
			{
				library.setVisible(false);
				OrderControl.setVisible(false);
			}
		} catch (Exception ignored) { }
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		String msg;
		if (item.getItemId() == R.id.menuspk_bib)
		{
			_main._comm.Audio_ReqSongs(null);
			Bundle bundle = new Bundle();
			bundle.putString("MODE", "SONGS");
			bundle.putInt("ID", 0);
			bundle.putByteArray("FOLDER", new byte[0]);
			// The library item asks for the song list and opens the songs screen at the root
			// folder, given by ID 0 and an empty folder array.
			_main._mainact.PushMainFragment(new Frag_Songs(), bundle);}
		else if (item.getItemId() == R.id.menuspk_all)
		{
			msg=this.getString(R.string.music_take_all);
			Dialog_Delegate delegate=this;
			// Context -1 tells OptionSelected that this dialog came from the menu.
			DialogUtils.Dialog_YesNo(_main._mainact,-1,delegate,"",msg);
			return true;}
		else
			return false;
		return true;
	}
    //*********************************************************************************************
    void SetOnScroolListener()
    {
        spkrecyclerView.addOnScrollListener(new MyOnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                switch (newState)
                {
                    // Only the idle state clears Scrolling, so a fling keeps the redraw held until
                    // the list comes to rest.
                    case RecyclerView.SCROLL_STATE_IDLE:
                    {
                        Scrolling = 0;
                    }
                    break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: Scrolling = 1; break;
                    case RecyclerView.SCROLL_STATE_SETTLING: Scrolling=1; break;
                }
            }
        });
    }
    //*********************************************************************************************
    void OnTouchDisableRefresh()
    {
        // while the list is being touched the refresh is held back until the finger is lifted
        spkrecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.d("x & y", "event="+ event.getAction());
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        TouchDown=1;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        TouchDown=1;
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    {
                        TouchDown = 0;
                        // Lifting or cancelling the touch asks for a redraw that may have been
                        // held back. Returning false lets the list still handle the event.
                        NeedUpdate = 1;
                    }
                    break;
                }
                return false;
            }
        });
    }
	/**
	 * Saves both lists to the database and marks the view dirty; the parameter is not read, so
	 * callers choose what is redrawn through TouchingIndex and DoUpdate.
	 */
	void Update(int TouchingIndex)
	{

		for(int i=0;i<_ListSpk.size();i++)
		{
			Log.i("SPEAKERS",_ListSpk.get(i).Status+" - TOMADO POR - "+_ListSpk.get(i).UID);
		}
		_main._db.SpeakerList_Update(_ListSpk);
		_main._db.AudioInputList_Update(_ListInput);
		NeedUpdate=1;
	}
    //*********************************************************************************************
    void DoUpdate(int TouchingIndex)
    {
        inputAdapter.notifyDataSetChanged();
        if(TouchingIndex<0)
        {
            spkAdapter.notifyDataSetChanged();
            return;
        }
        if(TouchingIndex>0)
            spkAdapter.notifyItemRangeChanged(0,TouchingIndex);

        if(TouchingIndex+1<_ListSpk.size())
            spkAdapter.notifyItemRangeChanged(TouchingIndex+1,(_ListSpk.size()-TouchingIndex-1));
    }
	// ************************************************************************
	@Override
	public void Title_Click(int index){_main._comm.Equalizer_reqStatus(index);AnswerReceived=0;gathering=30;}
	public void OnClickAjuste(int index){}
	public void OnClickTimerReloj(int index){}
	public void OnClick(int index)
	{
		SpkClass spk;
		spk=_ListSpk.get(index);
		int act;
		String msg;

		// ALL SOLO SI MAS DE UNA ZONA
		if(index==0 && _ListSpk.size()>1)
		{
			if(spk.Status==0)act=1; else act=0;
			for(int i=1;i<_ListSpk.size();i++)
			{
				if(act==0)
				{
					if(_ListSpk.get(i).UID==_main._db._UID)
					{
						_main._db.Audio_SetZone(_ListSpk.get(i).ID,act,_ListSpk.get(i).Volumen);
						_main._comm.Audio_SetZone(_ListSpk.get(i).ID,act,_ListSpk.get(i).Volumen);
					}
				}
				if(act==1)
				{
					_main._db.Audio_SetZone(_ListSpk.get(i).ID,act,_ListSpk.get(i).Volumen);
					_main._comm.Audio_SetZone(_ListSpk.get(i).ID,act,_ListSpk.get(i).Volumen);
				}
			}
			Update(-1);
			return;
		}

		if(spk.Status==0)act=1; else act=0;

		// A zone that is already taken asks for confirmation first; the dialog carries the row
		// index as its context, and OptionSelected takes the zone.
		if(spk.Status==1)
		{
			msg=this.getString(R.string.take_zone)+_main._db.User_getName(spk.UID);
			if(_main.ModeControlUser>0)
				msg=this.getString(R.string.take_zone_someone);
			Dialog_Delegate delegate=this;
			DialogUtils.Dialog_YesNo(_main._mainact,index,delegate,"",msg);
			return;
		}
		else
		{
			_main._db.Audio_SetZone(spk.ID,act,spk.Volumen);
			_main._comm.Audio_SetZone(spk.ID,act,spk.Volumen);
		}

		Update(-1);
	}
	public void OnLongClick(int index)
	{
		OnClick(index);
	}
	// ************************************************************************
	@Override
	public void Slider_Changed(int index,int value)
	{
		SpkClass spk;
		int act=-1;

		// solo termino
		if(index<0)
		{
			TouchingIndex=-1;
			Update(-1);
			return;
		}

		TouchingIndex=index;

		// es ALL si tiene mas de 1 zona lo pongo todo en el value
		if(index==0 && _ListSpk.size()>1)
		{
			// tomo la zona All
			if(_ListSpk.get(index).UID==0 & value!=0)
				act=1;
			// suelto la zona
			if(_ListSpk.get(index).UID==_main._db._UID & value==0)
				act=0;
			// si sigo siendo capador
			if(_ListSpk.get(index).UID==_main._db._UID & value!=0)
				act=1;

			_ListSpk.get(index).Volumen=value;
			for(int i=1;i<_ListSpk.size();i++)
			{
				if(_ListSpk.get(i).UID==_main._db._UID)
				{
					_ListSpk.get(i).Volumen=value;
					_main._db.Audio_SetZone(_ListSpk.get(i).ID,act,_ListSpk.get(i).Volumen);
					_main._comm.Audio_SetZone(_ListSpk.get(i).ID,act,_ListSpk.get(i).Volumen);
				}
			}
			Update(0);
		}
		else
		{
			spk=_ListSpk.get(index);
			// forzamos capar mi zona
			if(spk.UID==0 & value!=0)
			{
				act=1;
				spk.UID=_main._db._UID;
			}
			// quitamos de la cola
			if(spk.UID==_main._db._UID && value==0)
			{
				act=0;
				spk.UID=0;
			}

			_main._db.Audio_SetZone(spk.ID,act,value);
			_main._comm.Audio_SetZone(spk.ID,act,value);
			// The all row shows the loudest zone this user holds, and DoUpdate redraws the other
			// rows at once.
			if(_ListSpk.size()>1)
				_ListSpk.get(0).Volumen=VolMax();
			Update(index);
			DoUpdate(index);
		}
	}
	/**
	 * Highest volume among the zones, row 0 left out, held by this user; 0 when none. Held volumes
	 * of 20 and 45 give 45.
	 */
	int VolMax()
	{
		int liv=0;

		for(int i=1;i<_ListSpk.size();i++)
		{
			if(_ListSpk.get(i).UID==_main._db._UID)
				if(liv<_ListSpk.get(i).Volumen)
					liv=_ListSpk.get(i).Volumen;
		}
		return liv;
	}
	// ************************************************************************
	public void Input_OnClick(int index)
	{
		SelectInput(index);
	}
	AudioInputClass SelectInput(int index)
	{
		AudioInputClass ai;
		int type;
		// Position sets the input type: index 0 gives 1, index 1 gives 2 and any later index gives
		// 3. The input is then marked as held by this user.
		if(index==0)
			type=1;
		else
			type=3;
		if(index==1)
			type=2;

		ai=_ListInput.get(index);

		_main._db.AudioInput_Select(type,ai.ID);
		_main._comm.Audio_SetInput(type,ai.ID);

		ai.UID=_main._db._UID;
		Update(-1);
		return ai;
	}
	/**
	 * A long press selects the input, then opens a matching screen: the queue for index 0,
	 * playlists for index 1, or the favorites or a dedicated screen for radio and type 0x75
	 * inputs.
	 */
	public void Input_OnLongClick(int index)
	{
		AudioInputClass ai;
		ai=SelectInput(index);
		if(index==0)
		{
			_main._comm.Audio_ReqCola();
			_main.PushMainFragment(new Frag_Songs(),"COLA",0);
		}
		if(index==1)
			_main.PushMainFragment(new Frag_Songs(),"PLAYLISTS",0);

		if(ai.Type==DataBase.TYPE_RADIO)
			_main.PushMainFragment(new Frag_favorite2(),"RADIO",ai.ID);

		if(ai.Type==0x75)
			_main.PushMainFragment(new Frag_Spotify(),"",ai.ID);
	}
	// ************************************************************************
	public void OptionSelected(int option,int ButtonContext)
	{
		SpkClass spk;
		if (ButtonContext <=0)
			return;

		// ALL
		if(option<0)
		{
			for(int i=0;i<_ListSpk.size();i++)
			{
				spk=_ListSpk.get(i);
				_main._db.Audio_SetZone(spk.ID,1,spk.Volumen);
				_main._comm.Audio_SetZone(spk.ID,1,spk.Volumen);
			}
			Update(-1);
			return;
		}

		spk=_ListSpk.get(option);
		_main._db.Audio_SetZone(spk.ID,1,spk.Volumen);
		_main._comm.Audio_SetZone(spk.ID,1,spk.Volumen);
		Update(-1);
	}
	/**
	 * Consumes the status-received flag so that each status file leads to one save and one
	 * deferred redraw.
	 */
	public void OnTick(){if(_main._comm.StatusFile_received>0){_main._comm.StatusFile_received=0;Update(TouchingIndex);}}
	public void OnTick_1s(){_main._comm.Audio_Status(); }
	public void UI_100ms()
	{
		Changebuttonvisibility();

		// All three conditions must hold, so a redraw waits while the list is touched or
		// scrolling. The row being dragged is refreshed on its own before DoUpdate skips it.
		if(NeedUpdate>0 & TouchDown==0 & Scrolling==0)
		{
			if(_ListSpk.size()>1)
				_ListSpk.get(0).Volumen=VolMax();

			if(TouchingIndex>0)
				spkAdapter.notifyItemChanged(TouchingIndex);

			NeedUpdate=0;
			DoUpdate(TouchingIndex);
		}

		// cuenta atras esperando la respuesta del ecualizador
		if(gathering>0)
		{
			gathering=gathering-1;

			if(AnswerReceived>0)
				gathering=-1;

			if(gathering==0)
			{
				if(_dialog!=null)
				{
					_dialog.dismiss();
					_dialog=null;
				}
				if(AnswerReceived>-1)
					DialogUtils.Dialog_msg(_main._mainact,0,null,"",_main._mainact.getString(R.string.comm_fail_retry));
			}

			if(gathering==15)
				Dialog();
		}

		if(AnswerReceived>0)
		{
			AnswerReceived=0;
			if(_dialog!=null)
			{
				_dialog.dismiss();
				_dialog=null;
			}
			// pusheable lets the equalizer fragment be pushed only once each time this screen
			// is shown, even if more answers arrive.
			if(pusheable==0)
			{
				pusheable=1;
                _main._mainact.PushMainFragment(new Frag_Equalizer(),bundleSpkZone);
			}
		}
	}

	// ************************************************************************
	public void onResume()
	{
		super.onResume();

		_main.Timer_Add(this);
		_main._comm.Add_Delegate(this);
		// Reset here so that the equalizer screen can open again after coming back to this screen.
		pusheable=0;
	}
	public void onStop()
	{
		super.onStop();

		_main.Timer_Remove(this);
		_main._comm.Rem_Delegate(this);
	}
	void RxStatusEqualizer(String str)
	{
		Channels[0]=CommUtils.getParami(str,"ID");
		Channels[1]=CommUtils.getParami(str,"PRESET");
		Channels[2]=CommUtils.getParami(str,"B0");
		Channels[3]=CommUtils.getParami(str,"B1");
		Channels[4]=CommUtils.getParami(str,"B2");
		Channels[5]=CommUtils.getParami(str,"B3");
		Channels[6]=CommUtils.getParami(str,"B4");
		Channels[7]=CommUtils.getParami(str,"B5");
	}
	public void FrameRx(String message,byte[] buffer)
	{
		// Replies that come after the loading dialog was cancelled are dropped; otherwise the zone
		// ID is kept in the bundle passed to the equalizer screen.
		if(message.startsWith("ASR_GET_ZONE_FILTER"))
		{
			if(AnswerReceived<0)
				return;
			AnswerReceived=1;
			RxStatusEqualizer(message);
			bundleSpkZone.putInt("Id",Channels[0]);

		}
	}
	//------------------------------------------------------------------------------------------------------------------
	public void Dialog()
	{
		// Created once per wait; cancelling it clears the reference and marks the wait as
		// cancelled for UI_100ms and FrameRx.
		if(_dialog==null)
			_dialog=DialogUtils.Dialog_Loading(getContext(), 0, new Dialog_Delegate() {
						@Override
						public void OptionSelected(int ID, int option) {_dialog=null;AnswerReceived=-1;}},_main._mainact.getString(R.string.gathering));
	}
	/**
	 * Maps zone status to an icon: 0 mute, 1 red, 2 on; any other value falls back to mute.
	 */
	public static int IconSpeaker(int status)
	{
		int resorce=R.drawable.speaker_mute;
		switch(status)
		{
		case 0: resorce=R.drawable.speaker_mute;break;
		case 1: resorce=R.drawable.speaker_red;break;
		case 2: resorce=R.drawable.speaker_on;break;

		}
		return resorce;
	}
}
