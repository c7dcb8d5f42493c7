// Stand-in for the home controller (a device that can't be had here): one received frame and the
// ways to answer its sender.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Request {
    /** Where a reply goes: back to the sender's address and port, through the socket it came in on. */
    @FunctionalInterface
    public interface Replier {
        void send(byte[] datagram) throws IOException;
    }

    /** Bytes of file data in one reply block (header + block stay under Frame.MAX_DATAGRAM). */
    public static final int BLOCK = 3000;

    public final Controller controller;
    public final Frame frame;
    /** "ip:port" of the sender. */
    public final String sender;
    final Replier out;

    Request(Controller controller, Frame frame, String sender, Replier out) {
        this.controller = controller;
        this.frame = frame;
        this.sender = sender;
        this.out = out;
    }

    public String param(String key) {
        return frame.param(key);
    }

    public int parami(String key) {
        return frame.parami(key);
    }

    public void reply(String header) throws IOException {
        reply(header, null);
    }

    public void reply(String header, byte[] payload) throws IOException {
        byte[] datagram = Frame.build(header, payload);
        if (datagram.length > Frame.MAX_DATAGRAM)
            throw new IllegalStateException("datagram over " + Frame.MAX_DATAGRAM + " bytes: " + header);
        out.send(datagram);
    }

    /** One block of a file at ptr, as "HEADER PTR=ptr SIZE=total" + 0 + bytes (RxBlk). */
    public void replyBlock(String header, byte[] file, int ptr) throws IOException {
        int from = Math.max(0, Math.min(ptr, file.length));
        int to = Math.min(file.length, from + BLOCK);
        reply(header + " PTR=" + ptr + " SIZE=" + file.length, Arrays.copyOfRange(file, from, to));
    }

    /** A whole file, block after block; an empty file is one "PTR=0 SIZE=0" frame. */
    public void replyFile(String header, byte[] file) throws IOException {
        int ptr = 0;
        do {
            replyBlock(header, file, ptr);
            ptr += BLOCK;
        } while (ptr < file.length);
    }

    public void replyFile(String header, String text) throws IOException {
        replyFile(header, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gathers a file the app sends in blocks (CommClass.SendFile: "HEADER PTR SIZE" + block).
     * Returns the whole file with its last block, null before; PTR=0 starts again.
     */
    public byte[] collectFile() {
        String key = sender + " " + frame.header.replaceAll("(^|[ &])(PTR|SIZE)=[^ &]*", "");
        int ptr = parami("PTR");
        ByteArrayOutputStream buf = ptr == 0 ? new ByteArrayOutputStream() : controller.incoming.get(key);
        if (buf == null || buf.size() != ptr) return null;
        buf.writeBytes(frame.payload);
        if (buf.size() < parami("SIZE")) {
            controller.incoming.put(key, buf);
            return null;
        }
        controller.incoming.remove(key);
        return buf.toByteArray();
    }
}
