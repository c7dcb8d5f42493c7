/*
 * Single callback reporting a click on the row at a position.
 */
package com.sylavia.smarthome;

interface InvitadoClick_Delegate {
    public void OnClick(int pos);
}
