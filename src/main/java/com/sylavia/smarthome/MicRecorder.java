/*
 * Captures mono 16-bit microphone audio at 44100 Hz on its own thread, which the constructor
 * starts, and delivers it to the delegate in blocks of 384 samples. run reads 160-sample chunks
 * and passes each one to newdata. newdata copies them into a 16384-sample ring and cuts off blocks
 * while more than 1152 samples are waiting, so the delegate is called on the recorder thread.
 * close sets a flag that ends the read loop, after which the recorder is stopped and released.
 */
package com.sylavia.smarthome;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

public class MicRecorder extends Thread
{
	private volatile boolean		stopped=false;
	/**
	 * Length must stay a power of two, because the indexes wrap with a mask of length minus 1.
	 */
	short[]							main_buffer=new short[16384];
	int								PtrIn=0;
	int								PtrOut=0;
	MicRecorder_delegate			_delegate;

	MicRecorder(MicRecorder_delegate delegate)
	{
		_delegate = delegate;
		this.start();
	}

	// Buffers incoming samples and hands out blocks downsampled by summing groups of three
	void newdata(short[] data, int len)
	{
		int 	Noutsamp= 1152;
		int 	Nspread = 3;
		short[] rxbuf;
		int		sum;

		for (int i=0; i<len; i++)
		{
			main_buffer[PtrIn]=data[i];
			PtrIn=(PtrIn+1)&(main_buffer.length-1);
		}

		while (((PtrIn-PtrOut) &(main_buffer.length-1)) > Noutsamp)
		{
			rxbuf= new short[Noutsamp/Nspread];
			for (int i=0; i <Noutsamp/Nspread; i++)
			{
				sum = main_buffer[PtrOut];
				PtrOut = (PtrOut+1) & (main_buffer.length-1);
				sum = sum + main_buffer[PtrOut];
				PtrOut = (PtrOut+1) & (main_buffer.length-1);

				sum = sum + main_buffer[PtrOut];
				PtrOut = (PtrOut+1) &  (main_buffer.length-1);
				// Each output sample is the sum of three inputs divided by 300, so inputs of 1000,
				// 2000 and 3000 give 20.
				rxbuf[i] = (short)(sum /(Nspread*100));
			}
			if(_delegate !=null)	_delegate.MicRecorder_data(rxbuf);
		}
	}


	@Override
	public void run()
	{
		int i=0;
		AudioRecord recorder = null;

		// Runs on the recorder thread, so only this thread gets urgent audio priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		Log.i("Audio","Running Audio Thread");
		final short data[][] = new short[256][160]; // 256 buffers of 160 samples

		try
		{
			int bs = AudioRecord.getMinBufferSize(44100,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT)*10;
			recorder = new AudioRecord(android.media.MediaRecorder.AudioSource.MIC,44100,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT,bs);
			recorder.startRecording();
			while (!stopped)
			{
				// The 256 arrays are reused in turn; this works because newdata copies the samples
				// before the next read.
				short[] buffer_short=data[i%data.length];
				// A negative error code from read gives newdata nothing to copy.
				int nsamples=recorder.read(buffer_short,0,buffer_short.length);
				newdata(buffer_short,nsamples);
				i++;
			}
		}
		catch(Throwable x)
		{
			Log.w("Audio","Error reading voice audio",x);
		}

		try
		{
			recorder.stop();
		}
		catch (Exception e)
		{
			Log.w("Audio","Error stoping audio",e);
		}

		try
		{
			recorder.release();
		}
		catch(Exception e)
		{
			Log.w("Audio","Error releasing resources",e);
		}
	}

	void close()
	{
		stopped=true;
	}
}
