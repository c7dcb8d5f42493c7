/*
 * Callback that Comm_Building.UDP_Rx calls with each forwarded frame's header and payload.
 */
package com.sylavia.smarthome;

interface Comm_delegate {

    void FrameRx(String header, byte[] data);

}
