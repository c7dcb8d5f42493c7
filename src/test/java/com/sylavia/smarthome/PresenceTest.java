/*
 * Checks a room's presence settings from save to read-back. The test finds room 100 by its roomID
 * in the rooms list and opens its detail, where the entry with ID -7 opens the presence screen. It
 * switches presence on, sets the light time to whichever of 15 and 30 minutes is not shown, and
 * saves from the menu. It then checks PRESENCE_ON at the controller and reopens the screen to see
 * the stored values come back.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.Switch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubs.Controller;

/** A room's presence settings, from the rooms of the toolbar: changed, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest {
    static final int ROOM = 100;

    @Rule
    public final TestRule app = TestApp.session();

    /** Taps the room's presence entry and waits for the settings the controller sends. */
    static Frag_Presence openPresence(MainActivity m, MainTable room) {
        RoomsLvl2 ds = (RoomsLvl2) room._ds;
        int pos = -1;
        // The loop keeps the last row whose ID is -7; if none matches, pos stays -1 and
        // TestApp.row receives that index.
        for (int i = 0; i < ds._List.size(); i++) if (ds._List.get(i).ID == -7) pos = i;
        TestApp.row(room, pos).performClick();
        return TestApp.waitForScreen(m, Frag_Presence.class, "no presence screen", 5000);
    }

    /** In the open time picker, turns the wheel to the entry and accepts. */
    static void pick(String entry) {
        // The picker is taken from the latest alert dialog, so this works only while the time
        // dialog opened by the previous tap is the newest one.
        NumberPicker np = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Num_picker1);
        // The wheel index is found by the displayed label; an entry not on the wheel gives indexOf
        // -1.
        TestApp.pick(Arrays.asList(np.getDisplayedValues()).indexOf(entry));
    }

    @Test
    public void roomPresenceEnabledWithALightTimeAndReadBack() throws Exception {
        Controller home = TestApp.controllers.home;
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_HOME);
        RoomsDataSource rooms = (RoomsDataSource) ((MainTable) TestApp.screen(m))._ds;
        int pos = -1;
        // Matching on roomID rather than a fixed position lets the room's place in the list change
        // without breaking the test.
        for (int i = 0; i < rooms._List.size(); i++) if (rooms._List.get(i).roomID == ROOM) pos = i;
        TestApp.row(TestApp.screen(m), pos).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof MainTable && ((MainTable) TestApp.screen(m))._ds instanceof RoomsLvl2, 3000));
        MainTable room = (MainTable) TestApp.screen(m);

        Frag_Presence p = openPresence(m, room);
        Switch enb = p.getView().findViewById(R.id.presence_ch_enb);
        // Clicking only when unchecked turns presence on whatever state the controller sent.
        if (!enb.isChecked()) enb.performClick();
        // Choosing the value not currently shown makes the change observable: a label starting
        // with 15 leads to 30, and any other label leads to 15.
        String minutes = TestApp.text(p.getView(), R.id.presence_t_ligth).startsWith("15") ? "30" : "15";
        p.getView().findViewById(R.id.presence_t_ligth).performClick();
        pick(minutes);
        // A final copy of p for the lambda, since p is reassigned below.
        Frag_Presence f = p;
        assertTrue(TestApp.waitFor(() -> TestApp.text(f.getView(), R.id.presence_t_ligth).equals(minutes + " [m]"), 2000));
        p.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        // Saving returns to the same room table; its reappearance with a view marks the end of the
        // save, which may take up to 8 s.
        assertTrue("not saved", TestApp.waitFor(() -> TestApp.screen(m) == room && room.getView() != null, 8000));
        assertEquals(1, home.valuei(ROOM, "PRESENCE_ON"));

        p = openPresence(m, room);
        assertTrue(((Switch) p.getView().findViewById(R.id.presence_ch_enb)).isChecked());
        assertEquals(minutes + " [m]", TestApp.text(p.getView(), R.id.presence_t_ligth));
    }
}
