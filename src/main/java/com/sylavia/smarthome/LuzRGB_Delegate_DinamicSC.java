/*
 * Callback like LuzRGB_Delegate with five extra mix values: MixR, MixG, MixB, MixCW and MixWW.
 */
package com.sylavia.smarthome;

interface LuzRGB_Delegate_DinamicSC
{
	public abstract void  Value_Selected_DinSC(int ID, int RGB, int Level, int Vel, int MixR, int MixG, int MixB, int MixCW, int MixWW);
}
