/*
 * Wraps one DatagramSocket with two background threads: a receiver that hands each datagram to the
 * UDP_Listener, and a sender that drains a fixed ring buffer filled by Send. Connect or
 * setBroadcast sets the target and starts both threads. KillMe ensures only the first start takes
 * effect, and close sets it and closes the socket to end the threads. Send and the sender's
 * dequeue lock the same instance monitor.
 */
package com.sylavia.smarthome;

import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

class UDP_Client
{
    /**
     * Copies the data so the caller may reuse its array after Send returns.
     */
    class UDP_SendPacket
    {
        byte Data[];
        String Host;
        int Port;

        public UDP_SendPacket(byte[] data, String host, int port)
        {
            super();
            Data = Arrays.copyOf(data, data.length);
            Host = host;
            Port = port;
        }
    }

    /**
     * Serves as both index mask and capacity: the 1024-slot buffer holds at most 1023 packets,
     * because one slot stays empty to tell full from empty.
     */
    static int TOSEND_SIZE=1023;

	UDP_Listener _delegate;
	private AsyncTask<Void, Void, Void> async;


    String _host;
    int _Port;

	DatagramSocket ds;
	/**
	 * True means stopped. It is volatile so both threads see the change made by close().
	 */
	private volatile boolean KillMe=true;

	int remotePort=0;
	
	int broadcast=0;

	int toSend_PtrIn=0;
	int toSend_PtrOut=0;

	UDP_SendPacket Buff_tosend[]=new UDP_SendPacket[TOSEND_SIZE+1];
	
	public UDP_Client(UDP_Listener delegate) 
	{
		_delegate=delegate;

        try
		{
			ds=new DatagramSocket();
		} catch (SocketException e)
		{
			e.printStackTrace();
		}
	}
	
	
	void setBroadcast(int Port)
	{
		remotePort=Port;
		broadcast=1;
			
        try
		{
			ds.setBroadcast(true);
			start();
		} catch (SocketException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	void Connect(String Host,int Port)
	{
		_host=Host;
		remotePort=Port;
	 	broadcast=0;
		try 
		{
			ds.setBroadcast(false);
			start();
		}
		catch (Exception e) 
		{

			e.printStackTrace();
		}
	}
	
	void start()
	{
		// Threads start only from the stopped state, so repeated Connect calls change the target
		// fields without spawning more threads.
		if (!KillMe) return;
		KillMe=false;
		RunRxThread();
		RunSendThread();
	}
	
	
	void RunRxThread()
	{
		Thread t = new Thread(new Runnable() 
		{
		    public void run() {
		    	byte[] inBuf = new byte[4096];
		    	DatagramPacket dp = new DatagramPacket(inBuf, inBuf.length);
		    	try {
		    		while (!KillMe)
		    		{
		    			if (ds==null) ds=new DatagramSocket();
			    		ds.receive(dp);

			    		if (dp.getLength()>0) 
			    		{
			    			String SenderIp=dp.getAddress().getHostAddress().toString(); 
			    			int SenderPort = dp.getPort();
                            int Lenght=dp.getLength();


                            // The received bytes are copied out because inBuf is reused by the
                            // next receive.
                            byte Data[]=new byte[Lenght];
                            for (int a=0;a<Lenght;a++) Data[a]=inBuf[a];
			    			_delegate.UDP_Rx(UDP_Client.this, SenderIp, SenderPort, Data);
			    		}
		    		}
		    		// close() makes a blocked receive throw, and the thread exits through the
		    		// catch.
		    		if (ds!=null) ds.close();
		    	}
		    	catch (Exception e)
		    	{
		    		e.getMessage();
		    	}
		    }
		});

		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	
	}
	
	void RunSendThread()
	{
		Thread t = new Thread(new Runnable()
		{
		    public void run()
		    {
                while (!KillMe)
                {
                    try
                    {
                        UDP_SendPacket p = null;
                        synchronized (UDP_Client.this)
                        {
                            // Subtraction binds before &, so this is the queued count modulo 1024;
                            // PtrIn 3 and PtrOut 1023 give 4.
                            if ((toSend_PtrIn - toSend_PtrOut & TOSEND_SIZE) > 0)
                            {
                                p = Buff_tosend[toSend_PtrOut];
                                toSend_PtrOut = (toSend_PtrOut + 1) & TOSEND_SIZE;
                            }
                        }
                        // Sending happens outside the lock so Send callers aren't blocked by
                        // network I/O. An empty queue is polled every 100 ms.
                        if (p != null) NetSend(p);
                        else Thread.sleep(100);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
		    }
		});

        t.setPriority(Thread.NORM_PRIORITY);
        t.start();
	
	}
	
	public void close()
	{
		KillMe=true;
		if (ds!=null) ds.close();
	}

    private void NetSend(UDP_SendPacket packet)
    {
		try
		{
			String tgt_host;
			tgt_host=packet.Host;

			String bridge = GlobalClass.getContext().getSharedPreferences("SMARTHOME", 0).getString("IP_BRIDGE", "");
			// In broadcast mode the packet host is ignored: the IP_BRIDGE preference is used if
			// set, otherwise the limited broadcast address. The port always comes from the packet.
			InetAddress local = InetAddress.getByName(broadcast > 0 ? (bridge.equals("") ? "255.255.255.255" : bridge) : tgt_host);
			DatagramPacket dp = new DatagramPacket(packet.Data, packet.Data.length, local, packet.Port);

			ds.send(dp);
		} catch (Exception e)
		{
			Log.d("", e.getMessage());
		}
	}

    public void Send(byte[] data)
    {
        // Uses the target stored by Connect or setBroadcast.
        Send(data, _host,remotePort);
    }

    public synchronized void Send(byte[] data,String host, int port)
    {
        // A full queue drops the new packet silently, for example when PtrIn is 1023 and PtrOut is
        // 0.
        if ((toSend_PtrIn - toSend_PtrOut & TOSEND_SIZE) == TOSEND_SIZE) return;

        Buff_tosend[toSend_PtrIn]=new UDP_SendPacket(data,host,port);
        toSend_PtrIn = (toSend_PtrIn + 1) & TOSEND_SIZE;
    }
}
