/*
 * Manages one GATT link and a FIFO of GATT operations, because only one read, write or descriptor
 * write may be outstanding at a time. connect opens the link, onConnectionStateChange starts
 * service discovery, and onServicesDiscovered marks the link ready and drains the queue. Each
 * operation's completion callback calls complete, which reports to the data listeners, clears
 * mBusy and starts the next request. Any failure or disconnect passes through close, which drops
 * the queue and the GATT handle. mClosed then turns late callbacks into no-ops.
 */
package com.bravalin.sdk.ble.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.BatteryStateListener;
import com.bravalin.sdk.ble.inter.ConnectionListener;
import com.bravalin.sdk.ble.inter.SensorDataListener;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.ble.util.BleConst;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GATT link to one sensor. Reads, writes and notification switches are queued and run one at
 * a time once services are discovered; results go to the listeners in BleReceiverHelper.
 */
public class BleConnection {
    /**
     * Standard Client Characteristic Configuration descriptor; writing the enable value to it
     * makes the sensor send notifications.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int READ = 0;
    private static final int WRITE = 1;
    private static final int NOTIFY = 2;

    private final Context mContext;
    private final BluetoothDevice mDevice;
    private final LinkedList<Request> mQueue = new LinkedList<>();
    private final Map<UUID, SensorManager.AlgorithmCallback> mAlgorithmCallbacks = new ConcurrentHashMap<>();
    private volatile BluetoothGatt mGatt;
    private volatile boolean mReady;
    /**
     * Starts true, so a link that never connected ignores disconnect and all callbacks; connect
     * sets it false and close sets it true again.
     */
    private volatile boolean mClosed = true;
    /**
     * Guarded by the mQueue lock; true while one request awaits its GATT callback.
     */
    private boolean mBusy;
    private volatile BatteryInfo mBatteryInfo;
    private volatile String mName;

    public BleConnection(Context context, BluetoothDevice device) {
        mContext = context;
        mDevice = device;
    }

    public void connect() {
        // Closing first discards any previous GATT handle and queued requests, so calling connect
        // on a live link restarts it from scratch.
        close();
        mClosed = false;
        for (ConnectionListener l : BleReceiverHelper.getConnectionListeners(mDevice)) l.onConnecting();
        // autoConnect false asks for a direct connection attempt over LE; the result arrives in
        // onConnectionStateChange.
        mGatt = mDevice.connectGatt(mContext, false, mCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Closes the link; listeners hear onDisconnected if it was ready, onConnectFail otherwise.
     */
    public void disconnect() {
        if (mClosed) return;
        // Captured before close resets mReady, to choose which listener event to send.
        boolean wasReady = mReady;
        close();
        for (ConnectionListener l : BleReceiverHelper.getConnectionListeners(mDevice)) {
            if (wasReady) l.onDisconnected();
            else l.onConnectFail();
        }
    }

    public boolean isConnected() {
        return mReady;
    }

    public BatteryInfo getBatteryInfo() {
        return mBatteryInfo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void read(UUID service, UUID chara) {
        enqueue(new Request(READ, service, chara, null));
    }

    public void write(UUID service, UUID chara, byte[] value) {
        enqueue(new Request(WRITE, service, chara, value));
    }

    public void enableNotify(UUID service, UUID chara) {
        enqueue(new Request(NOTIFY, service, chara, null));
    }

    public void setAlgorithmCallback(UUID chara, SensorManager.AlgorithmCallback callback) {
        mAlgorithmCallbacks.put(chara, callback);
    }

    private void close() {
        mClosed = true;
        mReady = false;
        synchronized (mQueue) {
            // Pending requests are dropped, not replayed after a later connect.
            mQueue.clear();
            mBusy = false;
        }
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    private void enqueue(Request request) {
        synchronized (mQueue) {
            mQueue.add(request);
        }
        // Runs the request at once only when the link is ready and idle; otherwise it waits for
        // the current request or for service discovery.
        next();
    }

    private void next() {
        Request request;
        synchronized (mQueue) {
            if (mBusy || !mReady || mQueue.isEmpty()) return;
            request = mQueue.poll();
            mBusy = true;
        }
        // A request that could not even start is reported with ok false, and complete moves on to
        // the next one, so one missing characteristic does not stall the queue.
        if (!execute(request)) complete(request.type, request.chara, request.value, false);
    }

    private boolean execute(Request r) {
        BluetoothGatt gatt = mGatt;
        BluetoothGattService service = gatt == null ? null : gatt.getService(r.service);
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(r.chara);
        // A missing handle, service or characteristic fails the request.
        if (c == null) return false;
        if (r.type == READ) return gatt.readCharacteristic(c);
        if (r.type == WRITE) {
            c.setValue(r.value);
            return gatt.writeCharacteristic(c);
        }
        BluetoothGattDescriptor ccc = c.getDescriptor(CCC);
        // Enabling notification locally is not enough: the CCC write tells the sensor, and its
        // completion arrives in onDescriptorWrite.
        if (ccc == null || !gatt.setCharacteristicNotification(c, true)) return false;
        ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(ccc);
    }

    private void complete(int type, UUID chara, byte[] value, boolean ok) {
        synchronized (mQueue) {
            // Cleared before listeners are notified, so a listener that enqueues a command does
            // not find the queue busy; that command may then start from inside the listener.
            mBusy = false;
        }
        for (SensorDataListener l : BleReceiverHelper.getSensorDataListeners(mDevice)) {
            if (type == READ) l.onReadCommandResult(chara, value, ok);
            else if (type == WRITE) l.onWriteCommandResult(chara, value, ok);
            else l.onNotifyCommandResult(chara, value, ok);
        }
        // Only successful reads feed onValue, so reading the battery characteristic updates the
        // cached BatteryInfo the same way a notification does.
        if (type == READ && ok) onValue(chara, value);
        next();
    }

    /**
     * A notified or read value: battery and device state have their own listeners, any other
     * notification is a data frame.
     */
    private void onValue(UUID chara, byte[] value) {
        if (value == null || value.length == 0) return;
        if (BleConst.UUID_CHARA_R_N_BATTERY.equals(chara)) {
            // Bytes are read unsigned: {0x5A} gives BatteryInfo(90, 0), and {0x5A, 0x01} gives
            // BatteryInfo(90, 1).
            mBatteryInfo = new BatteryInfo(value[0] & 0xff, value.length > 1 ? value[1] & 0xff : 0);
            for (BatteryStateListener l : BleReceiverHelper.getBatteryStateListeners(mDevice)) {
                l.onBatteryStateChanged(mBatteryInfo);
            }
        } else if (BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE.equals(chara)) {
            int state = value[0] & 0xff;
            int type = value.length > 1 ? value[1] & 0xff : 0;
            for (SensorDataListener l : BleReceiverHelper.getSensorDataListeners(mDevice)) {
                l.onDeviceStateChange(chara, state, type);
            }
        }
    }

    private void onNotified(UUID chara, byte[] value) {
        // Notifications arriving after close are dropped.
        if (mClosed) return;
        if (BleConst.UUID_CHARA_R_N_BATTERY.equals(chara) || BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE.equals(chara)) {
            onValue(chara, value);
            return;
        }
        // Every data listener of this device receives each data frame, then the characteristic's
        // algorithm callback if one was set; battery and state frames reach neither.
        for (SensorDataListener l : BleReceiverHelper.getSensorDataListeners(mDevice)) l.onDataUpdated(value);
        SensorManager.AlgorithmCallback callback = mAlgorithmCallbacks.get(chara);
        if (callback != null) callback.onDataUpdated(mDevice, value);
    }

    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Events from a handle already closed by close() or disconnect() are ignored.
            if (mClosed) return;
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mGatt = gatt;
                if (!gatt.discoverServices()) disconnect();
            } else {
                // Covers both failed attempts and later link loss; disconnect reports
                // onConnectFail or onDisconnected depending on mReady.
                disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mClosed) return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                disconnect();
                return;
            }
            // Set before next, so requests queued while connecting start now.
            mReady = true;
            for (ConnectionListener l : BleReceiverHelper.getConnectionListeners(mDevice)) l.onServiceDiscovered();
            next();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // The older callback form has no value argument, so it takes the value from the
            // characteristic and delegates.
            onCharacteristicRead(gatt, c, c.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            if (!mClosed) complete(READ, c.getUuid(), value, status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            if (!mClosed) complete(WRITE, c.getUuid(), c.getValue(), status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            // Only NOTIFY requests write descriptors here, so the completion is reported as a
            // notify result for the owning characteristic.
            if (!mClosed) complete(NOTIFY, d.getCharacteristic().getUuid(), d.getValue(), status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            onNotified(c.getUuid(), c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            onNotified(c.getUuid(), value);
        }
    };

    private static class Request {
        final int type;
        final UUID service;
        final UUID chara;
        final byte[] value;

        Request(int type, UUID service, UUID chara, byte[] value) {
            this.type = type;
            this.service = service;
            this.chara = chara;
            this.value = value;
        }
    }
}
