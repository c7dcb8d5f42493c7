// Stand-in for the home controller (a device that can't be had here): the user-control side of a
// house whose USERS has MODE_UAC > 0 (UAC_Manager, Main.VerificationProfile, Frag_UACList).
package stubs;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.zip.CRC32;

/**
 * The controller's user-control file (Controller.uacFile) holds USERS{x{ID PROFILE NAME PASS ENB
 * ...}} and PROFILES{x{ID HASH NAME ADMIN_USERS LIMIT_ACCESS ALLOWED_IDS ...}}; it is kept as
 * state, changed by the UAC_* commands and sent back whole by UAC_GET_FILE. A logged-in user's
 * profile is the PROFILES child whose ID is the user's PROFILE (0 = none, "Full"): its HASH goes
 * out as UAC_HASH in every LOGIN2_REPLY, and UAC_GET_PROFILE sends it as a node whose root holds
 * those keys, so the app's stored hash and the controller's stay equal. A profile gets a new HASH
 * whenever it changes. A user of the file whose PASS (SHA-1, hex) is set logs in with that
 * password (users added by the app, passwords changed by it); the others with the controller's own.
 */
public class UacArea implements Area {
    /** The kept file of each user-control controller, for tests (lock on the controller to read). */
    static final Map<Controller, DbNode> FILES = new ConcurrentHashMap<>();

    DbNode file;

    public static DbNode file(Controller c) {
        return FILES.get(c);
    }

    @Override
    public boolean fits(Controller c) {
        DbNode users = c.tree().child("USERS");
        return !c.building() && users != null && users.valuei("MODE_UAC") > 0 && c.uacFile != null;
    }

    @Override
    public void install(Controller c) {
        try {
            file = DbNode.parse(new String(Files.readAllBytes(c.uacFile), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + c.uacFile, e);
        }
        FILES.put(c, file);
        c.onLogin(u -> {
            DbNode p = profile(u.uid);
            return p == null ? "" : " UAC_HASH=" + p.value("HASH");
        });

        // APP_LOGIN2: users whose PASS the file holds are checked here, the others by the controller
        Handler login = c.handlers.get("APP_LOGIN2");
        c.on("APP_LOGIN2", rq -> {
            DbNode u = user(rq.param("USER").replace("%20", " "));
            if (u == null || u.value("PASS").isEmpty()) {
                login.handle(rq);
                return;
            }
            String pass = rq.param("PASS").replace("%20", " ");
            if (!u.value("PASS").equalsIgnoreCase(rq.param("PASS_SHA1"))
                    && (pass.isEmpty() || !u.value("PASS").equalsIgnoreCase(Controller.sha1(pass)))) {
                rq.reply("LOGIN2_REPLY LOGED=-2");
                return;
            }
            StringBuilder r = new StringBuilder("LOGIN2_REPLY LOGED=1 UID=" + u.id() + " DB_DATE="
                    + c.tree().valuei("DB_DATE") + " DB_TIME=" + c.tree().valuei("DB_TIME"));
            Controller.User as = new Controller.User(u.value("NAME"), "", u.id());
            for (Function<Controller.User, String> extra : c.loginExtras) r.append(extra.apply(as));
            rq.reply(r.toString());
        });

        // UAC_GET_PROFILE UID -> UAC_R_GET_PROFILE + file: the user's profile
        c.on("UAC_GET_PROFILE", rq -> {
            DbNode p = profile(rq.parami("UID"));
            if (p == null) return;
            rq.replyFile("UAC_R_GET_PROFILE", "PROFILE" + p.marshal().substring(p.name.length()));
        });
        // UAC_GET_FILE UID ID -> UAC_R_GET_FILE + file: users and profiles
        c.on("UAC_GET_FILE", rq -> rq.replyFile("UAC_R_GET_FILE", file.marshal()));

        // UAC_SET_PASSWORD UID ID OLD_PASS NEW_PASS (SHA-1) -> UAC_R_SET_PASSWORD OK=1, or OK=-1
        c.on("UAC_SET_PASSWORD", rq -> {
            DbNode u = byId(file.child("USERS"), rq.parami("ID"));
            Controller.User own = c.userById(rq.parami("ID"));
            String now = u == null ? "" : u.value("PASS");
            if (now.isEmpty() && own != null) now = Controller.sha1(own.pass);
            if (u == null || !now.equalsIgnoreCase(rq.param("OLD_PASS"))) {
                rq.reply("UAC_R_SET_PASSWORD OK=-1");
                return;
            }
            u.set("PASS", rq.param("NEW_PASS"));
            rq.reply("UAC_R_SET_PASSWORD OK=1");
        });
        // UAC_ADD_USER UID PASS NAME (Uri-encoded) -> UAC_R_ADD_USER ID=<new>; no profile (Full)
        c.on("UAC_ADD_USER", rq -> {
            DbNode users = file.child("USERS");
            DbNode u = add(users, "U");
            u.set("PROFILE", 0);
            u.set("NAME", URLDecoder.decode(rq.param("NAME").replace("+", "%2B"), StandardCharsets.UTF_8));
            u.set("PASS", rq.param("PASS"));
            u.set("ENB", 1);
            for (String k : new String[] {"DATE_LIMIT", "DATE_BEGIN", "TIME_BEGIN", "DATE_END", "TIME_END"})
                u.set(k, 0);
            rq.reply("UAC_R_ADD_USER ID=" + u.id());
        });
        // UAC_DEL_USER UID ID -> UAC_R_DEL_USER
        c.on("UAC_DEL_USER", rq -> {
            file.child("USERS").children().remove(byId(file.child("USERS"), rq.parami("ID")));
            rq.reply("UAC_R_DEL_USER ID=" + rq.parami("ID"));
        });
        // UAC_SET_USER_DETAILS UID ID + the user's node in blocks -> UAC_R_SET_USER_DETAILS
        c.on("UAC_SET_USER_DETAILS", rq -> {
            byte[] sent = rq.collectFile();
            if (sent == null) return;
            copy(DbNode.parse(new String(sent, StandardCharsets.UTF_8)), byId(file.child("USERS"), rq.parami("ID")));
            rq.reply("UAC_R_SET_USER_DETAILS ID=" + rq.parami("ID"));
        });
        // UAC_ADD_PROFILE UID NAME (spaces as %20) -> UAC_R_ADD_PROFILE ID=<new>; nothing allowed yet
        c.on("UAC_ADD_PROFILE", rq -> {
            DbNode p = add(file.child("PROFILES"), "P");
            p.set("NAME", rq.param("NAME").replace("%20", " "));
            for (String k : new String[] {"NOTIFY", "ENB_PROG", "ADMIN_USERS", "ACCESS_MODE", "CHANGE_CODE",
                    "DOW_TIME_BLOCK_ACCESS", "DOW_TIME_ACCESS", "LIMIT_ACCESS"})
                p.set(k, 0);
            p.set("ALLOWED_IDS", "");
            p.set("HASH", hash(p));
            rq.reply("UAC_R_ADD_PROFILE ID=" + p.id());
        });
        // UAC_DEL_PROFILE UID ID -> UAC_R_DEL_PROFILE
        c.on("UAC_DEL_PROFILE", rq -> {
            file.child("PROFILES").children().remove(byId(file.child("PROFILES"), rq.parami("ID")));
            rq.reply("UAC_R_DEL_PROFILE ID=" + rq.parami("ID"));
        });
        // UAC_SET_PROFILE_DETAILS UID ID + the profile's node in blocks -> UAC_R_SET_PROFILE_DETAILS
        c.on("UAC_SET_PROFILE_DETAILS", rq -> {
            byte[] sent = rq.collectFile();
            if (sent == null) return;
            DbNode p = byId(file.child("PROFILES"), rq.parami("ID"));
            copy(DbNode.parse(new String(sent, StandardCharsets.UTF_8)), p);
            if (p != null) p.set("HASH", hash(p));
            rq.reply("UAC_R_SET_PROFILE_DETAILS ID=" + rq.parami("ID"));
        });
    }

    /** The profile of the user with this ID, or null. */
    DbNode profile(int uid) {
        DbNode u = byId(file.child("USERS"), uid), profiles = file.child("PROFILES");
        return u == null || profiles == null ? null : byId(profiles, u.valuei("PROFILE"));
    }

    DbNode user(String name) {
        for (DbNode u : file.child("USERS").children())
            if (u.value("NAME").equals(name)) return u;
        return null;
    }

    static DbNode byId(DbNode list, int id) {
        if (list != null && id != 0)
            for (DbNode n : list.children())
                if (n.id() == id) return n;
        return null;
    }

    /** A new child with the next free ID of the list. */
    static DbNode add(DbNode list, String name) {
        int id = 0;
        for (DbNode n : list.children()) id = Math.max(id, n.id());
        DbNode n = new DbNode(name);
        n.set("ID", id + 1);
        n.parent = list;
        list.children().add(n);
        return n;
    }

    /** The values the app sent, over the kept node's (its ID and HASH stay the controller's). */
    static void copy(DbNode sent, DbNode kept) {
        if (kept == null) return;
        for (String v : sent.values) {
            String key = v.substring(0, v.indexOf('=')).trim();
            if (!key.equals("ID") && !key.equals("HASH")) kept.set(key, v.substring(v.indexOf('=') + 1));
        }
    }

    /** 8 hex digits from the profile's values, HASH left out. */
    static String hash(DbNode p) {
        CRC32 crc = new CRC32();
        for (String v : p.values)
            if (!v.startsWith("HASH =")) crc.update(v.getBytes(StandardCharsets.UTF_8));
        return String.format("%08x", crc.getValue());
    }
}
