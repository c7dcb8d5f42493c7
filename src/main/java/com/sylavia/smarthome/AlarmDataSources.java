/*
 * Feeds the main table with alarm zones and lets the user arm or disarm them. The constructor
 * loads zones from the database, sorts them by name ignoring case, applies the stored custom order
 * and asks the communication layer for their status. Tapping a cell toggles one zone, while a
 * switch in the action bar arms or disarms every zone. Disarming pushes a keypad fragment instead
 * of sending a command when TimeUtils reports more than 60 since the stored date and time and demo
 * mode is off. Timers drive the refresh: Timer100ms reloads on each status file and sends pending
 * status requests, TimerIU resyncs the switch, and Timer3s polls status.
 */
package com.sylavia.smarthome;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

    class AlarmDataSources extends MainTableDataSource {

        @Override
        int getMenu()
        {
            return R.menu.menu_alarm;
        }

        /**
         * Zones in display order; Swap, Click, LongClick and UpateCell all index into this list by
         * table position.
         */
        List<ZoneAlarm> _List;



        /**
         * Arming codes: ClickAlarm sends ALARM_SER for a disarmed zone (Armed == 0) and
         * ALARM_DISABLE otherwise, Alarm_on sends ALARM_SETTED, and the local database always
         * records ALARM_SET.
         */
        public static int ALARM_DISABLE = 0;
        public static int ALARM_SETTED = 1;
        public static int ALARM_SET = 2;
        public static int ALARM_SER = 100;



        /**
         * Set after a click or a bulk change so that the next Timer100ms tick sends exactly one
         * status request.
         */
        boolean _reqStatus = false;




        MenuItem ItemSwitch;
        Switch sw ;
        MenuItem OrderControl;
        /**
         * While 1, the switch listener ignores changes; it starts at 1, so the switch has no
         * effect until UpdateSW has run once.
         */
        int software = 1;
        /**
         * When 1, TimerIU calls UpdateSW to copy the zones' state onto the switch; UpdateSW clears
         * it.
         */
        int udapte_switch = 1;
        /**
         * Countdown in 100 ms ticks: 60 after a switch toggle (about 6 s), 2 after a cell click.
         * While it is above zero, Update does not request a switch resync.
         */
        int user_interaction;

        int _CompareTime = 0;

        AlarmDataSources(MainTable MT)
        {
            _parent = MT;
            _List = _parent._main._db.Alarm_getList(1);

            if(_List != null)
            {

                // Name order is set first, so the stored reorder on the next line starts from an
                // alphabetical list.
                Collections.sort(_List, new Comparator<ZoneAlarm>() {
                    @Override
                    public int compare(final ZoneAlarm object1, final ZoneAlarm object2)
                    {
                        return object1.Name.compareToIgnoreCase(object2.Name);
                    }
                });
            }
            _parent._main._reorder.SortAlarm(_List);
            _parent._main._comm.Alarm_ReqStatus();
        }


        @Override
        void AddMenuListener(Menu menu)
        {
             ItemSwitch = menu.findItem(R.id.app_bar_switch_on);
            ItemSwitch.setActionView(R.layout.use_switch);
             sw = (Switch) menu.findItem(R.id.app_bar_switch_on).getActionView().findViewById(R.id.app_bar_switch_on2);

             OrderControl = menu.findItem(R.id.menu_alarm_reorder);

            Changebuttonvisibility();

               // The switch acts on all zones at once: unchecked disarms them through Alarm_off,
               // checked arms them through Alarm_on.
               sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                   @Override
                   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                       // Skips changes made by UpdateSW's own setChecked calls, so a status
                       // refresh does not send commands back to the system.
                       if(software == 1)
                       {
                           return;
                       }
                       if(!isChecked)
                       {
                           user_interaction = 60;
                           Alarm_off();
                       }else if(isChecked)
                       {
                           user_interaction = 60;
                           Alarm_on();
                       }

                   }
               });

        }
        /**
         * Returns 1 as soon as any zone has Armed > 0, else 0; an empty list gives 0.
         */
        int check_alarm_off_set_on(){

            for (int i= 0; i < _List.size();i++){
                int code = _List.get(i).Armed;
                if(code > 0)
                {
                    return 1;
                }
            }
            return 0;
        }

        /**
         * Raises software around setChecked so the listener ignores it. For example, if one zone
         * has Armed 2, the switch is shown checked.
         */
        void UpdateSW()
        {
            int temp = check_alarm_off_set_on();
            if(sw != null) {
                if (temp > 0) {
                    software = 1;
                    sw.setChecked(true);
                    software = 0;
                } else if(temp == 0)
                {
                    software = 1;
                    sw.setChecked(false);
                    software = 0;
                }
            }
            udapte_switch = 0;
        }
        @Override
        String getTitle()
        {   return _parent.getString(R.string.alarm);
        }

        @Override
        void Menu_Click(MenuItem item)
        {
            if (item.getItemId() == R.id.menu_alarm_reorder)
            {
                _parent.ToogleReorder();
            }
        }

        @Override
        void Swap(int from,int to)
        {
            ZoneAlarm t = _List.get(from);
            _List.set(from, _List.get(to));
            _List.set(to, t);
            _parent._main._reorder.Swap("ALARM",from,to);
        }

        @Override
        int GetCount()
        {
            return _List.size();
        }

        /**
         * Toggles one zone: Armed 0 sends ALARM_SER, and any other value sends ALARM_DISABLE. A
         * disarm with a time gap above 60 and DemoMode 0 opens the keypad for that zone ID and
         * sends nothing.
         */
        public static void ClickAlarm(ZoneAlarm A,MainTable MT)
        {
            int land;

            land = ALARM_DISABLE;
            if(A.Armed == 0)
            {
                land = ALARM_SER;
            }


            if(land == ALARM_DISABLE)
            {
                long t = TimeUtils.TwoDatesBetweenTime(TimeUtils.ConvertOldTimeStr(MT._main._ActDate, MT._main._ActTime));

                if (t > 60) {

                    if (MT._main.DemoMode == 0) {
                        System.out.println("Time=" + String.valueOf(TimeUtils.TwoDatesBetweenTime(MT._main._ActDate + " " + MT._main._ActTime)));

                        Frag_keypad frg = new Frag_keypad();

                        MT._main.PushMainFragment(frg, "", A.ID);
                        return;
                    }
                }
            }
            // The local record is set to ALARM_SET whichever code is sent; the command carries the
            // stored alarm password.
            MT._main._db.Alarm_set(A.ID, ALARM_SET);
            MT._main._comm.Alarm_set(A.ID, land,MT._main._AlarmPass);
        }


        /**
         * Shows the switch and the reorder item when CurrentStatusComm is 1 and hides them at 3;
         * any other value leaves them as they are. Any exception is swallowed.
         */
        void Changebuttonvisibility()
        {
            if(sw == null)
            {
                return;
            }
            if(OrderControl == null)
            {
                return;
            }
            try {
                if (_parent._main._mainact.CurrentStatusComm == 1)
                {
                    sw.setVisibility(View.VISIBLE);
                    OrderControl.setVisible(true);
                } else if (_parent._main._mainact.CurrentStatusComm == 3)
                {
                    sw.setVisibility(View.GONE);
                    OrderControl.setVisible(false);
                }
            }catch(Exception e)
            {
                String error = e.getMessage();
            }

        }
        @Override
        void Click(int position)
        {
            user_interaction = 2;
            ClickAlarm(_List.get(position), _parent);
            UpdateSW();
            Update();
            _reqStatus = true;

        }

        /**
         * Stores the list order and state in the database and redraws the table. A switch resync
         * is requested only once the user_interaction countdown has reached zero.
         */
        void Update() {
            if(user_interaction == 0)
            {
                udapte_switch = 1;
            }
            _parent._main._db.Alarm_UpdateList(_List);
            _parent.Update();
        }

        @Override
        void LongClick(int position)
        {
            // Opens a new MainTable in "SENSORS" mode for the long-pressed zone's ID.
            MainTable MT = new MainTable();
            _parent._main.PushMainFragment(MT, "SENSORS", _List.get(position).ID);
        }

        @Override
        void TimerIU()
        {
            if(udapte_switch == 1)
            {
                UpdateSW();
            }
            Changebuttonvisibility();
        }
        @Override
        void Timer100ms()
        {
            if(user_interaction > 0)
            {
                user_interaction--;
            }

            // The flag is cleared before Update, so each received status file causes exactly one
            // reload.
            if(_parent._main._comm.StatusFile_received>0) {
                _parent._main._comm.StatusFile_received=0;
               Update();

            }
            if(_reqStatus)
            {
                _parent._main._comm.Alarm_ReqStatus();
                _reqStatus = false;
            }
        }

        @Override
        void Timer3s()
        {
            _parent._main._comm.Alarm_ReqStatus();
         }




        @Override
        void UpateCell(int position,MainCell C)
        {
            // Copies the zone into the cell; the icon is chosen from the zone-alarm type and its
            // Armed value.
            C.ID = _List.get(position).ID;
            C.Name = _List.get(position).Name;
            C.Value = _List.get(position).Armed;
            C.Type = DataBase.TYPE_ZONE_ALARM;
            C.Icon = OutputCell.OutputIcon(C.Type, C.Value);
            C.Aux1 = "";
            C.Aux2 ="";

             C.BackgoundColor = 0;
            // A triggered zone (Triger > 0) gets a solid red background; otherwise the background
            // is 0.
            if(_List.get(position).Triger>0)
            {
                C.BackgoundColor = 0xffff0000;
            }
            C.WarnIcon = 0;
         }

        /**
         * Sends ALARM_SETTED with the password for each zone, marks each one ALARM_SET locally,
         * then refreshes and queues a status request.
         */
        void Alarm_on()
        {
            int land = ALARM_SETTED;

            for(int j = 0; j < _List.size(); j++) {

                _parent._main._db.Alarm_set(_List.get(j).ID, ALARM_SET);
                _parent._main._comm.Alarm_set(_List.get(j).ID, land,_parent._main._AlarmPass);

            }
            Update();
            _reqStatus = true;
        }



        void Alarm_off()
        {
            int land = ALARM_DISABLE;

            for(int j = 0; j < _List.size(); j++) {

                if (_List.get(j).Armed > ALARM_DISABLE)
                {
                    land = ALARM_DISABLE;
                }
            }

            // When the time gap exceeds 60 and demo mode is off, the keypad is pushed with ID 0
            // and no zone is changed.
            if(land == ALARM_DISABLE)
            {
                long t = TimeUtils.TwoDatesBetweenTime(TimeUtils.ConvertOldTimeStr(_parent._main._ActDate, _parent._main._ActTime));

                if (t > 60) {
                    if (_parent._main.DemoMode == 0) {
                        Frag_keypad frg = new Frag_keypad();

                        _parent._main.PushMainFragment(frg, "", 0);
                        return;
                    }
                }

            }
            // Each zone is marked ALARM_SET locally and sent land with the stored password.
            for(int j = 0; j < _List.size(); j++) {
                _parent._main._db.Alarm_set(_List.get(j).ID, ALARM_SET);
                _parent._main._comm.Alarm_set(_List.get(j).ID, land,_parent._main._AlarmPass);
            }
            Update();
            _reqStatus = true;
        }

    }
