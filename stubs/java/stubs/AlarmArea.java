// Stand-in for the home controller (a device that can't be had here): the alarm zones (ALARM) and
// their sensors, as AlarmDataSources, SensorsDataSources and Frag_keypad use them.
package stubs;

import java.util.Map;

/**
 * ALARM_STATUS reports ID;ARMED;TRIGER of every zone, ALARM_ITEMS ID;TRIGERED;ACTIVE of a zone's
 * sensors. ALARM_SET arms a zone with any ONOFF above 0 (the list sends 100, the switch 1) and
 * needs no code for that; ONOFF=0 disarms it only with the user's alarm code (SHA_PASS), else
 * ALARM_R_SET OK=0 and the zone stays armed. ALARM_TEST checks the code alone. A user's alarm code
 * is the one PasswordArea keeps (INDEX 1, changed through PASSWORD_SET), at first the user's login
 * password.
 */
public class AlarmArea implements Area {

    @Override
    public void install(Controller c) {
        // ALARM_STATUS -> ALARM_R_STATUS file ID;ARMED;TRIGER
        c.on("ALARM_STATUS", rq -> {
            StringBuilder sb = new StringBuilder();
            DbNode zones = rq.controller.tree().child("ALARM");
            if (zones != null)
                for (DbNode z : zones.children())
                    sb.append(z.id()).append(';').append(z.valuei("ARMED")).append(';')
                            .append(z.valuei("TRIGER")).append("\r\n");
            rq.replyFile("ALARM_R_STATUS", sb.toString());
        });

        // ALARM_ITEMS ID=<zone> -> ALARM_R_ITEMS file ID;TRIGERED;ACTIVE
        c.on("ALARM_ITEMS", rq -> {
            StringBuilder sb = new StringBuilder();
            DbNode z = zone(rq.controller, rq.parami("ID"));
            if (z != null)
                for (DbNode s : z.children())
                    sb.append(s.id()).append(';').append(s.valuei("TRIGERED")).append(';')
                            .append(s.valuei("ACTIVE")).append("\r\n");
            rq.replyFile("ALARM_R_ITEMS", sb.toString());
        });

        // ALARM_SET UID&ID&ONOFF&PASS=<adler32>&SHA_PASS=<sha1> -> ALARM_R_SET OK=1/0
        c.on("ALARM_SET", rq -> {
            DbNode z = zone(rq.controller, rq.parami("ID"));
            if (z == null) return;
            int on = rq.parami("ONOFF");
            if (on == 0 && !codeOk(rq.controller, rq.parami("UID"), rq.param("SHA_PASS"))) {
                rq.reply("ALARM_R_SET ID=" + z.id() + " OK=0");
                return;
            }
            z.set("ARMED", on > 0 ? 1 : 0);
            rq.reply("ALARM_R_SET ID=" + z.id() + " OK=1");
        });

        // ALARM_TEST UID&SHA_PASS -> ALARM_R_TEST OK=1/0
        c.on("ALARM_TEST", rq -> rq.reply("ALARM_R_TEST OK="
                + (codeOk(rq.controller, rq.parami("UID"), rq.param("SHA_PASS")) ? 1 : 0)));
    }

    /** The zone (a child of ALARM) with this ID, or null. */
    static DbNode zone(Controller c, int id) {
        DbNode n = id == 0 ? null : c.tree().byId(id);
        return n != null && n.parent() != null && n.parent().name.equals("ALARM") ? n : null;
    }

    /** True when sha1 is the SHA-1 of user uid's alarm code. */
    static boolean codeOk(Controller c, int uid, String sha1) {
        Map<String, String> kept = PasswordArea.kept(c);
        String code = kept == null ? null : kept.get(uid + ";1");
        Controller.User u = c.userById(uid);
        if (code == null) code = u == null ? "" : Controller.sha1(u.pass);
        return !code.isEmpty() && code.equalsIgnoreCase(sha1);
    }
}
