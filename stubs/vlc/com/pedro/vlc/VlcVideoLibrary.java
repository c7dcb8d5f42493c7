// Stand-in for an outside video library that no package registry serves, with only the members
// the app calls. It draws no video: play() opens a TCP connection to the rtsp:// address and tells
// the listener whether it could, as the library does for an address it can or cannot open.
package com.pedro.vlc;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * play(address) parses the address (host, port 554 when none is given) and connects on a
 * background thread: onComplete when the connection opens (it stays open until stop()), onError
 * when it can't. The listener is called on that thread.
 */
public class VlcVideoLibrary {

    static final int RTSP_PORT = 554;
    static final int CONNECT_TIMEOUT_MS = 2000;

    private final VlcListener listener;
    private volatile Socket socket;

    public VlcVideoLibrary(Context context, VlcListener listener, SurfaceView surfaceView) {
        this.listener = listener;
    }

    /** Options of the real player; nothing here uses them. */
    public void setOptions(List<String> options) {
    }

    /** Stops what was playing, then opens address. */
    public void play(String address) {
        stop();
        final Socket s = new Socket();
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(address);
                    int port = uri.getPort() > 0 ? uri.getPort() : RTSP_PORT;
                    s.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
                } catch (Exception e) {
                    if (socket == s) listener.onError();
                    return;
                }
                if (socket == s) listener.onComplete();
            }
        }, "vlc-stand-in").start();
    }

    public void stop() {
        Socket s = socket;
        socket = null;
        if (s == null) return;
        try {
            s.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
