// Stand-in for the home controller (a device that can't be had here): its favourite radios and the
// inputs it plays them on (AUDIO_CAP INPUT TYPE 108), and the streaming input it remote-controls
// (TYPE 117), as Frag_favorite2, Frag_search_radio2 and Frag_Spotify use them.
package stubs;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A radio input keeps R_ID, NAME, LINK, SLEEP and PLAY_STOP (the stream is taken as connected at
 * once, so STREAMING follows PLAY_STOP). A streaming input keeps PLAYING, SHUFFLE, REPEAT, TRACK
 * (into TRACKS) and PROGRESS in ms. The favourites are kept here and read through
 * of(controller); those added from the directory keep its id. An add carries a count (CNT) that
 * the app repeats while it resends, so a resend adds nothing.
 */
public class RadioArea implements Area {
    static final int TYPE_RADIO = 108;
    static final int TYPE_STREAMING = 117;
    static final String COVERS = "http://www.homevendor.example/cover/";

    /** A favourite: RID, name (plain text) and stream link. */
    public record Radio(String rid, String name, String link) {
    }

    /** What the streaming input plays: title, artist, length in ms. */
    public record Track(String title, String artist, int length) {
    }

    public static final List<Track> TRACKS = List.of(
            new Track("Morning Drive", "The Commuters", 200000),
            new Track("Night Swim", "Lake Echo", 185000),
            new Track("Paper Planes", "Kites Over Town", 230000));

    static final Map<Controller, RadioArea> AREAS = new ConcurrentHashMap<>();

    final List<Radio> favourites = new ArrayList<>();
    /** The RID each add count (UID;CNT) got, so that a resend gets the same answer. */
    final Map<String, String> added = new HashMap<>();

    public static RadioArea of(Controller c) {
        return AREAS.get(c);
    }

    public synchronized List<Radio> favourites() {
        return List.copyOf(favourites);
    }

    @Override
    public void install(Controller c) {
        AREAS.put(c, this);
        favourites.add(new Radio("101", "Rock Uno", "http://127.0.0.1/stream/101.mp3"));
        favourites.add(new Radio("M1", "Kitchen FM", "http://127.0.0.1/stream/kitchen.mp3"));
        for (DbNode i : AudioArea.inputs(c))
            if (i.valuei("TYPE") == TYPE_STREAMING && i.value("PLAYING").isEmpty()) {
                i.set("PLAYING", 1);
                i.set("TRACK", 0);
                i.set("PROGRESS", 30000);
            }

        // RADIO_GET_LIST UID -> RADIO_R_GET_LIST file, rows ID=<rid> NAME=<uri> LINK=<url>
        c.on("RADIO_GET_LIST", rq -> {
            StringBuilder sb = new StringBuilder();
            for (Radio r : favourites())
                sb.append("ID=").append(r.rid()).append(" NAME=").append(uri(r.name())).append(" LINK=")
                        .append(r.link()).append("\r\n");
            rq.replyFile("RADIO_R_GET_LIST", sb.toString());
        });

        // RADIO_ADD_CLOUD UID NAME LINK CNT R_ID (from the directory) -> RADIO_R_ADD_CLOUD RID=R_ID
        c.on("RADIO_ADD_CLOUD", this::add);
        // RADIO_DELETE UID RID
        c.on("RADIO_DELETE", rq -> {
            synchronized (this) {
                favourites.removeIf(r -> r.rid().equals(rq.param("RID")));
            }
        });

        // AUDIO_CAP_STATUS UID ID -> AUDIO_CAP_R_STATUS ID R_ID PLAY_STOP STREAMING NAME PTR SIZE
        // (+ for a streaming input the records: parameters, song, artist, cover URL; a radio input
        // also answers RADIO_R_GET_PLAYING ID R_ID PLAY_STOP SLEEP NAME)
        c.on("AUDIO_CAP_STATUS", rq -> {
            DbNode in = input(rq);
            if (in == null) return;
            if (in.valuei("TYPE") == TYPE_STREAMING) {
                Track t = TRACKS.get(Math.floorMod(in.valuei("TRACK"), TRACKS.size()));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                record(out, "REPEAT=" + in.valuei("REPEAT") + " SHUFFLE=" + in.valuei("SHUFFLE") + " PLAYING="
                        + in.valuei("PLAYING") + " TOTAL=" + t.length() + " PROGRESS=" + in.valuei("PROGRESS"));
                record(out, t.title());
                record(out, t.artist());
                record(out, COVERS + (in.valuei("TRACK") + 1) + ".png");
                byte[] file = out.toByteArray();
                rq.reply("AUDIO_CAP_R_STATUS ID=" + in.id() + " R_ID= PLAY_STOP=" + in.valuei("PLAYING")
                        + " STREAMING=" + in.valuei("PLAYING") + " NAME=" + uri(t.title()) + " PTR=0 SIZE="
                        + file.length, file);
            } else {
                int on = in.valuei("PLAY_STOP");
                rq.reply("AUDIO_CAP_R_STATUS ID=" + in.id() + " R_ID=" + in.value("R_ID") + " PLAY_STOP=" + on
                        + " STREAMING=" + on + " NAME=" + in.value("R_NAME") + " PTR=0 SIZE=0");
                // the older radio screen (Frag_radio) reads the same state from this frame
                rq.reply("RADIO_R_GET_PLAYING ID=" + in.id() + " R_ID=" + in.value("R_ID") + " PLAY_STOP=" + on
                        + " SLEEP=" + in.valuei("SLEEP") + " NAME=" + in.value("R_NAME"));
            }
        });

        // AUDIO_CAP_SET UID ID NAME PLAY_STOP R_ID SLEEP LINK: a radio input plays (1) or stops (0);
        // an empty R_ID resumes the last radio.
        // AUDIO_CAP_SET UID ID CMD VALUE: 0/1 pause/play, 10 seek %, 11 previous, 12 next,
        // 13 shuffle, 14 repeat, 32 resync
        c.on("AUDIO_CAP_SET", rq -> {
            DbNode in = input(rq);
            if (in == null) return;
            if (!rq.param("PLAY_STOP").isEmpty()) {
                if (!rq.param("R_ID").isEmpty()) {
                    in.set("R_ID", rq.param("R_ID"));
                    in.set("R_NAME", rq.param("NAME"));
                    in.set("LINK", rq.param("LINK"));
                }
                in.set("SLEEP", rq.parami("SLEEP"));
                in.set("PLAY_STOP", in.value("R_ID").isEmpty() ? 0 : rq.parami("PLAY_STOP"));
                return;
            }
            int v = rq.parami("VALUE");
            switch (rq.parami("CMD")) {
                case 0, 1 -> in.set("PLAYING", v > 0 ? 1 : 0);
                case 10 -> in.set("PROGRESS", track(in).length() / 100 * Math.max(0, Math.min(100, v)));
                case 11, 12 -> {
                    in.set("TRACK", Math.floorMod(in.valuei("TRACK") + (rq.parami("CMD") == 12 ? 1 : -1), TRACKS.size()));
                    in.set("PROGRESS", 0);
                }
                case 13 -> in.set("SHUFFLE", v > 0 ? 1 : 0);
                case 14 -> in.set("REPEAT", v > 0 ? 1 : 0);
                default -> {
                }
            }
        });
    }

    private void add(Request rq) throws java.io.IOException {
        String key = rq.param("UID") + ";" + rq.param("CNT");
        String got;
        synchronized (this) {
            got = added.get(key);
            if (got == null) {
                got = rq.param("R_ID");
                String id = got;
                favourites.removeIf(r -> r.rid().equals(id));
                favourites.add(new Radio(got, plain(rq.param("NAME")), rq.param("LINK")));
                added.put(key, got);
            }
        }
        rq.reply("RADIO_R_ADD_CLOUD RID=" + got);
    }

    private static Track track(DbNode in) {
        return TRACKS.get(Math.floorMod(in.valuei("TRACK"), TRACKS.size()));
    }

    /** The AUDIO_CAP input named by ID, of a type this area plays, or null. */
    private static DbNode input(Request rq) {
        for (DbNode i : AudioArea.inputs(rq.controller))
            if (rq.parami("ID") != 0 && i.id() == rq.parami("ID")
                    && (i.valuei("TYPE") == TYPE_RADIO || i.valuei("TYPE") == TYPE_STREAMING)) return i;
        return null;
    }

    /** One SplitFile record: [u32 big-endian length, these 4 bytes included][UTF-8 text]. */
    private static void record(ByteArrayOutputStream out, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        int len = b.length + 4;
        out.write(len >>> 24);
        out.write(len >>> 16);
        out.write(len >>> 8);
        out.write(len);
        out.writeBytes(b);
    }

    /** As Uri.encode gives it: spaces as %20. */
    static String uri(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String plain(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
