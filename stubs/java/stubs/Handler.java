// Stand-in for the home controller (a device that can't be had here): what answers one verb.
package stubs;

/** Registered with Controller.on(verb, handler); gets each frame whose first word is that verb. */
@FunctionalInterface
public interface Handler {
    void handle(Request rq) throws Exception;
}
