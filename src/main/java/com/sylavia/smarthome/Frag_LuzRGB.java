/*
 * Shows a color and brightness selector for one RGB light by hosting a ColorSelector child in
 * colorSelector_frame and seeding it with starting values. With a server version above 0 those
 * values come from the matching item of the scene given in the arguments, or from the locally
 * stored output when that scene is not found; otherwise they always come from the local output.
 * Each selection from the child is written to the local database and sent through comm, then
 * forwarded to the optional delegate keyed by LID when a server is present or by ID otherwise. The
 * clock menu item, which opens the user program dialog, appears only when no delegate is set.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class Frag_LuzRGB extends Fragment implements ColorSelector_Delegate {
    //params
    Main _main;
    /**
     * ID identifies the output in the local database; LID identifies the same light inside scene
     * items.
     */
    int ID,LID;
    String Mode = "";

    //control
    int Index=0;
    /**
     * When set, selections are also reported to it and the clock menu is not shown.
     */
    LuzRGB_Delegate delegate = null;
    int scene_id = 0;

    /**
     * Copied into the child selector before it is given its starting values.
     */
    int _Value=0, _Color=0;

    public Frag_LuzRGB() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        _main =  ((MainActivity)getActivity())._main;

        //save id
        Bundle args = getArguments();
        ID = args.getInt("ID");
        LID = args.getInt("LID");
        scene_id = args.getInt("SCENE_ID");
        View g = i.inflate(R.layout.frag_colorsel, c, false);

        return g;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        _main.setTitle(_main._db.getName(ID,DataBase.TYPE_LUX_RGB));

        //bkg
        ConstraintLayout l = (ConstraintLayout)getView().findViewById(R.id.colorsel_layout);
        l.setBackground(_main._skin.Background(getActivity()));

        //set colorsel
        Bundle args = new Bundle();
        args.putInt("MODELIGHT", 1);

        ColorSelector frag = new ColorSelector();
        frag.setArguments(args);
        frag._Color = _Color;
        frag._Value = _Value;
        frag._delegate = this;

        //load values
        if (_main._serverVersion > 0) //server
        {
            // Server mode reads from the scene list; without a server the local output is always
            // used.
            SetValueRGB(frag,scene_id);
        }
        else
        {
            OutputClass oc= _main._db.Output_get(ID);
            frag.InitValues(oc.Value,oc.Color);
        }

        FragmentTransaction transaction = _main._mainact.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.colorSelector_frame, frag);
        transaction.commit();
    }

    void SetValueRGB(ColorSelector frag,int scene_id) //server
    {
        int val,color;
        // getScene can return null, in which case the local output values are used.
        SceneClass sc = _main._scenes.getScene(scene_id);
        if (sc != null) {
            //get local value for the scene
            val = GetItemLID(sc, LID, 0);
            color = GetItemLID(sc, LID, 1);
        }
        else
        {
            OutputClass oc = _main._db.Output_get(ID);
            val =oc.Value;
            color = oc.Color;
        }

        frag.InitValues(val,color);
    }

    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (delegate == null)
        {
            inflater.inflate(R.menu.menu_clock, menu);
            // The icon is taken from the current skin rather than the menu resource.
            menu.getItem(0).setIcon(_main._skin.getDrawable(R.drawable.clock));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuitem_clock)
        {
            //open user prog dialog
            _main.Req_UserProg(ID,0,"RGB");
        }
        // The clock item is handled yet false is still returned, so the event continues to other
        // handlers.
        return false;
    }

    /////////////////////////////////////////////////////////////////////////

    int GetItemLID(SceneClass sc,int lid,int type)
    {
        // Linear search; the first item whose LID matches wins.
        for (int i=0;i<sc.Items.size();i++)
        {
            if (sc.Items.get(i).LID == lid)
            {
                if (type == 0) return sc.Items.get(i).Value;
                else return sc.Items.get(i).Color;
            }
        }
        return 0;
    }

    @Override
    public void ColorSelected(int action, int bright, int color) {

        // The local database and the device are both updated before the delegate hears of the
        // change.
        _main._db.Output_set(ID,bright,color);
        _main._comm.Output_set(ID, bright, color);

        if (delegate != null)
        {
            //update item in scene
            if (_main._serverVersion>0) delegate.Value_Selected(LID, Index, bright, color);
            else delegate.Value_Selected(ID, Index, bright, color);
        }
    }

}
