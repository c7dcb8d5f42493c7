/*
 * Runs one HTTP request off the main thread and hands the response bytes to a listener. Parameters
 * arrive as (action, URL); if PostData is set the body is written first, then the whole response
 * is read into memory. Result becomes 1 only when connecting, sending and reading all succeed; an
 * exception returns early leaving Result at 0. onPostExecute then calls the listener on the main
 * thread with Result, the action tag and the data. The factory methods set Listener and PostData
 * before execute.
 */
package com.sylavia.smarthome;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class HTTP_Req extends AsyncTask<String, Void, byte[]> {

    interface HTTP_Req_Listener
    {
        void HTTP_Req_Rx(int resultCode, String act, byte[] data);
    }

    public static byte[] getBytesFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // Copies in chunks of 0xFFFF bytes until read returns -1 at end of stream.
        byte[] buffer = new byte[0xFFFF];

        for (int len; (len = is.read(buffer)) != -1;)
            byteBuffer.write(buffer, 0, len);

        return byteBuffer.toByteArray();
    }

    private String Action;
    private int Result=0;
    byte[] PostData=null;

    public HTTP_Req_Listener Listener;
    @Override
    protected byte[] doInBackground(String... strParam) {
        byte[] rx = new byte[0];

        String URL = strParam[1];
        Action = strParam[0];

        URLConnection urlConn = null;
        try {
            java.net.URL u = new java.net.URL(URL);
            urlConn = u.openConnection();

            if (PostData!=null) {
                // setDoOutput must precede getOutputStream; on an HTTP connection this turns the
                // request into a POST.
                urlConn.setDoOutput(true);
                OutputStream os = urlConn.getOutputStream();
                try {
                    os.write(PostData);
                    os.flush();
                } finally {
                    os.close();
                }
            }

            InputStream is = urlConn.getInputStream();
            try {
                rx= getBytesFromInputStream(is);
            } finally {
                is.close();
            }
            ((HttpURLConnection) urlConn).disconnect();
        }
        catch (Exception e1) {
            return rx;
        }
        finally {
            if (urlConn instanceof HttpURLConnection) ((HttpURLConnection) urlConn).disconnect();
        }
        // Reached only when no exception occurred, so the listener can tell success from failure.
        Result=1;
        return rx;
    }

    @Override
    protected void onPostExecute(final byte[] data) {
        if (Listener!=null) Listener.HTTP_Req_Rx(Result,Action,data);
    }


    public static HTTP_Req MakeReq(HTTP_Req_Listener Listener, String Act, String URL) {
        HTTP_Req httpReq = new HTTP_Req();
        httpReq.Listener = Listener;
        httpReq.execute(Act,URL);
        return httpReq;
    }

    public static void MakePost(HTTP_Req_Listener Listener, String Act, String URL, byte[] Post) {
        HTTP_Req httpReq = new HTTP_Req();
        httpReq.Listener = Listener;
        httpReq.PostData=Post;
        httpReq.execute(Act,URL);
    }


}
