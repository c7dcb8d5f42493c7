/*
 * Handles alarm code entry on a keypad image by turning each touch into a key and building the
 * code string in _Pass. A code is sent once it reaches four characters or the enter key is
 * pressed. With a delegate set, the code is only checked through Alarm_test, and an OK reply goes
 * to PassOk. Without one, the code disarms the alarm given by ID, or every alarm in the database
 * list when ID is 0. Rejected codes raise ShowInvalidPass, and UI_100ms then clears the entry and
 * shows a dialog.
 */
package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Objects;

public class Frag_keypad extends Fragment implements Comm_delegate,Timer_delegate{

    Main _main;
    TextView t_pass;
    /**
     * Null means the keypad disarms alarms itself; when set, FrameRx reports an accepted test to
     * it through PassOk.
     */
    KeyPad_delegate delegate=null;
    String _Pass="";
    int Type=0;
    /**
     * Alarm to disarm; 0 means every alarm returned by Alarm_getList(1).
     */
    int ID;
    int ShowInvalidPass=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Bundle bundle = getArguments();
        ID=bundle.getInt("ID");
        Type=bundle.getInt("TYPE");

        _main=((MainActivity) Objects.requireNonNull(getActivity()))._main;
        return inflater.inflate(R.layout.layout_keypad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        final ImageView keypad_iv;
        keypad_iv = (ImageView) getView().findViewById(R.id.keypad_iv);

        t_pass=(TextView) getView().findViewById(R.id.keypad_t);
        t_pass.setText("");

        ConstraintLayout LayKey;
        LayKey=(ConstraintLayout) getView().findViewById(R.id.keypad_layout);
        Drawable drawable;
        drawable=_main._skin.Background(_main._mainact);
        LayKey.setBackground(drawable);

                 keypad_iv.setOnTouchListener(new View.OnTouchListener() {
                     @Override
                     public boolean onTouch(View v, MotionEvent event) {
                         float x, y;
                         float[] Rxy;
                         // Touch coordinates are turned into fractions of the image, which is the
                         // form getKey expects.
                         Rxy= ImageUtils.getRelativeTouch(v, event.getX(), event.getY());
                         x=Rxy[0];
                         y=Rxy[1];

                         if (event.getAction()==MotionEvent.ACTION_DOWN){
                             KeyPressed(x, y);
                         Log.d("x & y",x + " "+ y);
                     }

                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        _main._comm.Add_Delegate(this);
        _main.Timer_Add(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        _main._comm.Rem_Delegate(this);
        _main.Timer_Remove(this);
    }


    void KeyPressed(float x, float y){
        int Key=getKey(x,y);
        if (Key<0) return;
        // Keys 0 to 9 append a digit; 16 deletes the last digit and does nothing on an empty code.
        if (Key<16) _Pass+=String.valueOf(Key);
        if (Key==16) {if (_Pass.length()>0) _Pass=_Pass.substring(0,_Pass.length()-1);}
        t_pass.setText(_Pass);
        // Example: pressing 1, 2, 3 stops here at "123", and a fourth digit sends "1234". Key 17
        // sends whatever has been typed, even if it is shorter or empty.
        if (Key!=17) if (_Pass.length()<4) return;

        // In test mode nothing is disarmed locally; the outcome arrives later as ALARM_R_TEST.
        if (delegate!=null) {_main._comm.Alarm_test(_Pass); return;}
        _main._AlarmPass=_Pass;
        // The database state and the controller command are both set to 0 for each alarm; a
        // rejected code is handled in FrameRx.
        if (ID==0) {
            int alarmID;
            List<ZoneAlarm> ListAlarm =_main._db.Alarm_getList(1);
            for (int i=0;i<ListAlarm.size();i++)
            {
                alarmID=ListAlarm.get(i).ID;
                _main._db.Alarm_set(alarmID,0);
                _main._comm.Alarm_set(alarmID,0,_Pass);
            }
            return;
        }
        _main._db.Alarm_set(ID,0);
        _main._comm.Alarm_set(ID,0,_Pass);
    }


    @Override
    public void FrameRx(String Command, byte[] data) {
        int _Ok=0;
        // The code and the current date and time are stored before OK is checked, so they are
        // recorded even for a rejected code.
        if (Command.startsWith("ALARM_R_TEST")) {_Ok=CommUtils.getParami(Command,"OK");
            _main._AlarmPass=_Pass;
            _main._ActDate= Building.ConvertTodayintNotify();
            _main._ActTime= TimeUtils.HournowKey();
            if (_Ok>0) {delegate.PassOk(Type,ID,_Pass);_main.PopFragment();return;}
            ShowInvalidPass=1;
        }
        if (Command.startsWith("CMD_ALARM_INV")) { }

        if (Command.startsWith("ALARM_R_SET")) {_Ok=CommUtils.getParami(Command,"OK");
            // OK=0 means the code was rejected. The keypad stays open and UI_100ms clears the
            // code; the controller's status puts back what KeyPressed marked disarmed.
            if (_Ok==0) {ShowInvalidPass=1;
                _main._comm.Alarm_ReqStatus();
                return;
            }
            _main._AlarmPass=_Pass;
            _main._ActDate= Building.ConvertTodayintNotify();
            _main._ActTime= TimeUtils.HournowKey();
            _main.PopFragment();
        }
    }

    @Override
    public void UI_100ms() {
        // The entry is reset and the dialog shown here rather than in FrameRx, which only raises
        // the flag.
        if (ShowInvalidPass>0)
        {
            ShowInvalidPass=0;
            t_pass.setText("");
            _Pass="";
            DialogUtils.Dialog_msg(_main._mainact, 0,null, getString(R.string.alarm), getString(R.string.inv_code));
        }
    }

    @Override
    public void OnTick_1s() {

    }

    @Override
    public void OnTick() {

    }

    /**
     * Maps relative touch fractions to keys: 1 to 9 in three rows of three, 0 and enter (17) on
     * the bottom row, backspace (16) at the top right, and -1 for dead areas. Example: (0.5, 0.5)
     * falls in the 0.46 to 0.65 row and the middle column, giving 5; (0.8, 0.9) gives 17.
     */
    int getKey(float x,float y)
    {
        // The top band left of 0.66 and the bottom-left corner are not keys.
        if ((y<0.23F)&(x<0.66F)) return -1;
        if ((y>0.83F)&(x<0.33F)) return -1;
        if (y<0.23) return 16;
        if (y<0.46){
            if (x<0.34F) return 1;
            if (x<0.64F) return 2;
            return 3;
        }
        if (y<0.65){
            if (x<0.34F) return 4;
            if (x<0.64F) return 5;
            return 6;
        }
        if (y<0.83){
            if (x<0.34F) return 7;
            if (x<0.64F) return 8;
            return 9;
        }
        // In the bottom band, x up to 0.66 is 0 and anything to its right is enter.
        if (x<0.66F) return 0;
        return 17;
    }
}
