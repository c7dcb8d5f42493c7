/*
 * Drives the fingerprint screens for site SITE and user UID, and checks each step against the
 * controller's database. The test opens the site's user list and then the user's program through
 * openProgram. It flips the Monday day and the first shift switch, saves, and compares the stored
 * PROG string that program() reads back. It then reopens the program to see the saved state on
 * screen, and asks for the access log, which must appear in Downloads as Access.csv.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.Switch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import stubs.Controller;
import stubs.DbNode;

/** Fingerprint access from the toolbar: a user's program changed and read back, the access log fetched. */
@RunWith(RobolectricTestRunner.class)
public class FingerTest {
    static final int SITE = 1201;
    static final int UID = 1;

    @Rule
    public final TestRule app = TestApp.session();

    /** Opens the program of user UID from the site's user list. */
    static Frag_FingerProg openProgram(MainActivity m, MainList users) {
        Finger_UserListDS ds = (Finger_UserListDS) users._ds;
        int pos = -1;
        // Keeps the position of the last row whose ID equals UID; pos stays -1 when no row
        // matches.
        for (int i = 0; i < ds._List.size(); i++) if (ds._List.get(i).ID == UID) pos = i;
        TestApp.row(users, pos).findViewById(R.id.sceneadd_layout).performClick();
        return TestApp.waitForScreen(m, Frag_FingerProg.class, "no program", 5000);
    }

    static String program(Controller c) {
        // Scans the site's user nodes for UID and returns that node's raw PROG text, or null when
        // no node has that UID.
        for (DbNode u : c.node(SITE).children()) if (u.valuei("UID") == UID) return u.value("PROG");
        return null;
    }

    @Test
    public void userProgramChangedAndReadBackAndTheLogFetched() throws Exception {
        Controller home = TestApp.controllers.home;
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_FINGER);
        FingerDS sites = (FingerDS) ((MainTable) TestApp.screen(m))._ds;
        int pos = -1;
        for (int i = 0; i < sites._List.size(); i++) if (sites._List.get(i).ID == SITE) pos = i;
        TestApp.row(TestApp.screen(m), pos).performClick();
        MainList users = TestApp.waitForScreen(m, MainList.class, null, 3000);

        Frag_FingerProg p = openProgram(m, users);
        // Both values are read before the taps, so the expectations hold whatever state the
        // controller started in: a days mask of 5 becomes 5 ^ 2 = 7 once Monday (bit value 2) is
        // tapped, and a shift flag of 1 becomes 0.
        int days = p._fp.DaysMask, shift = p._fp.ShiftEnb[0];
        p.getView().findViewById(R.id.prog_monday).performClick();
        p.getView().findViewById(R.id.finger_ch_shift0).performClick();
        p.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        assertTrue("not saved", TestApp.waitFor(() -> TestApp.screen(m) == users, 8000));
        String saved = program(home);
        // In the semicolon-separated PROG, field 3 holds the days mask and field 4 starts with the
        // first shift's flag followed by a comma.
        assertEquals(String.valueOf(days ^ 2), saved.split(";")[3]);
        assertTrue(saved, saved.split(";")[4].startsWith((1 - shift) + ","));

        p = openProgram(m, users);
        assertEquals(days ^ 2, p._fp.DaysMask);
        // Monday is selected after the save exactly when its bit was clear before it, so the
        // expected colour is chosen from the old mask.
        int monday = m._main._skin.getColor((days & 2) == 0 ? R.color.sel_plan : R.color.unsel_plan);
        assertEquals(monday, ((ColorDrawable) p.getView().findViewById(R.id.prog_monday).getBackground()).getColor());
        assertEquals(shift == 0, ((Switch) p.getView().findViewById(R.id.finger_ch_shift0)).isChecked());
        m.onBackPressed();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) == users && users.getView() != null, 3000));

        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Access.csv");
        // mkdirs makes sure the download directory exists, and deleting any earlier file means the
        // wait below passes only once the app writes a new log.
        csv.getParentFile().mkdirs();
        csv.delete();
        users.onOptionsItemSelected(new RoboMenuItem(R.id.menuok_log));
        assertTrue("no log", TestApp.waitFor(() -> csv.length() > 0, 5000));
        String log = Files.readString(csv.toPath());
        assertTrue(log, log.startsWith("DATE,TIME,SITE,USER,RESULT\r\n"));
        // Every user of the site must appear with its name, and GRANTED when ACTIVE is positive,
        // DENIED otherwise.
        for (DbNode u : home.node(SITE).children())
            assertTrue(log, log.contains(",Entrance," + u.value("NAME") + "," + (u.valuei("ACTIVE") > 0 ? "GRANTED" : "DENIED")));
    }
}
