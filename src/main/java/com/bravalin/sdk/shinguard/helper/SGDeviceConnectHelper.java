/*
 * Drives one Bluetooth LE sensor device at a time. It connects through the SensorManager
 * singleton, queues reads and writes through SGReadHandle, SGWriteHandle and SensorManager, and
 * turns the replies into calls on a single SGDeviceConnectListener. Each command method first
 * stores its device in mBluetoothDevice, and the callbacks report that field, so a reply is
 * credited to whichever device was addressed last. Connection, data and battery events reach three
 * private listeners registered through BleReceiverHelper. Write and read replies pass through
 * processWriteData and processReadData, which decode the result before the raw reply is forwarded.
 * Callbacks are dropped while no listener is set.
 */
package com.bravalin.sdk.shinguard.helper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.BatteryStateListener;
import com.bravalin.sdk.ble.inter.ConnectionListener;
import com.bravalin.sdk.ble.inter.SensorDataListener;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.BleShinConst;
import com.bravalin.sdk.ble.util.BleUtil;
import com.bravalin.sdk.ble.util.ByteUtil;
import com.bravalin.sdk.ble.util.DataUtil;
import com.bravalin.sdk.shinguard.SGSensorService;
import com.bravalin.sdk.shinguard.handle.SGReadHandle;
import com.bravalin.sdk.shinguard.handle.SGWriteHandle;

import java.util.UUID;

public class SGDeviceConnectHelper {

  /**
   * Log tag shared by every instance; it is static but not final, so assigning it changes logging
   * for all helpers.
   */
  protected static String TAG = "BleConnectHelper";
  /**
   * Guards the connection and reply callbacks and connectDevice. Java monitors are reentrant, so
   * processWriteData and processReadData can lock it again while onWriteCommandResult or
   * onReadCommandResult already holds it.
   */
  protected final Object mConnLock = new Object();
  /**
   * Guards isRegisterListener and the register/unregister pair. connectDevice takes it while
   * holding mConnLock, so the lock order is mConnLock first, then this lock.
   */
  protected final Object mListenerLockObj = new Object();
  protected Context mContext;

  /**
   * Single receiver of every result; every call is skipped while it is null.
   */
  protected SGDeviceConnectListener mListener;
  protected SensorManager mSensorManager;
  /**
   * True while the three private listeners are registered with BleReceiverHelper; it makes
   * registerListener a no-op until removeRegisterListener clears it.
   */
  protected boolean isRegisterListener;
  /**
   * Attempt index shared by bind, unbind and LED detect: 0 for the first send, and retries stop
   * once it reaches 2, so each operation is sent at most three times. One operation's retries can
   * therefore reset another's count.
   */
  protected int mRetryCount;

  public SGDeviceConnectHelper(Context context) {
    mContext = context;
    mSensorManager = SensorManager.getInstance();
  }

  /**
   * The device this helper last sent to; the listener callbacks report it.
   */
  public BluetoothDevice mBluetoothDevice;


  private final SensorDataListener mSensorDataListener = new SensorDataListener() {
    @Override
    public void onDataUpdated(byte[] bytes) {
    }

    // The decoded result (bind, unbind, pair and so on) is delivered before the raw
    // onResponseWriteData, because processWriteData runs first.
    @Override
    public void onWriteCommandResult(UUID uuid, byte[] value, boolean success) {
      synchronized (mConnLock) {
        processWriteData(uuid, value, success);
        if (mListener != null) {
          mListener.onResponseWriteData(uuid, value, success);
        }
      }
    }

    @Override
    public void onNotifyCommandResult(UUID uuid, byte[] value, boolean success) {
    }

    @Override
    public void onReadCommandResult(UUID uuid, byte[] value, boolean success) {
      synchronized (mConnLock) {
        processReadData(uuid, value, success);
        if (mListener != null) {
          mListener.onResponseReadData(uuid, value, success);
        }
      }
    }

    // Only logged; connection changes reach the listener through mConnectionListener instead.
    @Override
    public void onDeviceStateChange(UUID uuid, int state, int failCode) {
      Log.w(TAG, "state==" + state + " type=" + failCode);
    }

  };

  private final ConnectionListener mConnectionListener = new ConnectionListener() {
    @Override
    public void onConnecting() {
    }

    // A connection counts as established only after service discovery, not when the link comes up,
    // so commands are not sent before the characteristics are known.
    @Override
    public void onServiceDiscovered() {
      synchronized (mConnLock) {
        changeConnectStat(true);
      }
    }

    // Unlike the other callbacks, this one reports no device.
    @Override
    public void onDisconnected() {
      Log.e(TAG, "设备断开连接");
      synchronized (mConnLock) {
        if (mListener != null) {
          mListener.onResponseDisconnect();
        }
      }
    }

    // A failed connect attempt is reported as onResponseConnect(false) for the last device.
    @Override
    public void onConnectFail() {
      Log.e(TAG, "设备被动断连");
      synchronized (mConnLock) {
        changeConnectStat(false);
      }
    }

  };
  private final BatteryStateListener mBatteryStateListener = new BatteryStateListener() {

    @Override
    public void onBatteryStateChanged(BatteryInfo batteryInfo) {
      // Runs without mConnLock and reports the last device.
      if (mListener != null) {
        mListener.onBluetoothStatChange(mBluetoothDevice, batteryInfo);
      }
    }
  };

  /**
   * Binds the three private listeners to one device. A call while already registered returns at
   * once, even for a different device. That is why connectDevice removes the registration first.
   */
  public void registerListener(BluetoothDevice bluetoothDevice) {
    synchronized (mListenerLockObj) {
      if (isRegisterListener) {
        return;
      }
      if (bluetoothDevice == null) {
        Log.d(TAG, "设置监听失败 R设备为空");
        return;
      }
      Log.e(TAG, "setBleDevice: " + toString() + " registerListener " + bluetoothDevice.getAddress());
      mBluetoothDevice = bluetoothDevice;
      BleReceiverHelper.registerSensorDataListener(mContext, mSensorDataListener, bluetoothDevice);
      BleReceiverHelper.registerConnectionListener(mContext, mConnectionListener, bluetoothDevice);
      BleReceiverHelper.registerBatteryStateListener(mContext, mBatteryStateListener, bluetoothDevice);
      isRegisterListener = true;
    }
  }

  /**
   * Clears the flag before unregistering, so a later registerListener can bind to a new device. It
   * does nothing when nothing is registered.
   */
  public void removeRegisterListener() {
    synchronized (mListenerLockObj) {
      if (isRegisterListener) {
        isRegisterListener = false;
        BleReceiverHelper.unregisterListener(mSensorDataListener);
        BleReceiverHelper.unregisterConnectListener(mConnectionListener);
        BleReceiverHelper.unregisterBatteryListener(mBatteryStateListener);
      }
    }
  }

  /**
   * Starts a session. It resets mRetryCount and re-registers the listeners for this device. If
   * SensorManager already reports the device connected, it answers onResponseConnect(true) at
   * once. Otherwise it starts a connection whose outcome arrives later through onServiceDiscovered
   * or onConnectFail. A null device reports false for the previously stored device and leaves
   * mBluetoothDevice unchanged.
   */
  public void connectDevice(BluetoothDevice device) {
    synchronized (mConnLock) {
      if (device == null) {
        changeConnectStat(false);
        return;
      }
      Log.e(TAG, "setBleDevice: " + toString() + " connectDevice " + device.getAddress());
      mBluetoothDevice = device;
      mRetryCount = 0;
      removeRegisterListener();
      registerListener(device);
      if (mSensorManager.isConnected(device)) {
        changeConnectStat(true);
      } else {
        sendConnect(device);
      }
    }
  }

  /**
   * 连接板
   *
   * @param device R设备
   */
  private void sendConnect(BluetoothDevice device) {
    // The connection is run by SGSensorService, which SensorManager receives as a class.
    mSensorManager.connectToThingy(mContext, device, SGSensorService.class);
  }

  /**
   * The reply arrives through onReadCommandResult and reaches the listener only as a raw
   * onResponseReadData.
   */
  public void sendGetHardwareVersion(BluetoothDevice bluetoothDevice) {
    Log.d(TAG, "获取获取硬件、固件版本号");
    Log.e(TAG, "setBleDevice: " + toString() + " sendGetHardwareVersion " + bluetoothDevice.getAddress());
    mBluetoothDevice = bluetoothDevice;
    SGReadHandle.getInstance().readHardwareVersion(mBluetoothDevice);
  }

  /**
   * 绑定
   */
  public void sendBind(BluetoothDevice device) {
    trySendBind(device, 0);
  }

  /**
   * Also called by onBindResult with the next retry index. Outside calls should pass 0, because
   * any value of 2 or more disables retries.
   */
  public void trySendBind(BluetoothDevice device, int retryCount) {
    mRetryCount = retryCount;
    mBluetoothDevice = device;
    Log.e(TAG, "setBleDevice: " + toString() + " trySendBind " + device.getAddress());
    SGWriteHandle.getInstance().writeBindChara(mBluetoothDevice);
  }

  /**
   * 解绑
   */
  public void sendUnbind(BluetoothDevice device) {
    trySendUnbind(device, 0);
  }


  /**
   * Same retry scheme as trySendBind. The bind and unbind replies are told apart in
   * processWriteData.
   */
  public void trySendUnbind(BluetoothDevice device, int retryCount) {
    mRetryCount = retryCount;
    Log.e(TAG, "setBleDevice: " + toString() + " trySendUnbind " + device.getAddress());
    mBluetoothDevice = device;
    SGWriteHandle.getInstance().writeUnBindChara(mBluetoothDevice);
  }

  /**
   * 发送身高信息
   * @param height 身高
   */
  public void sendUserMode(BluetoothDevice device, int height) {
    mBluetoothDevice = device;
    Log.e(TAG, "setBleDevice: " + toString() + " sendUserMode " + device.getAddress());
    SGWriteHandle.getInstance().writeUserHeight(mBluetoothDevice, height);
  }

  /**
   * 获取用户的userId
   */
  public void sendGetUserId(BluetoothDevice device) {
    Log.e(TAG, "setBleDevice: " + toString() + " sendGetUserId " + device.getAddress());
    mBluetoothDevice = device;
    SGReadHandle.getInstance().readUserId(mBluetoothDevice);
  }

  /**
   * 发送用户的userId
   */
  public void sendUserId(BluetoothDevice device, String userId) {
    // An empty id is rejected locally: onResponseWriteUserId(false) is called for the passed
    // device, and mBluetoothDevice is left unchanged.
    if (TextUtils.isEmpty(userId)) {
      if (mListener != null)
        mListener.onResponseWriteUserId(device, false);
      return;
    }
    Log.e(TAG, "setBleDevice: " + toString() + " sendUserId " + device.getAddress());
    mBluetoothDevice = device;
    // The converted bytes serve only as a check. The write itself receives the original userId
    // string.
    byte[] userIdByte = ByteUtil.hexStringToBytes(userId);
    if (userIdByte == null) {
      if (mListener != null)
        mListener.onResponseWriteUserId(device, false);
      return;
    }
    SGWriteHandle.getInstance().writeUserId(mBluetoothDevice, userId);

  }

  /**
   * 关机
   */
  public void sendTurnOff(BluetoothDevice device) {
    Log.e(TAG, "setBleDevice: " + toString() + " sendTurnOff " + device.getAddress());
    mBluetoothDevice = device;
    SGWriteHandle.getInstance().writeShutdownChara(mBluetoothDevice);
  }

  /**
   * Writes the sync characteristic, then subscribes to the algorithm characteristic. The incoming
   * data goes to onDataUpdated rather than through processReadData.
   */
  public void syncStatData(BluetoothDevice device) {
    Log.e(TAG, "setBleDevice: " + toString() + " syncStatData " + device.getAddress());
    mBluetoothDevice = device;
    SGWriteHandle.getInstance().writeSyncChara(mBluetoothDevice);
    mSensorManager.joinAlgorithmCommand(device, BleShinConst.UUID_SERVICE_SENSOR_DATA, BleShinConst.UUID_CHARA_R_N_ALGORITHM, (bluetoothDevice, bytes) -> {
      // Only algorithm data from the same address as device reaches the listener. The callback
      // then passes mBluetoothDevice.
      if (bluetoothDevice != null && bluetoothDevice.getAddress().equals(device.getAddress()) && mListener != null) {
        mListener.onDataUpdated(mBluetoothDevice, bytes);
      }
    });
  }

  /**
   * Public entry for LED detect; it starts the retry count at 0.
   */
  public void sendLedDetect(BluetoothDevice device) {
    sendLedDetect(device, 0);
  }

  /**
   * Has no retry path; its reply reaches the listener only as a raw onResponseWriteData.
   */
  public void sendEndDetect(BluetoothDevice device) {
    Log.e(TAG, "setBleDevice: " + toString() + " sendEndDetect " + device.getAddress());
    mBluetoothDevice = device;
    SGWriteHandle.getInstance().sendEndDetect(mBluetoothDevice);
  }

  /**
   * Runs under mConnLock, unlike the other senders, so it cannot interleave with a callback that
   * reports mBluetoothDevice.
   */
  public void sendWriteName(BluetoothDevice bluetoothDevice, String name) {
    Log.e(TAG, "setBleDevice: " + toString() + " sendWriteName " + bluetoothDevice.getAddress());
    synchronized (mConnLock) {
      mBluetoothDevice = bluetoothDevice;
      mSensorManager.setDeviceName(bluetoothDevice, name);
    }
  }

  public void readUserId(BluetoothDevice device) {
    Log.e(TAG, "setBleDevice: " + toString() + " readUserId " + device.getAddress());
    mBluetoothDevice = device;
    SGReadHandle.getInstance().readUserId(mBluetoothDevice);
  }

  /**
   * The read gives the current battery value and the notification keeps it updated. Both arrive
   * through mBatteryStateListener as onBluetoothStatChange.
   */
  public void readBattery(BluetoothDevice device) {
    Log.e(TAG, "setBleDevice: " + toString() + " readBattery " + device.getAddress());
    mBluetoothDevice = device;
    mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
    mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
  }
  /**
   * 开始识别
   *
   * @param retryCount 次数
   */
  private void sendLedDetect(BluetoothDevice device, int retryCount) {
    mRetryCount = retryCount;
    Log.e(TAG, "setBleDevice: " + toString() + " sendLedDetect " + device.getAddress());
    mBluetoothDevice = device;
    SGWriteHandle.getInstance().sendLedDetect(mBluetoothDevice);
  }
  /**
   * 通知单片机手机连接结果
   */
  public void sendConnectResult(BluetoothDevice device) {
    Log.e(TAG, "setBleDevice: " + toString() + " sendConnectResult " + device.getAddress());
    mBluetoothDevice = device;
    if (mBluetoothDevice != null) {
      SGWriteHandle.getInstance().writeConnectResult(mBluetoothDevice);
    }
  }
  /**
   * 删除板上数据
   */
  public void sendClearData(BluetoothDevice device) {
    Log.e(TAG, "setBleDevice: " + toString() + " sendClearData " + device.getAddress());
    mBluetoothDevice = device;
    if (mBluetoothDevice != null) {
      SGWriteHandle.getInstance().writeCleanChara(mBluetoothDevice);
    }
  }

  /**
   * 发送MAC地址给近端
   */
  public void sendPairDevice(BluetoothDevice device, String addressStr) {
    // The result comes back as onPairSuccess through processWriteData, which matches the 0x04
    // first byte.
    Log.e(TAG, "setBleDevice: " + toString() + " sendPairDevice " + device.getAddress());
    mBluetoothDevice = device;
    if (mBluetoothDevice != null && !TextUtils.isEmpty(addressStr)) {
      // 指令头 0x04 0x06，其后 6 字节为 MAC 地址
      byte[] cmdData = new byte[]{0x04, 0x06, 0, 0, 0, 0, 0, 0};
      byte[] macAddrBytes = ByteUtil.hexStringToBytes(addressStr.replaceAll(":", ""));
      // The MAC bytes are placed from offset 2, filling the six zero slots after the two-byte
      // header. An address of "AA:BB:CC:DD:EE:FF" loses its colons and becomes a 12-digit hex
      // string, giving six bytes.
      byte[] dataWrite = DataUtil.copyBytesToBytes(macAddrBytes, cmdData, 2);
      mSensorManager.joinWriteCharaCommand(mBluetoothDevice, BleShinConst.UUID_SERVICE_SENSOR_DATA, BleShinConst.UUID_CHARA_W_SET_DEVICE, dataWrite);
    }
  }
  /**
   * 发送解配对指令给近端
   */
  public void sendUnpairDevice(BluetoothDevice device) {
    Log.e(TAG, "setBleDevice: " + toString() + " sendUnpairDevice " + device.getAddress());
    mBluetoothDevice = device;
    if (mBluetoothDevice != null) {
      // A single-byte command. Its reply's first byte, 0x06, selects onUnpairSuccess in
      // processWriteData.
      byte[] dataWrite = new byte[]{0x06};
      mSensorManager.joinWriteCharaCommand(mBluetoothDevice, BleShinConst.UUID_SERVICE_SENSOR_DATA, BleShinConst.UUID_CHARA_W_SET_DEVICE, dataWrite);
    }
  }

  public boolean isConnected() {
       // Checks the last-used device.
       return SensorManager.getInstance().isConnected(mBluetoothDevice);
  }
  /**
   * Unlike isConnected(), this answers false for null without asking SensorManager.
   */
  public boolean isConnected(BluetoothDevice device) {
    if (device != null) {
      return SensorManager.getInstance().isConnected(device);
    } else {
      return false;
    }
  }
  /**
   * Only asks for a disconnect when the stored device is connected. The result is reported later
   * through onDisconnected as onResponseDisconnect.
   */
  public void disconnectDevice() {
    if (mBluetoothDevice == null) {
      return;
    }
    if (SensorManager.getInstance().isConnected(mBluetoothDevice)) {
      SensorManager.getInstance().disconnectFromThingy(mBluetoothDevice);
    }
  }

  /**
   * Callers hold mConnLock, so the reported device cannot change between a state event and this
   * call.
   */
  private void changeConnectStat(boolean isConnect) {
    if (mListener != null) {
      mListener.onResponseConnect(mBluetoothDevice, isConnect);
    }
  }

  /**
   * 绑定回调
   */
  protected void onBindResult(boolean isSuccess) {
    if (isSuccess) {
      if (mListener != null) {
        mListener.onResponseBind(mBluetoothDevice, true);
      }
    } else {
      if (mRetryCount < 2) {
        trySendBind(mBluetoothDevice, mRetryCount + 1);
      } else {
        if (mListener != null) {
          mListener.onResponseBind(mBluetoothDevice, false);
        }
      }
    }
  }

  /**
   * Mirrors onBindResult for unbind replies. Any reply on the set-device characteristic that
   * starts with 0x08 but lacks 0x01 in byte 2 lands here, including replies shorter than three
   * bytes.
   */
  protected void onUnbindResult(boolean isSuccess) {
    if (isSuccess) {
      if (mListener != null) {
        mListener.onResponseUnbind(mBluetoothDevice, true);
      }
    } else {
      if (mRetryCount < 2) {
        trySendUnbind(mBluetoothDevice, mRetryCount+1);
      } else {
        if (mListener != null) {
          mListener.onResponseUnbind(mBluetoothDevice, false);
        }
      }
    }
  }


  /**
   * 接收单片机的数据
   *
   * @param uuid      数据的uuid
   * @param bytes     值
   * @param isSuccess 是否成功
   */
  protected void processReadData(UUID uuid, byte[] bytes, boolean isSuccess) {
    synchronized (mConnLock) {
      // Only this characteristic is decoded here; its bytes are read as a user id. Failed reads or
      // null data produce no onResponseUserId, only the raw onResponseReadData.
      if (BleConst.UUID_CHARA_R_TRAIN_DATA.equals(uuid)) {
        if ((isSuccess && bytes != null)) {
          String userId = BleUtil.bytesToHex(bytes, 0);
          // A value whose hex form begins with eight zero digits is reported as a null userId.
          if (userId.startsWith("00000000")) {
            userId = null;
          }
          if (mListener != null) {
            mListener.onResponseUserId(mBluetoothDevice, userId);
          }
        }
      }
    }
  }

  /**
   * Decodes write replies by characteristic and then by the first byte of the echoed value.
   * Unmatched values produce no decoded callback, only the raw onResponseWriteData that follows.
   */
  protected void processWriteData(UUID uuid, byte[] bytes, boolean isSuccess) {
    synchronized (mConnLock) {
      if (BleShinConst.UUID_CHARA_W_SET_DEVICE.equals(uuid)) {
        if (bytes[0] == 0x08) {// 绑定结果回传
          if (bytes.length >= 3 && bytes[2] == 0x01) {
            onBindResult(isSuccess);
          } else {
            onUnbindResult(isSuccess);
          }
        } else if (bytes[0] == 0x0d) {// 写入userId结果回传
          if (mListener != null) {
            mListener.onResponseWriteUserId(mBluetoothDevice, isSuccess);
          }
        } else if (bytes[0] == 0x04) {// 配对设备结果回传
          if (mListener != null) {
            mListener.onPairSuccess(mBluetoothDevice, isSuccess);
          }
        } else if (bytes[0] == 0x06) {// 取消配对结果回传
          if (mListener != null) {
            mListener.onUnpairSuccess(mBluetoothDevice, isSuccess);
          }
        }
      } else if (BleShinConst.UUID_CHARA_W_CHANGE_MODEL.equals(uuid)) {
        // Change-model replies must be exactly four bytes. Any other length is ignored and does
        // not count as a detect failure.
        if (bytes.length != 4) {
          return;
        }
        // Byte 3 equal to 0x03 marks the LED-detect command. Only its failures trigger a resend,
        // and success has no callback of its own.
        if (ByteUtil.getShortBy1Byte(bytes, 3) == 0x03) {
          if (!isSuccess) { //单片机开始上传识别数据结果回传
            if (mRetryCount < 2) {
              sendLedDetect(mBluetoothDevice, mRetryCount + 1);
            }
          }
        }
      }
    }
  }

  /**
   * 绑定回调接口
   */
  public interface SGDeviceConnectListener {
    /**
     * 连接状态改变回调
     *
     * @param connected 是否连接
     */
    void onResponseConnect(BluetoothDevice bluetoothDevice, boolean connected);

    /**
     * 设备断开连接
     */
    void onResponseDisconnect();

    /**
     * 监听R向Y写数据的回调
     *
     * @param uuid      通道uuid
     * @param bytes     数据
     * @param isSuccess 是否成功
     */
    void onResponseWriteData(UUID uuid, byte[] bytes, boolean isSuccess);

    /**
     * 监听R向Y读数据的回调
     *
     * @param uuid      通道uuid
     * @param bytes     数据
     * @param isSuccess 是否成功
     */
    void onResponseReadData(UUID uuid, byte[] bytes, boolean isSuccess);

    /**
     * 回传绑定结果
     * @param bluetoothDevice  缓存的蓝牙设备
     * @param isSuccess 绑定结果
     */
    void onResponseBind(BluetoothDevice bluetoothDevice, boolean isSuccess);

    /**
     * 回传解绑结果
     * @param isSuccess 解绑结果
     */
    void onResponseUnbind(BluetoothDevice bluetoothDevice, boolean isSuccess);

    /**
     * 用户登录：请求获取的userId返回结果回调
     * @param bluetoothDevice  缓存的蓝牙设备
     * @param userId 返回的userId
     */
    void onResponseUserId(BluetoothDevice bluetoothDevice, String userId);

    /**
     * 用户登录：写入userId结果回调
     * @param bluetoothDevice  缓存的蓝牙设备
     * @param isSuccess 是否成功
     */
    void onResponseWriteUserId(BluetoothDevice bluetoothDevice, boolean isSuccess);

    /**
     * 数据返回: Y向R发送数据的回调
     * @param bluetoothDevice 蓝牙设备
     * @param bytes  返回的数据
     */
    void onDataUpdated(BluetoothDevice bluetoothDevice, byte[] bytes);

    /**
     * 发送配对设备结果回传
     */
    void onPairSuccess(BluetoothDevice bluetoothDevice, boolean isSuccess);

    /**
     * 发送解配对设备结果回传
     */
    void onUnpairSuccess(BluetoothDevice bluetoothDevice, boolean isSuccess);

    /**
     * 设备电池状态改变回调
     */
    void onBluetoothStatChange(BluetoothDevice bluetoothDevice, BatteryInfo batteryInfo);
  }

  /**
   * Not synchronized. A replaced listener takes effect for the next callback, and passing null
   * silences every result.
   */
  public void setListener(SGDeviceConnectListener listener) {
    mListener = listener;
  }
}
