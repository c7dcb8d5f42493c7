/*
 * Shows the frag_mesurelevel layout and has no logic of its own: no data loading, timers or
 * listeners.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class Frag_mesurelevel extends Fragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_mesurelevel, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

    }
}
