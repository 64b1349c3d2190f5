/*
 * Converts the dp radius to pixels once at construction and rounds the bitmap with Glide's
 * TransformationUtils. equals, hashCode and updateDiskCacheKey all key on that pixel radius. Glide
 * therefore treats two instances with the same radius as the same transformation for memory and
 * disk caching.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a picture by a radius given in dp (0 leaves
 * the corners square).
 */
public class ImageTransform extends BitmapTransformation {

    private static final String ID = "com.example.kingnew.myview.ImageTransform";
    private final int radiusPx;

    public ImageTransform(Context context, int radiusDp) {
        // The result is truncated to int; for example, 5 dp at density 2.75 is 13.75, kept as 13
        // px.
        radiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Returning the input itself tells Glide no new bitmap was made.
        if (radiusPx <= 0) return toTransform;
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransform && ((ImageTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius is written as 4 big-endian bytes after the ID, so each radius gets a
        // different disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
