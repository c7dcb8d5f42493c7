/*
 * Shows one pool's readings and macro buttons, and keeps them current while the fragment is on
 * screen. onCreateView reads the pool ID, asks the controller for status and loads the stored
 * pool. onViewCreated binds the views with placeholder text and off icons. Once resumed, the timer
 * polls status on OnTick_1s; OnTick notices a received status file, refreshes _pool through the
 * database and raises NeedUpdate, which UI_100ms turns into a redraw. Button clicks either toggle
 * a macro's value or open its user program.
 */
package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

/**
 * Implements Timer_delegate so the main object can drive its OnTick, OnTick_1s and UI_100ms
 * callbacks between Timer_Add and Timer_Remove.
 */
public class Frag_Pool extends Fragment implements Timer_delegate {

    /**
     * Taken from the host activity in onCreateView; every other method dereferences it, so none of
     * them may run before onCreateView.
     */
    Main _main;
    /**
     * Pool identifier from the fragment arguments, used both for status requests and for the
     * database lookup.
     */
    int ID = 0;
    int Type = 0;
    /**
     * Replaced in onCreateView by the database copy; its macro objects are changed in place by
     * Pool_Toogle and read by UpdateVisual.
     */
    PoolClass _pool = new PoolClass();

    TextView     t_temp,t_nivel,t_ph,t_presion;
    Button       b_empty,b_fill,b_revwash,b_washfilter,b_filter,b_warm,b_clean,b_circulate,b_drainage;
    Button       b_empty_prog,b_fill_prog,b_revwash_prog,b_washfilter_prog,b_filter_prog,b_warm_prog,b_clean_prog,b_circulate_prog,b_drainage_prog;
    /**
     * Redraw flag shared by OnTick, Pool_Toogle and UI_100ms; any positive value causes exactly
     * one UpdateVisual call before it is reset.
     */
    int          NeedUpdate = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the host is a MainActivity; another activity type would throw ClassCastException
        // here.
        _main = ((MainActivity)getActivity())._main;

        // Arguments must be set by the caller; Bundle.getInt returns 0 when the "ID" key is
        // absent.
        ID = getArguments().getInt("ID");
        // The status request goes out before the view exists; its reply is only picked up later,
        // in OnTick.
        _main._comm.Pool_ReqStatus(ID);
        _pool = _main._db.Pool_get(ID);

        return inflater.inflate(R.layout.frag_pool, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Relies on _pool having been loaded in onCreateView, which runs first, so PoolName is
        // available for the title.
        _main.setTitle( getString(R.string.pool)+" "+_pool.PoolName );

        ConstraintLayout lay = getView().findViewById(R.id.pool_layout);
        lay.setBackground(_main._skin.Background(getActivity()));

        // Dashes stay until the first UpdateVisual, which needs a status reply or a click.
        t_temp        = getView().findViewById(R.id.pool_t_temp);        t_temp.setText("--");
        t_nivel       = getView().findViewById(R.id.pool_t_nivel);        t_nivel.setText("--");
        t_ph          = getView().findViewById(R.id.pool_t_ph);        t_ph.setText("--");
        t_presion     = getView().findViewById(R.id.pool_t_presion);   t_presion.setText("--");

        // Every action button starts with the off icon; the real on/off state and visibility are
        // set only by Update_buttons during a redraw.
        b_empty       = getView().findViewById(R.id.pool_b_empty);       b_empty.setBackground(_main._skin.getDrawable(R.drawable.ic_off2));     b_empty.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_empty_Click(); }});
        b_fill        = getView().findViewById(R.id.pool_b_fill);        b_fill.setBackground(_main._skin.getDrawable(R.drawable.ic_off2));      b_fill.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_fill_Click(); }});
        b_revwash     = getView().findViewById(R.id.pool_b_revwash);     b_revwash.setBackground(_main._skin.getDrawable(R.drawable.ic_off2));   b_revwash.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_revwash_Click(); }});
        b_washfilter  = getView().findViewById(R.id.pool_b_washfilter);  b_washfilter.setBackground(_main._skin.getDrawable(R.drawable.ic_off2)); b_washfilter.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_washfilter_Click(); }});
        b_filter      = getView().findViewById(R.id.pool_b_filter);      b_filter.setBackground(_main._skin.getDrawable(R.drawable.ic_off2));     b_filter.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_filter_Click(); }});
        b_warm        = getView().findViewById(R.id.pool_b_warm);        b_warm.setBackground(_main._skin.getDrawable(R.drawable.ic_off2));      b_warm.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_warm_Click(); }});
        b_clean       = getView().findViewById(R.id.pool_b_clean);       b_clean.setBackground(_main._skin.getDrawable(R.drawable.ic_off2));     b_clean.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_clean_Click(); }});
        b_circulate   = getView().findViewById(R.id.pool_b_circulate);   b_circulate.setBackground(_main._skin.getDrawable(R.drawable.ic_off2)); b_circulate.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_circulate_Click(); }});
        b_drainage    = getView().findViewById(R.id.pool_b_drainage);    b_drainage.setBackground(_main._skin.getDrawable(R.drawable.ic_off2));   b_drainage.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_drainage_Click(); }});

        // Clock buttons open the user program for the matching macro instead of switching it.
        b_empty_prog      = getView().findViewById(R.id.pool_b_empty_prog);       b_empty_prog.setBackground(_main._skin.getDrawable(R.drawable.clock));     b_empty_prog.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_EmptyProg_Click(); }});
        b_fill_prog       = getView().findViewById(R.id.pool_b_fill_prog);        b_fill_prog.setBackground(_main._skin.getDrawable(R.drawable.clock));      b_fill_prog.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_FillProg_Click(); }});
        b_revwash_prog    = getView().findViewById(R.id.pool_b_revwash_prog);     b_revwash_prog.setBackground(_main._skin.getDrawable(R.drawable.clock));   b_revwash_prog.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_RevWashProg_Click(); }});
        b_washfilter_prog = getView().findViewById(R.id.pool_b_washfilter_prog);  b_washfilter_prog.setBackground(_main._skin.getDrawable(R.drawable.clock)); b_washfilter_prog.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_WashFilterProg_Click(); }});
        b_filter_prog     = getView().findViewById(R.id.pool_b_filter_prog);      b_filter_prog.setBackground(_main._skin.getDrawable(R.drawable.clock));     b_filter_prog.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_FilterProg_Click(); }});
        b_warm_prog       = getView().findViewById(R.id.pool_b_warm_prog);        b_warm_prog.setBackground(_main._skin.getDrawable(R.drawable.clock));      b_warm_prog.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_WarmProg_Click(); }});
        b_clean_prog      = getView().findViewById(R.id.pool_b_clean_prog);       b_clean_prog.setBackground(_main._skin.getDrawable(R.drawable.clock));     b_clean_prog.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_CleanProg_Click(); }});
        b_circulate_prog  = getView().findViewById(R.id.pool_b_circulate_prog);   b_circulate_prog.setBackground(_main._skin.getDrawable(R.drawable.clock)); b_circulate_prog.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_CirculateProg_Click(); }});
        b_drainage_prog   = getView().findViewById(R.id.pool_b_drainage_prog);    b_drainage_prog.setBackground(_main._skin.getDrawable(R.drawable.clock));  b_drainage_prog.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { b_DrainageProg_Click(); }});
    }

    @Override public void onResume() {
        super.onResume();
        // Registration starts at onResume but is undone in onStop, not onPause, so ticks keep
        // arriving while the fragment is paused yet still visible.
        _main.Timer_Add(this);
    }

    @Override public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
    }

    @Override public void OnTick() {
        // The received counter lives on the shared comm object; clearing it before the database
        // refresh means each new reply must set it again to trigger another refresh.
        if (_main._comm.StatusFile_received>0) {
            _main._comm.StatusFile_received = 0;
            // View changes are deferred to UI_100ms through NeedUpdate rather than made here.
            _main._db.Pool_Update(_pool);
            NeedUpdate = 1;
        }
    }

    @Override public void OnTick_1s() {
        // Status is requested again on every one-second tick, so readings keep refreshing while
        // the fragment is registered.
        _main._comm.Pool_ReqStatus(ID);
    }

    @Override public void UI_100ms() {
        if (NeedUpdate>0) {
            NeedUpdate = 0;
            UpdateVisual();
        }
    }

    /**
     * A macro with ID 0 hides both its action and clock buttons; INVISIBLE keeps their layout
     * space. Otherwise Value above 0 shows ic_on and 0 shows ic_off2, e.g. Value 100 gives ic_on.
     * Only the action button's icon changes.
     */
    void Update_buttons(Button b1, Button b2, PoolMacro macro) {
        int v = 0;
        if (macro.ID!=0) {
            v = View.VISIBLE;
            Drawable icon = _main._skin.getDrawable(macro.Value>0 ? R.drawable.ic_on : R.drawable.ic_off2);
            b1.setBackground(icon);
        } else {
            v = View.INVISIBLE;
        }
        b1.setVisibility(v);
        b2.setVisibility(v);
    }

    void UpdateVisual() {
        // Values of -1000 or below mean no valid reading
        String v;
        // Example: Temp -1000 shows "--", while Temp 24 shows "24°"; the other three readings use
        // the same threshold without a unit.
        v = "--"; if (_pool.Temp>-1000)  v = String.valueOf(_pool.Temp)+"°";     t_temp.setText(v);
        v = "--"; if (_pool.Level>-1000) v = ""+String.valueOf(_pool.Level);     t_nivel.setText(v);
        v = "--"; if (_pool.PH>-1000)    v = String.valueOf(_pool.PH);           t_ph.setText(v);
        v = "--"; if (_pool.Presion>-1000) v = ""+String.valueOf(_pool.Presion); t_presion.setText(v);

        // Each of the nine macros is paired with its own action and clock button, so a macro
        // missing from the pool hides both of them.
        Update_buttons(b_empty,b_empty_prog,_pool.Empty);
        Update_buttons(b_fill,b_fill_prog,_pool.Fill);
        Update_buttons(b_revwash,b_revwash_prog,_pool.RevWash);
        Update_buttons(b_washfilter,b_washfilter_prog,_pool.WashFilter);
        Update_buttons(b_filter,b_filter_prog,_pool.Filter);
        Update_buttons(b_warm,b_warm_prog,_pool.Warm);
        Update_buttons(b_clean,b_clean_prog,_pool.Clean);
        Update_buttons(b_circulate,b_circulate_prog,_pool.Circulate);
        Update_buttons(b_drainage,b_drainage_prog,_pool.Drainage);

    }

    /**
     * Any nonzero value switches to 0 and 0 switches to 100, e.g. 50 becomes 0. The local macro is
     * changed first so the next redraw shows the new state at once, then it is written to the
     * database and sent to the controller; a later status reply can overwrite it.
     */
    void Pool_Toogle(PoolMacro macro) {
        int v = 100;
        if (macro.Value==0) v = 100; else v = 0;
        macro.Value = v;
        _main._db.Pool_Set(macro.ID,v);
        _main._comm.Pool_Set(macro.ID,v);
        NeedUpdate = 1;
    }

    /**
     * Each action button toggles only its own macro; buttons for macros with ID 0 are hidden, so
     * those are not clicked.
     */
    void b_empty_Click() { Pool_Toogle(_pool.Empty); }
    void b_fill_Click() { Pool_Toogle(_pool.Fill); }
    void b_revwash_Click() { Pool_Toogle(_pool.RevWash); }
    void b_washfilter_Click() { Pool_Toogle(_pool.WashFilter); }
    void b_filter_Click() { Pool_Toogle(_pool.Filter); }
    void b_warm_Click() { Pool_Toogle(_pool.Warm); }
    void b_clean_Click() { Pool_Toogle(_pool.Clean); }
    void b_circulate_Click() { Pool_Toogle(_pool.Circulate); }
    void b_drainage_Click() { Pool_Toogle(_pool.Drainage); }

    /**
     * Clock buttons pass the macro's ID together with the pool type and the "POOL" tag to
     * Req_UserProg.
     */
    void b_EmptyProg_Click() { _main.Req_UserProg(_pool.Empty.ID, DataBase.TYPE_POOL, "POOL"); }
    void b_FillProg_Click() { _main.Req_UserProg(_pool.Fill.ID, DataBase.TYPE_POOL, "POOL"); }
    void b_RevWashProg_Click() { _main.Req_UserProg(_pool.RevWash.ID, DataBase.TYPE_POOL, "POOL"); }
    void b_WashFilterProg_Click() { _main.Req_UserProg(_pool.WashFilter.ID, DataBase.TYPE_POOL, "POOL"); }
    void b_FilterProg_Click() { _main.Req_UserProg(_pool.Filter.ID, DataBase.TYPE_POOL, "POOL"); }
    void b_WarmProg_Click() { _main.Req_UserProg(_pool.Warm.ID, DataBase.TYPE_POOL, "POOL"); }
    void b_CleanProg_Click() { _main.Req_UserProg(_pool.Clean.ID, DataBase.TYPE_POOL, "POOL"); }
    void b_CirculateProg_Click() { _main.Req_UserProg(_pool.Circulate.ID, DataBase.TYPE_POOL, "POOL"); }
    void b_DrainageProg_Click() { _main.Req_UserProg(_pool.Drainage.ID, DataBase.TYPE_POOL, "POOL"); }

}
