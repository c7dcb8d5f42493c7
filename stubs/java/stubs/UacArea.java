// Stand-in for the home controller (a device that can't be had here): the user-control side of a
// house whose USERS has MODE_UAC > 0 (UAC_Manager, Main.VerificationProfile).
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The controller's user-control file (Controller.uacFile) holds USERS{x{ID PROFILE NAME ENB ...}}
 * and PROFILES{x{ID HASH NAME ADMIN_USERS LIMIT_ACCESS ALLOWED_IDS ...}}. A logged-in user's
 * profile is the PROFILES child whose ID is the user's PROFILE: its HASH goes out as UAC_HASH in
 * every LOGIN2_REPLY, and UAC_GET_PROFILE sends it as a node whose root holds those keys, so the
 * app's stored hash and the controller's stay equal.
 */
public class UacArea implements Area {
    DbNode file;
    byte[] raw;

    @Override
    public boolean fits(Controller c) {
        DbNode users = c.tree().child("USERS");
        return !c.building() && users != null && users.valuei("MODE_UAC") > 0 && c.uacFile != null;
    }

    @Override
    public void install(Controller c) {
        try {
            raw = Files.readAllBytes(c.uacFile);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + c.uacFile, e);
        }
        file = DbNode.parse(new String(raw, StandardCharsets.UTF_8));
        c.onLogin(u -> {
            DbNode p = profile(u.uid);
            return p == null ? "" : " UAC_HASH=" + p.value("HASH");
        });

        // UAC_GET_PROFILE UID -> UAC_R_GET_PROFILE + file: the user's profile
        c.on("UAC_GET_PROFILE", rq -> {
            DbNode p = profile(rq.parami("UID"));
            if (p == null) return;
            rq.replyFile("UAC_R_GET_PROFILE", "PROFILE" + p.marshal().substring(p.name.length()));
        });
        // UAC_GET_FILE UID ID -> UAC_R_GET_FILE + file: users and profiles
        c.on("UAC_GET_FILE", rq -> rq.replyFile("UAC_R_GET_FILE", raw));
    }

    /** The profile of the user with this ID, or null. */
    DbNode profile(int uid) {
        DbNode users = file.child("USERS"), profiles = file.child("PROFILES");
        if (users == null || profiles == null) return null;
        for (DbNode u : users.children()) {
            if (u.id() != uid) continue;
            for (DbNode p : profiles.children())
                if (p.id() == u.valuei("PROFILE")) return p;
        }
        return null;
    }
}
