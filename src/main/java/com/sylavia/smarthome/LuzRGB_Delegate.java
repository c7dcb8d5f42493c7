/*
 * Callback with one method that receives an output ID, an RGB value, a level and Vel.
 */
package com.sylavia.smarthome;

interface LuzRGB_Delegate
{
	public abstract void Value_Selected(int ID, int RGB, int Level, int Vel);
}
