package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Controller;

/** The pool: its list, a pool's readings, a function switched. */
@RunWith(RobolectricTestRunner.class)
public class PoolTest {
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

    /** Taps pool i of the pools list and waits for its screen to show the controller's readings. */
    private static Frag_Pool open(MainActivity m, int i) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_POOL);
        row(((MainTable) screen(m)).recyclerView, i).performClick();
        assertTrue(TestApp.waitFor(() -> screen(m) instanceof Frag_Pool && !"--".contentEquals(((Frag_Pool) screen(m)).t_temp.getText()), 5000));
        return (Frag_Pool) screen(m);
    }

    @Test
    public void poolFunctionSwitched() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        Frag_Pool f = open(m, 0);
        assertEquals(0, f.ID);
        assertEquals("26°", f.t_temp.getText().toString());
        int filter = f._pool.Filter.ID;
        int want = home.valuei(filter, "VALUE") > 0 ? 0 : 100;
        f.b_filter.performClick();
        assertTrue(TestApp.waitFor(() -> home.valuei(filter, "VALUE") == want, 3000));
        TestApp.waitFor(() -> false, 1500);
        assertSame(m._main._skin.getDrawable(want > 0 ? R.drawable.ic_on : R.drawable.ic_off2), f.b_filter.getBackground());
        assertEquals(View.INVISIBLE, f.b_revwash.getVisibility());

        // a sub-pool by its own ID
        Frag_Pool spa = open(m, 1);
        assertEquals("34°", spa.t_temp.getText().toString());
        assertEquals(View.VISIBLE, spa.b_warm.getVisibility());
        assertEquals(View.INVISIBLE, spa.b_clean.getVisibility());
    }
}
