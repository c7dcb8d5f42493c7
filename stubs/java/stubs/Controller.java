// Stand-in for the home controller (a device that can't be had here): a UDP server that answers
// the app's frames from the installation it keeps. Not a reimplementation of any real controller.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * One controller: an ESN, a UDP port on 127.0.0.1 (0 = any free port), the installation file it
 * serves and keeps as a tree, and its users. It answers the session itself (DISCOVER, APP_LOGIN2,
 * APPDB_FILE); the areas (classes named *Area) add the rest through on(verb, handler).
 *
 * <pre>
 * Controller c = new Controller("SH0001", 0, Path.of("stubs/data/home.txt"))
 *         .user("admin", "1234", 1).start();
 * c.valuei(1001, "VALUE");   // state of the node with ID 1001
 * c.close();
 * </pre>
 */
public class Controller implements Closeable {
    public static final class User {
        public final String name;
        public final String pass;
        public final int uid;

        User(String name, String pass, int uid) {
            this.name = name;
            this.pass = pass;
            this.uid = uid;
        }
    }

    final String esn;
    final int wantedPort;
    final Path dataFile;
    final byte[] db;
    final DbNode tree;
    final List<User> users = new ArrayList<>();
    final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    final Map<String, ByteArrayOutputStream> incoming = new HashMap<>();
    final List<Function<User, String>> loginExtras = new ArrayList<>();
    /** Pending building announcements, sent as ANOUNC_PEND in BLD_R_LOGIN. */
    public volatile int pendingAnnouncements = 0;
    /** An optional second file of this installation (the user-control file of a MODE_UAC house). */
    Path uacFile;
    private DatagramSocket socket;
    private boolean areasInstalled;

    public Controller(String esn, int port, Path dataFile) throws IOException {
        this.esn = esn;
        this.wantedPort = port;
        this.dataFile = dataFile;
        this.db = Files.readAllBytes(dataFile);
        this.tree = DbNode.parse(new String(db, StandardCharsets.UTF_8));
        on("DISCOVER", rq -> rq.reply("APP_BRIDGE ESN=" + esn));
        on("APP_LOGIN2", this::login);
        on("APPDB_FILE", rq -> rq.replyBlock("APPDB_R_FILE", db, rq.parami("PTR")));
    }

    public Controller user(String name, String pass, int uid) {
        users.add(new User(name, pass, uid));
        return this;
    }

    public Controller uacFile(Path file) {
        uacFile = file;
        return this;
    }

    /** Registers (or replaces) the handler of a verb. */
    public void on(String verb, Handler handler) {
        handlers.put(verb, handler);
    }

    /** Adds " KEY=value" text to every accepted LOGIN2_REPLY. */
    public void onLogin(Function<User, String> extra) {
        loginExtras.add(extra);
    }

    /** Installs the areas that fit, binds 127.0.0.1:port and answers until close(). */
    public synchronized Controller start() throws IOException {
        if (!areasInstalled) {
            for (Area area : areas())
                if (area.fits(this)) area.install(this);
            areasInstalled = true;
        }
        socket = listen(wantedPort, "controller-" + esn, this::dispatch);
        return this;
    }

    /** Receives one frame; replies go back to its sender through out. */
    @FunctionalInterface
    interface Receiver {
        void receive(Frame frame, String sender, Request.Replier out) throws IOException;
    }

    /** Binds 127.0.0.1:port and hands each frame to r on a daemon thread until the socket closes. */
    static DatagramSocket listen(int port, String name, Receiver r) throws IOException {
        DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[65536];
            while (!s.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    s.receive(p);
                    SocketAddress from = p.getSocketAddress();
                    r.receive(Frame.parse(p.getData(), p.getLength()), key(from),
                            d -> s.send(new DatagramPacket(d, d.length, from)));
                } catch (IOException e) {
                    if (!s.isClosed()) e.printStackTrace();
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
        return s;
    }

    static String key(SocketAddress a) {
        InetSocketAddress i = (InetSocketAddress) a;
        return i.getAddress().getHostAddress() + ":" + i.getPort();
    }

    /** Hands one frame to its handler; the relay also calls this for frames it carries. */
    public synchronized void dispatch(Frame frame, String sender, Request.Replier out) {
        Handler h = handlers.get(frame.verb);
        if (h == null) return;
        try {
            h.handle(new Request(this, frame, sender, out));
        } catch (Exception e) {
            System.err.println("controller " + esn + ": " + frame.header + ": " + e);
        }
    }

    @Override
    public synchronized void close() {
        if (socket != null) socket.close();
    }

    // ---- session ----

    private void login(Request rq) throws IOException {
        User u = check(rq.param("USER"), rq.param("PASS"), rq.param("PASS_SHA1"));
        if (u == null) {
            rq.reply("LOGIN2_REPLY LOGED=-2");
            return;
        }
        StringBuilder r = new StringBuilder("LOGIN2_REPLY LOGED=1 UID=" + u.uid + " DB_DATE="
                + tree.valuei("DB_DATE") + " DB_TIME=" + tree.valuei("DB_TIME"));
        for (Function<User, String> extra : loginExtras) r.append(extra.apply(u));
        rq.reply(r.toString());
    }

    /** The user whose plain password or SHA-1 (hex) matches; names and passwords travel with %20. */
    public User check(String name, String pass, String passSha1) {
        name = name.replace("%20", " ");
        pass = pass.replace("%20", " ");
        for (User u : users) {
            if (!u.name.equals(name)) continue;
            if ((!pass.isEmpty() && pass.equals(u.pass)) || passSha1.equalsIgnoreCase(sha1(u.pass))) return u;
        }
        return null;
    }

    /** Lower-case hex SHA-1 of the UTF-8 bytes. */
    public static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what tests and areas read ----

    public String esn() {
        return esn;
    }

    /** The bound port (after start()). */
    public int port() {
        return socket != null ? socket.getLocalPort() : wantedPort;
    }

    public boolean building() {
        return esn.startsWith("BL");
    }

    /** The kept tree; lock on the controller while reading it from another thread. */
    public DbNode tree() {
        return tree;
    }

    public synchronized DbNode node(int id) {
        return tree.byId(id);
    }

    public synchronized String value(int id, String key) {
        DbNode n = tree.byId(id);
        return n == null ? "" : n.value(key);
    }

    public synchronized int valuei(int id, String key) {
        DbNode n = tree.byId(id);
        return n == null ? 0 : n.valuei(key);
    }

    public synchronized void set(int id, String key, String value) {
        DbNode n = tree.byId(id);
        if (n != null) n.set(key, value);
    }

    public List<User> users() {
        return Collections.unmodifiableList(users);
    }

    public User userById(int uid) {
        for (User u : users)
            if (u.uid == uid) return u;
        return null;
    }

    // ---- areas: every class stubs.*Area that implements Area ----

    static List<Area> areas() {
        List<String> names = new ArrayList<>();
        try {
            URL here = Controller.class.getResource("Controller.class");
            if ("jar".equals(here.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) here.openConnection()).getJarFile()) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        String n = e.getName();
                        if (n.startsWith("stubs/") && n.endsWith("Area.class") && n.indexOf('/', 6) < 0)
                            names.add(n.substring(6, n.length() - 6));
                    }
                }
            } else {
                for (String n : new File(here.toURI()).getParentFile().list())
                    if (n.endsWith("Area.class")) names.add(n.substring(0, n.length() - 6));
            }
            Collections.sort(names);
            List<Area> list = new ArrayList<>();
            for (String n : names) {
                Class<?> c = Class.forName("stubs." + n);
                if (Area.class.isAssignableFrom(c) && !c.isInterface())
                    list.add((Area) c.getDeclaredConstructor().newInstance());
            }
            return list;
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the areas", e);
        }
    }

    /** Starts the default set (Controllers) and runs until killed. */
    public static void main(String[] args) throws Exception {
        Controllers.main(args);
    }
}
