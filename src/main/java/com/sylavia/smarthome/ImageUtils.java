package com.sylavia.smarthome;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

class ImageUtils {

    /**
     * Touch point as fractions of the picture: {x, y}, 0..1 inside it and outside that range when
     * the touch falls beside it. For an ImageView with a drawable the point is mapped through the
     * inverse image matrix into the drawable's bounds, so scaling and centring are taken out;
     * other views use their size.
     */
    static float[] getRelativeTouch(View v, float x, float y) {
        if (v instanceof ImageView) {
            ImageView iv = (ImageView) v;
            Drawable d = iv.getDrawable();
            if (d != null && !d.getBounds().isEmpty()) {
                // The drawable is drawn in its bounds, moved by the image matrix inside the padding.
                float[] pt = {x - iv.getPaddingLeft(), y - iv.getPaddingTop()};
                Matrix inverse = new Matrix();
                iv.getImageMatrix().invert(inverse);
                inverse.mapPoints(pt);
                Rect b = d.getBounds();
                return new float[]{(pt[0] - b.left) / b.width(), (pt[1] - b.top) / b.height()};
            }
        }
        return new float[]{x / v.getWidth(), y / v.getHeight()};
    }

    /**
     * Returns the drawable's own bitmap when it has one; otherwise draws it into a new ARGB bitmap
     * of its intrinsic size (1x1 when it has none).
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) return bd.getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
