/*
 * STAND-IN for the basketball's BLE sensor, a device that can't be had here. It sits behind
 * Android's BLE API in the Robolectric host (Robolectric's Bluetooth shadows): it advertises, lets
 * the app connect, serves the GATT services and characteristics the app's SDK uses, answers the
 * commands the app writes from its own state (battery, name, versions, the training it was asked
 * to run) and sends notifications. What it does next is driven by the host's `ball ...` steps.
 * Its firmware can be replaced over the air: the upgrade characteristic's "enter bootloader"
 * command restarts it as a bootloader (Nordic Secure DFU, at the next address) that takes the init
 * packet and the image in objects, answers selects and checksums, and on the last execute starts
 * the new image, whose version it reports from then on.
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
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bravalin.sdk.ble.util.BleConst;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

import static org.robolectric.Shadows.shadowOf;

public class BallStandIn {
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<ScanCallback> toldScanners = new HashSet<>();
    private long lastAdvert;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattService data, info, upgrade;
    /** Every link up now (the app's SDK and, during an upgrade, the DFU service): a reset drops them all. */
    private final Map<BluetoothGatt, BluetoothGattCallback> links = new LinkedHashMap<>();

    String name;
    String firmware;
    final String hardware;
    int battery = 80;
    boolean charging;
    boolean on = true;

    public BallStandIn(String address, String name, String firmware, String hardware) {
        this.name = name;
        this.firmware = firmware;
        this.hardware = hardware;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        String[] a = address.split(":");
        a[5] = String.format("%02X", (Integer.parseInt(a[5], 16) + 1) & 0xff);
        bootloader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.join(":", a));
        shadowOf(bootloader).setName("DfuTarg");
        shadowOf(bootloader).setGattConnectionInterceptor(this::acceptBootloader);
    }

    /** The name the ball keeps (and advertises). */
    public String name() {
        return name;
    }

    /** Linked to the phone: the app's GATT connection is up and not closed. */
    public boolean isConnected() {
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    /** Called by the host on each step: a ball that is on advertises about once a second to every running scan. */
    public void advertise(Set<ScanCallback> scans) {
        long now = SystemClock.uptimeMillis();
        if (!on || isConnected() || (now - lastAdvert < 1000 && scans.equals(toldScanners))) return;
        lastAdvert = now;
        shadowOf(device).setName(name);
        toldScanners.clear();
        toldScanners.addAll(scans);
        BluetoothDevice from = inBootloader ? bootloader : device;
        byte[] advert = inBootloader ? advertisement("DfuTarg", DFU_SERVICE) : advertisement(name, BleConst.UUID_SERVICE_SENSOR_DATA);
        for (ScanCallback scan : scans) {
            scan.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(from, ScanRecord.parseFromBytes(advert), -50, System.nanoTime()));
        }
    }

    private static byte[] advertisement(String name, UUID s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06); // flags: LE general discoverable, no BR/EDR
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(0x09); // complete local name
        out.write(n, 0, n.length);
        out.write(17);
        out.write(0x07); // complete list of 128-bit service UUIDs, little-endian
        byte[] u = ByteBuffer.allocate(16).putLong(s.getMostSignificantBits()).putLong(s.getLeastSignificantBits()).array();
        for (int i = 15; i >= 0; i--) out.write(u[i]);
        return out.toByteArray();
    }

    /** The app called connectGatt: the ball serves its services and takes the link. */
    private void accept(BluetoothGatt g) {
        if (!on || inBootloader) return; // out of reach, or not this device now: the link never comes up
        link(g);
        data = service(BleConst.UUID_SERVICE_SENSOR_DATA);
        notifying(data, BleConst.UUID_CHARA_R_N_BATTERY);
        notifying(data, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);
        notifying(data, BleConst.UUID_CHARA_R_N_ALGORITHM);
        notifying(data, BleConst.UUID_CHARA_R_N_ORIGINAL);
        readable(data, BleConst.UUID_CHARA_R_TRAIN_DATA);
        readable(data, BleConst.UUID_CHARA_R_SENSOR_USE_INFO);
        readable(data, BleConst.UUID_CHARA_R_CALIBRATION_VALUE);
        writable(data, BleConst.UUID_CHARA_W_CHANGE_MODEL);
        writable(data, BleConst.UUID_CHARA_W_SET_DEVICE);
        info = service(BleConst.UUID_SERVICE_DEVICE_INFO);
        readable(info, BleConst.UUID_CHARA_R_SERIAL_NUMBER);
        readable(info, BleConst.UUID_CHARA_R_FIRMWARE_VERSION);
        readable(info, BleConst.UUID_CHARA_R_HARDWARE_VERSION);
        upgrade = service(BleConst.UUID_SERVICE_SENSOR_UPGRADE);
        notifying(upgrade, BleConst.UUID_SERVICE_W_TO_DFU, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE);
        serve(g, device, data, info, upgrade);
        refreshValues();
    }

    private void link(BluetoothGatt g) {
        gatt = g;
        app = shadowOf(g).getGattCallback();
        links.put(g, app);
    }

    /** Offers the services on the link, sees what the app writes, and brings the link up. */
    private void serve(BluetoothGatt g, BluetoothDevice as, BluetoothGattService... services) {
        for (BluetoothGattService s : services) {
            shadowOf(g).addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) shadowOf(g).allowCharacteristicNotification(c);
        }
        shadowOf(g).setGattCallback(new Relay(app));
        handler.post(() -> shadowOf(as).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    static BluetoothGattService service(UUID uuid) {
        return new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    static void readable(BluetoothGattService s, UUID uuid) {
        s.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ));
    }

    static void writable(BluetoothGattService s, UUID uuid) {
        s.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    static void notifying(BluetoothGattService s, UUID uuid) {
        notifying(s, uuid, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    static void notifying(BluetoothGattService s, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_READ
                | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
    }

    private BluetoothGattCharacteristic chara(BluetoothGattService s, UUID uuid) {
        return s.getCharacteristic(uuid);
    }

    /** The values the app reads come from the ball's state. */
    void refreshValues() {
        if (gatt == null) return;
        chara(info, BleConst.UUID_CHARA_R_FIRMWARE_VERSION).setValue(firmware.getBytes(StandardCharsets.US_ASCII));
        chara(info, BleConst.UUID_CHARA_R_HARDWARE_VERSION).setValue(hardware.getBytes(StandardCharsets.US_ASCII));
        chara(info, BleConst.UUID_CHARA_R_SERIAL_NUMBER).setValue(device.getAddress().replace(":", "").getBytes(StandardCharsets.US_ASCII));
        chara(data, BleConst.UUID_CHARA_R_N_BATTERY).setValue(new byte[]{(byte) battery, (byte) (charging ? 1 : 0)});
        chara(data, BleConst.UUID_CHARA_R_CALIBRATION_VALUE).setValue(new byte[]{1, 1});
        chara(data, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE).setValue(new byte[]{(byte) (mode < 0 ? 0 : 4), (byte) Math.max(mode, 0)});
        // charge time, charge count, use duration, last run: u32 each
        chara(data, BleConst.UUID_CHARA_R_SENSOR_USE_INFO).setValue(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(3600).putInt(5).putInt(7200).putInt((int) (System.currentTimeMillis() / 1000)).array());
        chara(data, BleConst.UUID_CHARA_R_TRAIN_DATA).setValue(totals);
    }

    /** Sends a notification of that characteristic with that value, as the ball does. */
    void notify(UUID uuid, byte[] value) {
        if (gatt == null) return;
        BluetoothGattCharacteristic c = chara(data, uuid);
        c.setValue(value);
        handler.post(() -> {
            if (app != null) app.onCharacteristicChanged(gatt, c, value);
        });
    }

    public void setBattery(int level, boolean isCharging) {
        battery = level;
        charging = isCharging;
        refreshValues();
        notify(BleConst.UUID_CHARA_R_N_BATTERY, new byte[]{(byte) level, (byte) (isCharging ? 1 : 0)});
    }

    /** Switched off or out of range: the link drops. */
    public void off() {
        on = false;
        drop();
    }

    /** Every link goes down (the ball switched off or restarted). */
    private void drop() {
        gatt = null;
        Map<BluetoothGatt, BluetoothGattCallback> down = new LinkedHashMap<>(links);
        links.clear();
        handler.post(() -> down.forEach((g, to) -> to.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)));
    }

    /** The app's process died: its links are gone with it, and nobody is left to tell. */
    public void appGone() {
        gatt = null;
        links.clear();
    }

    public void switchOn() {
        on = true;
    }

    // ---- what the ball does with the commands the app writes: [code, length, payload...] ----
    private int mode = -1;            // the training mode code while a session runs, else -1
    private byte[] startTime = new byte[6];
    private long startedAt;
    private int count, hits, shots, sessions;
    private byte[] totals = new byte[16]; // the last session's totals, kept until the next one ends

    private void keepTotals() {
        totals = frame();
        if (gatt != null) chara(data, BleConst.UUID_CHARA_R_TRAIN_DATA).setValue(totals);
    }
    private boolean raw;              // raw motion data on (the challenge)
    private int rawClock;             // ms counter of the raw samples

    /** A command the app wrote. */
    void onWrite(BluetoothGattCharacteristic c, UUID uuid, byte[] v) {
        if (inBootloader) {
            onDfuWrite(c, v);
        } else if (BleConst.UUID_SERVICE_W_TO_DFU.equals(uuid) && v.length >= 1 && v[0] == 0x01) {
            // buttonless DFU: "enter bootloader" answered as an indication, then the ball restarts as its bootloader
            tell(c, new byte[]{0x20, 0x01, 0x01});
            handler.post(() -> {
                inBootloader = true;
                drop();
            });
        } else if (BleConst.UUID_CHARA_W_SET_DEVICE.equals(uuid) && v.length >= 2 && v[0] == 0x04) {
            // rename: the ball keeps the name and advertises it from now on
            name = new String(v, 2, Math.min(v[1], v.length - 2), StandardCharsets.UTF_8);
        } else if (BleConst.UUID_CHARA_W_CHANGE_MODEL.equals(uuid)) {
            if (v.length == 0) { // the challenge: raw motion data on, or off with the totals to read
                raw = !raw;
                if (raw) {
                    mode = 0;
                    startedAt = SystemClock.uptimeMillis();
                    count = 0;
                    notify(BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE, new byte[]{1, 0});
                } else {
                    keepTotals();
                    mode = -1;
                    notify(BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE, new byte[]{0, 0});
                }
            } else if (v.length >= 11 && v[0] == 0x04 && v[1] == 0x09) { // start a session in mode v[2] for v[3..4] s
                mode = v[2] & 0xff;
                System.arraycopy(v, 5, startTime, 0, 6);
                startedAt = SystemClock.uptimeMillis();
                count = hits = shots = 0;
                notify(BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE, new byte[]{4, (byte) mode});
                int seconds = (v[3] & 0xff) | (v[4] & 0xff) << 8, session = ++sessions;
                if (seconds > 0) { // a timed session the app did not stop ends on its own, keeping its totals
                    handler.postDelayed(() -> {
                        if (session == sessions && mode >= 0) {
                            keepTotals();
                            mode = -1;
                            notify(BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE, new byte[]{0, 0});
                        }
                    }, seconds * 1000L + 2000);
                }
            } else if (v.length >= 3 && v[0] == 0x04 && (v[2] & 0xff) == 0xff && mode >= 0) { // stop: totals to read
                keepTotals();
                mode = -1;
            }
        }
    }

    /** A frame in the layout of the running mode: skill and rhythm [code, start, duration, count, ...], shooting [.., hits, shots, rate ..]. */
    private byte[] frame() {
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) mode).put(startTime);
        if (mode == 0x04) { // shooting
            b.putShort((short) 450).put((byte) 20).put((byte) hits).put((byte) shots)
                    .putShort((short) (shots == 0 ? 0 : hits * 1000 / shots)).put((byte) 30);
        } else {
            long seconds = (SystemClock.uptimeMillis() - startedAt) / 1000;
            b.putInt((int) seconds).putShort((short) count)
                    .put((byte) (seconds == 0 ? 0 : Math.min(255, count * 10 / seconds))).put((byte) 40).put((byte) 80);
        }
        return b.array();
    }

    /**
     * The ball is dribbled n times: one live frame, or while raw data is on, each bounce as raw
     * samples 10 ms apart (vertical acceleration, 2048 = 1 g: the hand's push, then the floor).
     */
    public void dribble(int n) {
        count += n;
        if (!raw) {
            notify(BleConst.UUID_CHARA_R_N_ALGORITHM, frame());
            return;
        }
        for (int i = 0; i < n; i++) {
            for (int az : new int[]{2048, 2048, 2048, 4000, 2048, 2048, 24000, 2048}) {
                rawClock += 10;
                notify(BleConst.UUID_CHARA_R_N_ORIGINAL, ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                        .putShort((short) rawClock).putShort((short) 0).putShort((short) 0).putShort((short) az).array());
            }
        }
    }

    /** Dribbled once every ms milliseconds, times times, from now on (one live frame each): a steady rhythm. */
    public void dribbleEvery(long ms, int times) {
        for (int i = 0; i < times; i++) handler.postDelayed(() -> dribble(1), i * ms);
    }

    /** One shot, made or missed (one live frame). */
    public void shot(boolean made) {
        shots++;
        if (made) hits++;
        notify(BleConst.UUID_CHARA_R_N_ALGORITHM, frame());
    }

    // ---- the bootloader (Nordic Secure DFU): objects of the init packet (command) and of the image (data) ----
    static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID DFU_CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    static final UUID DFU_PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final int MAX_COMMAND = 256, MAX_DATA = 4096;
    private final BluetoothDevice bootloader;
    private boolean inBootloader;
    private BluetoothGattService dfu;
    private final ByteArrayOutputStream command = new ByteArrayOutputStream(), image = new ByteArrayOutputStream();
    private int objectType, objectEnd, receiptEvery, sinceReceipt;

    private void acceptBootloader(BluetoothGatt g) {
        if (!inBootloader) return;
        link(g);
        dfu = service(DFU_SERVICE);
        notifying(dfu, DFU_CONTROL_POINT, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        writable(dfu, DFU_PACKET);
        serve(g, bootloader, dfu);
    }

    /** What the DFU client wrote: a control point request [op, ...] or a packet of the current object. */
    private void onDfuWrite(BluetoothGattCharacteristic c, byte[] v) {
        BluetoothGattCharacteristic point = dfu.getCharacteristic(DFU_CONTROL_POINT);
        if (DFU_PACKET.equals(c.getUuid())) {
            ByteArrayOutputStream to = objectType == 1 ? command : image;
            to.write(v, 0, Math.min(v.length, objectEnd - to.size()));
            if (receiptEvery > 0 && ++sinceReceipt >= receiptEvery) {
                sinceReceipt = 0;
                byte[] receipt = checksum(3, to);
                handler.post(() -> tell(point, receipt));
            }
            return;
        }
        int op = v[0] & 0xff;
        ByteBuffer b = ByteBuffer.wrap(v).order(ByteOrder.LITTLE_ENDIAN);
        switch (op) {
            case 0x06: { // select: max size, offset, CRC of the object type
                ByteArrayOutputStream of = v[1] == 1 ? command : image;
                byte[] sum = checksum(6, of);
                ByteBuffer r = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN).put(sum, 0, 3)
                        .putInt(v[1] == 1 ? MAX_COMMAND : MAX_DATA).put(sum, 3, 8);
                tell(point, r.array());
                return;
            }
            case 0x01: { // create an object of that type and size
                objectType = v[1];
                int size = b.getInt(2);
                if (objectType == 1) command.reset();
                objectEnd = (objectType == 1 ? 0 : image.size()) + size;
                tell(point, response(op, size <= (objectType == 1 ? MAX_COMMAND : MAX_DATA) ? 1 : 4));
                return;
            }
            case 0x02: // packet receipt notifications every n packets
                receiptEvery = b.getShort(1) & 0xffff;
                sinceReceipt = 0;
                tell(point, response(op, 1));
                return;
            case 0x03: // checksum of what the current object type holds
                tell(point, checksum(3, objectType == 1 ? command : image));
                return;
            case 0x04: // execute
                tell(point, response(op, execute() ? 1 : 5));
                return;
            default:
                tell(point, response(op, 2)); // op code not supported
        }
    }

    /**
     * Executes the current object: the init packet must give a size and CRC-32, a data object must
     * be whole. The last data object, when the image matches the init packet, starts the new image.
     */
    private boolean execute() {
        byte[] init = command.toByteArray();
        if (init.length < 8) return false;
        if (objectType == 1) return true;
        if (image.size() != objectEnd) return false;
        ByteBuffer b = ByteBuffer.wrap(init).order(ByteOrder.LITTLE_ENDIAN);
        byte[] img = image.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(img);
        if (img.length == b.getInt(0) && (int) crc.getValue() == b.getInt(4)) {
            String head = new String(img, 0, Math.min(32, img.length), StandardCharsets.US_ASCII);
            if (head.startsWith("FW ")) firmware = head.substring(3, head.indexOf('\0') > 0 ? head.indexOf('\0') : head.length());
            command.reset();
            image.reset();
            handler.post(() -> { // resets into the application
                inBootloader = false;
                drop();
            });
        }
        return true;
    }

    private static byte[] response(int op, int status) {
        return new byte[]{0x60, (byte) op, (byte) status};
    }

    private static byte[] checksum(int op, ByteArrayOutputStream of) {
        CRC32 crc = new CRC32();
        crc.update(of.toByteArray());
        return ByteBuffer.allocate(11).order(ByteOrder.LITTLE_ENDIAN).put(response(op, 1))
                .putInt(of.size()).putInt((int) crc.getValue()).array();
    }

    /** A notification or indication of that characteristic, at once, as the answer to what was just written. */
    private void tell(BluetoothGattCharacteristic c, byte[] value) {
        c.setValue(value);
        if (app != null && gatt != null) app.onCharacteristicChanged(gatt, c, value);
    }

    /** A read or a descriptor write is answered over the air, a moment after the request returned. */
    private static final long AIR_MS = 20;

    /** Passes the link's events to the app's callback, and lets the ball see what the app writes. */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(g);
                if (g == gatt) gatt = null;
            }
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
            onWrite(c, c.getUuid(), c.getValue()); // the ball acts before the app hears the write went through
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            handler.postDelayed(() -> app.onDescriptorWrite(g, d, status), AIR_MS);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            app.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
