/*
 * Drives the app's scene screens end to end under Robolectric, by taps, menu items and dialogs,
 * and checks each step against the scene tree and output values held by the home controller
 * reached through TestApp. The user-step helpers act on whatever fragment TestApp.screen(m)
 * returns: create, addItems, count, typeName, menu, cell and position. The reader helpers, scene,
 * items and itemValue, lock on the controller before walking its SCENES node. Steps depend on the
 * current screen, so their order matters: create leaves the new scene's OutputList open, which is
 * the screen addItems and the scene-list menu ids expect. A waitFor whose condition is always
 * false serves as a fixed pause of that many milliseconds.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Controller;
import stubs.DbNode;
import stubs.ScenesArea;

/** Scenes from the toolbar: the list, a scene's items, run, rename, settings, clock and delete. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    /**
     * Controller output ids of the two outputs the tests put in scenes. itemValue matches them
     * against an item's OUT field, and home().valuei reads their live VALUE.
     */
    static final int CEILING = 1001, SPOTS = 1003;

    /**
     * The activity under test. Each test sets it from TestApp.login before calling any helper,
     * because every user step reads the current screen through it.
     */
    MainActivity m;

    @Rule
    public final TestRule app = TestApp.session();

    @Test
    public void sceneIsCreatedWithTwoItemsRunRenamedConfiguredAndDeleted() throws Exception {
        // Both outputs start at 0, so the 100 values read later can only come from the scene's
        // items being switched on.
        off();
        m = TestApp.login();
        // The nanoTime suffix keeps this run's scene apart from scenes already on the controller.
        // scene(String) matches names exactly.
        String name = "Cena " + System.nanoTime();
        int id = create(name);
        // Ceiling and Spots are each tapped once in the Kitchen room; with the default controller
        // version every tap adds one item, which gives two.
        addItems("Kitchen", "Ceiling", "Spots");
        assertEquals(2, items(id));
        // the items are switched on from the scene's list: the outputs and the scene's copy follow
        RecyclerView list = TestApp.screen(m).getView().findViewById(R.id.input_view);
        // The item list fills asynchronously, so both rows must be listed before their icons are
        // tapped.
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        for (int i = 0; i < 2; i++) {
            // Each icon tap switches that item on. The 300 ms pause lets the request reach the
            // controller before the next tap.
            TestApp.row(list, i, 20000).findViewById(R.id.Output_icon).performClick();
            TestApp.waitFor(() -> false, 300);
        }
        // 100 is the on value, checked both in each item's stored copy and at the Spots output
        // itself.
        assertEquals(100, itemValue(id, CEILING));
        assertEquals(100, itemValue(id, SPOTS));
        assertEquals(100, home().valuei(SPOTS, "VALUE"));

        // someone switches them off; running the scene from the list switches them on again
        off();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SCENE);
        // A short tap on a scene cell runs the scene; the wait passes only when both outputs read
        // 100 again.
        cell(name).performClick();
        assertTrue(TestApp.waitFor(() -> home().valuei(CEILING, "VALUE") == 100 && home().valuei(SPOTS, "VALUE") == 100, 5000));

        // rename from the scene's menu
        cell(name).performLongClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof OutputList, 3000));
        menu(R.id.menuscenelisy_rename);
        String renamed = name + " b";
        typeName(renamed);
        // The new name has to reach the controller's NAME field and also show in the window's
        // text.
        assertTrue(TestApp.waitFor(() -> renamed.equals(scene(id).value("NAME")), 3000));
        assertTrue(TestApp.text(m.getWindow().getDecorView()).contains(renamed));

        // settings: home icon, guest as owner, the kitchen, three repeats
        menu(R.id.menuscenelisy_config);
        assertTrue(TestApp.screen(m) instanceof Frag_Scene_Config);
        View v = TestApp.screen(m).getView();
        // Row 1 of the icon list is the second icon; this is saved as ICON 1.
        TestApp.row(v.findViewById(R.id.scene_config_icons), 1, 20000).findViewById(R.id.input_layout).performClick();
        RecyclerView rooms = v.findViewById(R.id.scene_config_rooms);
        TestApp.row(rooms, 0, 20000).findViewById(R.id.txv_name_room_function).performClick();
        v.findViewById(R.id.scene_config_owner).performClick();
        // Owner choice at index 1; this is saved as OWNER 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        v.findViewById(R.id.scene_config_repeat).performClick();
        TestApp.pick(3);
        menu(R.id.menuok_ok);
        synchronized (home()) {
            DbNode s = scene(id);
            // Expected fields in order: ICON 1 from the second icon row, OWNER 2 from the second
            // owner item, VISIBILITY 0 left as it was, ROOMS 100 for the Kitchen (the first room
            // row), and REPEAT 3 from the picker.
            assertEquals("1 2 0 100 3", s.value("ICON") + " " + s.value("OWNER") + " " + s.value("VISIBILITY") + " "
                    + s.value("ROOMS") + " " + s.value("REPEAT"));
        }
        // the next list brings them back, and the screen opens with them
        SceneClass sc = TestApp.main()._scenes.getScene(id);
        sc.Repeat = 0;
        assertTrue(TestApp.waitFor(() -> sc.Repeat == 3, 5000));
        assertTrue(TestApp.screen(m) instanceof OutputList);
        menu(R.id.menuscenelisy_config);
        v = TestApp.screen(m).getView();
        // The reopened settings screen is filled from that refreshed scene: the repeat text, the
        // owner's name, the first visibility button and the Kitchen room marked as selected.
        assertEquals("3", ((TextView) v.findViewById(R.id.scene_config_repeat)).getText().toString());
        assertEquals("guest", ((TextView) v.findViewById(R.id.scene_config_owner)).getText().toString());
        assertEquals(R.id.scene_config_vis0, ((RadioGroup) v.findViewById(R.id.scene_config_visibility)).getCheckedRadioButtonId());
        assertEquals(1, ((Frag_Scene_Config) TestApp.screen(m))._ListRooms.get(0).Selected);

        // delete mode, a tap and yes
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SCENE);
        // The same menu item turns delete mode on; after the deletion it is selected again to turn
        // the mode off.
        menu(R.id.menu_scenedel);
        cell(renamed).performClick();
        TestApp.accept(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(TestApp.waitFor(() -> scene(id) == null, 3000));
        menu(R.id.menu_scenedel);
        // The 4 s pause leaves time for a list refresh, so the absence of the old name is checked
        // after it.
        TestApp.waitFor(() -> false, 4000);
        assertFalse(TestApp.text(TestApp.screen(m).getView()).contains(renamed));
    }

    @Test
    public void itemCountsSwipeRemovalAndClockFollowTheController() throws Exception {
        // No off() call here, because item counts, removal and the clock do not depend on output
        // values.
        m = TestApp.login();
        int id = create("Cuenta " + System.nanoTime());
        SceneClass sc = TestApp.main()._scenes.getScene(id);
        menu(R.id.menuscenelisy_add);
        RecyclerView rooms = TestApp.screen(m).getView().findViewById(R.id.input_view);
        TestApp.row(rooms, position(rooms, "Kitchen"), 20000).findViewById(R.id.sceneadd_layout).performClick();
        TestApp.waitFor(() -> false, 300);
        // the count of an output sets how many items of it the scene holds
        count("Ceiling", 2);
        assertEquals(2, items(id));
        assertTrue(TestApp.waitFor(() -> sc.Items.size() == 2, 3000));
        count("Ceiling", 0);
        assertEquals(0, items(id));
        assertTrue(TestApp.waitFor(() -> sc.Items.isEmpty(), 3000));
        count("Ceiling", 2);
        // With the count back at 2, OK closes the picker and the list reopens holding two items.
        menu(R.id.menuok_ok);
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof OutputList && sc.Items.size() == 2, 3000));

        // a swipe on one item and yes takes out that item only
        int lid = sc.Items.get(0).LID;
        ((OutputList) TestApp.screen(m)).DialogYesNo(0);
        TestApp.accept(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, items(id));
        synchronized (home()) {
            // The one item left must have a different LID, which shows the first item was the one
            // removed.
            assertTrue(scene(id).children().get(0).valuei("LID") != lid);
        }

        // the clock opens the scene's program
        menu(R.id.menuscenelisy_clock);
        // The clock opens Frag_Prog with the scene's ID and TYPE 122 as its arguments.
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Prog, 3000));
        assertEquals(id, TestApp.screen(m).getArguments().getInt("ID"));
        assertEquals(122, TestApp.screen(m).getArguments().getInt("TYPE"));
    }

    @Test
    public void olderControllerKeepsItemsByOutputAndRunsWithSceneRun() throws Exception {
        // Version 0 makes the controller behave as an older one, and _serverVersion confirms the
        // app saw that. The finally block puts 2 back for the other tests.
        ScenesArea.version = 0;
        try {
            off();
            m = TestApp.login();
            String name = "Antigua " + System.nanoTime();
            int id = create(name);
            assertEquals(0, TestApp.main()._serverVersion);
            // a second tap on Spots takes it out again
            addItems("Kitchen", "Ceiling", "Spots", "Spots");
            assertEquals(1, items(id));
            RecyclerView list = TestApp.screen(m).getView().findViewById(R.id.input_view);
            assertTrue(TestApp.waitFor(() -> TestApp.text(list).contains("Ceiling"), 5000));
            assertFalse(TestApp.text(list).contains("Spots"));
            // Ceiling is the only row, at index 0.
            TestApp.row(list, 0, 20000).findViewById(R.id.Output_icon).performClick();
            assertTrue(TestApp.waitFor(() -> itemValue(id, CEILING) == 100, 3000));

            off();
            TestApp.toolbar(m, ToolbarClass.TOOLBAR_SCENE);
            // Running the scene still switches Ceiling on; the test name says the older controller
            // does this through a scene run.
            cell(name).performClick();
            assertTrue(TestApp.waitFor(() -> home().valuei(CEILING, "VALUE") == 100, 5000));
        } finally {
            ScenesArea.version = 2;
        }
    }

    @Test
    public void namesAreUniqueAndOtherUsersScenesFollowTheirVisibility() throws Exception {
        m = TestApp.login();
        String name = "Visible " + System.nanoTime();
        int id = create(name);
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SCENE);
        menu(R.id.menu_sceneadd);
        // An empty name is refused with the name_scene_not_empty message.
        typeName("");
        assertEquals(m.getString(R.string.name_scene_not_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        menu(R.id.menu_sceneadd);
        // An uppercase copy of an existing name is refused as well, so names are compared without
        // regard to case. The pause and the null check show that no scene was created under that
        // name.
        typeName(name.toUpperCase());
        assertEquals(m.getString(R.string.please_select_other), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        TestApp.waitFor(() -> false, 1000);
        synchronized (home()) {
            assertNull(scene(name.toUpperCase()));
        }

        // guest's scene that the others may only run: it runs, but its items do not open
        synchronized (home()) {
            // The owner and visibility are set directly at the controller, as another user's scene
            // would be. The app only learns of this through its next scene list, hence the wait on
            // sc.Owner.
            scene(id).set("OWNER", 2);
            scene(id).set("VISIBILITY", 1);
        }
        SceneClass sc = TestApp.main()._scenes.getScene(id);
        assertTrue(TestApp.waitFor(() -> sc.Owner == 2, 5000));
        // For a run-only scene owned by someone else, a long tap shows scene_only_exe and the
        // screen stays on MainTable instead of opening the items.
        cell(name).performLongClick();
        TestApp.waitFor(() -> false, 300);
        assertEquals(m.getString(R.string.scene_only_exe), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(TestApp.screen(m) instanceof MainTable);

        // guest's private scene leaves the list
        synchronized (home()) {
            // Visibility 2 makes the scene private to its owner, so it drops off this user's list
            // after the next update.
            scene(id).set("VISIBILITY", 2);
        }
        assertTrue(TestApp.waitFor(() -> !TestApp.text(TestApp.screen(m).getView()).contains(name), 5000));
    }

    // ---- the user's steps ----

    /** SCENE -> new scene -> name; the app opens the new scene's items. Returns its ID. */
    int create(String name) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SCENE);
        menu(R.id.menu_sceneadd);
        typeName(name);
        // Fails if no OutputList shows within 10 s.
        assertTrue("the new scene did not open", TestApp.waitFor(() -> TestApp.screen(m) instanceof OutputList, 10000));
        // The scene is looked up by its exact name at the controller, so the name passed in must
        // belong to no other scene; the returned value is that node's id.
        DbNode s = scene(name);
        assertNotNull(s);
        return s.id();
    }

    /** Add item -> the room -> a tap on each output -> close. */
    void addItems(String roomName, String... names) {
        menu(R.id.menuscenelisy_add);
        RecyclerView rooms = TestApp.screen(m).getView().findViewById(R.id.input_view);
        // position fails, listing the rows, if the room is not there. Each row lookup may wait up
        // to 20 s for the row to bind.
        TestApp.row(rooms, position(rooms, roomName), 20000).findViewById(R.id.sceneadd_layout).performClick();
        TestApp.waitFor(() -> false, 300);
        // This is fetched again after the room tap, because the picker then shows that room's
        // outputs.
        RecyclerView outputs = TestApp.screen(m).getView().findViewById(R.id.input_view);
        for (String n : names) {
            // Every name is one tap, so a name given twice taps that output twice.
            TestApp.row(outputs, position(outputs, n), 20000).findViewById(R.id.sceneadd_layout).performClick();
            TestApp.waitFor(() -> false, 300);
        }
        menu(R.id.menuok_ok);
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof OutputList, 3000));
    }

    /** The count of that output in the scene's item picker, through its number dialog. */
    void count(String output, int n) {
        RecyclerView list = TestApp.screen(m).getView().findViewById(R.id.input_view);
        // The txt_cant field opens a number dialog, which TestApp.pick answers with n.
        TestApp.row(list, position(list, output), 20000).findViewById(R.id.txt_cant).performClick();
        TestApp.pick(n);
        TestApp.waitFor(() -> false, 500);
    }

    void typeName(String name) {
        // The name dialogs share the Edit_PW field id. The name is typed into the latest dialog,
        // which is then accepted.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.Edit_PW)).setText(name);
        TestApp.accept(d);
    }

    void menu(int id) {
        // A fake menu item goes straight to the current fragment's handler, followed by a 500 ms
        // pause for its effect.
        TestApp.screen(m).onOptionsItemSelected(new RoboMenuItem(id));
        TestApp.waitFor(() -> false, 500);
    }

    /** The cell of the scene list showing that name. */
    View cell(String name) {
        RecyclerView list = TestApp.screen(m).getView().findViewById(R.id.input_view);
        // Waits up to 5 s for the name to appear. The row returned is the first whose text
        // contains the name, not one that matches it exactly.
        assertTrue(TestApp.waitFor(() -> TestApp.text(list).contains(name), 5000));
        return TestApp.row(list, position(list, name), 20000);
    }

    static int position(RecyclerView list, String text) {
        // A linear scan over adapter positions that binds each row through TestApp.row; it fails
        // with the whole list's text if no row matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (TestApp.text(TestApp.row(list, i, 20000)).contains(text)) return i;
        throw new AssertionError("no row " + text + " in " + TestApp.text(list));
    }

    // ---- the stand-in's state ----

    static Controller home() {
        return TestApp.controllers.home;
    }

    /** The two outputs the tests put in scenes, switched off at the controller. */
    static void off() {
        // Values are set as strings; valuei reads them back as ints.
        home().set(CEILING, "VALUE", "0");
        home().set(SPOTS, "VALUE", "0");
    }

    static DbNode scene(int id) {
        // The lock is reentrant, so callers that already hold it, such as items and itemValue, can
        // call in. Returns null when no scene has that id, which the deletion wait relies on.
        synchronized (home()) {
            for (DbNode s : home().tree().child("SCENES").children())
                if (s.id() == id) return s;
        }
        return null;
    }

    static DbNode scene(String name) {
        synchronized (home()) {
            for (DbNode s : home().tree().child("SCENES").children())
                if (s.value("NAME").equals(name)) return s;
        }
        return null;
    }

    static int items(int id) {
        synchronized (home()) {
            // Assumes the scene exists; a deleted scene gives null here and the call throws.
            return scene(id).children().size();
        }
    }

    static int itemValue(int id, int out) {
        synchronized (home()) {
            // The first item with that output wins; -1 when the scene has no item for it.
            for (DbNode i : scene(id).children())
                if (i.valuei("OUT") == out) return i.valuei("VALUE");
        }
        return -1;
    }
}
