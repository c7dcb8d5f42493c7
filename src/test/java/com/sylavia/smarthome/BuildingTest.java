/*
 * Exercises the building services against the building controller from TestApp. Before each test
 * it points BuildingArea.web at TestApp's local web server, and after each test it closes
 * everything. Each test seeds one house with the building ESN, opens it and switches toolbar tabs.
 * It then drives the fragments through clicks and dialog buttons and checks both the rows on
 * screen and the controller's data tree as read through entries(). Tests that add nodes to the
 * controller's tree do so inside synchronized (bld) and take them out in finally, so the tree goes
 * back to how it was loaded. Every check polls because replies arrive asynchronously.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.BuildingArea;
import stubs.Controller;
import stubs.Controllers;
import stubs.DbNode;

/** The building's services from its toolbar: amenities and bookings, invitations, announcements, expenses. */
@RunWith(RobolectricTestRunner.class)
public class BuildingTest {
    /**
     * The ITEM_ID that choosing the pool's "Lane 1" option books, as the saved reservation
     * confirms.
     */
    static final int LANE_1 = 101;
    Controller bld;

    @Before
    public void standIns() throws Exception {
        TestApp.standIns();
        bld = TestApp.controllers.building;
        // The app builds reservation and expense links from BuildingArea.web, so it must name the
        // web server's port before any screen loads.
        BuildingArea.web = "http://127.0.0.1:" + TestApp.web.port();
    }

    @After
    public void close() {
        TestApp.close();
    }

    static MainActivity login() {
        // The house gets an empty address string besides the building ESN and the admin login; a
        // tap on the first house of the launched list must open MainActivity.
        TestApp.seed(TestApp.house("Edificio", Controllers.BUILDING_ESN, 2, "", "admin", "1234"));
        MainActivity m = TestApp.tapHouse(TestApp.launch().get(), 0);
        assertNotNull("MainActivity did not open", m);
        return m;
    }

    static Fragment top(MainActivity m) {
        // The screen on top is whichever fragment currently fills the viewpager container.
        return m.getSupportFragmentManager().findFragmentById(R.id.viewpager);
    }

    /** The list with that id on the top screen, laid out as on a phone. */
    static RecyclerView list(MainActivity m, int id) {
        RecyclerView l = top(m).getView().findViewById(id);
        // A RecyclerView binds view holders only after measure and layout; without them
        // findViewHolderForAdapterPosition returns null. The 4000 px height lets several rows bind
        // at once.
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 4000);
        return l;
    }

    static View row(MainActivity m, int id, int pos) {
        RecyclerView.ViewHolder h = list(m, id).findViewHolderForAdapterPosition(pos);
        // Returns null instead of throwing when the row is not bound yet, so waitFor conditions
        // keep polling; rowText turns that into an empty string.
        return h == null ? null : h.itemView;
    }

    static String rowText(MainActivity m, int id, int pos) {
        View r = row(m, id, pos);
        return r == null ? "" : TestApp.text(r);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Turns the number picker of the latest dialog to index and accepts. */
    static void pick(int index) {
        AlertDialog d = dialog();
        NumberPicker np = d.findViewById(R.id.Num_picker1);
        int old = np.getValue();
        np.setValue(index);
        // NumberPicker.setValue does not notify its change listener, so the test calls the
        // listener itself, as a user's scroll would. Code listening for changes then sees the new
        // index before the positive button is clicked.
        shadowOf(np).getOnValueChangeListener().onValueChange(np, old, index);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Copies of the stand-in's entries of a list (RESERVES, INVITES, ANOUNCES, EXPENCES). */
    List<DbNode> entries(String list) {
        List<DbNode> l = new ArrayList<>();
        // Copies are made through marshal and parse under the controller's lock, so the list is
        // not changed while it is copied. Later changes on the controller also leave the returned
        // nodes untouched.
        synchronized (bld) {
            for (DbNode n : bld.tree().child(list).children()) l.add(DbNode.parse(n.marshal()));
        }
        return l;
    }

    DbNode entry(String list, String key, int id) {
        // Returns the first copy whose key matches, or null, which is how the delete tests prove
        // an entry is gone.
        for (DbNode n : entries(list)) if (n.valuei(key) == id) return n;
        return null;
    }

    static DbNode node(String name, Object... keyValues) {
        DbNode n = new DbNode(name);
        // Keys sit at even indexes and values at odd ones, each turned into a string; for example
        // node("R", "UID", 2) sets UID to "2".
        for (int i = 0; i < keyValues.length; i += 2) n.set((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        return n;
    }

    static int tomorrow() {
        // BASIC_ISO_DATE formats yyyyMMdd, so parsing gives the eight-digit integer form that DATE
        // entries hold.
        return Integer.parseInt(LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    /** Opens the pool from Amenities and chooses Lane 1: the first free day fills in, its free shifts load. */
    static Frag_reserva poolLane1(MainActivity m) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_AMENITIES);
        assertTrue(rowText(m, R.id.input_view, 0).contains("Swimming pool"));
        row(m, R.id.input_view, 0).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_reserva, 2000));
        Frag_reserva f = (Frag_reserva) top(m);
        assertTrue(TestApp.waitFor(() -> f.txt_infoAmenitie.getText().toString().equals("Heated pool on the roof terrace"), 6000));
        f.txt_seleccionar.performClick();
        // The first item of the option list is Lane 1; the chooser is then closed with its
        // negative button.
        shadowOf(dialog()).clickOnItem(0);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The first free day the screen fills in is expected to be tomorrow.
        assertTrue(TestApp.waitFor(() -> f.day.equals(String.valueOf(tomorrow())), 6000));
        assertEquals("Lane 1", f.txt_seleccionar.getText().toString());
        return f;
    }

    static boolean pickerShown() {
        // Looking for the number picker view keeps any other open dialog from counting as the
        // shift picker.
        return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.Num_picker1) != null;
    }

    /**
     * Taps the time field and returns the free shifts its picker offers. A tap before the shifts
     * have come only asks for them (the picker is not opened within 0.4 s of a tap), so the user
     * taps again.
     */
    static List<String> shifts(Frag_reserva f) {
        // Tries at most three taps, each after TimeOutVisual has run out, because a tap inside
        // that window is ignored.
        for (int i = 0; i < 3 && !pickerShown(); i++) {
            TestApp.waitFor(() -> f.TimeOutVisual == 0, 1000);
            f.txt_horario.performClick();
            TestApp.waitFor(BuildingTest::pickerShown, 1500);
        }
        assertTrue(pickerShown());
        return Arrays.asList(((NumberPicker) dialog().findViewById(R.id.Num_picker1)).getDisplayedValues());
    }

    /** Chooses the shift at index in the open picker and saves. */
    static void saveShift(Frag_reserva f, int index) {
        pick(index);
        // The condition never holds, so this is a plain 200 ms wait that lets the Save item update
        // its enabled state.
        TestApp.waitFor(() -> false, 200);
        assertTrue("save not enabled", f.Save.isEnabled());
        // The menu handler is called directly with a fake item that carries the save id.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
    }

    @Test
    public void amenityBookedForAFreeShiftIsListedEditedAndDeleted() throws Exception {
        MainActivity m = login();
        Frag_reserva f = poolLane1(m);
        // Four free shifts are offered; index 1 is 11:00, which is stored as TIME 110000 in hhmmss
        // form.
        assertEquals(List.of("09:00 hs", "11:00 hs", "15:00 hs", "19:00 hs"), shifts(f));
        saveShift(f, 1);
        assertTrue(TestApp.waitFor(() -> dialog().isShowing() && TestApp.text(dialog().getWindow().getDecorView())
                .contains(m.getString(R.string.ShareReserva)), 6000));
        DbNode r = null;
        // Finds the booking by user 1; if several exist, the last one read is kept.
        for (DbNode n : entries("RESERVES")) if (n.valuei("UID") == 1) r = n;
        assertEquals(LANE_1, r.valuei("ITEM_ID"));
        assertEquals(tomorrow(), r.valuei("DATE"));
        assertEquals(110000, r.valuei("TIME"));
        int id = r.valuei("RES_ID");
        // The negative button closes the share dialog without sharing.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        TestApp.toolbar(m, ToolbarClass.TOOLBAR_EVENTS);
        // A row joins the amenity, option and "date - time" lines; (?s) lets .* run across
        // newlines.
        assertTrue(TestApp.waitFor(() -> rowText(m, R.id.RecyReserve, 0).matches("(?s)Swimming pool\nLane 1\n.* - 11:00 hs\n"), 6000));

        // edit: the booked shift is no longer among the free ones
        row(m, R.id.RecyReserve, 0).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_reserva, 2000));
        Frag_reserva e = (Frag_reserva) top(m);
        // The 11:00 shift now belongs to this booking and is no longer offered, so index 1 becomes
        // 15:00, stored as 150000.
        assertEquals(List.of("09:00 hs", "15:00 hs", "19:00 hs"), shifts(e));
        saveShift(e, 1);
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_reservelist
                && rowText(m, R.id.RecyReserve, 0).endsWith(" - 15:00 hs\n"), 6000));
        assertEquals(150000, entry("RESERVES", "RES_ID", id).valuei("TIME"));

        row(m, R.id.RecyReserve, 0).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_reserva, 2000));
        ((Frag_reserva) top(m)).img_tacho.performClick();
        // Confirms the deletion started by the bin icon.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_reservelist && list(m, R.id.RecyReserve).getAdapter().getItemCount() == 0, 6000));
        assertNull(entry("RESERVES", "RES_ID", id));
    }

    @Test
    public void shiftTakenByAnotherResidentMeanwhileIsRefused() throws Exception {
        MainActivity m = login();
        Frag_reserva f = poolLane1(m);
        shifts(f);
        // Opc_timeI holds the raw time values behind the displayed shifts; index 0 is the first
        // shift offered.
        int taken = Integer.parseInt(f.Opc_timeI[0]);
        // A booking by user 2 for the same lane, day and time is added after the picker has
        // loaded, so the app's offer is out of date when it saves.
        DbNode other = node("R", "RES_ID", 900, "UID", 2, "ITEM_ID", LANE_1, "DATE", tomorrow(), "TIME", taken);
        synchronized (bld) {
            bld.tree().child("RESERVES").children().add(other);
        }
        try {
            saveShift(f, 0);
            assertTrue(TestApp.waitFor(() -> dialog().isShowing() && TestApp.text(dialog().getWindow().getDecorView())
                    .contains(m.getString(R.string.NotReserve)), 6000));
            // Any entry for Lane 1 at that time must be user 2's, which shows the app's booking
            // was not stored.
            for (DbNode n : entries("RESERVES"))
                assertTrue(n.valuei("UID") == 2 || n.valuei("ITEM_ID") != LANE_1 || n.valuei("TIME") != taken);
        } finally {
            synchronized (bld) {
                bld.tree().child("RESERVES").children().remove(other);
            }
        }
    }

    @Test
    public void guestsOfABookingAreListedAndTheOnesGoneDrop() throws Exception {
        // ITEM_ID 201 is the booking shown as "Party room / Whole room"; its two MEMBER children
        // are listed as guests.
        DbNode r = node("R", "RES_ID", 901, "UID", 1, "ITEM_ID", 201, "DATE", tomorrow(), "TIME", 190000,
                "LINK", BuildingArea.web + "/reserve/901", "ASIGNED_ID", 0, "ACTIVED", 0);
        DbNode luis = node("MEMBER", "MEMBER_ID", 42, "NAME", "Luis");
        r.children().add(node("MEMBER", "MEMBER_ID", 41, "NAME", "Ana"));
        r.children().add(luis);
        synchronized (bld) {
            bld.tree().child("RESERVES").children().add(r);
        }
        try {
            MainActivity m = login();
            TestApp.toolbar(m, ToolbarClass.TOOLBAR_EVENTS);
            assertTrue(TestApp.waitFor(() -> rowText(m, R.id.RecyReserve, 0).startsWith("Party room\nWhole room\n"), 6000));
            row(m, R.id.RecyReserve, 0).performClick();
            assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_reserva && rowText(m, R.id.RecyReserInvi, 0).equals("Ana\n")
                    && rowText(m, R.id.RecyReserInvi, 1).equals("Luis\n"), 6000));

            // Luis leaves the booking: he drops from the list at its next refresh
            synchronized (bld) {
                r.children().remove(luis);
            }
            assertTrue(TestApp.waitFor(() -> list(m, R.id.RecyReserInvi).getAdapter().getItemCount() == 1, 6000));

            // Removing the remaining guest with its cross and confirming must empty the booking's
            // MEMBER children on the controller and the list on screen.
            row(m, R.id.RecyReserInvi, 0).findViewById(R.id.img_cruz).performClick();
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(TestApp.waitFor(() -> entry("RESERVES", "RES_ID", 901).children().isEmpty()
                    && list(m, R.id.RecyReserInvi).getAdapter().getItemCount() == 0, 6000));
        } finally {
            synchronized (bld) {
                bld.tree().child("RESERVES").children().remove(r);
            }
        }
    }

    @Test
    public void invitationMadeSharedAndDeletedAndItsGuestRemoved() throws Exception {
        MainActivity m = login();
        // a chat app that takes shared text
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        // Registers an activity that accepts ACTION_SEND with text/plain in Robolectric's package
        // manager, so the share intent resolves.
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
        text.addCategory(Intent.CATEGORY_DEFAULT);
        text.addDataType("text/plain");
        shadowOf(m.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(m.getPackageManager()).addIntentFilterForActivity(chat, text);
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_INVITES);
        top(m).getView().findViewById(R.id.bt_newinvitation).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_newinvitations, 2000));
        Frag_newinvitations f = (Frag_newinvitations) top(m);
        f.Txt_NameEvent1.setText("Birthday party");
        TestApp.waitFor(() -> f.TimeOutVisual == 0, 1000); // taps within 0.4 s of the last are ignored
        f.Txt_horario1.performClick();
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 20:30 is later expected as TIME 203000.
        t.updateTime(20, 30);
        t.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> f.TimeOutVisual == 0, 1000);
        f.Txt_duracion1.performClick();
        // Duration picker index 1 is later expected as DUR 7200 seconds.
        pick(1);
        TestApp.waitFor(() -> false, 200);
        assertTrue("save not enabled", f.Save.isEnabled());
        f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(TestApp.waitFor(() -> dialog().isShowing() && TestApp.text(dialog().getWindow().getDecorView())
                .contains(m.getString(R.string.ShareInvit)), 6000));
        DbNode inv = null;
        for (DbNode n : entries("INVITES")) if (n.value("NAME").equals("Birthday party")) inv = n;
        int id = inv.valuei("INV_ID");
        assertEquals(0, inv.valuei("TYPE"));
        // The invitation is expected to be dated today.
        assertEquals(Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)), inv.valuei("DATE"));
        assertEquals(203000, inv.valuei("TIME"));
        assertEquals(2 * 3600, inv.valuei("DUR"));

        // share: the link goes to the app the user picks
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] sent = new Intent[1];
        // The one-element array lets the lambda hand out the intent; getNextStartedActivity
        // removes each intent it returns, so polling continues until a SEND appears.
        assertTrue(TestApp.waitFor(() -> (sent[0] = shadowOf(m).getNextStartedActivity()) != null
                && Intent.ACTION_SEND.equals(sent[0].getAction()), 2000));
        // The shared text must be exactly the invitation's LINK.
        assertEquals(inv.value("LINK"), sent[0].getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_invitaciones
                && rowText(m, R.id.RecyInvitaciones, 0).matches("Birthday party\n" + m.getString(R.string.Pending) + "\n.* - 20:30\n"), 6000));

        // a guest accepted through the link; the host removes him
        DbNode guest = node("MEMBER", "MEMBER_ID", 31, "NAME", "Ana");
        synchronized (bld) {
            // The guest is added to the matching invitation on the controller, as an acceptance
            // through the link would do.
            for (DbNode n : bld.tree().child("INVITES").children()) if (n.valuei("INV_ID") == id) n.children().add(guest);
        }
        row(m, R.id.RecyInvitaciones, 0).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_newinvitations && rowText(m, R.id.RecyAccept, 0).equals("Ana\n"), 6000));
        row(m, R.id.RecyAccept, 0).findViewById(R.id.img_cruz).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The host's removal must leave the invitation on the controller without guests.
        assertTrue(TestApp.waitFor(() -> entry("INVITES", "INV_ID", id).children().isEmpty(), 6000));

        ((Frag_newinvitations) top(m)).img_eliminar.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_invitaciones && list(m, R.id.RecyInvitaciones).getAdapter().getItemCount() == 0, 6000));
        // After the invitation is deleted, no entry with its id remains.
        assertNull(entry("INVITES", "INV_ID", id));
    }

    /** The unread badge on the community icon of the toolbar. */
    static int badge(MainActivity m) {
        RecyclerView bar = m.findViewById(R.id.toolbar_view);
        int pos = -1;
        // Finds the toolbar position whose icon is the announcements one.
        for (int i = 0; i < m._ListT.size(); i++) if (m._ListT.get(i).Icon == ToolbarClass.TOOLBAR_ANOUNCES) pos = i;
        // The 4000 px width lets every toolbar item bind before its badge view is read.
        bar.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 4000, 200);
        return bar.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.BT_Anun).getVisibility();
    }

    static boolean bold(TextView t) {
        CharSequence s = t.getText();
        // Bold is detected as any StyleSpan over the title; a plain String has no spans and counts
        // as not bold.
        return s instanceof Spanned && ((Spanned) s).getSpans(0, s.length(), StyleSpan.class).length > 0;
    }

    @Test
    public void announcementReadIsMarkedRead() throws Exception {
        synchronized (bld) {
            // Marks announcement 701 unread before login, so the badge shows.
            for (DbNode n : bld.tree().child("ANOUNCES").children()) if (n.valuei("MSG_ID") == 701) n.set("READED", 0);
        }
        MainActivity m = login();
        assertEquals("one unread: the badge shows", View.VISIBLE, badge(m));
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_ANOUNCES);
        assertTrue(TestApp.waitFor(() -> rowText(m, R.id.IdRecyComunity, 0).startsWith("Water cut on Friday\n"), 6000));
        assertTrue(bold(row(m, R.id.IdRecyComunity, 0).findViewById(R.id.Txt_Tit)));
        assertTrue(!bold(row(m, R.id.IdRecyComunity, 1).findViewById(R.id.Txt_Tit)));

        row(m, R.id.IdRecyComunity, 0).findViewById(R.id.CardExtern).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_Anuncios && TestApp.text(top(m).getView()).equals("Water cut on Friday\n"
                + "Cleaning of the tanks\nThere will be no water on Friday from 9:00 to 13:00 while the tanks are cleaned.\n"), 6000));
        // Opening the announcement must set READED to 1 on the controller and bring its pending
        // count to 0.
        assertTrue(TestApp.waitFor(() -> entry("ANOUNCES", "MSG_ID", 701).valuei("READED") == 1, 2000));
        assertEquals(0, bld.pendingAnnouncements);

        // Going back must show the same row, no longer bold.
        m.onBackPressed();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_Community && rowText(m, R.id.IdRecyComunity, 0).startsWith("Water cut")
                && !bold(row(m, R.id.IdRecyComunity, 0).findViewById(R.id.Txt_Tit)), 6000));
    }

    @Test
    public void expenseStatementOpensInThePdfScreen() throws Exception {
        MainActivity m = login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_ANOUNCES);
        ((TabLayout) top(m).getView().findViewById(R.id.Tab_Comunity)).getTabAt(1).select();
        assertTrue(TestApp.waitFor(() -> rowText(m, R.id.IdRecyComunity, 0).equals("Expenses May 2024\n"), 6000));
        row(m, R.id.IdRecyComunity, 0).findViewById(R.id.Card_Extern).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_expensas && rowText(m, R.id.RecyExpen, 0).equals("Statement May 2024\n"), 6000));
        // Opening the expense group marks entry 801 as read.
        assertEquals(1, entry("EXPENCES", "MSG_ID", 801).valuei("READED"));

        row(m, R.id.RecyExpen, 0).findViewById(R.id.Card_Extern).performClick();
        assertTrue(TestApp.waitFor(() -> top(m) instanceof Frag_showpdf, 6000));
        Frag_showpdf p = (Frag_showpdf) top(m);
        // The PDF link is built from BuildingArea.web.
        assertEquals(BuildingArea.web + "/expenses/statement-2024-05.pdf", p.Link);
        assertEquals("Statement May 2024", p.NameFilepdf);
        byte[] served = Files.readAllBytes(Controllers.dataDir().resolve("expense.pdf"));
        // The downloaded file at Direc must match expense.pdf from the data directory byte for
        // byte.
        assertTrue(Arrays.equals(served, Files.readAllBytes(Path.of(p.Direc))));
    }
}
