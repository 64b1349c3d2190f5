/*
 * Static fields shared with PhotoSelect, plus a helper that turns stored image paths into full
 * URLs.
 */
package com.example.kingnew.util.picture;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.example.kingnew.common.AppConfig;

/**
 * Image URLs for Glide, and the picture handed back by the PhotoSelect picker.
 */
public class PictureUtils {

    /** Set by PhotoSelect before it returns: the picked picture as bytes and as a bitmap. */
    public static byte[] selectedBytes;
    public static Bitmap selectedBitmap;

    /** Absolute URLs come back unchanged; a stored path is resolved against AppConfig.API_URL. */
    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // A leading slash is dropped before joining, so /img/a.jpg and img/a.jpg give the same
        // URL. Empty or null paths come back as they are.
        return AppConfig.API_URL + (path.startsWith("/") ? path.substring(1) : path);
    }
}
