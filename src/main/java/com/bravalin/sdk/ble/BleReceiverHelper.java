/*
 * Static listener registry that BleConnection queries each time it reports a connection, data or
 * battery event. Each map holds a listener with the device it is tied to, where null means every
 * device. All reads and writes lock on the class, so registration from any thread is serialized
 * with the lookups. Lookups return fresh lists in registration order, filtered by device.
 */
package com.bravalin.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.bravalin.sdk.ble.inter.BatteryStateListener;
import com.bravalin.sdk.ble.inter.ConnectionListener;
import com.bravalin.sdk.ble.inter.SensorDataListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the listeners that sensor connections report to. A listener is registered for one
 * device, or for every device when the device is null; registering it again moves it to the new
 * device. Events arrive on the Bluetooth callback thread.
 */
public class BleReceiverHelper {
    /**
     * LinkedHashMap keys by listener equality, so putting an existing listener again changes its
     * device but keeps its original position in the call order.
     */
    private static final Map<SensorDataListener, BluetoothDevice> sDataListeners = new LinkedHashMap<>();
    private static final Map<ConnectionListener, BluetoothDevice> sConnectionListeners = new LinkedHashMap<>();
    private static final Map<BatteryStateListener, BluetoothDevice> sBatteryListeners = new LinkedHashMap<>();

    public static void registerSensorDataListener(Context context, SensorDataListener listener, BluetoothDevice device) {
        put(sDataListeners, listener, device);
    }

    public static void registerConnectionListener(Context context, ConnectionListener listener, BluetoothDevice device) {
        put(sConnectionListeners, listener, device);
    }

    /**
     * Same as registerConnectionListener with a null device.
     */
    public static void registerGlobalConnectionListener(Context context, ConnectionListener listener) {
        put(sConnectionListeners, listener, null);
    }

    public static void registerBatteryStateListener(Context context, BatteryStateListener listener, BluetoothDevice device) {
        put(sBatteryListeners, listener, device);
    }

    public static synchronized void unregisterListener(SensorDataListener listener) {
        sDataListeners.remove(listener);
    }

    public static synchronized void unregisterConnectListener(ConnectionListener listener) {
        sConnectionListeners.remove(listener);
    }

    public static synchronized void unregisterBatteryListener(BatteryStateListener listener) {
        sBatteryListeners.remove(listener);
    }

    public static List<SensorDataListener> getSensorDataListeners(BluetoothDevice device) {
        return listenersOf(sDataListeners, device);
    }

    public static List<ConnectionListener> getConnectionListeners(BluetoothDevice device) {
        return listenersOf(sConnectionListeners, device);
    }

    public static List<BatteryStateListener> getBatteryStateListeners(BluetoothDevice device) {
        return listenersOf(sBatteryListeners, device);
    }

    private static synchronized <T> void put(Map<T, BluetoothDevice> listeners, T listener, BluetoothDevice device) {
        // A null listener is ignored rather than stored as a key.
        if (listener != null) listeners.put(listener, device);
    }

    /**
     * A copy, so a listener may unregister itself while being called.
     */
    private static synchronized <T> List<T> listenersOf(Map<T, BluetoothDevice> listeners, BluetoothDevice device) {
        List<T> result = new ArrayList<>();
        for (Map.Entry<T, BluetoothDevice> entry : listeners.entrySet()) {
            // Global entries match any device, and a null device argument matches only global
            // entries, since equals(null) is false. Example: listener A for device X and global
            // listener B give [A, B] for X and [B] for Y.
            if (entry.getValue() == null || entry.getValue().equals(device)) result.add(entry.getKey());
        }
        return result;
    }
}
