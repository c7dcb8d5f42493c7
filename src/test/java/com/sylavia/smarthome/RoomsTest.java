/*
 * Exercises rooms, a room's detail, output actions, IR remotes, the all-off screen and the comfort
 * zones through simulated user input. Results are read both from the controller's values and from
 * the app's lists. The helpers find a row by the text it shows, tap or long-press it and pause
 * half a second. They also synthesize MotionEvents for the image remotes and the knob dialog. Each
 * test logs in and presets the controller values it depends on. It then drives the screen and
 * waits, within a timeout, for the controller or the view to reach the expected value.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.Controller;

/** Rooms, a room's detail and its actions, and the comfort zones, from the toolbar against the stand-in home. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * Output IDs of the kitchen items, used both to preset values at the controller and to find
     * outputs in a room's list.
     */
    static final int CEILING = 1001, STRIP = 1002, BLIND = 1011, SOCKET = 1021, AC = 1031, TV = 1032;
    /**
     * KITCHEN is a room ID; the other two are output IDs that the tests set and read.
     */
    static final int KITCHEN = 100, GARAGE_LIGHT = 4001, FLOOR_HEATING = 601;

    @Rule
    public final TestRule app = TestApp.session();

    // ---- a user's taps ----

    /** The row or tile showing this name ("Ceiling", or "Ceiling  90%" in an output list). */
    static View cell(MainActivity m, String name) {
        // Only the children the RecyclerView has laid out are searched, so a row scrolled out of
        // view is not found and the lookup throws.
        RecyclerView l = TestApp.list(m, R.id.input_view);
        for (int i = 0; i < l.getChildCount(); i++)
            for (String line : TestApp.text(l.getChildAt(i)).split("\n"))
                if (line.equals(name) || line.startsWith(name + "  ")) return l.getChildAt(i);
        throw new AssertionError("no " + name + " in " + TestApp.text(l));
    }

    static String row(MainActivity m, String name) {
        // The matched row's whole text, trimmed, e.g. "Ceiling  90%" in the lights list.
        return TestApp.text(cell(m, name)).trim();
    }

    static void tap(MainActivity m, String name) {
        cell(m, name).performClick();
        // A never-true condition turns waitFor into a 500 ms pause for the tap's effect to settle;
        // press below does the same.
        TestApp.waitFor(() -> false, 500);
    }

    static void press(MainActivity m, String name) {
        cell(m, name).performLongClick();
        TestApp.waitFor(() -> false, 500);
    }

    /** Rooms from the toolbar, then a tap on the room; hands back its detail. */
    static RoomsLvl2 room(MainActivity m, String name) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_HOME);
        tap(m, name);
        // Assumes the tap leaves a MainTable backed by RoomsLvl2 on screen; otherwise the cast
        // throws.
        return (RoomsLvl2) ((MainTable) TestApp.screen(m))._ds;
    }

    /** IR devices from the toolbar, the room, then the device. */
    static Fragment device(MainActivity m, String room, String device) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_IR);
        tap(m, room);
        tap(m, device);
        return TestApp.screen(m);
    }

    static OutputClass output(RoomsLvl2 r, int id) {
        // Throws instead of returning null, so a missing output fails with its ID in the message.
        for (OutputClass o : r._List) if (o.ID == id) return o;
        throw new AssertionError("no output " + id);
    }

    static void touch(View v, int action, float x, float y) {
        // Down time 0 and meta state 0; the event is given back to MotionEvent's pool after
        // dispatch.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap at fractions of the picture an image shows. */
    static void tapPicture(ImageView iv, float fx, float fy) {
        Rect b = iv.getDrawable().getBounds();
        // The point is taken in the drawable's own coordinates, e.g. fx 0.5 of bounds 200 wide at
        // left 0 gives x 100, and mapPoints then applies the view's scale and offset.
        float[] p = {b.left + fx * b.width(), b.top + fy * b.height()};
        iv.getImageMatrix().mapPoints(p);
        // Padding is added because the image matrix maps into the content area, which starts after
        // the padding.
        touch(iv, MotionEvent.ACTION_DOWN, p[0] + iv.getPaddingLeft(), p[1] + iv.getPaddingTop());
        touch(iv, MotionEvent.ACTION_UP, p[0] + iv.getPaddingLeft(), p[1] + iv.getPaddingTop());
    }

    /** Turns the knob of the open dialog from angle 0 to a (radians, counter-clockwise lowers it). */
    static CustomKnob turnKnob(double a) {
        CustomKnob k = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CustomKnob.class).get(0);
        // The touch begins on a circle of radius 0.8 of the half-width, to the right of centre,
        // which is angle 0.
        float cx = k.view_w / 2f, cy = k.view_h / 2f, r = cx * 0.8f;
        touch(k, MotionEvent.ACTION_DOWN, cx + r, cy);
        // Screen y grows downward, so the sine is subtracted: with r 80 and a 0.4, the point lands
        // at about cx + 73.7, cy - 31.2.
        touch(k, MotionEvent.ACTION_MOVE, cx + r * (float) Math.cos(a), cy - r * (float) Math.sin(a));
        touch(k, MotionEvent.ACTION_UP, cx + r * (float) Math.cos(a), cy - r * (float) Math.sin(a));
        return k;
    }

    /**
     * Depth-first collection of every view of the kind, the root included, in child order.
     */
    static <T extends View> List<T> find(View v, Class<T> kind) {
        List<T> r = new ArrayList<>();
        if (kind.isInstance(v)) r.add(kind.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(find(((ViewGroup) v).getChildAt(i), kind));
        return r;
    }

    // ---- the jobs ----

    @Test
    public void roomsListShowsTheRoomsAndTheirStateAndOpensARoom() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_HOME);
        assertEquals(m.getString(R.string.room), m.getTitle().toString());
        String rooms = TestApp.text(TestApp.list(m, R.id.input_view));
        // The rooms are expected in alphabetical order, checked by where each name first appears
        // in the list text.
        assertTrue(rooms, rooms.indexOf("Bedroom") < rooms.indexOf("Garage") && rooms.indexOf("Garage") < rooms.indexOf("Kitchen"));
        // a new reading at the controller shows at the next room status
        int temp = home.valuei(KITCHEN, "TEMP") + 1;
        home.set(KITCHEN, "TEMP", String.valueOf(temp));
        // The row is expected to begin with the new temperature and a degree sign, e.g. 23° after
        // the controller held 22.
        assertTrue(TestApp.waitFor(() -> row(m, "Kitchen").startsWith(temp + "°"), 8000));

        tap(m, "Kitchen");
        assertEquals("Kitchen", m.getTitle().toString());
        String detail = TestApp.text(TestApp.list(m, R.id.input_view));
        // Each label must end a line of the detail text, hence the trailing newline in the check.
        for (String s : new String[] {"Ceiling", "Window blind", m.getString(R.string.ligths), m.getString(R.string.shaders),
                m.getString(R.string.others), m.getString(R.string.devices), m.getString(R.string.off), "Floor heating"})
            assertTrue(s + " in " + detail, detail.contains(s + "\n"));
    }

    @Test
    public void lightIsSwitchedOnDimmedAndReadBack() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        // The light starts at 0, so the tap below must switch it on, to 100.
        home.set(CEILING, "VALUE", "0");
        RoomsLvl2 kitchen = room(m, "Kitchen");
        // Waits until the app's own copy of the output reads 0, so the tap does not act on an
        // older state.
        assertTrue(TestApp.waitFor(() -> output(kitchen, CEILING).Value == 0, 6000));

        tap(m, "Ceiling");
        assertTrue(TestApp.waitFor(() -> home.valuei(CEILING, "VALUE") == 100, 3000));

        press(m, "Ceiling");
        // A turn of 0.4 rad counter-clockwise is expected to lower the level from 100 to 90.
        turnKnob(0.4);
        assertTrue(TestApp.waitFor(() -> home.valuei(CEILING, "VALUE") == 90, 3000));
        // The negative button closes the knob dialog; the level was already sent while turning.
        TestApp.button((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);

        // once the app's own edit has aged (3 s), the lights list shows what the controller reports
        press(m, m.getString(R.string.ligths));
        // The pause must outlast the 3 s noted above; the row is then read once, without polling.
        TestApp.waitFor(() -> false, 4500);
        assertEquals("Ceiling  90%", row(m, "Ceiling"));
    }

    @Test
    public void rgbLightTakesTheColourPicked() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        room(m, "Kitchen");
        press(m, "Counter strip");
        assertTrue(TestApp.screen(m) instanceof Frag_LuzRGB);
        TestApp.screen(m).getView().findViewById(R.id.colorsel_C1).performClick();
        // Cell C1 is expected to send pure red and A1 pure blue, as packed RGB integers.
        assertTrue(TestApp.waitFor(() -> home.valuei(STRIP, "COLOR") == 0xFF0000, 3000));
        TestApp.screen(m).getView().findViewById(R.id.colorsel_A1).performClick();
        assertTrue(TestApp.waitFor(() -> home.valuei(STRIP, "COLOR") == 0x0000FF, 3000));
    }

    @Test
    public void shadeIsMovedAndTilted() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        // The blind starts fully open at 100, so the icon tap below moves it to 0.
        home.set(BLIND, "VALUE", "100");
        RoomsLvl2 kitchen = room(m, "Kitchen");
        int before = home.valuei(BLIND, "VALUE");
        assertTrue(TestApp.waitFor(() -> output(kitchen, BLIND).Value == before, 6000));
        press(m, m.getString(R.string.shaders));
        assertEquals("Window blind  " + before + "%", row(m, "Window blind"));

        cell(m, "Window blind").findViewById(R.id.Output_icon).performClick();
        // The icon toggles between the ends: any value above 0 leads to 0, and 0 leads to 100.
        int after = before > 0 ? 0 : 100;
        assertTrue(TestApp.waitFor(() -> home.valuei(BLIND, "VALUE") == after, 3000));
        assertTrue(TestApp.waitFor(() -> row(m, "Window blind").equals("Window blind  " + after + "%"), 2000));
        // stop leaves the blind where it is
        TestApp.screen(m).onOptionsItemSelected(new RoboMenuItem(R.id.menushaders_stop));
        // A fixed pause followed by single reads checks that nothing moved after the stop.
        TestApp.waitFor(() -> false, 4500);
        assertEquals(after, home.valuei(BLIND, "VALUE"));
        assertEquals("Window blind  " + after + "%", row(m, "Window blind"));

        int tilt = home.valuei(BLIND, "TILT");
        cell(m, "Window blind").findViewById(R.id.Output_icon).performLongClick();
        Dialog tiltDialog = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.text(tiltDialog.getWindow().getDecorView()).contains(m.getString(R.string.tilt_position)));
        List<ImageView> arrows = find(tiltDialog.getWindow().getDecorView(), ImageView.class);
        // Only the images with click listeners are kept as arrows; the first one is expected to
        // raise the tilt by one step.
        arrows.removeIf(v -> !v.hasOnClickListeners());
        arrows.get(0).performClick();
        assertTrue(TestApp.waitFor(() -> home.valuei(BLIND, "TILT") == tilt + 1, 3000));
    }

    @Test
    public void extraItemIsSwitched() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        home.set(SOCKET, "VALUE", "0");
        room(m, "Kitchen");
        tap(m, m.getString(R.string.others));
        assertTrue(TestApp.screen(m) instanceof OutputList);
        cell(m, "Coffee socket").findViewById(R.id.Output_icon).performClick();
        assertTrue(TestApp.waitFor(() -> home.valuei(SOCKET, "VALUE") == 100, 3000));
    }

    @Test
    public void airConditionerIsSwitchedOnAndSet() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        // Starting from MODE 0, the on/off key is expected to give MODE 1 with a temperature of
        // 24.
        home.set(AC, "MODE", "0");
        Frag_ac ac = (Frag_ac) device(m, "Kitchen", "Kitchen AC");
        View remote = ac.acview;
        // the on/off key along the top, then the up key
        touch(remote, MotionEvent.ACTION_DOWN, remote.getWidth() / 2f, remote.getHeight() * 0.05f);
        assertTrue(TestApp.waitFor(() -> home.valuei(AC, "MODE") == 1 && home.valuei(AC, "TEMP") == 24, 3000));
        touch(remote, MotionEvent.ACTION_DOWN, remote.getWidth() / 2f, remote.getHeight() * 0.6f);
        assertTrue(TestApp.waitFor(() -> home.valuei(AC, "TEMP") == 25, 3000));
        // The display fields hold strings with the º sign, so the room temperature is compared as
        // text.
        assertTrue(TestApp.waitFor(() -> "25º".equals(ac.acview.Temp)
                && (home.valuei(AC, "ROOM_TEMP") + "º").equals(ac.acview.rTemp), 4000));
    }

    @Test
    public void tvVolumeGoesUpAndTheGuideTunesAChannel() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        home.set(TV, "CHANNEL", "0");
        Frag_tv tv = (Frag_tv) device(m, "Kitchen", "Kitchen TV");
        int volume = home.valuei(TV, "VOLUMEN");
        // Vol+ on the remote's picture
        tapPicture(tv.getView().findViewById(R.id.tv_iv), 0.77f, 0.92f);
        assertTrue(TestApp.waitFor(() -> home.valuei(TV, "VOLUMEN") == volume + 10, 3000));
        // The screen's volume is the controller's value in tenths: 25 plus a step of 10 gives 35,
        // shown as 3.5.
        assertTrue(TestApp.waitFor(() -> tv.Volumen == (volume + 10) / 10f, 12000));

        tv.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_guide));
        TestApp.waitFor(() -> false, 500);
        assertTrue(TestApp.screen(m) instanceof Frag_Guide);
        cell(m, "Sports").findViewById(R.id.tvguidecell_layout).performClick();
        // The Sports guide cell is expected to tune channel 7.
        assertTrue(TestApp.waitFor(() -> home.valuei(TV, "CHANNEL") == 7, 3000));
    }

    @Test
    public void allOffSwitchesEveryRoomOff() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        // the protected bedroom off, so that nothing asks for its password
        for (int id : new int[] {3001, 3002, 3011, 3012}) home.set(id, "VALUE", "0");
        home.set(GARAGE_LIGHT, "VALUE", "100");
        home.set(CEILING, "VALUE", "100");
        home.set(BLIND, "VALUE", "100");
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_OFF);
        MainTable table = (MainTable) TestApp.screen(m);
        RoomsOff off = (RoomsOff) table._ds;
        // Waits until the switch exists and is on and the second cell shows the on icon; the next
        // line confirms that cell is Garage.
        assertTrue(TestApp.waitFor(() -> off.sw != null && off.sw.isChecked() && table.cellList.get(1).Icon == R.drawable.ic_on, 8000));
        assertEquals("Garage", table.cellList.get(1).Name);

        // Unchecking the switch is expected to send off to every room's outputs, the blind
        // included.
        off.sw.setChecked(false);
        assertTrue(TestApp.waitFor(() -> home.valuei(GARAGE_LIGHT, "VALUE") == 0 && home.valuei(CEILING, "VALUE") == 0
                && home.valuei(BLIND, "VALUE") == 0, 3000));
        // every room shows off, the kitchen with its blind down too
        assertTrue(TestApp.waitFor(() -> table.cellList.stream().allMatch(c -> c.Icon == R.drawable.ic_off), 6000));
        assertFalse(off.sw.isChecked());
    }

    @Test
    public void comfortZoneSetPointIsChanged() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_HOT);
        assertEquals(m.getString(R.string.confort), m.getTitle().toString());
        tap(m, "Floor heating");
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Prog, 4000));
        Frag_Prog prog = (Frag_Prog) TestApp.screen(m);
        // Clicking only when Enb is 0 leaves an already enabled program as it is.
        if (prog._up.Enb == 0) prog.ch_onoff.performClick();
        int before = prog._up.ManValue;

        prog.getView().findViewById(R.id.prog_t_manvalue).performClick();
        // A small clockwise turn of -0.18 rad is expected to raise the set point, which is checked
        // below only as greater than before.
        turnKnob(-0.18);
        TestApp.accept((AlertDialog) ShadowDialog.getLatestDialog());
        int set = prog._up.ManValue;
        assertTrue(set + " after " + before, set > before);
        prog.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        // Both the new set point and VALUE 1 must reach the zone once its program is saved
        // enabled.
        assertTrue(TestApp.waitFor(() -> home.valuei(FLOOR_HEATING, "EXP_TEMP") == set && home.valuei(FLOOR_HEATING, "VALUE") == 1, 6000));

        // back on the zones, the zone is on with the new set point
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof MainTable, 3000));
        Confort zones = (Confort) ((MainTable) TestApp.screen(m))._ds;
        // The zone is read as the first item of the list.
        assertTrue(TestApp.waitFor(() -> zones._List.get(0).ExpTemp == set && zones._List.get(0).Status == 1, 6000));

        // its program saved switched off turns the zone off
        tap(m, "Floor heating");
        // Requiring a Frag_Prog other than prog ensures a new program screen was opened.
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Prog && TestApp.screen(m) != prog, 4000));
        Frag_Prog again = (Frag_Prog) TestApp.screen(m);
        assertTrue(again.ch_onoff.isChecked());
        again.ch_onoff.performClick();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.menuprog_ok));
        assertTrue(TestApp.waitFor(() -> home.valuei(FLOOR_HEATING, "VALUE") == 0, 6000));
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof MainTable, 3000));
        Confort after = (Confort) ((MainTable) TestApp.screen(m))._ds;
        assertTrue(TestApp.waitFor(() -> after._List.get(0).Status == 0, 6000));
    }

    // ---- the rules ----

    @Test
    public void protectedRoomIsRefusedWithAWrongPassword() throws Exception {
        MainActivity m = TestApp.login();
        boolean[] replied = {false};
        // The delegate records any reply whose header starts with PASSWORD_R_CHECK, and |= keeps
        // the flag true once one is seen.
        TestApp.main()._comm.Add_Delegate((header, data) -> replied[0] |= header.startsWith("PASSWORD_R_CHECK"));
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_HOME);
        tap(m, "Bedroom");
        // Tapping the protected room opens a password dialog instead of its detail.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.text(ask.getWindow().getDecorView()).contains(m.getString(R.string.room_protected)));
        ((EditText) ask.findViewById(R.id.Edit_PW)).setText("not-the-password");
        TestApp.accept((AlertDialog) ShadowDialog.getLatestDialog());

        // the room password is checked by the controller (PASSWORD_CHECK, answered by the settings area)
        assertTrue("the password check was not answered", TestApp.waitFor(() -> replied[0], 4000));
        // A short pause lets the reply's dialog appear before it is read.
        TestApp.waitFor(() -> false, 500);
        assertTrue(TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(m.getString(R.string.inv_pass)));
        // The rooms list is still on screen, so the wrong password did not open the bedroom.
        assertTrue(((MainTable) TestApp.screen(m))._ds instanceof RoomsDataSource);
    }
}
