// Stand-in for the vendor BLE device SDK (sdk.ble.device, not served by the registry):
// told when the device's state (firmware version, battery) changes.
package sdk.ble.device.core.callback;

import sdk.ble.device.core.model.DeviceState;

public interface DeviceStateListener {
    void onDeviceStateChanged(DeviceState deviceState);
}
