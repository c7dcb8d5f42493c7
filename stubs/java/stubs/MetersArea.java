// Stand-in for the home controller (a device that can't be had here): the meters (METERS) and their
// notification limits, as Frag_MetersNew, Frag_notifications and the meter lists use them.
package stubs;

import java.nio.charset.StandardCharsets;

/**
 * A meter's reading is its VALUE (tests change it as the sensor would); METERS_GET reports ID
 * VALUEF NOTIF ONLINE of every meter. METER_NOTIF_SET keeps ENB as the meter's NOTIF and LOW/HIGH
 * as NOTIF_LOW/NOTIF_HIGH, and METER_NOTIF_GET reports them.
 */
public class MetersArea implements Area {
    @Override
    public void install(Controller c) {
        c.on("METERS_GET", rq -> rq.replyFile("METERS_R_GET", status(rq.controller)));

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
