/*
 * Android service that holds the Bluetooth LE GATT connections. In onCreate it records itself in
 * the static instance, creates the callback set, hands itself to BleManager and then looks up the
 * system BluetoothManager and adapter through initialize. connect and disconnect both check
 * isConnected, which reads the manager's GATT connection state, so initialize must have succeeded
 * before either is used. Every connection is opened with the one GattCallbackImpl, which is built
 * with this service.
 */
package cn.bravalin.wicore.ble.core;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import sdk.wicore.common.util.log.Logger;

import java.util.HashSet;
import java.util.Set;

public class WicoreBLEService extends Service {

    private static final String TAG = "WicoreBLEService";

    /**
     * Static reference to the service, assigned in onCreate.
     */
    private static WicoreBLEService instance;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private LocalBinder binder = new LocalBinder();

    Set<BleInnerCallback> innerCallbacks;

    /**
     * Shared by every connectGatt call made in connect; it receives this service in its
     * constructor.
     */
    private BluetoothGattCallback gattCallback = new GattCallbackImpl(this);

    public WicoreBLEService() {
    }

    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(TAG, "onBind()");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate()");

        instance = this;
        // The callback set exists only from this point, so registerInnerCallback must not be
        // called before onCreate has run.
        innerCallbacks = new HashSet<BleInnerCallback>();

        // The service is handed to BleManager before initialize looks up the Bluetooth handles.
        BleManager.getInstance().setService(this);
        initialize();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand()");
        // START_STICKY asks the system to recreate the service if its process is killed while it
        // is started.
        return START_STICKY;
    }

    public void disconnect(BluetoothGatt gatt) {
        // Nothing happens for a null gatt, or for a device whose state is neither connected nor
        // connecting.
        if (gatt != null && isConnected(gatt.getDevice())) {
            gatt.disconnect();
        }
    }

    public void registerInnerCallback(BleInnerCallback callback) {
        Logger.log(TAG, "registerInnerCallback()");
        if (callback != null && !innerCallbacks.contains(callback)) {
            innerCallbacks.add(callback);
        }
    }

    public boolean initialize() {
        Logger.log(TAG, "initialize()");
        String msg;
        // The manager is fetched once and kept, but the adapter is read from it again on every
        // call; the method logs and returns false if either one is unavailable.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                msg = "Unable to initialize BluetoothManager.";
                Logger.log(TAG, msg);
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            msg = "Unable to obtain a BluetoothAdapter.";
            Logger.log(TAG, msg);
            return false;
        }
        return true;
    }

    /**
     * Returns true while the device is connected or still connecting.
     */
    public boolean isConnected(BluetoothDevice device) {
        // Relies on bluetoothManager having been set by a successful initialize.
        int k = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        return k == BluetoothProfile.STATE_CONNECTED || k == BluetoothProfile.STATE_CONNECTING;
    }

    public void connect(final BluetoothDevice device) {
        if (device != null) {
            if (!isConnected(device)) {
                // autoConnect false requests a direct connection, and the call is skipped while
                // the device is already connected or connecting.
                device.connectGatt(this, false, gattCallback);
            }
        }
    }

}
