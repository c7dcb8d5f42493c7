/*
 * Robolectric tests drive the voice assistant end to end and check its home-screen widget. Each
 * voice test seeds the stub controller, logs in, then calls openVoice before say, since say checks
 * that listening has already started. say feeds a recognised phrase to the latest shadow
 * SpeechRecognizer and returns whatever the shadow TextToSpeech last spoke. Device results are
 * read back from the controller with valuei.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;

import stubs.Controller;

/** The voice assistant (toolbar -> Frag_Voice -> SpeechRec -> controller, answer spoken) and its widget. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    @Rule
    public final TestRule app = TestApp.session();

    /** Opens the assistant from the toolbar; Android's text-to-speech engine reports it is ready. */
    static Frag_Voice openVoice(MainActivity m) {
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_VOICE);
        Fragment f = TestApp.screen(m);
        assertTrue("voice screen not shown: " + f, f instanceof Frag_Voice);
        // The init listener is called by hand, so the screen treats the speech engine as ready
        // before any phrase is said.
        shadowOf(m.voice_background._tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return (Frag_Voice) f;
    }

    /** Android's recogniser hears the phrase, then the answer is awaited. */
    static String say(MainActivity m, String phrase) {
        SpeechRecognizer sr = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertTrue("not listening", m.voice_background._listeningStarted);
        Bundle b = new Bundle();
        ArrayList<String> heard = new ArrayList<>();
        heard.add(phrase);
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        // Clearing the spoken text first means the returned text can only be the answer to this
        // phrase, not to anything said before it.
        shadowOf(m.voice_background._tts).clearLastSpokenText();
        shadowOf(sr).triggerOnResults(b);
        // The condition is never true, so this always waits the full 500 ms and gives the answer
        // time to be spoken.
        TestApp.waitFor(() -> false, 500);
        return shadowOf(m.voice_background._tts).getLastSpokenText();
    }

    @Test
    public void phraseTurnsOnTheNamedLight() throws Exception {
        Controller home = TestApp.controllers.home;
        home.set(1001, "VALUE", "0");
        MainActivity m = TestApp.login();
        Frag_Voice v = openVoice(m);
        Intent listen = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        // The listening intent must ask the recogniser for English.
        assertEquals("en", listen.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        String spoken = say(m, "turn on the ceiling");
        // Light 1001 was seeded at 0, so reaching 100 within 3 s shows the command ran on the
        // controller.
        assertTrue(TestApp.waitFor(() -> home.valuei(1001, "VALUE") == 100, 3000));
        assertTrue(spoken, spoken.contains("Turning On") && spoken.contains("CEILING"));
        // The recognised phrase appears on the voice screen followed by " .-".
        assertTrue(TestApp.text(v.getView()).contains("turn on the ceiling .-"));
    }

    @Test
    public void phrasesJoinedByAndEachRunAndAnUnknownOneIsRefused() throws Exception {
        Controller home = TestApp.controllers.home;
        home.set(1002, "VALUE", "100");
        home.set(1011, "VALUE", "100");
        MainActivity m = TestApp.login();
        Frag_Voice v = openVoice(m);

        String spoken = say(m, "turn off the kitchen lights and close the kitchen curtains");
        // Both commands of the joined phrase must run. 1002 is the kitchen light, and 1011 and
        // 1012 must both reach 0 for the curtains; only 1011 was seeded to 100.
        assertTrue(TestApp.waitFor(() -> home.valuei(1002, "VALUE") == 0 && home.valuei(1011, "VALUE") == 0
                && home.valuei(1012, "VALUE") == 0, 3000));
        assertTrue(spoken, spoken.contains("Turning off") && spoken.contains(" and Closing"));

        // a new phrase after a tap on the mic; it names nothing the house has
        v.getView().findViewById(R.id.speech_iv_mic).performClick();
        // 1002 is set back to 100 after being turned off, so the check at the end proves the
        // refused phrase changed nothing.
        home.set(1002, "VALUE", "100");
        spoken = say(m, "turn on the moon");
        VoiceLanguage lang = new VoiceLanguage(TestApp.main());
        boolean refused = false;
        // The answer must equal one of the six refusal variants ReplyFail gives for user "admin"
        // (indices 0 to 5).
        for (int i = 0; i < 6; i++) refused |= lang.ReplyFail(i, "admin").equals(spoken);
        assertTrue(spoken, refused);
        assertEquals(100, home.valuei(1002, "VALUE"));
    }

    @Test
    public void widgetTapOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean registered = false;
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()), 0))
            registered |= r.activityInfo.name.equals(VoiceWidgetProvider.class.getName());
        assertTrue("widget not in the manifest", registered);

        // One home is seeded; the Login list checked at the end expects exactly this single entry.
        TestApp.seed(TestApp.home());
        AppWidgetManager wm = AppWidgetManager.getInstance(app);
        int id = shadowOf(wm).createWidget(VoiceWidgetProvider.class, R.layout.widget_voice);
        // Android 12 and later refuse a PendingIntent that is neither immutable nor mutable
        PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(app, Login.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull("the widget's PendingIntent is not immutable", pi);

        // Tapping the button in the widget's view must start Login through that PendingIntent.
        shadowOf(wm).getViewFor(id).findViewById(R.id.widgetBtn).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Login.class.getName(), started.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, started).setup().get();
        assertEquals(1, login._adapter.getItemCount());
    }
}
