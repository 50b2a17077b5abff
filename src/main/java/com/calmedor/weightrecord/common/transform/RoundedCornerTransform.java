/*
 * Rounding is delegated to Glide's TransformationUtils.roundedCorners. radius is the only state:
 * it decides equality and the memory hash, and its bytes follow the fixed ID in the disk key, so
 * each radius is cached separately.
 */
package com.calmedor.weightrecord.common.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the four corners of the loaded bitmap by a radius in pixels
 * (0 leaves the corners square). Equal radii make equal cache keys.
 */
public class RoundedCornerTransform extends BitmapTransformation {

    private static final String ID = "com.calmedor.weightrecord.common.transform.RoundedCornerTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public RoundedCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A radius of zero or less returns the input bitmap as it is, with no pooled copy.
        if (radius <= 0) {
            return toTransform;
        }
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransform && ((RoundedCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Example: radius 8 gives ID.hashCode()*31+8, so radii 8 and 16 hash apart while matching
        // equals.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // ByteBuffer is big-endian by default, so radius 8 adds the bytes 00 00 00 08 after the
        // ID.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
