/*
 * Fragment showing a grid of MainCell tiles whose content, title, menu and actions come from a
 * MainTableDataSource chosen by the MODE argument. Populate builds the cells and Update refreshes
 * them in place and raises NeedUpdate. UI_100ms applies the refresh through notifyDataSetChanged
 * only when no touch or scroll is in progress, so tiles do not jump under a finger. ToogleReorder
 * switches to drag-to-reorder: tiles wobble, taps are ignored, and moves are mirrored in cellList
 * and the data source. Timer ticks from Main arrive between onResume and onStop and are relayed to
 * the source.
 */
package com.sylavia.smarthome;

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
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainTable extends Fragment implements MainCell_delegate,Timer_delegate {

     protected RecyclerView recyclerView;
     private MainCellAdapter mAdapter;
     /**
      * Stays null unless a MODE below matches; onDestroy sets it back to null.
      */
     MainTableDataSource _ds = null;
     Main _main;
     String Mode;
     int ID;
     int NeedUpdate = 0;
     /**
      * TouchDown is set by the touch listener, Scrolling by the scroll listener and ReorderMode by
      * ToogleReorder. Any nonzero value holds back refreshes or gestures.
      */
     int TouchDown=0, ReorderMode = 0,Scrolling=0;
     /**
      * Counts 1 s ticks for the 3 s callback.
      */
     int timer3s;
     /**
      * Shared by reference with the adapter.
      */
     List<MainCell> cellList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	
        Bundle b = getArguments();
        Mode = b.getString("MODE");
        ID = b.getInt("ID");
        _main = ((MainActivity)getActivity())._main;


		// Each mode string is distinct, so at most one branch runs. "HOT" and "COLD" both use
		// Confort; the adapter later uses Mode to pick the comfort badge.
		if(Mode.equals("ALARM"))
            _ds = new AlarmDataSources(this);

        if(Mode.equals("SENSORS"))
        	_ds = new SensorsDataSources(this,ID);

        if(Mode.equals("ROOM_IR"))
        	_ds = new RoomsDevDataSource(this);

        if(Mode.equals("DEV_IR"))
        	_ds = new DevDataSources(this,ID);

        if(Mode.equals("LIGHTS"))
        	_ds = new RoomsLights(this);

        if(Mode.equals("SHADERS"))
        	_ds = new RoomShaders(this);

        if(Mode.equals("ROOMS"))
        {
        	_ds = new RoomsDataSource(this);
        }
        if(Mode.equals("ROOMS_LVL2"))
        {
        	_ds = new RoomsLvl2(this,ID);
        }
        if(Mode.equals("OFF"))
        	_ds = new RoomsOff(this);

        if(Mode.equals("IRRIG"))
            _ds = new Irrigation(this);

        if(Mode.equals("HOT"))
        	_ds = new Confort(this);
        
        if(Mode.equals("COLD"))
        	_ds = new Confort(this);
        
        if(Mode.equals("SCENE"))
        	_ds = new ScenesDS(this);

        if(Mode.equals("METERS"))
        	_ds = new MetersDS(this);

        if(Mode.equals("METERSITEMS"))
        	_ds = new MetersItemsDS(this, ID);

        if(Mode.equals("FINGER"))
        	_ds = new FingerDS(this);

        if(Mode.equals("POOL"))
            _ds = new PoolsDS(this);

        if(Mode.equals("AMENITIES"))
            _ds = new AmenitiesDS(this);



        // Orientation is unlocked unless ServerESN starts with "BL"; in that case it is left
        // unchanged.
        if (!_main.ServerESN.startsWith("BL")) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }


        return inflater.inflate(R.layout.main_table, container,false);

    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    	FrameLayout layout = getView().findViewById(R.id.table_layout);
    	layout.setBackground(_main._skin.Background(_main._mainact));

    	recyclerView = getView().findViewById(R.id.input_view);

    	mAdapter = new MainCellAdapter(_main,cellList,this);
    	// The adapter needs Mode for its comfort-tile badges.
    	mAdapter.Mode = Mode;
        GridAutofitLayoutManager mLayoutManager = new GridAutofitLayoutManager(getActivity().getApplicationContext(), 3);

        // Fixed size tells RecyclerView its own bounds do not depend on adapter content, so item
        // changes do not trigger a relayout of the whole view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLongClickable(true); 

        // Gesture and scroll listeners are attached before the cells are built.
        RecicledView_EnableReorder();
        OnTouchDisableRefresh();
        SetOnScroolListener();
        String TITLE = _ds.getTitle();
        _main.setTitle(TITLE);
        // The cells exist before the source's OnViewCreated hook runs.
        Populate();
        Update();
        _ds.OnViewCreated();


    }
  
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Registers for ticks until onStop removes it.
    	_main.Timer_Add(this);
    	_main.Tick_Elapsed();
		if(_ds != null)
			_ds.OnResume();
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// Drops the source reference; onResume, onStop and Update check for null before using it.
    	if(_ds != null)
    		_ds = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	int MENU = _ds.getMenu();
        inflater.inflate(MENU, menu);
        _ds.AddMenuListener(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onStop()
    {
    	super.onStop();
    	_main.Timer_Remove(this);
    	if(_ds != null)
			_ds.OnStop();
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	_ds.Menu_Click(item);
        return false;
    }
    
    void OnTouchDisableRefresh()
    {
    	// Returning false lets the RecyclerView still scroll and deliver item touches. ACTION_UP
    	// sets NeedUpdate so refreshes held back during the touch are applied.
    	recyclerView.setOnTouchListener(new View.OnTouchListener() {
    	    @Override
    	    public boolean onTouch(View v, MotionEvent event)
            {
    	        switch (event.getAction())
                {
	    	        case MotionEvent.ACTION_MOVE:
	    	        	TouchDown = 1;
	    	            break;
	    	    	
    	            case MotionEvent.ACTION_DOWN:
    	            	TouchDown = 1;
    	                break;

    	            case MotionEvent.ACTION_UP:
    	            	TouchDown = 0;
    	            	NeedUpdate =1;
    	                break;
    	        }
    	        return false;
    	    }
    	});
    }
    void RecicledView_EnableReorder()
    {
        // Drag in all four directions, no swipe. A drag starts on long press only while
        // ReorderMode is set.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.RIGHT|ItemTouchHelper.LEFT, 0)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moving a tile from 2 to 5 swaps items 2 and 5 in cellList and the source.
                // notifyItemMoved(2,5) shows the dragged tile at 5 and shifts 3 to 5 up one. The
                // second move, (4,2), brings the old tile 5 back to 2, so the display matches a
                // swap. Adjacent positions need only the first move.
                int Position1 = viewHolder.getAdapterPosition();
                int Position2 = target.getAdapterPosition();

                MainCell p1 = cellList.get(Position1);
                cellList.set(Position1,cellList.get(Position2));
                cellList.set(Position2,p1);

                _ds.Swap(Position1, Position2);
                mAdapter.notifyItemMoved(Position1, Position2);
                if (Math.abs(Position2 - Position1) > 1)
                    mAdapter.notifyItemMoved(Position1 < Position2 ? Position2 - 1 : Position2 + 1, Position1);
                return true;
            }
            @Override                        
            public boolean isLongPressDragEnabled() { 
                 return (ReorderMode > 0);
            }

            // Swipe directions are 0, so this is never triggered.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
        		
            }
        }).attachToRecyclerView(recyclerView);
		
    }
    void SetOnScroolListener()
    {
    	recyclerView.addOnScrollListener(new MyOnScrollListener()
    	{
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // Dragging and settling hold back refreshes; idle releases them, and the next UI
                // tick applies any pending one.
                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    	Scrolling = 1;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    	Scrolling = 1;                        
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                    	Scrolling = 0;                        
                        break;
                }
            }
	    });
    }
    void OnOff_Clicked()
    {
    	
    }
    /**
     * Toggles reorder mode and the adapter's wobble. NeedUpdate forces a rebind so every tile
     * starts or stops wobbling.
     */
    void ToogleReorder()
    {
        if (ReorderMode == 0)
        {
        	ReorderMode = 1;
            mAdapter.isAnimate = 1;
            NeedUpdate = 1;
        }
        else
        {
        	ReorderMode = 0;
            mAdapter.isAnimate = 0;
            NeedUpdate = 1;
        }
    }
    
    void Update()
    {
    	if(cellList  == null)
			return;
		if(_ds == null)
			return;
    	for(int i=0;i<cellList.size();i++)
    	{
    		_ds.UpateCell(i,cellList.get(i));
    	}
        // During reorder, cells are still updated in place, but no refresh is requested, so the
        // grid is not rebound mid-drag.
        if(ReorderMode > 0)
			return;
    	NeedUpdate = 1;
    }
    void Populate()
    {
        // Requires _ds to be set.
        int Nb=_ds.GetCount();
        cellList.clear();

        for(int i=0;i< Nb ;i++)
        {
            MainCell cell = new MainCell();
            _ds.UpateCell(i,cell);
            cellList.add(cell);
        }

    }
    
	@Override
	public void OnClick(int Position)
	{
		Log.i("LOGGG INDEX", String.valueOf(Position));

		// getAdapterPosition yields a negative value for a holder without a current position, such
		// as one being removed.
		if(Position <0)
			return;

		// Taps are ignored while reordering.
		if(ReorderMode > 0)
    	{
    		return;
    	}
		
		_ds.Click(Position);
	}

	@Override
	public void OnLongClick(int Position)
	{
		if(Position <0)
			return;

		if(ReorderMode > 0)
    	{
    		return;
    	}
		
		_ds.LongClick(Position);
	}
	@Override
	public void OnTick()
	{
		_ds.Timer100ms();	
	}
	@Override
	public void OnTick_1s()
	{
		timer3s++;
		// Fires Timer3s on every third 1 s tick.
		if(timer3s > 2)
		{
			timer3s = 0;
			_ds.Timer3s();
		}
	}
	
	@Override
	public void UI_100ms()
	{
		if(NeedUpdate >0 && TouchDown == 0 && Scrolling == 0)
		{
			NeedUpdate = 0;
			mAdapter.notifyDataSetChanged();
		}
		// TimerIU runs on every UI tick, whether or not a refresh happened.
		_ds.TimerIU();
	}

    @Override
    public void OnClickEditText(int position)
    {

    }
}
