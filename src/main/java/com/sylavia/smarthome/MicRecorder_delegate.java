/*
 * Callback that receives each downsampled audio block from MicRecorder.
 */
package com.sylavia.smarthome;

interface MicRecorder_delegate
{
	void MicRecorder_data(short[] buffer);
}
