/*
 * Exercises the irrigation section of the home controller. A tap on the first zone switches it,
 * and its icon follows the controller. A long-press opens the zone program, which is edited, saved
 * and reopened; a guest login is refused that program. Smart settings are reached from the program
 * screen once the program is enabled and in automatic mode, and the weather screen is checked
 * against the forecast the app has loaded.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import stubs.Controller;
import stubs.Controllers;

/** Irrigation: a zone switched, its program, its smart settings, and the weather. */
@RunWith(RobolectricTestRunner.class)
public class IrrigationTest {
    @Rule
    public final TestRule app = TestApp.session();

    /** The irrigation table, as the toolbar opens it. */
    private static MainTable irrigation(MainActivity m) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_IRRIG);
        return (MainTable) TestApp.screen(m);
    }

    /** Long-press on the zone's cell: the program the controller keeps opens in Frag_Prog. */
    private static Frag_Prog program(MainActivity m, MainTable t) {
        Fragment before = TestApp.screen(m);
        TestApp.row(t.recyclerView, 0, 1920).performLongClick();
        // Comparing with the screen before the press keeps an earlier Frag_Prog from being taken
        // for the new one, and requiring a view lets callers touch its widgets at once.
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Prog && TestApp.screen(m) != before && TestApp.screen(m).getView() != null, 5000));
        return (Frag_Prog) TestApp.screen(m);
    }

    private static Object icon(MainActivity m, int value) {
        // Callers compare the result by identity (assertSame, ==) with the cell's drawable, so
        // this relies on the skin returning the same instance each time.
        return m._main._skin.getDrawable(value > 0 ? R.drawable.water_on : R.drawable.water_off);
    }

    private static Object icon(MainTable t) {
        return ((ImageView) TestApp.row(t.recyclerView, 0, 1920).findViewById(R.id.cell_icon)).getDrawable();
    }

    @Test
    public void zoneSwitchedAndItsProgramSavedAndReadBack() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        MainTable t = irrigation(m);
        int id = ((Irrigation) t._ds)._List.get(0).ID;
        // Targets the opposite of the current state: a zone at 0 is expected to go to 100, and any
        // positive value to 0.
        int want = home.valuei(id, "VALUE") > 0 ? 0 : 100;
        TestApp.row(t.recyclerView, 0, 1920).performClick();
        assertTrue(TestApp.waitFor(() -> home.valuei(id, "VALUE") == want, 3000));
        assertSame(icon(m, want), icon(t));
        // the controller switches it back (its program ends): once the edit guard lapses the cell follows
        home.set(id, "VALUE", String.valueOf(100 - want));
        assertTrue(TestApp.waitFor(() -> icon(t) == icon(m, 100 - want), 10000));

        Frag_Prog p = program(m, t);
        // Enb and the first plan's day mask are read first; after the on/off switch and the day-2
        // button, the saved values must be 1 - enb and days ^ 4, so Days 3 becomes 7.
        int enb = p._up.Enb, days = p._up.plans[0].Days;
        p.ch_onoff.performClick();
        p.b_days[2].performClick();
        p.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        assertTrue("not saved", TestApp.waitFor(() -> TestApp.screen(m) instanceof MainTable, 8000));

        // The reopened screen loads from the controller, so its values show that the save reached
        // it.
        p = program(m, (MainTable) TestApp.screen(m));
        assertEquals(1 - enb, p._up.Enb);
        assertEquals(enb == 0, p.ch_onoff.isChecked());
        assertEquals(days ^ 4, p._up.plans[0].Days);
    }

    @Test
    public void userWithoutProgrammingRightsIsRefusedTheProgram() throws Exception {
        // Seeds a house for the home controller with the guest account, which has no programming
        // rights.
        TestApp.seed(TestApp.house("Casa", Controllers.HOME_ESN, 1, "127.0.0.1:" + TestApp.controllers.home.port(), "guest", "guest"));
        MainActivity m = TestApp.tapHouse(TestApp.launch().get(), 0);
        MainTable t = irrigation(m);
        TestApp.row(t.recyclerView, 0, 1920).performLongClick();
        // The condition never holds, so this is a fixed 1.5 s pause, long enough for a program
        // screen to appear if the app opened one.
        TestApp.waitFor(() -> false, 1500);
        assertSame(t, TestApp.screen(m));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(m.getString(R.string.user_blocked), shadowOf(d).getMessage().toString());
    }

    @Test
    public void smartSettingsChangedAndShownAgain() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        MainTable t = irrigation(m);
        int id = ((Irrigation) t._ds)._List.get(0).ID;
        Frag_Prog p = program(m, t);
        // The smart button is expected only when the program is enabled and in automatic mode, so
        // each switch is turned on if it is off.
        if (p._up.Enb == 0) p.ch_onoff.performClick();
        if (p._up.ManAuto == 0) p.ch_manauto.performClick();
        assertEquals(View.VISIBLE, p.b_smart.getVisibility());
        p.b_smart.performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_IrrigSmart, 5000));
        Frag_IrrigSmart s = (Frag_IrrigSmart) TestApp.screen(m);
        // A short fixed pause lets the smart screen fill its fields before they are changed.
        TestApp.waitFor(() -> false, 300);

        // The new probability is ten above the current one, wrapping below 100: 95 becomes 5 and
        // 40 becomes 50.
        int rain = home.valuei(id, "RAIN_ENB"), prob = (home.valuei(id, "RAIN_PROB") + 10) % 100;
        s.ch_rain.performClick();
        s.t_rain_prob.performClick();
        TestApp.slide(prob);
        // Runs the main looper's pending tasks so the slider's value reaches t_rain_prob before
        // saving.
        shadowOf(Looper.getMainLooper()).idle();
        s.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        assertTrue("not saved", TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Prog, 8000));
        assertEquals(1 - rain, home.valuei(id, "RAIN_ENB"));
        assertEquals(prob, home.valuei(id, "RAIN_PROB"));

        ((Frag_Prog) TestApp.screen(m)).b_smart.performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_IrrigSmart && TestApp.screen(m) != s, 5000));
        Frag_IrrigSmart again = (Frag_IrrigSmart) TestApp.screen(m);
        // The new screen loads its fields from the controller, so the text is polled until it
        // shows the saved probability.
        assertTrue(TestApp.waitFor(() -> String.valueOf(prob).contentEquals(again.t_rain_prob.getText()), 2000));
        assertEquals(rain == 0, again.ch_rain.isChecked());
    }

    @Test
    public void weatherDaysShown() throws Exception {
        MainActivity m = TestApp.login();
        MainTable t = irrigation(m);
        assertTrue("no forecast", TestApp.waitFor(() -> m._main._weather.isValid() > 0, 5000));
        t.onOptionsItemSelected(new RoboMenuItem(R.id.menu_weather));
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Weather, 3000));
        Frag_Weather w = (Frag_Weather) TestApp.screen(m);
        assertEquals("20 °", w.t_temp_today.getText().toString());
        assertEquals("12 °", w.t_min_today.getText().toString());
        assertEquals("50 %", w.t_rh_today.getText().toString());
        assertEquals("0 % - 0.5 mm", w.t_prain_today.getText().toString());
        // Before any tap, the four tiles show days 1 to 4, with maxima 26 to 29.
        for (int i = 0; i < 4; i++) assertEquals((26 + i) + " °", w.l_days_max[i].getText().toString());
        // today (ICON=0): the sun between sunrise (7) and sunset (20), the moon otherwise
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The range is inclusive, so hours 7 through 20 expect the sun, and hours such as 6 or 21
        // expect the moon.
        assertSame(m._main._skin.getDrawable(hour >= 7 && hour <= 20 ? R.drawable.weather_sun : R.drawable.weather_moon),
                w.iv_today.getDrawable());

        // Tile 1 shows day 2, whose maximum is 27; tapping it moves day 2 into the today fields.
        w.l_days_day[1].performClick();
        assertEquals("22 °", w.t_temp_today.getText().toString());
        // the tiles now skip day 2: days 0, 1, 3, 4
        assertEquals("25 °", w.l_days_max[0].getText().toString());
        assertEquals("28 °", w.l_days_max[2].getText().toString());
    }
}
