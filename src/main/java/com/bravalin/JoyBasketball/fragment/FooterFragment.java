/*
 * Footer bar whose play button runs a chain of checks before a game starts. The chain checks BLE
 * support and enablement, then on API 23+ a location provider on some devices and the
 * coarse-location permission, then an existing BLE connection. Only when every check passes does
 * it hand the stored GameType to GameStarter and notify the optional ReadyCallback. Each failing
 * check shows a message or a system prompt and ends the tap. setDeviceListener should be called
 * before play is tapped, since the value is passed on as is. Back finishes the host activity and
 * settings opens SettingsActivity.
 */
package com.bravalin.JoyBasketball.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bravalin.wicore.ble.core.BleManager;
import cn.bravalin.wicore.ble.core.BleSupport;
import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.SettingsActivity;
import com.bravalin.JoyBasketball.dialog.MessageDialog;
import com.bravalin.JoyBasketball.entity.GameType;
import com.bravalin.JoyBasketball.util.DialogUtils;
import com.bravalin.JoyBasketball.util.GameStarter;

public class FooterFragment extends Fragment implements View.OnClickListener {
  /**
   * Game type passed to GameStarter.start; it is set through setDeviceListener and is null until
   * then.
   */
  private GameType deviceListener;
  private ReadyCallback readyCallback;
  private View lockButton;
  private View playButton;
  private View downloadButton;
  private View downloadLayout;
  private TextView progressText;
  private ProgressBar progressBar;

  /**
   * Returns true when either the GPS or the network location provider is enabled, not only GPS.
   */
  private boolean isGpsEnabled() {
    LocationManager locationManager =
        (LocationManager) getActivity()
            .getSystemService(android.content.Context.LOCATION_SERVICE);
    boolean isGpsProvider = locationManager
        .isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean isNetWorkProvider = locationManager
        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    if (isGpsProvider || isNetWorkProvider) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Only coarse location is checked, matching the one permission requested below.
   */
  private boolean hasLocationPermission() {
    return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Both build fields must contain the exact upper-case markers, because String.contains is
   * case-sensitive and a lower-case manufacturer value does not match.
   */
  private boolean isLenovoVibeUi() {
    if (Build.MANUFACTURER.contains("LENOVO")
        && Build.VERSION.INCREMENTAL.contains("VIBEUI")) {
      return true;
    }
    return false;
  }

  private void requestLocationPermission() {
    // Request code 1 identifies this request in the permission result delivered to the host
    // activity.
    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
  }

  private void showNoBallsDialog() {
    MessageDialog messageDialog = new MessageDialog(getActivity());
    messageDialog.setMessage(R.string.prompt_errorNoBalls);
    messageDialog.setCancelable();
    messageDialog.setDismissListener(new NoBallsDismissListener(this));
    messageDialog.show();
  }

  /**
   * Each branch ends the tap. When BLE is off it only asks to enable it, and after a permission
   * request the scan does not continue here; a later tap re-runs every check.
   */
  private void startScan() {
    BleSupport bleSupport = new BleSupport(getActivity());
    if (!bleSupport.isSupported()) {
      DialogUtils.showError(getActivity(), "抱歉，您的设备不支持BLE蓝牙设备。");
    } else if (!bleSupport.isEnabled()) {
      bleSupport.enable();
    } else {
      // VIBEUI only finds BLE devices while a location provider is on
      if (isLenovoVibeUi() && VERSION.SDK_INT >= VERSION_CODES.M && !isGpsEnabled()) {
        DialogUtils.showWarning(getActivity(), "联想VIBEUI系统需要开启GPS才能扫描蓝牙设备，请开启后重试！");
      } else if (VERSION.SDK_INT >= VERSION_CODES.M && !hasLocationPermission()) {
        requestLocationPermission();
      } else if (!BleManager.getInstance().isConnected()) {
        showNoBallsDialog();
      } else {
        GameStarter.start(getActivity(), deviceListener);

        // The callback is optional and fires only after GameStarter.start has been called.
        if (readyCallback != null) {
          readyCallback.onReady();
        }
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_footer, container, false);
    view.findViewById(R.id.ibtn_footer_back).setOnClickListener(this);
    view.findViewById(R.id.ibtn_footer_settings).setOnClickListener(this);
    downloadLayout = view.findViewById(R.id.layout_footer_download);
    progressText = (TextView) view.findViewById(R.id.tv_footer_progress);
    progressBar = (ProgressBar) view.findViewById(R.id.probar_footer_download);
    playButton = view.findViewById(R.id.ibtn_footer_play);
    lockButton = view.findViewById(R.id.ibtn_footer_lock);
    downloadButton = view.findViewById(R.id.ibtn_footer_download);
    playButton.setOnClickListener(this);
    lockButton.setOnClickListener(this);
    downloadButton.setOnClickListener(this);
    return view;
  }

  public void setReadyCallback(ReadyCallback readyCallback) {
    this.readyCallback = readyCallback;
  }

  public void setDeviceListener(GameType deviceListener) {
    this.deviceListener = deviceListener;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ibtn_footer_back:
        getActivity().finish();
        break;

      case R.id.ibtn_footer_play:
        startScan();
        break;

      case R.id.ibtn_footer_settings:
        startActivity(new Intent(getActivity(), SettingsActivity.class));
        break;
    }
  }

  public interface ReadyCallback {
    void onReady();
  }
}
