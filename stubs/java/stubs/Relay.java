// Stand-in for the cloud relay and the building server (services that can't be had here): one UDP
// server on 127.0.0.1, port 6000 by default, in front of the stand-in controllers.
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UDPH_APP ESN= gives the address of the controller with that ESN (FOUND=0 when none).
 * APP_RELAY ESN= + 0 + inner frame hands the inner frame to that controller, whose replies go
 * plainly back to the sender. The building's own frames (BLD_*) go to the hosted controller (the
 * building, which the app reaches at cloud.vendor.example:6000); nothing else is answered.
 */
public class Relay implements Closeable {
    final int wantedPort;
    final Map<String, Controller> byEsn = new ConcurrentHashMap<>();
    volatile Controller hosted;
    private DatagramSocket socket;

    public Relay(int port) {
        wantedPort = port;
    }

    public Relay add(Controller c) {
        byEsn.put(c.esn(), c);
        return this;
    }

    /** The controller that answers the frames sent to the relay itself (BLD_*). */
    public Relay host(Controller c) {
        add(c);
        hosted = c;
        return this;
    }

    public synchronized Relay start() throws IOException {
        socket = Controller.listen(wantedPort, "relay", this::handle);
        return this;
    }

    void handle(Frame f, String sender, Request.Replier out) throws IOException {
        Controller c = byEsn.get(f.param("ESN"));
        if (f.verb.equals("UDPH_APP")) {
            String r = c == null ? "UDPH_R_APP FOUND=0"
                    : "UDPH_R_APP FOUND=1 IP=127.0.0.1 PORT=" + c.port();
            out.send(Frame.build(r, null));
        } else if (f.verb.equals("APP_RELAY")) {
            if (c != null) c.dispatch(Frame.parse(f.payload, f.payload.length), sender, out);
        } else if (hosted != null && f.verb.startsWith("BLD_")) {
            hosted.dispatch(f, sender, out);
        }
    }

    public int port() {
        return socket != null ? socket.getLocalPort() : wantedPort;
    }

    @Override
    public synchronized void close() {
        if (socket != null) socket.close();
    }
}
