/*
 * Makes media files visible to the device gallery, either by asking the media scanner to scan a
 * path or by inserting a MediaStore row built from the file's name, timestamps and, for video,
 * metadata read from the file. Every public entry first checks that the file exists and returns
 * silently if it does not. Video insertion takes one of two routes by API level: up to Android Q
 * it copies the file into a folder on external storage and scans the copy, and above Q insertVideo
 * builds a full row and passes it on to FileUtils.writeFile. The short overloads pass zero for
 * sizes they do not take.
 */
package com.bravalin.insait.common.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.bravalin.insaitjoyball.utils.FileUtils;

import java.io.File;

public class AlbumNotifyHelper {

    public static final String TAG = "AlbumNotifyHelper";

    /**
     * Reports the outcome of a video insert; both paths in insertVideoToMediaStore pass a null
     * Uri.
     */
    public interface AlbumNotifyHelperCallback {

        void onInsertSuccess(boolean success, Uri uri);
    }

    public static void notifyScanDcim(Context context, String filePath) {
        scanFile(context, filePath);
    }

    public static void insertVideoToMediaStore(Context context, String filePath, long dateCreatedSeconds, long dateModifiedSeconds, AlbumNotifyHelperCallback callback) {
        insertVideoToMediaStore(context, filePath, dateCreatedSeconds, 0, 0, dateModifiedSeconds, callback);
    }

    public static void insertImageToMediaStore(Context context, String filePath, long dateTakenSeconds) {
        insertImageToMediaStore(context, filePath, dateTakenSeconds, 0, 0);
    }

    public static void scanFile(Context context, String filePath) {
        if (!checkFile(filePath)) {
            return;
        }
        // Sends the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast with a file Uri; no result comes back
        // to the caller.
        Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        scanner.setData(uri);
        context.sendBroadcast(scanner);
    }

    /**
     * Builds the name and date columns used by image inserts; TITLE and DISPLAY_NAME both take the
     * file's last path segment, and DATE_MODIFIED and DATE_ADDED share one value in seconds.
     */
    private static ContentValues initCommonContentValues(String filePath, long dateCreatedSeconds) {
        ContentValues values = new ContentValues();
        File file = new File(filePath);
        // Values of zero or less become the current time in seconds. A positive value is
        // stored unchanged.
        long timestamp = getTimeWrap(dateCreatedSeconds);
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timestamp); //修改时间
        values.put(MediaStore.MediaColumns.DATE_ADDED, timestamp); //添加时间
        return values;
    }

    /**
     * Width and height columns are written only when positive, so the zeros from the short
     * overload leave them out.
     */
    public static void insertImageToMediaStore(Context context, String filePath,
                                               long dateTakenSeconds, int possibleWidth, int possibleHeight) {
        if (!checkFile(filePath)) {
            return;
        }
        // The timestamp is normalised here and again inside initCommonContentValues; it is
        // positive after the first pass, so the second leaves it unchanged.
        long timestamp = getTimeWrap(dateTakenSeconds);
        ContentValues values = initCommonContentValues(filePath, timestamp);
        // DATE_TAKEN is in milliseconds, so the seconds value is multiplied by 1000, e.g. 1200
        // becomes 1200000.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timestamp * 1000);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        if (possibleWidth > 0) {
            values.put(MediaStore.Images.ImageColumns.WIDTH, possibleWidth);
        }
        if (possibleHeight > 0) {
            values.put(MediaStore.Images.ImageColumns.HEIGHT, possibleHeight);
        }
        // The MIME type comes from the extension alone; anything not ending in png or gif,
        // including a path with no extension, is image/jpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, getPhotoMimeType(filePath));

        ContentResolver cr = context.getApplicationContext().getContentResolver();
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void insertVideoToMediaStore(Context context, String filePath,
                                               long dateTakenSeconds, int durationMillis, int possibleWidth, long dateModifiedSeconds, AlbumNotifyHelperCallback callback) {

        if (!checkFile(filePath)) {
            return;
        }
        // Up to and including Q, the file is copied into a fixed folder under external storage
        // under a new name built from System.currentTimeMillis() plus .mp4, and that copy is what
        // gets scanned.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

            File videoFile = new File(Environment.getExternalStorageDirectory(), "INSAIT JOY");
            if (!videoFile.exists()) {
                // The result of mkdirs is only logged; the copy is attempted even if the folder
                // could not be created.
                boolean isDir = videoFile.mkdirs();
                Log.e("", "isDir = " + isDir);
            }

            String fileName = System.currentTimeMillis() + ".mp4";
            File file1 = new File(videoFile, fileName);

            // isSave is the copy result that is reported to the callback; the scan below runs
            // whether or not the copy succeeded.
            boolean isSave = FileUtils.copyTempVideoPath(new File(filePath), file1);

            // 保存视频后发送广播通知更新数据库
            MediaScannerConnection.scanFile(context, new String[]{file1.getPath()}, null, null);

            if (callback != null) {
                callback.onInsertSuccess(isSave, null);
            }
        } else {
            // Above Q the callback gets true whenever insertVideo returns normally; an exception
            // thrown inside it propagates before the callback is reached.
            insertVideo(filePath, context);
            if (callback != null) {
                callback.onInsertSuccess(true, null);
            }
        }

    }

    /**
     * Reads width, height and duration from the file, then inserts a video row that includes the
     * file path in DATA and passes the values, resolver and new Uri to FileUtils.writeFile.
     */
    private static void insertVideo(String path, Context context) {

        // #### 获取视频属性 ####
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();  //实例化MediaMetadataRetriever对象
        int width;
        int height;
        int duration;
        // extractMetadata returns null for a missing key, and Integer.parseInt then throws, so the
        // method is left with that exception after release has run.
        try {
            mmr.setDataSource(path); //获取视频文件地址
            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)); //宽
            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)); //高
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)); //时长 毫秒
        } finally {
            // release has its own catch, so a failure there is logged and does not replace the
            // parse result or the exception already in flight.
            try {
                mmr.release();
            } catch (Exception e) {
                Log.e(TAG, "release failed", e);
            }
        }

        // #### 组装视频属性ContentValues ####
        ContentValues values = new ContentValues(9);
        // One reading feeds DATE_TAKEN in milliseconds and DATE_MODIFIED in seconds, e.g. 1500
        // gives 1500 and 1.
        long current = System.currentTimeMillis(); //获取当前时间（毫秒）
        final File file = new File(path);
        String title = file.getName();
        String displayName = file.getName();
        values.put(MediaStore.Video.VideoColumns.TITLE, title);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.DATE_TAKEN, current); //拍摄时间(毫秒)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, current / 1000); //修改时间(秒)
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        // RESOLUTION is the width and height as text, e.g. 1920 and 1080 give 1920x1080.
        values.put(MediaStore.Video.Media.RESOLUTION, Integer.toString(width) + "x" + Integer.toString(height));
        //获取文件大小
        File f = new File(path);
        values.put(MediaStore.Video.Media.SIZE, f.length());
        values.put(MediaStore.Video.Media.DURATION, duration);

        // #### 插入视频 ####
        ContentResolver cr = context.getContentResolver();
        Uri uri = cr.insert(Uri.parse("content://media/external/video/media"), values);
        FileUtils.writeFile(context, path, values, cr, uri, false);
    }

    private static boolean isSystemDcim(String filePath) {
        return filePath.toLowerCase().contains("dcim") || filePath.toLowerCase().contains("camera");
    }

    private static String getPhotoMimeType(String filePath) {
        filePath = filePath.toLowerCase();
        String type = "image/jpeg";
        // endsWith checks the bare suffix with no dot, so a name such as photojpg also matches.
        if (filePath.endsWith("jpg") || filePath.endsWith("jpeg")) {
            type = "image/jpeg";

        } else if (filePath.endsWith("png")) {
            type = "image/png";
        } else if (filePath.endsWith("gif")) {
            type = "image/gif";
        }
        return type;
    }

    private static String getVideoMimeType(String filePath) {
        filePath = filePath.toLowerCase();
        String type = "video/mp4";
        if (filePath.endsWith("mp4") || filePath.endsWith("mpeg4")) {
            type = "video/mp4";

        } else if (filePath.endsWith("3gp")) {
            type = "video/3gp";
        }
        return type;
    }

    /**
     * For example, 0 or -5 gives System.currentTimeMillis() / 1000, and 1200 stays 1200.
     */
    private static long getTimeWrap(long seconds) {
        return seconds <= 0 ? System.currentTimeMillis() / 1000 : seconds;
    }

    private static boolean checkFile(String filePath) {
        // Existence is decided by FileUtils.isFileExist; every public entry returns early when
        // this is false.
        return FileUtils.isFileExist(filePath);
    }
}
