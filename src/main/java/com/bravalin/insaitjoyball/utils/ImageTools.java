package com.bravalin.insaitjoyball.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

public class ImageTools {
    private static final int MAX_COMPRESSED_BYTES = 500 * 1024;

    /**
     * Re-encodes as JPEG, lowering the quality in steps of 10 (down to 10) until it fits in
     * 500 KB, and decodes the result.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_COMPRESSED_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Adds the image to the phone's gallery and returns its "content://" uri string (shareable
     * as is, removable with FileUtils.deleteFile); null when it could not be saved.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        String name = "IMG_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
    }
}
