/*
 * Shows a web page in a WebView, loaded from a URL the database supplies, and adds a hold-to-page
 * button, a microphone toggle for voice listening and a menu item that copies camera stream links
 * to the clipboard. onCreateView binds the shared objects from the host activity's _main, and
 * onViewCreated sets up the page and the button. onResume registers the fragment with _main's
 * timer and onStop removes it. While registered, UI_100ms keeps the menu items, the mic icon and
 * the speech label in step with fields of the shared Voice_background object, such as
 * _listeningStarted, _rms, _tick1s and the listener's text.
 */
package com.sylavia.smarthome;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

public class Frag_cameraweb extends Fragment implements Timer_delegate
{
    Main _main;
    WebView WebCam;
    List<CameraClass> _List;
    Menu menu = null;
    Voice_background backvoice = null;
    TextView txtv_speechRec_cams = null;
    MenuItem menu_micro = null;
    MenuItem menu_Reorder = null;
    vlc_player[] _vlc_player = new vlc_player[9];
    long _interval_cameras_change = 200;
    long _interval_fragcam_change = 0;
    long _interval_onResume_cam = 0;
    Frag_Page_background frag_page_background = null;
    MenuItem menuItem = null;
    /**
     * Latch for the idle timeout in UI_100ms, so the label is hidden and UI_4s is called once per
     * quiet spell, until new partial text clears it.
     */
    boolean flag = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Always call the superclass first
        super.onCreate(savedInstanceState);
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast requires the host activity to be a MainActivity, or it throws
        // ClassCastException.
        _main = ((MainActivity)getActivity())._main;
        _List = _main._db.Cameras_getList();
        backvoice = _main._mainact.voice_background;
        backvoice.CreateListening();
        frag_page_background = new Frag_Page_background(_main);
        return inflater.inflate(R.layout.frag_cameraweb, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        _main.setTitle(getString(R.string.cameras));

        txtv_speechRec_cams = getView().findViewById(R.id.txtv_cam2);
        WebCam = getView().findViewById(R.id.wv_webcam);
        WebCam.setBackgroundColor(Color.BLACK);
        WebView webView = WebCam;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        WebCam.setWebViewClient(new WebViewClient());
        WebCam.loadUrl(_main._db.Camera_Ezviz());

        final ImageView b_pager_cams = getView().findViewById(R.id.page_cam_button2);
        // && binds tighter than ||, so the button shows when paging is active and either user
        // control is off (ModeControlUser <= 0) or it is on and paging is allowed; e.g.
        // ActivatePagerCams=1, ModeControlUser=2, not allowed gives GONE.
        if((_main.ActivatePagerCams > 0) && (_main.ModeControlUser <= 0) || (_main.ModeControlUser > 0) && _main._uac_manager.getAllowed_Page() && (_main.ActivatePagerCams > 0))
        {
            b_pager_cams.setVisibility(View.VISIBLE);
            b_pager_cams.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    Log.d("x & y", "event=" + event.getAction());

                    // Paging runs only while the button is held: ACTION_DOWN starts it and
                    // ACTION_UP or ACTION_CANCEL stops it.
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            frag_page_background.StartPage();
                            b_pager_cams.setBackgroundResource(R.drawable.rounded_corner_red);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            frag_page_background.StopPage();
                            b_pager_cams.setBackgroundResource(R.drawable.rounded_corner);
                            break;
                    }
                    // Consuming every event, ACTION_DOWN included, is what makes the later UP or
                    // CANCEL reach this listener so paging stops.
                    return true;
                }
            });
            b_pager_cams.setImageDrawable(_main._skin.getDrawable(R.drawable.ic_page));
        }
        else
            b_pager_cams.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_mic_recorder, menu);
        inflater.inflate(R.menu.menu_dots, menu);
        // Kept so UI_100ms can look up the mic item on each tick.
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);

        menu_micro = menu.findItem(R.id.menuitem_mic);
        menu_Reorder = menu.findItem(R.id.menu_all);
        // Applies visibility right away instead of waiting for the next UI tick.
        Changebuttonvisibility();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menuitem_mic )
        {
            // The icon set here is provisional, because UI_100ms overwrites it each tick from the
            // listening flag and the sound level.
            if(backvoice._listeningStarted == false)
            {
                item.setIcon(_main._skin.getDrawable(R.drawable.mic_on2));
                backvoice.StartListening();
            }
            else
            {
                item.setIcon(_main._skin.getDrawable(R.drawable.mic_off3));
                backvoice.Stop_Forced();
            }
            return true;
        }
        else if (item.getItemId() == R.id.menu_all )
        {
            CopyLinksCamera();
            return true;
        }
        else
            return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        _main.Timer_Add(this);
        StopPlayingAllCameras();
        backvoice.CreateListening();;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Pairs with Timer_Add in onResume, so timer callbacks only reach the fragment between
        // resume and stop.
        _main.Timer_Remove(this);
        backvoice.StopListening();
    }

    void StopPlayingAllCameras()
    {
        if(_vlc_player != null)
            for(vlc_player _player : _vlc_player)
            {
                if(_player != null)
                    _player.StopPlaying();
            }
    }

    void CopyLinksCamera()
    {
        ClipboardManager clipboard = (ClipboardManager) _main._mainact.getSystemService(Context.CLIPBOARD_SERVICE);
        String links = getAllCamsLinks();

        // The link text goes through AesUtil.aesEncry, with a key from AesUtil.generateSecreKey,
        // before it is placed on the clipboard.
        links = AesUtil.aesEncry(links, AesUtil.generateSecreKey());
        ClipData clip = ClipData.newPlainText( "", links);
        Log.i("ENCRYPTSKEY", "" + clip);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(_main._mainact, getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    String getAllCamsLinks()
    {
        String sLinks = "";
        // 1 when the comm object holds a local connection, else 0; passed to each camera's
        // get_rtsp together with the chosen IP.
        int local = _main._comm.local != null ? 1 : 0;
        String Ip = _main._comm.RemoteIP;
        // Remote mode 2 takes the IP from _main instead of from the comm object.
        if (_main.RemoteMode == 2)
            Ip = _main.RemoteIP;
        int i = 0;
        try
        {
            // An empty list gives "". A failure mid-loop returns the links built so far.
            if(_List.size() <= 0)
                return "";

            for(i = 0 ; i < _List.size() ; i ++)
            {
                // Each link ends with "\r \n", so cameras A and B give "A\r \nB\r \n".
                sLinks = sLinks + _List.get(i).get_rtsp(local, Ip) + "\r \n";
            }
        }
        catch (Exception ee)
        {
            ee.getMessage();
        }
        return sLinks;
    }

    void Changebuttonvisibility()
    {
        // Before the menu is created, both items are null and this does nothing.
        if(menu_micro == null)
            return;
        if(menu_Reorder == null)
            return;

        try
        {
            // Status 1 shows both items and 3 hides them. Any other value leaves them as they
            // were.
            if(_main._mainact.CurrentStatusComm == 1)
            {
                menu_micro.setVisible(true);
                menu_Reorder.setVisible(true);
            }
            else if(_main._mainact.CurrentStatusComm == 3)
            {
                menu_micro.setVisible(false);
                menu_Reorder.setVisible(false);
            }
        }
        catch(Exception ee)
        {
            ee.getMessage();
        }
    }

    @Override public void OnTick_1s()
    {

    }

    @Override public void OnTick()
    {
        // Once full matches exist, the partial text is cleared, so UI_100ms stops copying it into
        // the label.
        if(backvoice._listener._matches.size() > 0)
        {
            backvoice._listener._matchesPartial = "";
        }
    }

    @Override
    public void UI_100ms()
    {
        Changebuttonvisibility();

        if(menu == null)
            return;

        menuItem = menu.findItem(R.id.menuitem_mic);
        if(menuItem == null)
            return;

        if(backvoice._listeningStarted == true) {
            // A level above -1.5 shows the active mic icon and a quieter level shows the off icon,
            // so while listening the icon follows the input level.
            if (backvoice._rms > -1.5f) {
                menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_on2));
            } else {
                menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_off3));
            }
        }
        else
        {
            if (menu != null)
                menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_off3));
        }
        // New partial text shows the label, restarts the idle count and re-arms the timeout.
        if(backvoice._listener._matchesPartial.equals("") == false)
        {
            txtv_speechRec_cams.setVisibility(View.VISIBLE);
            txtv_speechRec_cams.setText("" + backvoice._listener._matchesPartial);
            backvoice._tick1s = 0;
            flag = false;
        }

        if(backvoice._listener.TextRecognized.equals("") == false)
            txtv_speechRec_cams.setText(backvoice._listener.TextRecognized + " .-");


        // The count is checked before the increment below. After a reset to 0, the 41st call sees
        // 40 and passes, which is about four seconds if calls come every 100 ms. The label is then
        // hidden, the speech text cleared and UI_4s called once.
        if((backvoice._tick1s > 39) & (flag == false))
        {
            flag = true;
            backvoice._tick1s = 0;
            backvoice._strspeech = "";
            txtv_speechRec_cams.setVisibility(View.GONE);
            backvoice.UI_4s();
        }
        backvoice._tick1s ++;
    }
}
