// Stand-in for the home controller (a device that can't be had here): one area of its commands.
package stubs;

/**
 * A group of handlers, e.g. RoomsArea. Every public class of this package whose name ends in
 * "Area" and that implements Area is installed by Controller.start() on each controller it fits,
 * so a new area is a new file and nothing else.
 */
public interface Area {
    /** By default an area serves the homes, not the building (ESN "BL..."). */
    default boolean fits(Controller c) {
        return !c.building();
    }

    void install(Controller c);
}
