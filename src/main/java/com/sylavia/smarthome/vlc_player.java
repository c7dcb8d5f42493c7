/*
 * Wraps a VlcVideoLibrary that plays one stream URI onto a SurfaceView: construct it, then call
 * Play and StopPlaying, with KillMe set to 0 when playback is asked for and 1 when it is stopped.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.view.SurfaceView;

import com.pedro.vlc.VlcListener;
import com.pedro.vlc.VlcVideoLibrary;

import java.util.Arrays;

class vlc_player implements VlcListener
{


    int KillMe = 0;
    String _uri = "";
    SurfaceView _sv = null;
    Context _ctx = null;

    private VlcVideoLibrary vlcVideoLibrary;
    /**
     * A single empty string is passed to the library as its whole option list.
     */
    private String[] options = { "" };


    public vlc_player(Context act, SurfaceView sv, String uri)
    {

        try {
            _sv = sv;
            _uri = uri;
            _ctx = act;
            vlcVideoLibrary = new VlcVideoLibrary(act, this, _sv);
            vlcVideoLibrary.setOptions(Arrays.asList(options));

        }
        catch (Exception ex){
            ex.getMessage();
        }
    }

    void Play( ){

        try {
            KillMe = 0;
            vlcVideoLibrary.play(_uri);

        }
        catch (Exception ex){
            ex.getMessage();
        }

    }

    void StopPlaying( ){

        try {
            KillMe = 1;

            // The constructor leaves vlcVideoLibrary null if creating it threw, and this guard
            // lets StopPlaying still set KillMe in that case.
            if (vlcVideoLibrary==null)
                return;

            vlcVideoLibrary.stop();
        }
        catch (Exception ex){
            ex.getMessage();
        }

    }

   @Override
   public void onComplete() {
   }

    @Override
    public void onError() {
        vlcVideoLibrary.stop();
    }


    void Clear(){
    }

}
