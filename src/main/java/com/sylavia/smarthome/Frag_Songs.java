/*
 * Shows one of several lists from a remote audio player, picked by the MODE argument: the library
 * folder browser (SONGS), the play queue (COLA), the playlists (PLAYLISTS) and the songs of one
 * playlist (LISTS). Once a second it sends status and list requests through _main._comm. Replies
 * come back two ways: a list payload that OnTick picks up when SongFileReceived is set, and
 * play-status frames through FrameRx. Both paths rebuild _List or the shared CurrentSong state and
 * only call Update, which raises needUpdate. UI_100ms then copies _List into the adapter's _List2
 * and redraws the player controls. Taps, swipes and dialog results come back through the delegate
 * callbacks, which send commands and edit _List. The timer and comm delegates are registered in
 * onResume and removed in onStop.
 */
package com.sylavia.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Frag_Songs extends Fragment implements SongCell_delegate,Timer_delegate,Comm_delegate,Dialog_Delegate,DialogNamePicker_Delegate,DialogIntPicker_Delegate {
    /**
     * Shared application object that gives access to _db, _comm, _skin and _mainact; it is read
     * from MainActivity in onCreateView, before any other method uses it.
     */
    Main _main;
    /**
     * Checked by string comparison in almost every method: "SONGS", "COLA", "PLAYLISTS", "LISTS"
     * or "PLAYLIST_SEL2ADD".
     */
    String Mode;
    /**
     * Playlist id of the list being shown; onViewCreated forces it to 0 in COLA mode, and
     * RxFileSongs compares it with StatusPlayList to mark the playing row.
     */
    int ID;
    /**
     * Path bytes of the library folder on screen, empty at the root; each subfolder push appends
     * '/', and UnMarshalFile prefixes it to every entry name.
     */
    byte[] folder = new byte[0];
    /**
     * Set by Update and cleared by UI_100ms, so many updates between two ticks cause a single
     * redraw.
     */
    int needUpdate = 0;
    DialogNamePicker _dialogName;
    private SongsCellAdapter mAdapter;
    /**
     * Working list rebuilt from received data; in PLAYLISTS and PLAYLIST_SEL2ADD modes it is the
     * same object as _main._db.PlayLists, so edits reach the database list too.
     */
    private  List<SongClass> _List = new ArrayList<>();
    /**
     * The adapter's list; it changes only when UI_100ms copies _List into it.
     */
    private  List<SongClass> _List2 = new ArrayList<>();
    MenuItem MenuCo_Bib;
    MenuItem menucola_create;
    MenuItem menucola_clear;
    MenuItem Menu_Add;
    private RecyclerView recyclerView;
    ImageView b_playstop;
    TextView l_name;
    SeekBar s_progress;

    /**
     * These three hold PL, INDEX and MODE from the last ASR_PLAYSTATUS frame and decide which row
     * gets Selected = 1.
     */
    int StatusPlayList = 0;
    int StatusIndex = 0;
    int StatusMode = 0;


    /**
     * Current and total play time from the last status frame; the progress bar shows 100 * PlayPos
     * / PlayTotal.
     */
    int PlayPos = 0;
    int PlayTotal = 0;
    String PlayingName = "";
    int valor =0;
    /**
     * Counts OnTick_1s calls; the check is "> 10", so every 11th call resends the app IP and the
     * play-status request.
     */
    int timer10s =0;
    /**
     * Counts UI_100ms calls; it resets above 500, so StatusUpdate runs on every 501st call.
     */
    int timer500ms = 0;
    public void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu is needed, or onCreateOptionsMenu is never called for this fragment.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {

        // The arguments bundle is required and is expected to carry MODE, ID and FOLDER.
        Bundle bundle = this.getArguments();
        Mode = bundle.getString("MODE");
        ID = bundle.getInt("ID");
        this._main = ((MainActivity)getActivity())._main;
        // The LISTS branch of RxStatus and the LISTS branch of OptionSelected both read
        // _main.PlayList_ID, so it is set as soon as a list opens.
        _main.PlayList_ID = ID;

        folder = bundle.getByteArray("FOLDER");
        View view = inflater.inflate(R.layout.layout_music, container, false);
        return view;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (Mode.equals("PLAYLISTS") || Mode.equals("PLAYLIST_SEL2ADD")) {
            // Playlist modes show the database list at once; RxFileSongs only marks a row in it
            // and never parses a payload for these modes.
            _List = _main._db.PlayLists;
        }


        ConstraintLayout layout = getView().findViewById(R.id.music_layout);
        layout.setBackground(_main._skin.Background( getActivity() ));
        recyclerView =  getView().findViewById(R.id.music_rv);

        // The adapter is given _List2, not _List, so parsing never touches the list being drawn.
        mAdapter = new SongsCellAdapter( _main,_List2, this, Mode);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);
        // Swipe-to-delete is attached in every mode except SONGS.
        RecicledView_Enableremove();

        b_playstop = ( ImageView ) getView().findViewById(R.id.music_playstop);
        b_playstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){  b_PlayStop_Click(); }
        });
        l_name = ( TextView ) getView().findViewById(R.id.music_name);
        l_name.setText("");

        s_progress = ( SeekBar ) getView().findViewById(R.id.music_progress);
        s_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean input) {
                if ( input ) { Progress_Changed(); }
            }
            public void onStartTrackingTouch(SeekBar seekBar) { }
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });


        if ( Mode.equals("SONGS")) { _main.setTitle( getString(R.string.library ) ); }
        // The queue is handled as playlist 0; Audio_PL_DelSong(0, ...) and Audio_PL_AddSong(0,
        // ...) below use the same id.
        if ( Mode.equals("COLA" )) { ID = 0; _main.setTitle( getString(R.string.playing ) ); }
        if ( Mode.equals("PLAYLISTS" )) { _main._mainact.setTitle( getString(R.string.playlist )); }
        if ( Mode.equals("LISTS" )) { _main._mainact.setTitle( _main._db.PlayLists_Name(ID) ); }


        // Schedules the first draw of whatever _List holds now: the database playlists in playlist
        // modes, otherwise an empty list until a reply arrives.
        Update(-1);

        // These requests only ask for data; the replies are handled later in OnTick and FrameRx.
        _main._comm.Audio_AppIP();
        _main._comm.Audio_PlayStatus();

        _main._comm.Audio_ReqPls();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While registered, OnTick, OnTick_1s and FrameRx run; onStop removes both registrations,
        // so polling only happens between onResume and onStop.
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // SONGS and PLAYLIST_SEL2ADD inflate no menu, so their item fields stay null.
        if (Mode.equals("COLA"    )) { inflater.inflate(R.menu.menu_cola, menu); }
        if (Mode.equals("LISTS"    )) { inflater.inflate(R.menu.menu_empty, menu); }
        if (Mode.equals("PLAYLISTS")) { inflater.inflate(R.menu.menu_add, menu); }

        if ( Mode.equals("COLA" )) {
            MenuCo_Bib = menu.findItem(R.id.menucola_bib);
            menucola_create = menu.findItem(R.id.menucola_create);
            menucola_clear = menu.findItem(R.id.menucola_clear);
            // The items are looked up first, because Changebuttonvisibility returns early while
            // any of them is still null.
            Changebuttonvisibility();
        }

        if ( Mode.equals("PLAYLISTS" )) {
            Menu_Add = menu.findItem(R.id.menuadd_b);
            Changebuttonvisibility();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Requests the root listing (null folder) before pushing a SONGS fragment with an empty
     * folder, so the reply can already be on its way when the new fragment starts.
     */
    public static void PushBiblioteca(Main _main) {
        _main._comm.Audio_ReqSongs(null);
        Bundle data = new Bundle();
        data.putString("MODE", "SONGS");
        data.putInt( "ID", 0  );
        data.putByteArray("FOLDER", new byte[0]);
        _main._mainact.PushMainFragment( new Frag_Songs(), data);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if ( Mode.equals("COLA") ) {
            if ( item.getItemId() == R.id.menucola_bib) {
                PushBiblioteca(_main);
                // Every branch returns false, including handled items.
                return false;
            }
            if ( item.getItemId() == R.id.menucola_create) {
                Cola_CreatePlaylist();
                return false;
            }
            if ( item.getItemId() == R.id.menucola_clear) {
                Cola_Clear();
                // Cola_Clear only opens a confirmation; the clear command is sent later from its
                // callback, so this Update redraws the old queue until the next poll brings the
                // new one.
                Update(-1);
                return false;
            }
        }
        if ( Mode.equals("LISTS") ) {
            if ( item.getItemId() == R.id.menuspk_bib) {
                PushBiblioteca(_main);
                return false;
            }
        }
        if ( Mode.equals("PLAYLISTS") ) {
            if ( item.getItemId() == R.id.menuadd_b) {
                _dialogName  = new DialogNamePicker(-1,this);
                _dialogName.Show( _main._mainact, getString(R.string.select_name),getString(R.string.Nomb_PlayList),_main);
                return false;
            }
        }
        return false;
    }

    /**
     * Called from onCreateOptionsMenu and on every UI_100ms tick. With CurrentStatusComm 1 the
     * mode's items are shown, with 3 they are hidden, and any other value leaves them as they are.
     * Exceptions are caught and ignored.
     */
    void Changebuttonvisibility() {
        if ( Mode.equals("COLA" )) {
            if ( MenuCo_Bib == null) { return; }
            if ( menucola_create == null) { return; }
            if ( menucola_clear == null) { return; }
        }
        if ( Mode.equals("PLAYLISTS" )) {
            if ( Menu_Add == null) { return; }
        }
        try {
            // The ones who have a dialog to choose the playlist
            // They are not hidden, because after choosing can be created a new playlist
            if ( _main._mainact.CurrentStatusComm == 1 ) {
                if ( Mode.equals("PLAYLISTS" )) {
                    Menu_Add.setVisible( true );
                }
                if ( Mode.equals("COLA" )) {
                    MenuCo_Bib.setVisible( true );
                    menucola_create.setVisible( true );
                    menucola_clear.setVisible( true );
                }
            } else
            if ( _main._mainact.CurrentStatusComm == 3 ) {
                if ( Mode.equals("PLAYLISTS" )) { Menu_Add.setVisible( false ); }
                if ( Mode.equals("COLA" )) {
                    MenuCo_Bib.setVisible( false );
                    menucola_create.setVisible( false );
                    menucola_clear.setVisible( false );
                }
            }
        } catch ( Exception e ) { e.getMessage(); }
    }

    void RecicledView_Enableremove() {
        if ( Mode.equals("SONGS") ) return;

        // Drag flags are 0 and swipe flags are LEFT | RIGHT, so rows can only be swiped, never
        // reordered, even though onMove returns true.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A swipe does not delete anything by itself; it asks a yes/no question, and
                // OptionSelected gets the answer together with the swiped index.
                Item_Swiped( viewHolder.getAdapterPosition() );
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
    void Item_Swiped(int index) {
        DialogUtils.Dialog_YesNo( _main._mainact,index,this,"", getString(R.string.delete_item)  );
    }

    /**
     * The index argument is ignored; every call just raises the flag for the next UI_100ms tick.
     */
    private void Update(int index) {
        needUpdate = 1;
    }

    @Override
    public void OnTick() {
        //RX FILE
        if ( _main._comm.SongFileReceived > 0 ) {
            // The flag is cleared before parsing, so each received payload is handled once.
            _main._comm.SongFileReceived = 0;
            RxFileSongs( _main._comm.SongFile );
        }
    }

    @Override
    public void OnTick_1s() {
        //Play Status
        if ( CurrentSong.PlayStatus > 0 ) {
            PlayPos++;
            if ( PlayPos > PlayTotal ) PlayPos = PlayTotal;
        }
        timer10s++;
        if (timer10s > 10){
            timer10s = 0;
            _main._comm.Audio_AppIP();
            _main._comm.Audio_PlayStatus();
        }
        // The play status is requested every second, along with the list for the current mode, so
        // lists refresh by themselves; PLAYLIST_SEL2ADD requests no list here.
        _main._comm.Audio_Status();

        if ( Mode.equals("SONGS" )){  _main._comm.Audio_ReqSongs(folder); }
        if ( Mode.equals("COLA" )){   _main._comm.Audio_ReqCola();        }
        if ( Mode.equals("PLAYLISTS" )) {  _main._comm.Audio_ReqPls();      }
        if ( Mode.equals("LISTS" ))   {  _main._comm.Audio_ReqPLSongs(ID); }

    }
    /**
     * Each call updates the menu items, runs StatusUpdate now and then, and redraws the list and
     * player controls only when needUpdate was raised.
     */
    public void UI_100ms(){

        Changebuttonvisibility();

        timer500ms++;
        if (timer500ms > 500){
            timer500ms =0;
            StatusUpdate();
        }
        if ( needUpdate > 0 ) {
            needUpdate = 0;
            // Copy the entire list
            _List2.clear();for (int i = 0; i < _List.size(); i++) { _List2.add( _List.get(i) ); }
            mAdapter.notifyItemRangeChanged(0, _List2.size());
            mAdapter.notifyDataSetChanged();
            int draw_playstop = R.drawable.play;
            if ( CurrentSong.PlayStatus > 0 ) draw_playstop =  R.drawable.stop;
            b_playstop.refreshDrawableState();
            b_playstop.setImageDrawable( _main._skin.getDrawable(draw_playstop) );

            int prog = 0;
            if ( PlayTotal > 0 ) {
                // Integer division, for example PlayPos 30 and PlayTotal 120 give 25; PlayTotal 0
                // leaves the bar at 0.
                prog = ( 100 * PlayPos ) / PlayTotal;
            }
            s_progress.setProgress( prog );
            l_name.setText( PlayingName );
        }
    }

    public void OptionSelected(int index, int option ) { //nos pasan el index que se ha elegido; una opcion negativa es cancelar
        if ( option < 0 ) {
            // On cancel, the swiped row has to be redrawn so it returns to its place.
            mAdapter.notifyDataSetChanged(); //Recolorear otravez el dato
            return;
        }
        if ( Mode.equals("PLAYLISTS" )) {
            // In this mode _List is the database list, so removing from _main._db.PlayLists also
            // removes the row, and the method returns before the common removal below.
            int val = _main._db.PlayLists.get(index).ID;
            _main._comm.Audio_PL_Del(val);
            _main._db.PlayLists.remove(index);
            mAdapter.notifyDataSetChanged();
            Update(-1);
            return;
        }
        if ( Mode.equals("LISTS") ) {
            // In LISTS mode the song is deleted from the playlist held in _main.PlayList_ID; in
            // COLA mode it is deleted from the queue (playlist 0).
            _main._comm.Audio_PL_DelSong(_main.PlayList_ID,index);
        }

        if ( Mode.equals("COLA") ) {
            _main._comm.Audio_PL_DelSong(0,index);
        }

        // The row is removed locally at once, without waiting for the next list poll.
        _List.remove(index);
        mAdapter.notifyDataSetChanged();
        Update(-1);
    }
    /**
     * Before branching, every mode sets PlayStatus to 1 and records the tapped index in
     * CurrentSong.Pl_Index and StatusIndex.
     */
    public void OnClick(int index) {
        if ( index < 0 ) return;
        SongClass oitem = _List.get(index);
        // Play status perque sempre agafi el primer
        CurrentSong.PlayStatus =1;
        _main.PlayList_ID = ID;
        CurrentSong.Pl_Index = index ;
        StatusIndex  = index;
        if ( Mode.equals("SONGS")) {
            if ( oitem.isDir > 0) {
                // Filename already carries the current folder as a prefix, so folder "A/" plus
                // entry "B" gives Filename "A/B", and the new fragment gets "A/B/".
                byte[] folder2 = Arrays.copyOf( oitem.Filename , oitem.Filename.length +1);
                folder2[ folder2.length -1] = 0x2F;
                Bundle data = new Bundle();
                data.putString("MODE", "SONGS");
                data.putInt( "ID", 0  );
                data.putByteArray("FOLDER", folder2);
                _main._mainact.PushMainFragment( new Frag_Songs(), data);
            }else{
                // A tapped file is added to the queue (playlist 0) with 1 as the last argument;
                // the "add to playing" option sends 0 instead.
                _main._comm.Audio_PL_AddSong(0,oitem.Filename, 1 );
            }
        } else
        if ( Mode.equals("COLA" )) {
            _main.PlayList_Index = index;
            CurrentSong.Pl_ID = ID;
            _main._comm.Audio_PlaySong(1,0,index,0);
            Update(-1);

        } else
        // A playlist: start playing it and open its songs
        if ( Mode.equals("PLAYLISTS" )) {
            _main.PlayList_ID = oitem.ID;
            // A tapped playlist starts from index 0, its songs are requested, and a LISTS fragment
            // for its ID is opened.
            _main._comm.Audio_PlaySong( CurrentSong.PlayStatus, oitem.ID, 0, 0);
            _main._comm.Audio_ReqPLSongs( oitem.ID);
            CurrentSong.Pl_ID = oitem.ID;
            CurrentSong.Pl_Index = 0;
            _main.PushMainFragment( new Frag_Songs(), "LISTS",oitem.ID);

        } else
        if ( Mode.equals("LISTS")) {
            CurrentSong.Pl_ID = ID;
            CurrentSong.PlayStatus = 1;
            _main._comm.Audio_PlaySong(CurrentSong.PlayStatus,ID,CurrentSong.Pl_Index,0);  //Llevo parametros,PlayStatus,playlist id, posicion play list ,posicio cançó
            Update(-1);
        }
    }
    public void OnLongClick(int index) {
        SongClass oitem = _List.get(index);
        // A long press on a playlist opens its songs without starting playback; in other modes it
        // acts like a tap.
        if ( Mode.equals("PLAYLISTS")) { _main.PushMainFragment( new Frag_Songs(), "LISTS",oitem.ID); }
        else OnClick(index);
    }
    public void OnDotsClick(int index) {
        if ( Mode.equals("SONGS" ))   {
            //Store selected file, in case we need once the name of the song
            if ( index < _List.size()) {
                // The bounds check guards only this copy; ShowSongOptions is shown even when the
                // index is out of range.
                _main.Song_FileName = _List.get(index).Filename.clone();
            }
            ShowSongOptions(index);
        }
        if ( Mode.equals("PLAYLISTS" ))  {  ShowPlaylistOptions(index);     }
    }



    void RxFileSongs(byte[] data) {
        // In playlist modes the payload is not parsed; the list already comes from the database,
        // and only the playing playlist gets marked.
        if ( Mode.equals("PLAYLISTS" ) || Mode.equals("PLAYLIST_SEL2ADD") ) {
            for (int x=0; x < _List.size(); x++) {
                if ( _List.get(x).ID == StatusPlayList  ) {
                    _List.get(x).Selected = 1;
                }
            }
            Update(-1);
            return;
        }
        if ( Mode.equals("SONGS" )) {
            UnMarshalFile(data);
            // In SONGS mode ID is 0, so a row is marked only while the queue is playing
            // (StatusPlayList 0) in mode 1.
            if ( StatusPlayList == ID) { if ( StatusMode == 1 && StatusIndex < _List.size() ) _List.get(StatusIndex).Selected = 1; } //segun la musica que se esta reproduciendo
            Update(-1);
            return;
        }
        String val = "";
        // If decoding fails, val stays empty and UnMarshalString leaves _List empty.
        try { val = new String(data, "utf-8"); } catch (Exception e) {}
        UnMarshalString( val );
        if ( StatusPlayList == ID && StatusIndex < _List.size() ) { _List.get(StatusIndex).Selected = 1; } //segun la musica que se esta reproduciendo
        Update(-1);
    }

    void Dots_Click( ) {
        CharSequence colors[] = new CharSequence[] {"red", "green", "blue", "black"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Pick a color");
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
    void Progress_Changed( ) {
        // Seeking is ignored while stopped; otherwise the bar's current progress value goes as the
        // position argument of Audio_PlaySong.
        if ( CurrentSong.PlayStatus == 0 ) return;
        int progress = s_progress.getProgress();
        _main._comm.Audio_PlaySong(CurrentSong.PlayStatus,CurrentSong.Pl_ID,CurrentSong.Pl_Index,progress);
    }
    void b_PlayStop_Click( ) {


        int progress = s_progress.getProgress(); //val en 4er lloc
        // The play state is toggled locally first and then sent, so the icon follows on the next
        // redraw even before a status frame confirms it.
        if ( CurrentSong.PlayStatus > 0 ) CurrentSong.PlayStatus = 0;
        else CurrentSong.PlayStatus = 1;

        _main._comm.Audio_PlaySong(CurrentSong.PlayStatus,CurrentSong.Pl_ID,CurrentSong.Pl_Index,progress);

    }
    /**
     * Redraws the title, progress and play/stop icon without touching the list, for periods when
     * no update has been raised.
     */
    void StatusUpdate() {
        int draw_playstop = R.drawable.play;
        if ( CurrentSong.PlayStatus > 0 ) draw_playstop =  R.drawable.stop;
        int pos_pc = 0;
        if ( PlayTotal != 0 ) pos_pc = ( 100*PlayPos ) / PlayTotal;
        l_name.setText( PlayingName );
        s_progress.setProgress( pos_pc );
        b_playstop.refreshDrawableState();
        b_playstop.setImageDrawable( _main._skin.getDrawable(draw_playstop) );
    }

    /**
     * Takes the last "/" segment, removes ".MP3" or ".mp3" and turns "%30" and "%20" into spaces;
     * for example "music/My%20Song.mp3" gives "My Song".
     */
    String filename2songname( String input ) {
        String[] spl = input.split("/");
        String name =  spl[spl.length - 1].replace(".MP3","").replace(".mp3","");
        name = name.replace(".mp3","").replace("%30"," ").replace("%20"," ");
        return name;
    }

    void UnMarshalString( String data) {
        // Each CRLF line is split on ';'. The first field is the path and the second gives isDir;
        // lines with fewer than two fields are skipped, and Filename stays empty.
        String[] spl = data.split("\r\n");
        _List.clear();
        for (int x =0; x < spl.length; x++) {
            String[] spl2 = spl[x].split(";");
            if ( spl2.length> 1) {
                SongClass item = new SongClass();
                item.Name = filename2songname( spl2[0] );
                item.Filename = new byte[0];
                item.isDir = Int.ParseInt(spl2[1]);

                _List.add( item );
            }
        }
        Update(-1);
    }
    void UnMarshalFile( byte[] tedata ) {
        // Each entry from SplitFile starts with one type byte (stored as isDir), followed by the
        // name bytes.
        List<byte[]> files = CommUtils.SplitFile(tedata);
        // Keep current type of selection
        int cur_sel = 0;
        int cur_sel_type = 0;
        // Finds the first row with a nonzero selectedTime, so its mark can be carried over to the
        // rebuilt list; if no row has one, cur_sel ends equal to the old size.
        for (; cur_sel < _List.size(); cur_sel++) {
            cur_sel_type = _List.get(cur_sel).selectedTime;   // 2:Add
            if ( cur_sel_type > 0) { break; }
        }
        _List.clear();

        for (int x=0; x < files.size(); x++) {
            SongClass item = new SongClass();
            byte[] fileb = files.get(x);
            byte[] fileb2 = Arrays.copyOfRange(fileb,1, fileb.length);    // strip the leading type byte
            item.isDir = fileb[0];

            // Prefix the current folder to build the full path
            item.Filename = Arrays.copyOf( folder, folder.length + fileb2.length );
            // Copies the name after the folder prefix, for example folder "A/" and name "x.mp3"
            // give Filename "A/x.mp3".
            for (int y = 0; y < fileb2.length; y++) { item.Filename[folder.length + y] = fileb2[y]; }

            String val = "";
            try { val = new String(fileb2, "utf-8"); String upper = val.toUpperCase();
                if  ( item.isDir == 0 ) {
                    // Plain files whose name doesn't end in ".MP3" in any case are left out, and
                    // each skip advances cur_sel, which is compared below with the raw entry index
                    // x.
                    if ( !upper.endsWith( ".MP3" ) ) { if ( cur_sel >= 0 ) cur_sel++;continue; }
                }
            } catch (Exception e) {}
            item.Name = filename2songname( val );
            // It was selected
            if ( x == cur_sel ) item.selectedTime = cur_sel_type;

            _List.add(item);
        }
        Update(-1);
    }
    void rSelected() {
        for (int x=0; x < _List.size(); x++) {
            // Clears every Selected flag of 1 back to 0.
            if ( _List.get(x).Selected == 1 ) _List.get(x).Selected = 0;
        }
    }

    /**
     * Values from the last status frame; they are kept as fields so FrameRx can log moderepro
     * after RxStatus.
     */
    int moderepro = 0;
    int pl = 0;
    int index = 0;
    int c_time = 0;
    int t_time = 0;

    void RxStatus( String TeData,byte[] TeBufferb) {
        // The numeric fields come from the frame text, and the current song path comes from the
        // binary buffer, split on backslashes to keep its last part.
        moderepro = CommUtils.getParami(TeData, "MODE");
        pl =  CommUtils.getParami(TeData, "PL");
        index = CommUtils.getParami(TeData, "INDEX");
        c_time = CommUtils.getParami(TeData, "C_TIME");
        t_time = CommUtils.getParami(TeData, "T_TIME");
        StatusIndex = index;
        StatusPlayList = pl;
        StatusMode  = moderepro;
        String song = CommUtils.data2String(TeBufferb);
        String[] spl = song.split("\\\\");
        String tit = "";
        if ( spl.length >= 0 ) tit = filename2songname( spl[spl.length-1] );
        // Marco la que se ha de reproducir si estamos en la cola, en las playlists si estamos dentro de una playlist se pondra rojo la actual
        int play_index = -1;
        // play_index is the row to highlight: the queue index in COLA with mode 1, the matching
        // playlist's row in PLAYLISTS with mode 2, and the song index in LISTS with mode 2 when
        // that playlist is open. Otherwise it stays -1.
        if ( moderepro == 1 ) { if ( Mode.equals("COLA") ) { play_index = index; }
        } else if ( moderepro == 2 ) { if ( Mode.equals("PLAYLISTS" ) ) {
            for (int x=0; x < _List.size(); x++) { if ( _List.get(x).ID == pl ) play_index = x; }
        }  }
        // In case we are in playing mode of one playlist
        if ( moderepro == 2 ) {
            if ( Mode.equals("LISTS") ) {
                if ( _main.PlayList_ID ==  pl ) { play_index = index; }
            }
        }

        _main.PlayList_Index = play_index;
        // Modes 1 and 2 count as playing and any other value as stopped; both branches copy the
        // times, index, playlist id and title.
        if ( moderepro > 0 && moderepro < 3 ) {
            CurrentSong.PlayStatus =1;
            PlayPos =  c_time; PlayTotal = t_time; CurrentSong.Pl_Index = index; CurrentSong.Pl_ID = pl;
            PlayingName = tit;
            Update(-1);
        } else {
            CurrentSong.PlayStatus =0;
            PlayPos =  c_time; PlayTotal = t_time; CurrentSong.Pl_Index = index; CurrentSong.Pl_ID = pl;
            PlayingName = tit;
            Update(-1);
        }
    }

    public void FrameRx(String TeData,byte[] TeBufferb) {
        // Only ASR_PLAYSTATUS frames are handled; the log lines run for every frame.
        if ( TeData.startsWith("ASR_PLAYSTATUS") ) { RxStatus( TeData, TeBufferb );}
        Log.i("CurrentSong.Pl_ID",CurrentSong.Pl_ID+"");
        Log.i("CurrentSong.Pl_Index",CurrentSong.Pl_Index+"");
        Log.i("moderepro",moderepro+"");

        Log.i("PlayStatus",CurrentSong.PlayStatus+"");
    }


    // ---------------------------------------------------------------
    //
    // MANEGAR DIALOGS
    //
    //
    // Dialog
    public void NameSelected(int index,String name) {
        // An index of -1 comes from the add menu and creates a playlist; an index of 0 or more
        // comes from the rename option. Both ask for the playlist list again so _db is refreshed.
        if ( Mode.equals( "PLAYLISTS") ) {
            //Rename
            if ( index >= 0 ) {
                int id =  _List.get(index).ID;
                _List.get(index).Name = name;
                _main._comm.Audio_PL_Rename(id,name);
                _main._comm.Audio_ReqPls();
                Update(-1);
                return;
            }
            //Add
            _main._comm.Audio_PL_New(name);
            _main._comm.Audio_ReqPls();
        }
    }

    //index is the index of the playlist
    //option = 0 rename
    //option = 1 delete
    public void IntSelected(int index,int option) {
        // The option index matches the order of the items in ShowPlaylistOptions or
        // ShowSongOptions; option 2 (cancel) matches no branch, so it does nothing.
        if ( Mode.equals( "PLAYLISTS") ) {
            if ( option == 0 ) {
                // Reopens the name picker with the playlist index, so NameSelected takes the
                // rename path.
                _dialogName  = new DialogNamePicker(index,this);
                _dialogName.Show( _main._mainact, getString(R.string.select_name),getString(R.string.Nomb_PlayList),_main);
                return;
            }
            if ( option == 1 ) {
                int id =  _List.get(index).ID;
                _main._comm.Audio_PL_Del(id);
                _main._comm.Audio_ReqPls();
                return;
            }
        }
        if ( Mode.equals( "SONGS") ) {
            // Add to Playing
            if ( option == 0 ) {
                // selectedTime 2 marks the row as added, and UnMarshalFile carries this mark over
                // to the rebuilt list.
                _List.get(index).selectedTime = 2;
                _main._comm.Audio_PL_AddSong(0,_List.get(index).Filename, 0 );
                return;
            }
            // add to playlist
            // show list of playlit
            if ( option == 1 ) {
                Show_PlayList2Add( index );
            }
        }
    }
    void ShowSongOptions(int index) {
        String alerts[] = new String[3];
        alerts[0] = getString(R.string.add_playing);
        alerts[1] = getString(R.string.add_playlist);
        alerts[2] = getString(R.string.cancel);
        DialogPicker.ShowItems( _main._mainact,index,this,alerts );
    }

    void Show_PlayList2Add( final int index ) {
        final List<SongClass> PlayLists = _main._db.PlayLists;
        // One extra slot is kept for Cancel, at index PlayLists.size(); that index fails the
        // plIndex check in the callback, so nothing is added.
        String alerts[] = new String[ PlayLists.size() + 1];
        int x =0;
        for ( x=0; x < PlayLists.size(); x++) alerts[x] = PlayLists.get(x).Name;

        alerts[x] = "Cancel";   //cancel
        DialogPicker.ShowItems( _main._mainact,index,new DialogIntPicker_Delegate() {
            public void IntSelected(int songIndex, int plIndex) {
                if ( plIndex < _main._db.PlayLists.size()) {
                    int playListID = _main._db.PlayLists.get(plIndex).ID;
                    // songIndex is the song row passed through the picker, and plIndex is the
                    // chosen entry in the playlist array.
                    _main._comm.Audio_PL_AddSong( playListID, _List.get(songIndex).Filename , 0 );
                    _List.get(songIndex).selectedTime = 2;
                }
            }
        },alerts );
    }

    void ShowPlaylistOptions(int index) {
        String alerts[] = new String[3];
        alerts[0] = getString(R.string.rename);
        alerts[1] = getString(R.string.delete);
        alerts[2] = getString(R.string.cancel);
        DialogPicker.ShowItems( _main._mainact,index,this,alerts );
    }

    //------------------------------------------ COLA --------------------------------------

    void Cola_CreatePlaylist( ) {
        // Uses its own delegate, so the chosen name creates a playlist from the queue instead of
        // reaching NameSelected.
        _dialogName  = new DialogNamePicker(0,new DialogNamePicker_Delegate() {
            public void NameSelected(int obj, String name) {
                _main._comm.Audio_PL_FromCola(name);
            }
        } );
        _dialogName.Show( _main._mainact, getString(R.string.select_name),getString(R.string.Nomb_PlayList),_main);
    }
    void Cola_Clear() {
        // The clear command for the queue (playlist 0) is sent from this callback, which does not
        // look at its arguments.
        DialogUtils.Dialog_YesNo( _main._mainact,0,new Dialog_Delegate() { public void OptionSelected(int object, int index) { _main._comm.Audio_PL_Clear(0); } },"", getString(R.string.delete_all)  );
    }
}
