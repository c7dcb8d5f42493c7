package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.Controllers;
import stubs.WebServer;

/**
 * Drives the app as a user would, against the stand-ins on 127.0.0.1: Login from its start,
 * the terms, a tap on a house, and the MainActivity that the login opens.
 */
final class TestApp {
    static Controllers controllers;
    static WebServer web;

    /** Starts the stand-in controllers and web server once for the whole run. */
    static synchronized void standIns() throws Exception {
        if (controllers != null) return;
        controllers = Controllers.start();
        web = new WebServer();
        web.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.port()));
    }

    /** A house as House_Config saves it. */
    static HouseClass house(String name, String esn, int remoteMode, String ip, String user, String pass) {
        HouseClass h = new HouseClass();
        h.Name = name;
        h.ServerESN = esn;
        h.RemoteMode = remoteMode;
        h.RemoteIP = ip;
        h.User = user;
        h.Pass = pass;
        h.Pass_sha1 = Crypto.sha1Hash(pass);
        return h;
    }

    static HouseClass home() {
        return house("Casa", Controllers.HOME_ESN, 1, "127.0.0.1:" + controllers.home.port(), "admin", "1234");
    }

    /** The stored settings: the houses, and discovery pointed at this machine. */
    static void seed(HouseClass... houses) {
        String s = "";
        for (HouseClass h : houses) s += (s.isEmpty() ? "" : "\r\n") + h.Marshal();
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE).edit()
                .putString("HOUSES", s).putString("IP_BRIDGE", "127.0.0.1").commit();
    }

    /** Launches Login as Android would and accepts the terms it opens on the first run. */
    static ActivityController<Login> launch() {
        // as at a process start, the manifest's provider starts Firebase
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.sylavia.smarthome.firebaseinitprovider");
        ActivityController<Login> c = Robolectric.buildActivity(Login.class).setup();
        Intent terms = shadowOf(c.get()).getNextStartedActivity();
        if (terms != null && terms.getComponent().getClassName().endsWith("TermsAndCondicions")) {
            ActivityController<TermsAndCondicions> t = Robolectric.buildActivity(TermsAndCondicions.class, terms).setup();
            t.get().findViewById(R.id.btn_accept_terms_and_cond).performClick();
            shadowOf(c.get()).receiveResult(terms, shadowOf(t.get()).getResultCode(), null);
            c.pause().resume();
        }
        return c;
    }

    /** Runs the main looper with the clock, in 100 ms steps, until cond holds or ms pass. */
    static boolean waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return cond.getAsBoolean();
    }

    static Main main() {
        return ((GlobalClass) RuntimeEnvironment.getApplication()).getMain();
    }

    /** Taps house i in Login's list and returns the MainActivity the login opens, or null. */
    static MainActivity tapHouse(Login login, int i) {
        RecyclerView list = login.findViewById(R.id.login_list);
        waitFor(() -> false, 200);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
        assertEquals(i, row.getAdapterPosition());
        row.itemView.findViewById(R.id.login_name).performClick();
        return opened(login);
    }

    /** Waits for Login to start MainActivity, then creates it as Android would. */
    static MainActivity opened(Login login) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 20000);
        if (next[0] == null) return null;
        MainActivity m = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        waitFor(() -> false, 300);
        return m;
    }

    /** The one helper the jobs' tests use: logs in to the home stand-in and hands back MainActivity. */
    static MainActivity login() throws Exception {
        standIns();
        seed(home());
        MainActivity m = tapHouse(launch().get(), 0);
        assertNotNull("MainActivity did not open", m);
        return m;
    }

    /** Taps the toolbar icon with that code, as a user would. */
    static void toolbar(MainActivity m, int code) {
        RecyclerView bar = m.findViewById(R.id.toolbar_view);
        int pos = -1;
        for (int i = 0; i < m._ListT.size(); i++) if (m._ListT.get(i).Icon == code) pos = i;
        assertTrue("no toolbar icon " + code, pos >= 0);
        bar.scrollToPosition(pos);
        bar.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 4000, 200);
        bar.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.imageToolbar).performClick();
        waitFor(() -> false, 300);
    }

    /** All the text the view tree shows. */
    static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Stops the app's own threads and links, so that a test leaves nothing running. */
    static void close() {
        Main m = main();
        if (m == null) return;
        if (m._mainact != null) m._mainact.KillTimer = 1;
        m._comm.Disconnect();
    }
}
