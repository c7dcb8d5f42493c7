// Stand-in for the home controller (a device that can't be had here): the default set of
// stand-ins, their ESNs, ports, files and users in one place, and the command that runs them.
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * home: ESN SH0001 on 5000 (home.txt), uac: ESN SH0002 on 5001 (uac_house.txt, user-control file
 * uac_users.txt), building: ESN BL0003 on 5002 (building.txt), relay on 6000 hosting the
 * building. Users of each: admin/1234 (UID 1) and guest/guest (UID 2).
 *
 * <pre>
 * try (Controllers all = Controllers.start()) { ... all.home.valuei(1001, "VALUE") ... }
 * </pre>
 * From a shell: java -cp CLASSES stubs.Controllers [data=DIR] [home=PORT] [uac=PORT]
 * [building=PORT] [relay=PORT]; it runs until killed.
 */
public class Controllers implements Closeable {
    public static final String HOME_ESN = "SH0001";
    public static final String UAC_ESN = "SH0002";
    public static final String BUILDING_ESN = "BL0003";
    public static final int HOME_PORT = 5000;
    public static final int UAC_PORT = 5001;
    public static final int BUILDING_PORT = 5002;
    public static final int RELAY_PORT = 6000;

    public final Controller home;
    public final Controller uac;
    public final Controller building;
    public final Relay relay;

    Controllers(Path data, int homePort, int uacPort, int buildingPort, int relayPort) throws IOException {
        home = users(new Controller(HOME_ESN, homePort, data.resolve("home.txt")));
        uac = users(new Controller(UAC_ESN, uacPort, data.resolve("uac_house.txt")))
                .uacFile(data.resolve("uac_users.txt"));
        building = users(new Controller(BUILDING_ESN, buildingPort, data.resolve("building.txt")));
        relay = new Relay(relayPort).add(home).add(uac).host(building);
    }

    private static Controller users(Controller c) {
        return c.user("admin", "1234", 1).user("guest", "guest", 2);
    }

    /** The default set on the default ports, files from stubs/data. */
    public static Controllers start() throws IOException {
        return start(dataDir(), HOME_PORT, UAC_PORT, BUILDING_PORT, RELAY_PORT);
    }

    /** Port 0 = any free port (read it back with port()). */
    public static Controllers start(Path data, int homePort, int uacPort, int buildingPort, int relayPort)
            throws IOException {
        Controllers all = new Controllers(data, homePort, uacPort, buildingPort, relayPort);
        try {
            all.home.start();
            all.uac.start();
            all.building.start();
            all.relay.start();
        } catch (IOException e) {
            all.close();
            throw e;
        }
        return all;
    }

    /** stubs/data under the working folder or one of its parents. */
    public static Path dataDir() {
        Path dir = Path.of("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent())
            if (Files.isDirectory(d.resolve("stubs/data"))) return d.resolve("stubs/data");
        return dir.resolve("stubs/data");
    }

    @Override
    public void close() {
        relay.close();
        building.close();
        uac.close();
        home.close();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) a.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        Path data = a.containsKey("data") ? Path.of(a.get("data")) : dataDir();
        Controllers all = start(data, port(a, "home", HOME_PORT), port(a, "uac", UAC_PORT),
                port(a, "building", BUILDING_PORT), port(a, "relay", RELAY_PORT));
        for (Controller c : new Controller[] {all.home, all.uac, all.building})
            System.out.println("controller " + c.esn() + " on 127.0.0.1:" + c.port() + " serving " + c.dataFile);
        System.out.println("relay on 127.0.0.1:" + all.relay.port());
        new CountDownLatch(1).await();
    }

    private static int port(Map<String, String> a, String key, int fallback) {
        return a.containsKey(key) ? Integer.parseInt(a.get(key)) : fallback;
    }
}
