/*
 * Decodes each drawable resource to a bitmap once and returns the same Bitmap for later requests
 * with that resource ID.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class BitmapCache {
    List<BitmapCacheItem> cache = new ArrayList<BitmapCacheItem>();

    Context _ctx;
    public BitmapCache(Context context)
    {
        _ctx = context;
    }


    /**
     * Searches the list linearly. On a miss it decodes and appends the result, and entries are
     * never removed, so the cache grows with each new ID.
     */
    Bitmap get(int ResId)
    {
        for(int j = 0; j < cache.size(); j++)
        {
            if(cache.get(j).ResId == ResId)
            {
                return cache.get(j).bmp;
            }
        }


        Bitmap bmp = BitmapFactory.decodeResource(_ctx.getResources(), ResId);

        BitmapCacheItem I = new BitmapCacheItem();
        I.ResId = ResId;
        I.bmp = bmp;
        cache.add(I);
        return bmp;
    }

}
