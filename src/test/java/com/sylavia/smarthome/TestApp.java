package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /** The rule of every test class: the stand-ins started before each test, the app closed after it. */
    static TestRule session() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                standIns();
            }

            @Override
            protected void after() {
                close();
            }
        };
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
        layout(list, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
        assertEquals(i, row.getAdapterPosition());
        row.itemView.findViewById(R.id.login_name).performClick();
        return opened(login);
    }

    /** The MainActivity that opened() created last, to take it to the background and back. */
    static ActivityController<MainActivity> mainActivity;

    /** Waits for Login to start MainActivity, then creates it as Android would. */
    static MainActivity opened(Login login) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 20000);
        if (next[0] == null) return null;
        mainActivity = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity m = mainActivity.get();
        waitFor(() -> false, 300);
        return m;
    }

    /** The one helper the jobs' tests use: logs in to the home stand-in and hands back MainActivity. */
    static MainActivity login() throws Exception {
        standIns();
        return login(home());
    }

    /** Logs in to that house, stored as the only one, and hands back MainActivity. */
    static MainActivity login(HouseClass house) {
        seed(house);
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
        layout(bar, 4000, 200);
        bar.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.imageToolbar).performClick();
        waitFor(() -> false, 300);
    }

    /** The codes of the toolbar's icons, in their order. */
    static List<Integer> toolbarCodes(MainActivity m) {
        List<Integer> codes = new ArrayList<>();
        for (ToolbarClass t : m._ListT) codes.add(t.Icon);
        return codes;
    }

    /** The fragment on screen: the one in MainActivity's pager. */
    static Fragment screen(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.viewpager);
    }

    /** Waits up to ms for a screen of that kind with its view (asserted, with message what) and hands it back. */
    static <T extends Fragment> T waitForScreen(MainActivity m, Class<T> kind, String what, long ms) {
        assertTrue(what, waitFor(() -> kind.isInstance(screen(m)) && screen(m).getView() != null, ms));
        return kind.cast(screen(m));
    }

    /** Measures and lays out v at exactly w x h pixels, as a screen of that size would. */
    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /** The screen's list with that id, laid out 1080 x 5000 so that its rows exist. */
    static RecyclerView list(MainActivity m, int id) {
        RecyclerView list = screen(m).getView().findViewById(id);
        layout(list, 1080, 5000);
        return list;
    }

    /** Row pos of the list laid out 1080 px wide and h tall, or null while it has no such row. */
    static View row(RecyclerView list, int pos, int h) {
        layout(list, 1080, h);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        return holder == null ? null : holder.itemView;
    }

    /** Row pos of a fragment's list (input_view: a table's grid), laid out 1080 x 4000. */
    static View row(Fragment f, int pos) {
        return row((RecyclerView) f.getView().findViewById(R.id.input_view), pos, 4000);
    }

    /** The text of the TextView with that id inside v. */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Presses the dialog's button (DialogInterface.BUTTON_...) and lets the app run 300 ms. */
    static void button(AlertDialog d, int which) {
        d.getButton(which).performClick();
        waitFor(() -> false, 300);
    }

    /** Presses the dialog's positive button and lets the app run 300 ms. */
    static void accept(AlertDialog d) {
        button(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Turns the number picker of the latest dialog to value, as a swipe of the wheel does, and accepts. */
    static void pick(int value) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker p = d.findViewById(R.id.Num_picker1);
        int old = p.getValue();
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
        accept(d);
    }

    /** Moves the seek bar of the latest dialog to value as a finger would, and presses its positive button. */
    static void slide(int value) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        SeekBar bar = (SeekBar) ((ViewGroup) shadowOf(d).getView()).getChildAt(1);
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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
