package com.sylavia.smarthome;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Controller;

/** Room readings from the toolbar, as the controller reports them. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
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

    /** The texts of the readings row that shows this room name. */
    static String row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = TestApp.text(list.getChildAt(i));
            if (t.startsWith(name + "\n")) return t;
        }
        return "";
    }

    @Test
    public void readingsOfTwoRoomsFollowTheController() throws Exception {
        int temp = home.valuei(100, "TEMP"), hum = home.valuei(200, "HUMIDITY");
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_INFO);
        RecyclerView list = m.getSupportFragmentManager().findFragmentById(R.id.viewpager).getView().findViewById(R.id.input_view);
        assertTrue(row(list, "Kitchen"), TestApp.waitFor(() -> row(list, "Kitchen").equals("Kitchen\n" + temp + "\u00b0\n"
                + home.valuei(100, "HUMIDITY") + "%\n" + home.valuei(100, "BRIGTH") + "lx\n" + home.valuei(100, "WATTS") + "W\n"), 3000));

        // the kitchen warms up and the living room's humidity sensor stops reporting (below -100)
        home.set(100, "TEMP", String.valueOf(temp + 3));
        home.set(200, "HUMIDITY", "-127");
        try {
            assertTrue(row(list, "Kitchen"), TestApp.waitFor(() -> row(list, "Kitchen").startsWith("Kitchen\n" + (temp + 3) + "\u00b0\n"), 5000));
            assertTrue(row(list, "Living room"), row(list, "Living room").startsWith("Living room\n" + home.valuei(200, "TEMP") + "\u00b0\n--\n"));
        } finally {
            home.set(100, "TEMP", String.valueOf(temp));
            home.set(200, "HUMIDITY", String.valueOf(hum));
        }
    }
}
