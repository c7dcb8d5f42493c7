/*
 * Shows one page of 1, 4 or 9 camera tiles, starting at a given index in the camera list loaded
 * from the app database, and lets the user switch layout, swipe between pages, double-tap a tile
 * to open it alone, hold a page button, and use voice input. Every page change builds a new
 * Frag_Cameras and hands it to the activity, so CamerasQty and CamIndex are fixed per instance.
 * Streams are not started when views are built. onResume arms a flag, and once OnTick has raised
 * _interval_onResume_cam past 200, UI_100ms calls ShowCamera. ShowCamera plays each tile through
 * vlc_player, or through CameraImag for models 6 and 7. The OnTick counters also rate-limit swipes
 * and layout buttons, and onStop stops and releases every tile.
 */
package com.sylavia.smarthome;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Objects;

@SuppressWarnings("deprecation")
public class Frag_Cameras extends Fragment implements  Timer_delegate {
    public static final String TAG = "CameraFrag";
    /**
     * Tiles per page; setCamerasQty builds the 1- and 4-tile layouts for 1 and 4 and the 9-tile
     * layout for any other value.
     */
    int CamerasQty = 1;
    /**
     * Index in _List of the camera shown in the first tile; the tile at position x shows camera
     * CamIndex + x.
     */
    int CamIndex = 0;
    /**
     * Touch-down position in pixels; ACTION_UP measures the swipe from it and passes it to the
     * double-tap hit test.
     */
    float  TouchX = 0, TouchY = 0;

    ConstraintLayout[] ConstCam;
    /**
     * Per-tile arrays sized for the largest layout and indexed by tile position 0..CamerasQty-1;
     * slots above CamerasQty stay null after setCamerasQty.
     */
    vlc_player[] _vlc_player = new vlc_player[9];
    Main _main;
    SurfaceView[] surfaces = new SurfaceView[9];
    TextView[]  cam_names =new TextView[9];
    ImageView[] ImagCam = new ImageView[9];
    CameraImag[] CameraImg=new CameraImag[9];
    /**
     * Cameras read from the database in onViewCreated; every index used in this class points into
     * this list.
     */
    List<CameraClass> _List;

    Voice_background backvoice = null;
    Menu menu = null;
    MenuItem menuItem = null;
    Frag_Page_background frag_page_background = null;
    TextView txtv_speechRec_cams=null;
    /**
     * Counters that OnTick raises until they pass 400, 600 and 200. Resetting one to 0 makes the
     * matching action wait again: swipe navigation, layout buttons and the delayed stream start
     * after resume.
     */
    long _interval_cameras_change=200, _interval_fragcam_change=0, _interval_onResume_cam=0;
    float dimSlider=0;
    /**
     * First camera index of a pending page while swipes are quick; UI_100ms navigates there once
     * it is settled, and the double-tap hit test counts from it.
     */
    int indexSlider=0;
    /**
     * setCam false means indexSlider holds a page not yet opened; setOnresumeCam true means
     * ShowCamera must still run after resume.
     */
    boolean setCam = true , setOnresumeCam = false;

    /**
     * Releases every CameraImag and clears its slot, so the next ShowCamera builds new ones.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        for (int i=0 ; i<9 ; i++)
        {
            if(CameraImg[i]!=null)
            {
                CameraImg[i].clean();
                CameraImg[i]=null;
            }
        }
    }

    /**
     * On restore, the slots are cleaned but kept, unlike onSaveInstanceState and onStop; without a
     * saved bundle this does nothing.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState==null)return;

        for (int i=0 ; i<9 ; i++)
        {
            if(CameraImg[i]!=null)
                CameraImg[i].clean();
        }
    }

    public Frag_Cameras() {
        // Required empty public constructor
    }
    /**
     * Used for every page change; indexSlider starts equal to CamIndex so a quick swipe counts
     * from the page being shown.
     */
    public Frag_Cameras(int cameraQty , int camIndex){
        CamerasQty = cameraQty ;
        CamIndex = camIndex;
        indexSlider = camIndex;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed, or onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }
    MenuItem menu_micro =null, menu_Reorder=null;
    /**
     * Shows the mic and copy items when CurrentStatusComm is 1 and hides them when it is 3; any
     * other status leaves them as they are. Returns early until the menu exists, and it runs every
     * UI_100ms. Exceptions are swallowed.
     */
    void Changebuttonvisibility() {
        if(menu_micro==null)return;
        if(menu_Reorder==null)return;

        try {
            if (_main._mainact.CurrentStatusComm == 1) // Si está conectado...
            {
                menu_micro.setVisible(true);
                menu_Reorder.setVisible(true);
            } else if (_main._mainact.CurrentStatusComm == 3)
            {
                menu_micro.setVisible(false);
                menu_Reorder.setVisible(false);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /* set it up with my own layout*/
        inflater.inflate(R.menu.menu_mic_recorder, menu);

        /* set it up with my own layout*/
        inflater.inflate(R.menu.menu_dots, menu);

        // Kept so UI_100ms can find the mic item and update its icon.
        this.menu = menu;

        super.onCreateOptionsMenu(menu, inflater);

            // Looked up only after both menu resources are inflated, since the items come from
            // them.
            menu_micro =  menu.findItem(R.id.menuitem_mic);
            menu_Reorder = menu.findItem(R.id.menu_all);
            Changebuttonvisibility();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final MenuItem fItem = item;
        if ( item.getItemId() == R.id.menuitem_mic )
        {
             // Toggles listening from backvoice's own state rather than the icon, so the icon is
             // set to match the action taken; UI_100ms then keeps it in step with the input level.
             if (!backvoice._listeningStarted)
             {
             /* get my icon from drawable */
                 fItem.setIcon(_main._skin.getDrawable(R.drawable.mic_on2));
                 backvoice.StartListening();
             }
             else
             {
                 fItem.setIcon(_main._skin.getDrawable(R.drawable.mic_off3));
                 backvoice.Stop_Forced();
             }

            return true;
        }
        else if ( item.getItemId() == R.id.menu_all )
        {
            // Copies every camera's stream address, one per line and passed through
            // AesUtil.aesEncry with a freshly generated key, to the clipboard as plain text, then
            // shows a toast.
            ClipboardManager clipboard = (ClipboardManager) _main._mainact.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("",AesUtil.aesEncry( getAllCamsLinks(),AesUtil.generateSecreKey() ));
            Log.i("ENCRYPTSKEY",""+clip);

            clipboard.setPrimaryClip(clip);
            Toast.makeText(_main._mainact, getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();

            return true;
        }
        // Other items are left to other handlers.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The shared app object comes from the hosting MainActivity; requireNonNull throws if the
        // fragment is not attached.
        _main=((MainActivity)Objects.requireNonNull(getActivity()))._main;
        backvoice = _main._mainact.voice_background;
        frag_page_background= new Frag_Page_background(_main);
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.layout_cameras, container, false);

        // Prepares the shared voice recognizer when views are built; onResume calls it again, and
        // onStop stops listening.
        backvoice.CreateListening();
        return v;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        _main.setTitle(getString(R.string.cameras));
        // Reloaded each time views are built, so a returning fragment sees current database
        // contents.
        _List = _main._db.Cameras_getList();
        txtv_speechRec_cams = (TextView)getView().findViewById(R.id.txtv_cam);
        final ImageView b_pager_cams = (ImageView) getView().findViewById(R.id.page_cam_button);

        ConstraintLayout l_cameras = getView().findViewById(R.id.l_cameras);
        // One listener over the whole camera area handles swipes and double taps; it returns true
        // so it keeps receiving the gesture until ACTION_UP.
        l_cameras.setOnTouchListener(new View.OnTouchListener()
        {
            // Held by this listener object, so a double tap is measured between two ACTION_DOWN
            // times in milliseconds.
            long lastPressTime = 0,pressTime=0;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()){
                    case  MotionEvent.ACTION_DOWN:{
                        TouchX = event.getX();
                        TouchY = event.getY();
                        pressTime = System.currentTimeMillis();
                        break;
                    }
                    case  MotionEvent.ACTION_UP:{
                        // Horizontal distance only; vertical movement is ignored.
                        dimSlider = event.getX()-TouchX;
                        // Horizontal swipe: beyond 150 px in either direction
                        if(dimSlider<-150 || dimSlider>150) {
                            // Once the swipe counter has settled past 400, the page changes at
                            // once through SetCameraSlider. Quicker swipes only move indexSlider
                            // and relabel the tiles, and UI_100ms opens that page after the
                            // counter passes 400 again.
                            if(_interval_cameras_change>400){
                                SetCameraSlider(dimSlider);
                                setCam = true;
                                _interval_cameras_change=0;
                                _interval_fragcam_change =0;
                            }else {
                                // A left swipe advances one page, a right swipe goes back one.
                                if (dimSlider < -150) {
                                    indexSlider = indexSlider + CamerasQty;
                                }
                                if (dimSlider > 150) {
                                    indexSlider = indexSlider - CamerasQty;
                                }
                                // Example with 4 tiles and 10 cameras: indexSlider 8 plus 4 is 12,
                                // which is clamped to 10 - 4 = 6, so the last page shows cameras 6
                                // to 9.
                                if (indexSlider >= _List.size()) {
                                    indexSlider = _List.size() - CamerasQty;
                                }
                                if (indexSlider < 0) {
                                    indexSlider = 0;
                                }

                                // Updates names only; no stream is restarted until the new
                                // fragment opens.
                                SetNamesCamSlider(indexSlider);
                                setCam = false;
                                _interval_cameras_change = 0;
                                _interval_fragcam_change = 0;
                            }
                        }
                        // A second touch-down within 200 ms of the previous one, with under 150 px
                        // of horizontal travel, counts as a double tap. lastPressTime is updated
                        // on every release.
                        if(pressTime-lastPressTime <= 200 && dimSlider < 150 && dimSlider> -150) {
                            GlobalClass.btnClick = R.id.b_camera1;
                            DblClickCam(TouchX, TouchY, view.getWidth(), view.getHeight());
                        }
                        lastPressTime = pressTime;
                        break;
                    }
                }
                return true;
            }
        });
        // The page button appears only when paging is enabled and either user control mode is off
        // or the access manager allows paging.
        if( (_main.ActivatePagerCams>0 && _main.ModeControlUser<=0) || (_main.ModeControlUser>0 && _main._uac_manager.getAllowed_Page() && _main.ActivatePagerCams>0)) {
            b_pager_cams.setVisibility(View.VISIBLE);
            // Press and hold: paging runs from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and
            // the background shows the pressed state.
            b_pager_cams.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    Log.d("x & y", "event=" + event.getAction());
                    switch (event.getAction()){
                        case  MotionEvent.ACTION_DOWN:
                            frag_page_background.StartPage();
                            b_pager_cams.setBackgroundResource(R.drawable.rounded_corner_red);
                            break;
                        case  MotionEvent.ACTION_UP:
                        case  MotionEvent.ACTION_CANCEL:
                            frag_page_background.StopPage();
                            b_pager_cams.setBackgroundResource(R.drawable.rounded_corner);
                            break;
                    }
                    return true;
                }

            });
            b_pager_cams.setImageDrawable(_main._skin.getDrawable( R.drawable.ic_page));
        }else {
            b_pager_cams.setVisibility(View.GONE);
        }

        ImageButton bCam1 = (ImageButton) getView().findViewById(R.id.b_camera1);
        bCam1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // GlobalClass.btnClick records the last layout chosen, so tapping the current
                // layout does nothing. After a switch, another switch needs
                // _interval_fragcam_change past 600, which OnTick reaches after 16 ticks from 0.
                if(v.getId() != GlobalClass.btnClick ){
                    if ( _interval_fragcam_change > 600) {
                        GlobalClass.btnClick = R.id.b_camera1;
                        B_Cameras_click(1);
                        setCam = true;
                        _interval_cameras_change = 0;
                        _interval_fragcam_change =0;
                    }
                }
            }
        });

        ImageButton bCams4 = (ImageButton) getView().findViewById(R.id.b_camera4);
        bCams4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(v.getId() != GlobalClass.btnClick ){
                    if ( _interval_fragcam_change > 600) {
                        GlobalClass.btnClick = R.id.b_camera4;
                        B_Cameras_click(4);
                        setCam = true;
                        _interval_cameras_change = 0;
                        _interval_fragcam_change =0;
                    }
                }
            }
        });

        // Builds the empty tiles for the chosen layout; streams start later from UI_100ms after
        // onResume.
        setCamerasQty( CamerasQty );
    }
    /**
     * Joins each camera's RTSP address, each followed by "\r \n". Returns an empty string for an
     * empty list, and a partial string if an exception stops the loop.
     */
    String getAllCamsLinks(){
        String str="";
        // get_rtsp gets 1 when a local connection object exists, else 0. The remote address comes
        // from _main instead of the comm object when RemoteMode is 2.
        int is_comm_local =  _main._comm.local!=null ? 1 : 0;
        String remoteIP = _main._comm.RemoteIP;
        if(_main.RemoteMode==2)
            remoteIP = _main.RemoteIP;

        try{
            if(_List.size()<=0)return "";

            for (int x=0; x<_List.size(); x++) {
                    str += _List.get(x).get_rtsp(is_comm_local, remoteIP);
                    str += "\r \n";
            }
        }catch(Exception ex){
            ex.getMessage();
        }

        return str;
    }
    @Override
    public void onResume() {
        // Registers for OnTick and UI_100ms; onStop removes it.
        _main.Timer_Add(this);
        // Players left from before the pause are stopped, then setOnresumeCam makes UI_100ms
        // restart them after _interval_onResume_cam passes 200, which is 11 ticks from 0.
        StopPlayingAllCameras();
        _interval_onResume_cam =0;
        setOnresumeCam = true;
        backvoice.CreateListening();
        super.onResume();
    }
    /**
     * Releases image tiles, stops timer callbacks and listening, then stops the players, before
     * super.onStop.
     */
    @Override
    public void onStop() {
        for (int i=0 ; i<9 ; i++)
        {
            if(CameraImg[i]!=null)
            {
                CameraImg[i].clean();
                CameraImg[i]=null;
            }
        }
        _main.Timer_Remove(this);
        backvoice.StopListening();
        StopPlayingAllCameras();
        super.onStop();
    }

    /**
     * Opens a new page with the given tile count, starting from the first camera.
     */
    void B_Cameras_click(int qty)
    {
        Frag_Cameras nextFrag= new Frag_Cameras(qty, 0);
        _main._mainact.ShowMainFragment(nextFrag, "", 0);
    }
    /**
     * Left swipe moves one page forward, right swipe one page back; distances between -150 and 150
     * do nothing.
     */
    void SetCameraSlider(float delta){
        if(delta<-150){
            SetCamera(1);
        }
        if(delta>150){
            SetCamera(-1);
        }
    }
    /**
     * Rebuilds the tile layout for the current count and writes camera names from index on,
     * without starting streams. Tiles past the end of the list keep the names from the layout, and
     * an index at or beyond the list size does nothing.
     */
    void SetNamesCamSlider(int index){
        if(index<0) index=0;
        if(index < _List.size() ){

            LayoutInflater inflater = LayoutInflater.from( getActivity() );
            FrameLayout frameLayout=getView().findViewById(R.id.camera_frame);
            frameLayout.removeAllViews();

            if(CamerasQty==1)
            {
                frameLayout.addView((ConstraintLayout)inflater.inflate(R.layout.layout_camera1, frameLayout, false));
                surfaces[0] = (SurfaceView)getView().findViewById(R.id.camerasurface1);
                cam_names[0] = (TextView)getView().findViewById(R.id.t_camera_name1);

                CameraClass camera = _List.get(index);

                cam_names[0].setText(camera.Name);
            }
            else
            if(CamerasQty==4)
            {
                frameLayout.addView((ConstraintLayout)inflater.inflate(R.layout.layout_cameras4, frameLayout, false));
                int CamsSurface[]={
                            R.id.camerasurface4_0, R.id.camerasurface4_1 ,R.id.camerasurface4_2, R.id.camerasurface4_3
                };
                int CamsNames[]={
                            R.id.t_camera_name4_0, R.id.t_camera_name4_1, R.id.t_camera_name4_2, R.id.t_camera_name4_3
                };
                // The 4-tile branch keeps a slot's previous value when a view is not found; the
                // 9-tile branch below assigns directly.
                for (int x=0 ; x<CamerasQty ; x++){
                    if((SurfaceView)getView().findViewById(CamsSurface[x]) != null)
                        surfaces[x] = (SurfaceView)getView().findViewById(CamsSurface[x]);
                    if((TextView)getView().findViewById(CamsNames[x]) != null)
                        cam_names[x] = (TextView)getView().findViewById(CamsNames[x]);
                }
                for (int x=0 ; x<CamerasQty ; x++) {
                    int indexCamera = index + x ;
                    if(indexCamera<_List.size()){
                        CameraClass camera = _List.get(indexCamera);
                        cam_names[x].setText(camera.Name);
                    }
                }
            }
            else
            if(CamerasQty==9)
            {
                frameLayout.addView((ConstraintLayout)inflater.inflate(R.layout.layout_cameras9, frameLayout, false));
                int CamsSurface[]={
                            R.id.camerasurface9_0, R.id.camerasurface9_1 ,R.id.camerasurface9_2, R.id.camerasurface9_3,
                            R.id.camerasurface9_4, R.id.camerasurface9_5 ,R.id.camerasurface9_6, R.id.camerasurface9_7,
                            R.id.camerasurface9_8
                };
                int CamsNames[]={
                            R.id.t_camera_name9_0, R.id.t_camera_name9_1 ,R.id.t_camera_name9_2, R.id.t_camera_name9_3,
                            R.id.t_camera_name9_4, R.id.t_camera_name9_5 ,R.id.t_camera_name9_6, R.id.t_camera_name9_7,
                            R.id.t_camera_name9_8
                };
                for (int x=0 ; x<CamerasQty ; x++){
                    surfaces[x] = (SurfaceView)getView().findViewById(CamsSurface[x]);
                    cam_names[x] = (TextView)getView().findViewById(CamsNames[x]);
                }
                for (int x=0 ; x<CamerasQty ; x++) {
                    int indexCamera = index + x ;
                    if(indexCamera<_List.size()){
                        CameraClass camera = _List.get(indexCamera);
                        cam_names[x].setText(camera.Name);
                    }
                }
            }
        }

    }
    /**
     * Converts the tap to fractions of the view size so the hit test works at any resolution.
     */
    void DblClickCam(float x, float y, float width, float height){
        float relativeX = x/width;
        float relativeY = y/height;

        int number = Calc_Id_Cam_dblClick (relativeX,relativeY);
        // With one tile, or a cell past the end of the list, the tap is ignored.
        if(number==-1 || number>=_List.size()) return;

        // Opens the tapped camera alone.
        Select_Camera_DblClick(1 ,number);
    }
    void Select_Camera_DblClick(int quantity, int CamIndex)
    {
        Frag_Cameras nextFrag= new Frag_Cameras(quantity, CamIndex);
        _main._mainact.ShowMainFragment(nextFrag, "");
    }
    /**
     * Maps a relative tap position to a camera index in row-major order from indexSlider. Example
     * with 9 tiles and indexSlider 9: x 0.5 and y 0.8 fall in the middle column and bottom row,
     * giving 9 + 7 = 16. Returns -1 when there is one tile.
     */
    int Calc_Id_Cam_dblClick ( float relativeX, float relativeY) {
        int Id=indexSlider; // 0 a 8
        // 2x2 grid split at 0.5: top row gives +0 and +1, bottom row +2 and +3.
        if(CamerasQty==4){
            if(relativeX<=0.5 && relativeY<= 0.5)return Id;
            if(relativeX<=0.5 && relativeY> 0.5)return Id+2;
            if(relativeX>  0.5 && relativeY<= 0.5) return Id+1;
            if(relativeX>  0.5 && relativeY> 0.5)return Id+3;
        }
        // 3x3 grid split at 0.33 and 0.66; values on a boundary go to the lower cell.
        if(CamerasQty==9){
            if(relativeX<=0.33 && relativeY<= 0.33)return Id       ;
            if(relativeX<=0.33 && relativeY>  0.33 && relativeY<= 0.66)return Id+3;
            if(relativeX<=0.33 && relativeY>  0.66 )  return Id+6   ;
            if(relativeX>  0.33 && relativeX<=0.66  && relativeY<= 0.33)return Id +1;
            if(relativeX>  0.33 && relativeX<=0.66  && relativeY>  0.33 &&  relativeY<= 0.66)return Id+4;
            if(relativeX>  0.33 && relativeX<=0.66  &&  relativeY>  0.66)return Id +7   ;
            if(relativeX>  0.66 && relativeY<= 0.33) return Id +2   ;
            if(relativeX>  0.66 && relativeY>  0.33 && relativeY<= 0.66)return Id +5   ;
            if(relativeX>  0.66 && relativeY>  0.66) return Id+8     ;
        }
        return -1;
    }
    /**
     * Stops and drops every player and image tile, clears all view references, then inflates the
     * layout for qty into camera_frame and fills surfaces and cam_names for that many tiles.
     * getView must already exist.
     */
    void setCamerasQty(int qty) {
        for ( int i=0 ; i < 9 ; i++) {
            if(_vlc_player[i]!=null)
                _vlc_player[i].StopPlaying();
            if(CameraImg[i]!=null) {
                CameraImg[i].clean();
                CameraImg[i]=null;
            }

            _vlc_player[i]=null;

            surfaces[i]=null;
            cam_names[i]=null;
            ImagCam[i]=null;
        }

        LayoutInflater inflater = LayoutInflater.from( getActivity() );
        FrameLayout frameLayout=getView().findViewById(R.id.camera_frame);
        frameLayout.removeAllViews();

        if(qty==1)
        {
            frameLayout.addView((ConstraintLayout)inflater.inflate(R.layout.layout_camera1, frameLayout, false));
            surfaces[0] = (SurfaceView)getView().findViewById(R.id.camerasurface1);
            cam_names[0] = (TextView)getView().findViewById(R.id.t_camera_name1);
        }
        else
        if(qty==4)
        {
            frameLayout.addView((ConstraintLayout)inflater.inflate(R.layout.layout_cameras4, frameLayout, false));
            int CamsSurface[]={
                    R.id.camerasurface4_0, R.id.camerasurface4_1 ,R.id.camerasurface4_2, R.id.camerasurface4_3
            };
            int CamsNames[]={
                    R.id.t_camera_name4_0, R.id.t_camera_name4_1, R.id.t_camera_name4_2, R.id.t_camera_name4_3
            };
            for (int x=0 ; x<qty ; x++){
                surfaces[x] = (SurfaceView)getView().findViewById(CamsSurface[x]);
                cam_names[x] = (TextView)getView().findViewById(CamsNames[x]);
            }

        }
        else
        {
            // Any qty other than 1 or 4 gets the 9-tile layout, but only the first qty slots are
            // filled.
            frameLayout.addView((ConstraintLayout)inflater.inflate(R.layout.layout_cameras9, frameLayout, false));
            int CamsSurface[]={
                    R.id.camerasurface9_0, R.id.camerasurface9_1 ,R.id.camerasurface9_2, R.id.camerasurface9_3,
                    R.id.camerasurface9_4, R.id.camerasurface9_5 ,R.id.camerasurface9_6, R.id.camerasurface9_7,
                    R.id.camerasurface9_8
            };
            int CamsNames[]={
                    R.id.t_camera_name9_0, R.id.t_camera_name9_1 ,R.id.t_camera_name9_2, R.id.t_camera_name9_3,
                    R.id.t_camera_name9_4, R.id.t_camera_name9_5 ,R.id.t_camera_name9_6, R.id.t_camera_name9_7,
                    R.id.t_camera_name9_8
            };
            for (int x=0 ; x<qty ; x++){
                surfaces[x] = (SurfaceView)getView().findViewById(CamsSurface[x]);
                cam_names[x] = (TextView)getView().findViewById(CamsNames[x]);
            }
        }
    }

    /**
     * Moves by whole pages. Example with 4 tiles at CamIndex 4: +1 gives 8. If the list has 8
     * cameras, 8 is out of range, so it falls back to 4 and returns without navigating.
     */
    void SetCamera( int qtyinc ) {
        int newCam = CamIndex + (qtyinc * CamerasQty);

        if (_List.size() == 0 )
            return;

        // Going back past the start opens the first page.
        if (newCam < 0)
            newCam = 0;
        else if (newCam >= _List.size())
            newCam =   CamIndex;

        // Returns early when the page would not change, so the fragment is not rebuilt.
        if (CamIndex == newCam)  // Evitar refresco
            return;

        CamIndex = newCam;
        Frag_Cameras nextFrag = new Frag_Cameras(CamerasQty, CamIndex);
        _main._mainact.ShowMainFragment(nextFrag, "", 0);
    }

    /**
     * Opens the page starting at index; a negative index becomes 0, and an index at or beyond the
     * list size is kept as given. It navigates even when index equals CamIndex.
     */
    void SetSliderCameraByIndex( int index ) {
        if (_List.size() == 0 )
            return;

        int newCam = index;
        if (newCam < 0)
            newCam = 0;
        else if (newCam >= _List.size())
            newCam = index;

        Frag_Cameras nextFrag = new Frag_Cameras(CamerasQty, newCam);
        _main._mainact.ShowMainFragment(nextFrag, "", 0);
    }

    /**
     * Stops players in every slot, including those beyond the current tile count.
     */
    void StopPlayingAllCameras(){
        if(_vlc_player!=null) {
            for (vlc_player iterator : _vlc_player) {
                if(iterator!=null)
                    iterator.StopPlaying();
            }
        }
    }

    /**
     * Starts a stream in each tile. Models 6 and 7 get a new CameraImag built from camera ID and
     * channel after the old one is cleaned; other models get a new vlc_player playing the camera's
     * RTSP address after the old one is stopped.
     */
    void ShowCamera()
    {
        // Same local-flag and remote-address choice as getAllCamsLinks.
        int is_comm_local =  _main._comm.local!=null ? 1 : 0;
        String remoteIP = _main._comm.RemoteIP;
        if(_main.RemoteMode==2)
            remoteIP = _main.RemoteIP;

        try{
            for( int x=0 ; x<CamerasQty ; x++ ) {
                int camera_index = CamIndex+x;
                if ( camera_index <0)
                    camera_index = 0;

                if (camera_index < _List.size()) {
                    CameraClass camera = _List.get(camera_index);
                    String str = camera.get_rtsp(is_comm_local, remoteIP);

                    if ( (_List.get(camera_index).Model == 6) || (_List.get(camera_index).Model == 7) ) {
                        if ( cam_names[x] != null )
                            cam_names[x].setText(camera.Name);

                        if ( surfaces[x] != null ){
                            if(CameraImg[x]!=null)
                                CameraImg[x].clean();
                            // The tile count is passed along with the surface.
                            CameraImg[x] = new CameraImag(_main,
                                    _List.get(camera_index).ID,
                                    _List.get(camera_index).Channel, surfaces[x],CamerasQty);
                        }
                    }
                    else {
                        if ( cam_names[x] != null )
                            cam_names[x].setText(camera.Name);

                        if(_vlc_player[x]!=null)
                            _vlc_player[x].StopPlaying();

                        if(surfaces[x]!=null){

                            _vlc_player[x] = new vlc_player(_main._mainact,surfaces[x],str);
                            _vlc_player[x].Play();
                        }
                    }
                } else {
                    // A tile past the end of the list only has its player stopped.
                    if(_vlc_player[x]!=null)
                        _vlc_player[x].StopPlaying();
                }
            }
        }catch(Exception ex){
            ex.getMessage();
        }
    }
    /**
     * Advances the counters by 40, 40 and 20 per tick. Each stops rising once it passes its limit:
     * 440, 640 and 220. Partial speech text is cleared once final matches exist.
     */
    @Override
    public void OnTick() {
        if(backvoice._listener._matches.size()>0) {
            backvoice._listener._matchesPartial ="";
        }

        if(_interval_cameras_change<=400)
            _interval_cameras_change= _interval_cameras_change+40;
        if(_interval_fragcam_change<=600)
            _interval_fragcam_change= _interval_fragcam_change+40;
        if(_interval_onResume_cam<=200)
            _interval_onResume_cam= _interval_onResume_cam+20;
    }

    boolean flag=false;
    int valor = 1;
    /**
     * Polled UI refresh. It updates the menu, mirrors speech text into the banner, and performs
     * the delayed page change and stream start that swipes and onResume schedule.
     */
    @Override
    public void UI_100ms() {
        Changebuttonvisibility();
        // Counts the shared click delay down to 0, one step per call.
        if (GlobalClass.TimerDelayClick > 0) {
            GlobalClass.TimerDelayClick--;
            Log.i("TimerDelayClick", ": " +GlobalClass.TimerDelayClick);
        }
        if(menu==null) return;

        menuItem= menu.findItem(R.id.menuitem_mic);
        if(menuItem==null) return;

        // While listening, the mic icon shows on when input level is above -1.5 and off otherwise.
        if (backvoice._listeningStarted)
        {
            if (backvoice._rms > -1.5) {
                menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_on2));
            } else {
                menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_off3));
            }

        }else
            {if(menu!=null)
                menuItem.setIcon(_main._skin.getDrawable(R.drawable.mic_off3));
            }

        // New partial speech shows the banner and resets both the 4-second count and flag, so the
        // hide below can run again.
        if(!backvoice._listener._matchesPartial.equals(""))
        {
            txtv_speechRec_cams.setVisibility(View.VISIBLE);
            txtv_speechRec_cams.setText(""+backvoice._listener._matchesPartial);
            backvoice._tick1s = 0;
            flag = false;
        }

        if(!backvoice._listener.TextRecognized.equals(""))
        {
            txtv_speechRec_cams.setText(""+backvoice._listener.TextRecognized+" .-");
        }
        // After more than 39 calls since the last partial text, the banner is hidden, speech state
        // is cleared and backvoice.UI_4s runs once; flag blocks repeats until new partial text
        // appears.
        if( (backvoice._tick1s > (4*10-1)) & (!flag))
        {
            flag = true;
            backvoice._tick1s =0;
            backvoice._strspeech ="";
            txtv_speechRec_cams.setVisibility(View.GONE);
            backvoice.UI_4s();
        }
        backvoice._tick1s++;
        Log.i("backvoice._rms", ""+ backvoice._rms);

        // Opens the page chosen by quick swipes once the swipe counter has passed 400; setCam true
        // stops this from firing again.
        if((_interval_cameras_change>400) & !setCam){
            SetSliderCameraByIndex(indexSlider);
            setCam = true;
            _interval_cameras_change = 0;
        }

        // Runs once per resume, after the resume counter has passed 200.
        if(setOnresumeCam & (_interval_onResume_cam>200)) {
            ShowCamera();
            setOnresumeCam = false;
        }

    }
    /**
     * No once-per-second work for this page.
     */
    @Override
    public void OnTick_1s() {
    }

}
