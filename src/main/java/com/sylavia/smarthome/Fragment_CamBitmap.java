/*
 * Inflates the fragment_cambitmap layout and keeps the shared Main object and the ImgCam image
 * view in fields for later use.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class Fragment_CamBitmap extends Fragment {


    Main _main;
    CameraImag CameraImg;
    ImageView ImgView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        _main = ((MainActivity) getActivity())._main;
        View view =  inflater.inflate(R.layout.fragment_cambitmap, container, false);

        return  view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The image view is looked up here, after onCreateView has returned the root, because
        // getView is null before that.
        ImgView = (ImageView) getView().findViewById(R.id.ImgCam);
    }
}
