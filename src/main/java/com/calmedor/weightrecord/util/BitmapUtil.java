package com.calmedor.weightrecord.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws views into bitmaps (screenshots of a laid-out view).
 */
public class BitmapUtil {

    /** The view as currently laid out, drawn into an ARGB bitmap of its size (at least 1x1). */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap createBitmapFromView(View view) {
        return captureView(view);
    }
}
