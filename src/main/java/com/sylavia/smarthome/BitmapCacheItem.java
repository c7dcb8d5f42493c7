/*
 * Pairs a resource ID with its decoded bitmap in BitmapCache's list.
 */
package com.sylavia.smarthome;

import android.graphics.Bitmap;

class BitmapCacheItem {
   int ResId;
   Bitmap bmp;
}
