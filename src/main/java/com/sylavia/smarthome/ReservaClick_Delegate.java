/*
 * Callback for a tap on a list entry, given its position.
 */
package com.sylavia.smarthome;

interface ReservaClick_Delegate
{
    public void OnClick(int pos);
}
