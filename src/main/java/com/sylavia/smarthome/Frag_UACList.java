/*
 * Shows the access-control users and profiles in one RecyclerView, and two tab buttons swap
 * between a user adapter and a profile adapter. Dialogs collect names and passwords and hand each
 * request to _main._uac_manager. Server replies reach FrameRx, which stores the new records and
 * raises NeedUpdateUI. UI_100ms then reloads the visible list from the manager and notifies its
 * adapter, while OnTick_1s sets the same flag and asks for the access-control file at a fixed
 * rhythm. nameTemp, passTemp and the clone fields carry a pending request from its dialog to the
 * server reply. The fragment receives timer and comm callbacks only from onResume until onStop.
 */
package com.sylavia.smarthome;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The six delegate interfaces let the two cell adapters, the dialogs, the comm layer and the timer
 * all call back into this one fragment, so every event lands here and changes the shared fields
 * below.
 */
public class Frag_UACList  extends Fragment implements UserItems_delegate,Comm_delegate,Timer_delegate, QR_Delegate, Dialog_Delegate, ProfileItems_delegate {

    /**
     * Taken from the hosting MainActivity in onCreateView. Every string lookup, dialog and manager
     * call goes through it, so no callback may run before onCreateView has set it.
     */
    Main _main;
    Button btn_uac_users;
    Button btn_uac_profiles;

    /**
     * The root layout of the fragment, used as the anchor view for the Snackbars shown by UI_100ms
     * and by the password dialog.
     */
    ConstraintLayout cl;
    private RecyclerView mRecycler_users_profiles;
    private UsersCellAdapter mAdapter_users;
    private ProfilesCellAdapter mAdapter_profiles;
    /**
     * Stays null until onCreateOptionsMenu has inflated the menu, and Changebuttonvisibility
     * returns early while it is null.
     */
    MenuItem MenuAdd;
    /**
     * Holds the cleaned name, and passTemp the raw password, from the last add or clone dialog
     * until FrameRx gets the server reply that carries the new Id. A second add started before
     * that reply overwrites both values.
     */
    String nameTemp = "";
    String passTemp = "";

    /**
     * Any value above 0 makes the next UI_100ms reload the active list and reset the flag to 0.
     * Tab clicks, server replies, dialog results and the 1 s tick all set it.
     */
    int NeedUpdateUI=0;
    /**
     * FrameRx sets this to 1 when a user was added, and UI_100ms shows the confirmation Snackbar
     * once and clears it.
     */
    int ShowSnack=0;
    /**
     * The adapters built in onViewCreated hold these exact list objects, and UI_100ms passes the
     * same objects to the manager's update calls. A list that is replaced after the adapters exist
     * would no longer be the one on screen.
     */
    public List<UAC_User> _ListUsersAdapter = new ArrayList<>();
    public List<UAC_Profile> _ListProfilesAdapter = new ArrayList<>();

    /**
     * Sized in onCreateView: two slots for the user actions (action 0 changes the password, action
     * 1 opens the details) and one slot for the profile clone action. Each label is filled just
     * before its dialog opens.
     */
    String[] list_actions_users,list_actions_profiles;

    /**
     * Handed to both adapters. It stays the empty string in this class.
     */
    String Mode = "";

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };
    /**
     * The checks run in order: both fields empty, then the name empty. For example, name "" with
     * pass "x" shows name_not_empty, while name "guest" with pass "" is accepted. An accepted user
     * only sends setNewUser. The record is stored later, when FrameRx sees UAC_R_ADD_USER.
     */
    void DialogsetNewUser()
    {
        DialogCustomTwoFields.Show(_main._mainact, this._main,_main._mainact.getString(R.string.add_user) ,_main._mainact.getString(R.string.name), 0, new DialogCustomTwoFields_Delegate() {
            @Override
            public void DataTwoFieldsCustomSelected(int id, String name, String pass) {
                if (name.equals("") && pass.equals(""))
                {
                    String txt =_main._mainact.getString(R.string.pass_name_not_empty);
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), txt);
                    return;
                }
                if (name.equals(""))
                {
                    String txt =_main._mainact.getString(R.string.name_not_empty);
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), txt);
                    return;
                }
                // The name is trimmed and passed through GlobalClass.strDelRegex before the
                // duplicate check, so the check compares the cleaned form. FrameRx needs nameTemp
                // and passTemp to build the stored record, because only the server reply supplies
                // the Id.
                nameTemp = GlobalClass.strDelRegex(name.trim());
                passTemp = pass;
                // SearchUserName uses case-sensitive equals, so "Guest" and "guest" can both
                // exist, even though the list is sorted without regard to case.
                if  (SearchUserName(_ListUsersAdapter,nameTemp) == 0)
                    _main._uac_manager.setNewUser(nameTemp, pass);
                else
                {
                    String txt =_main._mainact.getString(R.string.users_exist);
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), txt);
                    return;
                }
            }
        },R.string.username,R.string.add_username,R.string._123456,R.string.add_password);
    }

    /**
     * Follows the same steps as DialogsetNewUser for a profile. An empty name is rejected, and a
     * cleaned name that already exists shows perfil_exist. nameTemp is read back by FrameRx on
     * UAC_R_ADD_PROFILE.
     */
    void setNewProfileDlg()
    {
        DialogCustomOneField.Show(_main._mainact, this._main,_main._mainact.getString(R.string.new_profile) ,"", 0, new DialogCustomOneField_Delegate() {
            @Override
            public void DataOneFieldCustomSelected(int id, String name) {
                if (name.equals(""))
                {
                    String txt =_main._mainact.getString(R.string.fields_not_empty);
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), txt);
                    return;
                }
                nameTemp = GlobalClass.strDelRegex(name.trim());
                if  (SearchProfileName(_ListProfilesAdapter,nameTemp) == 0)
                    _main._uac_manager.setNewProfile(nameTemp);
                else
                {
                    String txt =_main._mainact.getString(R.string.perfil_exist);
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), txt);
                    return;
                }
            }
        },R.string.profile_name,R.string.add_profile_name);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android calls onCreateOptionsMenu and onOptionsItemSelected for this fragment only after
        // this call.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // button
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // The item is kept in a field so UI_100ms can update its visibility on every tick. The
        // call right after it makes the first state match the current connection status.
        MenuAdd = menu.findItem(R.id.menuadd_b);
        Changebuttonvisibility();
    }

    /*******************************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menuadd_b:
                // _modeList 0 means the users tab and any other value means the profiles tab. The
                // add button, swipe, delete confirmation and refresh all read it to decide which
                // list an index refers to.
                if (_modeList == 0) {
                    CloneProfileIndex = 0;
                    DialogsetNewUser();
                    return true;
                }
                else {
                    setNewProfileDlg();
                    return true;
                }
             default:
                return super.onOptionsItemSelected(item);
        }
    }
    /*******************************************************************************************/
    //Deshabilitar el botón de add
    void Changebuttonvisibility() {
        //si aun no se ha creado la opcion del menu
        if (MenuAdd == null)
            return;

        try {
            // CurrentStatusComm 1 shows the add item and 3 hides it. Any other value leaves the
            // visibility as it was.
            if (_main._mainact.CurrentStatusComm == 1)
            {
                MenuAdd.setVisible(true);
            }
            else if (_main._mainact.CurrentStatusComm == 3)
            {
                MenuAdd.setVisible(false);
            }
        }
        catch (Exception ex){
            // Any exception while reading the status is caught and dropped here, so the menu item
            // keeps its previous visibility.
            ex.getMessage();
        }
    }
    /*******************************************************************************************/
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        /*********************************************************************/
        // recuperamos el objeto _main
        _main = ((MainActivity) Objects.requireNonNull(getActivity()))._main;
        // inicializamos
        _modeList = 0;
        // The lists are loaded from the manager's _ndFile and sorted by name here. This must
        // happen before onViewCreated builds the adapters, because the adapters take these list
        // objects.
        _ListUsersAdapter = _main._uac_manager.getListUsers(_main._uac_manager._ndFile);
        OrdenarUsersByName(_ListUsersAdapter);
        _ListProfilesAdapter = _main._uac_manager.getListProfiles(_main._uac_manager._ndFile);
        OrdenarProfilesByName(_ListProfilesAdapter);
        // The users tab is the default: _modeList is reset to 0 above and the title is set to the
        // users string.
        list_actions_users = new String[2];
        _main.setTitle(getString(R.string.users));
        list_actions_profiles = new String[1];
        /*********************************************************************/
        return inflater.inflate(R.layout.frag_users_access_control, container, false);
    }
    /*************************************************************************************************************************/
    //Ordenar Lista de Usuarios
    //*************************************************************************************************************************/
    static void OrdenarUsersByName(List<UAC_User> LU)
    {
        // Sorts in place without regard to case, so "alpha", "Beta", "gamma" keep that order. Row
        // positions are indexes into this sorted list, and every position-based lookup in the
        // fragment depends on it.
        Collections.sort(LU, new Comparator<UAC_User>() {
            @Override
            public int compare(UAC_User o1, UAC_User o2) {
                return o1.Name.compareToIgnoreCase(o2.Name);
            }
        });
    }
    /*************************************************************************************************************************/
    //Ordenar Lista de Perfiles
    //*************************************************************************************************************************/
    static void OrdenarProfilesByName(List<UAC_Profile> LU)
    {
        // Same in-place, case-insensitive ordering for profiles, so a profile row position matches
        // its index in _ListProfilesAdapter.
        Collections.sort(LU, new Comparator<UAC_Profile>() {
            @Override
            public int compare(UAC_Profile o1, UAC_Profile  o2) {
                return o1.Name.compareToIgnoreCase(o2.Name);
            }
        });
    }
    /*************************************************************************************************************************/

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        /************************************************************************************************************************/
        // recuperamos el constrainLayout del fragmento que posteriormente usaremos para hacer las snackBar
        cl = v.findViewById(R.id.cl_clayout_uacusers);
        // Builds the users tab as the selected one and creates both adapters up front, so a tab
        // switch only swaps adapters and keeps the list objects.
        cl.setBackgroundColor(Color.BLACK);
        btn_uac_users = v.findViewById(R.id.btn_uac_users);
        btn_uac_users.setBackgroundResource(R.drawable.rounded_equalizer_selected);
        btn_uac_profiles = v.findViewById(R.id.btn_uac_profiles);
        mRecycler_users_profiles = (RecyclerView) v.findViewById(R.id.recycler_user_profile);
        mAdapter_users = new UsersCellAdapter( _main, this._ListUsersAdapter, this, Mode);
        mAdapter_profiles = new ProfilesCellAdapter( _main, this._ListProfilesAdapter, this, Mode);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mRecycler_users_profiles.setLayoutManager(linearLayoutManager);
        // Removing the item animator means each notifyDataSetChanged from UI_100ms redraws rows
        // without change animations.
        mRecycler_users_profiles.setItemAnimator( null );
        mRecycler_users_profiles.setAdapter(mAdapter_users);
        super.onViewCreated(v, savedInstanceState);
        // Each tab listener sets _modeList before raising NeedUpdateUI, because UI_100ms picks
        // which list to reload by _modeList.
        btn_uac_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _main.setTitle(getString(R.string.users));
                _modeList = 0;
                btn_uac_users.setBackgroundResource(R.drawable.rounded_equalizer_selected);
                btn_uac_profiles.setBackgroundResource(R.drawable.rounded_corner_eqmain);
                mRecycler_users_profiles.setAdapter(mAdapter_users);
                NeedUpdateUI = 1;
            }
        });

        // The profiles tab does the same for mode 1. The first switch reloads the profile list, so
        // stale profile data is replaced on the next tick.
        btn_uac_profiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _main.setTitle(getString(R.string.profiles));
                _modeList = 1;
                btn_uac_profiles.setBackgroundResource(R.drawable.rounded_equalizer_selected);
                btn_uac_users.setBackgroundResource(R.drawable.rounded_corner_eqmain);
                mRecycler_users_profiles.setAdapter(mAdapter_profiles);
                NeedUpdateUI = 1;
            }
        });

        // Swiping left or right on any row only opens a confirmation, and dragging is disabled
        // because the drag flags are 0. Deletion happens in OptionSelected after the user
        // confirms.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,  ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT ) {

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // Pregunta !!!!!!
                if (_modeList == 1) {
                    // A profile still assigned to a user cannot be deleted. The swipe then shows
                    // profile_used instead of the Yes/No dialog.
                    if (!_main._uac_manager.profileUsedByUser(_ListProfilesAdapter.get(position).Id))
                        DialogYesNo(position);
                    else
                        DialogUtils.Dialog_msg(_main._mainact, position, null, getString(R.string.aviso), getString(R.string.profile_used));

                } else {
                    // Pregunta !!!!!!
                    DialogYesNo(position);
                }
            }

            // Never reached for a drag, because the callback was built with no drag directions.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

        }).attachToRecyclerView(mRecycler_users_profiles);

        // Makes the first UI_100ms tick fill the list from the manager.
        NeedUpdateUI = 1;
    }

    /**
     * The row position goes to Dialog_YesNo as the dialog id and comes back to OptionSelected as
     * idUser. That call reads it against the same list chosen here by _modeList.
     */
    public void DialogYesNo(int position){
        String Title, Msg, Name;
        Title = _main._mainact.getString(R.string.delete);
        if (_modeList>0)
            Name=_ListProfilesAdapter.get(position).Name;
        else
            Name=_ListUsersAdapter.get(position).Name;
        // The user prompt is built first and replaced in profile mode. For example, profile
        // "Night" gets delete_profile_without_question + " Night?".
        Msg = _main._mainact.getString(R.string.delete_user_without_question) + " " + Name + "?";
        if (_modeList>0) {
            Msg = _main._mainact.getString(R.string.delete_profile_without_question) + " " + Name + "?";
        }
        DialogUtils.Dialog_YesNo(_main._mainact, position, this, Title, Msg);
    }
    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Both adapters call this on long presses, and here it does nothing.
     */
    @Override
    public void OnLongClick(int position) {
    }
    /**
     * The UAC_User object itself is handed to the rename dialog, which edits it in place in
     * _ListUsersAdapter.
     */
    @Override
    public void OnClicknameUser(int position) {
        // Abrimos un dialogo para cambiar el nombre de usuario
        ChangeView_NameUser(position,_ListUsersAdapter.get(position));
    }

    /**
     * Refreshes the profiles, then builds parallel arrays where index 0 is "Full" with id 0 and
     * index i+1 is profile i. For example, profiles A(id 5) and B(id 9) give names
     * ["Full","A","B"] and ids [0,5,9,0].
     */
    @Override
    public void OnClickNameProfile(int position) {

        int iduser = _ListUsersAdapter.get(position).Id;

        // Refrescamos la lista de perfiles
        _main._uac_manager.updateListProfiles(_ListProfilesAdapter);

        String[] name_profiles = new String [_ListProfilesAdapter.size()+1];
        int[] ids_profiles = new int [_ListProfilesAdapter.size()+2];
        //Inicializamos el No Profile
        name_profiles[0]="Full";
        ids_profiles[0]=0;
        for (int i=0;i< _ListProfilesAdapter.size();i++)
        {
            name_profiles[i+1]   = _ListProfilesAdapter.get(i).Name;
            ids_profiles[i+1] = _ListProfilesAdapter.get(i).Id;
        }

        // The user's Id is used as the dialog's preset id, so it returns to itemSelected as
        // idPreset along with the dialog's action value.
        DialogActionsProfileUser(iduser, position, name_profiles, ids_profiles);
    }

    void DialogActionsProfileUser(int idpreset, int position, String[] name_profiles, final int[] idsProfile){
        // Abrimos un diálogo para futuras acciones
        DialogSelectCustom.ShowItems(this._main, _main._mainact, idpreset, new DialogSelectCustom_Delegate() {
            @Override
            public void itemSelected(int idPreset, int action, String msg) {
                    // The manager receives the preset id, the action value and the whole id table
                    // built in OnClickNameProfile.
                    _main._uac_manager.ChangeUserProfile(idPreset, action, idsProfile);
            }
        }, name_profiles);
    }
    /**
     * Opens the action menu by the user's Id, not by its row position, so the chosen action
     * follows that user even if the list is reloaded.
     */
    @Override
    public void OnClickEditUser(int position) {

        DialogActionsUser(_ListUsersAdapter.get(position).Id);

    }

    @Override
    public void OnClickShareUser(final int position) {

        String username = _ListUsersAdapter.get(position).Name;
        String pass = _ListUsersAdapter.get(position).Pass;
        String server_msn = _main.ServerESN;
        // The query carries the server ESN, the user name, the stored Pass value and _main.Name.
        // For users added through FrameRx, that stored Pass is the SHA-1 hash of the password.
        String qr_URL= "http://www.download.example/down_app.php?SERVER="+ server_msn + "&USER="+username+"&PASS="+pass+"&NAME="+_main.Name;
        // Percent-encodes everything except the characters ':', '/', '?', '=' and '&', so the
        // query structure survives. For example, a space in a name becomes %20.
        qr_URL=Uri.encode(qr_URL,":/?=&");
        // generateQRCode returns null if encoding fails, and that null is passed on to the share
        // dialog.
        Bitmap QRcode = generateQRCode(qr_URL);
        // Creating dialog box
        DialogUtils.Dialog_Share_QR(_main._mainact, position, this, "", QRcode, _main);
    }

    /**
     * Converts the ZXing bit matrix into an opaque bitmap, one pixel per module.
     */
    private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int color = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                // The pixel array is row-major, at index x + y*w. For example, with w = 500,
                // module (3,2) lands at index 1003. Set bits become black and clear bits white.
                pixels[x + (y * w)] = color;
            }
        }

        // RGB_565 keeps pure black and white exactly, at half the memory of ARGB_8888.
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bm.setPixels(pixels, 0, w, 0, 0, w, h);
        return bm;
    }

    private Bitmap generateQRCode(String data)
    {

        try {
            // Asks for a 500 by 500 code. Any encoder exception is printed, and the method returns
            // null.
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 500, 500);
            return bitMatrix2Bitmap(matrix);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*****************************************************************************************************/
    @Override
    public void nameProfileClick(int position) {
        ChangeView_NameProfile(position,_ListProfilesAdapter.get(position));
    }

    @Override
    public void editProfileClick(int position) {
        // Opens the details fragment for the profile's Id, not its row position.
        _main.PushMainFragment ( new Frag_ProfileDetails(), "", _ListProfilesAdapter.get(position).Id);
    }

    /**
     * Applies the same in-use check as a swipe in profile mode before asking for confirmation.
     */
    @Override
    public void delProfileClick(int position) {
        if (!_main._uac_manager.profileUsedByUser(_ListProfilesAdapter.get(position).Id))
            DialogYesNo(position);
        else
        {
            DialogUtils.Dialog_msg(_main._mainact, position, null, getString(R.string.aviso), getString(R.string.profile_used));
        }
    }

    @Override
    public void optProfileClick(int position) {
        this.DialogActionsProfile(position);
    }


    /************************************************************************************************************/
    int CloneProfileIndex = 0;
    /**
     * The pair records a pending clone from DialogActionsProfile until FrameRx gets
     * UAC_R_ADD_PROFILE. CloneProfile 1 means the new profile copies the profile at
     * CloneProfileIndex, which must still be the same profile when the reply arrives.
     */
    int CloneProfile = 0;
    void DialogActionsProfile(final int indexProfile){
        // Abrimos un diálogo para futuras acciones
        list_actions_profiles[0] =  _main._mainact.getString(R.string.clone_profile);

        DialogSelectCustom.ShowItems(this._main, _main._mainact, 0, new DialogSelectCustom_Delegate() {
            @Override
            public void itemSelected(int char_pos, int action, String msg) {
                // Only action 0, the clone entry, exists. The new name is the source name plus the
                // copyfile string, kept in nameTemp for FrameRx.
                if (action == 0) {
                    nameTemp  = _ListProfilesAdapter.get(indexProfile).Name + getString(R.string.copyfile);
                    CloneProfileIndex = indexProfile;
                    CloneProfile = 1;
                    _main._uac_manager.setCloneProfile(nameTemp);
                }
            }
        }, list_actions_profiles);
    }

    /*******************************************************************************************************************/
    // Cell
    /*******************************************************************************************************************/
    class UsersCellAdapter extends RecyclerView.Adapter<UsersCellAdapter.MyViewHolder> {

        /**
         * The constructor stores the fragment's user list object itself, so binding and the item
         * count always read the current contents of _ListUsersAdapter.
         */
        private List<UAC_User> CellList  = new ArrayList<>();
        public int position = 0;
        UserItems_delegate userItems_delegate;
        Main _main=null;
        String Mode="";
        /********************************************************************************************/
        // Class Holder
        /********************************************************************************************/
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ConstraintLayout layout;
            public TextView user, profile;
            // Buttons right
            public Button btn_edit, btn_share;
            /**
             * Caches the adapter position at bind time, and the row's click listeners report this
             * value.
             */
            public int position;

            /**
             * The child views are looked up once per holder, and every bind reuses them.
             */
            public MyViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.uac_users_layout);
                layout.setBackgroundColor(Color.TRANSPARENT);
                user = view.findViewById(R.id.txv_uac_user);
                profile = view.findViewById(R.id.txv_uac_profile);
                btn_edit = view.findViewById(R.id.btnEditUser);
                btn_share = view.findViewById(R.id.btnShareUser);
            }
        }
        /********************************************************************************************/
        // Constructor del UsersCellAdapter
        /********************************************************************************************/
        public UsersCellAdapter( Main main, List<UAC_User> _files, UserItems_delegate userItems_delegate, String mode) {
            _main = main;
            CellList = _files;
            this.userItems_delegate = userItems_delegate;
            Mode = mode;
        }
        /********************************************************************************************/
        // Creador de la fila
        /********************************************************************************************/
        @Override
        public UsersCellAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with attachToRoot false because the RecyclerView attaches it
            // itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_uac_users, parent, false);
            return new UsersCellAdapter.MyViewHolder(itemView);
        }
        /********************************************************************************************/
        // Rellenino de la fila
        /********************************************************************************************/
        @Override
        public void onBindViewHolder(final UsersCellAdapter.MyViewHolder holder, int position) {

            // The position comes from getAdapterPosition rather than the parameter, and the row's
            // listeners use the stored copy.
            holder.position = holder.getAdapterPosition();
            final UAC_User cell = CellList.get(holder.position);
            UAC_Profile profile;

            // mofificamos el color de la fila
            int chan_cell = R.drawable.rounded_corner_transparent;
            // Alternates backgrounds for striping: even rows stay transparent and odd rows are
            // gray. For example, row 0 is transparent and row 1 is gray.
            if (holder.position % 2 != 0)
                chan_cell = R.drawable.rect_corner_gray;

            holder.layout.setBackgroundResource(chan_cell);
            // The icons are fetched from the current skin on every bind.
            holder.btn_edit.setBackground(_main._skin.getDrawable(R.drawable.edit));
            holder.btn_share.setBackground(_main._skin.getDrawable(R.drawable.ic_sharing));

            // cargo los restantes valores de la fila de esta tabla

            holder.user.setText(Uri.decode(cell.Name));

            // The profile text shows the Name of the profile whose id is stored in the user's
            // Profile field.
            profile = _main._uac_manager.getProfileById(cell.Profile);
            holder.profile.setText(profile.Name);

            // A tap on the user name opens the rename dialog through OnClicknameUser.
            holder.user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userItems_delegate.OnClicknameUser(holder.position);
                }
            });

            holder.user.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    userItems_delegate.OnLongClick(holder.position);
                    return true;
                }
            });

            // A tap or a long press on the profile text both open the profile chooser.
            holder.profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userItems_delegate.OnClickNameProfile(holder.position);
                }
            });

            holder.profile.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    userItems_delegate.OnClickNameProfile(holder.position);
                    return true;
                }
            });



            // Area de los botones de la derecha se definen los listener de las onClick y de los onLong
            holder.btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userItems_delegate != null)
                        userItems_delegate.OnClickEditUser(holder.position);
                }
            });

            // A long press on the edit button notifies OnLongClick and also opens the action menu
            // directly by cell.Id.
            holder.btn_edit.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (userItems_delegate != null) {
                        userItems_delegate.OnLongClick(holder.position);
                        DialogActionsUser(cell.Id);
                    }
                    return true;
                }
            });

            // A tap or a long press on share both build and show the user's QR code.
            holder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userItems_delegate != null)
                        userItems_delegate.OnClickShareUser(holder.position);
                }
            });

            holder.btn_share.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (userItems_delegate != null)
                        userItems_delegate.OnClickShareUser(holder.position);
                    return true;
                }
            });
            // Logs the id, name and profile of every user in the fragment's list each time a
            // single row is bound.
            for(int i=0;i<_ListUsersAdapter.size();i++)
                Log.i("_ListUsers", _ListUsersAdapter.get(i).Id+ " " + _ListUsersAdapter.get(i).Name + " " + _ListUsersAdapter.get(i).Profile);
        }

        /********************************************************************************************/
        // Tamaño del Array que contiene la info de los elementos a ordenar
        /********************************************************************************************/
        @Override
        public int getItemCount() {
            // Reports 0 rows while no list is attached.
            if (CellList == null)
                return 0;
            else
                return CellList.size();
        }
    }

    /*******************************************************************************************************************/
    // Cell
    /*******************************************************************************************************************/
    class ProfilesCellAdapter extends RecyclerView.Adapter<ProfilesCellAdapter.MyViewHolder> {

        /**
         * Holds the fragment's profile list object itself, the same way CellList does for users.
         */
        private List<UAC_Profile> CellListProfiles  = new ArrayList<>();
        public int position = 0;
        ProfileItems_delegate Profile_delegate;
        Main _main=null;
        String Mode="";
        /********************************************************************************************/
        // Class Holder
        /********************************************************************************************/
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ConstraintLayout layout;
            public TextView profile;
            // Buttons right
            public Button btn_delete,btn_edit,btn_details;
            public int position;

            public MyViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.uac_profiles_layout);
                layout.setBackgroundColor(Color.TRANSPARENT);
                profile = view.findViewById(R.id.id_txtv_uac_profile);
                btn_delete = view.findViewById(R.id.btnDeleteProfile);
                btn_edit = view.findViewById(R.id.btnEditProfile);
                btn_details = view.findViewById(R.id.btnDotsProfile);
            }
        }
        /********************************************************************************************/
        // Constructor del ProfilesCellAdapter
        /********************************************************************************************/
        public ProfilesCellAdapter( Main main, List<UAC_Profile> profiles, ProfileItems_delegate Profiles_delegate, String mode) {
            _main = main;
            CellListProfiles = profiles;
            Profile_delegate = Profiles_delegate;
            Mode = mode;
        }
        /********************************************************************************************/
        // Creador de la fila
        /********************************************************************************************/
        @Override
        public ProfilesCellAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_uac_profiles, parent, false);
            return new ProfilesCellAdapter.MyViewHolder(itemView);
        }
        /********************************************************************************************/
        // Rellenino de la fila
        /********************************************************************************************/
        @Override
        public void onBindViewHolder(final ProfilesCellAdapter.MyViewHolder holder, int position) {

            // Caches the bind-time position, as the user rows do, and the delete, edit and rename
            // listeners report it.
            holder.position = holder.getAdapterPosition();
            final UAC_Profile cell = CellListProfiles.get(holder.position);

            // mofificamos el color de la fila
            int chan_cell = R.drawable.rounded_corner_transparent;
            // Uses the same striping as the user rows: odd positions are gray.
            if (holder.position % 2 != 0)
                chan_cell = R.drawable.rect_corner_gray;

            holder.layout.setBackgroundResource(chan_cell);
            // Only the delete and edit buttons get skin drawables. The details button keeps the
            // background from its layout.
            holder.btn_delete.setBackground(_main._skin.getDrawable(R.drawable.delete));
            holder.btn_edit.setBackground(_main._skin.getDrawable(R.drawable.edit));

            // cargo los restantes valores de la fila de esta tabla

            holder.profile.setText(cell.Name);

            // A tap on the profile name opens the rename dialog.
            holder.profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Profile_delegate.nameProfileClick(holder.position);
                }

            });

            // Area de los botones de la derecha se definen los listener de las onClick y de los onLong
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Profile_delegate != null)
                        Profile_delegate.delProfileClick(holder.position);
                }
            });

            holder.btn_delete.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (Profile_delegate != null)
                        Profile_delegate.delProfileClick(holder.position);
                    return true;
                }
            });

            holder.btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Profile_delegate != null)
                        Profile_delegate.editProfileClick(holder.position);
                }
            });

            // A long press on edit calls OnLongClick, which does nothing in this fragment.
            holder.btn_edit.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (Profile_delegate != null)
                        Profile_delegate.OnLongClick(holder.position);
                    return true;
                }
            });

            holder.btn_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reads the position at click time, while the long press below uses the
                    // position cached at bind.
                    if (Profile_delegate != null)
                        Profile_delegate.optProfileClick(holder.getAdapterPosition());
                }
            });

            holder.btn_details.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (Profile_delegate != null)
                        Profile_delegate.optProfileClick(holder.position);
                    return true;
                }
            });
        }

        /********************************************************************************************/
        // Tamaño del Array que contiene la info de los elementos a ordenar
        /********************************************************************************************/
        @Override
        public int getItemCount() {
            if (CellListProfiles== null)
                return 0;
            else
                return CellListProfiles.size();
        }
    }


    /**
     * Receives the Yes/No result. action 1 confirms a deletion of the row whose position
     * DialogYesNo sent as idUser.
     */
    @Override
    public void OptionSelected(int idUser, int action) {
        if (action == 1)
        {
            if ( _modeList == 0)
            {
                // A position past the end of the list returns without doing anything.
                if (idUser < _ListUsersAdapter.size())
                {
                    // A user is deleted only while nFull_uProg_Profiles() is above 1. Otherwise
                    // the user_prog_full warning is shown and nothing is deleted.
                    if (_main._uac_manager.nFull_uProg_Profiles() > 1)
                    {
                        // Removes the local file entry first and then sends the delete request.
                        // The list refresh comes from the UAC_R_DEL_USER reply in FrameRx.
                        _main._uac_manager.deleteFileUserById(_ListUsersAdapter.get(idUser).Id);
                        _main._uac_manager.del_Send_User(_ListUsersAdapter.get(idUser).Id);
                    }
                    else
                        DialogUtils.Dialog_msg(_main._mainact, idUser, null, getString(R.string.aviso), getString(R.string.user_prog_full));
                }
                else
                    return;
            }
            else {
                // Profiles skip the count check. The in-use check already ran before the dialog
                // opened.
                if (idUser < _ListProfilesAdapter.size())
                {
                    _main._uac_manager.deleteFileProfileById(_ListProfilesAdapter.get(idUser).Id);
                    _main._uac_manager.del_Send_Profile(_ListProfilesAdapter.get(idUser).Id);
                }
                else
                    return;
            }
        }
        // A result with action 0 or below and a non-negative id only asks for a redraw, which
        // binds a swiped-away row again.
        if ((action <=0) && (idUser>=0))
            NeedUpdateUI = 1;
    }

    /**
     * Saves the QR bitmap as a PNG, adds it to the media scanner and offers it to other apps
     * through a share chooser. Any failure in these steps shows the error_version message.
     */
    @Override
    public void ImageShareSelected(int chan, int option, Bitmap qrbitmap) {
        // f stays null if createImageFile failed. Opening the stream on it then throws into the
        // inner catch.
        File f = null;
        try  {
                // Guardo un PNG en la ruta local
            f = createImageFile();
            try {
                FileOutputStream out = new FileOutputStream(f);
                // The finally block closes the stream even if compress throws, and the exception
                // still reaches the catch below.
                try { qrbitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
                finally { out.close(); }
                galleryAddPic(f.getAbsolutePath());

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Temp permission for receiving app to read this file
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Read and write grants let the receiving app open the content URI without a
                // storage permission.
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Uri URI_contentUri = FileProvider.getUriForFile(_main._mainact, "com.sylavia.smarthome.fileprovider",
                        f);
                share.putExtra(MediaStore.EXTRA_OUTPUT,URI_contentUri);
                // Attach URI of the file
                share.putExtra(Intent.EXTRA_STREAM, URI_contentUri);
                // file you're sharing
                share.setType("image/png");

                // The chooser lets the user pick the target app each time instead of using a
                // default.
                startActivity(Intent.createChooser(share, "Share"));
            } catch (Exception e) {
                String txt = _main._mainact.getString(R.string.error_version);
                DialogUtils.Dialog_msg(_main._mainact, 0, null, "Error", txt);
            }
        } catch (Exception e) {
            String txt = _main._mainact.getString(R.string.error_version);
            DialogUtils.Dialog_msg(_main._mainact, 0, null, "Error", txt);
        }
    }

    /**
     * Creates a uniquely named PNG in the app-specific pictures directory. createTempFile adds
     * random digits after the timestamp prefix, so two shares in the same second still get
     * different files.
     */
    public File createImageFile() {
        File image = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            String imageFileName = "PNG_" + timeStamp + "_";
            image = File.createTempFile(imageFileName  /* prefix */, ".png" /* suffix */,
                    _main._mainact.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (Exception e) {
            Log.e("createImageFile", "Cannot create image file", e);
        }
        // Returns null if the directory or the file could not be created. The error is logged.
        return image;
    }
    private void galleryAddPic(String currentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        // The scan broadcast uses a plain file URI built from the absolute path.
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getContext().sendBroadcast(mediaScanIntent);
    }
    /***********************************************************************************************************/
    // Renombramos el nombre del usuario
    void ChangeView_NameUser(final int idx, final UAC_User user)
    {
        // Renames a user. An empty name is rejected, the name is cleaned as in DialogsetNewUser,
        // and it is checked against every name in the list, the user's own current name included,
        // so re-entering the same name shows users_exist.
        DialogCustomOneField.Show(_main._mainact, this._main,_main._mainact.getString(R.string.change_user_name) ,user.Name, idx, new DialogCustomOneField_Delegate() {
            @Override
            public void DataOneFieldCustomSelected(int id, String name) {
                    if (name.equals(""))
                    {
                        String txt =_main._mainact.getString(R.string.fields_not_empty);
                        DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), txt);
                        return;
                    }
                    String auxName = GlobalClass.strDelRegex(name.trim());
                    if  (SearchUserName(_ListUsersAdapter,auxName) == 0) {
                        // On success the list object is changed first. The manager then sends the
                        // new details and updates the local file entry for that user.
                        user.Name = auxName;
                        _main._uac_manager.setUserDetails(user);
                        _main._uac_manager.updateFileUserById(user);
                    }
                    else
                    {
                        String txt =_main._mainact.getString(R.string.users_exist);
                        DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), txt);
                        return;
                    }
            }
        },R.string.rename, R.string.add_username);
    }

    /***********************************************************************************************************/
    // Renombramos el nombre del profile
    void ChangeView_NameProfile (final int idx, final UAC_Profile profile)
    {
        // Renames a profile with the same checks as a user. On success it only edits the profile
        // object and sends it with setProfileDetails.
        DialogCustomOneField.Show(_main._mainact, this._main,_main._mainact.getString(R.string.change_profile_name) , profile.Name, idx, new DialogCustomOneField_Delegate() {
            @Override
            public void DataOneFieldCustomSelected(int id, String name) {
                if (name.equals(""))
                {
                    String txt =_main._mainact.getString(R.string.fields_not_empty);
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), txt);
                    return;
                }
                String auxName = GlobalClass.strDelRegex(name.trim());
                if  (SearchProfileName(_ListProfilesAdapter,auxName) == 0) {
                    profile.Name = auxName;
                    _main._uac_manager.setProfileDetails(profile);
                }
                else
                {
                    String txt =_main._mainact.getString(R.string.perfil_exist);
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), txt);
                    return;
                }
            }
        },R.string.rename, R.string.profile_rename);
    }
    /*****************************************************************************************************/
    // Busco el usuario por su Id
    UAC_User getUserfromList(int idfile) {
        // Searches the users linearly by Id and returns null when none matches.
        for(int i =0;i<_ListUsersAdapter.size();i++) {
            if (_ListUsersAdapter.get(i).Id == idfile)
                return _ListUsersAdapter.get(i);
        }
        return null;
    }
    /*****************************************************************************************************************************/
    void DialogActionsUser(final int iduser){
        // Abrimos un diálogo para futuras acciones
        list_actions_users[0] =  _main._mainact.getString(R.string.change_user_pass);
        // Action 0 opens the password change for this user, and action 1 opens Frag_UserDetails
        // with the user's Id.
        list_actions_users[1] =  _main._mainact.getString(R.string.user_details);

        DialogSelectCustom.ShowItems(this._main, _main._mainact, 0, new DialogSelectCustom_Delegate() {
            @Override
            public void itemSelected(int char_pos, int action, String msg) {
                if (action == 0)
                    DialogChangeUserPassword(action, iduser);
                if (action == 1)
                    _main.PushMainFragment ( new Frag_UserDetails(), "", iduser);
            }
        }, list_actions_users);
    }
    /***************************************************************************************************************/
    // Cambia Password de Usuario
    /***************************************************************************************************************/
    void DialogChangeUserPassword(int char_pos, final int iduser){
        // The dialog is shown with id 0, so the callback acts only when it returns 0. iduser comes
        // from the enclosing call, not from the dialog.
        DialogPassChangePicker.Show(this._main, _main._mainact, _main._mainact.getString(R.string.change_user_pass),_main._mainact.getString(R.string.pass_intro), 0, new DialogPassChangePicker_Delegate() {
            @Override
            public void PassSelected(int idUser, String pass1, String pass2) {

                if (idUser == 0) {
                    // Both fields must be non-empty and equal. For example, "abc" and "abd" show
                    // passwords_not_equal, and "" in either field shows fields_not_empty.
                    if (!pass1.equals("") && !pass2.equals("")) {
                        if (pass1.equals(pass2) ) {
                            _main._uac_manager.ChangeUserPassword(iduser,pass2);
                            Snackbar.make(cl, R.string.password_changed, Snackbar.LENGTH_SHORT).show();
                        }
                        else {
                            DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), _main._mainact.getString(R.string.passwords_not_equal));
                            return;
                        }
                    }
                    else
                    {
                        DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error),  _main._mainact.getString(R.string.fields_not_empty));
                        return;
                    }
                }
            }
        },R.string.new_pass,R.string.repeat_pass,0);
    }

    /**
     * Counts 1 s ticks from 2: tick 2 reaches 4, sets the refresh flag and resets to 0; tick 4
     * reaches 2 and requests the file. After that, refreshes fall on ticks 6, 10, ... and requests
     * on 8, 12, ...
     */
    int mTick_3s = 2;
    /*****************************************************************************************************************************/
    @Override
    public void OnTick() {
    }
    @Override
    public void OnTick_1s() {
        mTick_3s++;
        if (mTick_3s>3) {
            NeedUpdateUI = 1;
            mTick_3s = 0;
        }

        // Requests the access-control file for the current _db._UID. Its replies reach FrameRx
        // while the fragment is registered.
        if (mTick_3s==2)
            _main._uac_manager.ReqFileUAC(_main._db._UID);

        Log.i("MODELIST:", "" + _modeList);
    }
    /*****************************************************************************************************************************/
    @Override
    public void onResume() {
        // Add our handler.
        _main.Timer_Add(this);
        // Timer and comm callbacks are registered here and removed in onStop, so FrameRx and the
        // ticks run only between these two points, after onCreateView has set _main.
        _main._comm.Add_Delegate(this);
        super.onResume();
    }
    /*****************************************************************************************************************************/
    @Override
    public void onStop() {
        // The delegates are removed in the reverse order of onResume.
        _main._comm.Rem_Delegate(this);
        _main.Timer_Remove(this);
        super.onStop();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        super.onViewStateRestored(savedInstanceState);
    }
    /*****************************************************************************************************************************/
    int SearchUserName(List<UAC_User> ListUsers, String name)
    {
        // Returns 1 on the first exact, case-sensitive name match and 0 when none matches. An
        // empty list gives 0.
        for(int i = 0;i<ListUsers.size();i++)
        {
            if(ListUsers.get(i).Name.equals(name))
                return 1;
        }
        return 0;
    }
    /**
     * Returns 1 on an exact, case-sensitive profile name match and 0 otherwise, with the same
     * rules as SearchUserName.
     */
    int SearchProfileName(List<UAC_Profile> ListPresets, String name)
    {
        for(int i = 0;i<ListPresets.size();i++)
        {
            if(ListPresets.get(i).Name.equals(name))
                return 1;
        }
        return 0;
    }
    /*****************************************************************************************************/
    int _modeList = 0;
    /**
     * Each reply is tested by prefix in its own if, so one message could pass more than one test.
     * Only the add replies create records. The others only request a redraw.
     */
    @Override
    public void FrameRx(String sms, byte[] payload) {
        //  respuestas del servidor sobre usuarios y perfiles
        if ( sms.startsWith("UAC_R_ADD_USER") ) {
            Log.i("Usuario", "Agregado");
            // Reads the new user's Id from the reply. The name and password come from the pending
            // dialog values.
            int idUsr = CommUtils.getParami( sms, "ID" );
            UAC_User  us = new  UAC_User();
            us.Id = idUsr;
            us.Name= nameTemp;
            // The password is stored as Crypto.sha1Hash of passTemp, never as the raw text.
            us.Pass= Crypto.sha1Hash(passTemp);
            _main._uac_manager.addFileUser(us);
            NeedUpdateUI = 1;
            // Queues the add confirmation Snackbar, which UI_100ms shows and clears.
            ShowSnack = 1;
        }
        if ( sms.startsWith("UAC_R_DEL_USER") ) {
            Log.i("Usuario", "Borrado");
            NeedUpdateUI = 1;
        }
        if ( sms.startsWith("UAC_R_SET_USER_DETAILS") ) {
            Log.i("Usuario", "Modificado");
            NeedUpdateUI = 1;
        }
        // The profile prefix ends with a space, so only that token followed by a space matches.
        if ( sms.startsWith("UAC_R_ADD_PROFILE ") ) {
            Log.i("Perfil", "Agregado");
            int idProfile = CommUtils.getParami( sms, "ID" );
            UAC_Profile tmpPrf = new UAC_Profile();
            tmpPrf.Id = idProfile;
            tmpPrf.Name = nameTemp;
            // The new profile is first stored with only its server Id and the pending name.
            _main._uac_manager.addFileProfile(tmpPrf);
            // For a pending clone, every field of the source profile is copied, then the Id and
            // Name are set to the new ones and the copy is sent. For example, cloning "Night" with
            // reply ID 7 sends a copy with Id 7 and Name "Night" plus the copyfile string.
            if (CloneProfile>0)
            {
                UAC_Profile tmpPrfClone = UAC_Profile.clone(_ListProfilesAdapter.get(CloneProfileIndex));
                tmpPrfClone.Id = idProfile;
                tmpPrfClone.Name = nameTemp;
                _main._uac_manager.setProfileDetails(tmpPrfClone);
                // Clearing the flag keeps the next ordinary profile add from copying settings
                // again.
                CloneProfile=0;
            }
            NeedUpdateUI = 1;
        }
        if ( sms.startsWith("UAC_R_DEL_PROFILE") ) {
            Log.i("Perfil", "Borrado");
            NeedUpdateUI = 1;
        }
        if ( sms.startsWith("UAC_R_SET_PROFILE") ) {
            Log.i("Perfil", "Modificado");
            NeedUpdateUI = 1;
        }
    }
    /*****************************************************************************************************/
    @Override
    public void OnDialogCancelQR(int chan) {

    }

    @Override
    public void UI_100ms() {
        // Runs on every 100 ms tick, so the add button follows the connection status without any
        // extra listener.
        Changebuttonvisibility();
        // The confirmation queued by FrameRx is shown once and then cleared.
        if (ShowSnack==1) {
            Snackbar.make(cl,R.string.uac_add,Snackbar.LENGTH_SHORT).show();
            ShowSnack=0;
        }
        if (NeedUpdateUI>0) {
            // Only the list of the visible tab is reloaded, and the flag is cleared either way.
            // The other list is refreshed when a tab switch sets the flag again.
            if (_modeList==0) {
                _main._uac_manager.updateListUsers(_ListUsersAdapter);
                // A full data-set notify is needed because the manager can change any number of
                // entries in the shared list object.
                mAdapter_users.notifyDataSetChanged();
                NeedUpdateUI=0;
            } else {
                _main._uac_manager.updateListProfiles(_ListProfilesAdapter);
                mAdapter_profiles.notifyDataSetChanged();
                NeedUpdateUI=0;
            }
        }
    }

}
