/*
 * STAND-IN for one shin guard of a pair, a device that can't be had here. Like the ball
 * (BallStandIn), it sits behind Android's BLE API in the Robolectric host: it advertises its name
 * ("L JOY NAME" or "R JOY NAME"), its partner's address and its bound and paired flags where the
 * app's ShinGuardManager reads them, lets the app connect, serves the GATT table the SDK's SG*Handle
 * classes use (BleShinConst), answers reads from its state (versions, the user id, battery) and
 * takes the commands the app writes on the set-device characteristic: bind or unbind, height
 * class, user id, connect result, clear stats, pair, unpair. A command it takes changes the state
 * it keeps (bound, partner, user id) and comes back as the write's result, the way
 * SGDeviceConnectHelper parses it: the command itself, with a success status; a malformed or
 * unknown one is refused with an error status. It
 * keeps no training stats (no host step trains with it), so clearing them leaves nothing to wipe;
 * training commands on the change-model characteristic are refused. The host's `shin add NAME`
 * step puts a pair near the phone.
 */
package com.bravalin.stubball;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.BleShinConst;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class ShinGuardStandIn {
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<ScanCallback> toldScanners = new HashSet<>();
    private long lastAdvert;
    private BluetoothGatt gatt;
    private BluetoothGattService data, info;

    final String name;
    final String firmware = "1.0.0", hardware = "SG_H1_V1";
    int battery = 90;
    boolean bound;
    /** The partner guard's address, in address order; all zero while unpaired. */
    final byte[] partner = new byte[6];
    /** The user id field (16 bytes, zero-padded); all zero when nobody is bound. */
    final byte[] userId = new byte[16];

    public ShinGuardStandIn(String address, String name) {
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private boolean paired() {
        for (byte b : partner) if (b != 0) return true;
        return false;
    }

    /** Linked to the phone: the app's GATT connection is up and not closed. */
    private boolean isConnected() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    /** Called by the host on each step: a guard not linked advertises about once a second to every running scan. */
    public void advertise(Set<ScanCallback> scans) {
        long now = SystemClock.uptimeMillis();
        if (isConnected() || (now - lastAdvert < 1000 && scans.equals(toldScanners))) return;
        lastAdvert = now;
        toldScanners.clear();
        toldScanners.addAll(scans);
        for (ScanCallback scan : scans) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50, System.nanoTime()));
        }
    }

    /**
     * Flags, then manufacturer data whose bytes 11-16 of the record are the partner's address and
     * byte 17 the bound (bit 1) and paired (bit 0) flags, the name, and the sensor data service.
     */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(new byte[]{14, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 0, 0}, 0, 8); // test company id, 4 bytes unused
        out.write(partner, 0, 6);
        out.write((bound ? 2 : 0) | (paired() ? 1 : 0));
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        out.write(17);
        out.write(0x07);
        byte[] u = ByteBuffer.allocate(16).putLong(BleShinConst.UUID_SERVICE_SENSOR_DATA.getMostSignificantBits())
                .putLong(BleShinConst.UUID_SERVICE_SENSOR_DATA.getLeastSignificantBits()).array();
        for (int i = 15; i >= 0; i--) out.write(u[i]);
        return out.toByteArray();
    }

    /** The app called connectGatt: the guard serves its services and takes the link. */
    private void accept(BluetoothGatt g) {
        gatt = g;
        BluetoothGattCallback app = shadowOf(g).getGattCallback();
        data = BallStandIn.service(BleShinConst.UUID_SERVICE_SENSOR_DATA);
        BallStandIn.writable(data, BleShinConst.UUID_CHARA_W_SET_DEVICE);
        BallStandIn.writable(data, BleShinConst.UUID_CHARA_W_CHANGE_MODEL);
        BallStandIn.notifying(data, BleShinConst.UUID_CHARA_R_N_ALGORITHM);
        BallStandIn.notifying(data, BleConst.UUID_CHARA_R_N_BATTERY);
        BallStandIn.readable(data, BleConst.UUID_CHARA_R_TRAIN_DATA);
        info = BallStandIn.service(BleConst.UUID_SERVICE_DEVICE_INFO);
        BallStandIn.readable(info, BleShinConst.UUID_CHARA_R_FIRMWARE_VERSION);
        BallStandIn.readable(info, BleShinConst.UUID_CHARA_R_HARDWARE_VERSION);
        for (BluetoothGattService s : new BluetoothGattService[]{data, info}) {
            shadowOf(g).addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) shadowOf(g).allowCharacteristicNotification(c);
        }
        shadowOf(g).setGattCallback(new Relay(app));
        refreshValues();
        handler.post(() -> shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** The values the app reads come from the guard's state. */
    private void refreshValues() {
        info.getCharacteristic(BleShinConst.UUID_CHARA_R_FIRMWARE_VERSION).setValue(firmware.getBytes(StandardCharsets.US_ASCII));
        info.getCharacteristic(BleShinConst.UUID_CHARA_R_HARDWARE_VERSION).setValue(hardware.getBytes(StandardCharsets.US_ASCII));
        data.getCharacteristic(BleConst.UUID_CHARA_R_TRAIN_DATA).setValue(userId.clone());
        data.getCharacteristic(BleConst.UUID_CHARA_R_N_BATTERY).setValue(new byte[]{(byte) battery, 0});
    }

    /** A command the app wrote, [code, length, payload...] (unpair is the bare code): true if the guard took it. */
    boolean onWrite(BluetoothGattCharacteristic c, byte[] v) {
        if (!BleShinConst.UUID_CHARA_W_SET_DEVICE.equals(c.getUuid()) || v == null || v.length == 0) return false;
        if (v[0] == 0x06) { // unpair
            if (v.length != 1) return false;
            Arrays.fill(partner, (byte) 0);
            return true;
        }
        if (v.length < 2 || v.length != 2 + (v[1] & 0xff)) return false;
        switch (v[0]) {
            case 0x04: // pair with the guard at this address
                if (v[1] != 6) return false;
                System.arraycopy(v, 2, partner, 0, 6);
                return true;
            case 0x08: // bind (1) or unbind (0)
                if (v[1] != 1 || (v[2] != 0 && v[2] != 1)) return false;
                bound = v[2] == 1;
                return true;
            case 0x09: // clear the stats it keeps
                return v[1] == 0;
            case 0x0A: // the phone's connect result
                return v[1] == 1;
            case 0x0B: // height class 0-2 (used by training, which the stand-in does not play)
                return v[1] == 1 && v[2] >= 0 && v[2] <= 2;
            case 0x0D: // the user id
                if (v[1] < 1 || v[1] > userId.length) return false;
                Arrays.fill(userId, (byte) 0);
                System.arraycopy(v, 2, userId, 0, v[1]);
                refreshValues();
                return true;
            default:
                return false;
        }
    }

    /** A read, a write or a descriptor write is answered over the air, a moment after the request returned. */
    private static final long AIR_MS = 20;

    /** Passes the link's events to the app's callback; a write's status is the guard's answer. */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) gatt = null;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            handler.postDelayed(() -> app.onCharacteristicRead(g, c, value, status), AIR_MS);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.postDelayed(() -> app.onCharacteristicRead(g, c, status), AIR_MS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            int answer = onWrite(c, c.getValue()) ? status : BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED;
            handler.postDelayed(() -> app.onCharacteristicWrite(g, c, answer), AIR_MS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            handler.postDelayed(() -> app.onDescriptorWrite(g, d, status), AIR_MS);
        }
    }
}
