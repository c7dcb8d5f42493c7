/*
 * Covers the start of the app: logging in to the home controller directly, through the relay and
 * as a building, refusing wrong credentials, and a Login destroyed while connecting. It also edits
 * the saved house list through House_Config and, after a simulated restart, checks that the
 * addition, the edit and the deletion persisted. Last, it checks that discovery uses the bridge
 * address set in AppConfig.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.Controllers;

/** The start: Login, the stand-in controller, the installation's download. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestRule app = TestApp.session();

    @Test
    public void houseLogsInAndShowsItsSections() throws Exception {
        MainActivity m = TestApp.login();
        Main main = TestApp.main();
        assertEquals(1, main._comm.LoggedIn);
        // The database's ESN must be the home controller's, showing that the app talked to that
        // controller.
        assertEquals(Controllers.HOME_ESN, main._db._dbServerESN);
        // Only presence is checked, so the toolbar may hold other codes, in any order.
        List<Integer> codes = TestApp.toolbarCodes(m);
        for (int code : new int[] {ToolbarClass.TOOLBAR_HOME, ToolbarClass.TOOLBAR_IR, ToolbarClass.TOOLBAR_SPK,
                ToolbarClass.TOOLBAR_CAMERA, ToolbarClass.TOOLBAR_LIGHT, ToolbarClass.TOOLBAR_SHADER,
                ToolbarClass.TOOLBAR_ALARM, ToolbarClass.TOOLBAR_IRRIG, ToolbarClass.TOOLBAR_POOL,
                ToolbarClass.TOOLBAR_HOT, ToolbarClass.TOOLBAR_COLD, ToolbarClass.TOOLBAR_METERS,
                ToolbarClass.TOOLBAR_FINGER, ToolbarClass.TOOLBAR_CONFIG})
            assertTrue("toolbar lacks " + code + ": " + codes, codes.contains(code));
    }

    @Test
    public void wrongPasswordEndsOnLoginWithTheRefusal() throws Exception {
        TestApp.seed(TestApp.house("Casa", Controllers.HOME_ESN, 1, "127.0.0.1:" + TestApp.controllers.home.port(), "admin", "mala"));
        Login login = TestApp.launch().get();
        // A null result means no MainActivity was opened, so the refusal leaves the user on Login
        // with the status text set.
        assertNull(TestApp.tapHouse(login, 0));
        TextView status = login.findViewById(R.id.login_status);
        assertEquals(login.getString(R.string.Incocredentials), status.getText().toString());
    }

    @Test
    public void loginClosedWhileConnectingOpensNothing() {
        TestApp.seed(TestApp.home());
        ActivityController<Login> c = TestApp.launch();
        // Starts connecting to house 0 and destroys Login at once, before the connection can
        // finish.
        c.get().OnClick(0);
        c.pause().stop().destroy();
        // assertFalse over waitFor requires that no activity start appears during the whole 5 s.
        assertFalse("the closed Login opened MainActivity", TestApp.waitFor(() -> shadowOf(c.get()).getNextStartedActivity() != null, 5000));
    }

    @Test
    public void cloudHouseLogsInThroughTheRelay() throws Exception {
        TestApp.seed(TestApp.house("Nube", Controllers.HOME_ESN, 2, "", "admin", "1234"));
        // the LAN discovery goes to a loopback address where no controller listens: only the relay can answer
        RuntimeEnvironment.getApplication().getSharedPreferences("SMARTHOME", 0).edit().putString("IP_BRIDGE", "127.0.0.2").commit();
        MainActivity m = TestApp.tapHouse(TestApp.launch().get(), 0);
        assertNotNull(m);
        assertEquals("127.0.0.1", TestApp.main().RemoteIP);
        assertEquals(1, TestApp.main()._comm.LoggedIn);
        assertEquals(Controllers.HOME_ESN, TestApp.main()._db._dbServerESN);
    }

    @Test
    public void buildingLogsInThroughCommBuilding() throws Exception {
        TestApp.seed(TestApp.house("Edificio", Controllers.BUILDING_ESN, 2, "", "admin", "1234"));
        MainActivity m = TestApp.tapHouse(TestApp.launch().get(), 0);
        assertNotNull(m);
        Main main = TestApp.main();
        assertTrue(main._comm instanceof Comm_Building);
        // The session's database must be the building's own object, compared by reference.
        assertTrue(main._db == main._bld._db);
        assertTrue(TestApp.toolbarCodes(m).contains(ToolbarClass.TOOLBAR_AMENITIES));
    }

    /** Opens House_Config from Login as its menu or edit button does, lets run, and saves or deletes. */
    static House_Config houseScreen(Login login, int menuId, int index) {
        // With a menu id, that menu item is selected; with 0, a long-press on row index is done
        // instead.
        if (menuId != 0) login.onOptionsItemSelected(new RoboMenuItem(menuId));
        else login.OnLongClick(index);
        Intent i = shadowOf(login).getNextStartedActivity();
        // The default -2 differs from every index a caller passes, including the -1 of the add
        // menu, so a missing extra fails here.
        assertEquals(index, i.getIntExtra("INDEX", -2));
        // The started intent is handed to a new House_Config by hand, since Robolectric does not
        // launch started activities itself.
        return Robolectric.buildActivity(House_Config.class, i).setup().get();
    }

    /** A restart: a new process has no Main, and Login loads the houses again. */
    static Login restart() {
        ((GlobalClass) RuntimeEnvironment.getApplication())._m = null;
        return TestApp.launch().get();
    }

    @Test
    public void houseAddedEditedAndDeletedStaysSoAfterRestart() {
        // Seeding no house starts from an empty list, so the house saved below is at index 0.
        TestApp.seed();
        Login login = TestApp.launch().get();
        House_Config hc = houseScreen(login, R.id.login_add, -1);
        ((TextView) hc.findViewById(R.id.house_t_name)).setText("Playa");
        ((TextView) hc.findViewById(R.id.house_t_user)).setText("admin");
        ((TextView) hc.findViewById(R.id.house_t_pass)).setText("1234");
        ((TextView) hc.findViewById(R.id.house_t_esn)).setText(Controllers.HOME_ESN);
        ((Spinner) hc.findViewById(R.id.house_sp_rem_mode)).setSelection(1);
        ((TextView) hc.findViewById(R.id.house_t_remoteip)).setText("127.0.0.1:5000");
        // Spinner position 1 is saved as RemoteMode 1, which is checked after the restart.
        hc.onOptionsItemSelected(new RoboMenuItem(R.id.menuhouse_save));
        assertTrue(hc.isFinishing());
        assertEquals(1, ((RecyclerView) login.findViewById(R.id.login_list)).getAdapter().getItemCount());

        login = restart();
        HouseClass h = TestApp.main()._Houses.get(0);
        assertEquals("Playa", h.Name);
        assertEquals(1, h.RemoteMode);
        // The stored password is compared with the SHA-1 hash that Crypto produces for 1234.
        assertEquals(Crypto.sha1Hash("1234"), h.Pass_sha1);

        hc = houseScreen(login, 0, 0);
        assertEquals("Playa", ((TextView) hc.findViewById(R.id.house_t_name)).getText().toString());
        ((TextView) hc.findViewById(R.id.house_t_name)).setText("Playa 2");
        hc.onOptionsItemSelected(new RoboMenuItem(R.id.menuhouse_save));
        login = restart();
        assertEquals("Playa 2", TestApp.main()._Houses.get(0).Name);

        hc = houseScreen(login, 0, 0);
        hc.onOptionsItemSelected(new RoboMenuItem(R.id.menuhouse_delete));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // House_Config finishes after the confirmation's positive button, and waitFor allows it up
        // to one second.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(hc::isFinishing, 1000));
        restart();
        assertEquals(0, TestApp.main()._Houses.size());
    }

    @Test
    public void discoveryGoesToTheBridgeAddressOfAppConfig() {
        TestApp.seed(TestApp.house("LAN", Controllers.HOME_ESN, 0, "", "admin", "1234"));
        Login login = TestApp.launch().get();
        // Removes any bridge address left in the preferences, so the one AppConfig saves is the
        // one discovery uses.
        login.getSharedPreferences("SMARTHOME", 0).edit().remove("IP_BRIDGE").commit();
        login.onOptionsItemSelected(new RoboMenuItem(R.id.login_config));
        AppConfig cfg = Robolectric.buildActivity(AppConfig.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextView) cfg.findViewById(R.id.t_ipbridge)).setText("127.0.0.1");
        cfg.onOptionsItemSelected(new RoboMenuItem(R.id.appconfig_save));
        MainActivity m = TestApp.tapHouse(login, 0);
        assertNotNull(m);
        assertEquals(1, TestApp.main()._comm.localstep);
    }
}
