/*
 * Callbacks a cell adapter uses to report touches by position.
 */
package com.sylavia.smarthome;

interface MainCell_delegate
{
	void OnClick(int position);
	
	void OnLongClick(int position);

	void OnClickEditText(int position);
}
