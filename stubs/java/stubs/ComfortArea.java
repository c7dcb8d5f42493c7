// Stand-in for the home controller (a device that can't be had here): comfort zones (CONFORT_HOT,
// CONFORT_COLD) and the user programs the app edits in Frag_Prog, the comfort set point among them.
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * CONFORT_STATUS reports ID;VALUE;TEMP;EXP_TEMP;WARNING of every zone. USERPROG_GET/USERPROG_SET
 * keep one program text per ID and TYPE. A program of a comfort zone (TYPE 120 hot, 121 cold) in
 * manual mode (MAN_AUTO=0) sets the zone: EXP_TEMP = MAN_SET and VALUE = 1 while MAN_SET > 0.
 * One saved switched off (ENB=0) turns the zone off.
 */
public class ComfortArea implements Area {
    static final int PLANS = 4;
    static final int SLOTS = 64;

    /** Program texts per "ID;TYPE", as the app sent them. */
    final Map<String, String> programs = new HashMap<>();

    @Override
    public void install(Controller c) {
        c.on("CONFORT_STATUS", rq -> {
            StringBuilder sb = new StringBuilder();
            for (String kind : new String[] {"CONFORT_HOT", "CONFORT_COLD"}) {
                DbNode zones = rq.controller.tree().child(kind);
                if (zones == null) continue;
                for (DbNode z : zones.children())
                    sb.append(z.id()).append(';').append(z.valuei("VALUE")).append(';').append(z.valuei("TEMP"))
                            .append(';').append(z.valuei("EXP_TEMP")).append(';').append(z.valuei("WARNING"))
                            .append("\r\n");
            }
            rq.replyFile("CONFORT_R_STATUS", sb.toString());
        });

        // USERPROG_GET ID TYPE -> USERPROG_R_GET ID TYPE + file
        c.on("USERPROG_GET", rq -> {
            int id = rq.parami("ID"), type = rq.parami("TYPE");
            DbNode n = id == 0 ? null : rq.controller.tree().byId(id);
            if (n == null) return;
            String text = programs.get(id + ";" + type);
            if (text == null) text = emptyProgram(zone(n) != null ? n.valuei("EXP_TEMP") : n.valuei("VALUE"));
            rq.replyFile("USERPROG_R_GET ID=" + id + " TYPE=" + type, text);
        });
        // USERPROG_SET ID TYPE UID + file in blocks -> USERPROG_R_SET
        c.on("USERPROG_SET", rq -> {
            byte[] file = rq.collectFile();
            if (file == null) return;
            int id = rq.parami("ID"), type = rq.parami("TYPE");
            String text = new String(file, StandardCharsets.UTF_8);
            programs.put(id + ";" + type, text);
            DbNode n = id == 0 ? null : rq.controller.tree().byId(id);
            String[] lines = text.split("\n");
            if (n != null && zone(n) != null && lines.length > 1) {
                if (Frame.parami(lines[1], "MAN_AUTO") == 0) {
                    int set = Frame.parami(lines[1], "MAN_SET");
                    n.set("EXP_TEMP", set);
                    n.set("VALUE", set > 0 ? 1 : 0);
                }
                if (Frame.parami(lines[1], "ENB") == 0) n.set("VALUE", 0);
            }
            rq.reply("USERPROG_R_SET ID=" + id + " TYPE=" + type);
        });
    }

    /** The comfort zone list (CONFORT_HOT or CONFORT_COLD) holding this node, or null. */
    static DbNode zone(DbNode n) {
        DbNode p = n.parent();
        return p != null && (p.name.equals("CONFORT_HOT") || p.name.equals("CONFORT_COLD")) ? p : null;
    }

    /** A program with nothing scheduled, in UserProgClass.Marshal's layout. */
    static String emptyProgram(int manSet) {
        StringBuilder sb = new StringBuilder("[TIME=1]\r\nENB=0 MAN_AUTO=0 MAN_SET=" + manSet + "\r\n");
        for (int p = 0; p < PLANS; p++) {
            sb.append("DAYS=0");
            for (int s = 0; s < SLOTS; s++) sb.append(";0,0,0,0,0");
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
