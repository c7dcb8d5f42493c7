// Stand-in for the home controller (a device that can't be had here): the rooms password and the
// alarm code that a user checks and changes (UserPassword, Frag_Config).
package stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each user has a rooms password (INDEX 0, asked for protected rooms) and an alarm code (INDEX 1),
 * kept as SHA-1 (hex) per UID; both start as the user's login password. PASSWORD_CHECK UID PASS
 * answers PASSWORD_R_CHECK REPLY=1 when PASS is the rooms password, else 0. PASSWORD_SET UID INDEX
 * OLD PASS answers PASSWORD_R_SET INDEX REPLY=1 and keeps PASS when OLD is right, else REPLY=0.
 */
public class PasswordArea implements Area {
    /** The changed ones, SHA-1 per "UID;INDEX", of each controller (tests may read or drop them). */
    static final Map<Controller, Map<String, String>> KEPT = new ConcurrentHashMap<>();

    final Map<String, String> kept = new ConcurrentHashMap<>();

    public static Map<String, String> kept(Controller c) {
        return KEPT.get(c);
    }

    @Override
    public void install(Controller c) {
        KEPT.put(c, kept);
        c.on("PASSWORD_CHECK", rq -> rq.reply("PASSWORD_R_CHECK REPLY="
                + (current(c, rq.parami("UID"), 0).equalsIgnoreCase(rq.param("PASS")) ? 1 : 0)));
        c.on("PASSWORD_SET", rq -> {
            int uid = rq.parami("UID"), index = rq.parami("INDEX");
            boolean ok = !current(c, uid, index).isEmpty() && current(c, uid, index).equalsIgnoreCase(rq.param("OLD"));
            if (ok) kept.put(uid + ";" + index, rq.param("PASS"));
            rq.reply("PASSWORD_R_SET INDEX=" + index + " REPLY=" + (ok ? 1 : 0));
        });
    }

    String current(Controller c, int uid, int index) {
        String s = kept.get(uid + ";" + index);
        if (s != null) return s;
        Controller.User u = c.userById(uid);
        return u == null ? "" : Controller.sha1(u.pass);
    }
}
