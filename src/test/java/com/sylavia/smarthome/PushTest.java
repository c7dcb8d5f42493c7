/*
 * Covers push messages from receipt to the screen they open, and the registration of a new token.
 * push builds the data bundle a message carries and passes it to a newly created FCM_Handler. It
 * then reads back the notification posted under the reason as its ID. tap sends the notification's
 * content intent, checks that it starts Login, and builds Login from that same intent until
 * MainActivity opens. The tests seed the stored houses first, then check the title, text and
 * channel, the controller chosen by ESN, and the resulting fragment with its MODE argument.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Controllers;

/** Push notifications (FCM_Handler -> tap -> Login -> the reason's screen) and the push registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final TestRule app = TestApp.session();

    /**
     * A second house on the building controller; seeding it beside the home lets each push select
     * its house by the ESN it carries.
     */
    static HouseClass building() {
        return TestApp.house("Edificio", Controllers.BUILDING_ESN, 2, "", "admin", "1234");
    }

    /** Firebase hands the service a message, as it would; returns the notification it shows. */
    static Notification push(int reason, String esn) {
        Bundle b = new Bundle();
        b.putString("server", esn);
        b.putString("reason", String.valueOf(reason));
        b.putString("name1", "Perimeter");
        // The handler is created through Robolectric's service controller so it has a context,
        // then called directly with the message.
        Robolectric.buildService(FCM_Handler.class).create().get().onMessageReceived(new RemoteMessage(b));
        Context app = RuntimeEnvironment.getApplication();
        // The lookup uses the reason as the notification ID, so push fails whenever the handler
        // posted under any other ID.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(reason);
        assertNotNull("no notification for reason " + reason, n);
        return n;
    }

    /** Taps the notification: Login opens with its extras, logs in and opens MainActivity. */
    static MainActivity tap(Notification n) throws Exception {
        n.contentIntent.send();
        // The next started activity is the one the notification's intent fired, and its component
        // must be Login.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), started.getComponent().getClassName());
        // Building Login from the captured intent keeps the notification's extras; TestApp.opened
        // yields the MainActivity it leads to, or null, which the next line rejects.
        MainActivity m = TestApp.opened(Robolectric.buildActivity(Login.class, started).setup().get());
        assertNotNull("MainActivity did not open", m);
        return m;
    }

    @Test
    public void alarmPushEndsOnItsScreenAfterTheTap() throws Exception {
        TestApp.seed(building(), TestApp.home());
        TestApp.launch();
        Notification n = push(0, Controllers.HOME_ESN);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.notify_alarm), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Alarma disparada en Casa: Perimeter", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.notification_channel_id_alarm), n.getChannelId());

        MainActivity m = tap(n);
        Main main = TestApp.main();
        assertEquals(Controllers.HOME_ESN, main.ServerESN);
        assertEquals(1, main._comm.LoggedIn);
        assertTrue(TestApp.screen(m) instanceof Frag_Cameras); // the home has cameras
        // Once the tapped notification's screen has opened, the main object's _FlagNotifi is
        // expected back at -1.
        assertEquals(-1, main._FlagNotifi);
    }

    @Test
    public void eachReasonOpensItsScreen() throws Exception {
        TestApp.seed(building(), TestApp.home());
        TestApp.launch();
        Object[][] cases = {
                {1, MainTable.class, "FINGER"}, {2, MainTable.class, "ROOMS"}, {3, Frag_Cameras.class, ""},
                {4, Frag_MetersNew.class, ""}, {5, Frag_reservelist.class, ""}, {6, Frag_Community.class, ""},
                {7, Frag_reservelist.class, ""}, {8, Frag_reservelist.class, ""}, {9, Frag_reservelist.class, ""}};
        Context app = RuntimeEnvironment.getApplication();
        for (Object[] c : cases) {
            int reason = (Integer) c[0];
            // Reasons 1 to 4 are sent with the home's ESN and 5 to 9 with the building's, and each
            // is paired with its expected screen in cases.
            String esn = reason < 5 ? Controllers.HOME_ESN : Controllers.BUILDING_ESN;
            Notification n = push(reason, esn);
            // Only reasons 2 and 3 expect the alarm channel; every other reason here expects the
            // default one, e.g. reason 5 gives notification_channel_id_default.
            int channel = reason == 2 || reason == 3 ? R.string.notification_channel_id_alarm : R.string.notification_channel_id_default;
            assertEquals("reason " + reason, app.getString(channel), n.getChannelId());
            MainActivity m = tap(n);
            Fragment f = TestApp.screen(m);
            assertEquals("reason " + reason, esn, TestApp.main().ServerESN);
            // Comparing the class, or null when no fragment shows, turns an empty screen into a
            // labelled assertion failure; the next line still dereferences f.
            assertEquals("reason " + reason, c[1], f == null ? null : f.getClass());
            // MODE comes from the third column: FINGER and ROOMS for reasons 1 and 2, an empty
            // string for the rest.
            assertEquals("reason " + reason, c[2], f.getArguments().getString("MODE"));
            TestApp.close();
        }
    }

    @Test
    public void newTokenIsRegisteredAtTheWebStandIn() throws Exception {
        TestApp.seed(TestApp.home());
        // Firebase may hand a token before Login has run; without Google Play services (absent
        // here) MainActivity's own token request gets none, so the next comes the same way
        Robolectric.buildService(FCM_Handler.class).create().get().onNewToken("early-" + System.nanoTime());
        TestApp.login();
        // nanoTime gives a token unlikely to repeat, so registration cannot match the one sent
        // before login.
        String token = "token-" + System.nanoTime();
        Robolectric.buildService(FCM_Handler.class).create().get().onNewToken(token);

        String[] reg = new String[1];
        // The one-element array carries the match out of the lambda; the request list is polled
        // for up to 10 s.
        assertTrue(TestApp.waitFor(() -> (reg[0] = registration(token)) != null, 10000));
        // Fields are CRLF-terminated lines: the request must start with the home's ESN line and
        // contain the user line and the OS value exactly as spelled here.
        assertTrue(reg[0], reg[0].startsWith("ESN=SH0001\r\n") && reg[0].contains("USER=admin\r\n")
                && reg[0].contains("OS=ANDRIOD\r\n"));
    }

    static String registration(String token) {
        // A request belongs to the token when it has an ID line holding exactly that token; the
        // first match wins, and null means none yet.
        for (String r : TestApp.web.registrations()) if (r.contains("ID=" + token + "\r\n")) return r;
        return null;
    }
}
