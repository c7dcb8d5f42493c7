// Stand-in for the home controller (a device that can't be had here): the irrigation zones (RIEGO),
// their smart settings and the weather forecast, as Irrigation, Frag_IrrigSmart and Frag_Weather use them.
package stubs;

import java.nio.charset.StandardCharsets;

/**
 * RIEGO_SET stores a zone's VALUE and RIEGO_STATUS reports ID;VALUE of every zone. The smart
 * settings (RAIN_ENB RAIN_PROB ... HM_TH) are kept as values of the zone node: RIEGO_SMART_SET
 * stores what the app sent and RIEGO_SMART_GET reports it. GET_WEATHER reports five days of
 * {@link #weatherDay}.
 */
public class IrrigArea implements Area {
    static final String[] SMART = {"RAIN_ENB", "RAIN_PROB", "RAIN_MM", "TEMP_ENB", "TEMP_LOW", "TEMP_L_PERC",
        "TEMP_HIGH", "TEMP_H_PERC", "WIND_ENB", "WIND_SPEED", "WIND_PERC", "HM_ENB", "HM_PERC", "HM_TH"};

    /** Day d of the forecast (0 = today) as a WeatherDay line: TEMP 20+d, MAX_TEMP 25+d, MIN_TEMP 12+d ... */
    public static String weatherDay(int d) {
        return "TEMP=" + (20 + d) + " MAX_TEMP=" + (25 + d) + " MIN_TEMP=" + (12 + d) + " WIND_SPEED=" + (10 + d)
                + " WIND_DIR=180 HR=" + (50 + d) + " PRES=1013 POP=" + (10 * d) + " PRECIP=" + d + ".5 ICON=" + d
                + " SUNRISE=7 SUNSET=20 VALID=1";
    }

    @Override
    public void install(Controller c) {
        // RIEGO_STATUS -> RIEGO_R_STATUS file ID;VALUE
        c.on("RIEGO_STATUS", rq -> {
            StringBuilder sb = new StringBuilder();
            DbNode zones = rq.controller.tree().child("RIEGO");
            if (zones != null)
                for (DbNode z : zones.children()) sb.append(z.id()).append(';').append(z.valuei("VALUE")).append("\r\n");
            rq.replyFile("RIEGO_R_STATUS", sb.toString());
        });
        // RIEGO_SET UID&ID&VALUE
        c.on("RIEGO_SET", rq -> {
            DbNode z = zone(rq);
            if (z != null) z.set("VALUE", rq.parami("VALUE"));
        });

        // RIEGO_SMART_GET UID ID -> RIEGO_SMART_R_GET ID TYPE + file of the smart settings
        c.on("RIEGO_SMART_GET", rq -> {
            DbNode z = zone(rq);
            if (z == null) return;
            StringBuilder sb = new StringBuilder("ID=" + z.id());
            for (String k : SMART) sb.append(' ').append(k).append('=').append(z.valuei(k));
            rq.replyFile("RIEGO_SMART_R_GET ID=" + z.id() + " TYPE=0", sb.toString());
        });
        // RIEGO_SMART_SET UID ID TYPE + file in blocks -> RIEGO_SMART_R_SET
        c.on("RIEGO_SMART_SET", rq -> {
            byte[] file = rq.collectFile();
            if (file == null) return;
            DbNode z = zone(rq);
            if (z == null) return;
            String text = new String(file, StandardCharsets.UTF_8);
            for (String k : SMART) z.set(k, Frame.parami(text, k));
            rq.reply("RIEGO_SMART_R_SET ID=" + z.id() + " TYPE=" + rq.parami("TYPE"));
        });

        // GET_WEATHER -> GET_R_WEATHER file, one line per day
        c.on("GET_WEATHER", rq -> {
            StringBuilder sb = new StringBuilder();
            for (int d = 0; d < 5; d++) sb.append(weatherDay(d)).append("\r\n");
            rq.replyFile("GET_R_WEATHER", sb.toString());
        });
    }

    /** The irrigation zone named by ID, or null. */
    static DbNode zone(Request rq) {
        DbNode z = rq.parami("ID") == 0 ? null : rq.controller.tree().byId(rq.parami("ID"));
        return z != null && z.parent() != null && z.parent().name.equals("RIEGO") ? z : null;
    }
}
