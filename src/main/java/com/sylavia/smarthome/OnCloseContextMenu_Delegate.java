/*
 * Declares one callback that runs when a context menu closes.
 */
package com.sylavia.smarthome;

interface OnCloseContextMenu_Delegate {
public void OnCloseContext_Click();
	 }
