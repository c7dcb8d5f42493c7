package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
    Controller home;

    @Before
    public void standIns() throws Exception {
        TestApp.standIns();
        home = TestApp.controllers.home;
    }

    @After
    public void close() {
        TestApp.close();
    }

    static Fragment top(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.viewpager);
    }

    /** Row pos of a fragment's list, laid out as on a screen. */
    static View row(Fragment f, int pos) {
        RecyclerView list = f.getView().findViewById(R.id.input_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Opens the program of user UID from the site's user list. */
    static Frag_FingerProg openProgram(MainActivity m, MainList users) {
        Finger_UserListDS ds = (Finger_UserListDS) users._ds;
        int pos = -1;
        for (int i = 0; i < ds._List.size(); i++) if (ds._List.get(i).ID == UID) pos = i;
        row(users, pos).findViewById(R.id.sceneadd_layout).performClick();
        assertTrue("no program", TestApp.waitFor(() -> top(m) instanceof Frag_FingerProg && top(m).getView() != null, 5000));
        return (Frag_FingerProg) top(m);
    }

    static String program(Controller c) {
        for (DbNode u : c.node(SITE).children()) if (u.valuei("UID") == UID) return u.value("PROG");
        return null;
    }

    @Test
    public void userProgramChangedAndReadBackAndTheLogFetched() throws Exception {
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_FINGER);
        FingerDS sites = (FingerDS) ((MainTable) top(m))._ds;
        int pos = -1;
        for (int i = 0; i < sites._List.size(); i++) if (sites._List.get(i).ID == SITE) pos = i;
        row(top(m), pos).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof MainList && top(m).getView() != null, 3000));
        MainList users = (MainList) top(m);

        Frag_FingerProg p = openProgram(m, users);
        int days = p._fp.DaysMask, shift = p._fp.ShiftEnb[0];
        p.getView().findViewById(R.id.prog_monday).performClick();
        p.getView().findViewById(R.id.finger_ch_shift0).performClick();
        p.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        assertTrue("not saved", TestApp.waitFor(() -> top(m) == users, 8000));
        String saved = program(home);
        assertEquals(String.valueOf(days ^ 2), saved.split(";")[3]);
        assertTrue(saved, saved.split(";")[4].startsWith((1 - shift) + ","));

        p = openProgram(m, users);
        assertEquals(days ^ 2, p._fp.DaysMask);
        int monday = m._main._skin.getColor((days & 2) == 0 ? R.color.sel_plan : R.color.unsel_plan);
        assertEquals(monday, ((ColorDrawable) p.getView().findViewById(R.id.prog_monday).getBackground()).getColor());
        assertEquals(shift == 0, ((Switch) p.getView().findViewById(R.id.finger_ch_shift0)).isChecked());
        m.onBackPressed();
        assertTrue(TestApp.waitFor(() -> top(m) == users && users.getView() != null, 3000));

        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Access.csv");
        csv.getParentFile().mkdirs();
        csv.delete();
        users.onOptionsItemSelected(new RoboMenuItem(R.id.menuok_log));
        assertTrue("no log", TestApp.waitFor(() -> csv.length() > 0, 5000));
        String log = Files.readString(csv.toPath());
        assertTrue(log, log.startsWith("DATE,TIME,SITE,USER,RESULT\r\n"));
        for (DbNode u : home.node(SITE).children())
            assertTrue(log, log.contains(",Entrance," + u.value("NAME") + "," + (u.valuei("ACTIVE") > 0 ? "GRANTED" : "DENIED")));
    }
}
