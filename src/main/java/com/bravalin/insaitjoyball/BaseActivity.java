/*
 * Base screen for the app's activities. On creation it runs xUtils view injection and clears the
 * keep-screen-on flag, and on pause it dismisses any tip or progress dialog shown through
 * TipHelper. Subclasses call checkLocationPermission, which either calls startLocation at once or
 * requests fine location access. The answer to that request arrives in onRequestPermissionsResult,
 * which calls startLocation only when the permission is granted. alertOpenLocationService shows,
 * after a short delay, a reusable dialog that sends the user to the system location settings.
 */
package com.bravalin.insaitjoyball;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insaitjoyball.utils.TipHelper;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Main-thread handler that subclasses can use to post UI work.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private static final int LOCATION_PERMISSION_CODE = 10001;
    private static final int STORAGE_PERMISSION_CODE  = 10002;
    /**
     * Built on the first delayed show and then reused, so later calls show the same dialog again.
     */
    private MessageAlert mLocationAlert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Clearing the flag lets the screen turn off normally unless a subclass sets the flag
        // again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.e(TAG, "onCreate: locale = " + getBaseContext().getResources().getConfiguration().locale);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TipHelper.dismissTip();
        TipHelper.dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_CODE:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "定位权限已获取", Toast.LENGTH_SHORT).show();
                    Log.i("MY", "定位权限已获取");
                    startLocation();
                } else {
                    Toast.makeText(this, "定位权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                // Location results return here without reaching the superclass, while storage and
                // any other codes reach the super call below.
                return;
            case STORAGE_PERMISSION_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "存储权限已获取", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "存储权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 提示打开位置服务
    protected void alertOpenLocationService() {
        // A finishing screen schedules no new alert, and an alert that was already built is
        // dismissed instead.
        if (isFinishing()) {
            if (mLocationAlert != null) {
                mLocationAlert.dismiss();
            }
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A screen left within the delay shows no alert.
            if (isFinishing() || isDestroyed()) return;
            if (mLocationAlert == null) {
                mLocationAlert = new MessageAlert(this);
                mLocationAlert.setCancelable(true);
                mLocationAlert.setConfirmText(R.string.button_to_setting);
                mLocationAlert.setCancelText(R.string.button_cancel);
                mLocationAlert.setMessage(R.string.msg_dialog_location_service);
                mLocationAlert.setTitle(R.string.alert_title_tip);
                mLocationAlert.setConfirmListener((dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen is started from the application context rather than the
                    // activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApp.getInstance().startActivity(intent);
                });
            }
            mLocationAlert.show();
        }, 500);
    }

    /**
     * When the permission is already held, startLocation runs at once. Otherwise it runs later
     * from onRequestPermissionsResult, and only if the user grants the permission.
     */
    protected void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i("MY", "没有权限");
            requestPermission(LOCATION_PERMISSION_CODE);
        } else {
            startLocation();
        }
    }

    /**
     * Empty hook that subclasses override to start location work once the permission is held.
     */
    protected void startLocation() {

    }

    /**
     * Maps the request code to its permission, and an unknown code maps to an empty string so
     * nothing is requested. The code itself is passed as the request code so the result can be
     * matched in onRequestPermissionsResult.
     */
    private void requestPermission(int permission) {
        String permissionStr = getPermissionString(permission);
        if (!IsEmptyOrNullString(permissionStr)) {
            Log.i("MY", "返回false 不需要解释为啥要权限，可能是第一次请求，也可能是勾选了不再询问");
            ActivityCompat.requestPermissions(this, new String[]{permissionStr}, permission);
        }
    }

    /**
     * Whitespace-only strings count as empty, so "  " gives true, just as null does.
     */
    public static boolean IsEmptyOrNullString(String s) {
        return (s == null) || (s.trim().length() == 0);
    }

    private String getPermissionString(int premission) {
        switch (premission) {
            case LOCATION_PERMISSION_CODE:
                return android.Manifest.permission.ACCESS_FINE_LOCATION;
            case STORAGE_PERMISSION_CODE:
                return android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                return "";
        }
    }
}
