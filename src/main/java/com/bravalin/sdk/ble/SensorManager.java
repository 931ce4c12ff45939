package com.bravalin.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bravalin.sdk.ble.core.BLEScanner;
import com.bravalin.sdk.ble.core.BleConnection;
import com.bravalin.sdk.ble.dic.BleDeviceType;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.DataUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Entry point to the sensors: the selected device, connecting and disconnecting through a
 * BaseSensorService, and queued GATT commands. Commands without a device go to the selected one;
 * commands for a device that has no connection are dropped.
 */
public class SensorManager {
    private static final SensorManager sInstance = new SensorManager();

    /**
     * The running sensor service; set and cleared by the service itself.
     */
    volatile BaseSensorService mService;
    private volatile BluetoothDevice mSelectedDevice;
    private volatile boolean mUserDisconnected;
    private final Map<Context, ServiceConnection> mBindings = new HashMap<>();

    public static SensorManager getInstance() {
        return sInstance;
    }

    public void bindService(Context context, Class<? extends BaseSensorService> serviceClass, final ServiceConnectionListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (listener != null) listener.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE)) {
            ServiceConnection previous = mBindings.put(context, connection);
            if (previous != null) context.unbindService(previous);
        }
    }

    public void unbindService(Context context) {
        ServiceConnection connection = mBindings.remove(context);
        if (connection != null) context.unbindService(connection);
    }

    /**
     * Connects through the running service, or starts it with the device. The service is started
     * either way, so the connection outlives the bindings.
     */
    public void connectToThingy(Context context, BluetoothDevice device, Class<? extends BaseSensorService> serviceClass) {
        mUserDisconnected = false;
        BaseSensorService service = mService;
        Intent intent = new Intent(context, serviceClass);
        if (serviceClass.isInstance(service)) {
            service.connect(device);
        } else {
            intent.putExtra(BaseSensorService.EXTRA_DEVICE, device);
        }
        context.startService(intent);
    }

    public void reconnect(Context context, Class<? extends BaseSensorService> serviceClass) {
        if (mSelectedDevice != null) connectToThingy(context, mSelectedDevice, serviceClass);
    }

    public void disconnectFromThingy(BluetoothDevice device) {
        mUserDisconnected = true;
        BaseSensorService service = mService;
        if (service != null && device != null) service.disconnect(device);
    }

    public void disconnectFromAllSensors() {
        mUserDisconnected = true;
        BaseSensorService service = mService;
        if (service == null) return;
        for (BluetoothDevice device : new ArrayList<>(service.mDevices)) service.disconnect(device);
    }

    /**
     * True from a disconnect request until the next connect request.
     */
    public boolean isUserDisconnected() {
        return mUserDisconnected;
    }

    public boolean isBleTurnOn(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    public void setSelectedDevice(BluetoothDevice device) {
        mSelectedDevice = device;
    }

    public boolean isConnected() {
        return isConnected(mSelectedDevice);
    }

    public boolean isConnected(BluetoothDevice device) {
        BleConnection connection = connection(device);
        return connection != null && connection.isConnected();
    }

    /**
     * A device of this type is connected. The type is the one the device was scanned as, else the
     * type of the service holding it.
     */
    public boolean isConnected(BleDeviceType type) {
        BaseSensorService service = mService;
        if (service == null) return false;
        for (BluetoothDevice device : new ArrayList<>(service.mDevices)) {
            BleDeviceType deviceType = BLEScanner.getScannedType(device);
            if (deviceType == null) deviceType = service.getDeviceType();
            if (deviceType == type && isConnected(device)) return true;
        }
        return false;
    }

    /**
     * The last battery level the device reported, or null.
     */
    public BatteryInfo getBatteryInfo(BluetoothDevice device) {
        BleConnection connection = connection(device);
        return connection == null ? null : connection.getBatteryInfo();
    }

    public BatteryInfo getSelectBatteryInfo() {
        return getBatteryInfo(mSelectedDevice);
    }

    /**
     * The advertised name of the selected device, or "".
     */
    public String getBleName() {
        BluetoothDevice device = mSelectedDevice;
        String name = device == null ? null : device.getName();
        return name == null ? "" : name;
    }

    /**
     * The name last given to the selected device with setDeviceName, or "".
     */
    public String getDeviceShortName() {
        BleConnection connection = connection(mSelectedDevice);
        String name = connection == null ? null : connection.getName();
        return name == null ? "" : name;
    }

    /**
     * The name last given with setDeviceName, else the advertised name.
     */
    public String getDeviceName(BluetoothDevice device) {
        BleConnection connection = connection(device);
        if (connection != null && connection.getName() != null) return connection.getName();
        return device == null ? null : device.getName();
    }

    /**
     * Writes command 0x04 (name, UTF-8) to the set-device characteristic.
     */
    public void setDeviceName(BluetoothDevice device, String name) {
        BleConnection connection = connection(device);
        if (connection == null || name == null) return;
        connection.setName(name);
        connection.write(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_SET_DEVICE,
                DataUtil.makeCommand((byte) 0x04, name.getBytes(StandardCharsets.UTF_8)));
    }

    public void joinReadCharaCommand(UUID service, UUID chara) {
        joinReadCharaCommand(mSelectedDevice, service, chara);
    }

    public void joinReadCharaCommand(BluetoothDevice device, UUID service, UUID chara) {
        BleConnection connection = connection(device);
        if (connection != null) connection.read(service, chara);
    }

    public void joinWriteCharaCommand(UUID service, UUID chara, byte[] value) {
        joinWriteCharaCommand(mSelectedDevice, service, chara, value);
    }

    public void joinWriteCharaCommand(BluetoothDevice device, UUID service, UUID chara, byte[] value) {
        BleConnection connection = connection(device);
        if (connection != null) connection.write(service, chara, value);
    }

    /**
     * Switches on notifications of the characteristic of the selected device.
     */
    public void joinNotifyCommand(UUID service, UUID chara) {
        BleConnection connection = connection(mSelectedDevice);
        if (connection != null) connection.enableNotify(service, chara);
    }

    /**
     * Switches on notifications of the characteristic and hands every one to callback.
     */
    public void joinAlgorithmCommand(BluetoothDevice device, UUID service, UUID chara, AlgorithmCallback callback) {
        BleConnection connection = connection(device);
        if (connection == null) return;
        connection.setAlgorithmCallback(chara, callback);
        connection.enableNotify(service, chara);
    }

    private BleConnection connection(BluetoothDevice device) {
        BaseSensorService service = mService;
        return service == null || device == null ? null : service.mBleConnections.get(device);
    }

    public interface ServiceConnectionListener {
        void onServiceConnected();
    }

    public interface AlgorithmCallback {
        void onDataUpdated(BluetoothDevice device, byte[] data);
    }
}
