// Stand-in for the home controller (a device that can't be had here): the snapshot cameras
// (MODEL 6 and 7), whose pictures the controller fetches and hands on to the app (CameraImag).
package stubs;

import java.io.IOException;
import java.nio.file.Files;

/**
 * CAMERA_FRAME ID CHANNEL is answered with CAMERA_R_FRAME ID CHANNEL OK=1 and the picture kept in
 * stubs/data/camera.jpg, block after block (PTR SIZE). A camera whose kept OFFLINE is 1 does not
 * answer: OK=-2 (no communication) and no bytes; an ID that is no camera of the installation gives
 * OK=-1 (not found).
 */
public class CameraArea implements Area {
    static final int OK = 1;
    static final int NOT_FOUND = -1;
    static final int NO_ANSWER = -2;

    private byte[] picture;

    @Override
    public void install(Controller c) {
        c.on("CAMERA_FRAME", rq -> {
            DbNode cam = camera(rq);
            int ok = cam == null ? NOT_FOUND : cam.valuei("OFFLINE") > 0 ? NO_ANSWER : OK;
            rq.replyFile("CAMERA_R_FRAME ID=" + rq.parami("ID") + " CHANNEL=" + rq.parami("CHANNEL") + " OK=" + ok,
                    ok == OK ? picture() : new byte[0]);
        });
    }

    /** The camera named by ID, or null. */
    static DbNode camera(Request rq) {
        DbNode d = rq.parami("ID") == 0 ? null : rq.controller.tree().byId(rq.parami("ID"));
        return d != null && d.parent() != null && d.parent().name.equals("CAMERAS") ? d : null;
    }

    private byte[] picture() throws IOException {
        if (picture == null) picture = Files.readAllBytes(Controllers.dataDir().resolve("camera.jpg"));
        return picture;
    }
}
