// Stand-in for the home controller (a device that can't be had here): the IR devices of the rooms,
// air conditioners (TYPE 200) and TVs (TYPE 201, 202), as Frag_ac, Frag_tv and Frag_Guide use them.
package stubs;

/**
 * AC_SET stores MODE TEMP FAN PALETA (MODE 0 = off) and AC_STATUS reports them. TV_SET CMD 0
 * switches the TV on or off, CMD 5 sets the volume (VALUE in tenths, kept as VOLUMEN), the remote's
 * volume keys (37 down, 69 down held, 38 up) step it by one unit (10 tenths) within 0..1000, CMD 6
 * sets the channel; every command is kept as LAST_CMD. TV_STATUS reports ONOFF and VOL in tenths.
 */
public class IrArea implements Area {
    static final int TYPE_AC = 200;
    static final int CMD_ON_OFF = 0;
    static final int CMD_VOLUME = 5;
    static final int CMD_CHANNEL = 6;
    static final int CMD_VOL_DOWN = 37;
    static final int CMD_VOL_UP = 38;
    /** A held key repeats as its code + 32 (Frag_tv.OnTick). */
    static final int CMD_VOL_DOWN_HELD = CMD_VOL_DOWN + 32;
    static final int VOL_STEP = 10;
    static final int VOL_MAX = 1000;

    @Override
    public void install(Controller c) {
        // AC_STATUS UID ID -> AC_R_STATUS ID MODE TEMP FAN PALETA ROOM_TEMP ROOM_HUM PENDING
        c.on("AC_STATUS", rq -> {
            DbNode d = device(rq);
            if (d == null) return;
            rq.reply("AC_R_STATUS ID=" + d.id() + " MODE=" + d.valuei("MODE") + " TEMP=" + d.valuei("TEMP")
                    + " FAN=" + d.valuei("FAN") + " PALETA=" + d.valuei("PALETA")
                    + " ROOM_TEMP=" + d.valuei("ROOM_TEMP") + " ROOM_HUM=" + d.valuei("ROOM_HUM")
                    + " PENDING=" + d.valuei("PENDING"));
        });
        // AC_SET UID ID MODE TEMP FAN PALETA
        c.on("AC_SET", rq -> {
            DbNode d = device(rq);
            if (d == null) return;
            for (String k : new String[] {"MODE", "TEMP", "FAN", "PALETA"}) d.set(k, rq.parami(k));
            d.set("PENDING", 0);
            RoomsArea.refresh(RoomsArea.roomOf(rq.controller, d));
        });

        // TV_STATUS UID ID -> TV_R_STATUS ID ONOFF VOL=<tenths>
        c.on("TV_STATUS", rq -> {
            DbNode d = device(rq);
            if (d == null) return;
            rq.reply("TV_R_STATUS ID=" + d.id() + " ONOFF=" + d.valuei("ONOFF") + " VOL=" + d.valuei("VOLUMEN"));
        });
        // TV_SET UID ID CMD VALUE
        c.on("TV_SET", rq -> {
            DbNode d = device(rq);
            if (d == null) return;
            int cmd = rq.parami("CMD");
            if (cmd == CMD_ON_OFF) d.set("ONOFF", d.valuei("ONOFF") > 0 ? 0 : 1);
            if (cmd == CMD_VOLUME) d.set("VOLUMEN", rq.parami("VALUE"));
            if (cmd == CMD_CHANNEL) d.set("CHANNEL", rq.parami("VALUE"));
            if (cmd == CMD_VOL_UP) d.set("VOLUMEN", Math.min(VOL_MAX, d.valuei("VOLUMEN") + VOL_STEP));
            if (cmd == CMD_VOL_DOWN || cmd == CMD_VOL_DOWN_HELD) d.set("VOLUMEN", Math.max(0, d.valuei("VOLUMEN") - VOL_STEP));
            d.set("LAST_CMD", cmd);
            RoomsArea.refresh(RoomsArea.roomOf(rq.controller, d));
        });
    }

    /** The IR device named by ID, or null. */
    static DbNode device(Request rq) {
        DbNode d = rq.parami("ID") == 0 ? null : rq.controller.tree().byId(rq.parami("ID"));
        return d != null && d.parent() != null && d.parent().name.equals("IR_DEVS") ? d : null;
    }
}
