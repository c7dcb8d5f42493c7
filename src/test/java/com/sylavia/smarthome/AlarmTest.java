/*
 * Drives the alarm screens under Robolectric against the home controller from TestApp, and checks
 * both what the app shows and what the controller holds. The first test arms a zone by tapping its
 * row and types a wrong code on the keypad. It checks the refusal dialog and that the zone stays
 * armed on both sides, then sends the activity through pause, stop, restart and resume before
 * disarming with the admin password. The second test opens the zone's sensor list with a long
 * press, changes the sensor on the controller and waits for the row to follow. Every check polls
 * with TestApp.waitFor because updates arrive asynchronously.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Controller;
import stubs.PasswordArea;

/** The alarm from the toolbar: a zone armed, refused a wrong code, disarmed on the keypad after a return to the app; its sensors. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Node IDs in the home controller's data; SENSOR is found in the sensor list opened from the
     * ZONE row.
     */
    static final int ZONE = 501;
    static final int SENSOR = 5012;

    @Rule
    public final TestRule app = TestApp.session();

    /** The drawable resource a row's icon shows. */
    static int icon(View row) {
        // The Robolectric shadow reports the resource the drawable was created from, so icons are
        // compared with R.drawable constants instead of pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.cell_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the digits on the keypad picture where Frag_keypad.getKey finds them. */
    static void type(Fragment keypad, String digits) {
        ImageView iv = keypad.getView().findViewById(R.id.keypad_iv);
        // A fixed 300 by 400 layout turns the fractions below into known pixel positions.
        TestApp.layout(iv, 300, 400);
        float[] col = {0.17f, 0.49f, 0.82f}, row = {0.35f, 0.55f, 0.74f};
        for (char c : digits.toCharArray()) {
            int d = c - '0';
            // Digits 1 to 9 form a 3x3 grid with column (d-1)%3 and row (d-1)/3, and 0 sits alone
            // at the bottom centre. For example, '5' gives col[1]=0.49 and row[1]=0.55, a touch at
            // (147, 220); '0' gives (150, 368).
            float x = d == 0 ? 0.5f : col[(d - 1) % 3], y = d == 0 ? 0.92f : row[(d - 1) / 3];
            iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * 300, y * 400, 0));
        }
    }

    static int position(AlarmDataSources ds, int id) {
        // Returns the index of the first row whose node ID matches, or -1 when none does.
        for (int i = 0; i < ds._List.size(); i++) if (ds._List.get(i).ID == id) return i;
        return -1;
    }

    @Test
    public void zoneArmedThenRefusedAWrongCodeThenDisarmedWithTheCode() throws Exception {
        Controller home = TestApp.controllers.home;
        // Set on the controller before login, so the app's first load shows the zone disarmed.
        home.set(ZONE, "ARMED", "0");
        PasswordArea.kept(home).remove("1;1"); // admin's alarm code: its login password, as at first
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_ALARM);
        MainTable t = (MainTable) TestApp.screen(m);
        // The index is taken once and reused, so the list order must stay the same for the whole
        // test.
        int pos = position((AlarmDataSources) t._ds, ZONE);

        // A tap on a disarmed zone arms it without a code; the wait needs both the controller
        // value and the row icon to change.
        TestApp.row(t, pos).performClick();
        assertTrue("zone not armed", TestApp.waitFor(() -> home.valuei(ZONE, "ARMED") == 1 && icon(TestApp.row(t, pos)) == R.drawable.alarm_on, 8000));

        // A tap on an armed zone opens the keypad instead of acting at once.
        TestApp.row(t, pos).performClick();
        assertTrue("no keypad", TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_keypad, 3000));
        type(TestApp.screen(m), "1111");
        assertTrue("wrong code not refused", TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        assertEquals(m.getString(R.string.inv_code), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal, the controller must still read armed, and the app's own copy of the
        // node must get back to 1.
        assertEquals(1, home.valuei(ZONE, "ARMED"));
        assertTrue("refused code left the zone disarmed in the app",
                TestApp.waitFor(() -> TestApp.main()._db.getNodeByID(ZONE).Valuei("ARMED") == 1, 5000));
        // Closing the dialog leaves the keypad on screen for the retry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the app goes to the background and comes back with the keypad on screen
        TestApp.mainActivity.pause().stop().restart().resume();

        // The right code is the admin user's password held by the controller; success returns to
        // the table with the off icon.
        type(TestApp.screen(m), home.userById(1).pass);
        assertTrue("zone not disarmed", TestApp.waitFor(() -> TestApp.screen(m) instanceof MainTable && home.valuei(ZONE, "ARMED") == 0
                && icon(TestApp.row(TestApp.screen(m), pos)) == R.drawable.alarm_off, 8000));
    }

    @Test
    public void sensorListShowsTheControllersSensorStates() throws Exception {
        Controller home = TestApp.controllers.home;
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_ALARM);
        MainTable t = (MainTable) TestApp.screen(m);
        // A long press on the zone row replaces the table with its sensor list.
        TestApp.row(t, position((AlarmDataSources) t._ds, ZONE)).performLongClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) != t, 3000));
        MainTable s = (MainTable) TestApp.screen(m);
        SensorsDataSources ds = (SensorsDataSources) s._ds;
        int pos = -1;
        // Unlike position(), this scan keeps the last match and searches the sensors' list.
        for (int i = 0; i < ds._List.size(); i++) if (ds._List.get(i).ID == SENSOR) pos = i;
        final int p = pos;
        // An active sensor starts with the sensor_on icon.
        assertEquals(R.drawable.sensor_on, icon(TestApp.row(s, p)));
        // the controller's sensor changes: no longer active, and triggered
        home.set(SENSOR, "ACTIVE", "0");
        home.set(SENSOR, "TRIGERED", "1");
        try {
            // A triggered sensor must paint its row background opaque red, 0xFFFF0000, as well as
            // switching the icon off.
            assertTrue(TestApp.waitFor(() -> icon(TestApp.row(s, p)) == R.drawable.sensor_off
                    && ((GradientDrawable) TestApp.row(s, p).findViewById(R.id.cell_layout).getBackground()).getColor().getDefaultColor() == 0xFFFF0000, 8000));
        } finally {
            // The finally block puts the sensor back to active and untriggered, so later tests see
            // the original values.
            home.set(SENSOR, "ACTIVE", "1");
            home.set(SENSOR, "TRIGERED", "0");
        }
    }
}
