/*
 * Android service that owns one BleConnection per sensor device and registers itself as
 * SensorManager's running instance from creation until destruction. A start intent carrying a
 * device connects that device. Binding only hands out a binder that looks up connections, so the
 * connections live in the service rather than in any client. Destroying the service disconnects
 * every managed device first.
 */
package com.bravalin.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bravalin.sdk.ble.core.BleConnection;
import com.bravalin.sdk.ble.dic.BleDeviceType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the sensor connections. SensorManager starts it with the device to connect (or binds it)
 * and reaches the running instance directly, so connections outlive every binding.
 */
public abstract class BaseSensorService extends Service {
    static final String EXTRA_DEVICE = "com.bravalin.sdk.ble.EXTRA_DEVICE";

    /**
     * Devices this service manages, connected or not, until they are disconnected on request.
     */
    protected final ArrayList<BluetoothDevice> mDevices = new ArrayList<>();
    /**
     * Keyed by the same devices as mDevices; connect adds to both and disconnect removes from
     * both.
     */
    protected final HashMap<BluetoothDevice, BleConnection> mBleConnections = new HashMap<>();

    public abstract BleDeviceType getDeviceType();

    /**
     * A client bound again after all had unbound.
     */
    protected void onRebind() {
    }

    /**
     * The last client unbound.
     */
    protected void onUnbind() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Takes over the slot even if another instance had set it; onDestroy clears it only while
        // it still points here.
        SensorManager.getInstance().mService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BluetoothDevice device = intent == null ? null : intent.getParcelableExtra(EXTRA_DEVICE);
        if (device != null) connect(device);
        // The system does not recreate the service after killing it, so it returns only through
        // another start or an auto-create bind.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BaseSensorBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        onUnbind();
        // Returning true makes the system call onRebind when a client binds again after all have
        // unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        onRebind();
    }

    @Override
    public void onDestroy() {
        // Iterates over a copy because disconnect removes entries from mDevices.
        for (BluetoothDevice device : new ArrayList<>(mDevices)) disconnect(device);
        SensorManager manager = SensorManager.getInstance();
        if (manager.mService == this) manager.mService = null;
        super.onDestroy();
    }

    void connect(BluetoothDevice device) {
        BleConnection connection = mBleConnections.get(device);
        if (connection == null) {
            connection = new BleConnection(this, device);
            mBleConnections.put(device, connection);
            mDevices.add(device);
        }
        // A link whose services are not yet discovered counts as not connected, and connect() on
        // it closes and restarts it.
        if (!connection.isConnected()) connection.connect();
    }

    void disconnect(BluetoothDevice device) {
        mDevices.remove(device);
        BleConnection connection = mBleConnections.remove(device);
        if (connection != null) connection.disconnect();
    }

    public class BaseSensorBinder extends Binder {
        public BleConnection getBleConnection(BluetoothDevice device) {
            return mBleConnections.get(device);
        }
    }
}
