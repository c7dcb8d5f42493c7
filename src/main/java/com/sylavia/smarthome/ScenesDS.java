/*
 * Serves the scenes table using the very list object held by the scenes manager, so sorting and
 * removals here change that list too. A tap runs a scene, or asks for a keypad code first for
 * alarm scenes. In delete mode a tap deletes the scene after a yes/no dialog. A long press opens
 * the scene's item list. New scenes are made in steps: NameSelected stores the name, and each
 * Timer100ms tick calls TriggerNewScene, which first adds the scene and later opens it once it has
 * an ID. Delete mode also hides Visibility 1 scenes owned by other users from the table.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Collections;
import java.util.List;

class ScenesDS extends MainTableDataSource implements KeyPad_delegate, DialogNamePicker_Delegate {
    List<SceneClass> _List;
    int DeleteMode=0;
    String _newNameScene = null;
    String _newNameSceneTrigger = null;

    MenuItem sceneadd;
    MenuItem scenedel;

    ScenesDS(MainTable parent) {
        _parent = parent;

        _List = _parent._main._scenes._List;
        Collections.sort(_List);
        _parent._main._comm.Send_SceneReqList();
        // Requests the playlist as well.
        _parent._main._comm.Audio_ReqPls();// pide la lista de reproduccion.
    }

    @Override
    void AddMenuListener(Menu menu){
        sceneadd = menu.findItem(R.id.menu_sceneadd);
        scenedel = menu.findItem(R.id.menu_scenedel);
        Changebuttonvisibility();
    }
    int getMenu(){ return R.menu.menu_scenes; }
    @Override
    String getTitle() { return _parent.getString(R.string.scenes);    }
    @Override
    int GetCount() {
        // In delete mode this also shrinks the list, so the count can drop between calls.
        if(_parent._main._scenes._DeletedEsc>0) {
            // Walks backwards so that removing an entry does not skip the next one. In delete mode
            // every Visibility 1 scene owned by another UID is dropped.
            for (int ii = _List.size(); ii > 0; ii--) {
                if (_List.get(ii - 1).Visibility == 1 && _List.get(ii - 1).Owner != _parent._main._db._UID) {
                    _List.remove(ii - 1);
                }
            }
            return _List.size();
        }else{
            return _List.size(); // retorna la cantidad de escenas
        }
    }

    @Override
    void Menu_Click(MenuItem item) {
        if (item.getItemId() == R.id.menu_sceneadd) {
            DialogNamePicker picker=new DialogNamePicker(0,this);
            picker.Show(_parent._main._mainact,_parent.getString(R.string.select_name),_parent.getString(R.string.name_scena1),_parent._main);
        }
        if (item.getItemId() == R.id.menu_scenedel) {
            // Toggles between 0 and 1, and Update then prunes or redraws to match.
            _parent._main._scenes._DeletedEsc=1-_parent._main._scenes._DeletedEsc;
            Update();
        }
    }

    @Override
    void Click(int index) {
        if (_List.size() <= index){
            return;
        }
        if(_parent._main._scenes._DeletedEsc>0) {

            if (_List.get(index).Visibility == 1 && _List.get(index).Owner != _parent._main._db._UID) {
                DialogUtils.Dialog_msg(_parent._main._mainact, 0, null, null, _parent._main._mainact.getString(R.string.scene_only_exe));
                return;
            }
            RemoveScene(index);
        }else{
            SceneClass scene = _List.get(index);
            if (scene.Alarm>0) {
                // Alarm scenes ask for a code when this time difference exceeds 60. The keypad
                // calls PassOk with the scene ID, and the scene runs with the entered code.
                if (TimeUtils.TwoDatesBetweenTime(TimeUtils.ConvertOldTimeStr(_parent._main._ActDate,_parent._main._ActTime)) > 60) {
                    Frag_keypad _keypad = new Frag_keypad();
                    _keypad.delegate=this;
                    Bundle args = new Bundle();
                    args.putInt("ID", scene.ID);
                    args.putInt("TYPE", 122);
                    _parent._main.PushMainFragment(_keypad, args);
                    return;
                }
            }
            int MOrd = 1;
            if (_parent._main._serverVersion > 0) {
                // With server version 1 or above, the order is 0 when StartStop is 1 and 1
                // otherwise. Older servers always get 1.
                MOrd = (_List.get(index).StartStop == 1 ? 0 : 1);
            }
            // Only SelectV0 reads this: with server version 0 the cell is highlighted on the next
            // redraw, then Active is cleared.
            _List.get(index).Active = 100;
            _parent._main._scenes.Scene_Run(scene.ID, 100, "", MOrd);    //Ejecuta la orden de la escena
            Update();
        }
    }

    @Override
    void LongClick(int index) {
        // The index comes from getSceneIndex in TriggerNewScene as well as from the table, so
        // negative values are rejected here.
        if (index<0){
            return;
        }
        if (_List.get(index).Visibility == 1 && _List.get(index).Owner != _parent._main._db._UID) {
            DialogUtils.Dialog_msg(_parent._main._mainact, 0, null, null, _parent._main._mainact.getString(R.string.scene_only_exe));
            return;
        }
        int id = _List.get(index).ID;
        // The item list is requested before the OutputList screen opens, so it can fill in when
        // the reply arrives.
        _parent._main._comm.Send_SceneReqItemList(id); // pide la lista de items de la escenas
        _parent._main.PushMainFragment(new OutputList(),"SCENE",id);
    }

    public void RemoveScene(final int nro){
        if (_List.get(nro).Visibility == 1 && _List.get(nro).Owner != _parent._main._db._UID) {
            Dialog_Delegate delegate = new Dialog_Delegate() {    @Override     public void OptionSelected(int index, int option) { }   };
            DialogUtils.Dialog_msg(_parent._main._mainact, 0, delegate, "", _parent._main._mainact.getString(R.string.scene_only_exe));
            return;
        }
        String tit = _parent.getString(R.string.delete);
        String txt = _parent.getString(R.string.delete_item);
        Dialog_Delegate delegate=new Dialog_Delegate() { @Override    public void OptionSelected(int index, int option) {
            if (option==1) {//si
                // The dialog passes nro back as index, so this deletes the scene that was tapped.
                _parent._main._scenes.DeleteScene(_List.get(index).ID); // Elimina la escena seleccionada
                Update();
            }
        }};
        DialogUtils.Dialog_YesNo(_parent._main._mainact,nro , delegate, tit, txt);
    }

    @Override
    public void PassOk(int index, int nro, String pass) {
        _parent._main._scenes.Scene_Run(nro, 100, pass, 1);
        Update();
    }

    void Update() {
        // If scenes were added or removed since the table was built, the cells are rebuilt so
        // positions line up with _List again.
        if(_parent.cellList.size()!=_List.size()){
            _parent.Populate();
        }
        int num=_List.size();
        if(_parent._main._scenes._DeletedEsc>0) {
            // Walks from the end so that removing an entry does not shift the ones still to be
            // checked. Cells and scenes are removed at the same position to keep them aligned.
            while (num > 0) {
                int owner= _List.get(num-1).Owner;
                int UID = _parent._main._db._UID;
                int visib=_List.get(num-1).Visibility;
                if (_List.get(num-1).Visibility == 1 && _List.get(num-1).Owner != _parent._main._db._UID) {
                    _parent.cellList.remove(num-1);
                    _List.remove(num-1);
                }
                num--;
            }
        }
        _parent.Update();
    }

    @Override
    void TimerIU() {

        Changebuttonvisibility();

    }

    void Changebuttonvisibility() {

        if (sceneadd == null) {
            return;
        }
        if (scenedel == null) {
            return;
        }
        try{
            // Status 1 shows both menu items and 3 hides them. Any other status leaves them as
            // they are.
            if (_parent._main._mainact.CurrentStatusComm == 1) {
                sceneadd.setVisible(true);
                scenedel.setVisible(true);

            } else if (_parent._main._mainact.CurrentStatusComm == 3) {
                sceneadd.setVisible(false);
                scenedel.setVisible(false);

            }
        }catch (Exception ex) { ex.getMessage(); }

    }

    @Override
    void Timer100ms() {
        if (_parent._main._scenes.Scene_UpdList>0) {
            _parent._main._scenes.Scene_UpdList = 0;
            Update();
        }
        // Runs on every tick, so new-scene creation moves forward about one step per tick.
        TriggerNewScene();
    }

    @Override
    void Timer3s() {
        _parent._main._comm.Send_SceneReqList();
        Update();
    }

    @Override
    void UpateCell(int position, MainCell cc) {
        SceneClass sc = _List.get(position);
        cc.ID = _List.get(position).ID;
        cc.Name = _List.get(position).Name;
        cc.Type = 0;
        int icon = SceneConfigIconClass.getResoureIcon(sc.Icon);
        cc.FrameDrawable = _parent._main._skin.getDrawable(R.drawable.frame);
        // Server version 0 marks a scene from its short-lived Active flag, and later versions from
        // its StartStop state.
        if (_parent._main._serverVersion == 0) {SelectV0(R.drawable.frame,position,cc); } else {SelectV1(R.drawable.frame,position,cc); }
        // In delete mode every cell shows the delete icon instead of the scene icon.
        icon=(_parent._main._scenes._DeletedEsc>0?R.drawable.delete:icon);
        cc.Icon = icon;
        cc.Aux1 = "";
        cc.Aux2 = "";
        cc.BackgoundColor = 0;
        cc.WarnIcon = 0;
    }

    void SelectV0(int TRep,int index, MainCell cc) {
        if (_List.get(index).Active > 0) {
            cc.FrameDrawable = _parent._main._skin.getDrawable(R.drawable.frame_sel);
        }
        _List.get(index).Active = 0;
    }

    void SelectV1(int TRep,int index, MainCell cc) {
        if (_List.get(index).StartStop > 0) {
            cc.FrameDrawable = _parent._main._skin.getDrawable(R.drawable.frame_sel);
        }
    }

    void TriggerNewScene() {
        // Step two: wait until the scene added under this name has a nonzero ID, then open its
        // editor. A scene that cannot be found by name drops the request.
        if (_newNameSceneTrigger != null) {
            SceneClass sc = _parent._main._scenes.getSceneByName(_newNameSceneTrigger);
            if (sc!=null) {
                if (sc.ID != 0) {
                    int idx = _parent._main._scenes.getSceneIndex(_newNameSceneTrigger);
                    _newNameSceneTrigger = null;
                    LongClick(idx);
                    return;
                }
                Update();
            }else{
                _newNameSceneTrigger=null;
            }
        }
        // Step one: add the scene and hand its name on to the trigger, which is checked from the
        // next tick.
        if (_newNameScene != null) {
            _parent._main._scenes.AddScene(_newNameScene);
            _newNameSceneTrigger = _newNameScene;
            _newNameScene = null;
            Update();
        }
    }

    @Override
    public void NameSelected(int index, String name) {

        // Rejects only a fully empty name. The case change has no effect on this check.
        if (name.toUpperCase().equals("")) {
            DialogUtils.Dialog_msg(_parent._main._mainact, 0, null, null, _parent._main._mainact.getString(R.string.name_scene_not_empty));
            return;
        }
        for (int ii = 0; ii < _parent._main._scenes._List.size(); ii++) {
            // Names are compared ignoring case, so "Night" is refused when "NIGHT" exists.
            if (_parent._main._scenes._List.get(ii).Name.toUpperCase().equals(name.toUpperCase())) {
                DialogUtils.Dialog_msg(_parent._main._mainact, 0, null, null, _parent._main._mainact.getString(R.string.please_select_other));
                return;
            }
        }
        // Only stored here; the next Timer100ms tick creates the scene.
        _newNameScene =name;
    }
}
