/*
 * Runs the app's main screen: a horizontal toolbar list on top, one fragment container
 * (R.id.viewpager) whose content is replaced by ShowMainFragment or stacked by PushMainFragment,
 * and a custom action-bar view that appears while communication is lost. The activity shares its
 * state through the application-wide Main object, and it registers itself there as _mainact and
 * _ctx so that other code reaches it. Two 100 ms loops drive it. A background thread calls
 * Timer_100ms unless paused. A main-looper Runnable calls TimerUI_100ms and refreshes the toolbar
 * and connection display; it runs only between onResume and onPause. Back presses go first to the
 * registered OnBackPress_Delegate objects.
 */
package com.sylavia.smarthome;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    MainTableDataSource _ds;
    /**
     * Custom action-bar view inflated by generatedisconnectbar; Update_StatusComm_dots_rgb shows
     * it while communication is lost and hides it otherwise.
     */
    View view;

    TextView txt_Reconectando, txt_casa;
    Guideline Guide_Reconect;

    Main _main;
    ToolbarClass _mToolbarItem;

    int Sub_settings;
    Voice_background voice_background;

    public AlarmDataSources Alarm;
    /**
     * Toolbar items handed to the ToolbarAdapter in onCreate; searchforicon marks entries in it as
     * selected.
     */
    ArrayList<ToolbarClass> _ListT = new ArrayList<ToolbarClass>();
    public ToolbarAdapter.ToolbarData _ToolAdp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Main is read before super.onCreate so that the alternate theme can be set before any
        // view exists; it may be null here, so each early use checks it.
        _main = ((GlobalClass) this.getApplication()).getMain();
        super.onCreate(savedInstanceState);

        try {
            if (_main != null && _main.ServerESN.startsWith("BL"))
                this.setTheme(R.style.AppTheme2);
            if (_main != null)
                _main.abortconect = 0;

            // Requests any missing permission with request code 1; onRequestPermissionsResult does
            // nothing, so setup continues whatever the user answers.
            if (!CheckAllPermission(MainActivity.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            }

            // Must run before subtitles_settings and txt_casa.setText, because it assigns view,
            // txt_casa and Guide_Reconect; otherwise those calls throw and the catch below closes
            // the activity.
            generatedisconnectbar();


            setContentView(R.layout.activity_main);


            if (_main == null || _main._db == null) {
                this.finish();
                return;
            } else {
                // From here on, other classes and several methods of this class reach the activity
                // through _main._mainact.
                _main._mainact = this;
                _main._ctx = this;
                _main._skin._ctx = this;

                //************************ INICALIZAR TOOLBAR*******************************//
                _main.ModeControlUser = _main._db.User_getMode();
                Log.i("MODECONTROLUSER", "" + _main.ModeControlUser);
                ToolbarClass.setToolBar(_main);
                _main.Charge_mHashProfile(MainActivity.this);

                voice_background = getVoicebackground();

                _r = (RecyclerView) findViewById(R.id.toolbar_view);
                // Gives one horizontal row; a SpanningLinearLayoutManager replaces it when
                // ServerESN starts with "BL".
                GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
                if (_main.ServerESN.startsWith("BL")) {
                    SpanningLinearLayoutManager slayoutManager = new SpanningLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                    _r.setLayoutManager(slayoutManager);
                } else
                    _r.setLayoutManager(layoutManager);

                _r.setBackgroundDrawable(new ColorDrawable(_main._mainact.getColor(R.color.topbar)));
                this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(_main._mainact.getColor(R.color.topbar)));

                _mAdapter = new ToolbarAdapter(_main, _ListT);


                _r.setItemAnimator(new DefaultItemAnimator());
                _r.setAdapter(_mAdapter);

                // Both helpers are installed after the adapter is set, because their callbacks
                // dereference _mAdapter.
                Toolbar_EnableReorder();
                OnTouchDisableRefresh();

                this.getSupportActionBar().setSubtitle(_main.Name);
                txt_casa.setText(_main.Name);

                subtitles_settings();





                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // Applies only on API level 22 and up, because the check is strictly greater than
                // 21.
                if(Build.VERSION.SDK_INT >21)
                {
                    this.getWindow().setStatusBarColor(0xFF000000);
                    this.getWindow().setNavigationBarColor(0xFF000000);
                }
                // For "BL" servers the black bars and the topbar colour set above are overridden
                // with ActionbarBuilding, and the subtitle is cleared.
                if (Build.VERSION.SDK_INT > 21 && _main.ServerESN.startsWith("BL")) {

                    _main._mainact.getSupportActionBar().setSubtitle("");
                    this.getWindow().setStatusBarColor(_main._skin.getColor(R.color.ActionbarBuilding));
                    this.getWindow().setNavigationBarColor(_main._skin.getColor(R.color.ActionbarBuilding));
                    this.getSupportActionBar().setElevation(0);

                    _r.setBackgroundDrawable(new ColorDrawable(_main._skin.getColor(R.color.ActionbarBuilding)));
                    this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(_main._skin.getColor(R.color.ActionbarBuilding)));

                }


                // The start fragment is chosen only on a fresh start; after recreation the
                // FragmentManager restores the previous one. Priority order: voice, notification
                // reason, toolbar default, warning for a missing default room, then the default
                // room. Example: StartVoiceRec 0 and _FlagNotifi 6 call SelectReason(6), which
                // opens the community list; _FlagNotifi is then reset to -1 so that a later
                // creation does not repeat it.
                if (savedInstanceState == null) {
                    // Si se pidió iniciar el asistente de voz al abrir
                    if (_main.StartVoiceRec > 0) {
                        Voice_Click();
                    } else if (_main._FlagNotifi >= 0) {
                        SelectReason(_main._FlagNotifi);
                        _main._FlagNotifi = -1;
                    } else if (_main.DefaultRoomID == 0) {
                        ToolbarClass.ClickToolbarFragment(_main);
                    } else if (_main._db.Room_getRoom(_main.DefaultRoomID) == null)
                    {
                        DialogUtils.Dialog_msg(_main._mainact,0,null,this.getString(R.string.warning),this.getString(R.string.def_room_not_available));
                        ToolbarClass.ClickToolbarFragment(_main);
                    }
                    else {
                        ShowMainFragment(new MainTable(), "ROOMS_LVL2", _main.DefaultRoomID);
                    }
                }

                // Get new Instance ID token
                FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {

                            // Runs asynchronously after onCreate has returned; it stores the token
                            // on the shared Main and sets timer_regWeb to 5.
                            String token = instanceIdResult.getToken();
                            _main.FCMToken = token;
                            _main.timer_regWeb = 5;
                        }
                 });

                // A Thread can be started only once, so the timer thread is started here, once per
                // activity instance, at minimum priority.
                th.setPriority(Thread.MIN_PRIORITY);
                th.start();
                // The first forecast is asked for now; the timer asks again every 61 s.
                _main._comm.ConnBegin();

                // Stores the screen size in pixels and in dp; the cast truncates. Example: 1080 px
                // at density 2.625 gives 411.43, stored as 411.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                _main.Screen_Height_px =  metrics.heightPixels;
                _main.Screen_Width_px = metrics.widthPixels;

                _main.Screen_density = metrics.density;

                _main.Screen_Height = (int)(_main.Screen_Height_px/metrics.density);
                _main.Screen_Width = (int)(_main.Screen_Width_px/metrics.density);


            }
        }catch (Exception ex) {
            // Any failure skips the remaining setup steps, so the activity is closed rather than
            // left partly initialised.
            ex.printStackTrace();
            System.out.println("OnCreateMainError");
            this.finish();
        }

    }

    /**
     * Tints a wrapped copy of the back drawable grey; mutate() keeps the tint off other drawables
     * loaded from the same resource.
     */
    private Drawable getColoredArrow()
    {
        Drawable arrow = getResources().getDrawable(R.drawable.back);
        Drawable mArrow = DrawableCompat.wrap(arrow);
        if (arrow != null && mArrow != null) {
            arrow.mutate();
            DrawableCompat.setTint(mArrow, Color.GRAY);
        }

        return mArrow;
    }
    /**
     * Marks only the first item whose Icon matches and stops. It never clears Selected on other
     * items, and a missing icon leaves the list unchanged.
     */
    void searchforicon(int iconSearch,ArrayList<ToolbarClass> _listT)
    {
        int i;

        for (i = 0; i < _listT.size(); i++) {
            if (_listT.get(i).Icon == iconSearch) {
                _listT.get(i).Selected=1;
                return;

           }
        }

    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The selected toolbar icon lives in the static ToolbarAdapter.NumIcon, so it is saved
        // explicitly to survive recreation.
        outState.putInt("NumIcon", ToolbarAdapter.NumIcon);

    }
    @Override
    public void onRestoreInstanceState(Bundle outState)  {
        super.onRestoreInstanceState(outState);

        // getInt returns 0 when the key is absent, and 0 falls back to TOOLBAR_AMENITIES before
        // the item is marked selected again.
        ToolbarAdapter.NumIcon = outState.getInt("NumIcon");
        if (ToolbarAdapter.NumIcon == 0)
            ToolbarAdapter.NumIcon = ToolbarClass.TOOLBAR_AMENITIES;
        searchforicon(ToolbarAdapter.NumIcon,_ListT);

    }

    // UI timer, every 100ms
    Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 100 ms on the main thread until onPause removes it. UI-related flags
     * raised elsewhere are acted on here, so the adapter is refreshed on the UI thread.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            // Main Timer
            _main.TimerUI_100ms();

            if (updatetoolbar == 1)
            {
                _mAdapter.notifyDataSetChanged();
                updatetoolbar=0;
            }
            // The flag is cleared after the refresh, so each raise causes exactly one
            // notifyDataSetChanged.
            if (_main._bld!=null && _main._bld._showpointred == 1)
            {
                _mAdapter.notifyDataSetChanged();
                _main._bld._showpointred=0;
            }
            Update_StatusComm_dots_rgb();
            timerHandler.postDelayed(this, 100);
        }
    };

    /**
     * Routes the Up arrow through onBackPressed so that registered delegates can intercept it too.
     */
    public boolean onSupportNavigateUp ()
    {
        this.onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Resets the static icon so that a new activity starts from the default; KillTimer = 1
        // ends the background loop after its current sleep.
        ToolbarAdapter.NumIcon=0;
        KillTimer = 1;
        if (voice_background != null) {
            voice_background.Destroy();
            Log.d("tts", "TTS Destroyed MainActivity");
            System.gc();
        }
        Log.i("onDestroy", "onDestroy");
        super.onDestroy();
    }

    /**
     * Allows dragging in all four directions and no swiping. onMove moves nothing itself; it only
     * records the source and target positions and sets _needUpdate on the adapter. Long-press drag
     * is active only while the adapter's _isAnimate is true.
     */
    void Toolbar_EnableReorder()
    {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT, 0) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                _mAdapter._src = viewHolder.getAdapterPosition();
                _mAdapter._dst = target.getAdapterPosition();
                _mAdapter._needUpdate = 1;

                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return _mAdapter._isAnimate;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Swiping is not used
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(_r);
    }

    /**
     * Keeps _actionTouch at 1 while a finger is down or moving. On release it sets it to 0 and
     * raises _needUpdate. Returning false lets the RecyclerView still scroll and drag, and other
     * actions such as ACTION_CANCEL leave the flags unchanged.
     */
    void OnTouchDisableRefresh()
    {
        // Para que no se ejecute el OnRefresh cuando se mueven lo items del toolbar
        _r.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        _mAdapter._actionTouch = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                        _mAdapter._actionTouch = 0;
                        _mAdapter._needUpdate = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        _mAdapter._actionTouch = 1;
                        break;
                }
                return false;
            }

        });
    }

    RecyclerView _r = null;
    ToolbarAdapter _mAdapter = null;
    int _sizeListDefault = 0;

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    static final int REQ_CODE_SPEECH_INPUT = 1234;
    public static final int  PERMISSION_REQUEST_MIC = 99;

    int BlockMenu;
    /**
     * Set to 1 to request one adapter refresh on the next UI timer tick.
     */
    int updatetoolbar=0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Copies the configuration with fontScale forced to 1.0 so that the system font-size
        // setting does not change text sizes; it must be applied before super.attachBaseContext.
        Configuration cfg = new Configuration(newBase.getResources().getConfiguration());
        cfg.fontScale = 1.0f;
        applyOverrideConfiguration(cfg);
        super.attachBaseContext(newBase);
    }

    OnCloseContextMenu_Delegate _onclick_delegate;

    /**
     * Opens the voice fragment as the new root with autostart set; any exception is only logged.
     */
    void Voice_Click() {
        try {
            // start voice recognition
            Frag_Voice vc = new Frag_Voice();
            vc.autostart=1;
            ShowMainFragment(vc,"");
        } catch (Exception ex) {
            Log.i("FRAG_VOICE", _main._mainact.getString(R.string.pass_req));
        }

    }
    void Cameras_Alarm() {

        ShowMainFragment(new Frag_Cameras(4,0),"");

    }
    void Zone_Alarm() {

        ShowMainFragment(new MainTable(),"ALARM");

    }

    void Rooms() {
        ShowMainFragment(new MainTable(),"ROOMS");

    }
    /**
     * Opens the cameras if any are configured; otherwise it opens the alarm zone table.
     */
    void ShowAlarmorCamare()
    {
        if (_main._db.Cameras_getList().size()>0) {
            Cameras_Alarm();

        }
        else {
            Zone_Alarm();
        }

    }
    void ShowFinger() {

        ShowMainFragment(new MainTable(),"FINGER");

    }

    void ShowHome() {

        ShowMainFragment(new MainTable(),"ROOMS");

    }

    /**
     * Opens the cameras if any are configured; otherwise it opens the room table.
     */
    void ShowPanic() {

        if (_main._db.Cameras_getList().size()>0) {
            Cameras_Alarm();

        }
        else {
            Rooms();
        }
    }
    void ShowMeters() {

        ShowMainFragment(new Frag_MetersNew(), "");


    }
    /**
     * Marks toolbar icon 102 and raises updatetoolbar, so the UI timer redraws the toolbar; the
     * call goes through _main._mainact, which onCreate set to this activity.
     */
    void ShowReserveList() {

        _main._mainact.searchforicon(102,_main._mainact._ListT );
        _main._mainact.updatetoolbar = 1;
        ShowMainFragment(new Frag_reservelist(), "");


    }

    void ShowAnunList() {

        _main._mainact.searchforicon(103,_main._mainact._ListT);
        _main._mainact.updatetoolbar=1;
        ShowMainFragment(new Frag_Community(), "");


    }

    /**
     * Maps a notification reason to a screen: 0 alarm or cameras, 1 finger, 2 home, 3 panic, 4
     * meters, 5, 7, 8 and 9 the reserve list, 6 the community list. Any other value opens nothing.
     */
    void SelectReason(int reason)
    {
        switch (reason) {
            case 0:
                ShowAlarmorCamare();
                break;
            case 1:
                ShowFinger();
            break;
            case 2:
                ShowHome();
                break;
            case 3:
                ShowPanic();
                break;
            case 4:
                ShowMeters();
                break;
            case 5:
            case 7:
            case 8:
            case 9:
                ShowReserveList();
                break;
            case 6:
                ShowAnunList();
        }

    }

    /**
     * Uses ID 0, so the fragment gets no specific item.
     */
    void ShowMainFragment(Fragment fr, String rt) {
    	ShowMainFragment(fr,rt,0);
    }

    /**
     * Popping everything with a null name and INCLUSIVE empties the back stack, so the new
     * fragment becomes the root and Back leaves it. Arguments "ID" and "MODE" are set before the
     * transaction, and commit runs asynchronously.
     */
    void ShowMainFragment(Fragment fr, String rt,int id) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            Bundle b = new Bundle();
            b.putInt("ID",id);
            b.putString("MODE", rt);
            fr.setArguments(b);


            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.viewpager, fr);
            ft.commit();
    }

    /**
     * Added to the back stack so that Back returns to the previous fragment; the tag "frag_equa"
     * allows lookup by tag.
     */
    public void PushMainFragment(Fragment fr,Bundle args) {
        fr.setArguments(args);
        FragmentManager fragmentManager = this.getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.viewpager, fr,"frag_equa");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Same as above, except that the bundle is built from the mode and ID and no tag is set.
     */
    public void PushMainFragment(Fragment fr, String rt, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("MODE", rt);
        bundle.putInt("ID", id);
        fr.setArguments(bundle);
        FragmentManager fragmentManager = this.getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.viewpager, fr);
        ft.addToBackStack(null);
        ft.commit();
    }

    void Finger_Click() {
        ShowMainFragment(new MainTable(),"FINGER");

    }

    /**
     * Every delegate is called even after one returns true, because the loop does not break. If
     * any of them handled the press, default back handling is skipped; CheckAutoConnect is reset
     * in both cases.
     */
    @Override
    public void onBackPressed() {
        boolean flag;

        flag=false;
        for (int i = 0; i < BackPressList.size(); i++) {
            if (BackPressList.get(i).OnBackPress_Click()) {
                flag = true;
            }
        }
        _main.CheckAutoConnect = 0;
        if (flag==true)
            return;

        super.onBackPressed();


    }

    List<OnBackPress_Delegate> BackPressList = new ArrayList<OnBackPress_Delegate>();

    /**
     * Ignores a delegate that is already registered, comparing by reference.
     */
    void BackPress_Add(OnBackPress_Delegate  p) {

        int i;

        for (i=0; i< BackPressList.size();i++) {
            if (BackPressList.get(i)==p)
                return;
        }
        BackPressList.add(p);

    }

    /**
     * Removes every occurrence; the index advances only when nothing was removed, so the element
     * shifted into slot i is checked too.
     */
    void BackPress_Rem(OnBackPress_Delegate  p) {

        int i;

        i=0;
        while (i<BackPressList.size()) {
            if (BackPressList.get(i)==p)
                BackPressList.remove(i);
            else
                i++;
        }

    }

    /**
     * Touches the action bar only on state changes. CurrentStatusComm starts at -1, so the first
     * tick always applies. Example: StatusCommunication 95 sets state 3 and shows the bar; the
     * next tick at 95 returns early; a value of 90 switches to state 1. Demo mode skips all of
     * this.
     */
    void Update_StatusComm_dots_rgb() {
        if (_main.DemoMode>0)
            return;
        if (_main._comm.StatusCommunication > 90) {
            if (CurrentStatusComm==3)
                return;
            CurrentStatusComm=3;
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(_main._skin.getColor( R.color.BarDisconnectedColor)));
            view.setVisibility(View.VISIBLE);
        } else {
            if (CurrentStatusComm==1)
                return;

            CurrentStatusComm=1;
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(_main._mainact.getColor(R.color.topbar)));

            if (_main.ServerESN.startsWith("BL")) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(_main._skin.getColor( R.color.ActionbarBuilding)));

                // Clears the subtitle and hides the home name, the same as state_sw_show 0.
                subtitles_hide();}
            view.setVisibility(View.GONE);
        }

    }

    // Last communication state shown in the action bar
    int CurrentStatusComm = -1;

    /**
     * KillTimer starts at 1; the thread sets it to 0 when it starts and onDestroy sets it back to
     * 1. PauseTimer is 1 while the activity is paused.
     */
    int KillTimer=1,PauseTimer=0;
    Thread th = new Thread(new Runnable() {
        public void run() {
            KillTimer=0;
            while (KillTimer==0) {
                try {
                    if (PauseTimer==0) {
                        _main.Timer_100ms();
                    }
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("timer", e.getMessage());
                }
            }
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the UI loop and lets the background thread resume calling Timer_100ms.
        timerHandler.postDelayed(timerRunnable, 100);
        PauseTimer = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The background thread keeps sleeping but skips Timer_100ms until onResume.
        PauseTimer = 1;
        timerHandler.removeCallbacks(timerRunnable);
    }



    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        // Returning false means no options menu is shown.
        return false;

    }


    @Override
    public void onContextMenuClosed(Menu menu)
    {
        super.onContextMenuClosed(menu);
        BlockMenu=0;
    }

    // Launches the system speech recognizer
    public void promptSpeechInput() {
        // Uses the free-form model and the default locale. If no activity handles the intent,
        // startActivityForResult throws, and a toast is shown instead.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Speech prompt");
        try {
            startActivityForResult(intent, MainActivity.REQ_CODE_SPEECH_INPUT);
        } catch (Exception a) {
            Toast.makeText(getApplicationContext(),
                    "Unsupported Speech", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Packs the date and time as decimal integers. Calendar.MONTH is zero-based, so January gives
     * 0 in the middle two digits; 14:07:09 gives 140709.
     */
    public int[] getDateTime()
    {
        int[] date=new int[2];

        Calendar c= Calendar.getInstance();
        date[0]=c.get(Calendar.YEAR)*10000+c.get(Calendar.MONTH)*100+c.get(Calendar.DAY_OF_MONTH);
        date[1]=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
        return date;
    }

    /**
     * Returns 1 if already granted. Otherwise it requests the permission with code 99 and returns
     * 0 at once, without waiting for the answer.
     */
    public int checkMicPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    PERMISSION_REQUEST_MIC);
            return 0;
        }
        else
            return 1;
    }

    /**
     * Requested together in onCreate whenever any one of them is missing.
     */
    String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,Manifest.permission.POST_NOTIFICATIONS,Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    public boolean CheckAllPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }

        }


        return true;
    }

    /**
     * Created lazily, so there is one instance per activity; onDestroy releases it.
     */
    Voice_background getVoicebackground()
    {
        if (voice_background == null)
        {
            voice_background = new Voice_background(_main);
        }

        return voice_background;
    }
    /**
     * Moves GuideReconect to 50 %.
     */
    public void subtitles_hide(){

        _main._mainact.getSupportActionBar().setSubtitle("");
        _main._mainact.txt_casa.setVisibility(View.GONE);
        _main._mainact.Guide_Reconect.setGuidelinePercent((float) 0.5);

            }

    /**
     * state_sw_show 0 hides the name and sets the guideline to 0.5, and 1 shows it with 0.305; any
     * other value changes nothing.
     */
    public void subtitles_settings(){

        if (_main.state_sw_show==0) {
            _main._mainact.getSupportActionBar().setSubtitle("");
            _main._mainact.txt_casa.setVisibility(View.GONE);
            _main._mainact.Guide_Reconect.setGuidelinePercent((float) 0.5);
        }
        else if (_main.state_sw_show==1){
            _main._mainact.getSupportActionBar().setSubtitle(_main.Name);
            _main._mainact.Guide_Reconect.setGuidelinePercent((float) 0.305);
            _main._mainact.txt_casa.setVisibility(View.VISIBLE);

        }


            }

    /**
     * Inflates the custom view without a parent, attaches it to the action bar hidden, and keeps
     * references to its guideline and text views for the methods above.
     */
    private void generatedisconnectbar(){
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);

        LayoutInflater li = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = li.inflate(R.layout.layout_desc_progressbar, null);
        getSupportActionBar().setCustomView(view);

        view.setVisibility(View.GONE);
        Guide_Reconect = (Guideline)view.findViewById(R.id.GuideReconect);
        txt_casa = (TextView) view.findViewById(R.id.Txt_casa);
        txt_Reconectando = (TextView) view.findViewById(R.id.Txt_Reconectando);



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
