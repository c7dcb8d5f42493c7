package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.Controller;

/** The star ceiling of a room: its colour and its stars. */
@RunWith(RobolectricTestRunner.class)
public class SkyTest {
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

    /** A finger drags the slider from its left end to x. */
    private static void drag(Slider s, float x) {
        s.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        s.layout(0, 0, 400, 40);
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
        MainTable rooms = (MainTable) screen(m);
        List<RoomClass> list = ((RoomsDataSource) rooms._ds)._List;
        int r = 0;
        while (list.get(r).roomID != 200) r++;
        row(rooms.recyclerView, r).performClick();
        assertTrue(TestApp.waitFor(() -> screen(m) instanceof MainTable && ((MainTable) screen(m))._ds instanceof RoomsLvl2, 3000));
        MainTable room = (MainTable) screen(m);
        List<OutputClass> cells = ((RoomsLvl2) room._ds)._List;
        int c = 0;
        while (cells.get(c).ID != -5) c++;
        row(room.recyclerView, c).performClick();
        assertTrue(TestApp.waitFor(() -> screen(m) instanceof Frag_Sky && ((Frag_Sky) screen(m))._colorselector != null, 3000));
        Frag_Sky sky = (Frag_Sky) screen(m);

        int red = 0xFF0000, color = home.valuei(200, "SKY_COLOR") == red ? 0x00FF00 : red;
        sky._colorselector.getView().findViewById(color == red ? R.id.colorsel_C1 : R.id.colorsel_A2).performClick();
        assertTrue(TestApp.waitFor(() -> home.valuei(200, "SKY_COLOR") == color, 3000));
        assertEquals(color, sky._colorselector._Color);

        sky.TabSky.getTabAt(1).select();
        assertTrue(TestApp.waitFor(() -> sky._skystarts != null && sky._skystarts.s_brigth != null, 3000));
        int brigth = home.valuei(200, "SKY_BRIGTH") == 50 ? 25 : 50;
        drag(sky._skystarts.s_brigth, 20 + 3.6f * brigth);
        assertTrue(TestApp.waitFor(() -> home.valuei(200, "SKY_BRIGTH") == brigth, 3000));
        assertEquals(brigth, (int) sky._skystarts.s_brigth.Value);
    }
}
