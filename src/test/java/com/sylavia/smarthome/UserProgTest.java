package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A user program (here a pool function's) edited in Frag_Prog: its times saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class UserProgTest {
    @After
    public void close() {
        TestApp.close();
    }

    private static Fragment screen(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.viewpager);
    }

    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The pool's filter program, as its clock button opens it. */
    private static Frag_Prog program(MainActivity m) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_POOL);
        row(((MainTable) screen(m)).recyclerView, 0).performClick();
        assertTrue(TestApp.waitFor(() -> screen(m) instanceof Frag_Pool, 3000));
        ((Frag_Pool) screen(m)).b_filter_prog.performClick();
        assertTrue(TestApp.waitFor(() -> screen(m) instanceof Frag_Prog && screen(m).getView() != null, 5000));
        return (Frag_Prog) screen(m);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void timesSavedAndReadBack() throws Exception {
        MainActivity m = TestApp.login();
        Frag_Prog p = program(m);
        if (p._up.Enb == 0) p.ch_onoff.performClick();
        RecyclerView table = p.getView().findViewById(R.id.prog_table);
        int hour = p._up.plans[0].Times.get(0).Time == 730 ? 8 : 7;

        row(table, 0).findViewById(R.id.progcell_icon).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        row(table, 0).findViewById(R.id.progcell_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(table, 0).findViewById(R.id.progcell_value).performClick();
        AlertDialog value = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        SeekBar bar = (SeekBar) ((ViewGroup) shadowOf(value).getView()).getChildAt(1);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, hour, true);
        value.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format("%02d:30", hour), text(row(table, 0), R.id.progcell_time));
        String minutes = text(row(table, 0), R.id.progcell_value);
        p.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        assertTrue("not saved", TestApp.waitFor(() -> screen(m) instanceof Frag_Pool, 8000));

        p = program(m);
        ProgTimeClass t = p._up.plans[0].Times.get(0);
        assertEquals(1, t.Mode);
        assertEquals(hour * 100 + 30, t.Time);
        View cell = row(p.getView().findViewById(R.id.prog_table), 0);
        assertEquals(String.format("%02d:30", hour), text(cell, R.id.progcell_time));
        assertEquals(minutes, text(cell, R.id.progcell_value));
    }
}
