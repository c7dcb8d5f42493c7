package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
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
    static final int CEILING = 1001, SPOTS = 1003;

    MainActivity m;

    @After
    public void close() {
        TestApp.close();
    }

    @Test
    public void sceneIsCreatedWithTwoItemsRunRenamedConfiguredAndDeleted() throws Exception {
        off();
        m = TestApp.login();
        String name = "Cena " + System.nanoTime();
        int id = create(name);
        addItems("Kitchen", "Ceiling", "Spots");
        assertEquals(2, items(id));
        // the items are switched on from the scene's list: the outputs and the scene's copy follow
        RecyclerView list = top().getView().findViewById(R.id.input_view);
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        for (int i = 0; i < 2; i++) {
            row(list, i).findViewById(R.id.Output_icon).performClick();
            TestApp.waitFor(() -> false, 300);
        }
        assertEquals(100, itemValue(id, CEILING));
        assertEquals(100, itemValue(id, SPOTS));
        assertEquals(100, home().valuei(SPOTS, "VALUE"));

        // someone switches them off; running the scene from the list switches them on again
        off();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SCENE);
        cell(name).performClick();
        assertTrue(TestApp.waitFor(() -> home().valuei(CEILING, "VALUE") == 100 && home().valuei(SPOTS, "VALUE") == 100, 5000));

        // rename from the scene's menu
        cell(name).performLongClick();
        assertTrue(TestApp.waitFor(() -> top() instanceof OutputList, 3000));
        menu(R.id.menuscenelisy_rename);
        String renamed = name + " b";
        typeName(renamed);
        assertTrue(TestApp.waitFor(() -> renamed.equals(scene(id).value("NAME")), 3000));
        assertTrue(TestApp.text(m.getWindow().getDecorView()).contains(renamed));

        // settings: home icon, guest as owner, the kitchen, three repeats
        menu(R.id.menuscenelisy_config);
        assertTrue(top() instanceof Frag_Scene_Config);
        View v = top().getView();
        row(v.findViewById(R.id.scene_config_icons), 1).findViewById(R.id.input_layout).performClick();
        RecyclerView rooms = v.findViewById(R.id.scene_config_rooms);
        row(rooms, 0).findViewById(R.id.txv_name_room_function).performClick();
        v.findViewById(R.id.scene_config_owner).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        v.findViewById(R.id.scene_config_repeat).performClick();
        pick(3);
        menu(R.id.menuok_ok);
        synchronized (home()) {
            DbNode s = scene(id);
            assertEquals("1 2 0 100 3", s.value("ICON") + " " + s.value("OWNER") + " " + s.value("VISIBILITY") + " "
                    + s.value("ROOMS") + " " + s.value("REPEAT"));
        }
        // the next list brings them back, and the screen opens with them
        SceneClass sc = TestApp.main()._scenes.getScene(id);
        sc.Repeat = 0;
        assertTrue(TestApp.waitFor(() -> sc.Repeat == 3, 5000));
        assertTrue(top() instanceof OutputList);
        menu(R.id.menuscenelisy_config);
        v = top().getView();
        assertEquals("3", ((TextView) v.findViewById(R.id.scene_config_repeat)).getText().toString());
        assertEquals("guest", ((TextView) v.findViewById(R.id.scene_config_owner)).getText().toString());
        assertEquals(R.id.scene_config_vis0, ((RadioGroup) v.findViewById(R.id.scene_config_visibility)).getCheckedRadioButtonId());
        assertEquals(1, ((Frag_Scene_Config) top())._ListRooms.get(0).Selected);

        // delete mode, a tap and yes
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SCENE);
        menu(R.id.menu_scenedel);
        cell(renamed).performClick();
        yes();
        assertTrue(TestApp.waitFor(() -> scene(id) == null, 3000));
        menu(R.id.menu_scenedel);
        TestApp.waitFor(() -> false, 4000);
        assertFalse(TestApp.text(top().getView()).contains(renamed));
    }

    @Test
    public void itemCountsSwipeRemovalAndClockFollowTheController() throws Exception {
        m = TestApp.login();
        int id = create("Cuenta " + System.nanoTime());
        SceneClass sc = TestApp.main()._scenes.getScene(id);
        menu(R.id.menuscenelisy_add);
        RecyclerView rooms = top().getView().findViewById(R.id.input_view);
        row(rooms, position(rooms, "Kitchen")).findViewById(R.id.sceneadd_layout).performClick();
        TestApp.waitFor(() -> false, 300);
        // the count of an output sets how many items of it the scene holds
        count("Ceiling", 2);
        assertEquals(2, items(id));
        assertTrue(TestApp.waitFor(() -> sc.Items.size() == 2, 3000));
        count("Ceiling", 0);
        assertEquals(0, items(id));
        assertTrue(TestApp.waitFor(() -> sc.Items.isEmpty(), 3000));
        count("Ceiling", 2);
        menu(R.id.menuok_ok);
        assertTrue(TestApp.waitFor(() -> top() instanceof OutputList && sc.Items.size() == 2, 3000));

        // a swipe on one item and yes takes out that item only
        int lid = sc.Items.get(0).LID;
        ((OutputList) top()).DialogYesNo(0);
        yes();
        assertEquals(1, items(id));
        synchronized (home()) {
            assertTrue(scene(id).children().get(0).valuei("LID") != lid);
        }

        // the clock opens the scene's program
        menu(R.id.menuscenelisy_clock);
        assertTrue(TestApp.waitFor(() -> top() instanceof Frag_Prog, 3000));
        assertEquals(id, top().getArguments().getInt("ID"));
        assertEquals(122, top().getArguments().getInt("TYPE"));
    }

    @Test
    public void olderControllerKeepsItemsByOutputAndRunsWithSceneRun() throws Exception {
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
            RecyclerView list = top().getView().findViewById(R.id.input_view);
            assertTrue(TestApp.waitFor(() -> TestApp.text(list).contains("Ceiling"), 5000));
            assertFalse(TestApp.text(list).contains("Spots"));
            row(list, 0).findViewById(R.id.Output_icon).performClick();
            assertTrue(TestApp.waitFor(() -> itemValue(id, CEILING) == 100, 3000));

            off();
            TestApp.toolbar(m, ToolbarClass.TOOLBAR_SCENE);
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
        typeName(name.toUpperCase());
        assertEquals(m.getString(R.string.please_select_other), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        TestApp.waitFor(() -> false, 1000);
        synchronized (home()) {
            assertNull(scene(name.toUpperCase()));
        }

        // guest's scene that the others may only run: it runs, but its items do not open
        synchronized (home()) {
            scene(id).set("OWNER", 2);
            scene(id).set("VISIBILITY", 1);
        }
        SceneClass sc = TestApp.main()._scenes.getScene(id);
        assertTrue(TestApp.waitFor(() -> sc.Owner == 2, 5000));
        cell(name).performLongClick();
        TestApp.waitFor(() -> false, 300);
        assertEquals(m.getString(R.string.scene_only_exe), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(top() instanceof MainTable);

        // guest's private scene leaves the list
        synchronized (home()) {
            scene(id).set("VISIBILITY", 2);
        }
        assertTrue(TestApp.waitFor(() -> !TestApp.text(top().getView()).contains(name), 5000));
    }

    // ---- the user's steps ----

    /** SCENE -> new scene -> name; the app opens the new scene's items. Returns its ID. */
    int create(String name) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SCENE);
        menu(R.id.menu_sceneadd);
        typeName(name);
        assertTrue("the new scene did not open", TestApp.waitFor(() -> top() instanceof OutputList, 10000));
        DbNode s = scene(name);
        assertNotNull(s);
        return s.id();
    }

    /** Add item -> the room -> a tap on each output -> close. */
    void addItems(String roomName, String... names) {
        menu(R.id.menuscenelisy_add);
        RecyclerView rooms = top().getView().findViewById(R.id.input_view);
        row(rooms, position(rooms, roomName)).findViewById(R.id.sceneadd_layout).performClick();
        TestApp.waitFor(() -> false, 300);
        RecyclerView outputs = top().getView().findViewById(R.id.input_view);
        for (String n : names) {
            row(outputs, position(outputs, n)).findViewById(R.id.sceneadd_layout).performClick();
            TestApp.waitFor(() -> false, 300);
        }
        menu(R.id.menuok_ok);
        assertTrue(TestApp.waitFor(() -> top() instanceof OutputList, 3000));
    }

    /** The count of that output in the scene's item picker, through its number dialog. */
    void count(String output, int n) {
        RecyclerView list = top().getView().findViewById(R.id.input_view);
        row(list, position(list, output)).findViewById(R.id.txt_cant).performClick();
        pick(n);
        TestApp.waitFor(() -> false, 500);
    }

    /** Turns the number dialog on top to n and accepts. */
    static void pick(int n) {
        NumberPicker picker = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Num_picker1);
        int old = picker.getValue();
        picker.setValue(n);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, n);
        yes();
    }

    void typeName(String name) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.Edit_PW)).setText(name);
        yes();
    }

    /** The positive button of the dialog on top. */
    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> false, 300);
    }

    void menu(int id) {
        top().onOptionsItemSelected(new RoboMenuItem(id));
        TestApp.waitFor(() -> false, 500);
    }

    Fragment top() {
        return m.getSupportFragmentManager().findFragmentById(R.id.viewpager);
    }

    /** The cell of the scene list showing that name. */
    View cell(String name) {
        RecyclerView list = top().getView().findViewById(R.id.input_view);
        assertTrue(TestApp.waitFor(() -> TestApp.text(list).contains(name), 5000));
        return row(list, position(list, name));
    }

    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static int position(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (TestApp.text(row(list, i)).contains(text)) return i;
        throw new AssertionError("no row " + text + " in " + TestApp.text(list));
    }

    // ---- the stand-in's state ----

    static Controller home() {
        return TestApp.controllers.home;
    }

    /** The two outputs the tests put in scenes, switched off at the controller. */
    static void off() throws Exception {
        TestApp.standIns();
        home().set(CEILING, "VALUE", "0");
        home().set(SPOTS, "VALUE", "0");
    }

    static DbNode scene(int id) {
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
            return scene(id).children().size();
        }
    }

    static int itemValue(int id, int out) {
        synchronized (home()) {
            for (DbNode i : scene(id).children())
                if (i.valuei("OUT") == out) return i.valuei("VALUE");
        }
        return -1;
    }
}
