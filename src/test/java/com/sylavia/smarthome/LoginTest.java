package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.Controllers;

/** The start: Login, the stand-in controller, the installation's download. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void standIns() throws Exception {
        TestApp.standIns();
    }

    @After
    public void close() {
        TestApp.close();
    }

    static List<Integer> toolbar(MainActivity m) {
        List<Integer> codes = new ArrayList<>();
        for (ToolbarClass t : m._ListT) codes.add(t.Icon);
        return codes;
    }

    @Test
    public void houseLogsInAndShowsItsSections() throws Exception {
        MainActivity m = TestApp.login();
        Main main = TestApp.main();
        assertEquals(1, main._comm.LoggedIn);
        assertEquals(Controllers.HOME_ESN, main._db._dbServerESN);
        List<Integer> codes = toolbar(m);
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
        assertNull(TestApp.tapHouse(login, 0));
        TextView status = login.findViewById(R.id.login_status);
        assertEquals(login.getString(R.string.Incocredentials), status.getText().toString());
    }

    @Test
    public void cloudHouseLogsInThroughTheRelay() throws Exception {
        TestApp.seed(TestApp.house("Nube", Controllers.HOME_ESN, 2, "", "admin", "1234"));
        MainActivity m = TestApp.tapHouse(TestApp.launch().get(), 0);
        assertNotNull(m);
        assertEquals("127.0.0.1", TestApp.main().RemoteIP);
        assertEquals(1, TestApp.main()._comm.LoggedIn);
    }

    @Test
    public void buildingLogsInThroughCommBuilding() throws Exception {
        TestApp.seed(TestApp.house("Edificio", Controllers.BUILDING_ESN, 2, "", "admin", "1234"));
        MainActivity m = TestApp.tapHouse(TestApp.launch().get(), 0);
        assertNotNull(m);
        Main main = TestApp.main();
        assertTrue(main._comm instanceof Comm_Building);
        assertTrue(main._db == main._bld._db);
        assertTrue(toolbar(m).contains(ToolbarClass.TOOLBAR_AMENITIES));
    }
}
