/*
 * Form that adds a favourite radio station or edits one, chosen by IdRadioSREF: an empty string
 * means add and any other value means edit. Saving validates both fields, sends the request
 * through _main._comm and shows a message dialog, then OnTick resends the request until FrameRx
 * sees the matching reply and updates _MainFrag_Radio's favourites list. The back-press, timer and
 * comm registrations are made in onResume and dropped in onStop. Changed tracks edits so that back
 * can ask before discarding them.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

public class Frag_addradio extends Fragment implements Comm_delegate, Timer_delegate, Dialog_Delegate, OnBackPress_Delegate {


    Main _main;
    TextInputEditText Txt_NameRadio;
    TextInputEditText Txt_LinkRadio;
    String IdRadioSREF;
    String RadioNameREF;
    String LINKREF;

    Dialog _AlerProg = null;

    int DismissProg = 0;
    /**
     * Set to 1 by any text change in either field, and checked by OnBackPress_Click.
     */
    int Changed = 0;
    int Soft = 0;
    int Send = 0;
    int Update = 0;
    /**
     * Random value from 0 to 9999, fixed for this fragment instance and sent with every add
     * request, including resends.
     */
    int cnt = (int)(Math.random()*10000);


    String Radio;
    String Radio2;
    String Link;
    /**
     * Zero means no request is pending, and otherwise it counts ticks since the last send.
     */
    int TimeOut;

    public Frag_addradio() {}

    /**
     * Pass an empty IdRadioSREF to add a station, or an existing ID with its current name and link
     * to edit it.
     */
    public Frag_addradio(String IdRadioSREF, String RadioNameREF, String LINKREF)
    {
        this.IdRadioSREF = IdRadioSREF;
        this.RadioNameREF = RadioNameREF;
        this.LINKREF = LINKREF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString ("IDRADIO", IdRadioSREF);
        outState.putString ("RADIONAME", RadioNameREF);
        outState.putString ("LINKRADIO", LINKREF);
        outState.putInt ("CHANGED", Changed);

    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState == null)
            return;
        IdRadioSREF = savedInstanceState.getString("IDRADIO");
        RadioNameREF = savedInstanceState.getString("RADIONAME");
        LINKREF = savedInstanceState.getString("LINKRADIO");
        // The text boxes restore their text in super, which fires the listeners; keep the saved flag.
        Changed = savedInstanceState.getInt("CHANGED");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _main = ((MainActivity)getActivity())._main;
        View rootView = inflater.inflate(R.layout.frag_addradio, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {

        _main.setTitle(getString(R.string.add_radio));

        Txt_NameRadio = getView().findViewById(R.id.txt_inpute_namer);
        Txt_LinkRadio = getView().findViewById(R.id.txt_inpute_linkr);

        // The fields are pre-filled before the watchers below are attached, so pre-filling does
        // not set Changed.
        if(IdRadioSREF != null && !IdRadioSREF.equals("")) {
            Txt_NameRadio.setText(RadioNameREF);
            Txt_LinkRadio.setText(LINKREF);
        }


        Txt_NameRadio.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged (Editable s) {}
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}
            public void onTextChanged (CharSequence s, int start, int before, int count) { Changed = 1;}
        });


        Txt_LinkRadio.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged (Editable s) {}
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}
            public void onTextChanged (CharSequence s, int start, int before, int count) { Changed = 1;}
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // All three registrations are undone in onStop, which keeps back presses, ticks and frames
        // from reaching a stopped form.
        _main._mainact.BackPress_Add(this);
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        _main._mainact.BackPress_Rem(this);
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

       inflater.inflate(R.menu.menu_addradio, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_save) {
            Link = Txt_LinkRadio.getText().toString();
            Radio = Txt_NameRadio.getText().toString();
            // An empty field shows an inline error and stops the save without sending anything.
            if (Radio.isEmpty()) {
                Txt_NameRadio.setError(getString(R.string.empty_radio));
                return false;
            }
            if (Link.isEmpty()) {
                Txt_LinkRadio.setError(getString(R.string.empty_link));
                return false;
            }
            if(Radio != "" && Link != "")
            {
                // Nothing is sent when IdRadioSREF is null; an empty ID adds and any other value
                // edits.
                if(IdRadioSREF != null)
                {
                    if(IdRadioSREF.equals("")) {
                        add_radio();
                    }
                    else
                    {
                        update_radio();
                    }
                    hidekeyboard();
                }
            }
        }
          return super.onOptionsItemSelected(item);
    }

    void add_radio()
    {
        // Link and Radio were already read in onOptionsItemSelected, so clearing the fields is
        // safe; the clearing still fires the watchers and sets Changed to 1.
        Txt_NameRadio.setText("");
        Txt_LinkRadio.setText("");
        // Only the name is URI-encoded before sending, and the link goes as typed.
        _main._comm.Send_Add_Radio(Link, Uri.encode(Radio), cnt);
        TimeOut = 1;
        addRadioDialog();

    }

    void update_radio()
    {
        Txt_NameRadio.setText("");
        Txt_LinkRadio.setText("");
        _main._comm.Send_Edit_Radio(Link, Uri.encode(Radio), IdRadioSREF);
        TimeOut = 1;
        editRadioDialog();

    }

    void updateList(String IdRadio, String NameRadio, String link)
    {
        int i;
        // Updates every favourite whose IdRadioS matches, not just the first one.
        for (i = 0; i < _main._MainFrag_Radio._ListFavorite.size(); i++)
        {
            if (IdRadio.equals(_main._MainFrag_Radio._ListFavorite.get(i).IdRadioS))
            {
                _main._MainFrag_Radio._ListFavorite.get(i).NameRadio = NameRadio;
                _main._MainFrag_Radio._ListFavorite.get(i).link = link;
            }
        }
    }

    void addRadioDialog()
    {
        _AlerProg = DialogUtils.Dialog_msg2(_main._mainact, 1, this, "", getString(R.string.RadioAdd));
    }

    void editRadioDialog()
    {
        _AlerProg = DialogUtils.Dialog_msg2(_main._mainact, 1, this, "", getString(R.string.RadioEdit));
    }



    @Override
    public void FrameRx(String frame, byte[] data) {
        // The new entry uses the server's RID together with the unencoded name and link kept from
        // the save, and setting TimeOut to 0 stops the resends.
        if (frame.startsWith("RADIO_R_ADD")) {
            String RId = CommUtils.getParam(frame,"RID");

            _main._MainFrag_Radio.add_fav_list(RId, Radio,null,Link);
            TimeOut = 0;
        }

        if(frame.startsWith("RADIO_R_EDIT")) {

            updateList(IdRadioSREF, Radio, Link);
            TimeOut = 0;
        }
    }



    @Override
    public void OnTick() {
        // Starting from 1, the first resend comes when the count reaches 20. Each resend leaves
        // TimeOut at 2, so later resends come every 18 ticks until a reply sets it to 0.
        if(TimeOut>0)
        {
            // resend the request if no reply arrived in time
            if(TimeOut == 20)
            {
                if (IdRadioSREF.equals("")) {

                    _main._comm.Send_Add_Radio(Link, Uri.encode(Radio), cnt);
                }
                else
                {
                    _main._comm.Send_Edit_Radio(Link, Uri.encode(Radio), IdRadioSREF);
                }
                TimeOut = 1;
                TimeOut++;
            }
            else
            {
                TimeOut++;
            }
        }
    }

    @Override
    public void OnTick_1s() {

    }

    @Override
    public void UI_100ms () {
    }

    @Override
    public void OptionSelected(int Id, int optid)
    {
        // dialog 1: add/edit message
        if (Id==1) {
            // For the add/edit message, only option -1 leaves the form, and any other result keeps
            // it open.
            if (optid == -1) {
                _main.PopFragment();
            }
        }
        // dialog 0: discard changes confirmation
        else if(Id==0)
        {
            if (optid == 1) {
                _main.PopFragment();
            }
        }
    }

    void hidekeyboard()
    {
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean OnBackPress_Click () {

        hidekeyboard();

        // Returning true consumes the back press while the Yes/No dialog (Id 0) asks about
        // discarding changes; with no changes, false lets back proceed normally.
        if (Changed>0) {
            String msg = getString(R.string.discard_changes);
            DialogUtils.Dialog_YesNo(_main._mainact, 0, this, "", msg);
            return true;
        }

        return false;
    }
}
