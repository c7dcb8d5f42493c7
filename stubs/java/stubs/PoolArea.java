// Stand-in for the home controller (a device that can't be had here): the pool and its sub-pools
// (POOL) with their functions (FILTER, WARM, CLEAN, ...), as Frag_Pool and PoolsDS use them.
package stubs;

/**
 * POOL_SET stores a function's VALUE; POOL_STATUS ID reports the pool's readings and the ID;VALUE
 * of its functions. ID 0 is the main pool (the POOL node under the root), any other ID a sub-pool.
 */
public class PoolArea implements Area {
    @Override
    public void install(Controller c) {
        // POOL_STATUS UID ID -> POOL_R_STATUS ID + file: "TEMP= PRESION= PH= LEVEL=", then ID;VALUE
        c.on("POOL_STATUS", rq -> {
            DbNode p = pool(rq.controller, rq.parami("ID"));
            if (p == null) return;
            StringBuilder sb = new StringBuilder("TEMP=" + p.valuei("TEMP") + " PRESION=" + p.valuei("PRESION")
                    + " PH=" + p.valuei("PH") + " LEVEL=" + p.valuei("LEVEL") + "\r\n");
            for (DbNode f : p.children())
                if (!f.name.equals("POOL")) sb.append(f.id()).append(';').append(f.valuei("VALUE")).append("\r\n");
            rq.replyFile("POOL_R_STATUS ID=" + rq.parami("ID"), sb.toString());
        });
        // POOL_SET UID ID=<function> VALUE
        c.on("POOL_SET", rq -> {
            DbNode f = rq.parami("ID") == 0 ? null : rq.controller.tree().byId(rq.parami("ID"));
            if (f != null && f.parent() != null && f.parent().name.equals("POOL") && !f.name.equals("POOL"))
                f.set("VALUE", rq.parami("VALUE"));
        });
    }

    /** The main pool for ID 0, else the sub-pool with that ID; null when none. */
    static DbNode pool(Controller c, int id) {
        DbNode main = c.tree().child("POOL");
        if (main == null || id == 0) return main;
        for (DbNode p : main.children())
            if (p.name.equals("POOL") && p.id() == id) return p;
        return null;
    }
}
