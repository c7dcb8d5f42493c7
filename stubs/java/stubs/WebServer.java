// Stand-in for the web services the app reaches over HTTP (a radio directory, the push
// registration, building expense files, cover images), none of which can be had here: a small HTTP
// server on 127.0.0.1 that answers from the few stations it holds. Not a copy of any real service.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * The app reaches it through the JVM's proxy settings (http.proxyHost=127.0.0.1,
 * http.proxyPort=port), so requests come as "GET http://host/path?q HTTP/1.1"; a plain
 * "GET /path" with a Host header is served the same way. It answers by host and path:
 *
 * <pre>
 * radio hosts (203.0.113.1, radio.example, www.radio-server.example) and 127.0.0.1/localhost:
 *   /radio/search2.php?name=T               [{id,name,link}] whose name contains T
 *   /radio/icon2.php?ID=ID                  PNG of a station, 404 for other ids
 * registration hosts (relay.cloudvendor.example, www.homevendor.example) and 127.0.0.1/localhost:
 *   POST /SmartHome/reg_notify_v2.php       body kept in registrations(), 200
 * any host:
 *   /expenses/NAME.pdf                      stubs/data/expense.pdf
 *   /cover/N.png                            PNG cover N
 * </pre>
 *
 * <pre>
 * WebServer web = new WebServer().start(8080);
 * System.setProperty("http.proxyHost", "127.0.0.1");
 * System.setProperty("http.proxyPort", "8080");
 * ...
 * web.registrations();   // the bodies POSTed to reg_notify_v2.php
 * web.stop();
 * </pre>
 */
public class WebServer {
    public static final int DEFAULT_PORT = 8080;

    /** One station of the directory. */
    public record Station(String id, String name, String link) {
    }

    public static final List<Station> STATIONS = List.of(
            new Station("101", "Rock Uno", "http://127.0.0.1/stream/101.mp3"),
            new Station("102", "Classic Rock FM", "http://127.0.0.1/stream/102.mp3"),
            new Station("103", "Pop Hits", "http://127.0.0.1/stream/103.mp3"),
            new Station("104", "Radio Pop Madrid", "http://127.0.0.1/stream/104.mp3"),
            new Station("105", "Jazz Nights", "http://127.0.0.1/stream/105.mp3"),
            new Station("106", "Smooth Jazz Paris", "http://127.0.0.1/stream/106.mp3"),
            new Station("107", "Noticias 24", "http://127.0.0.1/stream/107.mp3"));

    static final Set<String> RADIO_HOSTS = Set.of("203.0.113.1", "radio.example", "www.radio-server.example");
    static final Set<String> REGISTER_HOSTS = Set.of("relay.cloudvendor.example", "www.homevendor.example");
    static final Set<String> LOCAL_HOSTS = Set.of("127.0.0.1", "localhost");

    private final List<String> registrations = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService pool;

    /** Binds 127.0.0.1:port (0 = any free port) and serves until stop(). */
    public synchronized WebServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The bodies POSTed to reg_notify_v2.php, oldest first. */
    public List<String> registrations() {
        return List.copyOf(registrations);
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "";
                if (host.lastIndexOf(':') > host.lastIndexOf(']')) host = host.substring(0, host.lastIndexOf(':'));
            }
            host = host.toLowerCase(Locale.ROOT);
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> query = query(uri.getRawQuery());
            boolean local = LOCAL_HOSTS.contains(host);

            if ((local || RADIO_HOSTS.contains(host)) && path.startsWith("/radio/")) {
                radio(ex, path.substring("/radio/".length()), query);
            } else if ((local || REGISTER_HOSTS.contains(host)) && path.equals("/SmartHome/reg_notify_v2.php")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                if (ex.getRequestMethod().equals("POST")) registrations.add(new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/expenses/") && path.endsWith(".pdf")) {
                Path pdf = dataDir().resolve("expense.pdf");
                if (Files.isRegularFile(pdf))
                    send(ex, 200, "application/pdf", Files.readAllBytes(pdf));
                else
                    send(ex, 404, "text/plain", ("no " + pdf).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/cover/") && path.endsWith(".png")) {
                String n = path.substring("/cover/".length(), path.length() - 4);
                send(ex, 200, "image/png", png(200, n.hashCode()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void radio(HttpExchange ex, String page, Map<String, String> q) throws IOException {
        switch (page) {
            case "search2.php" -> {
                String t = q.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
                json(ex, stations(s -> !t.isEmpty() && s.name().toLowerCase(Locale.ROOT).contains(t)));
            }
            case "icon2.php" -> {
                String id = q.get("ID");
                if (STATIONS.stream().anyMatch(s -> s.id().equals(id)))
                    send(ex, 200, "image/png", png(64, Integer.parseInt(id)));
                else
                    send(ex, 404, "text/plain", "no icon".getBytes(StandardCharsets.UTF_8));
            }
            default -> send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String stations(Predicate<Station> which) {
        StringBuilder sb = new StringBuilder("[");
        for (Station s : STATIONS) {
            if (!which.test(s)) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(str(s.id())).append(",\"name\":").append(str(s.name()))
                    .append(",\"link\":").append(str(s.link())).append('}');
        }
        return sb.append(']').toString();
    }

    private static String str(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A size x size PNG: a square of one colour (picked by seed) with a white centre. */
    static byte[] png(int size, int seed) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((Math.floorMod(seed * 37, 360)) / 360f, 0.7f, 0.85f);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                boolean centre = x >= size / 3 && x < size * 2 / 3 && y >= size / 3 && y < size * 2 / 3;
                img.setRGB(x, y, centre ? 0xFFFFFF : rgb);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** stubs/data under the working folder or one of its parents. */
    static Path dataDir() {
        Path dir = Path.of("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent())
            if (Files.isDirectory(d.resolve("stubs/data"))) return d.resolve("stubs/data");
        return dir.resolve("stubs/data");
    }

    /** Runs alone: java stubs.WebServer [port], default 8080. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        WebServer web = new WebServer().start(port);
        System.out.println("web stand-in on 127.0.0.1:" + web.port() + " (use it as the HTTP proxy)");
        new CountDownLatch(1).await();
    }
}
