/*
 * Callbacks from a song row for tap, long press and dots tap, by position.
 */
package com.sylavia.smarthome;

interface SongCell_delegate {
    void OnClick(int pos);
    void OnLongClick(int pos);
    void OnDotsClick(int pos);
}
