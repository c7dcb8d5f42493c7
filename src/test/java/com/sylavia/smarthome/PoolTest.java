/*
 * Drives the pool screens in Robolectric against the home controller from TestApp.controllers.
 * open picks the pools toolbar, taps a row of the list and waits until the temperature no longer
 * shows "--". The test then toggles the first pool's filter and checks both the controller's value
 * and the button drawable. Finally it opens the second row to check a sub-pool's reading and which
 * buttons it shows.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Controller;

/** The pool: its list, a pool's readings, a function switched. */
@RunWith(RobolectricTestRunner.class)
public class PoolTest {
    @Rule
    public final TestRule app = TestApp.session();

    /** Taps pool i of the pools list and waits for its screen to show the controller's readings. */
    private static Frag_Pool open(MainActivity m, int i) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_POOL);
        TestApp.row(((MainTable) TestApp.screen(m)).recyclerView, i, 1920).performClick();
        // The wait ends only when a Frag_Pool is on screen and its temperature text differs from
        // "--", so callers see the controller's readings rather than the unfilled view; after 5 s
        // the assertion fails.
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Pool && !"--".contentEquals(((Frag_Pool) TestApp.screen(m)).t_temp.getText()), 5000));
        return (Frag_Pool) TestApp.screen(m);
    }

    @Test
    public void poolFunctionSwitched() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        Frag_Pool f = open(m, 0);
        assertEquals(0, f.ID);
        assertEquals("26°", f.t_temp.getText().toString());
        int filter = f._pool.Filter.ID;
        // The expected value is the opposite of the current one: a filter at, say, 100 expects 0
        // after the tap, and one at 0 expects 100, so the test works from either starting state.
        int want = home.valuei(filter, "VALUE") > 0 ? 0 : 100;
        f.b_filter.performClick();
        assertTrue(TestApp.waitFor(() -> home.valuei(filter, "VALUE") == want, 3000));
        // A condition that is never true turns waitFor into a plain 1.5 s pause, giving the screen
        // time to redraw the button after the controller changed.
        TestApp.waitFor(() -> false, 1500);
        // assertSame compares Drawable instances, so the button must hold the very object the skin
        // hands out for ic_on or ic_off2.
        assertSame(m._main._skin.getDrawable(want > 0 ? R.drawable.ic_on : R.drawable.ic_off2), f.b_filter.getBackground());
        assertEquals(View.INVISIBLE, f.b_revwash.getVisibility());

        // a sub-pool by its own ID
        Frag_Pool spa = open(m, 1);
        assertEquals("34°", spa.t_temp.getText().toString());
        assertEquals(View.VISIBLE, spa.b_warm.getVisibility());
        assertEquals(View.INVISIBLE, spa.b_clean.getVisibility());
    }
}
