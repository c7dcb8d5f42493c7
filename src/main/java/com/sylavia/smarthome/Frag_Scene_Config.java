package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Settings of one scene: icon, visibility, owner, rooms and repeat. Pushed by SceneItemsList with
 * MODE "" and the scene ID. The edits stay in this fragment's fields until OK, because every
 * SCENES_R_FILE rewrites the SceneClass fields; OK sends SCENE_SET and asks for the scene list
 * again.
 */
public class Frag_Scene_Config extends Fragment implements SceneConfig_Delegate, MainCell_delegate, DialogNumbPickerOne_Delegate, Timer_delegate, OnBackPress_Delegate
{
    Main _main;
    int ID;
    SceneClass _scene;
    /**
     * Icon is the SceneConfigIconClass index (0 scene, 1 home, 2.. room type index-1).
     * Visibility: 0 everybody, 1 the others can only run it, 2 only its Owner sees it.
     */
    int Icon;
    int Visibility;
    int Owner;
    int[] Rooms;
    int Repeat;
    /**
     * Users held by the DataBase (USERS node), in node order: UsersID[i] is the ID of UsersName[i].
     */
    int[] UsersID = new int[0];
    String[] UsersName = new String[0];
    List<RoomsFunctionsEnb> _ListRooms = new ArrayList<>();
    RecyclerView recycler_icons, recycler_rooms;
    SceneConfigIconCellAdapter mAdapter_Icons;
    ProfRoomsEnbCellAdapter mAdapter_Rooms;
    RadioGroup rg_visibility;
    TextView txv_owner, txv_repeat;
    DialogNumberPickerOne _NumPickerOne;
    int Changed = 0;
    int Soft = 0;
    int NeedUpdate = 0;
    int DismissProg = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ok, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuok_ok) {
            Save_Click();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _main = ((MainActivity) Objects.requireNonNull(getActivity()))._main;
        ID = getArguments().getInt("ID");
        _scene = _main._scenes.getScene(ID);
        // The screen starts from the values of the last scene list received.
        if (_scene != null) {
            Icon = _scene.Icon;
            Visibility = _scene.Visibility;
            Owner = _scene.Owner;
            Rooms = _scene.Rooms;
            Repeat = _scene.Repeat;
        } else {
            Rooms = new int[0];
            Repeat = 1;
        }
        _main.setTitle(getString(R.string.config));
        LoadIcons();
        LoadUsers();
        LoadRooms();
        return inflater.inflate(R.layout.frag_scene_config, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout LL = view.findViewById(R.id.scene_config_layout);
        LL.setBackground(_main._skin.Background(getActivity()));

        recycler_icons = view.findViewById(R.id.scene_config_icons);
        recycler_icons.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler_icons.setItemAnimator(null);
        mAdapter_Icons = new SceneConfigIconCellAdapter(_main, _main._ListIcon, this);
        recycler_icons.setAdapter(mAdapter_Icons);

        recycler_rooms = view.findViewById(R.id.scene_config_rooms);
        recycler_rooms.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recycler_rooms.setItemAnimator(null);
        // "Dialog" mode shows the selected rooms in red and adds no "add" cell.
        mAdapter_Rooms = new ProfRoomsEnbCellAdapter(_main, _ListRooms, this, "Dialog");
        recycler_rooms.setAdapter(mAdapter_Rooms);

        rg_visibility = view.findViewById(R.id.scene_config_visibility);
        rg_visibility.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Visibility_Clicked(checkedId);
            }
        });

        txv_owner = view.findViewById(R.id.scene_config_owner);
        txv_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Owner_Clicked();
            }
        });

        txv_repeat = view.findViewById(R.id.scene_config_repeat);
        txv_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Repeat_Clicked();
            }
        });
        NeedUpdate = 1;
    }

    public void onResume() {
        _main.Timer_Add(this);
        _main._mainact.BackPress_Add(this);
        super.onResume();
    }

    public void onStop() {
        _main.Timer_Remove(this);
        _main._mainact.BackPress_Rem(this);
        super.onStop();
    }

    /**
     * Nothing else fills Main._ListIcon: it is filled here once with every icon index (scene, home,
     * then one per room type, up to the first type RoomIcon does not know), and only the Status of
     * its entries changes from scene to scene.
     */
    void LoadIcons() {
        if (_main._ListIcon.size() == 0) {
            _main._ListIcon.add(new SceneConfigIconClass(0, 0));
            _main._ListIcon.add(new SceneConfigIconClass(1, 0));
            int unknown = RoomsDataSource.RoomIcon(-1);
            for (int type = 1; RoomsDataSource.RoomIcon(type) != unknown; type++) {
                _main._ListIcon.add(new SceneConfigIconClass(type + 1, 0));
            }
        }
        SelectIcon();
    }

    void SelectIcon() {
        for (int i = 0; i < _main._ListIcon.size(); i++) {
            SceneConfigIconClass ic = _main._ListIcon.get(i);
            ic.Status = (ic.IndexIcon == Icon) ? 1 : 0;
        }
    }

    void LoadUsers() {
        if (_main._db._nd == null) return;
        Node USERS = _main._db._nd.Child("USERS");
        if (USERS == null) return;
        UsersID = new int[USERS.Children()];
        UsersName = new String[USERS.Children()];
        for (int i = 0; i < USERS.Children(); i++) {
            UsersID[i] = USERS.Child(i).Valuei("ID");
            UsersName[i] = USERS.Child(i).Value("NAME");
        }
    }

    void LoadRooms() {
        List<RoomClass> _list_room = _main._db.Room_getList(1);
        for (int i = 0; i < _list_room.size(); i++) {
            RoomsFunctionsEnb room = new RoomsFunctionsEnb();
            room.ID = _list_room.get(i).roomID;
            room.Icon = RoomsDataSource.RoomIcon(_list_room.get(i).RoomType);
            room.Name = _list_room.get(i).Name;
            room.Selected = Int.Included(Rooms, room.ID);
            _ListRooms.add(room);
        }
    }

    @Override
    public void Input_OnClick(int position) {
        if (position < 0 || position >= _main._ListIcon.size()) return;
        Icon = _main._ListIcon.get(position).IndexIcon;
        SelectIcon();
        Changed = 1;
        NeedUpdate = 1;
    }

    @Override
    public void Input_OnLongClick(int position) {
        Input_OnClick(position);
    }

    /**
     * A room tap adds the room to the scene or takes it out. Rooms this user cannot see stay in the
     * array as they came.
     */
    @Override
    public void OnClick(int position) {
        if (position < 0 || position >= _ListRooms.size()) return;
        RoomsFunctionsEnb room = _ListRooms.get(position);
        if (room.Selected > 0) {
            room.Selected = 0;
            Rooms = Int.CopyUserTaken(Rooms, room.ID);
        } else {
            room.Selected = 1;
            int[] rooms = new int[Rooms.length + 1];
            System.arraycopy(Rooms, 0, rooms, 0, Rooms.length);
            rooms[Rooms.length] = room.ID;
            Rooms = rooms;
        }
        Changed = 1;
        NeedUpdate = 1;
    }

    @Override
    public void OnLongClick(int position) {
        OnClick(position);
    }

    @Override
    public void OnClickEditText(int position) {
    }

    void Visibility_Clicked(int checkedId) {
        if (Soft > 0) return;
        if (checkedId == R.id.scene_config_vis0) Visibility = 0;
        if (checkedId == R.id.scene_config_vis1) Visibility = 1;
        if (checkedId == R.id.scene_config_vis2) Visibility = 2;
        Changed = 1;
        NeedUpdate = 1;
    }

    void Owner_Clicked() {
        DialogSelectCustom.ShowItems(_main, _main._mainact, 0, new DialogSelectCustom_Delegate() {
            @Override
            public void itemSelected(int tag, int index, String item) {
                Owner = UsersID[index];
                Changed = 1;
                NeedUpdate = 1;
            }
        }, UsersName);
    }

    void Repeat_Clicked() {
        _NumPickerOne = new DialogNumberPickerOne(this);
        _NumPickerOne.OpenNumberPickerOne(_main._mainact, _main, 0, Repeat, "setvalues", 99, 0, null, "Repeticiones", 0);
    }

    @Override
    public void ValuesSelectedOne(int index, int value) {
        Repeat = value;
        Changed = 1;
        NeedUpdate = 1;
    }

    @Override
    public void OnDialogCancel(int index) {
    }

    /**
     * The scene record is updated at once, as RenameScene does with the name, then SCENE_SET goes
     * out and the list is asked for again. With no room left the rooms go as null, which
     * Send_SceneSetConfig sends as ROOMS=0.
     */
    void Save_Click() {
        int[] rooms = Int.CopyUserTaken(Rooms, 0);
        if (rooms.length == 0) rooms = null;
        if (_scene != null) {
            _scene.Icon = Icon;
            _scene.Visibility = Visibility;
            _scene.Owner = Owner;
            _scene.Rooms = (rooms == null) ? new int[0] : rooms;
            _scene.Repeat = Repeat;
        }
        _main._comm.Send_SceneSetConfig(ID, Icon, rooms, Visibility, Owner, Repeat);
        _main._comm.Send_SceneReqList();
        Changed = 0;
        DismissProg = 1;
    }

    void UpdateVisual() {
        // setChecked on the radio buttons fires the group listener, so Soft keeps it from marking
        // a change.
        Soft = 1;
        if (Visibility == 0) rg_visibility.check(R.id.scene_config_vis0);
        if (Visibility == 1) rg_visibility.check(R.id.scene_config_vis1);
        if (Visibility == 2) rg_visibility.check(R.id.scene_config_vis2);
        Soft = 0;
        txv_owner.setText(_main._db.User_getName(Owner));
        txv_repeat.setText(String.valueOf(Repeat));
        mAdapter_Icons.notifyDataSetChanged();
        mAdapter_Rooms.notifyDataSetChanged();
    }

    // Delegate Timer
    public void OnTick() {
        if (DismissProg > 0) {
            DismissProg = 0;
            _main.PopFragment();
        }
    }

    public void OnTick_1s() {
    }

    public void UI_100ms() {
        if (NeedUpdate > 0) {
            NeedUpdate = 0;
            UpdateVisual();
        }
    }

    // Delegate Back Press
    public boolean OnBackPress_Click() {
        // With unsaved changes the back press is kept and a discard prompt is shown.
        if (Changed > 0) {
            DialogUtils.Dialog_YesNo(_main._mainact, 0, new Dialog_Delegate() {
                public void OptionSelected(int id, int option) {
                    if (option != 1) return;
                    Changed = 0;
                    DismissProg = 1;
                }
            }, "", getString(R.string.discard_changes));
            return true;
        }
        return false;
    }

    /**
     * The icon choices of Main._ListIcon; the chosen one (Status 1) has the selected frame.
     */
    static class SceneConfigIconCellAdapter extends RecyclerView.Adapter<SceneConfigIconCellAdapter.MyViewHolder> {
        private List<SceneConfigIconClass> CellList;
        Main _main;
        SceneConfig_Delegate _onclick_delegate;

        public SceneConfigIconCellAdapter(Main main, List<SceneConfigIconClass> CellList, SceneConfig_Delegate del) {
            _main = main;
            this.CellList = CellList;
            _onclick_delegate = del;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public ImageView frame;
            public ConstraintLayout layout;
            public int position = 0;

            public MyViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.input_icon);
                frame = view.findViewById(R.id.input_frame);
                layout = view.findViewById(R.id.input_layout);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.input_cell, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int i) {
            holder.position = holder.getAdapterPosition();
            SceneConfigIconClass ic = CellList.get(i);
            int frame = R.drawable.frame;
            if (ic.Status > 0)
                frame = R.drawable.frame_sel;
            holder.frame.setImageDrawable(_main._skin.getDrawable(frame));
            // The skin hands out one shared Drawable per icon, and the rooms list draws the same
            // room icons as backgrounds; a copy keeps the two from resizing each other.
            Drawable logo = _main._skin.getDrawable(ic.Icon);
            holder.icon.setImageDrawable(logo.getConstantState().newDrawable());
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _onclick_delegate.Input_OnClick(holder.position);
                }
            });
            holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    _onclick_delegate.Input_OnLongClick(holder.position);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            if (CellList == null)
                return 0;
            return CellList.size();
        }
    }
}
