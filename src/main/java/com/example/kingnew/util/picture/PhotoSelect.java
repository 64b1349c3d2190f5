/*
 * Activity without a layout of its own that opens the system image picker once. readImage turns
 * the chosen image into JPEG bytes within the size limit, and they are published through
 * PictureUtils' static fields before finishing. Callers read the picture from those fields, not
 * from the result intent.
 */
package com.example.kingnew.util.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.example.kingnew.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Lets the user choose an image from the system picker, shrinks it to at most the "maxImageSize"
 * extra (bytes) and hands it back in PictureUtils.selectedBytes / selectedBitmap with RESULT_OK
 * and an empty data intent. Cancel or an unreadable image returns RESULT_CANCELED without data.
 */
public class PhotoSelect extends BaseActivity {
    private static final int REQUEST_PICK = 1;
    private long maxImageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The limit is 200000 bytes when the caller passes none.
        maxImageSize = getIntent().getLongExtra("maxImageSize", 200000L);
        // Only the first creation launches the picker; after recreation the pending result still
        // arrives here.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        byte[] bytes = resultCode == RESULT_OK && uri != null ? readImage(uri) : null;
        if (bytes == null) {
            setResult(RESULT_CANCELED);
        } else {
            PictureUtils.selectedBytes = bytes;
            // The bitmap is decoded from the compressed bytes, so it matches what was stored:
            // possibly scaled down and JPEG-degraded.
            PictureUtils.selectedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    /**
     * JPEG bytes of the image: lower quality first, then halve the size, until within maxImageSize.
     */
    private byte[] readImage(Uri uri) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片读取失败");
            return null;
        }
        if (bitmap == null) {
            showToast("图片读取失败");
            return null;
        }
        int quality = 90;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Stopping below two pixels keeps halving from reaching zero size; such an image is
            // returned even if still over the limit.
            if (out.size() <= maxImageSize || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
                return out.toByteArray();
            }
            // Quality steps 90, 80, 70, 60, 50. After that, each pass halves both sides at quality
            // 50, e.g. 1200x800 becomes 600x400.
            if (quality > 50) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            }
        }
    }
}
