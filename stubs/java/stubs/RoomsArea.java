// Stand-in for the home controller (a device that can't be had here): the commands of the room
// screens (rooms, lights, shades, extras, all off, star ceiling, presence) and their statuses.
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every command changes the kept tree, and the next status reports it. A room's LIGTHS, SHADERS
 * and ITEMS are the highest VALUE of its lights, shades and items (-1 when it has none), IR_DEVS
 * is 100 while one of its devices is on, and ANY_ON is 1 while anything in it is on.
 */
public class RoomsArea implements Area {
    static final int TYPE_ON_OFF = 130;
    static final int TYPE_RGB = 133;
    static final int TYPE_FIRST_OUTPUT = 129;
    static final int TYPE_LAST_OUTPUT = 151;

    /** Presence settings per "room ID;TYPE", as the app sent them. */
    final Map<String, String> presence = new HashMap<>();

    @Override
    public void install(Controller c) {
        DbNode rooms = c.tree().child("ROOMS");
        if (rooms != null)
            for (DbNode room : rooms.children()) refresh(room);

        // ROOM_STATUS -> ID;LIGTHS;SHADERS;ITEMS;IR_DEVS;0;TEMP;BRIGTH;HUMIDITY;WATTS;PRECENCE;OFFLINE;CHAIRS;ANY_ON=&PRESENCE_ON=
        c.on("ROOM_STATUS", rq -> {
            StringBuilder sb = new StringBuilder();
            DbNode all = rq.controller.tree().child("ROOMS");
            if (all != null)
                for (DbNode r : all.children()) {
                    refresh(r);
                    sb.append(r.id()).append(';').append(r.valuei("LIGTHS")).append(';')
                            .append(r.valuei("SHADERS")).append(';').append(r.valuei("ITEMS")).append(';')
                            .append(r.valuei("IR_DEVS")).append(";0;").append(r.valuei("TEMP")).append(';')
                            .append(r.valuei("BRIGTH")).append(';').append(r.valuei("HUMIDITY")).append(';')
                            .append(r.valuei("WATTS")).append(';').append(r.valuei("PRECENCE")).append(';')
                            .append(r.valuei("OFFLINE")).append(';').append(r.valuei("CHAIRS")).append(';')
                            .append("ANY_ON=").append(r.valuei("ANY_ON"))
                            .append("&PRESENCE_ON=").append(r.valuei("PRESENCE_ON")).append("\r\n");
                }
            rq.replyFile("ROOM_R_STATUS", sb.toString());
        });

        // ROOMITEMS_STATUS ID=<room> -> ID;VALUE;COLOR of its lights, shades and items
        c.on("ROOMITEMS_STATUS", rq -> {
            StringBuilder sb = new StringBuilder();
            DbNode r = room(rq.controller, rq.parami("ID"));
            if (r != null)
                for (String list : new String[] {"LIGTHS", "SHADERS", "ITEMS"})
                    for (DbNode o : items(r, list))
                        sb.append(o.id()).append(';').append(o.valuei("VALUE")).append(';')
                                .append(o.valuei("COLOR")).append("\r\n");
            rq.replyFile("ROOMITEMS_R_STATUS", sb.toString());
        });

        // APP_CMD UID&ID&VALUE&COLOR&RAMP&TIMER_OFF: one output (TYPE 129..151), or with a room's
        // ID its star ceiling (the lights list's ceiling tile); other IDs are left alone
        c.on("APP_CMD", rq -> {
            if (solid(room(rq.controller, rq.parami("ID")), rq)) return;
            DbNode o = rq.controller.tree().byId(rq.parami("ID"));
            if (o == null || rq.parami("ID") == 0 || !output(o)) return;
            o.set("VALUE", rq.parami("VALUE"));
            o.set("COLOR", rq.parami("COLOR"));
            refresh(roomOf(rq.controller, o));
        });

        // LIGTHS_SET UID&ID=<room>&VALUE&COLOR&RAMP: every light of the room
        c.on("LIGTHS_SET", rq -> {
            DbNode r = room(rq.controller, rq.parami("ID"));
            if (r == null) return;
            int v = rq.parami("VALUE");
            for (DbNode l : items(r, "LIGTHS")) {
                l.set("VALUE", l.valuei("TYPE") == TYPE_ON_OFF && v > 0 ? 100 : v);
                if (l.valuei("TYPE") == TYPE_RGB && rq.parami("COLOR") != 0) l.set("COLOR", rq.parami("COLOR"));
            }
            refresh(r);
        });

        // SHADERS_SET UID&ID=<room>&VALUE: every shade of the room; 255 is stop, which leaves
        // each shade where it is
        c.on("SHADERS_SET", rq -> {
            DbNode r = room(rq.controller, rq.parami("ID"));
            if (r == null || rq.parami("VALUE") == 255) return;
            for (DbNode s : items(r, "SHADERS")) s.set("VALUE", rq.parami("VALUE"));
            refresh(r);
        });

        // SHADER_TILT UID ID=<shade> TILT=+1/-1 VALUE: one tilt step
        c.on("SHADER_TILT", rq -> {
            DbNode s = rq.controller.tree().byId(rq.parami("ID"));
            if (s != null && rq.parami("ID") != 0) s.set("TILT", s.valuei("TILT") + rq.parami("TILT"));
        });

        // OFF_SET UID&ID=<room>: lights, items, IR devices and star ceiling off, shades down
        c.on("OFF_SET", rq -> {
            DbNode r = room(rq.controller, rq.parami("ID"));
            if (r == null) return;
            for (String list : new String[] {"LIGTHS", "SHADERS", "ITEMS"})
                for (DbNode o : items(r, list)) o.set("VALUE", 0);
            for (DbNode d : items(r, "IR_DEVS")) {
                if (d.valuei("TYPE") == IrArea.TYPE_AC) d.set("MODE", 0);
                else d.set("ONOFF", 0);
            }
            if (r.valuei("SKY") > 0) r.set("SKY_VALUE", 0);
            refresh(r);
        });

        // APP_TECHO_STATUS UID ROOM_ID -> APP_TECHO_R_STATUS ROOM_ID FREQ BRIGTH FUGAZ VALUE COLOR
        c.on("APP_TECHO_STATUS", rq -> {
            DbNode r = room(rq.controller, rq.parami("ROOM_ID"));
            if (r == null || r.valuei("SKY") <= 0) return;
            rq.reply("APP_TECHO_R_STATUS ROOM_ID=" + r.id() + " FREQ=" + r.valuei("SKY_FREQ")
                    + " BRIGTH=" + r.valuei("SKY_BRIGTH") + " FUGAZ=" + r.valuei("SKY_FUGAZ")
                    + " VALUE=" + r.valuei("SKY_VALUE") + " COLOR=" + r.valuei("SKY_COLOR"));
        });
        c.on("APP_TECHO_SOLID", rq -> solid(room(rq.controller, rq.parami("ROOM_ID")), rq));
        c.on("APP_TECHO_STAR", rq -> {
            DbNode r = room(rq.controller, rq.parami("ROOM_ID"));
            if (r == null || r.valuei("SKY") <= 0) return;
            r.set("SKY_BRIGTH", rq.parami("BRIGTH"));
            r.set("SKY_FREQ", rq.parami("FREQ"));
            r.set("SKY_FUGAZ", rq.parami("FUGAZ_F"));
        });
        c.on("APP_TECHO_SCENE", rq -> {
            DbNode r = room(rq.controller, rq.parami("ROOM_ID"));
            if (r != null && r.valuei("SKY") > 0) r.set("SKY_SCENE", rq.parami("SCENE"));
        });

        // PRESENCE_GET UID ID TYPE -> PRESENCE_R_GET ID TYPE + file "ID= ENB= TYPE= LIGTHS= ..."
        c.on("PRESENCE_GET", rq -> {
            int id = rq.parami("ID"), type = rq.parami("TYPE");
            DbNode r = room(rq.controller, id);
            if (r == null) return;
            String text = presence.getOrDefault(id + ";" + type, "ID=" + id + " ENB=" + r.valuei("PRESENCE_ON")
                    + " TYPE=" + type + " LIGTHS=0 SHADERS=0 TV=0 EXTRAS=0 CHAIRS=0 STARS=0 AC=0 AC_DIFF=0 TIMER_OFF=0");
            rq.replyFile("PRESENCE_R_GET ID=" + id + " TYPE=" + type, text);
        });
        // PRESENCE_SET UID ID TYPE + file in blocks -> PRESENCE_R_SET; ENB becomes the room's PRESENCE_ON
        c.on("PRESENCE_SET", rq -> {
            byte[] file = rq.collectFile();
            if (file == null) return;
            int id = rq.parami("ID");
            String text = new String(file, StandardCharsets.UTF_8);
            presence.put(id + ";" + rq.parami("TYPE"), text);
            DbNode r = room(rq.controller, id);
            if (r != null) r.set("PRESENCE_ON", Frame.parami(text, "ENB"));
            rq.reply("PRESENCE_R_SET ID=" + id + " TYPE=" + rq.parami("TYPE"));
        });
    }

    /** An output: a node whose TYPE is one of the output codes (DataBase TYPE_LUZ_DIM..TYPE_POOL). */
    static boolean output(DbNode n) {
        return n.valuei("TYPE") >= TYPE_FIRST_OUTPUT && n.valuei("TYPE") <= TYPE_LAST_OUTPUT;
    }

    /** Sets the room's star ceiling to the frame's VALUE and COLOR; false when it has none. */
    static boolean solid(DbNode room, Request rq) {
        if (room == null || room.valuei("SKY") <= 0) return false;
        room.set("SKY_VALUE", rq.parami("VALUE"));
        room.set("SKY_COLOR", rq.parami("COLOR"));
        refresh(room);
        return true;
    }

    /** The ROOM with this ID, or null. */
    static DbNode room(Controller c, int id) {
        DbNode n = id == 0 ? null : c.tree().byId(id);
        return n != null && n.name.equals("ROOM") ? n : null;
    }

    /** The children of a room's list (LIGTHS, SHADERS, ITEMS, IR_DEVS). */
    static List<DbNode> items(DbNode room, String list) {
        DbNode l = room.child(list);
        return l == null ? List.of() : l.children();
    }

    /** The room of an output: its ROOM_ID, else the ROOM above it; null when none. */
    static DbNode roomOf(Controller c, DbNode n) {
        if (n.valuei("ROOM_ID") != 0) return room(c, n.valuei("ROOM_ID"));
        for (DbNode p = n.parent(); p != null; p = p.parent())
            if (p.name.equals("ROOM")) return p;
        return null;
    }

    /** Recomputes LIGTHS, SHADERS, ITEMS, IR_DEVS and ANY_ON of a room from its outputs. */
    static void refresh(DbNode room) {
        if (room == null) return;
        boolean anyOn = room.valuei("SKY") > 0 && room.valuei("SKY_VALUE") > 0;
        for (String list : new String[] {"LIGTHS", "SHADERS", "ITEMS"}) {
            int max = -1;
            for (DbNode o : items(room, list)) {
                max = Math.max(max, o.valuei("VALUE"));
                if (!list.equals("SHADERS") && o.valuei("VALUE") > 0) anyOn = true;
            }
            room.set(list, max < 0 ? -1 : max);
        }
        int ir = -1;
        for (DbNode d : items(room, "IR_DEVS")) {
            boolean on = d.valuei("TYPE") == IrArea.TYPE_AC ? d.valuei("MODE") > 0 : d.valuei("ONOFF") > 0;
            ir = Math.max(ir, on ? 100 : 0);
            anyOn |= on;
        }
        room.set("IR_DEVS", ir);
        room.set("ANY_ON", anyOn ? 1 : 0);
    }
}
