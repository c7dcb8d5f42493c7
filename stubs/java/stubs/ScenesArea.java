// Stand-in for the home controller (a device that can't be had here): the scenes, their items, run
// and settings (ScenesManager, Frag_SceneItems, Frag_Scene_Config), kept in the installation tree.
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The scenes live under a SCENES node that this area adds to the kept tree: one SCENE node each
 * (ID NAME ALARM ICON ROOMS VISIBILITY OWNER REPEAT STARTED) with one ITEM node per item (LID, OUT
 * = the ID of what it drives, TYPE, and the values SCENE_ITEM2 sends). A new scene takes the next ID
 * free in the whole tree, so its clock entry (USERPROG_GET/SET ID=scene TYPE=122) is answered like
 * any other program (ComfortArea). SCENE_RUN and SCENE_RUN2 START=1 set every output the scene
 * holds to the item's VALUE and COLOR; the run ends at once, so STARTED stays 0.
 */
public class ScenesArea implements Area {
    /** The VERSION the list goes out with; below 2 the app uses the older item and run commands. */
    public static volatile int version = 2;
    /** Item values as SCENE_ITEM2 sends them, besides LID, ID and TYPE. */
    static final String[] VALUES = {"VALUE", "COLOR", "CHANNEL", "COMMAND", "BRIGHT", "FREQ", "TEMP", "MODE",
            "FAN", "SWING", "AUX1", "AUX2", "DELAY", "TIMER_OFF", "ORDER", "STR_ID", "NAME"};

    @Override
    public void install(Controller c) {
        DbNode scenes = new DbNode("SCENES");
        scenes.parent = c.tree();
        c.tree().children.add(scenes);

        // SCENE_LIST UID -> SCENES_R_FILE VERSION + rows ID;NAME;ALARM;ICON;ROOMS;VISIBILITY;OWNER;REPEAT=&STARTED=
        c.on("SCENE_LIST", rq -> {
            StringBuilder sb = new StringBuilder();
            for (DbNode s : scenes.children())
                sb.append(s.id()).append(';').append(s.value("NAME")).append(';').append(s.valuei("ALARM"))
                        .append(';').append(s.valuei("ICON")).append(';').append(s.value("ROOMS")).append(';')
                        .append(s.valuei("VISIBILITY")).append(';').append(s.valuei("OWNER"))
                        .append(";REPEAT=").append(s.valuei("REPEAT")).append("&STARTED=")
                        .append(s.valuei("STARTED")).append("\r\n");
            rq.replyFile("SCENES_R_FILE VERSION=" + version, sb.toString());
        });

        // SCENE_NEW UID + name: a public scene of that user, no rooms, run once
        c.on("SCENE_NEW", rq -> {
            DbNode s = add(scenes, "SCENE");
            s.set("ID", maxId(rq.controller.tree(), "ID") + 1);
            s.set("NAME", rq.frame.text());
            for (String k : new String[] {"ALARM", "ICON", "ROOMS", "VISIBILITY", "STARTED"}) s.set(k, 0);
            s.set("OWNER", rq.parami("UID"));
            s.set("REPEAT", 1);
        });
        c.on("SCENE_RENAME", rq -> {
            DbNode s = scene(scenes, rq.parami("ID"));
            if (s != null) s.set("NAME", rq.frame.text());
        });
        c.on("SCENE_DEL", rq -> scenes.children().remove(scene(scenes, rq.parami("ID"))));
        // SCENE_SET ID UID OWNER ICON VISIBILITY ROOMS=a_b REPEAT
        c.on("SCENE_SET", rq -> {
            DbNode s = scene(scenes, rq.parami("ID"));
            if (s == null) return;
            for (String k : new String[] {"OWNER", "ICON", "VISIBILITY", "ROOMS", "REPEAT"}) s.set(k, rq.param(k));
        });

        // SCENE_ITEM_LIST UID ID -> SCENEITEMS_R_FILE rows ID;TYPE;VALUE;COLOR;AUX1;AUX2;DELAY;TIMER_OFF;ORDER
        c.on("SCENE_ITEM_LIST", rq -> {
            StringBuilder sb = new StringBuilder();
            for (DbNode i : items(scene(scenes, rq.parami("ID")))) {
                sb.append(i.valuei("OUT")).append(';').append(i.valuei("TYPE"));
                for (String k : new String[] {"VALUE", "COLOR", "AUX1", "AUX2", "DELAY", "TIMER_OFF", "ORDER"})
                    sb.append(';').append(i.valuei(k));
                sb.append("\r\n");
            }
            rq.replyFile("SCENEITEMS_R_FILE", sb.toString());
        });
        // SCENE_ITEM_LIST2 UID ID -> SCENEITEMS_R_FILE rows LID= ID= TYPE= VALUE= ... STR_ID= NAME=
        c.on("SCENE_ITEM_LIST2", rq -> {
            StringBuilder sb = new StringBuilder();
            for (DbNode i : items(scene(scenes, rq.parami("ID")))) {
                sb.append("LID=").append(i.valuei("LID")).append(" ID=").append(i.valuei("OUT"))
                        .append(" TYPE=").append(i.valuei("TYPE"));
                for (String k : VALUES) sb.append(' ').append(k).append('=').append(i.value(k));
                sb.append("\r\n");
            }
            rq.replyFile("SCENEITEMS_R_FILE", sb.toString());
        });

        // SCENE_ITEM UID SC_ID ID TYPE VALUE COLOR AUX1 AUX2: the item of that output, added when new
        c.on("SCENE_ITEM", rq -> {
            DbNode s = scene(scenes, rq.parami("SC_ID"));
            if (s == null) return;
            DbNode i = null;
            for (DbNode o : items(s))
                if (o.valuei("OUT") == rq.parami("ID")) i = o;
            if (i == null) i = item(s, rq.parami("ID"), rq.parami("TYPE"));
            for (String k : new String[] {"VALUE", "COLOR", "AUX1", "AUX2"}) i.set(k, rq.parami(k));
        });
        // SCENE_ITEM2 UID SC_ID LID ID TYPE + VALUES: the item with that LID, added when new
        c.on("SCENE_ITEM2", rq -> {
            DbNode s = scene(scenes, rq.parami("SC_ID"));
            if (s == null) return;
            DbNode i = null;
            for (DbNode o : items(s))
                if (o.valuei("LID") == rq.parami("LID")) i = o;
            if (i == null) i = item(s, rq.parami("ID"), rq.parami("TYPE"));
            for (String k : VALUES) i.set(k, rq.param(k));
        });
        // SCENE_ITEM_QTY UID SC_ID ID TYPE QTY: that many items of the output -> SCENE_R_ITEM_QTY ID QTY TYPE + LIDs
        c.on("SCENE_ITEM_QTY", rq -> {
            DbNode s = scene(scenes, rq.parami("SC_ID"));
            if (s == null) return;
            int out = rq.parami("ID"), type = rq.parami("TYPE"), qty = Math.max(0, rq.parami("QTY"));
            List<DbNode> mine = new ArrayList<>();
            for (DbNode o : items(s))
                if (o.valuei("OUT") == out) mine.add(o);
            while (mine.size() > qty) s.children().remove(mine.remove(mine.size() - 1));
            while (mine.size() < qty) {
                DbNode i = item(s, out, type);
                DbNode o = rq.controller.tree().byId(out);
                i.set("VALUE", o == null ? 0 : o.valuei("VALUE"));
                i.set("COLOR", o == null ? 0 : o.valuei("COLOR"));
                mine.add(i);
            }
            StringBuilder lids = new StringBuilder();
            for (DbNode o : mine) lids.append(lids.length() > 0 ? " " : "").append(o.valuei("LID"));
            rq.reply("SCENE_R_ITEM_QTY ID=" + out + " QTY=" + qty + " TYPE=" + type,
                    lids.toString().getBytes(StandardCharsets.UTF_8));
        });
        // SCENE_DELITEM UID SC_ID TYPE ID: every item of that output
        c.on("SCENE_DELITEM", rq -> {
            DbNode s = scene(scenes, rq.parami("SC_ID"));
            if (s != null) s.children().removeIf(o -> o.valuei("OUT") == rq.parami("ID"));
        });
        // SCENE_DEL_LID UID SC_ID LID: the item with that LID
        c.on("SCENE_DEL_LID", rq -> {
            DbNode s = scene(scenes, rq.parami("SC_ID"));
            if (s != null) s.children().removeIf(o -> o.valuei("LID") == rq.parami("LID"));
        });

        // SCENE_RUN UID ID VALUE PASS, SCENE_RUN2 ... START=1 run, START=0 stop
        c.on("SCENE_RUN", rq -> run(rq.controller, scene(scenes, rq.parami("ID"))));
        c.on("SCENE_RUN2", rq -> {
            if (rq.parami("START") == 1) run(rq.controller, scene(scenes, rq.parami("ID")));
        });
    }

    /** Sets every output of the scene (a node with a VALUE in a room's lists) as its item says. */
    static void run(Controller c, DbNode scene) {
        for (DbNode i : items(scene)) {
            DbNode o = i.valuei("OUT") == 0 ? null : c.tree().byId(i.valuei("OUT"));
            if (o == null || o.value("VALUE").isEmpty() || o.name.equals("ROOM")) continue;
            o.set("VALUE", i.valuei("VALUE"));
            o.set("COLOR", i.valuei("COLOR"));
            RoomsArea.refresh(RoomsArea.roomOf(c, o));
        }
    }

    static DbNode scene(DbNode scenes, int id) {
        for (DbNode s : scenes.children())
            if (id != 0 && s.id() == id) return s;
        return null;
    }

    static List<DbNode> items(DbNode scene) {
        return scene == null ? List.of() : scene.children();
    }

    /** A new ITEM of the scene with the next free LID. */
    static DbNode item(DbNode scene, int out, int type) {
        DbNode i = add(scene, "ITEM");
        i.set("LID", maxId(scene.parent(), "LID") + 1);
        i.set("OUT", out);
        i.set("TYPE", type);
        return i;
    }

    static DbNode add(DbNode parent, String name) {
        DbNode n = new DbNode(name);
        n.parent = parent;
        parent.children.add(n);
        return n;
    }

    /** The highest KEY in the subtree. */
    static int maxId(DbNode n, String key) {
        int max = n.valuei(key);
        for (DbNode ch : n.children()) max = Math.max(max, maxId(ch, key));
        return max;
    }
}
