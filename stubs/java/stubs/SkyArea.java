// Stand-in for the home controller (a device that can't be had here): the image a star ceiling
// shows (Frag_Sky_Image); its colour, stars and scenes are answered by RoomsArea.
package stubs;

/**
 * APP_TECHO_IMG_FILE ID UID MORPH + RGB888 pixels in blocks: the room keeps the byte count as
 * SKY_IMG (SKY_SIZEX x SKY_SIZEY x 3 for a whole image). The app waits for no reply.
 */
public class SkyArea implements Area {
    @Override
    public void install(Controller c) {
        c.on("APP_TECHO_IMG_FILE", rq -> {
            byte[] file = rq.collectFile();
            if (file == null) return;
            DbNode r = RoomsArea.room(rq.controller, rq.parami("ID"));
            if (r != null && r.valuei("SKY") > 0) r.set("SKY_IMG", file.length);
        });
    }
}
