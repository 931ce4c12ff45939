/*
 * Launches the camera or the album, copies the returned image into a private file and reports it.
 * It then hands the same media store uri to a crop activity, which writes into a second new item
 * that is copied in turn. mCameraUri and mCropUri hold the pending items between a launch and its
 * result, so only one camera and one crop request can be outstanding at a time. Each successful
 * image reaches the callback as afterCamera or afterAlbum, followed by afterCrop.
 */
package com.bravalin.insaitjoyball.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or picks one from the album, then lets the system crop activity crop it. The
 * images are exchanged through media store items (no FileProvider) and copied into files under
 * the app's pictures dir, which are handed to the callback. When no crop activity exists the
 * uncropped image is delivered as the crop result. The host activity must forward
 * onActivityResult (request codes 10001 to 10003).
 */
public class CameraTool {
    private static final String TAG = "CameraTool";
    /**
     * Results with any other request code fall to the default branch and are ignored.
     */
    private static final int REQUEST_CAMERA = 10001;
    private static final int REQUEST_ALBUM = 10002;
    private static final int REQUEST_CROP = 10003;

    private final Activity mActivity;
    private CameraToolCallback mCallback;
    /**
     * Set by startCamera and cleared when the camera result arrives; mCropUri is set and cleared
     * the same way around the crop request.
     */
    private Uri mCameraUri;
    private Uri mCropUri;

    public CameraTool(Activity activity) {
        mActivity = activity;
    }

    public void setCameraToolCallback(CameraToolCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns 0 for both a null and a missing file, so callers cannot tell those apart from an
     * empty file.
     */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    public void startCamera() {
        // When the media store refuses a new item, nothing is launched and no callback fires.
        mCameraUri = newImageItem();
        if (mCameraUri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // The grant flags let the camera app write into the media store item.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        switch (requestCode) {
            case REQUEST_CAMERA: {
                Uri uri = mCameraUri;
                // Cleared first so a second delivery of this result finds no uri to reuse.
                mCameraUri = null;
                if (!ok) {
                    // Removes the empty item on cancel so no blank image is left in the gallery.
                    deleteItem(uri);
                    return;
                }
                File file = copyToFile(uri, "camera");
                if (file != null) {
                    if (mCallback != null) {
                        mCallback.afterCamera(file);
                    }
                    startCrop(uri, file);
                }
                break;
            }
            case REQUEST_ALBUM: {
                // A cancelled pick or a result without a uri ends the flow with no callback.
                Uri uri = data != null ? data.getData() : null;
                if (!ok || uri == null) {
                    return;
                }
                File file = copyToFile(uri, "album");
                if (file != null) {
                    if (mCallback != null) {
                        mCallback.afterAlbum(file);
                    }
                    startCrop(uri, file);
                }
                break;
            }
            case REQUEST_CROP: {
                Uri uri = mCropUri;
                mCropUri = null;
                // Only a successful crop is copied. The crop item is deleted either way, because
                // its contents either already live in the private file or are not wanted.
                File file = ok ? copyToFile(uri, "crop") : null;
                deleteItem(uri);
                if (file != null && mCallback != null) {
                    mCallback.afterCrop(file);
                }
                break;
            }
            default:
                break;
        }
    }

    private void startCrop(Uri source, File sourceFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // When no app handles the crop action, no output item is created and the uncropped file is
        // delivered as the crop result.
        mCropUri = intent.resolveActivity(mActivity.getPackageManager()) != null ? newImageItem() : null;
        if (mCropUri == null) {
            if (mCallback != null) {
                mCallback.afterCrop(sourceFile);
            }
            return;
        }
        intent.putExtra("crop", "true");
        // With return-data false the cropped image arrives through the output uri rather than as a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        // Putting both uris in the ClipData makes the grant flags below cover the source and the
        // output item.
        ClipData clipData = ClipData.newRawUri("source", source);
        clipData.addItem(new ClipData.Item(mCropUri));
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * A new, empty JPEG item in the media store; null when the store refuses it.
     */
    private Uri newImageItem() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        try {
            return mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Logger.e(TAG, "cannot create image item", e);
            return null;
        }
    }

    private void deleteItem(Uri uri) {
        if (uri != null) {
            FileUtils.deleteFile(uri.toString());
        }
    }

    /**
     * Copies the image at uri into a new file of the app's pictures dir; null on failure.
     */
    private File copyToFile(Uri uri, String prefix) {
        // Falls back to the internal files dir when external storage is unavailable.
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = mActivity.getFilesDir();
        }
        dir.mkdirs();
        // For example, a crop result becomes "crop_<current millis>.jpg".
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A provider that returns no stream gives null, just like a read failure.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    /**
     * For one image, afterCamera or afterAlbum is called before afterCrop, and each receives a
     * different copied file.
     */
    public interface CameraToolCallback {
        void afterCamera(File imgFile);

        void afterCrop(File imgFile);

        void afterAlbum(File imgFile);
    }
}
