/*
 * Drives the audio section against the home controller and its audio and radio data. Each test
 * logs in, opens a section from the toolbar and acts through taps, long-presses, drags or raw
 * touches. It then polls the controller's values with waitFor and checks that the screen follows
 * them. The helpers at the end find rows by laying out their list, pause after each tap so queued
 * work runs, and turn a 0 to 100 value into a touch position on a Slider. The paging test feeds a
 * generated tone to Robolectric's audio recorder and clears it in a finally block.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.List;

import stubs.AudioArea;
import stubs.Controller;
import stubs.RadioArea;
import stubs.WebServer;

/** Audio: zones, songs and playlists, equalizer, streaming input, radio and pager. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Node ids used in the controller lookups and compared with the ID of the equalizer and
     * streaming screens.
     */
    static final int KITCHEN = 801, LIVING = 802, RADIO = 811, STREAMING = 812;

    @Rule
    public final TestRule app = TestApp.session();

    @Test
    public void zoneSwitchesOnAndTakesAVolume() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SPK);
        RecyclerView zones = m.findViewById(R.id.skp_view);
        // If the kitchen zone already has UID 1, it is released first so that the next tap has to
        // take it.
        if (home.valuei(KITCHEN, "UID") == 1) {
            tap(row(zones, 1).findViewById(R.id.Output_icon));
            assertTrue(TestApp.waitFor(() -> home.valuei(KITCHEN, "UID") == 0, 5000));
        }
        tap(row(zones, 1).findViewById(R.id.Output_icon));
        assertTrue("zone not taken", TestApp.waitFor(() -> home.valuei(KITCHEN, "UID") == 1, 5000));
        assertTrue(TestApp.waitFor(() -> icon(row(zones, 1)) == m._main._skin.getDrawable(R.drawable.speaker_on), 5000));

        // The target volume lies on the other side of 50 from the current one, so it always
        // differs: 40 gives 70, and 60 gives 30.
        int vol = home.valuei(KITCHEN, "VOLUMEN") < 50 ? 70 : 30;
        Slider s = row(zones, 1).findViewById(R.id.Output_slider);
        drag(s, vol);
        // A drag can land a step away from the target, so the slider's rounded-up value, within 2
        // of the target, is what VOLUMEN must reach.
        int set = (int) Math.ceil(s.Value);
        assertTrue(Math.abs(set - vol) <= 2);
        assertTrue("volume not set", TestApp.waitFor(() -> home.valuei(KITCHEN, "VOLUMEN") == set, 5000));
        // Setting a volume must not release the zone.
        assertEquals(1, home.valuei(KITCHEN, "UID"));
        // the statuses that come back once the app's 3 s edit guard is over keep the slider there
        TestApp.waitFor(() -> false, 4500);
        assertEquals(set, (int) Math.ceil(((Slider) row(zones, 1).findViewById(R.id.Output_slider)).Value));
    }

    @Test
    public void zoneOfAnotherUserIsTakenOnlyWhenConfirmed() throws Exception {
        Controller home = TestApp.controllers.home;
        home.set(LIVING, "UID", "2"); // the guest listens there
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SPK);
        RecyclerView zones = m.findViewById(R.id.skp_view);
        // Row 2 is the living room, and speaker_red marks it as held by another user.
        assertTrue(TestApp.waitFor(() -> icon(row(zones, 2)) == m._main._skin.getDrawable(R.drawable.speaker_red), 5000));
        tap(row(zones, 2).findViewById(R.id.Output_icon));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the current holder, so its message ends with the guest's name.
        assertTrue(shadowOf(ask).getMessage().toString().endsWith("guest"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits out 1.5 s to show that the negative button sent nothing.
        TestApp.waitFor(() -> false, 1500);
        assertEquals(2, home.valuei(LIVING, "UID"));
        tap(row(zones, 2).findViewById(R.id.Output_icon));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("not taken", TestApp.waitFor(() -> home.valuei(LIVING, "UID") == 1, 5000));
        assertTrue(TestApp.waitFor(() -> icon(row(zones, 2)) == m._main._skin.getDrawable(R.drawable.speaker_on), 5000));
    }

    @Test
    public void playlistOfTwoSongsIsMadeAndPlayed() throws Exception {
        MainActivity m = TestApp.login();
        AudioArea audio = AudioArea.of(TestApp.controllers.home);
        // A time-based suffix gives a new name on each run, so playlist(name) cannot match a
        // playlist left from an earlier run.
        String name = "Mix " + System.nanoTime() % 100000;
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SPK);
        // A long-press on input row 1 opens Frag_Songs in PLAYLISTS mode.
        longTap(row(m.findViewById(R.id.input_view), 1).findViewById(R.id.input_layout));
        Frag_Songs lists = (Frag_Songs) TestApp.screen(m);
        assertEquals("PLAYLISTS", lists.Mode);
        assertNotNull("no add item", lists.Menu_Add);
        lists.onOptionsItemSelected(lists.Menu_Add);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.Edit_PW)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("no playlist", TestApp.waitFor(() -> audio.playlist(name) != null, 5000));
        assertTrue(TestApp.waitFor(() -> TestApp.text(m.findViewById(R.id.music_rv)).contains(name), 5000));

        m.onBackPressed();
        TestApp.waitFor(() -> false, 300);
        Frag_Spk spk = (Frag_Spk) TestApp.screen(m);
        spk.onOptionsItemSelected(spk.library);
        assertTrue(TestApp.waitFor(() -> TestApp.text(m.findViewById(R.id.music_rv)).contains("Rock"), 5000));
        // Rock is a library folder, as the song paths checked below show; opening it lists its
        // songs.
        tap(songRow(m, "Rock"));
        assertTrue(TestApp.waitFor(() -> TestApp.text(m.findViewById(R.id.music_rv)).contains("Thunder Road"), 5000));
        for (String song : new String[] {"Highway Song", "Thunder Road"}) {
            tap(songRow(m, song).findViewById(R.id.song_dots));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // add to a playlist
            TestApp.waitFor(() -> false, 200);
            // The item clicked is the playlist's position in the app's PlayLists.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index(m._main._db.PlayLists, name));
            // The pause lets each add go out before the next, and the expected order below is the
            // order of the adds.
            TestApp.waitFor(() -> false, 300);
        }
        assertTrue(TestApp.waitFor(() -> audio.songs(name).size() == 2, 5000));
        assertEquals(List.of("Rock/Highway Song.mp3", "Rock/Thunder Road.mp3"), audio.songs(name));

        m.onBackPressed();
        m.onBackPressed();
        TestApp.waitFor(() -> false, 300);
        longTap(row(m.findViewById(R.id.input_view), 1).findViewById(R.id.input_layout));
        TestApp.waitFor(() -> TestApp.text(m.findViewById(R.id.music_rv)).contains(name), 5000);
        tap(songRow(m, name));
        int id = audio.playlist(name).id;
        // The controller's play status must carry the new playlist's id.
        assertTrue("not playing", TestApp.waitFor(() -> Arrays.equals(new int[] {2, id, 0}, audio.playStatus()), 5000));
        assertEquals("LISTS", ((Frag_Songs) TestApp.screen(m)).Mode);
        // Up to 15 s is allowed for the view to show the playlist's songs with the first one,
        // Highway Song, as the current name.
        assertTrue(TestApp.waitFor(() -> TestApp.text(m.findViewById(R.id.music_rv)).contains("Thunder Road")
                && ((TextView) m.findViewById(R.id.music_name)).getText().toString().equals("Highway Song"), 15000));
        assertTrue(TestApp.text(m.findViewById(R.id.music_rv)).contains("Highway Song"));
    }

    @Test
    public void equalizerPresetIsSetAndReadBack() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        // Chooses preset 3 when 1 is already set and 1 otherwise, each with its own six band
        // levels, so the tap always makes a change.
        int preset = home.valuei(KITCHEN, "PRESET") == 1 ? 3 : 1;
        int[] bands = preset == 1 ? new int[] {65, 55, 35, 25, 15, 5} : new int[] {5, 15, 25, 35, 55, 65};
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SPK);
        Frag_Equalizer eq = equalizer(m);
        tap(eq.buttons[preset]);
        assertTrue("preset not set", TestApp.waitFor(() -> home.valuei(KITCHEN, "PRESET") == preset, 5000));
        // Choosing a preset writes all six band levels, B0 to B5, to the controller.
        for (int b = 0; b < 6; b++) assertEquals(bands[b], home.valuei(KITCHEN, "B" + b));

        // back on the same audio screen, the same tap opens it again
        m.onBackPressed();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Spk, 3000));
        Frag_Equalizer again = equalizer(m);
        // A new Frag_Equalizer instance shows that the values come from a fresh load, not from the
        // old screen.
        assertTrue(again != eq);
        // Slider values are 100 minus the band level, so a band at 65 shows as 35.
        assertTrue(TestApp.waitFor(() -> again.Preset == preset && (int) again.sliders[5].Value == 100 - bands[5], 5000));
        for (int b = 0; b < 6; b++) assertEquals(100 - bands[b], (int) again.sliders[b].Value);
        // Only the chosen preset's button is expected to carry the selected background.
        assertEquals(R.drawable.rounded_equalizer_selected, shadowOf(again.buttons[preset].getBackground()).getCreatedFromResId());

        // a band moved by hand makes the custom preset 4; the sliders show 100 - level
        drag(again.sliders[2], 80);
        // The level is derived from where the slider landed, not from the 80 asked for: a value of
        // 79.4 rounds up to 80 and gives level 20.
        int level = 100 - (int) Math.ceil(again.sliders[2].Value);
        assertTrue("custom not set", TestApp.waitFor(() -> home.valuei(KITCHEN, "PRESET") == 4, 5000));
        assertEquals(level, home.valuei(KITCHEN, "B2"));
        // Band 0 keeps the preset's level, so only the dragged band changed.
        assertEquals(bands[0], home.valuei(KITCHEN, "B0"));
    }

    @Test
    public void streamingInputIsPausedAndSkipped() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SPK);
        // A long-press on input row 3 opens the streaming input, which must then be taken for UID
        // 1.
        longTap(row(m.findViewById(R.id.input_view), 3).findViewById(R.id.input_layout));
        Frag_Spotify sp = (Frag_Spotify) TestApp.screen(m);
        assertEquals(STREAMING, sp.ID);
        assertTrue("input not taken", TestApp.waitFor(() -> home.valuei(STREAMING, "UID") == 1, 5000));
        int track = home.valuei(STREAMING, "TRACK");
        // The song title must match the track at the controller's TRACK index in RadioArea's list.
        assertTrue(TestApp.waitFor(() -> sp.song.getText().toString().equals(RadioArea.TRACKS.get(track).title()), 5000));
        // Playback is turned on first, so the next tap is a pause.
        if (home.valuei(STREAMING, "PLAYING") == 0) {
            tap(sp.b_play);
            assertTrue(TestApp.waitFor(() -> home.valuei(STREAMING, "PLAYING") == 1, 5000));
        }
        tap(sp.b_play);
        assertTrue("not paused", TestApp.waitFor(() -> home.valuei(STREAMING, "PLAYING") == 0, 5000));
        tap(m.findViewById(R.id.spotify_b_next));
        // The next track wraps to 0 after the last one: with three tracks, 2 goes to 0.
        int next = (track + 1) % RadioArea.TRACKS.size();
        assertTrue("not skipped", TestApp.waitFor(() -> home.valuei(STREAMING, "TRACK") == next, 5000));
        RadioArea.Track t = RadioArea.TRACKS.get(next);
        assertTrue(TestApp.waitFor(() -> sp.song.getText().toString().equals(t.title())
                && sp.artist.getText().toString().equals(t.artist()), 5000));
        // Skipping must not restart playback, and the play button keeps its play image.
        assertEquals(0, home.valuei(STREAMING, "PLAYING"));
        assertEquals(R.drawable.sp_play, shadowOf(sp.b_play.getBackground()).getCreatedFromResId());
        assertTrue("no cover", TestApp.waitFor(() -> sp.iv_image.getDrawable() instanceof BitmapDrawable, 5000));
    }

    @Test
    public void radioIsFoundAddedToFavouritesAndPlayed() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        RadioArea radios = RadioArea.of(home);
        // Picks the first known station that is not yet a favourite, so adding it is a real
        // change; get() fails the test if every station is already a favourite.
        WebServer.Station st = WebServer.STATIONS.stream()
                .filter(s -> radios.favourites().stream().noneMatch(r -> r.rid().equals(s.id()))).findFirst().get();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SPK);
        longTap(row(m.findViewById(R.id.input_view), 2).findViewById(R.id.input_layout));
        Frag_favorite2 fav = (Frag_favorite2) TestApp.screen(m);
        assertEquals(RADIO, fav.ID);
        RecyclerView grid = m.findViewById(R.id.IdRecyclerFav2);
        assertTrue(TestApp.waitFor(() -> TestApp.text(grid).contains("Kitchen FM"), 5000));
        // The last tile of the favourites grid is the add tile.
        tap(row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.img_radio2)); // the add tile

        Frag_search_radio2 search = (Frag_search_radio2) TestApp.screen(m);
        // Searches for the first word of at least three letters in the station's name, in lower
        // case, and still expects the full name among the results.
        String word = Arrays.stream(st.name().split(" ")).filter(w -> w.length() >= 3).findFirst().get();
        search.searchView.setQuery(word.toLowerCase(), false);
        RecyclerView found = m.findViewById(R.id.recsearch_radio2);
        assertTrue("not found", TestApp.waitFor(() -> TestApp.text(found).contains(st.name()), 5000));
        // Every result row with exactly the station's name is tapped, which selects it for the add
        // below.
        for (int i = 0; i < found.getAdapter().getItemCount(); i++) {
            View r = row(found, i);
            if (((TextView) r.findViewById(R.id.Txt_RadioNameSea)).getText().toString().equals(st.name()))
                tap(r.findViewById(R.id.ConstrainSearch));
        }
        assertTrue(search.ItemAdd_Radio.isEnabled());
        search.onOptionsItemSelected(search.ItemAdd_Radio);
        assertTrue("not added", TestApp.waitFor(() -> radios.favourites().stream()
                .anyMatch(r -> r.rid().equals(st.id()) && r.name().equals(st.name()) && r.link().equals(st.link())), 5000));
        // Adding also closes the search and returns to the same favourites fragment, which must
        // have its view again.
        assertTrue("search not closed", TestApp.waitFor(() -> TestApp.screen(m) == fav && fav.getView() != null, 5000));

        RecyclerView grid2 = m.findViewById(R.id.IdRecyclerFav2);
        // as the controller lists it: the new station among the others, the add tile last
        assertTrue(TestApp.waitFor(() -> TestApp.text(grid2).contains(st.name()) && m.getString(R.string.add_radio)
                .equals(TestApp.text(row(grid2, grid2.getAdapter().getItemCount() - 1)).trim()), 5000));
        View tile = null;
        for (int i = 0; i < grid2.getAdapter().getItemCount(); i++)
            if (((TextView) row(grid2, i).findViewById(R.id.Txt_Radio2)).getText().toString().equals(st.name()))
                tile = row(grid2, i);
        // The last tile found with the station's name is tapped to play it.
        tap(tile.findViewById(R.id.img_radio2));
        assertTrue("not played", TestApp.waitFor(() -> home.value(RADIO, "R_ID").equals(st.id())
                && home.valuei(RADIO, "PLAY_STOP") == 1, 5000));
        // The radio must also receive the station's stream link.
        assertEquals(st.link(), home.value(RADIO, "LINK"));
        TextView playing = m.findViewById(R.id.Txt_RadioName3);
        assertTrue(TestApp.waitFor(() -> playing.getText().toString().equals(st.name())
                && m.findViewById(R.id.ConsBarReproductor).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void radioSearchShowsNoResultAndRefusesAStationAlreadyFavourite() throws Exception {
        MainActivity m = TestApp.login();
        RadioArea radios = RadioArea.of(TestApp.controllers.home);
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_SPK);
        longTap(row(m.findViewById(R.id.input_view), 2).findViewById(R.id.input_layout));
        RecyclerView grid = m.findViewById(R.id.IdRecyclerFav2);
        // Rock Uno is already a favourite and shows in the grid.
        assertTrue(TestApp.waitFor(() -> TestApp.text(grid).contains("Rock Uno"), 5000));
        tap(row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.img_radio2));
        Frag_search_radio2 search = (Frag_search_radio2) TestApp.screen(m);

        // zzz matches no station, so the no-result text is shown instead.
        search.searchView.setQuery("zzz", false);
        TextView none = m.findViewById(R.id.Txt_NoResult);
        assertTrue(TestApp.waitFor(() -> none.getVisibility() == View.VISIBLE, 5000));
        assertEquals(m.getString(R.string.SinResult), none.getText().toString());

        search.searchView.setQuery("rock", false);
        RecyclerView found = m.findViewById(R.id.recsearch_radio2);
        assertTrue(TestApp.waitFor(() -> found.getVisibility() == View.VISIBLE && TestApp.text(found).contains("Rock Uno"), 5000));
        for (int i = 0; i < found.getAdapter().getItemCount(); i++)
            if (TestApp.text(row(found, i)).startsWith("Rock Uno")) tap(row(found, i).findViewById(R.id.ConstrainSearch));
        // The favourites count is taken just before the add, so the check below shows that the
        // refusal changed nothing.
        int before = radios.favourites().size();
        search.onOptionsItemSelected(search.ItemAdd_Radio);
        assertEquals(m.getString(R.string.radioexist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestApp.waitFor(() -> false, 1000);
        assertEquals(before, radios.favourites().size());
        assertTrue(TestApp.screen(m) == search);
    }

    @Test
    public void pageIsSentToTwoZones() throws Exception {
        MainActivity m = TestApp.login();
        Controller home = TestApp.controllers.home;
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_PAGE);
        Frag_Page page = (Frag_Page) TestApp.screen(m);
        RecyclerView zones = m.findViewById(R.id.input_view);
        // If paging is set on either zone, the first tap on row 0 turns all zones off, so the next
        // tap must turn both on.
        if (home.valuei(KITCHEN, "PAGE_SET") + home.valuei(LIVING, "PAGE_SET") > 0) {
            tap(row(zones, 0).findViewById(R.id.Output_icon)); // all off
            assertTrue(TestApp.waitFor(() -> home.valuei(KITCHEN, "PAGE_SET") + home.valuei(LIVING, "PAGE_SET") == 0, 5000));
        }
        tap(row(zones, 0).findViewById(R.id.Output_icon)); // all on
        assertTrue("zones not set", TestApp.waitFor(() -> home.valuei(KITCHEN, "PAGE_SET") == 1 && home.valuei(LIVING, "PAGE_SET") == 1, 5000));
        assertTrue(TestApp.waitFor(() -> icon(row(zones, 1)) == m._main._skin.getDrawable(R.drawable.page)
                && icon(row(zones, 2)) == m._main._skin.getDrawable(R.drawable.page), 5000));

        int kitchen = home.valuei(KITCHEN, "PAGE_SAMPLES"), living = home.valuei(LIVING, "PAGE_SAMPLES");
        // Grants RECORD_AUDIO, then makes every read return a 440 Hz sine of amplitude 8000 at
        // 44.1 kHz, with the phase carried across calls through n.
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int n;

            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                SystemClock.sleep(4); // 160 samples at 44.1 kHz
                for (int i = 0; i < size; i++) a[off + i] = (short) (8000 * Math.sin(n++ * 2 * Math.PI * 440 / 44100));
                return size;
            }
        });
        try {
            press(page.iv_page, MotionEvent.ACTION_DOWN);
            assertEquals(R.drawable.rounded_corner_red, shadowOf(page.iv_page.getBackground()).getCreatedFromResId());
            assertTrue("no page audio", TestApp.waitFor(() -> home.valuei(KITCHEN, "PAGE_SAMPLES") >= kitchen + 3840
                    && home.valuei(LIVING, "PAGE_SAMPLES") >= living + 3840, 5000));
        } finally {
            // The finally lifts the touch even when an assertion fails, so paging does not go on
            // into the rest of the test.
            press(page.iv_page, MotionEvent.ACTION_UP);
        }
        assertEquals(R.drawable.rounded_corner, shadowOf(page.iv_page.getBackground()).getCreatedFromResId());
        // The first half second lets audio already under way arrive; after that, the counter must
        // stay the same over the next half second.
        TestApp.waitFor(() -> false, 500);
        int after = home.valuei(KITCHEN, "PAGE_SAMPLES");
        TestApp.waitFor(() -> false, 500);
        assertEquals("still paging", after, home.valuei(KITCHEN, "PAGE_SAMPLES"));

        // a touch that the system cancels ends the page as a lift does
        try {
            press(page.iv_page, MotionEvent.ACTION_DOWN);
            assertTrue("no page audio", TestApp.waitFor(() -> home.valuei(KITCHEN, "PAGE_SAMPLES") >= after + 3840, 5000));
            press(page.iv_page, MotionEvent.ACTION_CANCEL);
            TestApp.waitFor(() -> false, 500);
            int cancelled = home.valuei(KITCHEN, "PAGE_SAMPLES");
            TestApp.waitFor(() -> false, 500);
            assertEquals("still paging after a cancel", cancelled, home.valuei(KITCHEN, "PAGE_SAMPLES"));
        } finally {
            press(page.iv_page, MotionEvent.ACTION_UP);
            // Clears the tone source so later tests get the default recorder.
            ShadowAudioRecord.clearSource();
        }
    }

    // ---- helpers ----

    /** Row i of a list, laid out as on a phone screen. */
    static View row(RecyclerView list, int i) {
        // The input list gets 4000 instead of 1080 as its first size, so more of its items are
        // laid out; findViewHolderForAdapterPosition gives no holder for a row that is not laid
        // out, which assertNotNull reports with its index.
        TestApp.layout(list, list.getId() == R.id.input_view ? 4000 : 1080, 1920);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i, h);
        return h.itemView;
    }

    /** On the audio screen, taps the kitchen zone's name, which opens its equalizer. */
    static Frag_Equalizer equalizer(MainActivity m) {
        // The name area of zone row 1, the kitchen, opens the equalizer, as the ID check confirms.
        tap(row(m.findViewById(R.id.skp_view), 1).findViewById(R.id.skystars_l_brigth));
        assertTrue("no equalizer", TestApp.waitFor(() -> TestApp.screen(m) instanceof Frag_Equalizer, 5000));
        Frag_Equalizer eq = (Frag_Equalizer) TestApp.screen(m);
        assertEquals(KITCHEN, eq.ID);
        return eq;
    }

    /** The row of a song list that shows that text. */
    static View songRow(MainActivity m, String text) {
        RecyclerView list = m.findViewById(R.id.music_rv);
        // Lays out each row in turn through row and returns the first whose song_name matches
        // exactly; if none matches, the error shows the list's text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            if (((TextView) r.findViewById(R.id.song_name)).getText().toString().equals(text)) return r;
        }
        throw new AssertionError("no row " + text + " in " + TestApp.text(list));
    }

    /**
     * Returns the position of the first playlist with that name; a name not in the list fails the
     * test.
     */
    static int index(List<SongClass> lists, String name) {
        for (int i = 0; i < lists.size(); i++)
            if (lists.get(i).Name.equals(name)) return i;
        throw new AssertionError("no playlist " + name);
    }

    static void press(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Sends one event of the given action at (10, 10), with down time and event time both now,
        // so DOWN, UP and CANCEL can be sent separately.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    static void longTap(View v) {
        assertTrue(v.performLongClick());
        // Each long-press and tap asserts that a listener took it, then pauses 300 ms so the
        // resulting work runs.
        TestApp.waitFor(() -> false, 300);
    }

    static Drawable icon(View row) {
        return ((ImageView) row.findViewById(R.id.Output_icon)).getDrawable();
    }

    static void tap(View v) {
        assertTrue(v.performClick());
        TestApp.waitFor(() -> false, 300);
    }

    /** Draws the slider, then drags its knob to value (0-100) and lets go. */
    static void drag(Slider s, int value) {
        // Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a zero size.
        s.draw(new Canvas(Bitmap.createBitmap(Math.max(1, s.getWidth()), Math.max(1, s.getHeight()), Bitmap.Config.ARGB_8888)));
        float x = s.getWidth() / 2f, y = s.getHeight() / 2f;
        // drawmode 0 moves the knob along x and any other mode along y, with the knob centre
        // running from half a knob to the view size minus half a knob: with knob_w 40 and view_w
        // 440, value 70 gives 20 + 70 * 400 / 100 = 300.
        if (s.drawmode == 0) x = s.knob_w / 2f + value * (s.view_w - s.knob_w) / 100f;
        else y = s.knob_h / 2f + value * (s.view_h - s.knob_h) / 100f;
        long t = SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        TestApp.waitFor(() -> false, 200);
        // The lift comes 200 ms after the press at the same spot, so no move event is sent.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.waitFor(() -> false, 300);
    }
}
