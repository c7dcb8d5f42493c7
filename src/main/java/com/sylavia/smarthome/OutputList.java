/*
 * Shows a scrollable list of output cells for one room or scene. The "MODE" argument picks a data
 * source that fills the OutputCell entries in _List and handles their clicks, menu items and timer
 * ticks; this fragment forwards cell, slider and dialog callbacks to it. Refreshes are deferred:
 * ACTION_UP and Update set NeedUpdate, and UI_100ms applies it only when no touch, scroll or
 * recent slider move is in progress, skipping the row being dragged. When the source allows
 * removal, a swipe asks for access and confirmation before deleting.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OutputList extends Fragment implements OutputCell_delegate, Slider_Delegate, Timer_delegate, Dialog_Delegate, DialogIntPicker_Delegate
{

    /**
     * Nonzero means a view refresh is pending; UI_100ms clears it when it runs DoUpdate.
     */
    int  NeedUpdate;
    int  NeedDel=0;
    protected RecyclerView recyclerView;
    private OutputCellAdapter mAdapter;
    int ID;
    String Mode;
    ListOutputsDataSource _ds;
    Main _main;
    DialogTiltControl _dialogtilt;

    /**
     * Row last moved by a slider, so DoUpdate leaves it alone; -1 makes DoUpdate refresh every
     * row.
     */
    int TouchingIndex;
    int Scrolling;//0 No Scrool 1 Scrool
    int TouchDown;//0 No Touch 1 Touch
    /**
     * Countdown in UI_100ms calls, reset to 10 on each slider change, that holds back refreshes
     * while a slider is moving.
     */
    int TouchSlider=0;

    public OutputList()
    {
        NeedUpdate = 0;
        Scrolling=0;
        TouchingIndex = -1;
        TouchDown=0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        Bundle extras = getArguments();
        // The fragment must be created with arguments holding "MODE" and "ID"; with no arguments
        // extras is null and this throws.
        Mode=extras.getString("MODE");
        ID=extras.getInt("ID");
        // The hosting activity must be a MainActivity or this cast throws.
        _main=((MainActivity)getActivity())._main;

        return inflater.inflate(R.layout.main_table, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {


        FrameLayout fl=(FrameLayout) getView().findViewById(R.id.table_layout);
        fl.setBackground(_main._skin.Background(_main._mainact));
        recyclerView = (RecyclerView) getView().findViewById(R.id.input_view);


        mAdapter = new OutputCellAdapter(_main,_List,this,this,Mode);


        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(mAdapter);
        // With no item animator, the frequent range-changed notifications redraw rows without fade
        // transitions.
        recyclerView.setItemAnimator(null);

        _main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        SetOnScroolListener();
        OnTouchDisableRefresh();

        // An unrecognised mode leaves _ds null and returns here, so title, list contents and swipe
        // handling are never set up.
        if (Mode.equals("LIGHTS")) _ds=new LigthList(OutputList.this, ID);
        if (Mode.equals("SHADERS")) _ds=new ShadersList(OutputList.this, ID);
        if (Mode.equals("EXTRAS")) _ds = new ExtrasList(OutputList.this, ID);
        if (Mode.equals("SCENE")) _ds=new SceneItemsList(OutputList.this, ID);
        if(_ds==null)return;

        _main.setTitle(_ds.getTitle());

        Populate();

        if(_ds.Removable>0)
        {
            // Only swipes in either direction are enabled; drag directions are 0, so onMove is
            // never used to reorder.
            new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    int position = viewHolder.getAdapterPosition();

                    int idItem=_List.get(position).ID;
                    int tipo=_List.get(position).Type;
                    // Scene item types are checked against the cell's RoomID with type 124 instead
                    // of the cell's own ID and Type.
                    if(SceneItemsList.TypeItem(tipo)){idItem=_List.get(position).RoomID;tipo=124;}
                    if(_main._uac_manager.getAllowed_itemId(idItem, tipo))
                    {
                        // The row position becomes the dialog tag; OptionSelected then deletes
                        // that index or, on cancel, redraws the swiped row back into place.
                        DialogYesNo(position);
                    }
                    else
                    {
                        ShowAlertdialog();
                    }

                }
            }).attachToRecyclerView(recyclerView);
        }


    }

    public void DialogYesNo(int index)
    {
        String tit=_main._mainact.getString(R.string.delete);
        String msg=_main._mainact.getString(R.string.delete_item);
        DialogUtils.Dialog_YesNo(_main._mainact,index,this,tit,msg);


    }

    Dialog _AlertDialog=null;
    /**
     * Set to 1 while the access-denied dialog is open and back to 0 when it is dismissed.
     */
    int ShowMsg=0;

    void ShowAlertdialog()
    {

        _AlertDialog= DialogUtils.Dialog_msg(_main._mainact,0, new Dialog_Delegate()
        {
            @Override
            public void OptionSelected(int which, int tag)
            {
                _AlertDialog.dismiss();
                _AlertDialog =null;
                ShowMsg=0;
                // Redrawing the whole list brings back the row that was swiped away but not
                // deleted.
                mAdapter.notifyDataSetChanged();

            }
        }, "",_main._mainact.getString(R.string.not_access_item));

        ShowMsg=1;

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
    {
        // The data source supplies both the menu resource and the listeners for its items.
        inflater.inflate(_ds.getMenu(), menu);
        _ds.AddMenuListener(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        _ds.Menu_Click(item);

        // Returning false leaves the menu event unconsumed by this fragment.
        return false;
    }



    @Override
    public void onResume()
    {
        super.onResume();
        // Receives timer callbacks only between onResume and onStop.
        _main.Timer_Add(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        _main.Timer_Remove(this);


    }

    void SetOnScroolListener()
    {
        recyclerView.addOnScrollListener(new MyOnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging and fling settling both count as scrolling; only the idle state allows
                // a deferred refresh.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Scrolling=0;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Scrolling=1;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Scrolling=1;
                        break;
                }
            }
        });
    }

    void OnTouchDisableRefresh()
    {
        // Returning false from the listener keeps the RecyclerView's own scrolling; lifting the
        // finger requests a refresh so updates held back during the touch appear.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action= event.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        TouchDown=1;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        TouchDown=1;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        TouchDown=0;
                        NeedUpdate=1;
                        break;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void OnTick()
    {
        _ds.Timer100ms();
    }

    @Override
    public void OnTick_1s()
    {
        _ds.Timer1s();
    }



    /**
     * The index is not used: every cell is refreshed from the data source, and the view update is
     * left to UI_100ms.
     */
    void Update(int index)
    {
        for(int i=0;i<_List.size();i++)
        {
            _ds.UpdateCell(i,_List.get(i));
        }

        NeedUpdate=1;

    }

    /**
     * A negative index refreshes all rows; an empty list also needs notifyDataSetChanged because a
     * range of 0 items notifies nothing.
     */
    void DoUpdate(int index)
    {
        if(index<0)
        {
            mAdapter.notifyItemRangeChanged(0, _List.size());
            if(_List.size()==0)mAdapter.notifyDataSetChanged();
            return;
        }
        // Refresh every row except the one being touched
        if(index >0) mAdapter.notifyItemRangeChanged(0,index);
        // For example, with 5 rows and index 2, rows 0 to 1 and then rows 3 to 4 (start 3, count
        // 5-2-1=2) are refreshed.
        if(index+1<_List.size())mAdapter.notifyItemRangeChanged(index+1,_List.size()-index-1);

    }

    List<OutputCell> _List=new ArrayList<OutputCell>();

    /**
     * Rebuilds _List from scratch: after clear, the loop appends one new cell per index and lets
     * the data source fill it.
     */
    void Populate()
    {

        int count=_ds.GetCount();

        _List.clear();

        for(int i=0; i<count; i++)
        {
            if(i>= _List.size())
            {
                OutputCell cell = new OutputCell();
                _List.add(cell);
            }
            _ds.UpdateCell(i, _List.get(i));

        }

        while(count>_List.size())
        {

            _List.remove(count);

        }


    }


    @Override
    public void OnClick(int Index)
    {
        _ds.Click(Index);
    }

    @Override
    public void OnLongClick(int Index)
    {
        // Only shade rows of type TYPE_CORTINA open the tilt dialog; _flagAlert and _indexTilt are
        // stored in _main so the dialog can reopen after recreation.
        if(Index<0)return;
        if(_List.get(Index).Type!=DataBase.TYPE_CORTINA)return;
        _main._flagAlert=1;
        _main._indexTilt=Index;
        DialogTiltControl.Show(_main._mainact,_main,_main._mainact.getString(R.string.tilt_position),_List.get(Index).ID,this,0);
    }
    @Override
    public void Title_Click(int Index)
    {
        _ds.TitleClick(Index);
    }

    @Override
    public void Slider_Changed(int Index,int Val)
    {
        // Remembers the moved row so the refresh skips it, and starts the 10-call hold on
        // refreshes.
        TouchingIndex=Index;
        TouchSlider=10;
        try {_ds.Slider_Changed(Index,Val);}
        catch(Exception ex){Log.i("ERROR INDEX-1",ex.getMessage());}
    }


    @Override
    public void OptionSelected(int tag, int which)
    {

        // which 1 confirms the delete of item tag from scene ID; a server version above 0 selects
        // DeleteItemV1.
        if(which==1)
        {
            if(_main._serverVersion>0 )_main._scenes.DeleteItemV1(ID, tag);
            else _main._scenes.DeleteItem(ID, tag);
            try
            {
                Populate();
                mAdapter.notifyDataSetChanged();

            }
            catch(Exception ex){Log.i("ERROR AL BORRAR ITEM",ex.getMessage());}
        }
        else if(which<=0)
        {
            // A cancel with a valid row index redraws the list so the swiped row reappears.
            if(tag>=0)
            {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void OnClickAjuste(int Index)
    {

        _ds.OnClickAjuste(Index);
    }

    @Override
    public void OnClickTimerReloj(int Index)
    {
        _ds.OnClickTimerReloj(Index);

    }

    @Override
    public void UI_100ms()
    {
        _ds.TimerIU();
        if(TouchSlider>0)TouchSlider--;
        // All four flags must be clear; for example, after a slider change sets TouchSlider to 10,
        // the tenth following call brings it to 0 and can refresh.
        if((NeedUpdate>0) &  (TouchDown==0) & (Scrolling==0) & (TouchSlider==0))
        {
            NeedUpdate=0;
            DoUpdate(TouchingIndex);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the tilt dialog state so onViewStateRestored can reopen it after the fragment is
        // recreated.
        savedInstanceState.putInt("ALERTDIALOG",_main._flagAlert);
        savedInstanceState.putInt("IndexTilt",_main._indexTilt);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState == null)
            return;

        _main._flagAlert = savedInstanceState.getInt("ALERTDIALOG");
        if(_main._flagAlert>0)
        {

            _main._indexTilt=savedInstanceState.getInt("IndexTilt");
            // onViewStateRestored runs after onViewCreated, so _List has already been filled by
            // Populate when this index is read.
            DialogTiltControl.Show(_main._mainact,_main,_main._mainact.getString(R.string.tilt_position),_List.get(_main._indexTilt).ID,this,0);
        }

    }

    @Override
    public void IntSelected(int value, int tag)
    {
        // Sends the picked tilt value for the shade given by tag and vibrates as feedback.
        _main._comm.Send_TiltShader(value,tag,0);
        Main.PlayVibrate();
    }
}
