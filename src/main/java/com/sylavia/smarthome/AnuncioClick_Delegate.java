/*
 * Callback that receives the position of a clicked item.
 */
package com.sylavia.smarthome;

interface AnuncioClick_Delegate {
    void OnClick(int pos);
}
