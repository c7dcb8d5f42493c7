/*
 * Receives taps from OutputCellAdapter rows, each with the row's adapter position.
 */
package com.sylavia.smarthome;

interface OutputCell_delegate
{
 void OnClick(int index);
 void OnLongClick(int index);
 void Title_Click(int index);

    public void OnClickAjuste(int index);
    public void OnClickTimerReloj(int index);
}
