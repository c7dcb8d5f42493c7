/*
 * Fragment showing a vertical list of MainCell rows produced by a MainTableDataSource. A source is
 * created here only for MODE "FINGER_USERS", with ID passed to it. Populate builds the cells and
 * Update refreshes or rebuilds them and raises NeedUpdate. UI_100ms then pushes that flag to the
 * adapter. Timer ticks from Main are registered in onResume and removed in onStop. Taps, long
 * presses, menu clicks and swipes are handed to the data source by position.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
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

public class MainList extends Fragment implements MainCell_delegate,Timer_delegate {

     private RecyclerView recyclerView;
     private MainListCellAdapter mAdapter;
     MainTableDataSource _ds;
     Main _main;
     String Mode="";
     int ID;
     /**
      * Set to 1 whenever cells change; UI_100ms clears it and refreshes the adapter.
      */
     int NeedUpdate = 0;
     List<MainCell> cellList = new ArrayList<MainCell>();
     /**
      * Both must be 0 for UI_100ms to refresh. Nothing in this class changes them, so they stay 0
      * here.
      */
     int TouchDown=0,Scrolling=0;
     /**
      * Counts 1 s ticks so Timer3s runs on every third one.
      */
     int timer3s;
     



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
        // MODE selects the data source, and ID is handed to it.
        Mode = b.getString("MODE");
        ID = b.getInt("ID");
        _main = ((MainActivity)getActivity())._main;
        if(Mode.equals("FINGER_USERS"))
        	_ds = new Finger_UserListDS(this,ID);

        return inflater.inflate(R.layout.main_table, container,false);

    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    	
    	FrameLayout layout = getView().findViewById(R.id.table_layout);
    	layout.setBackground(_main._skin.Background(getActivity()));

    	recyclerView = getView().findViewById(R.id.input_view);
    	// The adapter holds the same cellList object, so Populate and Update changes reach it
    	// without rebuilding the adapter.
    	mAdapter = new MainListCellAdapter(_main,cellList,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setBackground(_main._skin.Background(getActivity()));

        // Swipe to delete is attached only when the source allows it. With drag flags 0 there is
        // no drag. A swipe either way removes the item in the source and refreshes the list.
        // cellList itself is fixed later by Update, which sees the count differ.
        if(_ds.CanDelete())
        {
	        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
	            @Override
	            public boolean onMove(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
	                return true;
	            }

	            @Override
	            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	                int position = viewHolder.getAdapterPosition();
                    _ds.Remove(position);
                    mAdapter.notifyDataSetChanged();
	            }
	        }).attachToRecyclerView(recyclerView);
        }
        
        String TITLE = _ds.getTitle();
        _main.setTitle(TITLE);
        // Populate fills cells, then Update sets NeedUpdate so the next UI tick draws them.
        Populate();
        Update();
        


    }
  
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Paired with Timer_Remove in onStop, so ticks only arrive while the fragment is visible.
    	_main.Timer_Add(this);
    }
    @Override
    public void onStop()
    {
    	super.onStop();
    	_main.Timer_Remove(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	// The menu resource comes from the source; the base default is R.menu.menu_empty.
    	int MENU = _ds.getMenu(); 
        inflater.inflate(MENU, menu);
        _ds.AddMenuListener(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	_ds.Menu_Click(item);
        // Returning false leaves the item unconsumed by this fragment.
        return false;
    }
    
    
    void Update()
    {
    	// If the source's count changed, for example 5 cells against 4 items after a swipe, the
    	// list is rebuilt with 4 new cells. Otherwise the existing cells are refreshed in place.
    	if(cellList.size() != _ds.GetCount())
    	{
            int Nb=_ds.GetCount();
            cellList.clear();
            for(int i=0;i<Nb;i++)
            {
                	MainCell cell = new MainCell();
                    _ds.UpateCell(i,cell);
                    cellList.add(cell);
            }
            NeedUpdate = 1;
            return;
    	}
    	for(int i=0;i<cellList.size();i++)
        	_ds.UpateCell(i,cellList.get(i));
            
    	NeedUpdate = 1;
    }
    /**
     * Always rebuilds from scratch and, unlike Update, does not flag a refresh.
     */
    void Populate()
    {
        int Nb=_ds.GetCount();
        cellList.clear();
        for(int i=0;i<Nb;i++)
        {
            MainCell cell = new MainCell();
            _ds.UpateCell(i,cell);
            cellList.add(cell);
        }

    }
    
	@Override
	public void OnClick(int position)
	{
		_ds.Click(position);
	}
	
	@Override
	public void OnLongClick(int position)
	{
		_ds.LongClick(position);
	}
	@Override
	public void OnTick()
	{
		_ds.Timer100ms();	
	}
	@Override
	public void OnTick_1s()
	{
		// Ticks 1, 2, 3: on the third, the counter passes 2, resets to 0 and Timer3s fires.
		timer3s++;
		if(timer3s > 2)
		{
			timer3s = 0;
			_ds.Timer3s();
		}
	}
	
	@Override
	public void UI_100ms()
	{
		// Pending refreshes wait until no touch or scroll is active.
		if(NeedUpdate >0 && TouchDown == 0 && Scrolling == 0)
		{
			NeedUpdate = 0;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnClickEditText(int position)
	{
		_ds.OnClickEditText(position);
	}

}
