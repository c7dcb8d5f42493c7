/*
 * Edits the first time of a pool's filter program in Frag_Prog and checks that the edit survives a
 * save and a reopen. Each step taps a cell of the program table and answers the dialog it opens,
 * and the menu's OK saves. Opening the program again through program() reads back the stored
 * values. Afterwards a value-only change must make Back ask to discard, and the second pool row
 * must bring its own title.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A user program (here a pool function's) edited in Frag_Prog: its times saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class UserProgTest {
    @Rule
    public final TestRule app = TestApp.session();

    /** The filter program of the pool in that row, as its clock button opens it. */
    private static Frag_Prog program(MainActivity m, int pool) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_POOL);
        // The pool row must open Frag_Pool before its filter button can be clicked.
        TestApp.row(((MainTable) TestApp.screen(m)).recyclerView, pool, 1920).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Pool, 3000));
        ((Frag_Pool) TestApp.screen(m)).b_filter_prog.performClick();
        return TestApp.waitForScreen(m, Frag_Prog.class, null, 5000);
    }

    @Test
    public void timesSavedAndReadBack() throws Exception {
        MainActivity m = TestApp.login();
        Frag_Prog p = program(m, 0);
        assertEquals("Pool", m.getTitle().toString());
        if (p._up.Enb == 0) p.ch_onoff.performClick();
        RecyclerView table = p.getView().findViewById(R.id.prog_table);
        // Times are stored as hour·100 + minutes, so 730 is 07:30; the hour is 8 when the first
        // time already reads 07:30, else 7, so saving always changes it.
        int hour = p._up.plans[0].Times.get(0).Time == 730 ? 8 : 7;

        TestApp.row(table, 0, 1920).findViewById(R.id.progcell_icon).performClick();
        // Item 1 of the dialog's list is chosen; it is read back below as Mode 1.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        // Idling the main looper runs what the choice posted before the next cell is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.row(table, 0, 1920).findViewById(R.id.progcell_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.row(table, 0, 1920).findViewById(R.id.progcell_value).performClick();
        // The value bar is moved to the hour number; its displayed text is kept to compare after
        // the reopen.
        TestApp.slide(hour);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format("%02d:30", hour), TestApp.text(TestApp.row(table, 0, 1920), R.id.progcell_time));
        String minutes = TestApp.text(TestApp.row(table, 0, 1920), R.id.progcell_value);
        p.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        // Saving returns to Frag_Pool; waiting for that screen is how the save is known to be
        // done.
        assertTrue("not saved", TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Pool, 8000));

        p = program(m, 0);
        ProgTimeClass t = p._up.plans[0].Times.get(0);
        assertEquals(1, t.Mode);
        // With hour 8 the stored Time must be 830.
        assertEquals(hour * 100 + 30, t.Time);
        View cell = TestApp.row(p.getView().findViewById(R.id.prog_table), 0, 1920);
        assertEquals(String.format("%02d:30", hour), TestApp.text(cell, R.id.progcell_time));
        assertEquals(minutes, TestApp.text(cell, R.id.progcell_value));

        // only the minutes changed: Back asks before the change is lost
        cell.findViewById(R.id.progcell_value).performClick();
        // Five more than the saved value changes only the value cell.
        TestApp.slide(hour + 5);
        shadowOf(Looper.getMainLooper()).idle();
        m.onBackPressed();
        assertEquals(m.getString(R.string.discard_changes), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // While the dialog is up, the program screen stays the current one.
        assertTrue(TestApp.screen(m) == p);

        // a sub-pool's program is titled with its own name
        TestApp.accept(ShadowAlertDialog.getLatestAlertDialog());
        program(m, 1);
        assertEquals("Spa", m.getTitle().toString());
    }
}
