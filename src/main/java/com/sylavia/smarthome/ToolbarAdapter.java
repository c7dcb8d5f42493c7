/*
 * Fills a RecyclerView toolbar with one icon per ToolbarClass entry and routes a tap on an icon to
 * the matching screen of _main._mainact. Behaviour splits on whether _main.ServerESN starts with
 * "BL" (building mode). In building mode, bound rows are tinted by Selected, the announcements
 * badge follows _bld.PoinRed, and a tap stores the icon in the static NumIcon. Outside building
 * mode, a long press calls ToolbarClass.Toolbar_LongClick. ActivateReorder toggles _isAnimate,
 * repopulates the list and resizes the app bar, and every row bound afterwards wobbles or stops.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ToolbarAdapter extends RecyclerView.Adapter<ToolbarAdapter.ToolbarData> {
    /**
     * This list is shared with ToolbarClass: bindings read it, and paintallwhite clears Selected
     * on its entries in place.
     */
    ArrayList<ToolbarClass> _List;
    Main _main;
    public int _needUpdate = 0;

    public int _actionTouch = 1;
    /**
     * True while reorder mode is on; each bind checks it to start or clear the wobble animation on
     * the row.
     */
    boolean _isAnimate = false;
    /**
     * Loaded once in the constructor, so all wobbling rows share this single Animation instance.
     */
    Animation _animation;
    ToolbarClass _Toolbarclass;
    public int _src = -1;
    public int _dst = -1;
    /**
     * Together these give the zoom factor MULTIPLIER/DIVIDER = 10/4 = 2.5, applied to the app bar
     * height by ZoomInLayout and reversed by ZoomOutLayout.
     */
    static int DIVIDER = 4;
    static int MULTIPLIER = 10;

    /**
     * Static, so the value is shared by every adapter instance; it is written only by taps in
     * building mode.
     */
    static int NumIcon = 0; //Guarda el icono al final.


    public ToolbarAdapter(Main data, ArrayList<ToolbarClass> lt) {
        this._List = lt;
        this._main = data;
        this._animation = AnimationUtils.loadAnimation(data._mainact, R.anim.wobble);
    }

    @Override
    public ToolbarAdapter.ToolbarData onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ parameters on the row's root view in the
        // XML are not applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.toolbar_table, null, false);
        return new ToolbarData(itemView);

    }

    @Override
    public void onBindViewHolder(ToolbarData holder, int position) {
        if(_main.ServerESN.startsWith("BL")){
            // Selected == 1 tints both the icon and the card with the selection colour; any other
            // value gets the building colours.
            if(_List.get(position).Selected==1){
                holder.iv.setColorFilter(_main._skin.getColor(R.color.ColorBarSelect));
                holder.Carbar.setCardBackgroundColor(_main._skin.getColor(R.color.ColorBarSelect));
            }
            else {
                holder.Carbar.setCardBackgroundColor(_main._skin.getColor(R.color.ActionbarBuilding));
                holder.iv.setColorFilter(_main._skin.getColor(R.color.ToolbarIconBuilding));

            }
            // The badge is hidden first because holders are recycled; only the announcements row
            // with PoinRed == 1 shows it.
            holder.BtAnunc.setVisibility(View.GONE);
            if(_List.get(position).Icon == ToolbarClass.TOOLBAR_ANOUNCES){
                if(_main._bld.PoinRed == 1){
                    holder.BtAnunc.setVisibility(View.VISIBLE);
                }else{
                    holder.BtAnunc.setVisibility(View.GONE);
                }
            }
        }else{
            holder.BtAnunc.setVisibility(View.GONE);
        }
        // Each bind sets the icon and recreates both listeners, so they always capture the entry
        // currently at this position.
        holder.setIdDrawable(_List.get(position));
        if (this._isAnimate){
            holder.itemView.startAnimation(this._animation);
        }else {
            holder.itemView.clearAnimation();
        }
    }

    @Override
    public int getItemCount() {
        if (_List == null) {
            return 0;
        }
        return _List.size();
    }

    void ActivateReorder(){
        // Entering reorder mode calls PopulateAllToolbar and enlarges the bar; leaving it calls
        // PopulateToolbar and shrinks the bar back. The two branches must alternate, or the height
        // keeps growing or shrinking.
        if(_isAnimate==false) {
            _isAnimate = true;
            ToolbarClass.PopulateAllToolbar(_main);
            ZoomInLayout();
        }else {
            _isAnimate = false;
            ToolbarClass.PopulateToolbar(_main);
            ZoomOutLayout();
        }
        // The full rebind makes every visible row pick up the new _isAnimate value.
        notifyDataSetChanged();
    }

    void ZoomInLayout(){
        FrameLayout layout = (FrameLayout)_main._mainact.findViewById(R.id.appBarLayout2);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Multiplying before dividing keeps precision; for example, a height of 160 becomes 1600/4
        // = 400.
        params.height = (MULTIPLIER * params.height) / DIVIDER;
        layout.setLayoutParams(params);
        notifyDataSetChanged();
    }
    void ZoomOutLayout(){
        FrameLayout layout = (FrameLayout)_main._mainact.findViewById(R.id.appBarLayout2);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Adding MULTIPLIER/2 = 5 rounds to the nearest value, so an odd height returns exactly.
        // For example, 163 zooms in to 1630/4 = 407, and zooms out to (1628+5)/10 = 163.
        params.height = (DIVIDER * params.height + MULTIPLIER / 2) / MULTIPLIER;
        layout.setLayoutParams(params);
        notifyDataSetChanged();

    }

    public class ToolbarData extends RecyclerView.ViewHolder {
        ImageView iv;
        CardView Carbar;
        Button BtAnunc;
        public int position = 0;


        public ToolbarData(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.imageToolbar);
            Carbar = (CardView)itemView.findViewById(R.id.cardbar);
            BtAnunc = (Button)itemView.findViewById(R.id.BT_Anun);

        }

        /**
         * Besides mapping the code to a drawable, this shows the card only in building mode. The
         * parameter hides the static NumIcon field. Codes without a case, TOOLBAR_HOME among them,
         * get the home drawable.
         */
        int getIconResource(int NumIcon) {
            Carbar.setVisibility(View.GONE);
            if(_main.ServerESN.startsWith("BL")){
                Carbar.setVisibility(View.VISIBLE);
            }


            switch (NumIcon) {
                case ToolbarClass.TOOLBAR_VOICE:
                    return R.drawable.ic_mic;

                case ToolbarClass.TOOLBAR_IR:
                    return R.drawable.remote;

                case ToolbarClass.TOOLBAR_SPK:
                    return R.drawable.ic_speaker2;

                case ToolbarClass.TOOLBAR_CAMERA:
                    return R.drawable.ic_camera2;

                case ToolbarClass.TOOLBAR_LIGHT:
                    return R.drawable.ic_light;

                case ToolbarClass.TOOLBAR_SHADER:
                    return R.drawable.ic_shader;

                case ToolbarClass.TOOLBAR_ALARM:
                    return R.drawable.ic_alarm2;

                case ToolbarClass.TOOLBAR_PAGE:
                    return R.drawable.ic_page2;

                case ToolbarClass.TOOLBAR_IRRIG:
                    return R.drawable.ic_irrigation;			//Irrigation

                case ToolbarClass.TOOLBAR_POOL:
                    return R.drawable.ic_pool2;			//Pool Heater

                case ToolbarClass.TOOLBAR_OFF:
                    return R.drawable.ic_off;

                case ToolbarClass.TOOLBAR_SCENE:
                    return R.drawable.ic_scene;

                case ToolbarClass.TOOLBAR_HOT:
                    return R.drawable.ic_hot2;			//Hot Temp

                case ToolbarClass.TOOLBAR_COLD:
                    return R.drawable.ic_cold2;			//Cold Temp

                case ToolbarClass.TOOLBAR_INFO:
                    return R.drawable.info;

                case ToolbarClass.TOOLBAR_FINGER:
                    return R.drawable.ic_finger;

                case ToolbarClass.TOOLBAR_METERS:
                    return R.drawable.energy;

                case ToolbarClass.TOOLBAR_CONFIG:
                    return R.drawable.gear;

                case ToolbarClass.TOOLBAR_USERS:
                    return R.drawable.users;

                case ToolbarClass.TOOLBAR_AMENITIES:
                    return R.drawable.ic_amenities3;
                case ToolbarClass.TOOLBAR_INVITES:
                    return R.drawable.ic_invitaciones3;

                case ToolbarClass.TOOLBAR_EVENTS:
                    return R.drawable.ic_reservas3;
                case ToolbarClass.TOOLBAR_ANOUNCES:
                    return R.drawable.ic_anuncios3f;

                default:
                    return R.drawable.home;
            }

        }

        /**
         * Clears the selection on every entry without notifying the adapter, so tints change only
         * when rows are next rebound.
         */
        void paintallwhite(){
            for (int i = 0; i < _List.size(); i++) {
                if(_List.get(i).Selected==1)
                    _List.get(i).Selected=0;
            }
        }
        public void setIdDrawable(final ToolbarClass toolbar) {
            // The drawable comes from _main._skin rather than the app resources, so the active
            // skin decides how each icon looks.
            iv.setImageDrawable(_main._skin.getDrawable(getIconResource(toolbar.Icon)));
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reorder is offered only outside building mode and outside reorder mode.
                    // Entering reorder consumes the press; otherwise returning false leaves it
                    // unconsumed, so onClick also runs on release.
                    if(!_main.ServerESN.startsWith("BL") && !_isAnimate)
                    {
                        ToolbarClass.Toolbar_LongClick(_main);
                        return true;
                    }
                    return false;
                }
            });
            // Set after the listener so long presses stay enabled on the icon view.
            iv.setLongClickable(true);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(_main.ServerESN.startsWith("BL"))
                    {
                        // Only building mode records the tapped icon; elsewhere NumIcon keeps its
                        // previous value.
                        NumIcon = toolbar.Icon;
                    }
                    // Selections are cleared before any navigation, including screens that do not
                    // use them.
                    paintallwhite();
                    switch (toolbar.Icon) {
                        case ToolbarClass.TOOLBAR_HOME:
                            _main._mainact.ShowMainFragment(new MainTable(), "ROOMS");
                            break;
                        case ToolbarClass.TOOLBAR_VOICE:
                            _main._mainact.Voice_Click();
                            break;
                        case ToolbarClass.TOOLBAR_IR:
                            _main._mainact.ShowMainFragment(new MainTable(), "ROOM_IR");
                            break;

                        case ToolbarClass.TOOLBAR_SPK:
                            _main._mainact.ShowMainFragment(new Frag_Spk(), "");
                            break;

                        case ToolbarClass.TOOLBAR_CAMERA:
                            // A non-empty string from Camera_Ezviz opens the web camera fragment;
                            // an empty one opens the camera list.
                            if (!_main._db.Camera_Ezviz().equals("")) {
                                _main._mainact.ShowMainFragment(new Frag_cameraweb(), "");
                            } else {
                                _main._mainact.ShowMainFragment(new Frag_Cameras(), "");
                            }
                            break;
                        case ToolbarClass.TOOLBAR_LIGHT:
                            _main._mainact.ShowMainFragment(new MainTable(), "LIGHTS");
                            break;
                        case ToolbarClass.TOOLBAR_SHADER:
                            _main._mainact.ShowMainFragment(new MainTable(), "SHADERS");
                            break;
                        case ToolbarClass.TOOLBAR_ALARM:
                            _main._mainact.ShowMainFragment(new MainTable(), "ALARM");
                            break;
                        case ToolbarClass.TOOLBAR_PAGE:
                            _main._mainact.ShowMainFragment(new Frag_Page(), "");
                            break;
                        case ToolbarClass.TOOLBAR_IRRIG:
                            _main._mainact.ShowMainFragment(new MainTable(), "IRRIG");		//Irrigation
                            break;
                        case ToolbarClass.TOOLBAR_POOL:
                            // More than one pool opens the list screen; zero or one opens
                            // Frag_Pool directly.
                            if (_main._db.Pool_getList().size() > 1) {
                                _main._mainact.ShowMainFragment(new MainTable(), "POOL");
                            } else
                                _main._mainact.ShowMainFragment(new Frag_Pool(), "POOL");		//Pool Heater
                            break;
                        case ToolbarClass.TOOLBAR_OFF:
                            _main._mainact.ShowMainFragment(new MainTable(), "OFF");
                            break;

                        case ToolbarClass.TOOLBAR_SCENE:
                            _main._mainact.ShowMainFragment(new MainTable(), "SCENE");
                            break;
                        case ToolbarClass.TOOLBAR_HOT:
                            _main._mainact.ShowMainFragment(new MainTable(), "HOT");			//Hot Temp
                            break;
                        case ToolbarClass.TOOLBAR_COLD:
                            _main._mainact.ShowMainFragment(new MainTable(), "COLD");			//Cold Temp
                            break;
                        case ToolbarClass.TOOLBAR_INFO:
                            _main._mainact.ShowMainFragment(new InfoList(), "");
                            break;
                        case ToolbarClass.TOOLBAR_FINGER:
                            _main._mainact.Finger_Click();
                            break;
                        case ToolbarClass.TOOLBAR_METERS:
                            _main._mainact.ShowMainFragment(new Frag_MetersNew(), "");
                            break;

                        case ToolbarClass.TOOLBAR_CONFIG:
                            _main._mainact.ShowMainFragment(new Frag_Config(), "");
                            break;

                        case ToolbarClass.TOOLBAR_USERS:
                            // The UAC file is requested for the current UID, and the list fragment
                            // is shown right away without waiting for the reply.
                            _main._uac_manager.ReqFileUAC(_main._db._UID);
                            _main._mainact.ShowMainFragment(new Frag_UACList(), "");
                            break;

                        ///Fin Home
                        case ToolbarClass.TOOLBAR_AMENITIES:
                                // Each building item first calls searchforicon on _ListT and sets
                                // updatetoolbar to 1, then opens its screen.
                                _main._mainact.searchforicon(toolbar.Icon,_main._mainact._ListT);
                                _main._mainact.updatetoolbar = 1;
                                _main._mainact.ShowMainFragment(new MainTable(), "AMENITIES");
                            break;
                        case ToolbarClass.TOOLBAR_INVITES:
                            _main._mainact.searchforicon(toolbar.Icon,_main._mainact._ListT);
                            _main._mainact.updatetoolbar = 1;
                            _main._mainact.ShowMainFragment(new Frag_invitaciones(), "");
                            break;
                        case ToolbarClass.TOOLBAR_EVENTS:
                            _main._mainact.searchforicon(toolbar.Icon,_main._mainact._ListT);
                            _main._mainact.updatetoolbar = 1;
                                _main._mainact.ShowMainFragment(new Frag_reservelist(), "");
                            break;
                        case ToolbarClass.TOOLBAR_ANOUNCES:
                            _main._mainact.searchforicon(toolbar.Icon,_main._mainact._ListT);
                            _main._mainact.updatetoolbar = 1;
                            _main._mainact.ShowMainFragment(new Frag_Community(), "");
                            break;
                        default:
                            // Any icon code not listed above falls back to the rooms table.
                            _main._mainact.ShowMainFragment(new MainTable(), "ROOMS");
                            break;
                    }

                }
            });
            iv.setClickable(true);

        }

    }
}
