/*
 * Fragment that lists rooms and their sensor readings through InfoCellAdapter, refreshed from
 * Main's comm and database objects. While resumed it is registered with Main's timer. Each second
 * it requests room status, and every 100 ms it checks for a received status file, reloads the same
 * list object from the database and redraws. Redraws go through the NeedUpdate flag and are held
 * back while the list scrolls, so data that arrives mid-scroll shows once scrolling stops. Row
 * clicks are accepted but do nothing.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class InfoList extends Fragment implements MainCell_delegate, Timer_delegate {

    Main _main;
    private RecyclerView recyclerView;
    private InfoCellAdapter mAdapter;
    /**
     * Shared with mAdapter, which sorts it in place. Reloads must write into this same object, or
     * the adapter will not see them.
     */
    private List<RoomClass> _List = new ArrayList<RoomClass>();
    /**
     * Set to 1 to ask for notifyDataSetChanged on the next 100 ms tick that falls outside
     * scrolling; cleared when the redraw runs.
     */
    int NeedUpdate = 0;
    /**
     * 1 while the list is dragging or settling, 0 when idle.
     */
    int Scrolling = 0;
    int TouchDown = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _main = ((MainActivity)getActivity())._main;
        // Loaded before the view exists because onViewCreated builds the adapter from this list.
        _List = _main._db.Room_getList(1);
        return inflater.inflate(R.layout.main_table,
                container, false);

    }

    void SetOnScroolListener() {
        recyclerView.addOnScrollListener(new MyOnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Settling counts as scrolling too, so redraws wait until a fling fully
                        // stops.
                        Scrolling = 1;
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Scrolling = 1;
                        break;

                    case RecyclerView.SCROLL_STATE_IDLE:
                        Scrolling = 0;
                        break;
                }
            }
        });
    }

    void OnTouchDisableRefresh() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        TouchDown = 1;

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        TouchDown = 1;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        TouchDown = 0;
                        // Lifting the finger asks for a redraw, which then waits until the scroll
                        // state returns to idle.
                        NeedUpdate = 1;

                        break;}
                // Returning false lets RecyclerView handle the touch as usual for scrolling and
                // clicks.
                return false;
            }
        });

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        FrameLayout fragment_view = (FrameLayout) (getView()).findViewById(R.id.table_layout);
        fragment_view.setBackground(_main._skin.Background(getActivity()));
        recyclerView = (RecyclerView) getView().findViewById(R.id.input_view);
        mAdapter = new InfoCellAdapter(_main, _List, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setBackground(_main._skin.Background(getActivity()));
        SetOnScroolListener();
        OnTouchDisableRefresh();

        _main.setTitle(getString(R.string.info));
        // Requests status at once so readings need not wait for the first one-second tick.
        _main._comm.Room_ReqStatus();
    }

    public void onResume() {
        super.onResume();
        // Registers for OnTick, UI_100ms and OnTick_1s; onStop removes the registration.
        _main.Timer_Add(this);
    }

    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
    }

    void Update(){
        // Reloads readings into the shared list and marks it for redraw; the redraw itself happens
        // on the next 100 ms tick.
        _main._db.Room_UpdateList(_List);
        NeedUpdate = 1;
    }

    @Override
    public void OnClick(int pos) {

    }

    @Override
    public void OnLongClick(int pos) {

    }

    @Override
    public void OnClickEditText(int pos) {

    }
        @Override
    public void OnTick() {
    }

    @Override
    public void UI_100ms() {
        // A pending redraw is held while Scrolling is 1 and runs on the first tick after it
        // returns to 0.
        if (NeedUpdate > 0 & Scrolling == 0) {
            NeedUpdate = 0;
            mAdapter.notifyDataSetChanged();
        }
        // StatusFile_received is a flag on the shared comm object. Clearing it before the reload
        // means each arrival triggers exactly one reload.
        if (_main._comm.StatusFile_received > 0){
            _main._comm.StatusFile_received = 0;
            _main._db.Room_UpdateList(_List);
            NeedUpdate = 1;
        }
    }

    @Override
    public void OnTick_1s() {
        // Requests room status again every second while the fragment is registered with the timer.
        _main._comm.Room_ReqStatus();
    }

}
