/*
 * Declares one back-press callback that returns a boolean result.
 */
package com.sylavia.smarthome;

interface OnBackPress_Delegate {
public boolean OnBackPress_Click();
	 }
