/*
 * Edits one fingerprint-reader program held in a FingerProg object built from the "FILE" argument,
 * and binds its name, door, notification, day, shift-time and scene fields to widgets that are all
 * redrawn by UpdateVisual. Each user edit writes straight into _fp and sets Changed, which makes a
 * back press ask before discarding. Upload is a small state machine driven by timer callbacks.
 * Upload_Click sets Update, OnTick sends the marshalled program once the link status is 0, and
 * OnTick_1s re-arms Update a few seconds later if no reply has come. A FINGER_R_SET_PROG frame
 * sets DismissProg so the next tick pops the fragment.
 */
package com.sylavia.smarthome;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.List;

public class Frag_FingerProg extends Fragment implements MainCell_delegate, DialogIntPicker_Delegate, OnBackPress_Delegate, Dialog_Delegate, Comm_delegate, Timer_delegate, KeyPad_delegate {
  Main _main;
  /**
   * The program being edited. It is created from the arguments only while null, so an existing
   * instance keeps its edits, and it is replaced from saved state in onViewStateRestored.
   */
  FingerProg _fp;
  String Mode;
  int ID;

  EditText t_name;
  Switch ch_door;
  Switch ch_notify;
  Switch[] ch_shift = new Switch[3];
  TextView[] t_shifstar = new TextView[3];
  TextView[] t_shiftend = new TextView[3];
  TextView[] t_scenes = new TextView[2];

  /**
   * Once above 0, every OnTick pops this fragment; it is set by a confirmed discard or by the
   * upload reply.
   */
  int DismissProg = 0;
  /**
   * Set to 1 by any edit and cleared only by a confirmed discard; OnBackPress_Click reads it to
   * decide whether to ask first.
   */
  int Changed = 0;
  /**
   * Is 1 while UpdateVisual writes into widgets, so the text and checked listeners it triggers
   * return early instead of toggling the model a second time.
   */
  int Soft = 0;
  /**
   * Send counts seconds since the last upload (0 means none pending); Update asks OnTick to upload
   * on its next tick with an idle link.
   */
  int Send = 0, Update = 0;
  /**
   * Index 0 is Sunday through 6 Saturday, and index i maps to bit i of DaysMask.
   */
  Button[] b_days = new Button[7];

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    _main = ((MainActivity) getActivity())._main;

    Bundle bun = getArguments();
    ID = bun.getInt("ID");
    Mode = bun.getString("MODE");
    String MarshString = bun.getString("FILE");

    View ret = inflater.inflate(R.layout.layout_fingerprog, container, false);

    if (_fp == null) _fp = FingerProg.UnMarshal(MarshString);

    return ret;
  }

  @Override public void onViewCreated(final View v, Bundle savedInstanceState) {
    _main.setTitle(_main._db.getName(ID, DataBase.TYPE_FINGER));

    ConstraintLayout sch_layout = getView().findViewById(R.id.finger_layout);
    sch_layout.setBackground(_main._skin.Background(getActivity()));

    t_name = getView().findViewById(R.id.finger_t_name);
    t_name.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        Name_Changed();
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });

    ch_door = getView().findViewById(R.id.finger_ch_door);
    ch_door.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Door_Clicked();
      }
    });

    ch_notify = getView().findViewById(R.id.finger_ch_notify);
    ch_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Notify_Clicked();
      }
    });

    b_days[0] = getView().findViewById(R.id.prog_sunday);
    b_days[0].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Day_Clicked(0);
      }
    });
    b_days[1] = getView().findViewById(R.id.prog_monday);
    b_days[1].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Day_Clicked(1);
      }
    });
    b_days[2] = getView().findViewById(R.id.prog_tuesday);
    b_days[2].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Day_Clicked(2);
      }
    });
    b_days[3] = getView().findViewById(R.id.prog_wensday);
    b_days[3].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Day_Clicked(3);
      }
    });
    b_days[4] = getView().findViewById(R.id.prog_thusday);
    b_days[4].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Day_Clicked(4);
      }
    });
    b_days[5] = getView().findViewById(R.id.prog_friday);
    b_days[5].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Day_Clicked(5);
      }
    });
    b_days[6] = getView().findViewById(R.id.prog_saturday);
    b_days[6].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Day_Clicked(6);
      }
    });

    ch_shift[0] = getView().findViewById(R.id.finger_ch_shift0);
    ch_shift[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Shift_Clicked(0);
      }
    });
    ch_shift[1] = getView().findViewById(R.id.finger_ch_shift1);
    ch_shift[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Shift_Clicked(1);
      }
    });
    ch_shift[2] = getView().findViewById(R.id.finger_ch_shift2);
    ch_shift[2].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Shift_Clicked(2);
      }
    });

    t_shifstar[0] = getView().findViewById(R.id.finger_t_shiftstart0);
    t_shifstar[0].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ShiftStart_Clicked(0);
      }
    });
    t_shifstar[1] = getView().findViewById(R.id.finger_t_shiftstart1);
    t_shifstar[1].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ShiftStart_Clicked(1);
      }
    });
    t_shifstar[2] = getView().findViewById(R.id.finger_t_shiftstart2);
    t_shifstar[2].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ShiftStart_Clicked(2);
      }
    });

    t_shiftend[0] = getView().findViewById(R.id.finger_t_shiftend0);
    t_shiftend[0].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ShiftEnd_Clicked(0);
      }
    });
    t_shiftend[1] = getView().findViewById(R.id.finger_t_shiftend1);
    t_shiftend[1].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ShiftEnd_Clicked(1);
      }
    });
    t_shiftend[2] = getView().findViewById(R.id.finger_t_shiftend2);
    t_shiftend[2].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ShiftEnd_Clicked(2);
      }
    });

    t_scenes[0] = getView().findViewById(R.id.finger_t_scene0);
    t_scenes[0].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Scene_Clicked(0);
      }
    });
    t_scenes[1] = getView().findViewById(R.id.finger_t_scene1);
    t_scenes[1].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Scene_Clicked(1);
      }
    });

    // Runs last because it dereferences every widget array filled above.
    UpdateVisual();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_prog, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onSaveInstanceState(Bundle savestate) {
    super.onSaveInstanceState(savestate);
    // Save UI state changes to the savedInstanceState.
    savestate.putString("_fpMarsh", _fp.Marshal());
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState == null) return;

    String str = savedInstanceState.getString("_fpMarsh");
    _fp = FingerProg.UnMarshal(str);
    UpdateVisual();
  }

  @Override public boolean OnBackPress_Click() {
    if (Changed > 0) {
      String s = getString(R.string.discard_changes);
      // Dialog type 0 with this as delegate; the answer arrives in OptionSelected.
      DialogUtils.Dialog_YesNo(_main._mainact, 0, this, "", s);
      return true;
    }
    return false;// Not handled, but exit it
  }

  @Override public boolean onOptionsItemSelected(MenuItem items) {
    switch (items.getItemId()) {
      case R.id.menuprog_ok:
        Upload_Click();
        return true;
    }
    return false;
  }

  @Override public void onResume() {
    super.onResume();

    // Registrations are undone in onStop, so ticks and frames stop reaching a hidden fragment.
    _main._mainact.BackPress_Add(this);
    _main._comm.Add_Delegate(this);
    _main.Timer_Add(this);

  }

  @Override public void onStop() {
    super.onStop();
    _main._mainact.BackPress_Rem(this);
    _main._comm.Rem_Delegate(this);
    _main.Timer_Remove(this);
  }

  /**
   * Selected 1 means the discard was confirmed: pending upload state is cleared and DismissProg
   * lets the next OnTick pop the fragment.
   */
  @Override public void OptionSelected(int type, int Selected) {
    if (Selected == 1) {
      Changed = 0;
      DismissProg = 1;
      Send = 0;
      Update = 0;
    }
  }

  /**
   * Times are stored as hour*100+minute, so 730 shows as "07:30". A disabled shift's times are
   * greyed. A scene slot of 0 shows "none", and an ID missing from the scene list shows the
   * not-found text.
   */
  void UpdateVisual() {
    Soft = 1;
    t_name.setText(_fp.Name);
    ch_door.setChecked(_fp.Door > 0);
    ch_notify.setChecked(_fp.Nofification > 0);

    for (int i = 0; i < 7; i++) {
      int col = _main._skin.getColor(R.color.unsel_plan);
      // Example: DaysMask 5 (bits 0 and 2) paints Sunday and Tuesday as selected.
      if ((_fp.DaysMask & (1 << i)) > 0) col = _main._skin.getColor(R.color.sel_plan);
      b_days[i].setBackgroundColor(col);
    }

    for (int i = 0; i < 3; i++) {
      ch_shift[i].setChecked(_fp.ShiftEnb[i] > 0);

      int val = _fp.ShiftStart[i];
      String str = String.format("%02d", val / 100) + ":" + String.format("%02d", val % 100);
      t_shifstar[i].setText(str);

      val = _fp.ShiftEnd[i];
      str = String.format("%02d", val / 100) + ":" + String.format("%02d", val % 100);
      t_shiftend[i].setText(str);

      int col = Color.BLACK;
      if (_fp.ShiftEnb[i] == 0) col = Color.LTGRAY;
      t_shifstar[i].setTextColor(col);
      t_shiftend[i].setTextColor(col);
    }

    for (int i = 0; i < 2; i++) {
      String str = getString(R.string.none);
      if (_fp.Scenes[i] > 0) {
        str = getString(R.string.not_found);
        SceneClass sc = _main._scenes.getScene(_fp.Scenes[i]);
        if (sc != null) {
          str = sc.Name;
        }
      }
      t_scenes[i].setText(str);
    }
    Soft = 0;
  }

  void warningTime() {
    DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.aviso),
        _main._mainact.getString(R.string.error_time));
  }

  public void Name_Changed() {
    if (Soft > 0) return;
    _fp.Name = t_name.getText().toString();
    Changed = 1;
  }

  public void Door_Clicked() {
    if (Soft > 0) return;
    // Toggles from the model value rather than isChecked, relying on Soft to block the echo from
    // UpdateVisual.
    _fp.Door = (_fp.Door == 0) ? 1 : 0;
    Changed = 1;
    UpdateVisual();
  }

  public void Notify_Clicked() {
    if (Soft > 0) return;
    _fp.Nofification = (_fp.Nofification == 0) ? 1 : 0;
    Changed = 1;
    UpdateVisual();
  }

  void Day_Clicked(int day) {
    // XOR flips only this day's bit; day 3 flips value 8.
    _fp.DaysMask = _fp.DaysMask ^ (1 << day);
    Changed = 1;
    UpdateVisual();
  }

  public void Shift_Clicked(int i) {
    if (Soft > 0) return;
    _fp.ShiftEnb[i] = (_fp.ShiftEnb[i] == 0) ? 1 : 0;
    Changed = 1;
    UpdateVisual();
  }

  public void ShiftStart_Clicked(final int index) {
    // Taps on the times of a disabled shift are ignored.
    if (ch_shift[index].isChecked() == false) return;

    int val = _fp.ShiftStart[index];
    // The picker opens on the stored time split back into hour and minute, in 24-hour mode.
    _tpd = new TimePickerDialog(getActivity(), R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
      @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ShiftStart_TimeSelect(index, hourOfDay, minute);
      }
    }, val / 100, val % 100, true);
    _tpd.show();
    // The button exists only after show(), so the colour is set afterwards.
    _tpd.getButton(DialogInterface.BUTTON_NEGATIVE)
      .setTextColor(Color.WHITE);
  }

  void ShiftStart_TimeSelect(int index, int hour, int min) {
    // Example: 18:05 is stored as 1805; comparing these ints orders times correctly because
    // minutes stay below 100.
    _fp.ShiftStart[index] = hour * 100 + min;
    Changed = 1;
    UpdateVisual();
    // The value is kept even when start is after end; the user is only warned.
    if (_fp.ShiftStart[index] > _fp.ShiftEnd[index]) warningTime();
  }

  TimePickerDialog _tpd;

  public void ShiftEnd_Clicked(final int index) {
    if (ch_shift[index].isChecked() == false) return;

    int val = _fp.ShiftEnd[index];
    _tpd = new TimePickerDialog(getActivity(), R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
      @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ShiftEnd_TimeSelect(index, hourOfDay, minute);
      }
    }, val / 100, val % 100, true);
    _tpd.show();
    // Get a reference to the negative button
    final Button negativeButton = _tpd.getButton(DialogInterface.BUTTON_NEGATIVE);
    // Change the text color to white
    negativeButton.setTextColor(Color.WHITE);
  }

  void ShiftEnd_TimeSelect(int index, int hour, int min) {
    _fp.ShiftEnd[index] = hour * 100 + min;
    Changed = 1;
    UpdateVisual();
    // Same check as for the start time, run after the end has been stored.
    if (_fp.ShiftStart[index] > _fp.ShiftEnd[index]) warningTime();
  }

  /**
   * Entry 0 is "None" and scene i of the list sits at i+1; sel preselects the slot's current
   * scene. The slot index is passed as the picker type so IntSelected knows which slot to fill.
   */
  public void Scene_Clicked(int type) {
    List<SceneClass> _list = _main._scenes._List;
    String[] str = new String[_list.size() + 1];
    str[0] = "None";
    int sel = 0;
    for (int i = 0; i < _list.size(); i++) {
      str[i + 1] = _list.get(i).Name;
      if (_list.get(i).ID == _fp.Scenes[type]) sel = i + 1;
    }
    DialogPicker.Show(getActivity(), type, this, str, sel, getString(R.string.select), "", 0);
  }

  /**
   * Selected 0 clears the slot, and other values map back to list index Selected-1. Alarm scenes
   * open the keypad and return early, so the slot is filled only later in PassOk.
   */
  public void IntSelected(int Type, int Selected) {
    int SceneID = 0;
    if (Selected != 0) {
      SceneClass sc = _main._scenes._List.get(Selected - 1);
      if (sc.Alarm > 0) {
        Frag_keypad _frag = new Frag_keypad();
        _frag.delegate = this;
        Bundle bun = new Bundle();
        bun.putInt("ID", sc.ID);
        bun.putInt("TYPE", Type);
        _main.PushMainFragment(_frag, bun);
        return;
      }
      SceneID = sc.ID;
    }
    _fp.Scenes[Type] = SceneID;
    Changed = 1;
    UpdateVisual();
  }

  /**
   * Stores the ID the keypad hands back into the slot that was picked.
   */
  @Override public void PassOk(int Type, int ID, String pass) {
    // Is alarm
    _fp.Scenes[Type] = ID;
    Changed = 1;
    UpdateVisual();
  }

  /**
   * Re-reads the name field, marshals the program and sends it with the reader ID from the
   * arguments and the program's own ID. Send=1 starts the resend countdown in OnTick_1s.
   */
  void UploadData() {
    _fp.Name = t_name.getText()
      .toString();

    String str = _fp.Marshal();

    _main._comm.Send_FingerProg(ID, _fp.ID, str);

    Update = 0;
    Send = 1;
  }

  ProgressDialog _AlerProg = null;

  /**
   * Only shows the loading dialog and raises Update; the actual send waits for OnTick.
   */
  void Upload_Click() {
    _AlerProg = DialogUtils.Dialog_Loading(_main._mainact, 1, this, getString(R.string.uploading));

    Update = 1;
  }

  @Override
  public void UI_100ms() {
  }

  @Override
  public void OnLongClick(int pos) {
  }

  @Override
  public void OnClickEditText(int pos) {
  }

  @Override
  public void OnClick(int pos) {
  }

  /**
   * Acts only when the loading dialog exists, which means after Upload_Click.
   */
  @Override public void FrameRx(String frame, byte[] PayLoad) {
    if (frame.startsWith("FINGER_R_SET_PROG")) {
      if (_AlerProg == null) return;
      _AlerProg.dismiss();
      DismissProg = 1;
    }
  }

  /**
   * While the status is non-zero, Update stays set, so the send is retried on each tick.
   */
  @Override public void OnTick() {
    if (_main._comm.StatusCommunication == 0) {
      if (Update > 0) {
        Log.i("ENTRO", "update: " + Update);
        UploadData();
      }
    }

    // Pops on every tick while set; onStop then removes this timer.
    if (DismissProg > 0) {
      _main.PopFragment();
    }
  }

  /**
   * Example: Send is 1 after a send, becomes 2 and then 3 on the next seconds, and at 3 it resets
   * and re-arms Update. This resends about every two seconds until a reply dismisses the screen.
   */
  @Override public void OnTick_1s() {
    if (Send > 0) Send++;
    if (Send > 2) {
      Send = 0;
      Update = 1;
    }
  }
}
