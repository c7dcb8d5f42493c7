package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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

    /** Row pos of a table's grid, laid out as on a screen. */
    static View row(Fragment f, int pos) {
        RecyclerView list = f.getView().findViewById(R.id.input_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps the room's presence entry and waits for the settings the controller sends. */
    static Frag_Presence openPresence(MainActivity m, MainTable room) {
        RoomsLvl2 ds = (RoomsLvl2) room._ds;
        int pos = -1;
        for (int i = 0; i < ds._List.size(); i++) if (ds._List.get(i).ID == -7) pos = i;
        row(room, pos).performClick();
        assertTrue("no presence screen", TestApp.waitFor(() -> top(m) instanceof Frag_Presence && top(m).getView() != null, 5000));
        return (Frag_Presence) top(m);
    }

    static String shown(Frag_Presence p, int id) {
        return ((TextView) p.getView().findViewById(id)).getText().toString();
    }

    /** In the open time picker, turns the wheel to the entry and accepts. */
    static void pick(String entry) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker np = d.findViewById(R.id.Num_picker1);
        int old = np.getValue(), i = Arrays.asList(np.getDisplayedValues()).indexOf(entry);
        np.setValue(i);
        shadowOf(np).getOnValueChangeListener().onValueChange(np, old, i);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void roomPresenceEnabledWithALightTimeAndReadBack() throws Exception {
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_HOME);
        RoomsDataSource rooms = (RoomsDataSource) ((MainTable) top(m))._ds;
        int pos = -1;
        for (int i = 0; i < rooms._List.size(); i++) if (rooms._List.get(i).roomID == ROOM) pos = i;
        row(top(m), pos).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof MainTable && ((MainTable) top(m))._ds instanceof RoomsLvl2, 3000));
        MainTable room = (MainTable) top(m);

        Frag_Presence p = openPresence(m, room);
        Switch enb = p.getView().findViewById(R.id.presence_ch_enb);
        if (!enb.isChecked()) enb.performClick();
        String minutes = shown(p, R.id.presence_t_ligth).startsWith("15") ? "30" : "15";
        p.getView().findViewById(R.id.presence_t_ligth).performClick();
        pick(minutes);
        Frag_Presence f = p;
        assertTrue(TestApp.waitFor(() -> shown(f, R.id.presence_t_ligth).equals(minutes + " [m]"), 2000));
        p.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        assertTrue("not saved", TestApp.waitFor(() -> top(m) == room && room.getView() != null, 8000));
        assertEquals(1, home.valuei(ROOM, "PRESENCE_ON"));

        p = openPresence(m, room);
        assertTrue(((Switch) p.getView().findViewById(R.id.presence_ch_enb)).isChecked());
        assertEquals(minutes + " [m]", shown(p, R.id.presence_t_ligth));
    }
}
