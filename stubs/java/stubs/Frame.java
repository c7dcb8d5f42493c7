// Stand-in for the home controller (a device that can't be had here): one datagram as the app
// builds and reads it (CommUtils.Buildframe, getHeader, getData, getParam).
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A frame is a text header, then, only when there is a payload, a 0 byte and the payload. Header
 * keys are read as leniently as the app reads them: split on space or '&', the first part that
 * starts with KEY= wins, and a missing key gives "" (0 for numbers).
 */
public final class Frame {
    /** At most this many bytes in one datagram (the app's receive buffer). */
    public static final int MAX_DATAGRAM = 4096;

    public final String header;
    public final byte[] payload;
    /** The first word of the header, e.g. "APP_CMD" for "APP_CMD UID=1&ID=5". */
    public final String verb;

    public Frame(String header, byte[] payload) {
        this.header = header;
        this.payload = payload;
        this.verb = header.trim().split("[ &]")[0];
    }

    /** Header = bytes up to the first 0 (UTF-8); payload = the bytes after it. */
    public static Frame parse(byte[] data, int length) {
        int zero = 0;
        while (zero < length && data[zero] != 0) zero++;
        String header = new String(data, 0, zero, StandardCharsets.UTF_8);
        byte[] payload = zero < length ? Arrays.copyOfRange(data, zero + 1, length) : new byte[0];
        return new Frame(header, payload);
    }

    /** Header bytes, then a 0 byte and the payload only when the payload is not empty. */
    public static byte[] build(String header, byte[] payload) {
        byte[] head = header.getBytes(StandardCharsets.UTF_8);
        if (payload == null || payload.length == 0) return head;
        byte[] out = Arrays.copyOf(head, head.length + 1 + payload.length);
        System.arraycopy(payload, 0, out, head.length + 1, payload.length);
        return out;
    }

    public static String param(String data, String key) {
        String[] parts = data.split("(&)|( )");
        for (String p : parts) {
            if (p.replace(" ", "").startsWith(key.trim() + "="))
                return p.substring(p.indexOf("=") + 1).trim();
        }
        return "";
    }

    public static int parami(String data, String key) {
        try {
            return Integer.parseInt(param(data, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String param(String key) {
        return param(header, key);
    }

    public int parami(String key) {
        return parami(header, key);
    }

    /** The payload as UTF-8 text. */
    public String text() {
        return new String(payload, StandardCharsets.UTF_8);
    }
}
