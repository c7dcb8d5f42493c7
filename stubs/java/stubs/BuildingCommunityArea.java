// Stand-in for the building server (a service that can't be had here): the building's announcements
// and expense statements, as Frag_Community, Frag_Anuncios and Frag_expensas send and read them.
package stubs;

/**
 * The messages are the M nodes of ANOUNCES and EXPENCES in the building's tree (MSG_ID TITLE DESC
 * TEXT DATE TIME READED; an expense's files are its F={NAME PDF} children, served by the web
 * stand-in at /expenses/PDF.pdf). BLD_ANOUNCE_READED marks either kind read, and the unread
 * announcements are the ANOUNC_PEND of the next login. Texts go out URI-encoded.
 */
public class BuildingCommunityArea implements Area {
    @Override
    public boolean fits(Controller c) {
        return c.building();
    }

    @Override
    public void install(Controller c) {
        pending(c);
        // BLD_LIST_ANOUNCES / BLD_LIST_EXPENCES UID -> file of MSG_ID TITLE DATE TIME READED DESC lines
        c.on("BLD_LIST_ANOUNCES", rq -> rq.replyFile("BLD_R_LIST_ANOUNCES", lines(rq.controller, "ANOUNCES")));
        c.on("BLD_LIST_EXPENCES", rq -> rq.replyFile("BLD_R_LIST_EXPENCES", lines(rq.controller, "EXPENCES")));
        // BLD_ANOUNCE_CONTENT UID MSG_ID -> file <TITLE/><DESC/><TEXT/>
        c.on("BLD_ANOUNCE_CONTENT", rq -> {
            DbNode m = message(rq.controller, "ANOUNCES", rq.parami("MSG_ID"));
            if (m == null) return;
            rq.replyFile("BLD_R_ANOUNCE_CONTENT MSG_ID=" + rq.parami("MSG_ID"), "<TITLE>" + enc(m.value("TITLE"))
                    + "</TITLE><DESC>" + enc(m.value("DESC")) + "</DESC><TEXT>" + enc(m.value("TEXT")) + "</TEXT>");
        });
        // BLD_EXPENCE_CONTENT UID MSG_ID -> file of <FILE name link/>
        c.on("BLD_EXPENCE_CONTENT", rq -> {
            DbNode m = message(rq.controller, "EXPENCES", rq.parami("MSG_ID"));
            if (m == null) return;
            StringBuilder sb = new StringBuilder();
            for (DbNode f : m.children())
                sb.append("<FILE name=\"").append(enc(f.value("NAME"))).append("\" link=\"")
                        .append(enc(BuildingArea.web + "/expenses/" + f.value("PDF") + ".pdf")).append("\"/>");
            rq.replyFile("BLD_R_EXPENCE_CONTENT MSG_ID=" + rq.parami("MSG_ID"), sb.toString());
        });
        // BLD_ANOUNCE_READED UID MSG_ID READED -> BLD_R_ANOUNCE_READED MSG_ID OK
        c.on("BLD_ANOUNCE_READED", rq -> {
            DbNode m = message(rq.controller, "ANOUNCES", rq.parami("MSG_ID"));
            if (m == null) m = message(rq.controller, "EXPENCES", rq.parami("MSG_ID"));
            if (m != null) m.set("READED", rq.parami("READED"));
            pending(rq.controller);
            rq.reply("BLD_R_ANOUNCE_READED MSG_ID=" + rq.parami("MSG_ID") + " OK=" + (m != null ? 1 : -1));
        });
    }

    static DbNode message(Controller c, String list, int id) {
        DbNode l = c.tree().child(list);
        if (l != null)
            for (DbNode m : l.children())
                if (m.valuei("MSG_ID") == id) return m;
        return null;
    }

    static String lines(Controller c, String list) {
        StringBuilder sb = new StringBuilder();
        DbNode l = c.tree().child(list);
        if (l != null)
            for (DbNode m : l.children())
                sb.append("MSG_ID=").append(m.valuei("MSG_ID")).append(" TITLE=").append(enc(m.value("TITLE")))
                        .append(" DATE=").append(m.valuei("DATE")).append(" TIME=").append(m.valuei("TIME"))
                        .append(" READED=").append(m.valuei("READED")).append(" DESC=").append(enc(m.value("DESC")))
                        .append("\r\n");
        return sb.toString();
    }

    /** ANOUNC_PEND = the announcements not read yet. */
    static void pending(Controller c) {
        int n = 0;
        DbNode l = c.tree().child("ANOUNCES");
        if (l != null)
            for (DbNode m : l.children()) n += m.valuei("READED") == 0 ? 1 : 0;
        c.pendingAnnouncements = n;
    }

    static String enc(String s) {
        return BuildingBookingArea.enc(s);
    }
}
