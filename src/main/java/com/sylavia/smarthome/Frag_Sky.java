/*
 * Runs the tabbed control screen for one sky device (ID), with the sections color, stars, image
 * and scenes placed in sky_frame. onCreateView reads ID and LID from the arguments and picks a
 * mode by whether skySceneDelegate is already set. Standalone mode loads SkyProp from _db.
 * Scenario mode fills SkyProp from the arguments and pushes it to _db and the device. The color
 * and stars sections start from SkyProp, and changes come back through ColorSelected or go
 * straight to the stars child. Timer callbacks between onResume and onStop ask for status every
 * second and refresh the open section when a reply is flagged.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

public class Frag_Sky extends Fragment implements ColorSelector_Delegate, Timer_delegate {

    // Variables
    int ID = 0;
    /**
     * Id reported to the scene delegate instead of ID when _main._serverVersion is above 0.
     */
    int LID = 0;
    /**
     * One-shot flag: the first UI_100ms run selects tab 0, which fires onTabSelected and loads the
     * color section, then clears it.
     */
    int Selectfirst = 1;
    /**
     * Must be assigned before onCreateView runs, because that method reads it to choose between
     * standalone and scenario mode; it is also handed to the stars section.
     */
    Sky_Scene_Delegate  skySceneDelegate = null;

    TabLayout TabSky;

    Main        _main;
    /**
     * Working copy of value, color, brightness and frequency that seeds each newly built color or
     * stars section.
     */
    Sky_Class   SkyProp = new Sky_Class();
    boolean     isTablet;

    /**
     * Keeps the last built section so Update can refresh it; the reference stays set after another
     * tab replaces it, hence the isAdded check in Update.
     */
    ColorSelector _colorselector = null;
    Frag_Sky_Stars _skystarts = null;

    // 'onCreate' FLOW------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity mainact;
        Bundle args;

        mainact = (MainActivity) getActivity();
        _main = mainact._main;

        // Variables
        args = getArguments();
        ID = args.getInt("ID");
        LID = args.getInt("LID");
        // A status request is sent in both modes; the reply is picked up later in UI_100ms.
        _main._comm.Sky_ReqStatus(ID);

        if (skySceneDelegate == null) {
            // Receive Status (no Scenario)
            _main._comm.Sky_ReqStatus(ID);
            // This is the stored snapshot, not the reply to the request just sent. UI_100ms
            // refreshes the children once a status arrives.
            SkyProp = _main._db.Sky_GetStatus(ID);
        }

        // Argument values are written to _db and sent to the device, so the device shows the
        // scenario's settings while it is being edited.
        if (skySceneDelegate != null) {
            // Receive Status (in Scenario)
            SkyProp.Color = args.getInt("COLOR");
            SkyProp.Value = args.getInt("VALUE");
            SkyProp.Brigth = args.getInt("BRIGHT");
            SkyProp.Freq = args.getInt("FREQ");

            _main._db.Sky_Color(ID, SkyProp.Value, SkyProp.Color);
            _main._comm.Sky_Color(ID, SkyProp.Value, SkyProp.Color);

            _main._db.Sky_Stars(ID, SkyProp.Brigth, SkyProp.Freq, 0);
            _main._comm.Sky_Stars(ID, SkyProp.Brigth, SkyProp.Freq, 0);
        }

        return inflater.inflate(R.layout.layout_sky, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ConstraintLayout layout;

        // Activity Name
        _main.setTitle(_main._db.getName(ID, DataBase.TYPE_ROOF));

        // Layout
        layout = (ConstraintLayout) getView().findViewById(R.id.sky_layout);
        Drawable drawable = _main._skin.Background(getActivity());
        layout.setBackground(drawable);

        // Tablet?
        TabSky = (TabLayout) getView().findViewById(R.id.Table_sky);
        // Phones are locked to portrait; tablets keep the current orientation rule.
        isTablet = esTablet(_main._mainact);
        if (!isTablet) _main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Tab Select
        TabSky.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) { Load_Secctions(tab.getPosition()); }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { Load_Secctions(tab.getPosition()); }
        });

    }

    /**
     * Maps a tab position to its section; for example position 1 opens stars, and any unknown
     * position falls back to color.
     */
    void Load_Secctions(int pos){
        switch (pos){
            case 0: Color_Click(); break;
            case 1: Stars_Click(); break;
            case 2: Image_Click(); break;
            case 3: Scene_Click(); break;
            default: Color_Click(); break;
        }
    }

    // 'onResume' / 'onStop' ------------------------------------------------------------------------
    public void onStop() {

        super.onStop();
        // Paired with Timer_Add in onResume, so OnTick_1s and UI_100ms only run while the fragment
        // is resumed.
        _main.Timer_Remove(this);
    }
    public void onResume() {

        super.onResume();
        _main.Timer_Add(this);

    }
    // 'LAYOUTS' ------------------------------------------------------------------------
    void Color_Click(){

        // A new selector is built on every visit and seeded from SkyProp.
        // Color changes made later are copied back into SkyProp by ColorSelected.
        _colorselector = new ColorSelector();

        Bundle result = new Bundle();
        result.putInt("MODELIGHT", 0);
        _colorselector.setArguments(result);
        _colorselector._Value = SkyProp.Value;
        _colorselector._Color = SkyProp.Color;
        _colorselector._delegate= this;
        FrameLayout fl = (FrameLayout) getView().findViewById(R.id.sky_frame);
        // Each section switch first clears the frame, then replaces its fragment through the
        // activity's fragment manager.
        fl.removeAllViews();

        FragmentManager fragmentManager = _main._mainact.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sky_frame, _colorselector);
        fragmentTransaction.commit();
    }
    void Stars_Click(){

        _skystarts = new Frag_Sky_Stars();

        Bundle result = new Bundle();
        result.putInt("ID", ID);
        result.putInt("LID", LID);
        result.putInt("VALUE",  SkyProp.Value);
        result.putInt("COLOR",  SkyProp.Color);
        result.putInt("BRIGHT", SkyProp.Brigth);
        result.putInt("FREQ",   SkyProp.Freq);

        // Shares the scenario delegate so slider changes in the stars section reach the scenario
        // as well.
        _skystarts.skySceneDelegate = skySceneDelegate;
        _skystarts.setArguments(result);
        FrameLayout fl = (FrameLayout) getView().findViewById(R.id.sky_frame);
        fl.removeAllViews();

        FragmentManager fragmentManager = _main._mainact.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sky_frame, _skystarts);
        fragmentTransaction.commit();
    }
    /**
     * Masks the size bits of screenLayout; LARGE or anything above it counts as a tablet, while a
     * NORMAL phone screen falls below and returns false.
     */
    public static boolean esTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    void Image_Click(){

        Frag_Sky_Image frag = new Frag_Sky_Image();
        Bundle result = new Bundle();
        result.putInt("ID", ID);

        frag.setArguments(result);
        FrameLayout fl = (FrameLayout) getView().findViewById(R.id.sky_frame);
        fl.removeAllViews();

        FragmentManager fragmentManager = _main._mainact.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sky_frame, frag);
        fragmentTransaction.commit();
    }
    void Scene_Click(){

        Frag_Sky_Scene frag = new Frag_Sky_Scene();
        Bundle result = new Bundle();
        result.putInt("ID", ID);

        frag.setArguments(result);
        FrameLayout fl = (FrameLayout) getView().findViewById(R.id.sky_frame);
        fl.removeAllViews();

        FragmentManager fragmentManager = _main._mainact.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sky_frame, frag);
        fragmentTransaction.commit();
    }

    // 'Update' Framework ---------------------------------------------------------------------------
    @Override
    public void ColorSelected(int model, int value, int color) {

        SkyProp.Value = value;
        SkyProp.Color = color;
        _main._db.Sky_Color(ID, value, color);
        _main._comm.Sky_Color(ID, value, color);

        if (skySceneDelegate != null){
            if (_main._serverVersion > 0)
                skySceneDelegate.SkyChanged(LID, value, color, SkyProp.Brigth, SkyProp.Freq);
            else
                skySceneDelegate.SkyChanged(ID, value, color, SkyProp.Brigth, SkyProp.Freq);
        }
    }
    /**
     * Refreshes whichever sections exist from _db. The checks cover sections not yet opened or
     * replaced by another tab, and star views not yet built.
     */
    void Update(){

        // Reads the latest status from _db; SkyProp is left unchanged here.
        Sky_Class sc = _main._db.Sky_GetStatus(ID);

        if(_colorselector!= null && _colorselector.isAdded()) _colorselector.setColor(sc.Value, sc.Color);
        if(_skystarts != null && _skystarts.s_brigth != null) _skystarts.s_brigth.setValue(sc.Brigth);
        if(_skystarts != null && _skystarts.s_freq != null) _skystarts.s_freq.setValue(sc.Freq);


    }



    // 'Update' ---------------------------------------------------------------------------------
    public void OnTick() {
    }
    @Override
    public void OnTick_1s() {

        // Asks for status each second; the reply is flagged in StatusSky_received and handled in
        // UI_100ms.
        _main._comm.Sky_ReqStatus(ID);
    }
    @Override
    public void UI_100ms() {

        // Runs on the first 100 ms tick after resume, when TabSky already exists.
        if (Selectfirst == 1) {

            TabLayout.Tab tab = TabSky.getTabAt(0);
            tab.select();
            Selectfirst = 0;
        }

        // Update touches the sections' views, so the status is picked up here on the UI thread.
        if (_main._comm.StatusSky_received > 0) {
            // The flag is cleared before refreshing so each status triggers one refresh; in
            // scenario mode it is still consumed, but the sections keep the scenario values.
            _main._comm.StatusSky_received = 0;
            if (skySceneDelegate == null) Update();
        }
    }
}
