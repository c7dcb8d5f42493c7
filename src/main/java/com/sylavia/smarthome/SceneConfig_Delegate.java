/*
 * Callback for click and long click on a position in a list.
 */
package com.sylavia.smarthome;

interface SceneConfig_Delegate {
    void Input_OnClick(int position);
    void Input_OnLongClick(int position);
}
