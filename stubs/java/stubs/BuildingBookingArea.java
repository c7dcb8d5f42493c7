// Stand-in for the building server (a service that can't be had here): the amenities' free days and
// shifts, the residents' bookings and invitations and the guests who accepted them, as Frag_reserva,
// Frag_reservelist, Frag_invitaciones and Frag_newinvitations send and read them.
package stubs;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Every amenity and sub-amenity of AMENITIES can be booked on the next {@link #DAYS} days (from
 * tomorrow, dates yyyymmdd with the month from 1) at the {@link #SHIFTS}; a shift is free while no
 * booking of that item, day and time exists. Bookings are kept as RESERVES={R={RES_ID UID ITEM_ID
 * DATE TIME REQ_TAG LINK ASIGNED_ID ASIGNED_NAME ACTIVED MEMBER={MEMBER_ID NAME}...}} and
 * invitations as INVITES={I={INV_ID UID NAME TYPE DATE TIME E_DATE E_TIME DUR MASK_DAYS REQ_TAG LINK
 * MEMBER=...}} in the building's tree; each user sees only his own. A request sent again with the
 * same REQ_TAG gets the first answer again. Texts go out URI-encoded (the app decodes them).
 */
public class BuildingBookingArea implements Area {
    static final int DAYS = 7;
    static final int[] SHIFTS = {90000, 110000, 150000, 190000};
    /** Hours a shift lasts: an assigned item can be activated only then. */
    static final int SHIFT_HOURS = 2;

    @Override
    public boolean fits(Controller c) {
        return c.building();
    }

    @Override
    public void install(Controller c) {
        list(c, "RESERVES");
        list(c, "INVITES");

        // BLD_GET_AVAIL_DAYS UID ID -> BLD_R_GET_AVAIL_DAYS + payload of DATE= lines (one frame)
        c.on("BLD_GET_AVAIL_DAYS", rq -> {
            StringBuilder sb = new StringBuilder();
            if (amenity(rq.controller, rq.parami("ID")) != null)
                for (int d : days()) sb.append("DATE=").append(d).append("\r\n");
            rq.reply("BLD_R_GET_AVAIL_DAYS ID=" + rq.parami("ID"), sb.toString().getBytes(StandardCharsets.UTF_8));
        });
        // BLD_GET_AVAIL_SHIFTS UID ID DATE -> file of the free TIME= lines
        c.on("BLD_GET_AVAIL_SHIFTS", rq -> {
            StringBuilder sb = new StringBuilder();
            for (int t : free(rq.controller, rq.parami("ID"), rq.parami("DATE"), 0)) sb.append("TIME=").append(t).append("\r\n");
            rq.replyFile("BLD_R_GET_AVAIL_SHIFTS ID=" + rq.parami("ID") + " DATE=" + rq.parami("DATE"), sb.toString());
        });
        // BLD_AMENITI_DESC UID ID -> BLD_R_AMENITI_DESC RESERVE=1 + its DESC
        c.on("BLD_AMENITI_DESC", rq -> {
            DbNode a = amenity(rq.controller, rq.parami("ID"));
            rq.reply("BLD_R_AMENITI_DESC ID=" + rq.parami("ID") + " RESERVE=" + (a == null ? 0 : 1),
                    (a == null ? "" : a.value("DESC")).getBytes(StandardCharsets.UTF_8));
        });

        // BLD_RESERVE UID ID DATE SHIFT REQ_TAG -> BLD_R_RESERVE RES_ID OK (1, -1 when not free) + link
        c.on("BLD_RESERVE", rq -> {
            DbNode r = tagged(rq, "RESERVES");
            if (r == null && free(rq.controller, rq.parami("ID"), rq.parami("DATE"), 0).contains(rq.parami("SHIFT"))) {
                r = add(rq, "RESERVES", "R", "RES_ID", "/reserve/");
                r.set("ITEM_ID", rq.parami("ID"));
                r.set("DATE", rq.parami("DATE"));
                r.set("TIME", rq.parami("SHIFT"));
                r.set("ASIGNED_ID", 0);
                r.set("ACTIVED", 0);
            }
            if (r == null) rq.reply("BLD_R_RESERVE OK=-1");
            else rq.reply("BLD_R_RESERVE RES_ID=" + r.valuei("RES_ID") + " OK=1", r.value("LINK").getBytes(StandardCharsets.UTF_8));
        });
        // BLD_LIST_RESERVES UID -> file, one line per booking
        c.on("BLD_LIST_RESERVES", rq -> {
            StringBuilder sb = new StringBuilder();
            for (DbNode r : mine(rq, "RESERVES")) {
                DbNode a = amenity(rq.controller, r.valuei("ITEM_ID"));
                sb.append("RES_ID=").append(r.valuei("RES_ID")).append(" ITEM_ID=").append(r.valuei("ITEM_ID"))
                        .append(" NAME=").append(enc(a == null ? "" : a.value("NAME"))).append(" TYPE=0 DATE=")
                        .append(r.valuei("DATE")).append(" TIME=").append(r.valuei("TIME"))
                        .append(" E_DATE=0 E_TIME=0 DUR=0 LINK=").append(enc(r.value("LINK")))
                        .append(" MEMBERS=").append(members(r).size()).append(" ASIGNED_ID=").append(r.valuei("ASIGNED_ID"))
                        .append(" ASIGNED_NAME=").append(enc(r.value("ASIGNED_NAME"))).append(" ACTIVED=")
                        .append(r.valuei("ACTIVED")).append(" MASK_DAYS=0\r\n");
            }
            rq.replyFile("BLD_R_LIST_RESERVES", sb.toString());
        });
        // BLD_EDIT_RESERVE UID RES_ID DATE SHIFT -> BLD_R_EDIT_RESERVE RES_ID OK (-1 when not free)
        c.on("BLD_EDIT_RESERVE", rq -> {
            DbNode r = mineById(rq, "RESERVES", "RES_ID");
            boolean ok = r != null && free(rq.controller, r.valuei("ITEM_ID"), rq.parami("DATE"), r.valuei("RES_ID"))
                    .contains(rq.parami("SHIFT"));
            if (ok) {
                r.set("DATE", rq.parami("DATE"));
                r.set("TIME", rq.parami("SHIFT"));
            }
            rq.reply("BLD_R_EDIT_RESERVE RES_ID=" + rq.parami("RES_ID") + " OK=" + (ok ? 1 : -1));
        });
        // BLD_DELETE_RESERVE UID RES_ID -> BLD_R_DELETE_RESERVE OK RES_ID
        c.on("BLD_DELETE_RESERVE", rq -> {
            DbNode r = mineById(rq, "RESERVES", "RES_ID");
            if (r != null) r.parent().children().remove(r);
            rq.reply("BLD_R_DELETE_RESERVE OK=" + (r != null ? 1 : -1) + " RES_ID=" + rq.parami("RES_ID"));
        });
        // BLD_ITEM_ACTIVATE UID RES_ID -> BLD_R_ITEM_ACTIVATE RES_ID OK: 1 only during the booked shift
        c.on("BLD_ITEM_ACTIVATE", rq -> {
            DbNode r = mineById(rq, "RESERVES", "RES_ID");
            LocalDateTime now = LocalDateTime.now();
            boolean ok = r != null && r.valuei("DATE") == date(now.toLocalDate())
                    && now.getHour() * 10000 >= r.valuei("TIME") && now.getHour() * 10000 < r.valuei("TIME") + SHIFT_HOURS * 10000;
            if (ok) r.set("ACTIVED", 1);
            rq.reply("BLD_R_ITEM_ACTIVATE RES_ID=" + rq.parami("RES_ID") + " OK=" + (ok ? 1 : -1));
        });

        // BLD_INVITE UID DATE TIME TYPE E_DATE E_TIME DUR NAME MASK_DAYS REQ_TAG -> BLD_R_INVITE INV_ID OK LINK
        c.on("BLD_INVITE", rq -> {
            DbNode i = tagged(rq, "INVITES");
            if (i == null) i = invite(rq, add(rq, "INVITES", "I", "INV_ID", "/invite/"));
            rq.reply("BLD_R_INVITE INV_ID=" + i.valuei("INV_ID") + " OK=1 LINK=" + enc(i.value("LINK")));
        });
        // BLD_EDIT_INVITE UID INV_ID DATE ... -> BLD_R_EDIT_INVITE INV_ID OK
        c.on("BLD_EDIT_INVITE", rq -> {
            DbNode i = mineById(rq, "INVITES", "INV_ID");
            if (i != null) invite(rq, i);
            rq.reply("BLD_R_EDIT_INVITE INV_ID=" + rq.parami("INV_ID") + " OK=" + (i != null ? 1 : -1));
        });
        // BLD_DELETE_INVITE UID INV_ID -> BLD_R_DELETE_INVITE OK INV_ID
        c.on("BLD_DELETE_INVITE", rq -> {
            DbNode i = mineById(rq, "INVITES", "INV_ID");
            if (i != null) i.parent().children().remove(i);
            rq.reply("BLD_R_DELETE_INVITE OK=" + (i != null ? 1 : -1) + " INV_ID=" + rq.parami("INV_ID"));
        });
        // BLD_LIST_INVITES UID -> file, one line per invitation
        c.on("BLD_LIST_INVITES", rq -> {
            StringBuilder sb = new StringBuilder();
            for (DbNode i : mine(rq, "INVITES")) {
                sb.append("INV_ID=").append(i.valuei("INV_ID")).append(" NAME=").append(enc(i.value("NAME")));
                for (String k : new String[] {"TYPE", "DATE", "TIME", "E_DATE", "E_TIME", "DUR"})
                    sb.append(' ').append(k).append('=').append(i.valuei(k));
                sb.append(" LINK=").append(enc(i.value("LINK"))).append(" MEMBERS=").append(members(i).size())
                        .append(" ASIGNED_ID=0 ASIGNED_NAME= ACTIVED=0 MASK_DAYS=").append(i.valuei("MASK_DAYS")).append("\r\n");
            }
            rq.replyFile("BLD_R_LIST_INVITES", sb.toString());
        });

        // BLD_LIST_{INVITE,RESERVE}_MEMBERS UID {INV,RES}_ID -> file of MEMBER_ID NAME lines
        c.on("BLD_LIST_INVITE_MEMBERS", rq -> listMembers(rq, "INVITES", "INV_ID", "BLD_R_LIST_INVITE_MEMBERS"));
        c.on("BLD_LIST_RESERVE_MEMBERS", rq -> listMembers(rq, "RESERVES", "RES_ID", "BLD_R_LIST_RESERVE_MEMBERS"));
        // BLD_DELETE_MEMBER_{INVITE,RESERVE} UID {INV,RES}_ID MEMBER_ID -> the same verb as BLD_R_..., OK
        c.on("BLD_DELETE_MEMBER_INVITE", rq -> deleteMember(rq, "INVITES", "INV_ID", "BLD_R_DELETE_MEMBER_INVITE"));
        c.on("BLD_DELETE_MEMBER_RESERVE", rq -> deleteMember(rq, "RESERVES", "RES_ID", "BLD_R_DELETE_MEMBER_RESERVE"));
    }

    /** The root child of that name, made empty when missing. */
    static DbNode list(Controller c, String name) {
        DbNode l = c.tree().child(name);
        if (l == null) {
            l = new DbNode(name);
            l.parent = c.tree();
            c.tree().children().add(l);
        }
        return l;
    }

    /** The amenity or sub-amenity with that ID, or null. */
    static DbNode amenity(Controller c, int id) {
        DbNode all = c.tree().child("AMENITIES");
        DbNode n = all == null || id == 0 ? null : all.byId(id);
        return n == all ? null : n;
    }

    static int date(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    static List<Integer> days() {
        List<Integer> l = new ArrayList<>();
        for (int d = 1; d <= DAYS; d++) l.add(date(LocalDate.now().plusDays(d)));
        return l;
    }

    /** The shifts of item id on date that no booking holds, the booking `except` left out. */
    static List<Integer> free(Controller c, int id, int date, int except) {
        List<Integer> l = new ArrayList<>();
        if (amenity(c, id) == null || !days().contains(date)) return l;
        for (int t : SHIFTS) l.add(t);
        for (DbNode r : list(c, "RESERVES").children())
            if (r.valuei("ITEM_ID") == id && r.valuei("DATE") == date && r.valuei("RES_ID") != except)
                l.remove(Integer.valueOf(r.valuei("TIME")));
        return l;
    }

    static List<DbNode> mine(Request rq, String list) {
        List<DbNode> l = new ArrayList<>();
        for (DbNode n : list(rq.controller, list).children())
            if (n.valuei("UID") == rq.parami("UID")) l.add(n);
        return l;
    }

    /** The user's entry whose key (RES_ID, INV_ID) is the request's, or null. */
    static DbNode mineById(Request rq, String list, String key) {
        for (DbNode n : mine(rq, list))
            if (n.valuei(key) == rq.parami(key)) return n;
        return null;
    }

    /** The user's entry made by an earlier request with this REQ_TAG, or null. */
    static DbNode tagged(Request rq, String list) {
        for (DbNode n : mine(rq, list))
            if (n.value("REQ_TAG").equals(rq.param("REQ_TAG"))) return n;
        return null;
    }

    /** A new entry of the user with the next free key and a share link on the web stand-in. */
    static DbNode add(Request rq, String list, String node, String key, String path) {
        DbNode l = list(rq.controller, list);
        int id = 1;
        for (DbNode n : l.children()) id = Math.max(id, n.valuei(key) + 1);
        DbNode n = new DbNode(node);
        n.set(key, id);
        n.set("UID", rq.parami("UID"));
        n.set("REQ_TAG", rq.param("REQ_TAG"));
        n.set("LINK", BuildingArea.web + path + id);
        n.parent = l;
        l.children().add(n);
        return n;
    }

    /** Stores what BLD_INVITE and BLD_EDIT_INVITE send; the name is kept decoded. */
    static DbNode invite(Request rq, DbNode i) {
        i.set("NAME", URLDecoder.decode(rq.param("NAME"), StandardCharsets.UTF_8));
        for (String k : new String[] {"TYPE", "DATE", "TIME", "E_DATE", "E_TIME", "DUR", "MASK_DAYS"}) i.set(k, rq.parami(k));
        return i;
    }

    static List<DbNode> members(DbNode n) {
        List<DbNode> l = new ArrayList<>();
        for (DbNode m : n.children())
            if (m.name.equals("MEMBER")) l.add(m);
        return l;
    }

    static void listMembers(Request rq, String list, String key, String reply) throws Exception {
        StringBuilder sb = new StringBuilder();
        DbNode n = mineById(rq, list, key);
        if (n != null)
            for (DbNode m : members(n))
                sb.append("MEMBER_ID=").append(m.valuei("MEMBER_ID")).append(" NAME=").append(enc(m.value("NAME"))).append("\r\n");
        rq.replyFile(reply + " " + key + "=" + rq.parami(key), sb.toString());
    }

    static void deleteMember(Request rq, String list, String key, String reply) throws Exception {
        DbNode n = mineById(rq, list, key);
        boolean ok = n != null && n.children().removeIf(m -> m.valuei("MEMBER_ID") == rq.parami("MEMBER_ID"));
        rq.reply(reply + " " + key + "=" + rq.parami(key) + " MEMBER_ID=" + rq.parami("MEMBER_ID") + " OK=" + (ok ? 1 : -1));
    }

    /** URI-encoded as the app's Uri.decode reads it (spaces as %20). */
    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
