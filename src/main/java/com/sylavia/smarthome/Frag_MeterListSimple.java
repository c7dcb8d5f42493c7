/*
 * Lists the meters from the local database, sorted by name without regard to case, in a
 * RecyclerView and keeps them current by polling. A meter request is sent when the view is created
 * and again on every fourth 1 s tick. When comm sets StatusFile_received, OnTick clears it, passes
 * the shown list to the database's Meters_UpdateList and sets NeedUpdate, and the next 100 ms UI
 * tick refreshes the adapter. Timer callbacks run only between onResume and onStop. GetUnit is a
 * static lookup from a meter type code to the unit suffix shown after a value.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Frag_MeterListSimple extends Fragment implements MainCell_delegate, Timer_delegate {
    //params
    Main _main;
    String Mode="";
    int ID;

    //gui
    private RecyclerView recyclerView;
    private MeterListSimpleCellAdapter mAdapter;

    //internals
    int NeedUpdate = 0;
    /**
     * The adapter receives this same list object, so changes made to it by Meters_UpdateList show
     * after the next notifyDataSetChanged.
     */
    private List<MetersZone> _List = new ArrayList<>(); //meter list

    //control
    int timer3s = 0;

    public Frag_MeterListSimple() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        _main = ((MainActivity) getActivity())._main;

        View g = i.inflate(R.layout.main_table, c, false);
        return g;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        //save params
        Bundle args = getArguments();
        Mode = args.getString("MODE");
        ID = args.getInt("ID");

        //meters list
        _List = _main._db.Meters_getList();
        SortList(_List);

        //background
        FrameLayout l = getView().findViewById(R.id.table_layout);
        l.setBackground(_main._skin.Background(getActivity()));

        //list
        recyclerView = (RecyclerView) getView().findViewById(R.id.input_view);
        // The fragment is passed as the cell delegate, so cell clicks arrive in OnClick and
        // OnLongClick.
        mAdapter = new MeterListSimpleCellAdapter(_main, _List,this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setBackground(_main._skin.Background(getActivity()));

        //title
        _main.setTitle(getString(R.string.meters));

        //request
        _main._comm.Meters_ReqInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        _main.Timer_Add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ok, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       return false;
    }

    /////////////// METHODS ///////////////////////////////////////////////

    void SortList(List<MetersZone> List) {
        // Sorts in place and case-insensitively; a meter with a null Name would throw
        // NullPointerException.
        Collections.sort(List,new Comparator<MetersZone>() {
            @Override
            public int compare(MetersZone e1, MetersZone e2) {
                return e1.Name.compareToIgnoreCase(e2.Name);
            }
        });
    }

    void Update()
    {
        NeedUpdate = 1;
    }



    //////// interface MainCell_delegate ////////////////////////////////////
    @Override
    public void OnClick(int pos) {
    }

    @Override
    public void OnLongClick(int pos) {
        // Long clicks are routed to OnClick, which takes no action.
        OnClick(pos);
    }

    @Override
    public void OnClickEditText(int pos) {

    }



    //////// interface Timer_delegate  ////////////////////////////////////
    @Override
    public void OnTick() {
        // The flag is cleared before the update, so each received status file triggers one list
        // refresh.
        if (_main._comm.StatusFile_received>0)
        {
            _main._comm.StatusFile_received = 0;

            _main._db.Meters_UpdateList(_List);
            Update();
        }
    }

    @Override
    public void OnTick_1s() {
        timer3s++;
        // timer3s runs 1, 2, 3, 4; at 4 it passes the test, resets, and a new request is sent,
        // giving one request every four seconds.
        if (timer3s>3)
        {
            timer3s = 0;

            _main._comm.Meters_ReqInfo();
        }
    }

    //Update GUI
    @Override
    public void UI_100ms() {
        if (NeedUpdate >0)
        {
            NeedUpdate = 0;
            // Redraws are batched to at most one per 100 ms however many updates arrived.
            mAdapter.notifyDataSetChanged();
        }
    }

    static String GetUnit(int type)
    {
        // " % " is the fallback kept only by types 4 and 20; any type not listed returns an empty
        // string.
        String val = " % ";
        switch (type)
        {
            case 1: {
                // Example: type 1 returns a space followed by the degree sign, type 7 returns "
                // m/s" and type 19 returns "L" with no leading space.
                val = " \u00B0";
            }break;
            case 2: {
                val = " lx";
            }break;
            case 3: {
                val = " %";
            }break;
            case 4:
            case 20: {
                //keeps the default unit
            }break;
            case 7: {
                val = " m/s";
            }break;
            case 8: {
                val = " Pa";
            }break;
            case 9: {
                val = " ppm";
            }break;
            case 10: {
                val = " m3/s";
            }break;
            case 11: {
                val = " V";
            }break;
            case 12: {
                val = " A";
            }break;
            case 13: {
                val = " W/m2";
            }break;
            case 14: {
                val = " W";
            }break;
            case 15: {
                val = " l/min";
            }break;
            case 16: {
                val = " mm/h";
            }break;
            case 17: {
                val = " km/h";
            }break;
            case 18: {
                val = " ug/m3";
            }break;
            case 19: {
                val = "L";
            }break;
            default: {
                val = "";
            }break;
        }
        return  val;
    }

}
