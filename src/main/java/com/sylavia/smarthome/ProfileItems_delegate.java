/*
 * Callbacks a profile list uses to report taps by item position.
 */
package com.sylavia.smarthome;

interface ProfileItems_delegate

{
    void editProfileClick(int Pos);
    void delProfileClick(int Pos);

    void nameProfileClick(int Pos);
    void optProfileClick(int Pos);

    void OnLongClick(int Pos);

}
