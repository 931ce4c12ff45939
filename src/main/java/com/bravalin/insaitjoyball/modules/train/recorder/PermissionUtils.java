/*
 * Checks and requests the app's runtime permissions for storage, camera and audio.
 * getMissingPermissions filters PERMISSION_INFO_LIST down to the entries not yet granted.
 * requestPermission either shows a toast built by getRationale or asks the system for all of them
 * under RC_PERMISSION_REQUEST, and launchPermissionSettings opens the app's system details page.
 * bleScanPermission picks a Bluetooth-scan permission pair by API level.
 */
package com.bravalin.insaitjoyball.modules.train.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.util.ArrayList;

public class PermissionUtils
{
    /**
     * The order here sets the order of descriptions in the rationale and of the requested
     * permissions.
     */
    public static final PermissionInfo[] PERMISSION_INFO_LIST =
    {
            new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "write external storage"),

            new PermissionInfo(Manifest.permission.CAMERA,
                    "camera"),

            new PermissionInfo(Manifest.permission.RECORD_AUDIO,
                    "record audio")
    };

    public static class PermissionInfo
    {
        public final String permission;
        public final String description;

        public PermissionInfo(String permission, String description)
        {
            this.permission = permission;
            this.description = description;
        }
    }

    /**
     * 獲取缺失的權限。
     */
    public static ArrayList<PermissionInfo> getMissingPermissions(Activity activity)
    {
        // Returns an empty list when every permission is granted.
        ArrayList<PermissionInfo> missingPermissions = new ArrayList<PermissionInfo>();

        for (PermissionInfo p : PERMISSION_INFO_LIST)
        {
            if (ContextCompat.checkSelfPermission(activity, p.permission) !=
                    PackageManager.PERMISSION_GRANTED)
            {
                missingPermissions.add(p);
            }
        }

        return missingPermissions;
    }

    /** 請求權限。 */
    public static void requestPermission(Activity activity, ArrayList<PermissionInfo> permissions)
    {
        String rationale = getRationale(activity, permissions);

        // If any permission needs a rationale, no request is made on this call; only the toast is
        // shown.
        if (null != rationale)
        {
            // 已經禁止顯示 或已拒絕，弹出解釋
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        else
        {
            String[] permissionList = new String[permissions.size()];

            for (int i = 0; i < permissions.size(); ++i)
            {
                permissionList[i] = permissions.get(i).permission;
            }

            // The system delivers the outcome to the activity's onRequestPermissionsResult with
            // this request code.
            ActivityCompat.requestPermissions(activity, permissionList, RC_PERMISSION_REQUEST);
        }
    }

    /**
     * 獲取理由，如果沒有返回null。
     */
    public static String getRationale(Activity activity, ArrayList<PermissionInfo> permissions)
    {
        // Descriptions are joined with ", ". Example: camera and record audio give "camera, record
        // audio permission is needed to run this application".
        String rationale = "";
        for (PermissionInfo p : permissions)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p.permission))
            {
                if (rationale.length() > 0)
                {
                    rationale += ", ";
                }

                rationale += p.description;
            }
        }

        if (rationale.length() > 0)
        {
            rationale += " permission is needed to run this application";
            return rationale;
        }

        // Null means no permission needs a rationale, which includes an empty list.
        return null;
    }

    /** 發送Intent到相關的設置界面。 */
    public static void launchPermissionSettings(Activity activity)
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI targets this app's own details page in system settings.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static final int RC_PERMISSION_REQUEST = 12345;

    /**
     * 适配ble搜索权限
     */
    public static Observable<Boolean> bleScanPermission(Activity activity) {
        // Below Android 12 (S), BLE scanning is gated by the location permissions; from S on, by
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT. The emitted Boolean reports whether both requested
        // permissions were granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return new RxPermissions(activity)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            return new RxPermissions(activity)
                    .request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        }
    }
}
