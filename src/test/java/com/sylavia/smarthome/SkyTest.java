package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.Controller;

/** The star ceiling of a room: its colour and its stars. */
@RunWith(RobolectricTestRunner.class)
public class SkyTest {
    @Rule
    public final TestRule app = TestApp.session();

    /** A finger drags the slider from its left end to x. */
    private static void drag(Slider s, float x) {
        // The slider is laid out and drawn at 400 x 40 before any touch, so its geometry exists
        // when the events arrive; all three events share one timestamp and y = 20, the vertical
        // middle.
        TestApp.layout(s, 400, 40);
        s.draw(new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, a, x, 20, 0));
    }

    @Test
    public void colourAndStarsSet() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_HOME);
        MainTable rooms = (MainTable) TestApp.screen(m);
        List<RoomClass> list = ((RoomsDataSource) rooms._ds)._List;
        // Finds the index of room 200 in the data source's list; the scan throws once it runs off
        // the end if the room is absent.
        int r = 0;
        while (list.get(r).roomID != 200) r++;
        TestApp.row(rooms.recyclerView, r, 1920).performClick();
        // Tapping a room replaces the screen with a MainTable whose data source is RoomsLvl2, so
        // the test waits for both.
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof MainTable && ((MainTable) TestApp.screen(m))._ds instanceof RoomsLvl2, 3000));
        MainTable room = (MainTable) TestApp.screen(m);
        List<OutputClass> cells = ((RoomsLvl2) room._ds)._List;
        int c = 0;
        while (cells.get(c).ID != -5) c++;
        TestApp.row(room.recyclerView, c, 1920).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Sky && ((Frag_Sky) TestApp.screen(m))._colorselector != null, 3000));
        Frag_Sky sky = (Frag_Sky) TestApp.screen(m);

        // Picks a colour unlike the current one: red, unless the controller already holds red,
        // then green; the button clicked is chosen to match that colour.
        int red = 0xFF0000, color = home.valuei(200, "SKY_COLOR") == red ? 0x00FF00 : red;
        sky._colorselector.getView().findViewById(color == red ? R.id.colorsel_C1 : R.id.colorsel_A2).performClick();
        assertTrue(TestApp.waitFor(() -> home.valuei(200, "SKY_COLOR") == color, 3000));
        assertTrue(TestApp.waitFor(() -> sky._colorselector._Color == color, 3000));
        // the screen follows what the controller reports
        home.set(200, "SKY_COLOR", String.valueOf(0x0000FF));
        home.set(200, "SKY_VALUE", "40");
        assertTrue(TestApp.waitFor(() -> sky._colorselector._Color == 0x0000FF && sky._colorselector._Value == 40, 5000));

        sky.TabSky.getTabAt(1).select();
        assertTrue(TestApp.waitFor(() -> sky._skystarts != null && sky._skystarts.s_brigth != null, 3000));
        // Toggles between 50 and 25 against the current brightness for the same reason.
        int brigth = home.valuei(200, "SKY_BRIGTH") == 50 ? 25 : 50;
        // The test places value v at x = 20 + 3.6·v, so 50 is dragged to x = 200 and 25 to x =
        // 110.
        drag(sky._skystarts.s_brigth, 20 + 3.6f * brigth);
        assertTrue(TestApp.waitFor(() -> home.valuei(200, "SKY_BRIGTH") == brigth, 3000));
        assertTrue(TestApp.waitFor(() -> (int) sky._skystarts.s_brigth.Value == brigth, 3000));
        home.set(200, "SKY_BRIGTH", "80");
        assertTrue(TestApp.waitFor(() -> (int) sky._skystarts.s_brigth.Value == 80, 5000));
    }

    @Test
    public void ceilingTileOfTheLightsListSwitchesTheCeiling() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        // The ceiling starts off, so one tap on the tile must set SKY_VALUE to 100.
        home.set(200, "SKY_VALUE", "0");
        RoomsTest.room(m, "Living room");
        RoomsTest.press(m, m.getString(R.string.ligths));
        List<OutputClass> lights = ((LigthList) ((OutputList) TestApp.screen(m))._ds)._List;
        int t = 0;
        while (lights.get(t).Type != 123) t++;
        TestApp.row(TestApp.list(m, R.id.input_view), t, 1920).findViewById(R.id.Output_icon).performClick();
        assertTrue(TestApp.waitFor(() -> home.valuei(200, "SKY_VALUE") == 100, 3000));
        // switched off at the controller, the tile follows
        home.set(200, "SKY_VALUE", "0");
        // The tile is read from the same list object, so the wait sees that entry updated in
        // place.
        OutputClass tile = lights.get(t);
        assertTrue(TestApp.waitFor(() -> tile.Value == 0, 5000));
    }
}
