/*
 * Checks the meters screen. A power reading set on the controller must show with two decimals, and
 * notification limits are saved and read back. A level meter's limit is stored as a low limit, and
 * a limit that is not a number is refused with nothing sent.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Controller;

/** Meters: the readings by tab, and a meter's notification limits. */
@RunWith(RobolectricTestRunner.class)
public class MetersTest {
    @Rule
    public final TestRule app = TestApp.session();

    private static String level(RecyclerView list, int i) {
        View r = TestApp.row(list, i, 1920);
        // Gives an empty string while the row has no view yet, so it can be polled inside waitFor
        // without failing.
        return r == null ? "" : TestApp.text(r, R.id.l_meters_level);
    }

    /** The bell of row i: the limits the controller keeps open in Frag_notifications. */
    private static Frag_notifications limits(MainActivity m, RecyclerView list, int i) {
        Fragment before = TestApp.screen(m);
        TestApp.row(list, i, 1920).findViewById(R.id.Imag_notifi).performClick();
        // Requires a screen other than the one before the tap, so the wait ends only once the tap
        // has opened a new screen.
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_notifications && TestApp.screen(m) != before, 5000));
        return (Frag_notifications) TestApp.screen(m);
    }

    @Test
    public void meterValueShownAndLimitsSetAndReadBack() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        home.set(901, "VALUE", "512.5");
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_METERS);
        Frag_MetersNew f = (Frag_MetersNew) TestApp.screen(m);
        RecyclerView list = f.getView().findViewById(R.id.RecyclerBar);
        // The value 512.5 must show as 512.50 W, with two decimals and a unit.
        assertTrue(TestApp.waitFor(() -> level(list, 0).equals("512.50 W"), 8000));
        assertEquals("Power", TestApp.text(TestApp.row(list, 0, 1920), R.id.l_meters_name));

        int enb = home.valuei(901, "NOTIF");
        // The new high limit is one above the whole part of the stored one, which counts as 0 when
        // empty: 12.75 gives 13, and empty gives 1.
        int high = (int) Float.parseFloat(home.value(901, "NOTIF_HIGH").isEmpty() ? "0" : home.value(901, "NOTIF_HIGH")) + 1;
        Frag_notifications n = limits(m, list, 0);
        assertEquals(enb == 1, n.sw_alert.isChecked());
        // The switch is turned on if it is off, so the save sends an enabled limit, as the NOTIF
        // check below expects.
        if (enb == 0) n.sw_alert.performClick();
        n.numfloat.setText(String.valueOf(high));
        n.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue("not saved", TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_MetersNew, 5000));
        assertEquals(1, home.valuei(901, "NOTIF"));
        // The controller keeps the limit with two decimals, so 13 is stored as 13.00.
        assertEquals(high + ".00", home.value(901, "NOTIF_HIGH"));

        // The meters screen shown after the save is a fragment reached again, so its list is
        // looked up anew.
        Frag_MetersNew again = (Frag_MetersNew) TestApp.screen(m);
        RecyclerView list2 = again.getView().findViewById(R.id.RecyclerBar);
        assertTrue(TestApp.waitFor(() -> TestApp.row(list2, 0, 1920) != null, 3000));
        n = limits(m, list2, 0);
        assertTrue(n.sw_alert.isChecked());
        assertEquals(high + ".00", n.numfloat.getText().toString());
    }

    @Test
    public void levelLimitGoesAsLowAndNoNumberIsRefused() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_METERS);
        Frag_MetersNew f = (Frag_MetersNew) TestApp.screen(m);
        RecyclerView list = f.getView().findViewById(R.id.RecyclerBar);
        TestApp.waitFor(() -> false, 300);
        f.TabMeters.getTabAt(1).select();
        assertTrue(TestApp.waitFor(() -> TestApp.row(list, 0, 1920) != null
                && "Water tank".contentEquals(((TextView) TestApp.row(list, 0, 1920).findViewById(R.id.l_meters_name)).getText()), 3000));

        // a level (type 4) alerts when it falls: its limit is picked on the label and goes as LOW
        int low = home.valuei(902, "NOTIF_LOW") == 20 ? 30 : 20;
        Frag_notifications n = limits(m, list, 0);
        if (!n.sw_alert.isChecked()) n.sw_alert.performClick();
        n.txt_lvlporce.performClick();
        TestApp.slide(low);
        assertTrue(TestApp.waitFor(() -> String.valueOf(low).contentEquals(n.txt_lvlporce.getText()), 1000));
        n.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue("not saved", TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_MetersNew, 5000));
        assertEquals(low + ".00", home.value(902, "NOTIF_LOW"));
        // The level meter's high limit is sent as zero.
        assertEquals("0.00", home.value(902, "NOTIF_HIGH"));

        // a limit that is no number is refused and nothing is sent
        String high = home.value(901, "NOTIF_HIGH");
        Frag_MetersNew again = (Frag_MetersNew) TestApp.screen(m);
        RecyclerView power = again.getView().findViewById(R.id.RecyclerBar);
        again.TabMeters.getTabAt(0).select();
        assertTrue(TestApp.waitFor(() -> TestApp.row(power, 0, 1920) != null
                && "Power".contentEquals(((TextView) TestApp.row(power, 0, 1920).findViewById(R.id.l_meters_name)).getText()), 3000));
        Frag_notifications p = limits(m, power, 0);
        if (!p.sw_alert.isChecked()) p.sw_alert.performClick();
        // 12,5. has a comma and a trailing dot, so the save must refuse it.
        p.numfloat.setText("12,5.");
        p.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        TestApp.waitFor(() -> false, 1000);
        assertEquals(m.getString(R.string.Digits), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertTrue(TestApp.screen(m) == p);
        // high was read before the refused save, so an unchanged value shows that nothing reached
        // the controller.
        assertEquals(high, home.value(901, "NOTIF_HIGH"));
    }
}
