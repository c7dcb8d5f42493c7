// Stand-in for the home controller (a device that can't be had here): the audio zones and inputs
// (SPK_ZONE, AUDIO_CAP), a small song library with its queue and playlists, the zone equalizers
// and the pager, as Frag_Spk, Frag_Songs, Frag_Equalizer and Frag_Page use them.
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Zones keep UID (0 = free, else the user who holds it), VOLUMEN, PAGE_SET, PAGE_VOL, the
 * equalizer (PRESET, B0..B5) and PAGE_SAMPLES, the count of paged samples each zone received;
 * AUDIO_CAP keeps INPUT_MODE and its inputs UID and USERS_TAKEN. All of it comes back in
 * AS_STATUS. The queue (playlist 0), the playlists and the play status are kept here and read
 * through of(controller).
 */
public class AudioArea implements Area {
    /** The library: path -> length in seconds; a path ending in '/' is a folder. */
    static final Map<String, Integer> LIBRARY = new LinkedHashMap<>();

    static {
        LIBRARY.put("Rock/", 0);
        LIBRARY.put("Rock/Highway Song.mp3", 215);
        LIBRARY.put("Rock/Thunder Road.mp3", 240);
        LIBRARY.put("Jazz/", 0);
        LIBRARY.put("Jazz/Blue Night.mp3", 300);
        LIBRARY.put("Morning Light.mp3", 190);
    }

    /** A playlist: ID (0 = the queue), name and song paths. */
    public static final class Playlist {
        public final int id;
        public volatile String name;
        public final List<String> songs = new ArrayList<>();

        Playlist(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final Map<Controller, AudioArea> AREAS = new ConcurrentHashMap<>();

    final Playlist queue = new Playlist(0, "");
    final List<Playlist> playlists = new ArrayList<>();
    int nextPlaylist = 1;
    /** Play status as ASR_PLAYSTATUS reports it: MODE 0 stop, 1 queue, 2 playlist. */
    int mode, pl, index, position;

    /** The audio area of that controller, or null. */
    public static AudioArea of(Controller c) {
        return AREAS.get(c);
    }

    /** The playlist with that name, or null. */
    public synchronized Playlist playlist(String name) {
        for (Playlist p : playlists)
            if (p.name.equals(name)) return p;
        return null;
    }

    /** The songs of the playlist with that name (empty when there is none). */
    public synchronized List<String> songs(String name) {
        Playlist p = playlist(name);
        return p == null ? List.of() : List.copyOf(p.songs);
    }

    /** MODE, PL, INDEX of the play status. */
    public synchronized int[] playStatus() {
        return new int[] {mode, pl, index};
    }

    @Override
    public void install(Controller c) {
        AREAS.put(c, this);

        // AS_STATUS UID -> ASR_STATUS file: INPUT_MODE, then ID;UID;VOLUMEN;PAGE_SET;PAGE_VOL per
        // zone and ID;UID;USERS_TAKEN per input
        c.on("AS_STATUS", rq -> {
            DbNode cap = rq.controller.tree().child("AUDIO_CAP");
            StringBuilder sb = new StringBuilder().append(cap == null ? 0 : cap.valuei("INPUT_MODE")).append("\r\n");
            for (DbNode z : zones(rq.controller))
                sb.append(z.id()).append(';').append(z.valuei("UID")).append(';').append(z.valuei("VOLUMEN"))
                        .append(';').append(z.valuei("PAGE_SET")).append(';').append(z.valuei("PAGE_VOL")).append("\r\n");
            for (DbNode i : inputs(rq.controller))
                sb.append(i.id()).append(';').append(i.valuei("UID")).append(';').append(i.value("USERS_TAKEN"))
                        .append("\r\n");
            rq.replyFile("ASR_STATUS", sb.toString());
        });

        // AS_ZONE UID ID STATUS VOL: STATUS 1 takes the zone, 0 frees it, -1 keeps it; VOL<0 keeps it
        c.on("AS_ZONE", rq -> {
            DbNode z = zone(rq.controller, rq.parami("ID"));
            if (z == null) return;
            int status = rq.parami("STATUS"), vol = rq.parami("VOL");
            if (status >= 0) z.set("UID", status > 0 ? rq.parami("UID") : 0);
            if (vol >= 0) z.set("VOLUMEN", vol);
        });

        // AS_INPUT UID MODE ID: MODE 1 MP3, 2 Play, 3 the input ID, which the user then takes
        c.on("AS_INPUT", rq -> {
            DbNode cap = rq.controller.tree().child("AUDIO_CAP");
            if (cap == null) return;
            int uid = rq.parami("UID"), mode = rq.parami("MODE");
            cap.set("INPUT_MODE", mode);
            for (DbNode i : inputs(rq.controller)) {
                List<String> taken = new ArrayList<>(List.of(i.value("USERS_TAKEN").split(" +")));
                taken.remove("");
                taken.remove(String.valueOf(uid));
                if (i.valuei("UID") == uid) i.set("UID", 0);
                if (mode == 3 && i.id() == rq.parami("ID")) {
                    i.set("UID", uid);
                    taken.add(String.valueOf(uid));
                }
                i.set("USERS_TAKEN", String.join(" ", taken));
            }
        });

        // AS_APP_IP UID USER PASS: the player learns where the app is; nothing to answer
        c.on("AS_APP_IP", rq -> {
        });

        // AS_SONGS UID [+ folder, e.g. "Rock/"] -> ASR_SONGS file: records [u32 length][isDir][name]
        c.on("AS_SONGS", rq -> {
            String folder = new String(rq.frame.payload, StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (String path : LIBRARY.keySet()) {
                if (!path.startsWith(folder) || path.equals(folder)) continue;
                String name = path.substring(folder.length());
                boolean dir = name.endsWith("/");
                if (dir) name = name.substring(0, name.length() - 1);
                if (name.contains("/")) continue;
                byte[] n = name.getBytes(StandardCharsets.UTF_8);
                int len = 4 + 1 + n.length;
                out.write(len >>> 24);
                out.write(len >>> 16);
                out.write(len >>> 8);
                out.write(len);
                out.write(dir ? 1 : 0);
                out.writeBytes(n);
            }
            rq.replyFile("ASR_SONGS", out.toByteArray());
        });

        // AS_GET_PLAYLISTS UID -> ASR_GET_PLAYLISTS file, rows ID;Name
        c.on("AS_GET_PLAYLISTS", rq -> {
            StringBuilder sb = new StringBuilder();
            synchronized (this) {
                for (Playlist p : playlists) sb.append(p.id).append(';').append(p.name).append("\r\n");
            }
            rq.replyFile("ASR_GET_PLAYLISTS", sb.toString());
        });

        // AS_GET_PL_SONGS UID ID -> ASR_GET_COLA (ID 0) or ASR_GET_PL_SONGS file, rows path;0
        c.on("AS_GET_PL_SONGS", rq -> {
            int id = rq.parami("ID");
            StringBuilder sb = new StringBuilder();
            synchronized (this) {
                Playlist p = list(id);
                if (p == null) return;
                for (String s : p.songs) sb.append(s).append(";0\r\n");
            }
            rq.replyFile(id == 0 ? "ASR_GET_COLA" : "ASR_GET_PL_SONGS ID=" + id, sb.toString());
        });

        // AS_PL_NEW UID + name, AS_PL_RENAME UID ID + name, AS_PL_DEL UID ID
        c.on("AS_PL_NEW", rq -> {
            synchronized (this) {
                playlists.add(new Playlist(nextPlaylist++, text(rq)));
            }
        });
        c.on("AS_PL_RENAME", rq -> {
            synchronized (this) {
                Playlist p = list(rq.parami("ID"));
                if (p != null && p.id != 0) p.name = text(rq);
            }
        });
        c.on("AS_PL_DEL", rq -> {
            synchronized (this) {
                playlists.removeIf(p -> p.id == rq.parami("ID"));
                if (mode == 2 && pl == rq.parami("ID")) mode = 0;
            }
        });

        // AS_PL_ADDSONG UID ID PLAY + path: ID 0 is the queue; PLAY=1 plays the song added
        c.on("AS_PL_ADDSONG", rq -> {
            String song = text(rq);
            synchronized (this) {
                Playlist p = list(rq.parami("ID"));
                if (p == null || !LIBRARY.containsKey(song) || song.endsWith("/")) return;
                p.songs.add(song);
                if (rq.parami("PLAY") > 0) play(p, p.songs.size() - 1, 0);
            }
        });
        // AS_PL_DELSONG UID ID INDEX
        c.on("AS_PL_DELSONG", rq -> {
            synchronized (this) {
                Playlist p = list(rq.parami("ID"));
                int i = rq.parami("INDEX");
                if (p == null || i < 0 || i >= p.songs.size()) return;
                p.songs.remove(i);
                if (mode > 0 && pl == p.id && index >= p.songs.size()) mode = 0;
            }
        });
        // AS_PL_FROM_COLA UID + name: a new playlist with the songs of the queue
        c.on("AS_PL_FROM_COLA", rq -> {
            synchronized (this) {
                Playlist p = new Playlist(nextPlaylist++, text(rq));
                p.songs.addAll(queue.songs);
                playlists.add(p);
            }
        });
        // AS_PL_CLEAR UID ID
        c.on("AS_PL_CLEAR", rq -> {
            synchronized (this) {
                Playlist p = list(rq.parami("ID"));
                if (p == null) return;
                p.songs.clear();
                if (pl == p.id) mode = 0;
            }
        });

        // AS_PLAY_SONG UID PLAY PL_ID INDEX POS(%): PLAY 0 stops
        c.on("AS_PLAY_SONG", rq -> {
            synchronized (this) {
                if (rq.parami("PLAY") == 0) {
                    mode = 0;
                    return;
                }
                Playlist p = list(rq.parami("PL_ID"));
                if (p != null && rq.parami("INDEX") >= 0 && rq.parami("INDEX") < p.songs.size())
                    play(p, rq.parami("INDEX"), rq.parami("POS"));
            }
        });

        // AS_REQ_PLAYSTATUS UID -> ASR_PLAYSTATUS MODE PL INDEX C_TIME T_TIME + song path
        c.on("AS_REQ_PLAYSTATUS", rq -> {
            String header, song = "";
            synchronized (this) {
                Playlist p = list(pl);
                if (p != null && index < p.songs.size()) song = p.songs.get(index);
                int total = LIBRARY.getOrDefault(song, 0);
                header = "ASR_PLAYSTATUS MODE=" + mode + " PL=" + pl + " INDEX=" + index + " C_TIME=" + position
                        + " T_TIME=" + total;
            }
            rq.reply(header, song.getBytes(StandardCharsets.UTF_8));
        });

        // AS_GET_ZONE_FILTER UID ID -> ASR_GET_ZONE_FILTER ID PRESET B0..B5 (ID 0 = all zones)
        c.on("AS_GET_ZONE_FILTER", rq -> {
            int id = rq.parami("ID");
            List<DbNode> zs = id == 0 ? zones(rq.controller) : listOf(zone(rq.controller, id));
            if (zs.isEmpty()) return;
            DbNode z = zs.get(0);
            StringBuilder sb = new StringBuilder("ASR_GET_ZONE_FILTER ID=" + id + " PRESET=" + z.valuei("PRESET"));
            for (int b = 0; b < 6; b++) sb.append(" B").append(b).append('=').append(band(z, b));
            rq.reply(sb.toString());
        });
        // AS_SET_ZONE_FILTER UID ID PRESET B0..B5
        c.on("AS_SET_ZONE_FILTER", rq -> {
            int id = rq.parami("ID");
            for (DbNode z : id == 0 ? zones(rq.controller) : listOf(zone(rq.controller, id))) {
                z.set("PRESET", rq.parami("PRESET"));
                for (int b = 0; b < 6; b++) z.set("B" + b, rq.parami("B" + b));
            }
        });

        // AS_PAGE_ZONES UID + 7 bytes per zone: [u32 ID][PAGE_SET][u16 PAGE_VOL]
        c.on("AS_PAGE_ZONES", rq -> {
            byte[] p = rq.frame.payload;
            for (int k = 0; k + 7 <= p.length; k += 7) {
                int id = ((p[k] & 0xFF) << 24) | ((p[k + 1] & 0xFF) << 16) | ((p[k + 2] & 0xFF) << 8) | (p[k + 3] & 0xFF);
                DbNode z = zone(rq.controller, id);
                if (z == null) continue;
                z.set("PAGE_SET", p[k + 4]);
                z.set("PAGE_VOL", ((p[k + 5] & 0xFF) << 8) | (p[k + 6] & 0xFF));
            }
        });
        // AS_PAGE_DATA UID + big-endian 16-bit samples: played on the zones whose PAGE_SET is on
        c.on("AS_PAGE_DATA", rq -> {
            int samples = rq.frame.payload.length / 2;
            for (DbNode z : zones(rq.controller))
                if (z.valuei("PAGE_SET") > 0) z.set("PAGE_SAMPLES", z.valuei("PAGE_SAMPLES") + samples);
        });
    }

    /** Starts song i of p at pos percent. */
    private void play(Playlist p, int i, int pos) {
        mode = p.id == 0 ? 1 : 2;
        pl = p.id;
        index = i;
        position = LIBRARY.getOrDefault(p.songs.get(i), 0) * pos / 100;
    }

    /** Playlist id (0 = the queue), or null. */
    private Playlist list(int id) {
        if (id == 0) return queue;
        for (Playlist p : playlists)
            if (p.id == id) return p;
        return null;
    }

    private static String text(Request rq) {
        return new String(rq.frame.payload, StandardCharsets.UTF_8).trim();
    }

    private static int band(DbNode z, int b) {
        return z.value("B" + b).isEmpty() ? 50 : z.valuei("B" + b);
    }

    private static List<DbNode> listOf(DbNode n) {
        return n == null ? List.of() : List.of(n);
    }

    static List<DbNode> zones(Controller c) {
        DbNode n = c.tree().child("SPK_ZONE");
        return n == null ? List.of() : n.children();
    }

    static List<DbNode> inputs(Controller c) {
        DbNode n = c.tree().child("AUDIO_CAP");
        return n == null ? List.of() : n.children();
    }

    static DbNode zone(Controller c, int id) {
        for (DbNode z : zones(c))
            if (id != 0 && z.id() == id) return z;
        return null;
    }
}
