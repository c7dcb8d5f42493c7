/*
 * Runs user flows across the settings, users, profiles and toolbar screens under Robolectric. It
 * checks both what the screens show and what reached the controllers held by TestApp: the home
 * controller for rooms passwords and settings, and the user-control controller for users, profiles
 * and login passwords. Several tests close the app and relaunch it through restart to show that a
 * choice was stored, which needs GlobalClass._m cleared and started activities drained first. The
 * helpers read the user-control file under a lock on its controller and find list rows by their
 * leading text. Tests that change shared controller data put it back in finally blocks, so later
 * tests start from the same passwords.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Controller;
import stubs.Controllers;
import stubs.DbNode;
import stubs.PasswordArea;
import stubs.UacArea;

/** Settings, password change, skin, users and profiles, and the toolbar order, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final TestRule app = TestApp.session();

    // ---- the app as a user drives it ----

    /** Logs in to the user-control house as that user; null if the login fails. */
    static MainActivity loginUac(String user, String pass) {
        // Seeds a one-house list pointing at the user-control controller on localhost at its port,
        // with the given credentials. tapHouse then logs in from row 0 of the launched Login.
        drain();
        TestApp.seed(TestApp.house("Casa UAC", Controllers.UAC_ESN, 1, "127.0.0.1:" + TestApp.controllers.uac.port(), user, pass));
        return TestApp.tapHouse(TestApp.launch().get(), 0);
    }

    /** The app started again, as after a restart of its process: Login, the stored house, MainActivity. */
    static Login restart() {
        // Closes the running activities, then clears _m on the application so the next launch does
        // not find the earlier session's value.
        TestApp.close();
        ((GlobalClass) RuntimeEnvironment.getApplication())._m = null;
        drain();
        return TestApp.launch().get();
    }

    /** What the last run started (its permission request) is done with. */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    static View view(MainActivity m, int id) {
        return TestApp.screen(m).getView().findViewById(id);
    }

    static String text(MainActivity m, int id) {
        return TestApp.text(TestApp.screen(m).getView(), id);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void type(AlertDialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    static void waitFor(String what, BooleanSupplier cond) {
        // Fails with the given message if the condition is still false after 10 s.
        assertTrue(what, TestApp.waitFor(cond, 10000));
    }

    static View row(MainActivity m, String name) {
        RecyclerView l = TestApp.list(m, R.id.recycler_user_profile);
        // Only laid-out children are scanned, not adapter positions, so a row off screen is not
        // found. Matching the name plus a newline keeps "ana" from matching a row for "ana1".
        // Returns null if nothing matches.
        for (int i = 0; i < l.getChildCount(); i++)
            if (TestApp.text(l.getChildAt(i)).startsWith(name + "\n")) return l.getChildAt(i);
        return null;
    }

    /** A picture read from a file (the skin's), not the app's resource of that name. */
    static void assertNotBuiltIn(MainActivity m, int res, Drawable shown) {
        // A skin picture is a BitmapDrawable whose constant state differs from the state of the
        // built-in resource with the same id.
        assertTrue(shown instanceof BitmapDrawable);
        assertNotSame(m.getResources().getDrawable(res).getConstantState(), shown.getConstantState());
    }

    // ---- the stand-in's user-control file ----

    static DbNode uacUser(String name) {
        Controller uac = TestApp.controllers.uac;
        // The lock on the user-control controller keeps the USERS node steady while it is walked.
        // Returns null when no user has that exact name.
        synchronized (uac) {
            for (DbNode u : UacArea.file(uac).child("USERS").children())
                if (u.value("NAME").equals(name)) return u;
        }
        return null;
    }

    static DbNode uacProfile(String name) {
        Controller uac = TestApp.controllers.uac;
        synchronized (uac) {
            // The same exact-name lookup as uacUser, over PROFILES.
            for (DbNode p : UacArea.file(uac).child("PROFILES").children())
                if (p.value("NAME").equals(name)) return p;
        }
        return null;
    }

    // ---- tests ----

    @Test
    public void settingsAreKeptAfterARestart() throws Exception {
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_CONFIG);
        view(m, R.id.t_room).performClick();
        // Picking index 2 in the room picker makes Kitchen the default room.
        TestApp.pick(2);
        assertEquals("Kitchen", text(m, R.id.t_room));
        Switch title = (Switch) view(m, R.id.config_ch_title);
        // The title switch starts off; one tap turns it on, and the restart must keep that.
        assertFalse(title.isChecked());
        title.performClick();

        MainActivity again = TestApp.tapHouse(restart(), 0);
        assertNotNull(again);
        // the default room is the first screen, and the settings show both choices
        assertEquals("ROOMS_LVL2", TestApp.screen(again).getArguments().getString("MODE"));
        assertEquals(100, TestApp.screen(again).getArguments().getInt("ID"));
        TestApp.toolbar(again, ToolbarClass.TOOLBAR_CONFIG);
        assertEquals("Kitchen", text(again, R.id.t_room));
        assertTrue(((Switch) view(again, R.id.config_ch_title)).isChecked());
    }

    @Test
    public void classicSkinLoadsAndShows() throws Exception {
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_CONFIG);
        view(m, R.id.t_tipeaspect).performClick();
        // Picking index 1 chooses Classic. The activity is recreated, so m is left behind and the
        // later steps use main._mainact.
        TestApp.pick(1);
        // the activity is recreated with the skin: its pictures and colours come from Classic.zip
        Main main = TestApp.main();
        MainActivity skinned = main._mainact;
        assertTrue(skinned != m);
        assertEquals(1, main._skin.SkinSel);
        assertEquals("Classic", main._skin.SkinName);
        // The topbar colour comes from the skin's colour table, not from the app's resources.
        assertEquals(0xFF4A3520, main._skin.getColor(R.color.topbar));
        // The choice is stored in the SMARTHOME preferences under SKIN_SEL, which is what the
        // restart below relies on.
        assertEquals(1, skinned.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE).getInt("SKIN_SEL", 0));
        TestApp.toolbar(skinned, ToolbarClass.TOOLBAR_CONFIG);
        assertEquals(skinned.getString(R.string.skin_classic), text(skinned, R.id.t_tipeaspect));
        // the screens show the skin's pictures, not the built-in ones
        assertNotBuiltIn(skinned, R.drawable.background, view(skinned, R.id.config_layout).getBackground());
        RecyclerView bar = skinned.findViewById(R.id.toolbar_view);
        // Lays out the toolbar so that findViewHolderForAdapterPosition can return the gear's view
        // holder.
        TestApp.layout(bar, 4000, 400);
        int pos = TestApp.toolbarCodes(skinned).indexOf(ToolbarClass.TOOLBAR_CONFIG);
        ImageView gear = bar.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.imageToolbar);
        // The toolbar shows the very drawable object the skin hands out for gear.
        assertSame(main._skin.getDrawable(R.drawable.gear), gear.getDrawable());
        assertNotBuiltIn(skinned, R.drawable.gear, gear.getDrawable());

        assertNotNull(TestApp.tapHouse(restart(), 0));
        assertEquals("Classic", TestApp.main()._skin.SkinName);
        assertNotNull(TestApp.main()._skin.ColorList);
    }

    @Test
    public void passwordChangeIsRefusedWithAWrongOneThenTheNewOneLogsIn() throws Exception {
        // The finally block resets owner's PASS to the SHA-1 of the old password, so other tests
        // can still log in as owner/owner.
        String old = "owner", now = "secret9";
        try {
            MainActivity m = loginUac("owner", old);
            assertNotNull(m);
            TestApp.toolbar(m, ToolbarClass.TOOLBAR_CONFIG);
            // a wrong current password: the controller refuses, nothing changes
            view(m, R.id.l_passusua).performClick();
            AlertDialog d = dialog();
            // The first field takes the current password, and the other two take the new one
            // twice.
            type(d, R.id.et_nameuser, "wrong");
            type(d, R.id.et_password, now);
            type(d, R.id.et_repeatpassword, now);
            TestApp.accept(d);
            // The refusal comes as a new dialog titled inv_pass; comparing with d rules out the
            // form that is still open.
            waitFor("refusal shown", () -> dialog() != d && m.getString(R.string.inv_pass).equals(shadowOf(dialog()).getTitle().toString()));
            // The controller stores the SHA-1 of the password, which is unchanged after the
            // refusal.
            assertEquals(Controller.sha1(old), uacUser("owner").value("PASS"));
            TestApp.accept(dialog());

            view(m, R.id.l_passusua).performClick();
            AlertDialog d2 = dialog();
            type(d2, R.id.et_nameuser, old);
            type(d2, R.id.et_password, now);
            type(d2, R.id.et_repeatpassword, now);
            TestApp.accept(d2);
            waitFor("password changed", () -> Controller.sha1(now).equals(uacUser("owner").value("PASS")));
            waitFor("change shown", () -> TestApp.text(m.getWindow().getDecorView()).contains(m.getString(R.string.pass_changed)));

            // the stored house now logs in with the new password; the old one is refused
            assertNotNull(TestApp.tapHouse(restart(), 0));
            // The stored house now holds the new password in plain text.
            assertEquals(now, TestApp.main()._Houses.get(0).Pass);
            TestApp.close();
            // A login with the old password returns null.
            assertNull(loginUac("owner", old));
        } finally {
            synchronized (TestApp.controllers.uac) {
                uacUser("owner").set("PASS", Controller.sha1(old));
            }
        }
    }

    @Test
    public void roomsPasswordIsChangedThenAProtectedRoomAsksForTheNewOne() throws Exception {
        MainActivity m = TestApp.login();
        // The live map of rooms passwords kept by the home controller; the test changes it in
        // place.
        Map<String, String> kept = PasswordArea.kept(TestApp.controllers.home);
        kept.remove("1;0");   // admin's rooms password is his login password, 1234
        try {
            TestApp.toolbar(m, ToolbarClass.TOOLBAR_CONFIG);
            view(m, R.id.l_passamb).performClick();
            AlertDialog d = dialog();
            type(d, R.id.et_nameuser, "9999");
            type(d, R.id.et_password, "5678");
            type(d, R.id.et_repeatpassword, "5678");
            TestApp.accept(d);
            waitFor("refusal shown", () -> dialog() != d && m.getString(R.string.inv_pass).equals(shadowOf(dialog()).getTitle().toString()));
            // After a refusal the key is still absent.
            assertNull(kept.get("1;0"));
            TestApp.accept(dialog());

            view(m, R.id.l_passamb).performClick();
            AlertDialog d2 = dialog();
            type(d2, R.id.et_nameuser, "1234");
            type(d2, R.id.et_password, "5678");
            type(d2, R.id.et_repeatpassword, "5678");
            TestApp.accept(d2);
            // On success, the controller stores the SHA-1 of 5678 under the same key.
            waitFor("password changed", () -> Controller.sha1("5678").equals(kept.get("1;0")));
            waitFor("change shown", () -> TestApp.text(m.getWindow().getDecorView()).contains(m.getString(R.string.pass_changed)));

            // the protected room refuses the old password and opens with the new one
            TestApp.toolbar(m, ToolbarClass.TOOLBAR_HOME);
            // Bedroom is protected: 1234 is now refused with inv_pass, and 5678 opens ROOMS_LVL2
            // for room 300.
            askRoom(m, "Bedroom", "1234");
            waitFor("old refused", () -> TestApp.text(dialog().getWindow().getDecorView()).contains(m.getString(R.string.inv_pass)));
            TestApp.accept(dialog());
            askRoom(m, "Bedroom", "5678");
            waitFor("room opened", () -> "ROOMS_LVL2".equals(TestApp.screen(m).getArguments().getString("MODE")));
            assertEquals(300, TestApp.screen(m).getArguments().getInt("ID"));
        } finally {
            // Removing the key again restores the state set up before the try, for later tests.
            kept.remove("1;0");
        }
    }

    /** A tap on a protected room in the rooms list, and the password typed where it asks. */
    static void askRoom(MainActivity m, String room, String pass) {
        // The pause lets the rooms list settle. Rows are matched by the room name on a line of its
        // own, and every matching child is clicked.
        TestApp.waitFor(() -> false, 500);
        RecyclerView l = TestApp.list(m, R.id.input_view);
        for (int i = 0; i < l.getChildCount(); i++)
            if (TestApp.text(l.getChildAt(i)).contains("\n" + room + "\n")) l.getChildAt(i).performClick();
        TestApp.waitFor(() -> false, 300);
        // The password prompt opened by the tap is the latest dialog.
        AlertDialog ask = dialog();
        ((EditText) ask.findViewById(R.id.Edit_PW)).setText(pass);
        TestApp.accept(ask);
    }

    @Test
    public void userIsAddedGivenAProfileSharedEditedAndDeleted() throws Exception {
        // A suffix from the clock keeps the name apart from users left by earlier runs.
        String name = "ana" + (System.currentTimeMillis() % 100000);
        MainActivity m = loginUac("owner", "owner");
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_USERS);
        waitFor("users listed", () -> row(m, "admin") != null && row(m, "owner") != null);

        TestApp.screen(m).onOptionsItemSelected(new RoboMenuItem(R.id.menuadd_b));
        AlertDialog add = dialog();
        type(add, R.id.et_nameuser, name);
        type(add, R.id.et_password, "pw" + name);
        TestApp.accept(add);
        waitFor("user added", () -> uacUser(name) != null && row(m, name) != null);
        // The new user's password is stored as a SHA-1 hash.
        assertEquals(Controller.sha1("pw" + name), uacUser(name).value("PASS"));

        // a profile for the new user
        row(m, name).findViewById(R.id.txv_uac_profile).performClick();
        List<String> profiles = new ArrayList<>();
        // Profile names are read from the dialog's items, so Visitor's position is not fixed in
        // the test. The controller then records that user's PROFILE as 12.
        for (CharSequence s : shadowOf(dialog()).getItems()) profiles.add(s.toString());
        shadowOf(dialog()).clickOnItem(profiles.indexOf("Visitor"));
        waitFor("profile set", () -> uacUser(name).valuei("PROFILE") == 12);
        waitFor("profile shown", () -> TestApp.text(row(m, name)).contains("Visitor"));

        // the QR code a new user scans carries the house and the password the controller checks
        row(m, name).findViewById(R.id.btnShareUser).performClick();
        // The share dialog's view is an ImageView holding the QR bitmap. Its pixels are decoded
        // with ZXing's QRCodeReader.
        Bitmap qr = ((BitmapDrawable) ((ImageView) shadowOf(dialog()).getView()).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The decoded text must carry the server, the user name and the hashed password exactly as
        // the controller stores it.
        assertTrue(url, url.contains("SERVER=SH0002&USER=" + name + "&PASS=" + uacUser(name).value("PASS")));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // details: the user disabled
        row(m, name).findViewById(R.id.btnEditUser).performClick();
        // Item 1 of the edit dialog opens the user's details screen.
        shadowOf(dialog()).clickOnItem(1);
        TestApp.waitFor(() -> false, 300);
        assertTrue(TestApp.screen(m) instanceof Frag_UserDetails);
        view(m, R.id.sw_user_disable).performClick();
        TestApp.screen(m).onOptionsItemSelected(new RoboMenuItem(R.id.menuok_ok));
        // The disable switch plus OK sets ENB to 0, and the screen then returns to the list.
        waitFor("user disabled", () -> uacUser(name).valuei("ENB") == 0);
        waitFor("back on the list", () -> TestApp.screen(m) instanceof Frag_UACList);

        // a swipe deletes it, once confirmed
        swipe(TestApp.list(m, R.id.recycler_user_profile), row(m, name));
        TestApp.accept(dialog());
        waitFor("user deleted", () -> uacUser(name) == null && row(m, name) == null);
    }

    @Test
    public void profileIsAddedEditedAndDeleted() throws Exception {
        String name = "Night" + (System.currentTimeMillis() % 100000);
        MainActivity m = loginUac("owner", "owner");
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_USERS);
        view(m, R.id.btn_uac_profiles).performClick();
        waitFor("profiles listed", () -> row(m, "Visitor") != null);

        TestApp.screen(m).onOptionsItemSelected(new RoboMenuItem(R.id.menuadd_b));
        AlertDialog add = dialog();
        type(add, R.id.et_nameuser, name);
        TestApp.accept(add);
        waitFor("profile added", () -> uacProfile(name) != null && row(m, name) != null);
        // The profile's HASH is kept so the test can show that saving changes it.
        String hash = uacProfile(name).value("HASH");

        row(m, name).findViewById(R.id.btnEditProfile).performClick();
        TestApp.waitFor(() -> false, 300);
        assertTrue(TestApp.screen(m) instanceof Frag_ProfileDetails);
        // This switch is saved as ADMIN_USERS 1.
        view(m, R.id.sw_sch_users).performClick();
        // access by shifts: the first one from 08:30
        view(m, R.id.sw_dow_time_block_access).performClick();
        // Shift 0 is turned on. After the 300 ms pause its start time opens a TimePickerDialog,
        // which is set to 8:30 and confirmed.
        view(m, R.id.profile_ch_shift0).performClick();
        TestApp.waitFor(() -> false, 300);
        view(m, R.id.profile_t_shiftstart0).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.screen(m).onOptionsItemSelected(new RoboMenuItem(R.id.menuok_ok));
        waitFor("profile changed", () -> uacProfile(name).valuei("ADMIN_USERS") == 1);
        // Shift 0 on with its start at 8:30 is expected to appear as 1,830 in the first group
        // after the semicolon; the other shifts stay at zeros.
        assertEquals("0;1,830,0;0,0,0;0,0,0;", uacProfile(name).value("DOW_TIME_ACCESS"));
        assertFalse(hash.equals(uacProfile(name).value("HASH")));
        waitFor("back on the list", () -> TestApp.screen(m) instanceof Frag_UACList);

        // opened again, it shows what was saved
        view(m, R.id.btn_uac_profiles).performClick();
        waitFor("listed", () -> row(m, name) != null);
        row(m, name).findViewById(R.id.btnEditProfile).performClick();
        TestApp.waitFor(() -> false, 500);
        // The reopened profile shows the switches and the 08:30 start read back from the
        // controller.
        assertTrue(((Switch) view(m, R.id.sw_sch_users)).isChecked());
        assertTrue(((Switch) view(m, R.id.profile_ch_shift0)).isChecked());
        assertEquals("08:30", text(m, R.id.profile_t_shiftstart0));
        // Back without OK returns to the list without saving.
        m.onBackPressed();
        waitFor("back on the list", () -> TestApp.screen(m) instanceof Frag_UACList);
        view(m, R.id.btn_uac_profiles).performClick();
        waitFor("listed", () -> row(m, name) != null);
        // Deleting needs the confirmation dialog accepted; then the profile leaves both the
        // controller and the list.
        row(m, name).findViewById(R.id.btnDeleteProfile).performClick();
        TestApp.accept(dialog());
        waitFor("profile deleted", () -> uacProfile(name) == null && row(m, name) == null);
    }

    @Test
    public void toolbarReorderedIsKeptAfterARestart() throws Exception {
        MainActivity m = TestApp.login();
        List<Integer> before = TestApp.toolbarCodes(m);
        RecyclerView bar = m.findViewById(R.id.toolbar_view);
        TestApp.layout(bar, 4000, 400);
        // A long press on the first toolbar icon opens Frag_Toolbar for reordering.
        bar.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageToolbar).performLongClick();
        TestApp.waitFor(() -> false, 300);
        assertTrue(TestApp.screen(m) instanceof Frag_Toolbar);

        // drag the first icon onto the second, then accept
        TestApp.layout(bar, 4000, 400);
        View first = bar.findViewHolderForAdapterPosition(0).itemView, second = bar.findViewHolderForAdapterPosition(1).itemView;
        long t = SystemClock.uptimeMillis();
        float y = first.getHeight() / 2f;
        // The 800 ms hold after the press, before any move, lets the press start a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 5, y, 0));
        TestApp.waitFor(() -> false, 800);
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves adds a tenth of the gap between the two icons' left edges, so
            // the last one is 5 px past the second icon's left edge plus its 5 px offset.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, first.getLeft() + 5 + i * (second.getLeft() - first.getLeft()) / 10f + 5, y, 0));
            TestApp.waitFor(() -> false, 100);
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, second.getLeft() + 10, y, 0));
        TestApp.waitFor(() -> false, 500);
        List<Integer> swapped = TestApp.toolbarCodes(m);
        // The drag swaps the first two toolbar codes and leaves the rest where they were.
        assertEquals(before.get(0), swapped.get(1));
        assertEquals(before.get(1), swapped.get(0));
        view(m, R.id.accept_toolbar_config).performClick();
        TestApp.waitFor(() -> false, 300);
        // Only the first two codes are compared, since those are the two the drag moved.
        assertEquals(swapped.subList(0, 2), TestApp.toolbarCodes(m).subList(0, 2));

        MainActivity again = TestApp.tapHouse(restart(), 0);
        assertEquals(swapped.subList(0, 2), TestApp.toolbarCodes(again).subList(0, 2));
    }

    /** A finger moved across the row to the right, as ItemTouchHelper takes a swipe. */
    static void swipe(RecyclerView l, View row) {
        long t = SystemClock.uptimeMillis();
        // The gesture runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++)
            l.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50 + i * 100, y, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 1050, y, 0));
        // The 1 s pause gives the swipe time to finish and the confirmation dialog time to open.
        TestApp.waitFor(() -> false, 1000);
    }
}
