/*
 * Checks that the info screen's room rows show the controller's temperature, humidity, brightness
 * and power, and that they follow later changes, including a humidity the controller reports as
 * missing.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Controller;

/** Room readings from the toolbar, as the controller reports them. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    @Rule
    public final TestRule app = TestApp.session();

    /** The texts of the readings row that shows this room name. */
    static String row(RecyclerView list, String name) {
        // Lays the list out before reading it so rows exist as child views; a room with no
        // laid-out row yields an empty string, which also serves as the failure message.
        TestApp.layout(list, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = TestApp.text(list.getChildAt(i));
            if (t.startsWith(name + "\n")) return t;
        }
        return "";
    }

    @Test
    public void readingsOfTwoRoomsFollowTheController() throws Exception {
        Controller home = TestApp.controllers.home;
        // The original values are kept so the finally block can put them back for the tests that
        // follow.
        int temp = home.valuei(100, "TEMP"), hum = home.valuei(200, "HUMIDITY");
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_INFO);
        RecyclerView list = TestApp.screen(m).getView().findViewById(R.id.input_view);
        assertTrue(row(list, "Kitchen"), TestApp.waitFor(() -> row(list, "Kitchen").equals("Kitchen\n" + temp + "\u00b0\n"
                + home.valuei(100, "HUMIDITY") + "%\n" + home.valuei(100, "BRIGTH") + "lx\n" + home.valuei(100, "WATTS") + "W\n"), 3000));

        // the kitchen warms up and the living room's humidity sensor stops reporting (below -100)
        home.set(100, "TEMP", String.valueOf(temp + 3));
        home.set(200, "HUMIDITY", "-127");
        try {
            assertTrue(row(list, "Kitchen"), TestApp.waitFor(() -> row(list, "Kitchen").startsWith("Kitchen\n" + (temp + 3) + "\u00b0\n"), 5000));
            // The missing humidity shows as -- on the line right after the temperature.
            assertTrue(row(list, "Living room"), row(list, "Living room").startsWith("Living room\n" + home.valuei(200, "TEMP") + "\u00b0\n--\n"));
        } finally {
            home.set(100, "TEMP", String.valueOf(temp));
            home.set(200, "HUMIDITY", String.valueOf(hum));
        }
    }
}
