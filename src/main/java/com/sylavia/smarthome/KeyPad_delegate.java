/*
 * Callback interface with one method, PassOk, which receives an int pass, an int tag and a text
 * string.
 */
package com.sylavia.smarthome;

interface KeyPad_delegate
{
	public abstract void PassOk(int pass, int tag, String text);
}
