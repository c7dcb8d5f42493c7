/*
 * Hosts the screen for reordering toolbar entries held in the main activity's list, using the
 * shared ToolbarAdapter. While visible it registers with the timer, and UI_100ms swaps the two
 * entries the adapter marked once touch handling has ended. Accept saves the list before calling
 * ToolbarClass.ClickToolbarFragment, and cancel only calls it. onStop reloads the list from the
 * saved configuration, so an order that was not accepted is thrown away.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class Frag_Toolbar extends Fragment implements Timer_delegate {
    Main _main;
    Button _accept;
    Button _cancel;
    ToolbarAdapter _tAdap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        _main = ((MainActivity)Objects.requireNonNull(getActivity()))._main;
        // The adapter is shared with the activity and reports the drag state through _src, _dst,
        // _actionTouch and _needUpdate.
        _tAdap=_main._mainact._mAdapter;


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_toolbar, container, false);

        _accept = view.findViewById(R.id.accept_toolbar_config);
        _cancel = view.findViewById(R.id.cancel_toolbar_config);
        _accept.setClickable(true);
        _accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is saved before ClickToolbarFragment, so the new order is written
                // before onStop reloads it.
                ToolbarClass.SaveConfigToolbar(_main._mainact._ListT,_main._skin._ctx);
                ToolbarClass.ClickToolbarFragment(_main);
            }
        });
        _accept.setLongClickable(true);
        _accept.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ToolbarClass.SaveConfigToolbar(_main._mainact._ListT,_main._skin._ctx);
                ToolbarClass.ClickToolbarFragment(_main);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        _cancel.setClickable(true);
        _cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved here; onStop restores the last saved order.
                ToolbarClass.ClickToolbarFragment(_main);
            }
        });
        _cancel.setLongClickable(true);
        _cancel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ToolbarClass.ClickToolbarFragment(_main);
                return false;
            }
        });
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        _main.setTitle(getString(R.string.reorder_toolbar));

        ((ConstraintLayout)getView().findViewById(R.id.toolbar_c_layout)).setBackground(_main._skin.Background(getActivity()));

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        _main.Timer_Add(this);
        // ActivateReorder is called on resume and again in onStop.
        _tAdap.ActivateReorder();


    }
    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
        // The list is cleared first so loading does not append to the entries already there.
        _main._mainact._ListT.clear();
        ToolbarClass.LoadConfigToolbar(_main._mainact._ListT,_main._skin._ctx);
        _tAdap.ActivateReorder();
    }
    public void OnTick() {
    }

    public void OnTick_1s() {
    }

    @Override
    public void UI_100ms() {
        ToolbarClass temp;
        // A swap needs all of these: a pending update, no touch in progress, and both a source and
        // a destination index. Otherwise _needUpdate stays set and the check repeats on the next
        // call.
        if (_tAdap._needUpdate > 0) {
            if (_tAdap._actionTouch==0){
                if (_tAdap._src!=-1) {
                    if (_tAdap._dst!=-1) {
                        // Example: _src 1 and _dst 3 exchange the entries at positions 1 and 3.
                        // Both indices then return to -1 and the adapter redraws.
                        temp = _main._mainact._ListT.get(_tAdap._src);
                        _main._mainact._ListT.set(_tAdap._src, _main._mainact._ListT.get(_tAdap._dst));
                        _main._mainact._ListT.set(_tAdap._dst, temp);
                        _tAdap._src=-1;
                        _tAdap._dst=-1;
                        _tAdap.notifyDataSetChanged();
                        _tAdap._needUpdate = 0;
                    }
                }
            }
        }
    }
}
