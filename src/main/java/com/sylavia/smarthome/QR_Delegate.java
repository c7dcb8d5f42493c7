/*
 * Callbacks for the QR dialog: a chosen share option with its bitmap, or a cancel, each carrying
 * the Shader number.
 */
package com.sylavia.smarthome;

import android.graphics.Bitmap;

interface QR_Delegate
{
    public void ImageShareSelected(int Selected, int Shader, Bitmap QR);

    public void OnDialogCancelQR(int Shader);
}
