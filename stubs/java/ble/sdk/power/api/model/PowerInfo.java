// Stand-in for the vendor BLE power SDK (ble.sdk.power, not served by the registry):
// one battery reading, its level and charging status.
package ble.sdk.power.api.model;

public class PowerInfo {
    private int mLevel;
    private int mStatus;

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
