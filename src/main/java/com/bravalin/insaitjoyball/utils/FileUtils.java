package com.bravalin.insaitjoyball.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bravalin.insaitjoyball.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * App files live under the app's external files dir (internal files dir when there is no
 * external storage): "video/" for training videos (type 3), "activity_video/" for activity
 * training videos (type 4), "download/" for downloaded firmware.
 */
public class FileUtils {

    /**
     * Directory path ending with a separator, created if missing. 3 = videos, 4 = activity videos,
     * any other type the app's root dir.
     */
    public static String getDirByType(int type) {
        switch (type) {
            case 3:
                return getDir("video");
            case 4:
                return getDir("activity_video");
            default:
                return getDir(null);
        }
    }

    public static String getVideoPath(String videoId) {
        return getDirByType(3) + videoId;
    }

    public static String getActivityVideoPath(String videoId) {
        return getDirByType(4) + videoId;
    }

    /**
     * Path of a file (or folder) in the download dir.
     */
    public static String getDownPath(String name) {
        return getDir("download") + name;
    }

    /**
     * Paths of the files directly in dir; null when dir is missing or holds no file.
     */
    public static List<String> getAllFilePath(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths.isEmpty() ? null : paths;
    }

    /**
     * The file as a "file://" uri string, the form the DFU service is given.
     */
    public static String getSensorUpgradePath(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes a file path or a "content://" uri (an image saved to the gallery).
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
            try {
                BaseApp.getInstance().getContentResolver().delete(Uri.parse(path), null, null);
            } catch (RuntimeException e) {
                Logger.e("FileUtils", "delete " + path + " failed", e);
            }
        } else {
            delete(path);
        }
    }

    public static boolean delete(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Copies src to dst (parent dirs are created); false on failure.
     */
    public static boolean copyTempVideoPath(File src, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Logger.e("FileUtils", "copy " + src + " failed", e);
            return false;
        }
    }

    /**
     * Writes the file at path into the media store item uri (inserted with values). Nothing is
     * copied when the item's file is path itself. deleteSource removes path afterwards.
     */
    public static void writeFile(Context context, String path, ContentValues values, ContentResolver cr,
                                 Uri uri, boolean deleteSource) {
        if (uri == null || path == null) {
            return;
        }
        if (!path.equals(queryData(cr, uri))) {
            try (InputStream in = new FileInputStream(path); OutputStream out = cr.openOutputStream(uri)) {
                if (out != null) {
                    copy(in, out);
                }
            } catch (IOException e) {
                Logger.e("FileUtils", "write " + path + " failed", e);
                return;
            }
        }
        if (deleteSource) {
            delete(path);
        }
    }

    /**
     * Lower-case hex MD5 of the file; null when it can't be read.
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String queryData(ContentResolver cr, Uri uri) {
        try (Cursor cursor = cr.query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    private static String getDir(String name) {
        Context context = BaseApp.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = name == null ? root : new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
