// Stand-in for the listener of an outside video library that no package registry serves (see
// VlcVideoLibrary.java). Only what the app uses.
package com.pedro.vlc;

/**
 * Told by VlcVideoLibrary whether the address given to play() could be opened.
 */
public interface VlcListener {

    /** The address was opened. */
    void onComplete();

    /** The address could not be opened. */
    void onError();
}
