/*
 * Callbacks ProgCellAdapter fires when a row's icon, time or value is tapped, each given that
 * row's adapter position.
 */
package com.sylavia.smarthome;

interface ProgCell_delegate
{
    public void ModeClick(int position);

    public void TimeClick(int position);

    public void ValueClick(int position);
}
