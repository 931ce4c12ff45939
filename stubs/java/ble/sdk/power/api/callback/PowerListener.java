// Stand-in for the vendor BLE power SDK (ble.sdk.power, not served by the registry):
// told when the ball's battery reading changes.
package ble.sdk.power.api.callback;

import ble.sdk.power.api.model.PowerInfo;

public interface PowerListener {
    void onPowerChanged(PowerInfo powerInfo);
}
