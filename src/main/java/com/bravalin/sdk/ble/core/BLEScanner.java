/*
 * Wraps the platform LE scanner for one device type. startScan begins a low-latency scan, filtered
 * by default to the sensor data service, and each result goes to the current ScanListener. Every
 * reported device's address is also stored with this scanner's type in a map shared by all
 * scanners. getScannedType reads that map later, for example when SensorManager checks whether a
 * device of some type is connected. mScanning makes repeated starts and stops harmless.
 */
package com.bravalin.sdk.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;

import com.bravalin.sdk.ble.dic.BleDeviceType;
import com.bravalin.sdk.ble.inter.ScanListener;
import com.bravalin.sdk.ble.util.BleConst;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE scan for sensors of one device type. Every device it reports is remembered with that type,
 * which is how a connected sensor's type is known.
 */
public class BLEScanner {
    /**
     * Keyed by MAC address and shared by all instances; a device seen by scanners of two types
     * keeps the type of the latest result. Entries are never removed.
     */
    private static final Map<String, BleDeviceType> sFoundTypes = new ConcurrentHashMap<>();

    private final Context mContext;
    private final BleDeviceType mDeviceType;
    private final BluetoothAdapter mAdapter;
    private volatile ScanListener mScanListener;
    /**
     * Set only after the platform accepts the start call; cleared by stopScanBle and by
     * onScanFailed, so a later startScan tries again.
     */
    private boolean mScanning;

    public BLEScanner(Context context, BleDeviceType deviceType) {
        mContext = context;
        mDeviceType = deviceType;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * The type under which a scanner last reported the device, or null.
     */
    public static BleDeviceType getScannedType(BluetoothDevice device) {
        return device == null ? null : sFoundTypes.get(device.getAddress());
    }

    public void setScanListener(ScanListener listener) {
        mScanListener = listener;
    }

    public boolean isBleSupport() {
        return mAdapter != null && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBleAvailable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public boolean startScan() {
        return startScan(null);
    }

    /**
     * Scans with the given filters, or for devices advertising the sensor data service when
     * filters is null. Returns whether a scan is running.
     */
    public boolean startScan(List<ScanFilter> filters) {
        // An already running scan counts as success and keeps its filters, even if different ones
        // are passed now.
        if (mScanning) return true;
        if (!isBleAvailable()) return false;
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        if (scanner == null) return false;
        if (filters == null) {
            filters = Collections.singletonList(new ScanFilter.Builder()
                    .setServiceUuid(new ParcelUuid(BleConst.UUID_SERVICE_SENSOR_DATA)).build());
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        try {
            scanner.startScan(filters, settings, mScanCallback);
        } catch (SecurityException e) {
            return false;
        }
        mScanning = true;
        return true;
    }

    /**
     * Stops the running scan; it can be started again.
     */
    public void stopScanBle() {
        if (!mScanning) return;
        mScanning = false;
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        // mScanning is cleared even when the adapter is off and no stop call is made, so the
        // scanner always reads as stopped afterwards.
        if (scanner != null && mAdapter.isEnabled()) scanner.stopScan(mScanCallback);
    }

    public void stopScan() {
        stopScanBle();
    }

    public void destroy() {
        stopScanBle();
        mScanListener = null;
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            sFoundTypes.put(device.getAddress(), mDeviceType);
            // Read once so a concurrent destroy cannot null it between the check and the call.
            ScanListener listener = mScanListener;
            if (listener != null) {
                // The scan record may be absent, in which case the listener gets null bytes.
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                listener.onDeviceFound(mDeviceType, device, result.getRssi(), record);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            mScanning = false;
        }
    };
}
