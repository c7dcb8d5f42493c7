/*
 * Shows still frames from one camera channel on a SurfaceView by polling the device over the
 * shared comm link. The constructor registers the object for timer ticks and comm messages. OnTick
 * periodically requests a frame. FrameRx assembles the incoming blocks, and RxFrameCam either
 * decodes them or records the error code. UI_100ms then draws the pending bitmap, fitted to keep
 * its aspect ratio, into the surface. UpdCam, ImagCamInBitMap and Ok carry state from the receive
 * side to the drawing side, and clean stops ticks and messages reaching the object.
 */
package com.sylavia.smarthome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class CameraImag implements Comm_delegate, Timer_delegate {
    /**
     * TimeOut counts ticks between frame requests. UpdCam is set when a new bitmap waits to be
     * drawn and cleared after drawing. Ok holds the last OK code from a reply for this camera, and
     * TimeOutErr counts error replies.
     */
    int CameraID = 0, UpdateRate = 0, TimeOut = 0, Channel=0,UpdCam=0, QtyCam = 0, Ok=0, TimeOutErr=0;
    Main _main;
    Canvas CanvasCam;
    SurfaceView SurfaceViews;
    SurfaceHolder SurHolderCam;
    Bitmap ImagCamInBitMap = null;
    java.util.List<CameraClass> CameraList;
    /**
     * Holds a frame's blocks as they arrive; RxBlk fills it and getTempFileByte joins them into
     * one byte array.
     */
    List <byte []> BuffStatusFileImg = new ArrayList<>();
    int TimeSend = 0;
    int On=0;

    public CameraImag(Main pMain, int id, int channel, SurfaceView SurfView, int pQtyCam){
        _main=pMain;
        CameraID = id;
        CameraList = _main._db.Cameras_getList();
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
        // An id missing from the camera list gives 0, which the check below turns into 1 so the
        // request period is never zero ticks.
        UpdateRate = GetUpdateRate(CameraID);
        Channel=channel;
        if (UpdateRate == 0) UpdateRate = 1;
        SurfaceViews = SurfView;
        SurHolderCam = SurfView.getHolder();
        QtyCam=pQtyCam;
        // On a nine-camera layout the request period doubles, so each of the nine views asks for
        // frames half as often.
        if (pQtyCam==9)
            TimeSend=20;
        else
            TimeSend=10;
    }

    public void clean(){
        try {
            _main.Timer_Remove(this);
            _main._comm.Rem_Delegate(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void finalize() throws Throwable{
        try {
            _main.Timer_Remove(this);
            _main._comm.Rem_Delegate(this);
        }finally{
            super.finalize();
        }
    }

    /**
     * Linear search of the list loaded at construction; returns the first matching camera's rate,
     * or 0 when none matches.
     */
    int GetUpdateRate(int id) {
        for (int i = 0; i < CameraList.size(); i++) {
            if (CameraList.get(i).ID == id)
                return CameraList.get(i).UpdateRate;
        }
        return 0;
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, and UI_100ms skips drawing while the
     * bitmap is null.
     */
    public Bitmap ConvertDataToBitmap(byte[] imageArray) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
        return bitmap;
    }

    /**
     * Maps the negative OK codes to localized status text; any code outside -6..-1 gives the
     * unrecognized-code string.
     */
    String ResponseStatus(int status){
        String Text=null;

        switch (status){
            case -6: Text=_main._mainact.getString(R.string.connecting); break;
            case -1: Text=_main._mainact.getString(R.string.Devicenotfound); break;
            case -2: Text=_main._mainact.getString(R.string.Commnotestab); break;
            case -3: Text=_main._mainact.getString(R.string.Incocredentials); break;
            case -4: Text=_main._mainact.getString(R.string.Imgtolarge); break;
            case -5: Text=_main._mainact.getString(R.string.Linkfailure); break;
            default: Text=_main._mainact.getString(R.string.Unrecognizedcode); break;
        }
        return Text;
    }

    /**
     * Float division, so a zero height gives an infinite or NaN ratio rather than an exception.
     */
    float GetAspectRationImag(Bitmap img){
        return (float) img.getWidth() / (float) img.getHeight();
    }

    float GetAspectRationSurf(SurfaceView SurfView){
        return (float) SurfView.getWidth() / (float) SurfView.getHeight();
    }



    /**
     * Renders a message into a fixed 500x500 bitmap so it can be drawn like a camera frame, with
     * text about 33 px high (500/15). Lines are stacked with no extra spacing and the block is
     * centered using the sum of their heights; e.g. two 24 px lines start at y = (500 - 48) / 2 =
     * 226.
     */
    public Bitmap CreateImageWithText(String text, int backgroundColor, int textColor) {
        // Definir el tamaño del Bitmap
        int width = 500;
        int height = 500;

        // Crear un Bitmap vacío
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Crear un Canvas para dibujar sobre el Bitmap
        Canvas canvas = new Canvas(bitmap);

        // Rellenar el fondo con el color especificado
        canvas.drawColor(backgroundColor);

        // Configurar el Paint para el texto
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);

        // Configurar el tamaño del texto según las dimensiones del Bitmap
        textPaint.setTextSize(Math.min(width, height) / 15f);

        // Dividir el texto en líneas
        String[] lines = text.split("\n");

        // Calcular la altura total de las líneas
        float totalTextHeight = 0;
        Rect textBounds = new Rect();
        for (String line : lines) {
            textPaint.getTextBounds(line, 0, line.length(), textBounds);
            totalTextHeight += textBounds.height();
        }

        // Calcular la posición inicial para centrar verticalmente el texto
        float yPosition = (height - totalTextHeight) / 2;

        // Dibujar cada línea del texto centrada horizontal y verticalmente
        for (String line : lines) {
            textPaint.getTextBounds(line, 0, line.length(), textBounds);
            canvas.drawText(line, width / 2f, yPosition + textBounds.height(), textPaint);
            yPosition += textBounds.height();
        }

        return bitmap;
    }

    /**
     * Replies are matched on both CHANNEL and ID, so several views sharing the comm link each keep
     * only their own frames.
     */
    void RxFrameCam( String msg, byte[] Bytes){
        int channel = CommUtils.getParami(msg,"CHANNEL");
        int id = CommUtils.getParami(msg,"ID");
        if (channel!=Channel || id!=CameraID) return;
        Ok = CommUtils.getParami(msg,"OK");

        // Codes -6..-1 are error responses: after 5 of them show a black frame
        if (Ok >= -6 && Ok <= -1) {
            if (TimeOutErr>=0) TimeOutErr++;
            if (TimeOutErr==5) {
                // The black bitmap only makes ImagCamInBitMap non-null; Ok still holds the error
                // code, so UI_100ms swaps it for the status text before drawing.
                ImagCamInBitMap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                ImagCamInBitMap.eraseColor(Color.BLACK);
                UpdCam = 1;
                TimeOutErr=0;
            }
            return;
        }

        ImagCamInBitMap = ConvertDataToBitmap(Bytes);
        UpdCam = 1;
        On = 1;
    }

    @Override
    public void FrameRx(String msg, byte[] Bytes) {
        // A frame is passed on only once RxBlk returns a positive value for the accumulated
        // blocks.
        if (msg.startsWith("CAMERA_R_FRAME")) {
            if(_main._comm.RxBlk(msg, BuffStatusFileImg, Bytes) > 0) {
                RxFrameCam( msg, _main._comm.getTempFileByte(BuffStatusFileImg));
                _main._comm.StatusFile_received = 1;
            }
        }
    }

    public void OnTick_1s() {
    }

    /**
     * With N = UpdateRate * TimeSend, a request goes out when the counter reaches N and the
     * counter restarts at 1, so requests follow every N ticks; e.g. rate 2 on a four-camera layout
     * gives one every 20 ticks.
     */
    public void OnTick() {

        if (TimeOut>-1) {
            if (TimeOut == UpdateRate * TimeSend) {
                _main._comm.CameraFrameReqStatus(CameraID, Channel);
                TimeOut = 0;
            }
            TimeOut++;
        }

    }

    public void UI_100ms(){

        try {
            if (UpdCam > 0 && ImagCamInBitMap != null) {
                if (Ok >= -6 && Ok <= -1) {
                    String status = ResponseStatus(Ok);
                    if (status!=null)
                        ImagCamInBitMap = CreateImageWithText(status, Color.BLACK, Color.WHITE);
                }

                float BitImagAspectRatio = GetAspectRationImag(ImagCamInBitMap);
                float SurfAspectRatio = GetAspectRationSurf(SurfaceViews);

                int SurfWidth = SurfaceViews.getWidth();
                int SurfHeight = SurfaceViews.getHeight();

                int Top = 0;
                int Left = 0;
                int Height = 0;
                int Width = 0;

                // Fit the image inside the surface keeping its aspect ratio, centered
                if (BitImagAspectRatio > SurfAspectRatio) {
                    Width = SurfWidth;
                    Height = (int) (SurfWidth / BitImagAspectRatio);
                    Top = (SurfHeight - Height) / 2;
                } else {
                    Width = (int) (SurfHeight * BitImagAspectRatio);
                    Height = SurfHeight;
                    Left = (SurfWidth - Width) / 2;
                }

                // lockCanvas returns null when the surface is not ready; the exception is caught
                // below before UpdCam is cleared, so the same bitmap is tried again on the next
                // call.
                CanvasCam = SurHolderCam.lockCanvas();
                CanvasCam.drawBitmap(ImagCamInBitMap, new Rect(0, 0, ImagCamInBitMap.getWidth(), ImagCamInBitMap.getHeight()), new Rect(Left, Top, Width + Left, Height + Top), null);
                SurHolderCam.unlockCanvasAndPost(CanvasCam);
                UpdCam = 0;

            }

        }catch(Exception e) {
            e.getMessage();
        }
    }



}
