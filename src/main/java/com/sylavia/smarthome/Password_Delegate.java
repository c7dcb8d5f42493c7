/*
 * Callback interface whose single method reports an accepted password with an int ID.
 */
package com.sylavia.smarthome;

interface Password_Delegate
{
    public void Password_Ok(int _ID);
}
