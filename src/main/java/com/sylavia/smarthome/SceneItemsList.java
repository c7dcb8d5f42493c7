/*
 * Shows and edits the items of one scene as a list page for a parent OutputList, reading and
 * writing the scene's own Items list held by `_parent._main._scenes`. The constructor resolves the
 * scene by ID and keeps its Items list and order type. Taps, long taps and sliders first pass an
 * access check, then either toggle an item, send a value, or push an editor fragment that reports
 * back through the delegate methods. Every edit is persisted with ModifyItem2 when `_serverVersion
 * > 0` and with the field-by-field ModifyItem otherwise; those branches also decide whether items
 * are matched by LID or by ID. Timer methods poll shared refresh flags and request fresh scene
 * data, and AddMenuListener must bind the menu items before Changebuttonvisibility can show or
 * hide them.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

/**
 * One object per open scene; it is the delegate for the name, number, light, AC and sky pickers it
 * opens, so their results come back to the methods below.
 */
class SceneItemsList extends ListOutputsDataSource implements  DialogNamePicker_Delegate, LuzRGB_Delegate, AC_Delegate, Sky_Scene_Delegate, LuzRGB_Delegate_DinamicSC,DialogNumbPicker_Delegate
{
    /**
     * Holds the info dialog opened when a feature needs `_serverVersion > 0` but the server
     * reports 0.
     */
    Dialog _AlerProg= null;
    /**
     * Copied from the scene when it is built; the order menu entries pass their own order codes
     * straight to SetTypeOrder instead of reading this.
     */
    int OrderType= 0;
    /**
     * The scene's own Items list, not a copy, so changes made by `_scenes` show up here and item
     * edits here change the scene's data.
     */
    List<SceneItemClass> _List;
    SceneClass _scene;
    Dialog _AlertDialog = null;
    /**
     * 1 while the access-denied dialog is open and 0 after it is dismissed; the guards `ShowMsg <=
     * 0` stop repeated denied taps from stacking dialogs.
     */
    int ShowMsg= 0;
    /**
     * Counts Timer1s calls from 0 to 3 to spread the two server requests over three ticks.
     */
    int timer3s= 0;
    /**
     * The scene ID that every ModifyItem, ModifyItem2, DeleteItem and request call in this class
     * is made with.
     */
    int ID;
    MenuItem menu_rename;
    MenuItem menu_add;
    MenuItem menu_config;
    MenuItem clock;
    /**
     * Kept in a field so the picker stays referenced while it is open; its result comes back
     * through ValuesSelected.
     */
    DialogNumberPicker _NumPicker;
    boolean isTablet;
    ConstraintLayout Constralayout;
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    SceneItemsList(OutputList parent, int ID)
    {
        Removable= 1;
        _parent= parent;
        this.ID= ID;
        // Publishes this scene as the current one on the shared scenes object; CallTypeLuxRGB
        // later reads it back as SCENE_ID for the light editor.
        this._parent._main._scenes.Scene_ID= this.ID;
        this._scene= this._parent._main._scenes.getScene(this.ID);
        // If the scene is not found, `_List` stays null and GetCount reports 0 rows.
        if (this._scene== null) return;
        this._List = this._scene.Items;
        this.OrderType= this._scene.OrderType;
    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void ShowAlertdialog()
    {
        // Dialog id 0; the callback ignores which option was chosen and always closes the dialog
        // and clears ShowMsg, so a later denied tap can show it again.
        this._AlertDialog= DialogUtils.Dialog_msg(this._parent._main._mainact,0,new Dialog_Delegate() {
            public void OptionSelected(int id, int index) {
                _AlertDialog.dismiss();
                _AlertDialog= null;
                ShowMsg= 0;
            }
        }, "",this._parent._main._mainact.getString(R.string.not_access_item));
        ShowMsg= 1;
    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    int GetCount()
    {
        // Null-safe so the parent can ask for the row count even when the constructor found no
        // scene.
        if (_List== null ) return 0;
        return _List.size();

    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    String getTitle()
    {
        // Looks the scene up again instead of using `_scene`, so a rename done through RenameScene
        // shows here without rebuilding this object.
        SceneClass scene= _parent._main._scenes.getScene(ID);
        if (scene== null) return "";
        return scene.Name;
    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void Click(int index)
    {
        SceneItemClass item= this._List.get(index);
        // Playlist rows do nothing on a tap, and AC and roof rows open their editors instead of
        // toggling.
        if (item.Type== DataBase.TYPE_PLAYLIST) return ;
        if (item.Type== DataBase.TYPE_AC) {TitleClick(index);return;} // air conditioning
        if (item.Type== DataBase.TYPE_ROOF) {TitleClick(index);return;} // roofs
        int ID= item.ID;
        int Type= item.Type;
        // For types that TypeItem maps to a room, access is checked on the item's room, not on the
        // item itself.
        if (TypeItem(Type))
        {
            ID= item.RoomID;
            Type= DataBase.TYPE_ROOM;
        }
        // A denied item is left unchanged and the tap only shows the access message.
        if (this._parent._main._uac_manager.getAllowed_itemId(ID,Type)== false)
        {
            if (ShowMsg<= 0) ShowAlertdialog();
            return ;
        }

        // Toggles the stored value: 0 becomes the "on" level for the type and any non-zero value
        // becomes 0; for example, a light at 0 becomes 100, an audio zone at 0 becomes 10, and any
        // item at 75 becomes 0.
        int Value= 1;
        if (item.Value== 0)
        {
            Value= 100;
            if (item.Type== DataBase.TYPE_ZONE_AUDIO) Value= 10;
            if (item.Type== DataBase.TYPE_ZONE_ALARM) Value= 1;
            if (item.Type== DataBase.TYPE_TV) Value= 1;
            if (item.Type== DataBase.TYPE_MACRO_VIDEO) Value= 1;
        }
        else Value= 0;
        // Door, gate and finger items are always stored as 0, whatever their previous value.
        if (item.Type== DataBase.TYPE_DOOR || item.Type== DataBase.TYPE_PORTON || item.Type== DataBase.TYPE_FINGER) Value= 0;

        item.Value= Value;
        // Switching on clears the stored colour; switching off keeps it.
        if (Value> 0) item.Color= 0;
        // The device is driven before the scene is saved, so both the live output and the stored
        // scene hold the new value.
        SendConsult1oServ(item.Type, item);
        if (this._parent._main._serverVersion>0)
        {
            this._parent._main._scenes.ModifyItem2(this.ID,item);
        }
        else
        {
            // On older servers the whole item is rewritten with both auxiliary fields set to 0.
            this._parent._main._scenes.ModifyItem(this.ID, item.Type, item.ID, item.Value, item.Color, 0, 0);
            if (item.Type== DataBase.TYPE_ROOF) this._parent._main._scenes.ModifyItem(this.ID, item.Type, item.ID, item.Value, item.Color, 100, 100);
        }
        // -1 asks the parent to refresh every row, not just the tapped one.
        Update(-1);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void SendConsult1oServ(int Type, SceneItemClass item)
    {
        // Audio zones get page 1 when their value is above 0 and page 0 otherwise; for example,
        // value 10 sends (ID, 1, 10) to both the local database and the comm link.
        if (Type== DataBase.TYPE_ZONE_AUDIO)
        {
            int ZonePage= 0;
            if (item.Value> 0) ZonePage= 1; else  ZonePage= 0;
            this._parent._main._db.Audio_SetZone(item.ID, ZonePage, item.Value);
            this._parent._main._comm.Audio_SetZone(item.ID, ZonePage, item.Value);
        }
        else
        {
            // Alarm zones are saved in the scene but nothing is sent to a device.
            if (Type== DataBase.TYPE_ZONE_ALARM) return;
            if (Type== DataBase.TYPE_TV || Type== DataBase.TYPE_MACRO_VIDEO)
            {
                // TV and video macro items update the local output state, but the comm link gets a
                // TV command instead of an output set.
                this._parent._main._db.Output_set(item.ID, item.Value, item.Color);
                this._parent._main._comm.TV_Cmd(item.ID, item.Value,0);
                return ;
            }
        }
        // Every other type, including audio zones after their zone call, is written as a plain
        // output to the database and the comm link.
        this._parent._main._db.Output_set(item.ID, item.Value, item.Color);
        this._parent._main._comm.Output_set(item.ID, item.Value, item.Color);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void AddMenuListener(Menu menu) {
        // Binds the four menu items so Changebuttonvisibility can toggle them; until this runs,
        // that method returns without doing anything.
        clock= menu.findItem(R.id.menuscenelisy_clock);
        clock.setIcon(_parent._main._skin.getDrawable(R.drawable.clock));
        menu_add= menu.findItem(R.id.menuscenelisy_add);
        menu_rename= menu.findItem(R.id.menuscenelisy_rename);
        menu_config= menu.findItem(R.id.menuscenelisy_config);
        Changebuttonvisibility();
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void LongClick(int index) {TitleClick(index);}
    /**
     * Opens the editor that matches the item's type after the same room-based access check as
     * Click; types with no editor do nothing past the check.
     */
    void TitleClick(int index)
    {
        SceneItemClass item= this._List.get(index);
        if (item.Type== DataBase.TYPE_PLAYLIST) return ;
        int ID= item.ID;
        int Type= item.Type;
        if (TypeItem(Type))
        {
            ID= item.RoomID;
            Type= DataBase.TYPE_ROOM;
        }
        if (this._parent._main._uac_manager.getAllowed_itemId(ID,Type)== false)
        {
            if (ShowMsg<= 0)ShowAlertdialog();
            return ;
        }
        // All three calls get the same index, and each checks the type itself, so at most one
        // editor opens.
        CallTypeLuxRGB(index);
        CallTypeAC(index, item);
        CallTypeROOF(index);
    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void CallTypeLuxRGB(int index) {
        if (this._List.get(index).Type == DataBase.TYPE_LUX_RGB) {
            Frag_LuzRGB f_load = new Frag_LuzRGB();
            f_load.delegate= this;
            // Newer servers get a bundle with ID, LID and the current scene ID; older ones get
            // only the item ID under the "LIGHTS" tag.
            if (this._parent._main._serverVersion > 0) {
                Bundle sendBundle = new Bundle();
                sendBundle.putInt("ID", this._List.get(index).ID);
                sendBundle.putInt("LID", this._List.get(index).LID);
                sendBundle.putInt("SCENE_ID", this._parent._main._scenes.Scene_ID);
                this._parent._main.PushMainFragment(f_load, sendBundle);
            } else
                this._parent._main.PushMainFragment(f_load, "LIGHTS", this._List.get(index).ID);
        }
    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void CallTypeAC(int index, SceneItemClass Item) {
        if (this._List.get(index).Type == DataBase.TYPE_AC) {

            // Newer servers read the AC settings from the dedicated Mode/Temp/Fan/Swing fields,
            // older ones from Value/Color/Aux1/Aux2.
            if (this._parent._main._serverVersion > 0) {
                LoadValuesTypeACV1(index, Item);
            } else
                LoadValuesTypeACV0(index, Item);
        }
    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void CallTypeROOF(int index) {
        if (this._List.get(index).Type == DataBase.TYPE_ROOF) {
            if (this._parent._main._serverVersion > 0) {
                LoadValuesTypeSkyV1(index);
            } else
                LoadValuesTypeSkyV0(index);
        }
    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void OnClickAjuste(int index) {TitleClick(index);}

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void OnClickTimerReloj(int index) {


        // The delay editor is only offered when the server reports a version above 0; otherwise an
        // info dialog says so.
        if (this._parent._main._serverVersion > 0) {
            this._NumPicker= new DialogNumberPicker(this);
            SceneItemClass sceneItem= this._List.get(index);
            // Splits the delay in milliseconds into minutes, seconds and milliseconds; for
            // example, Delay 125500 gives 500 ms, (125500/1000)%60 = 5 s and 125500/60000 = 2 min.
            this._NumPicker.Miliseconds= sceneItem.Delay%1000;
            this._NumPicker.Seconds= (sceneItem.Delay/1000)%60;
            this._NumPicker.Minut= (sceneItem.Delay/60000);
            // The row index is passed as the picker id, and ValuesSelected gets it back to find
            // the same item.
            this._NumPicker.OpenNumberPicker(this._parent._main._mainact,this._parent._main,index);

        }
        else
        {
            _AlerProg= DialogUtils.Dialog_msg2(this._parent._main._mainact,1,this._parent,this._parent._main._mainact.getString(R.string.inf),
                    this._parent._main._mainact.getString(R.string.servversion));
        }

    }

    @Override
    public void ValuesSelected(int id, int mins, int secs, int millis) {
        SceneItemClass sceneItem= this._List.get(id);
        // Reverses the split done in OnClickTimerReloj; for example, 2 min, 5 s and 500 ms give
        // 2*60000 + 5*1000 + 500 = 125500.
        sceneItem.Delay= mins*60000+secs*1000+millis;
        // Saved only with ModifyItem2, which matches the version check that opened the picker.
        this._parent._main._scenes.ModifyItem2(this.ID,sceneItem);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void LoadValuesTypeACV0(int index, SceneItemClass Item) {
        Frag_ac f_load = new Frag_ac();
        f_load.delegate= this;
        // Older servers store the AC mode in Value, the temperature in Color, the fan in Aux1 and
        // the swing in Aux2; SetValuesACV0 writes them back in the same slots.
        String aux= "MODE="+String.valueOf(Item.Value)+" TEMP="+String.valueOf(Item.Color)
                +" FAN="+String.valueOf(Item.Aux1)+" SWING="+String.valueOf(Item.Aux2);
        Bundle sendBundle = new Bundle();
        sendBundle.putInt("ID", this._List.get(index).ID);
        sendBundle.putString("STATUS",aux);
        this._parent._main.PushMainFragment(f_load, sendBundle);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void LoadValuesTypeACV1(int index, SceneItemClass Item) {
        Frag_ac f_load = new Frag_ac();
        f_load.delegate= this;
        // The editor gets the current settings as one space-separated STATUS string of KEY=value
        // pairs.
        String aux= "MODE="+String.valueOf(Item.Mode)+" TEMP="+String.valueOf(Item.Temp)
                +" FAN="+String.valueOf(Item.Fan)+" SWING="+String.valueOf(Item.Swing);
        Bundle sendBundle = new Bundle();
        sendBundle.putInt("ID", this._List.get(index).ID);
        sendBundle.putInt("LID", this._List.get(index).LID);
        sendBundle.putString("STATUS",aux);
        this._parent._main.PushMainFragment(f_load, sendBundle);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void LoadValuesTypeSkyV0(int index) {
        Frag_Sky f_load = new Frag_Sky();
        f_load.skySceneDelegate= this;
        Bundle sendBundle = new Bundle();
        sendBundle.putInt("ID", this._List.get(index).ID);
        // Older servers keep the roof's brightness in Aux1 and its frequency in Aux2, matching
        // SetValuesSkyV0.
        sendBundle.putInt("COLOR", this._List.get(index).Color);
        sendBundle.putInt("VALUE", this._List.get(index).Value);
        sendBundle.putInt("BRIGHT",this._List.get(index).Aux1);
        sendBundle.putInt("FREQ",this._List.get(index).Aux2);
        this._parent._main.PushMainFragment(f_load, sendBundle);

    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void LoadValuesTypeSkyV1(int index) {
        Frag_Sky f_load = new Frag_Sky();
        f_load.skySceneDelegate= this;
        Bundle sendBundle = new Bundle();
        // LID is what SkyChanged later hands back, and SetValuesSkyV1 uses it to find the item.
        sendBundle.putInt("LID", this._List.get(index).LID);
        sendBundle.putInt("ID", this._List.get(index).ID);
        sendBundle.putInt("COLOR", this._List.get(index).Color);
        sendBundle.putInt("VALUE", this._List.get(index).Value);
        sendBundle.putInt("BRIGHT",this._List.get(index).Bright);
        sendBundle.putInt("FREQ",this._List.get(index).Freq);
        this._parent._main.PushMainFragment(f_load, sendBundle);

    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    SceneItemClass getSceneItem(int type, int ID)
    {
        // Matches on ID only and keeps scanning after a hit, so if IDs repeat the last matching
        // item is returned; null when none match.
        SceneItemClass item= null;
        for (int j= 0; j<this._List.size(); j++)
        {
            if (ID== this._List.get(j).ID) item=this._List.get(j);
        }
        return item;
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    SceneItemClass getSceneItem2V1(int type, int LID)
    {
        // Same as getSceneItem but matches on LID; used on newer servers, where LID tells apart
        // items that share an ID.
        SceneItemClass item= null;
        for (int j= 0; j<this._List.size(); j++)
        {
            if (LID== this._List.get(j).LID) item=this._List.get(j);
        }
        return item;
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void Slider_Changed(int id, int value)
    {
        // A negative id only refreshes all rows and changes nothing.
        if (id< 0)
        {
            Update(-1);
            return ;
        }

        SceneItemClass item= this._List.get(id);
        int ID= item.ID;
        int Type= item.Type;
        // Same room-based access check as Click; a denied slider move leaves the item value
        // unchanged.
        if (TypeItem(Type))
        {
            ID= item.RoomID;
            Type= DataBase.TYPE_ROOM;
        }
        if (this._parent._main._uac_manager.getAllowed_itemId(ID,Type)== false)
        {
            if (ShowMsg<= 0) ShowAlertdialog();
            return ;
        }

        item.Value= value;
        if (item.Type== DataBase.TYPE_ZONE_AUDIO)
        {
            // Page -1 is sent for slider moves, whereas Click sends page 0 or 1; this path only
            // changes the level.
            int ZonePage= -1;
            this._parent._main._db.Audio_SetZone(item.ID, ZonePage, item.Value);
            this._parent._main._comm.Audio_SetZone(item.ID, ZonePage, item.Value);
            if (this._parent._main._serverVersion>0)
            {
                this._parent._main._scenes.ModifyItem2(this.ID,item);
            }
            else
            {
                this._parent._main._scenes.ModifyItem(this.ID, item.Type, item.ID, item.Value, item.Color, 0, 0);
            }
            // Only the moved row is refreshed.
            Update(id);
            return ;
        }


        // Other types send the slider value as an output value, keeping the stored colour.
        this._parent._main._db.Output_set(item.ID, item.Value, item.Color);
        this._parent._main._comm.Output_set(item.ID, item.Value, item.Color);
        if (this._parent._main._serverVersion>0)
        {
            this._parent._main._scenes.ModifyItem2(this.ID,item);
        }
        else
        {
            this._parent._main._scenes.ModifyItem(this.ID, item.Type, item.ID, item.Value, item.Color, 0, 0);
        }
        Update(id);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void Update(int id)
    {
        // Rebuilds the parent's rows when their count no longer matches the item count, for
        // example after an add or delete, before refreshing row id (or all rows for -1).
        if (this._parent._List.size()!= GetCount()) this._parent.Populate();
        this._parent.Update(id);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void TimerIU()
    {
        // Update_Items works as a one-shot flag: it is cleared right after the refresh so the next
        // tick does not refresh again.
        if (this._scene!= null && this._scene.Update_Items == 1)
        {
            this.Update(-1);
            this._scene.Update_Items = 0;
        }
        // Runs on every tick so the menu follows changes in the connection status.
        this.Changebuttonvisibility();
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void Timer100ms()
    {
        // Shared refresh flag on the scenes object; it is cleared before the refresh and the row
        // under the user's finger is passed as the row to update.
        if (this._parent._main._scenes.Scene_UpdItemList > 0)
        {
            this._parent._main._scenes.Scene_UpdItemList = 0;
            this.Update(this._parent.TouchingIndex);
        }
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void Changebuttonvisibility()
    {
        // Does nothing until AddMenuListener has bound all four menu items.
        if (this.clock== null) return ;
        if (this.menu_add== null) return ;
        if (this.menu_rename== null) return ;
        if (this.menu_config== null) return ;
        try {

            // Status 1 shows all four items and status 3 hides them; any other status leaves them
            // as they were.
            if (this._parent._main._mainact.CurrentStatusComm == 1)
            {
                this.clock.setVisible(true);
                this.menu_add.setVisible(true);
                this.menu_rename.setVisible(true);
                this.menu_config.setVisible(true);
            }
            else if (this._parent._main._mainact.CurrentStatusComm== 3)
            {
                this.clock.setVisible(false);
                this.menu_add.setVisible(false);
                this.menu_rename.setVisible(false);
                this.menu_config.setVisible(false);
            }

        } catch (Exception ex)
        {
            // Failures while changing visibility are dropped, so the menu stays as it was.
            ex.getMessage();
        }

    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void Timer1s()
    {
        // Cycles over three calls: the first sets the counter to 1 and requests the scene list,
        // the second does nothing, and the third goes past 2, resets to 0 and requests this
        // scene's item list.
        this.timer3s++;
        if (this.timer3s> 2)
        {
            this.timer3s= 0;
            this._parent._main._comm.Send_SceneReqItemList(this.ID);
        }
        if (this.timer3s== 1) this._parent._main._comm.Send_SceneReqList();
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void UpdateCell(int index, OutputCell Cell)
    {
        // Fills a display cell from the item; fun is the state value that OutputCell.OutputIcon
        // uses to pick the icon, starting from the item value.
        SceneItemClass Item= this._List.get(index);
        Cell.ID= Item.ID;
        Cell.Type= Item.Type;
        Cell.Name= Item.Name;
        Cell.AuxName= "  -  "+Item.RoomName;
        Cell.RoomID= Item.RoomID;
        Cell.Value= Item.Value;
        int fun= Cell.Value;
        if (Cell.Type== DataBase.TYPE_ROOF)
        {
            Cell.Name= this._parent.getString(R.string.roof);
            Cell.AuxName= "  -  "+this._parent._main._db.getName(Item.ID, Item.Type);
            // Roof rows are titled with the generic roof label, show the device name from the
            // database, and choose their icon from brightness or frequency.
            fun = dialstarshine(Item, fun);
        }
        if (Cell.Type== DataBase.TYPE_PLAYLIST) {Cell.AuxName= "";fun= 1;}
        if (Cell.Type== DataBase.TYPE_ZONE_AUDIO)  Cell.AuxName= "";
        if (Cell.Type== DataBase.TYPE_ZONE_ALARM) Cell.AuxName= "";
        // The radio name and radio string id are only filled in when the cell type matches
        // TYPE_RADIO inside this TV or video macro check.
        if (Item.Type== DataBase.TYPE_MACRO_VIDEO || Item.Type== DataBase.TYPE_TV)
        {
            if (Cell.Type== DataBase.TYPE_RADIO)
            {
                Cell.AuxName= "  -  "+Item.NameRadio;
                Cell.str_id= Item.IDRadioS;
            }
        }
        Cell.Value= Item.Value;
        if (Item.Type == DataBase.TYPE_ZONE_AUDIO || Item.Type == DataBase.TYPE_MACRO_VIDEO || Item.Type == DataBase.TYPE_TV) {
            // Audio zones, TV and video macro icons are only on or off: any value above 0 maps to
            // 1.
            if (Cell.Value > 0) fun = 1; else fun = 0;
        }
        if (this._parent._main._serverVersion > 0) {
            if (Item.Type== DataBase.TYPE_AC) {
                Cell.Mode = Item.Mode;
                // On newer servers the AC icon follows the AC mode instead of the value.
                fun = Cell.Mode;
            }
        }
        if (Item.Type== DataBase.TYPE_SPOTIFY || Item.Type== DataBase.TYPE_RADIO ||
                Item.Type== DataBase.TYPE_AUDIO_CAP)
        {
            // Icon codes 1, 2, 3, 5, 6 and -5 pass through unchanged and any other code becomes 2;
            // for example, icon 4 gives 2.
            int ll= 1;
            if (Item.icon== 1) ll= 1; else ll= 2;
            if (Item.icon== 2) ll= 2;
            if (Item.icon== 3) ll= 3;
            if (Item.icon== 5) ll= 5;
            if (Item.icon== 6) ll= 6;
            if (Item.icon== -5)ll= -5;
            fun= ll;
        }
        // Door and finger items always get the -1 icon state.
        if (Cell.Type== DataBase.TYPE_DOOR || Cell.Type== DataBase.TYPE_FINGER )  fun= -1;
        Cell.Icon= OutputCell.OutputIcon(Cell.Type, fun);
        Cell.BackgroundColor= 0;
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    int dialstarshine(SceneItemClass Item, int fun)
    {
        // Returns the first positive setting, brightness before frequency; on newer servers from
        // Bright/Freq and on older ones from Aux1/Aux2. For example, Bright 0 and Freq 4 give 4;
        // when both are 0 the incoming fun value is returned.
        if (this._parent._main._serverVersion>0)
        {
            if (Item.Bright>0) return Item.Bright;
            if (Item.Freq>0)return Item.Freq;
        }
        else
        {
            if (Item.Aux1>0) return Item.Aux1;
            if (Item.Aux2>0)return Item.Aux2;
        }
        return(fun);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void Remove(int index)
    {
        String Titlewin= this._parent.getString(R.string.delete);
        String MidText= this._parent.getString(R.string.delete_item);
        // The row index goes in as the dialog id and comes back as id; option index 1 confirms the
        // delete.
        DialogUtils.Dialog_YesNo(this._parent._main._mainact, index, new Dialog_Delegate() {

            @Override
            public void OptionSelected(int id, int index) {
              if (index== 1) Remove_ok(id);
              // A negative option index also closes a pending access-denied dialog and resets
              // ShowMsg.
              if (index<0 && _AlertDialog!= null) {_AlertDialog.dismiss();_AlertDialog= null;ShowMsg=0;}
            }
        }, Titlewin, MidText);

    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    public void Remove_ok(int index)
    {
        // Deletes by list position in this scene, then rebuilds the rows because the count has
        // changed.
        this._parent._main._scenes.DeleteItem(this.ID, index);
        Update(-1);
    }

    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void Menu_Click(MenuItem item) {

        // Each menu id is tested on its own; at most one matches a given item.
        if (item.getItemId() == R.id.menuscenelisy_add) {
            this._parent._main.PushMainFragment(new Frag_SceneItems(), "LVL1", 0);
        }
        if (item.getItemId() == R.id.menuscenelisy_rename) {
            DialogNamePicker_Delegate delegate = this;
            new DialogNamePicker(0, delegate).Show(this._parent._main._mainact,this._parent.getString(R.string.select_name), this._parent.getString(R.string.name_scena1), this._parent._main);
        }

        if (item.getItemId() == R.id.menuscenelisy_clock) {
            this._parent._main.Req_UserProg(this.ID, DataBase.TYPE_SCENE, "ONOFF");
        }
        if (item.getItemId() == R.id.menuscenelisy_config) {
            this._parent._main.PushMainFragment(new Frag_Scene_Config(), "", this.ID);
        }
        if (item.getItemId() == R.id.menuorder_name) {
            // Order codes passed to SetTypeOrder: 0 by name, 1 by type, 2 by delay; delay ordering
            // is only allowed when the server reports a version above 0.
            this._parent._main._scenes.SetTypeOrder(0,this._scene.ID,this._List);
            Update(-1);
        }
        if (item.getItemId() == R.id.menuorder_tipo) {
            this._parent._main._scenes.SetTypeOrder(1,this._scene.ID,this._List);
            Update(-1);
        }
        if (item.getItemId() == R.id.menuorder_delay) {
            if (this._parent._main._serverVersion > 0) {
                this._parent._main._scenes.SetTypeOrder(2,this._scene.ID,this._List);
                Update(-1);
            }
            else
            {
                _AlerProg= DialogUtils.Dialog_msg2(this._parent._main._mainact,1,this._parent,this._parent._main._mainact.getString(R.string.inf),
                        this._parent._main._mainact.getString(R.string.servversion));
            }
        }
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    @Override
    public void NameSelected(int id, String name) {
        // An empty name is rejected with a message and nothing is renamed.
        if (name.toUpperCase().equals("")) {
            DialogUtils.Dialog_msg(this._parent._main._mainact, 0, null, null, this._parent._main._mainact.getString(R.string.name_scene_not_empty));
            return;
        }
        // Names are compared without case across all scenes, this one included; for example, with
        // a scene called "Night", both "NIGHT" and renaming "Night" to "night" are refused.
        for (int i = 0; i < this._parent._main._scenes._List.size(); i++) {
            if (this._parent._main._scenes._List.get(i).Name.toUpperCase().equals(name.toUpperCase())) {
                DialogUtils.Dialog_msg(this._parent._main._mainact, 0, null, null, this._parent._main._mainact.getString(R.string.please_select_other));
                return;
            }
        }
        // The scene is renamed and the screen title updated; getTitle reads the new name back from
        // the scenes store.
        this._parent._main._scenes.RenameScene(this.ID, name);
        this._parent._main.setTitle(name);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    @Override
    public void AC_Changed(int ID, int LID, AC_Class Ac)
    {
        // Newer servers match the edited AC by LID, older ones by ID.
        if (this._parent._main._serverVersion > 0) {
            SetValuesACV1(LID, Ac);
        } else
            SetValuesACV0(ID, Ac);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void SetValuesACV0(int id, AC_Class Ac)
    {
        // A reply for an ID that is not in this scene is ignored.
        SceneItemClass sceneItem= getSceneItem(200,id);
        if (sceneItem== null) return ;
        sceneItem.Value = Ac.Mode;
        sceneItem.Color = Ac.Temp;
        sceneItem.Aux1 = Ac.Fan;
        // The AC's Paleta value is stored as the swing setting.
        sceneItem.Aux2 = Ac.Paleta;
        this._parent._main._scenes.ModifyItem(this.ID, sceneItem.Type, sceneItem.ID, sceneItem.Value, sceneItem.Color, sceneItem.Aux1, sceneItem.Aux2);

    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void SetValuesACV1(int LID, AC_Class Ac)
    {
        SceneItemClass sceneItem= getSceneItem2V1(200,LID);
        if (sceneItem== null) return ;
        // Newer servers keep the AC settings in their own fields, leaving Value and Color
        // unchanged.
        sceneItem.Mode= Ac.Mode;sceneItem.Temp= Ac.Temp;
        sceneItem.Fan= Ac.Fan;sceneItem.Swing= Ac.Paleta;
        this._parent._main._scenes.ModifyItem2(this.ID, sceneItem);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    @Override
    public void SkyChanged(int id,int type,int color, int bright, int freq) {

        if (this._parent._main._serverVersion > 0) {
            SetValuesSkyV1(id,type,color,bright,freq);
        } else
            SetValuesSkyV0(id,type,color,bright,freq);

    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void SetValuesSkyV0(int id,int type,int color, int bright, int freq)
    {
        // The sky type goes into Value and brightness and frequency into Aux1/Aux2, the same slots
        // LoadValuesTypeSkyV0 reads.
        SceneItemClass sceneItem= getSceneItem(123,id);
        if (sceneItem== null) return ;
        sceneItem.Value = type;
        sceneItem.Color = color;
        sceneItem.Aux1 = bright;
        sceneItem.Aux2 = freq;
        // The incoming id is saved as the item ID; it is the same ID that matched the item above.
        this._parent._main._scenes.ModifyItem(this.ID, sceneItem.Type, id, sceneItem.Value, sceneItem.Color, sceneItem.Aux1, sceneItem.Aux2);

    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    void SetValuesSkyV1(int LID,int type,int color, int bright, int freq)
    {
        // The first argument is a LID here, because the V1 editor was opened with LID in its
        // bundle.
        SceneItemClass sceneItem= getSceneItem2V1(123,LID);
        if (sceneItem== null) return ;
        sceneItem.Value = type;
        sceneItem.Color = color;
        sceneItem.Bright = bright;
        sceneItem.Freq = freq;
        this._parent._main._scenes.ModifyItem2(this.ID,sceneItem);
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    @Override
    public void Value_Selected_DinSC(int ID_item,int LID, int action, int color, int bright, int freq, int vel, int tempo, int duration) {
        SceneItemClass item= null;
        int ID= ID_item;
        // TypeItem returns false for TYPE_ROOM, so this block is skipped and access is checked on
        // the pair (ID_item, TYPE_ROOM).
        int Type= DataBase.TYPE_ROOM;
        if (TypeItem(Type))
        {
            ID= item.RoomID;
            Type= item.Type;
        }
        if (this._parent._main._uac_manager.getAllowed_itemId(ID,Type)== false)
        {
            if (ShowMsg<= 0) ShowAlertdialog();
            return ;
        }
        // Takes the last item whose ID matches, then stores action, colour, brightness and
        // frequency in Value, Color, Aux1 and Aux2, and speed, time and duration in Delay,
        // Timer_Off and Order.
        for (int i= 0; i<this._List.size();i++)
        {
            if ( ID_item== this._List.get(i).ID ) item=this._List.get(i);
        }
        if (item== null) return ;
        item.Value= action; item.Color= color;
        item.Aux1= bright; item.Aux2= freq;
        item.Delay= vel; item.Timer_Off= tempo;
        item.Order= duration;
        this._parent._main._scenes.ModifyItem2(this.ID, item);

    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    @Override
    public void Value_Selected( int IDactual, int aux, int level, int Color_temp) {
        SceneItemClass item= null;
        int ID= IDactual;
        // As in Value_Selected_DinSC, the access check always runs on (IDactual, TYPE_ROOM)
        // because TypeItem is false for rooms.
        int Type= DataBase.TYPE_ROOM;
        if (TypeItem(Type))
        {
            ID= item.RoomID;
            Type= item.Type;
        }
        if (this._parent._main._uac_manager.getAllowed_itemId(ID,Type)== false)
        {
            if (ShowMsg<= 0) ShowAlertdialog();
            return ;
        }
        if (this._parent._main._serverVersion> 0)
        {
            // On newer servers IDactual is looked up as a LID, because the light editor was given
            // the LID; on older servers it is looked up as an item ID.
            item= SearchforLIDitem( IDactual, item);
            if (item== null ) return ;
            item.Value= level; item.Color= Color_temp;
            this._parent._main._scenes.ModifyItem2(this.ID, item);
        }
        else
        {
            item= SearchforIDitem( IDactual, item);
            if (item== null ) return ;
            item.Value= level; item.Color= Color_temp;
            // Older servers store the level and colour temperature with both auxiliary fields set
            // to 0.
            this._parent._main._scenes.ModifyItem(this.ID, item.Type, item.ID, item.Value, item.Color, 0, 0);
        }

    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    SceneItemClass SearchforIDitem(int ID, SceneItemClass item)
    {
        // Returns the first item with a matching ID, or null; the item parameter is not read.
        for (int i= 0; i<this._List.size();i++)
        {
            if ( this._List.get(i).ID== ID) return this._List.get(i);
        }
        return null;
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    SceneItemClass SearchforLIDitem(int LID, SceneItemClass item)
    {
        // Returns the first item with a matching LID, or null.
        for (int i= 0; i<this._List.size();i++)
        {
            if ( this._List.get(i).LID== LID) return this._List.get(i);
        }
        return null;
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    // Items of these types have their access checked through their room
    static boolean TypeItem(int Type)
    {
        // Audio zones, alarm zones and rooms are checked under their own ID and type; every other
        // type returns true.
        if (Type== DataBase.TYPE_ZONE_AUDIO) return false;
        if (Type== DataBase.TYPE_ZONE_ALARM) return false;
        if (Type== DataBase.TYPE_ROOM)return false;
        return true;
    }
    //-----------------------------------------
    //-----------------------------------------
    //-----------------------------------------
    int getMenu()
    {
        // Menu resource the parent inflates; AddMenuListener then binds its items.
        return R.menu.menu_scenelist;
    }




}
