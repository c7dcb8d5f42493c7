/*
 * Activity that edits one entry of Main's house list, chosen by the INDEX extra, where -1 means a
 * new house. onCreate gets Main from GlobalClass, closes if there is none, wires the views and
 * remote-mode spinner, then copies the chosen house into the fields. Save_Click checks name and
 * user, writes the fields back into the list entry and persists through Main.SaveHouses;
 * Delete_Click confirms, drops the house's order entry, removes it and persists. The functional
 * unit fields show only while the server ESN begins with BL.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class House_Config extends AppCompatActivity {

    TextView t_name,t_user,t_pass,t_remoteip,t_serveresn,l_remoteip,txt_unidadfun, Edit_unidadfun;
    Spinner sp_rem_mode;
    Main _main;
    int Index;

    /**
     * Set by any key event on the password field, so Save_Click can tell a deliberately emptied
     * password from an untouched one.
     */
    int passmodified = 0;

    /**
     * Copied from the loaded house and written back on save; a new house gets 1.
     */
    int enbnotify = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_house);

        // Filled before the adapter is built below; positions 0–2 match the RemoteMode values
        // saved in HouseClass.
        RemoteModes[0] = getString(R.string.none);
        RemoteModes[1] = getString(R.string.ip_domain);
        RemoteModes[2] = getString(R.string.sophia_cloud);

        _main = ((GlobalClass)getApplication()).getMain();
        if (_main==null) {
            // Without a shared Main the screen cannot load or save, so it closes; the return skips
            // the rest of setup.
            finish();
            return;
        }
        // Points the skin at this activity and rebuilds the order helper for Main's server ESN,
        // which Delete_Click uses.
        _main._skin._ctx=this;
        _main._reorder = new ReOrder(_main._skin._ctx,_main.ServerESN);

        ConstraintLayout l1 = (ConstraintLayout) findViewById(R.id.house_layout);
        l1.setBackground(_main._skin.Background(this));

        //Enlaza con pantalla
        l_remoteip = (TextView) findViewById(R.id.house_l_remoteip);
        t_name = (TextView) findViewById(R.id.house_t_name);
        t_user = (TextView) findViewById(R.id.house_t_user);
        t_pass = (TextView) findViewById(R.id.house_t_pass);
        t_serveresn = (TextView) findViewById(R.id.house_t_esn);
        txt_unidadfun = (TextView) findViewById(R.id.txt_unidadfun);
        Edit_unidadfun = (TextView) findViewById(R.id.Edit_Unifuncional);
        sp_rem_mode = (Spinner) findViewById(R.id.house_sp_rem_mode);
        t_remoteip = (TextView) findViewById(R.id.house_t_remoteip);


        t_serveresn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = String.valueOf(s);
                // Re-evaluated on every edit, e.g. typing BL12 shows the functional unit fields
                // and AB12 hides them.
                if(str.startsWith("BL")){
                    hidetext("appear");
                }else{
                    hidetext("hide");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ArrayAdapter sp_rem_mode_adapter = new ArrayAdapter(this, R.layout.spinner_item, RemoteModes);
        sp_rem_mode_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_rem_mode.setAdapter(sp_rem_mode_adapter);
        sp_rem_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RemoteMode_Click();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        t_pass.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                passmodified = 1;
                return false;
            }
        });

        Intent i = getIntent();
        if (i!=null) {
            // A missing extra gives -1, treated as a new house.
            Index = i.getIntExtra("INDEX",-1);
            LoadHouse(Index);
            // LoadHouse skips setText for a new house, so the watcher never fires; this sets the
            // initial visibility either way.
            String str = t_serveresn.getText().toString();
            if(str.startsWith("BL")){
                hidetext("appear");
            }else{
                hidetext("hide");
            }
            if (Index<0) setTitle(getString(R.string.new_house));
            else setTitle(t_name.getText().toString());
        }
    }

    void hidetext(String estado) {
        if (estado.equals("hide")) {
            txt_unidadfun.setVisibility(View.GONE);
            Edit_unidadfun.setVisibility(View.GONE);
        } else {
            txt_unidadfun.setVisibility(View.VISIBLE);
            Edit_unidadfun.setVisibility(View.VISIBLE);
        }
    }

    String[] RemoteModes = { "", "", ""};


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_house, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if (id==R.id.menuhouse_save) { Save_Click();  return true; }
        if (id==R.id.menuhouse_delete) { Delete_Click();  return true; }
        return super.onOptionsItemSelected(item);

    }

    void Delete_Click() {
        DialogUtils.Dialog_YesNo(this, 0, new Dialog_Delegate() {
            @Override
            public void OptionSelected(int ID, int Button) {
                // A Button of zero or below leaves the list untouched.
                if (Button<=0) return;
                // A new, unsaved house has nothing to delete, so the screen just closes; otherwise
                // the order entry is removed while the house and its ServerESN are still in the
                // list.
                if (Index>=0) {
                    //borra orden
                    _main._reorder.DeleteOrderHouse(_main._skin._ctx,_main._Houses.get(Index).ServerESN);

                    _main._Houses.remove(Index);
                    _main.SaveHouses(House_Config.this);
                }
                finish();
            }
        }, getString(R.string.confirm), getString(R.string.delete_house) );
    }

    void RemoteMode_Click() {
        // Only position 1, IP/domain, shows the remote address; INVISIBLE keeps its space in the
        // layout.
        int visibility= (sp_rem_mode.getSelectedItemPosition()==1) ? View.VISIBLE : View.INVISIBLE;
        l_remoteip.setVisibility(visibility);
        t_remoteip.setVisibility(visibility);
    }

    protected void attachBaseContext(Context newBase) {
        // Copies the configuration with fontScale fixed at 1 so the layout ignores the system font
        // size.
        Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
        overrideConfiguration.fontScale = 1;
        applyOverrideConfiguration(overrideConfiguration);
        super.attachBaseContext(newBase);
    }
    void Save_Click() {
        String txt="";
        HouseClass h=new HouseClass();
        // Only the first empty required field is reported, name before user.
        if (t_name.getText().toString().equals("")) { txt=getString(R.string.empty_namehouse); }
        else if (t_user.getText().toString().equals("")) { txt=getString(R.string.empty_user); }
        if (!txt.equals("")) {
            DialogUtils.Dialog_msg(this, 0, null, getString(R.string.error), txt );
            return;
        }
        // A new house is appended before its fields are set; an existing one is edited in place
        // through the list reference.
        if (Index<0) _main._Houses.add(h);
        else h=_main._Houses.get(Index);
        // Name and user lose {, }, % and = via strDelRegex; ESN, remote IP and functional unit are
        // stored as typed.
        h.Name=GlobalClass.strDelRegex(t_name.getText().toString());
        h.RemoteMode=sp_rem_mode.getSelectedItemPosition();
        h.User=GlobalClass.strDelRegex(t_user.getText().toString());
        h.ServerESN= t_serveresn.getText().toString();
        h.RemoteIP=t_remoteip.getText().toString();
        h.Ufc = Edit_unidadfun.getText().toString();
        h.Notify = enbnotify;
        String newpass = t_pass.getText().toString();

        boolean condition = passmodified > 0 ? true : false;

        // The password is rewritten when the field is non-empty or a key was pressed: "abc" stores
        // abc and its Crypto.sha1Hash value, a cleared field stores empty values, and an untouched
        // empty field keeps the old ones.
        if (!t_pass.getText().toString().equals("") | condition) {
            if (newpass.equals("")) {
                h.Pass="";
                h.Pass_sha1 = "";
            } else {
                h.Pass=newpass;
                h.Pass_sha1 = Crypto.sha1Hash(newpass);
            }
        }

        Log.d("house", "save house " + h.Name);

        _main.SaveHouses(this);
        finish();
    }

    void RemoteModeSet(int m) {
        // Out-of-range modes fall back to 0, e.g. 5 selects None.
        if (m<0) m=0;
        if (m>=RemoteModes.length) m=0;
        sp_rem_mode.setSelection(m);
    }

    void LoadHouse(int Idx) {
        if (Index<0) return;
        HouseClass h=_main._Houses.get(Idx);
        t_name.setText(h.Name);
        t_user.setText(h.User);
        t_pass.setText(h.Pass);
        t_serveresn.setText(h.ServerESN);
        t_remoteip.setText(h.RemoteIP);
        Edit_unidadfun.setText(h.Ufc);
        RemoteModeSet(h.RemoteMode);
        enbnotify=h.Notify;

        // Applies the remote address visibility for the loaded mode right away.
        RemoteMode_Click();
    }
}
