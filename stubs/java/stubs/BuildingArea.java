// Stand-in for the building server (a service that can't be had here): login and installation of
// a building (ESN "BL..."), as Comm_Building sends and reads them.
package stubs;

/**
 * BLD_LOGIN NAME PASS=<sha1> UF -> BLD_R_LOGIN OK=1 UID DB_DATE DB_TIME ANOUNC_PEND QR (OK=-2 for a
 * wrong user or password); BLD_DB_BLK UID PTR -> BLD_R_DB_BLK PTR SIZE + block of the file.
 */
public class BuildingArea implements Area {
    /** The web stand-in that the links the building sends point at; tests set their WebServer's. */
    public static volatile String web = "http://127.0.0.1:" + WebServer.DEFAULT_PORT;

    @Override
    public boolean fits(Controller c) {
        return c.building();
    }

    @Override
    public void install(Controller c) {
        c.on("BLD_LOGIN", rq -> {
            Controller.User u = match(rq.controller, rq.param("NAME"), rq.param("PASS"));
            if (u == null) {
                rq.reply("BLD_R_LOGIN OK=-2");
                return;
            }
            DbNode root = rq.controller.tree();
            BuildingCommunityArea.pending(rq.controller);
            rq.reply("BLD_R_LOGIN OK=1 UID=" + u.uid + " DB_DATE=" + root.valuei("DB_DATE")
                    + " DB_TIME=" + root.valuei("DB_TIME") + " ANOUNC_PEND=" + rq.controller.pendingAnnouncements
                    + " QR=" + rq.controller.esn() + "-" + u.uid);
        });
        c.on("BLD_DB_BLK", rq -> rq.replyBlock("BLD_R_DB_BLK", rq.controller.db, rq.parami("PTR")));
    }

    /** The app sends the SHA-1 of the password with its spaces written as %20. */
    private static Controller.User match(Controller c, String name, String passSha1) {
        for (Controller.User u : c.users())
            if (u.name.equals(name.replace("%20", " ")) && passSha1.equalsIgnoreCase(Controller.sha1(u.pass.replace(" ", "%20"))))
                return u;
        return null;
    }
}
