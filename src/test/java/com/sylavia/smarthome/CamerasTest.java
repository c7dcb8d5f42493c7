/*
 * Checks the three kinds of camera screen. The web camera test uses the home installation. It
 * compares the loaded page URL with one built from the WEB node's USER, PASS, IP and CHANNELS, and
 * expects "copy links" to put AesUtil's encryption of getAllCamsLinks() on the clipboard. The
 * other tests log in to a second controller, cams, started once from home.txt with every MODEL 5
 * camera removed. The snapshot test listens on the RTSP camera's port so the player's connection
 * can be accepted; it compares the first tile with camera.jpg and then swipes to the RTSP camera.
 * The last test marks the snapshot camera OFFLINE and expects the error tile.
 */
package com.sylavia.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import stubs.Controller;
import stubs.Controllers;
import stubs.DbNode;

/** The cameras from the toolbar: the web camera page, snapshot cameras and RTSP cameras. */
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {
    /**
     * Node IDs in the CAMERAS list of home.txt.
     */
    static final int SNAPSHOT = 1101;
    static final int RTSP = 1102;
    static final int WEB = 1103;

    /**
     * The home installation without its web camera, on a controller of its own: while a house has
     * a web camera (MODEL 5) the toolbar opens only the web page (ToolbarAdapter.java:292).
     */
    static Controller cams;

    @Rule
    public final TestRule app = TestApp.session();

    @Before
    public void standIns() throws Exception {
        // cams is static, so it is built and started only once and later tests reuse it; its
        // temporary data file is deleted on exit.
        if (cams != null) return;
        DbNode db = DbNode.parse(Files.readString(Controllers.dataDir().resolve("home.txt")));
        // Every MODEL 5 entry is dropped, so the toolbar opens the camera grid instead of the web
        // page.
        db.child("CAMERAS").children().removeIf(k -> k.valuei("MODEL") == 5);
        Path file = Files.createTempFile("cameras", ".txt");
        file.toFile().deleteOnExit();
        Files.writeString(file, db.marshal());
        // The controller's admin user with password 1234 matches the login of the house that
        // cameras() creates.
        cams = new Controller("SH0009", 0, file).user("admin", "1234", 1).start();
    }

    /** Logs in to the house without a web camera and opens the cameras from the toolbar. */
    static Frag_Cameras cameras() {
        // The house address is the loopback with cams' port, so the app talks to this controller
        // directly.
        MainActivity m = TestApp.login(TestApp.house("Cámaras", cams.esn(), 1, "127.0.0.1:" + cams.port(), "admin", "1234"));
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_CAMERA);
        return (Frag_Cameras) TestApp.screen(m);
    }

    @Test
    public void webCameraOpensThePageBuiltFromTheInstallation() throws Exception {
        MainActivity m = TestApp.login();
        TestApp.toolbar(m, ToolbarClass.TOOLBAR_CAMERA);
        Frag_cameraweb web = (Frag_cameraweb) TestApp.screen(m);
        Controller home = TestApp.controllers.home;
        assertEquals("https://cameras.example/EZVIZ/index.html?APP_KEY=" + home.value(WEB, "USER")
                        + "&APP_SECRET=" + home.value(WEB, "PASS") + "&SERIALS=" + home.value(WEB, "IP")
                        + "&CHANNELS=" + home.value(WEB, "CHANNELS") + "&ENV=ISAOPEN",
                shadowOf(web.WebCam).getLastLoadedUrl());

        // "copy links" puts the installation's RTSP links, encrypted, on the clipboard
        web.onOptionsItemSelected(new RoboMenuItem(R.id.menu_all));
        String links = web.getAllCamsLinks();
        assertTrue(links, links.contains("rtsp://" + home.value(RTSP, "USER") + ":" + home.value(RTSP, "PASS") + "@"));
        ClipboardManager clipboard = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text must equal the links encrypted with the key from generateSecreKey.
        assertEquals(AesUtil.aesEncry(links, AesUtil.generateSecreKey()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void snapshotCameraShowsThePictureAndASwipePlaysTheRtspCamera() throws Exception {
        String ip = cams.value(RTSP, "IP");
        try (ServerSocket camera = new ServerSocket()) {
            // stands for the RTSP camera's port
            camera.setReuseAddress(true);
            // The port is the part of the camera's IP value after the colon.
            camera.bind(new InetSocketAddress("127.0.0.1", Integer.parseInt(ip.split(":")[1])));
            // accept waits at most 10 s, so the test fails if the player never opens a connection.
            camera.setSoTimeout(10000);

            Frag_Cameras f = cameras();
            // On becomes 1 once the tile has shown a picture.
            assertTrue("no picture", TestApp.waitFor(() -> f.CameraImg[0] != null && f.CameraImg[0].On == 1, 10000));
            Bitmap shown = f.CameraImg[0].ImagCamInBitMap;
            BufferedImage picture = ImageIO.read(Controllers.dataDir().resolve("camera.jpg").toFile());
            assertEquals(picture.getWidth(), shown.getWidth());
            assertEquals(picture.getHeight(), shown.getHeight());
            // getRGB and getPixel both give ARGB integers, so one sampled pixel can be compared
            // directly.
            assertEquals(picture.getRGB(120, 90), shown.getPixel(120, 90));
            assertEquals(cams.value(SNAPSHOT, "NAME"), f.cam_names[0].getText().toString());

            // a swipe to the left shows the next camera
            View pane = f.getView().findViewById(R.id.l_cameras);
            // The swipe is sent only after _interval_cameras_change passes 400.
            TestApp.waitFor(() -> f._interval_cameras_change > 400, 3000);
            long t = SystemClock.uptimeMillis();
            // A press at x 800 released at x 100, 100 ms later, is a 700 px move to the left.
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 500, 0));
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
            MainActivity m = (MainActivity) f.getActivity();
            assertTrue(TestApp.waitFor(() -> TestApp.screen(m) != f, 3000));
            Frag_Cameras g = (Frag_Cameras) TestApp.screen(m);
            assertTrue("no player", TestApp.waitFor(() -> g._vlc_player[0] != null, 5000));
            assertEquals(cams.value(RTSP, "NAME"), g.cam_names[0].getText().toString());
            assertEquals("rtsp://" + cams.value(RTSP, "USER") + ":" + cams.value(RTSP, "PASS") + "@" + ip
                    + "/h264/ch1/sub/av_stream", g._vlc_player[0]._uri);
            // The player must have opened a connection to the camera's port.
            try (Socket opened = camera.accept()) {
                assertTrue(opened.isConnected());
            }
        }
    }

    @Test
    public void cameraThatDoesNotAnswerShowsTheErrorText() throws Exception {
        // With OFFLINE set, the controller stops answering for the snapshot camera.
        cams.set(SNAPSHOT, "OFFLINE", "1");
        try {
            Frag_Cameras f = cameras();
            // the error text replaces the picture after the fifth unanswered request
            assertTrue(TestApp.waitFor(() -> f.CameraImg[0] != null && f.CameraImg[0].ImagCamInBitMap != null
                    && f.CameraImg[0].UpdCam == 1, 15000));
            CameraImag tile = f.CameraImg[0];
            // Ok of -2 marks the unanswered camera; the tile's bitmap becomes the 500 px wide
            // error picture, and ResponseStatus(-2) gives the Commnotestab text.
            assertEquals(-2, tile.Ok);
            assertEquals(500, tile.ImagCamInBitMap.getWidth());
            assertEquals(f.getString(R.string.Commnotestab), tile.ResponseStatus(tile.Ok));
        } finally {
            // Clears OFFLINE so the shared cams controller answers again in other tests.
            cams.set(SNAPSHOT, "OFFLINE", "0");
        }
    }
}
