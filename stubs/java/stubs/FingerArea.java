// Stand-in for the home controller (a device that can't be had here): the fingerprint access sites
// (FINGER), their users, access programs and access log, as FingerDS, Finger_UserListDS and
// Frag_FingerProg use them.
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FINGER_USERS reports UID;SITE;NAME;VALUE;ACTIVE of a site's users. FINGER_SET_PROG keeps the
 * program text as PROG of the site's user (FingerProg.Marshal: ID;Name;Door;DaysMask;3 shifts;
 * Notif;Sc1;Sc2) and takes its name as the user's NAME; FINGER_GET_PROG sends it back, or an empty
 * program of the user. FINGER_DEL_USER removes the user from the site. FINGER_GET_LOG sends the site's accesses
 * as CSV. The accesses it holds: one at the installation's DB_DATE for each user of each site,
 * granted while the user is ACTIVE.
 */
public class FingerArea implements Area {
    static final String LOG_HEADER = "DATE,TIME,SITE,USER,RESULT\r\n";

    /** CSV lines of the accesses per site ID, oldest first. */
    final Map<Integer, List<String>> log = new HashMap<>();

    @Override
    public void install(Controller c) {
        DbNode sites = c.tree().child("FINGER");
        if (sites != null)
            for (DbNode s : sites.children()) {
                List<String> lines = new ArrayList<>();
                int n = 0;
                for (DbNode u : s.children())
                    lines.add(c.tree().valuei("DB_DATE") + "," + String.format("08%02d00", n++) + "," + s.value("NAME")
                            + "," + u.value("NAME") + "," + (u.valuei("ACTIVE") > 0 ? "GRANTED" : "DENIED") + "\r\n");
                log.put(s.id(), lines);
            }

        // FINGER_USERS ID=<site> -> FINGER_R_USERS ID + file UID;SITE;NAME;VALUE;ACTIVE
        c.on("FINGER_USERS", rq -> {
            DbNode s = site(rq.controller, rq.parami("ID"));
            if (s == null) return;
            StringBuilder sb = new StringBuilder();
            for (DbNode u : s.children())
                sb.append(u.valuei("UID")).append(';').append(s.id()).append(';').append(u.value("NAME")).append(';')
                        .append(u.valuei("VALUE")).append(';').append(u.valuei("ACTIVE")).append("\r\n");
            rq.replyFile("FINGER_R_USERS ID=" + s.id(), sb.toString());
        });

        // FINGER_GET_PROG ID=<site> USER=<uid> -> FINGER_R_GET_PROG ID + file (ten fields)
        c.on("FINGER_GET_PROG", rq -> {
            DbNode s = site(rq.controller, rq.parami("ID"));
            DbNode u = s == null ? null : user(s, rq.parami("USER"));
            if (u == null) return;
            String text = u.value("PROG");
            if (text.isEmpty()) text = u.valuei("UID") + ";" + u.value("NAME") + ";0;0;0,0,0;0,0,0;0,0,0;0;0;0;";
            rq.replyFile("FINGER_R_GET_PROG ID=" + s.id(), text);
        });

        // FINGER_SET_PROG UID ID=<site> USER SITE=0 + the program as one payload -> FINGER_R_SET_PROG
        c.on("FINGER_SET_PROG", rq -> {
            DbNode s = site(rq.controller, rq.parami("ID"));
            DbNode u = s == null ? null : user(s, rq.parami("USER"));
            if (u == null) return;
            String text = new String(rq.frame.payload, StandardCharsets.UTF_8);
            u.set("PROG", text);
            String[] f = text.split(";");
            if (f.length > 1 && !f[1].isEmpty()) u.set("NAME", f[1]);
            rq.reply("FINGER_R_SET_PROG ID=" + s.id() + " USER=" + u.valuei("UID"));
        });

        // FINGER_DEL_USER ID=<site> USER=<uid>: no reply
        c.on("FINGER_DEL_USER", rq -> {
            DbNode s = site(rq.controller, rq.parami("ID"));
            if (s == null) return;
            s.children().removeIf(u -> u.valuei("UID") == rq.parami("USER"));
        });

        // FINGER_GET_LOG ID=<site> -> FINGER_R_GET_LOG ID + file (CSV)
        c.on("FINGER_GET_LOG", rq -> {
            DbNode s = site(rq.controller, rq.parami("ID"));
            if (s == null) return;
            rq.replyFile("FINGER_R_GET_LOG ID=" + s.id(), LOG_HEADER + String.join("", log.get(s.id())));
        });
    }

    /** The site (a child of FINGER) with this ID, or null. */
    static DbNode site(Controller c, int id) {
        DbNode n = id == 0 ? null : c.tree().byId(id);
        return n != null && n.parent() != null && n.parent().name.equals("FINGER") ? n : null;
    }

    /** The user of a site with this UID, or null. */
    static DbNode user(DbNode site, int uid) {
        for (DbNode u : site.children())
            if (u.valuei("UID") == uid) return u;
        return null;
    }
}
