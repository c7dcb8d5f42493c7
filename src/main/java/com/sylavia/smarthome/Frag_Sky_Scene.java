/*
 * Shows nine scene buttons for sky device ID; each one sends its own scene number, 0 to 8, to the
 * device. onCreateView reads ID from the arguments, and onViewCreated applies the skin background
 * and wires the buttons. ID and _main are the only state it keeps.
 */
package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class Frag_Sky_Scene extends Fragment {

    // Variables
    int ID;
    /**
     * Taken from the hosting MainActivity in onCreateView; used for the skin, the layout
     * background and sending.
     */
    Main _main;

    // 'onCreate' FLOW--------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MainActivity mainact;
        Bundle args;

        mainact =(MainActivity) getActivity();
        _main = mainact._main;

        // Variables
        args = getArguments();
        ID = args.getInt("ID");

        return inflater.inflate(R.layout.layout_skyscenes, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ConstraintLayout layout;

        // Layout
        layout = (ConstraintLayout) getView().findViewById(R.id.skyscene_layout);
        Drawable drawable = _main._skin.Background(_main._mainact);
        // Uses the same skin background as the other sky sections.
        layout.setBackground(drawable);

        ((Button) getView().findViewById(R.id.skyscene_b0)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Scene_Click(0); }
        });
        ((Button) getView().findViewById(R.id.skyscene_b1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Scene_Click(1); }
        });
        ((Button) getView().findViewById(R.id.skyscene_b2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Scene_Click(2); }
        });
        ((Button) getView().findViewById(R.id.skyscene_b3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Scene_Click(3); }
        });
        ((Button) getView().findViewById(R.id.skyscene_b4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Scene_Click(4); }
        });
        ((Button) getView().findViewById(R.id.skyscene_b5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Scene_Click(5); }
        });
        ((Button) getView().findViewById(R.id.skyscene_b6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Scene_Click(6); }
        });
        ((Button) getView().findViewById(R.id.skyscene_b7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Scene_Click(7); }
        });
        ((Button) getView().findViewById(R.id.skyscene_b8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Scene_Click(8); }
        });



    }
    public void onResume() { super.onResume(); }
    public void onStop() { super.onStop(); }

    /**
     * Sends the scene at once through _comm; nothing is written to _db here, and no delegate is
     * told.
     */
    void Scene_Click(int LED){
        _main._comm.Sky_Scene(ID, LED);
    }
}
