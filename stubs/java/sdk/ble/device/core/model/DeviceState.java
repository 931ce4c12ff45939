// Stand-in for the vendor BLE device SDK (sdk.ble.device, not served by the registry):
// a device's firmware version and battery level.
package sdk.ble.device.core.model;

public class DeviceState {
    private int mFirmwareVersion;
    private int mBatteryLevel;

    public int getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        mBatteryLevel = batteryLevel;
    }
}
