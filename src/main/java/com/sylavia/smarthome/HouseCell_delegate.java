package com.sylavia.smarthome;

/**
 * Callbacks reporting a house cell's index on click, long click, QR or auto change.
 */
interface HouseCell_delegate {
    void OnLongClick(int index);
    void OnClick(int index);
    void OnAutoChanged(int index, int val);
    void OnClickQR(int index);
}
