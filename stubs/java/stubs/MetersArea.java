// Stand-in for the home controller (a device that can't be had here): the meters (METERS), their
// items and notification limits, as Frag_MetersNew, Frag_notifications and the meter lists use them.
package stubs;

import java.nio.charset.StandardCharsets;

/**
 * A meter's reading is its VALUE (tests change it as the sensor would); METERS_STATUS and
 * METERS_GET report ID VALUEF NOTIF ONLINE of every meter. METER_NOTIF_SET keeps ENB as the
 * meter's NOTIF and LOW/HIGH as NOTIF_LOW/NOTIF_HIGH, and METER_NOTIF_GET reports them.
 */
public class MetersArea implements Area {
    @Override
    public void install(Controller c) {
        c.on("METERS_STATUS", rq -> rq.replyFile("METERS_R_STATUS", status(rq.controller)));
        c.on("METERS_GET", rq -> rq.replyFile("METERS_R_GET", status(rq.controller)));

        // METERS_ITEMS ID -> METERS_R_ITEMS file ID;WATTS of the meter's items
        c.on("METERS_ITEMS", rq -> {
            DbNode m = meter(rq);
            if (m == null) return;
            StringBuilder sb = new StringBuilder();
            for (DbNode i : m.children()) sb.append(i.id()).append(';').append(i.valuei("WATTS")).append("\r\n");
            rq.replyFile("METERS_R_ITEMS ID=" + m.id(), sb.toString());
        });
        // METERS_DATA ID DATE -> METERS_R_DATA ID DATE file, one "HS= VALUE=" line per hour
        c.on("METERS_DATA", rq -> {
            DbNode m = meter(rq);
            if (m == null) return;
            StringBuilder sb = new StringBuilder();
            for (int h = 0; h < 24; h++) sb.append("HS=").append(h).append(" VALUE=").append(m.valuei("VALUE")).append("\r\n");
            rq.replyFile("METERS_R_DATA ID=" + m.id() + " DATE=" + rq.parami("DATE"), sb.toString());
        });

        // METER_NOTIF_GET ID -> METER_R_NOTIF_GET ID + payload "ENB= HIGH= LOW="
        c.on("METER_NOTIF_GET", rq -> {
            DbNode m = meter(rq);
            if (m == null) return;
            String limits = "ENB=" + m.valuei("NOTIF") + " HIGH=" + number(m.value("NOTIF_HIGH"))
                    + " LOW=" + number(m.value("NOTIF_LOW"));
            rq.reply("METER_R_NOTIF_GET ID=" + m.id(), limits.getBytes(StandardCharsets.UTF_8));
        });
        // METER_NOTIF_SET ID UID TYPE + file "ENB= LOW= HIGH=" in blocks -> METER_R_NOTIF_SET ID
        c.on("METER_NOTIF_SET", rq -> {
            byte[] file = rq.collectFile();
            if (file == null) return;
            DbNode m = meter(rq);
            if (m == null) return;
            String text = new String(file, StandardCharsets.UTF_8);
            m.set("NOTIF", Frame.parami(text, "ENB"));
            m.set("NOTIF_LOW", Frame.param(text, "LOW"));
            m.set("NOTIF_HIGH", Frame.param(text, "HIGH"));
            rq.reply("METER_R_NOTIF_SET ID=" + m.id());
        });
    }

    /** One "ID= VALUEF= NOTIF= ONLINE=" line per meter. */
    static String status(Controller c) {
        StringBuilder sb = new StringBuilder();
        DbNode meters = c.tree().child("METERS");
        if (meters != null)
            for (DbNode m : meters.children())
                sb.append("ID=").append(m.id()).append(" VALUEF=").append(number(m.value("VALUE")))
                        .append(" NOTIF=").append(m.valuei("NOTIF")).append(" ONLINE=").append(m.valuei("ONLINE"))
                        .append("\r\n");
        return sb.toString();
    }

    /** A kept number as it was set, "0" when none. */
    static String number(String v) {
        return v.isEmpty() ? "0" : v;
    }

    /** The meter named by ID, or null. */
    static DbNode meter(Request rq) {
        DbNode m = rq.parami("ID") == 0 ? null : rq.controller.tree().byId(rq.parami("ID"));
        return m != null && m.parent() != null && m.parent().name.equals("METERS") ? m : null;
    }
}
