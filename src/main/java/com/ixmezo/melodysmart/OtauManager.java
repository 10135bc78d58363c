/*
 * Runs an over-the-air firmware upgrade on a BLE device through a bound BluetoothLeService,
 * reacting to its GATT callbacks as a BLEListener. Service discovery records the app-mode or
 * bootloader characteristics and the boot mode; readCsKeys then reads the address and trim values,
 * which arrive as notifications on the data transfer characteristic. prepareImage downloads an
 * image and key file on a background thread, patches in the address, trim and two CRCs, and leaves
 * the result in fwData. rebootToOtauMode writes app index 0 and, on the next disconnect, scans for
 * and reconnects to the stored address. In the bootloader, startOtau's write completion sets
 * transfer status 2, and each later write completion sends the next 20-byte chunk until the image
 * is done. Timed states arm a 25 s timeout on a main-looper handler that reports failure to the
 * OtauListeners.
 */
package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

class OtauManager extends BLEListener {

    private static final String TAG = OtauManager.class.getSimpleName();

    /**
     * Set by rebootToOtauMode and cleared on a failed chunk write, on completion and by reset;
     * exposed through otauInProgress().
     */
    private boolean otauInProgress = false;

    public enum CsKeyAddressingType {
        /*
         * Keys are requested by writing their index as a single byte.
         */
        CS_KEY_BY_INDEX,
        /*
         * Keys are requested by writing a four byte offset descriptor.
         */
        CS_KEY_BY_OFFSET,
    }

    /**
     * Starts as index addressing and changes to offset addressing after a key-read write reports
     * an invalid attribute length. reset() does not restore it, so the choice lasts for the life
     * of this instance.
     */
    private CsKeyAddressingType mCsKeyAddressingType = CsKeyAddressingType.CS_KEY_BY_INDEX;
    public static int DEFAULT_XTAL_TRIM = 32;
    public static int[] DEFAULT_BT_ADDR = {0x20, 0xFA,
            0xBB, 0x00, 0x00, 0x01};

    /**
     * Byte offset in fwData of the next chunk to send. After a transfer-control write completes, a
     * value above zero means the whole image has been sent; writing the current-app index in
     * bootloader mode sets it back to zero.
     */
    private int imageIndex = 0;
    /**
     * Little-endian byte image built by prepareImage; null until preparation succeeds, and cleared
     * again by handleError.
     */
    private byte[] fwData;

    /**
     * The current-app and data-transfer fields are filled from whichever service was discovered,
     * app mode or bootloader, so the write and notification callbacks compare against the
     * characteristic of the present connection.
     */
    private BluetoothGattCharacteristic mCharReadCsKey;
    private BluetoothGattCharacteristic mCharCurrentApp;
    private BluetoothGattCharacteristic mCharDataTransfer;
    private BluetoothGattCharacteristic mCharVersion;
    private BluetoothGattCharacteristic mCharDataTransferControl;

    /**
     * Guards the version, address and trim values shared between the notification handler and the
     * CsKeyReader retry check.
     */
    private final Object lock = new Object();

    /**
     * Six address bytes, read from the device in onCharacteristicChanged or copied in
     * prepareImage; used to build the reconnect address and patched into the image words.
     */
    private volatile int[] btAddress;

    private volatile String mDeviceVersion = null;
    private volatile Integer xtalTrim;

    /**
     * APP after the upgrade service is discovered; OTAU after the bootloader service is discovered
     * or once the reconnect scan finds the stored address.
     */
    private BootMode bootMode = BootMode.BOOT_MODE_UNKNOWN;

    private ArrayList<OtauListener> otauListeners = new ArrayList<>();
    private ArrayList<InternalOtauListener> internalOtauListeners = new ArrayList<>();
    /**
     * mState decides which timeout is armed; mError holds the cause that onDeviceDisconnected
     * reports while the state is FAILED.
     */
    private OtauStatus.State mState = OtauStatus.State.NONE;
    private OtauStatus.Error mError = OtauStatus.Error.NO_ERROR;

    protected static final UUID BOOTLOADER_CHAR_UUID = UUID.fromString("00001013-d102-11e1-9b23-00025b00a5a5");
    public static final UUID uuidUpgradeService = UUID.fromString("9bc5d610-c57b-11e3-9c1a-0800200c9a66");
    public final static UUID uuidOTABootloaderService = UUID.fromString("00001010-d102-11e1-9b23-00025b00a5a5");
    private final static UUID uuidOTAVersionChar = UUID.fromString("00001011-d102-11e1-9b23-00025b00a5a5");
    private final static UUID uuidOTATransferControlChar = UUID.fromString("00001015-d102-11e1-9b23-00025b00a5a5");
    private final static UUID uuidOTADataTransferChar = UUID.fromString("00001014-d102-11e1-9b23-00025b00a5a5");
    private final static UUID uuidOTACurrentAppChar = OtauManager.BOOTLOADER_CHAR_UUID;

    private final static UUID uuidReadCsKeyChar = UUID.fromString("9bc5d611-c57b-11e3-9c1a-0800200c9a66");
    private final static UUID uuidCurrentAppChar = UUID.fromString("9bc5d612-c57b-11e3-9c1a-0800200c9a66");
    private final static UUID uuidDataTransferChar = UUID.fromString("9bc5d613-c57b-11e3-9c1a-0800200c9a66");

    /**
     * A single runnable instance, so at most one timeout is pending and cancel() removes it.
     */
    InvalidStateTimeoutTask mInvalidStateTimeoutTask = new InvalidStateTimeoutTask();

    /**
     * Single instance whose pending retry checks are removed on disconnect.
     */
    CsKeyReader mCsKeyReader = new CsKeyReader();

    /**
     * Which key value the next data-transfer notification carries; new key reads start only from
     * IDLE, so only one is pending at a time.
     */
    private CsKeyState csKeyState = CsKeyState.CS_KEY_STATE_IDLE;

    /**
     * Timeouts, key requests and retries all run on the main thread through this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    protected BluetoothLeService mBluetoothLeService;

    /**
     * Set by rebootToOtauMode and consumed by the next disconnect that happens outside BONDING and
     * FAILED, which then starts the reconnect scan.
     */
    private boolean reconectOtau;

    private enum CsKeyState {
        CS_KEY_STATE_IDLE,
        CS_KEY_STATE_VER,
        CS_KEY_STATE_BT_ADDR,
        CS_KEY_STATE_XTAL
    }

    /**
     * OtauManager constructor
     */
    OtauManager() {

    }

    /**
     * Register otau listener
     * @param listener OtauListener
     */
    public void registerListener(OtauListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // event.
        if(listener != null && !otauListeners.contains(listener)) {
            otauListeners.add(listener);
        }
    }

    /**
     * Register otau listener
     * @param listener
     */
    public void registerListener(InternalOtauListener listener) {
        if(listener != null && !internalOtauListeners.contains(listener)) {
            internalOtauListeners.add(listener);
        }
    }

    /**
     * Unregister otau listener
     * @param listener
     */
    public void unregisterListener(OtauListener listener) {
        // Removing a listener that was never registered has no effect.
        otauListeners.remove(listener);
    }

    /**
     * Unregister otau listener
     * @param listener
     */
    public void unregisterListener(InternalOtauListener listener) {
        internalOtauListeners.remove(listener);
    }

    /**
     * Is the connected device an OTAU device
     * @param bluetoothLeService
     * @return
     */
    public static boolean isOtaDevice(BluetoothLeService bluetoothLeService) {
        // Looks only for the app-mode upgrade service, not the bootloader service, so a device
        // already in bootloader mode gives false.
        return bluetoothLeService.getGattService(uuidUpgradeService) != null;
    }

    /**
     * Bind the service associated with the OtauManager
     * @param bluetoothLeService
     */
    public void bind(BluetoothLeService bluetoothLeService) {
        // Must be called before any method that writes or reads, because those all go through
        // mBluetoothLeService.
        mBluetoothLeService = bluetoothLeService;
        mBluetoothLeService.registerListener(this);
    }

    /**
     * Unbind the service from the OtauManager
     */
    public void unbind() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.unregisterListener(this);
        }
        // After this, callbacks stop arriving and methods that use the service need bind again.
        mBluetoothLeService = null;
    }

    /**
     * Start a otau session
     */
    public void startOtau() {
        // PROGRESS has no timeout. In bootloader mode, writing index 1 leads onCharacteristicWrite
        // to reset imageIndex and write status 2, and that write's completion sends the first
        // chunk if fwData is ready.
        setState(OtauStatus.State.PROGRESS);
        setCurrentAppIndex(1);
    }

    /**
     * Returns the boot mode of the connected device
     * @return
     */
    public BootMode getBootMode() {
        return bootMode;
    }

    /**
     * Only a connection made while RECONNECTING counts; moving to BONDING swaps the reconnect
     * timeout for a bonding timeout.
     */
    @Override
    protected void onDeviceConnected() {
        /**
         * The device is started in this state when trying to perform an OTAU
         */
        if (mState == OtauStatus.State.RECONNECTING) {
            setState(OtauStatus.State.BONDING);
        }
    }

    @Override
    protected void onDeviceDisconnected(BLEError error) {

        // Drops any pending key-read retry so it does not write over the lost connection.
        handler.removeCallbacks(mCsKeyReader);

        // A disconnect while bonding counts as a pairing failure. In FAILED, the error stored by
        // handleError or by a failed chunk write is reported now and the state goes back to NONE.
        if (mState == OtauStatus.State.BONDING) {
            handleError(OtauStatus.Error.PAIRING_FAILED, false);
        } else if (mState == OtauStatus.State.FAILED) {
            // The stored cause is copied before it is cleared so listeners still receive it while
            // the state goes back to NONE.
            OtauStatus.Error mErrorCopy = mError;
            mError = OtauStatus.Error.NO_ERROR;
            // Assigned directly rather than through setState; FAILED has no timeout armed, so
            // there is nothing to cancel.
            mState = OtauStatus.State.NONE;

            for (OtauListener listener : otauListeners) {
                listener.onOtauFinished(OtauStatus.Result.FAILED, mErrorCopy);
            }
        } else if (reconectOtau) {
            // Needs btAddress, which readCsKeys or prepareImage fills; the scan matches this
            // string against scanned device addresses regardless of case.
            final String reconnectAddress = MelodySmartDevice.toString(btAddress);
            Log.d(TAG, String.format("Trying to reconnect to address: %s", reconnectAddress));
            // On the first match the scan stops, the stored address is connected and the boot mode
            // is set to OTAU before its services are discovered.
            mBluetoothLeService.startLeScan(new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (device.getAddress().equalsIgnoreCase(reconnectAddress)) {
                        mBluetoothLeService.stopLeScan(this);
                        mBluetoothLeService.connect(reconnectAddress);
                        bootMode = BootMode.BOOT_MODE_OTAU;
                    }
                }
            });
            // Cleared at once so one reboot request starts at most one scan.
            reconectOtau = false;

        }
    }

    @Override
    protected void onServicesDiscovered(List<BluetoothGattService> gattServices, int bondState, int status) {
        Log.d(TAG, "onServicesDiscovered bondState = " + bondState);

        // A new service list means any key read pending on an earlier connection will never be
        // answered, so the key state returns to IDLE.
        csKeyState = CsKeyState.CS_KEY_STATE_IDLE;

        for (BluetoothGattService gattService : gattServices) {
            if (gattService.getUuid().equals(uuidUpgradeService)) {
                handleUpgradeServiceDiscovery(gattService);
            } else if (gattService.getUuid().equals(uuidOTABootloaderService)) {
                handleOtaBootloaderServiceDiscovery(gattService, bondState);
            }
        }
    }

    /**
     * App mode: stores the three characteristics and enables notifications on the data transfer
     * characteristic, since key values come back as its notifications in onCharacteristicChanged.
     */
    private void handleUpgradeServiceDiscovery(BluetoothGattService service) {
        csKeyState = CsKeyState.CS_KEY_STATE_IDLE;

        for (BluetoothGattCharacteristic gattCharacteristic : service.getCharacteristics()) {
            if (gattCharacteristic.getUuid().equals(uuidCurrentAppChar)) {
                mCharCurrentApp = gattCharacteristic;
            } else if (gattCharacteristic.getUuid().equals(uuidDataTransferChar)) {
                mCharDataTransfer = gattCharacteristic;
            } else if (gattCharacteristic.getUuid().equals(uuidReadCsKeyChar)) {
                mCharReadCsKey = gattCharacteristic;
            }
        }

        bootMode = BootMode.BOOT_MODE_APP;

        mBluetoothLeService.setCharacteristicNotification(mCharDataTransfer, true);

        for (InternalOtauListener listener : internalOtauListeners) {
            listener.onOtauServiceAvailable();
        }
    }

    /**
     * Bootloader mode: stores four characteristics; the bootloader is reported available only on a
     * bonded link, otherwise the service is asked to check bonding and listeners hear nothing
     * here.
     */
    private void handleOtaBootloaderServiceDiscovery(BluetoothGattService service, int bondState) {
        csKeyState = CsKeyState.CS_KEY_STATE_IDLE;

        mBluetoothLeService.getGattService(uuidOTABootloaderService);
        for (BluetoothGattCharacteristic gattCharacteristic : service.getCharacteristics()) {
            if (gattCharacteristic.getUuid().equals(uuidOTACurrentAppChar)) {
                mCharCurrentApp = gattCharacteristic;
            } else if (gattCharacteristic.getUuid().equals(uuidOTADataTransferChar)) {
                mCharDataTransfer = gattCharacteristic;
            } else if (gattCharacteristic.getUuid().equals(uuidOTATransferControlChar)) {
                mCharDataTransferControl = gattCharacteristic;
            } else if (gattCharacteristic.getUuid().equals(uuidOTAVersionChar)) {
                mCharVersion = gattCharacteristic;
            }
        }

        bootMode = BootMode.BOOT_MODE_OTAU;

        if (bondState == BluetoothDevice.BOND_BONDED) {
            // Notifications on the transfer control characteristic are enabled only after bonding.
            mBluetoothLeService.setCharacteristicNotification(mCharDataTransferControl, true);

            for (InternalOtauListener listener : internalOtauListeners) {
                listener.onBootLoaderAvailable();
            }
        } else {
            mBluetoothLeService.checkOtauBonding();
        }
    }




    /**
     * Reset the Otau manager
     */
    public void reset() {
        // Clears discovery and key results only; listeners, state, stored error, fwData,
        // addressing type and the reconnect flag are kept.
        mCharCurrentApp = null;
        mCharDataTransfer = null;
        mCharReadCsKey = null;
        mCharDataTransferControl = null;
        mCharVersion = null;
        bootMode = BootMode.BOOT_MODE_UNKNOWN;
        imageIndex = 0;
        csKeyState = CsKeyState.CS_KEY_STATE_IDLE;
        btAddress = null;
        mDeviceVersion = null;
        xtalTrim = null;
        otauInProgress = false;
    }

    /**
     * get if otau is in progress
     * @return true if otau in progress else false
     */
    public boolean otauInProgress() {
        return otauInProgress;
    }

    /**
     * reset Otau device
     */
    public void resetDevice() {
        // Writes index 1 without changing state; called once the final transfer-control write
        // completes.
        setCurrentAppIndex(1);
    }

    /**
     * Issue a command to switch the device to bootloader mode so otau transfer can be started.
     */
    public void rebootToOtauMode() {
        // RECONNECTING arms the 25 s timeout, which reports DEVICE_TIMEOUT without disconnecting
        // if no connection follows; the flag makes the following disconnect start the reconnect
        // scan.
        setState(OtauStatus.State.RECONNECTING);

        this.otauInProgress = true;
        reconectOtau = true;
        setCurrentAppIndex(0);
    }

    private void setCurrentAppIndex(int index) {

        // The index is sent as one byte, so only its low 8 bits reach the device.
        mBluetoothLeService.writeCharacteristic(mCharCurrentApp, new byte[]{(byte) index});
    }

    private void readCsKey(int static_key) {
        mCsKeyReader.readCsKey(static_key);
    }

    @Override
    protected void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        Log.d(TAG, "onCharacteristicWrite " + characteristic.getUuid().toString());
        // An invalid attribute length on the key-read characteristic switches later key requests
        // to offset addressing, once only.
        if(characteristic == mCharReadCsKey && status == BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH) {
            if (mCsKeyAddressingType == CsKeyAddressingType.CS_KEY_BY_INDEX) {
                Log.d(TAG, "Trying to Offset CsKey Addressing type");
                // The current request is not resent here; the CsKeyReader check, due within 6 s,
                // calls readCsKey again, which then builds the four-byte form.
                mCsKeyAddressingType = CsKeyAddressingType.CS_KEY_BY_OFFSET;
            } else {
                Log.e(TAG, "Already tried all CsKey addressing types!!!!");
            }
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, String.format("Write error: %d for characteristic %s", status, characteristic.getUuid().toString()));
            if (characteristic == mCharDataTransfer) {
                setState(OtauStatus.State.FAILED);
                otauInProgress = false;
                mError = OtauStatus.Error.UPGRADE_FAILED;
                return;
            } else if (characteristic != mCharCurrentApp) {
                return;
            }
        }

        // In bootloader mode a completed current-app write restarts the image at offset 0 and
        // writes transfer status 2.
        if (characteristic == mCharCurrentApp) {
            if (bootMode == BootMode.BOOT_MODE_OTAU) {
                imageIndex = 0;
                setTransferStatus(2);
            }
        } else if (characteristic == mCharDataTransferControl) {
            if (imageIndex > 0) {
                Log.d(TAG, "Transfer finished!");
                resetDevice();
            } else if (fwData != null) {
                Log.d(TAG, "Starting OTAU transfer!");
                sendNextChunk();
            }
        } else if (characteristic == mCharDataTransfer) {
            // Each completed chunk write sends the next one, so only one write is in flight. With
            // a 1000-byte image, the first callback moves imageIndex from 20 to 40 and reports 4%;
            // the last reports 100% and then finds nothing left.
            boolean gotMore = sendNextChunk();
            for (OtauListener listener : otauListeners) {
                listener.onOtauProgressChanged(imageIndex * 100 / fwData.length);
            }
            if (!gotMore) {
                Log.d(TAG, "Otau finished!!!!!");
                mBluetoothLeService.startNotificationsIssueWorkaround(true);
                setState(OtauStatus.State.COMPLETED);
                otauInProgress = false;
                // The completion of this status 4 write is what triggers resetDevice in the
                // transfer-control branch.
                setTransferStatus(4);
                for (OtauListener listener : otauListeners) {
                    listener.onOtauFinished(OtauStatus.Result.COMPLETED, OtauStatus.Error.NO_ERROR);
                }
            }
        }
    }

    /**
     * Copies up to 20 bytes from imageIndex and sends them as a write with response. A 45-byte
     * image goes out as chunks of 20, 20 and 5; the fourth call returns false without writing.
     * fwData must be non-null.
     */
    private boolean sendNextChunk() {
        int maxChunkSize = 20;
        int remaining = fwData.length - imageIndex;
        remaining = remaining > maxChunkSize ? maxChunkSize : remaining;
        if (remaining == 0) {
            return false;
        }
        byte[] data = new byte[remaining];
        System.arraycopy(fwData, imageIndex, data, 0, remaining);
        mCharDataTransfer.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        mBluetoothLeService.writeCharacteristic(mCharDataTransfer, data);
        imageIndex += remaining;
        return true;
    }

    private void setTransferStatus(int status) {

        Log.d(TAG, String.format("Setting transfer status to: %d", status));
        // The status is sent as a single byte.
        mBluetoothLeService.writeCharacteristic(mCharDataTransferControl, new byte[]{(byte) status});
    }

    @Override
    protected void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
        // Reads the first byte as an unsigned value, which is null if the value is empty, and
        // passes it to listeners either way. The BOOTLOADER_VERSION timeout stays armed until a
        // later call in this class changes state.
        if (characteristic == mCharVersion) {
            Integer intValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            if (intValue != null) {
                Log.d(TAG, String.format("Got bootloader service, v%d", intValue));
            } else {
                Log.e(TAG, "Didn't get any bootloader version");
            }

            Integer version = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            for (InternalOtauListener listener : internalOtauListeners) {
                listener.onBootloaderVersionRead(version);
            }
        }
    }

    @Override
    protected void onNotificationsEnabled(BluetoothGattDescriptor descriptor, int status, boolean enabled) {
        // Only logs the descriptor result; nothing waits on it.
        if (!enabled) {
            return;
        }
        Log.d(TAG, String.format("onNotificationsEnabled : %s %d", descriptor.getCharacteristic().getUuid(), status));
    }

    @Override
    protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {

        // Key values come only as notifications on the data transfer characteristic; other
        // notifications are ignored.
        if (characteristic != mCharDataTransfer) {
            return;
        }

        // csKeyState tells which requested key this notification answers; in IDLE the value is
        // ignored.
        switch (csKeyState) {
            case CS_KEY_STATE_VER:

                int v1;
                int v2;
                int v3;
                synchronized (lock) {
                    // Three bytes become a dotted string, so bytes 1, 2, 3 give "1.2.3". It is set
                    // under the lock so the retry check sees it and stops resending.
                    v1 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    v2 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    v3 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    mDeviceVersion = v1 + "." + v2 + "." + v3;
                }

                Log.d(TAG, String.format("Got device version %s", mDeviceVersion));
                for (OtauListener listener : otauListeners) {
                    listener.onDeviceVersionRead(v1, v2, v3);
                }

                csKeyState = CsKeyState.CS_KEY_STATE_IDLE;
                break;

            case CS_KEY_STATE_BT_ADDR:

                String btAddressString = "";

                synchronized (lock) {
                    this.btAddress = new int[6];
                    // Index addressing takes byte i as address byte i; offset addressing reverses
                    // them. The array is assigned under the lock, so the retry check sees a
                    // non-null address only together with its values.
                    if (mCsKeyAddressingType == CsKeyAddressingType.CS_KEY_BY_INDEX) {
                        for (int i = 0; i < 6; i++) {
                            this.btAddress[i] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i);
                        }
                    } else {
                        // Offset addressing returns the address bytes in reverse order
                        this.btAddress[0] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                        this.btAddress[1] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
                        this.btAddress[2] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                        this.btAddress[3] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                        this.btAddress[4] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                        this.btAddress[5] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    }

                    for (int i = 0; i < 6; i++) {
                        // Builds lower-case hex joined by colons, so bytes 0x00, 0x11, 0x22, 0x33,
                        // 0x44, 0x55 give "00:11:22:33:44:55".
                        btAddressString += String.format("%02x", btAddress[i]) + (i != 5 ?":" : "");
                    }
                }

                Log.d(TAG, String.format("Got BT Address: %s", btAddressString));
                Log.d(TAG, String.format("Got BT Address: %s", Arrays.toString(btAddress)));

                // The state changes before key 2 is requested so that the answering notification
                // lands in the XTAL case; readCsKeys thus reads the address and then the trim in
                // one chain.
                csKeyState = CsKeyState.CS_KEY_STATE_XTAL;
                readCsKey(2);
                break;

            case CS_KEY_STATE_XTAL:

                synchronized (lock) {
                    // One unsigned byte; after it is stored the chain ends and the key state
                    // returns to IDLE.
                    xtalTrim = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                }
                Log.d(TAG, String.format("Got Xtal trim: %d", xtalTrim));

                csKeyState = CsKeyState.CS_KEY_STATE_IDLE;

                for (InternalOtauListener listener : internalOtauListeners) {
                    listener.onKeysRead();
                }
                break;
        }
    }

    /**
     * Downloads the image and key file of the release and patches in the device's keys.
     * @param release
     */
    public void prepareImage(final OtauRelease release, DeviceDatabase.DeviceData deviceData) {
        // Copy values
        btAddress = deviceData.getBluetoothAddress();
        // The database values replace any keys read from the device, and fwData is cleared so
        // onPostExecute can tell whether this preparation succeeded.
        xtalTrim = deviceData.getXtaltrim();
        fwData = null;

        final String imageUrl = "https://firmware.example/otau/" + release.getFileName();
        // PREPARE_IMAGE arms the 25 s timeout, which reports DOWNLOAD_FAILED if the state has not
        // changed by then.
        setState(OtauStatus.State.PREPARE_IMAGE);

        final String keyUrl = "https://firmware.example/otau/" + release.getKeyfile();

        // Network and parsing run off the main thread; both connections are opened before any line
        // is parsed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    URL url = new URL(imageUrl);
                    URLConnection connection = url.openConnection();

                    BufferedReader firmwareBufferedReader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));

                    // Grab the keyfile
                    url = new URL(keyUrl);
                    connection = url.openConnection();
                    BufferedReader keyFileBufferedReader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));

                    ArrayList<Integer> imageWordData = new ArrayList<>();

                    String line;

                    try {
                        while((line = firmwareBufferedReader.readLine()) != null) {
                            // Comment and empty lines are skipped; each other line yields one word
                            // from its characters from index 10 onward read as hex, so a tail of
                            // "1A2B" gives 0x1A2B.
                            if(!line.startsWith("//") && !TextUtils.isEmpty(line)) {
                                String hexString = line.substring(10);
                                int intValue = Integer.valueOf(hexString, 16);
                                imageWordData.add(intValue);
                            }
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                        return null;
                    } finally {
                        firmwareBufferedReader.close();
                    }

                    // The high byte of word 1 times four plus three, the same start index
                    // calculateConfigCrc uses: word 1 of 0x0300 gives 3 * 4 + 3 = 15.
                    int csKeyAreaSizeInWords = (((imageWordData.get(1)) >> 8) * 4) + 3;


                    try {
                        while((line = keyFileBufferedReader.readLine()) != null) {
                            if (!line.startsWith("//") && !TextUtils.isEmpty(line)) {
                                Scanner scanner = new Scanner(line);
                                // Each key-file line holds a decimal offset then a hex value; "7
                                // 00FF" sets the word 7 past the start index to 0x00FF.
                                int overrideLine = scanner.nextInt(10);
                                int overrideValue = scanner.nextInt(16);
                                imageWordData.set(csKeyAreaSizeInWords + overrideLine, overrideValue);
                                Log.d(TAG, String.format("Overriding line %d with value %04X", overrideLine, overrideValue));
                            }
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                        return null;
                    } finally {
                        keyFileBufferedReader.close();
                    }

                    // Written after the key file, so these words override any key-file values at
                    // offsets 1 to 4. Address bytes 0x00, 0x11, 0x22, 0x33, 0x44, 0x55 give words
                    // 0x4455, 0x2233 and 0x0011, followed by the trim.
                    imageWordData.set(csKeyAreaSizeInWords + 1, (OtauManager.this.btAddress[4] << 8) | OtauManager.this.btAddress[5]);
                    imageWordData.set(csKeyAreaSizeInWords + 2, (OtauManager.this.btAddress[2] << 8) | OtauManager.this.btAddress[3]);
                    imageWordData.set(csKeyAreaSizeInWords + 3, (OtauManager.this.btAddress[0] << 8) | OtauManager.this.btAddress[1]);
                    imageWordData.set(csKeyAreaSizeInWords + 4, OtauManager.this.xtalTrim);
                    // Word 6 is set before word 0 because the header CRC covers words 1 to 2 + 4n,
                    // which includes word 6 whenever the block count n is at least one.
                    imageWordData.set(6, calculateConfigCrc(imageWordData));
                    imageWordData.set(0, calculateCrcControlHeaders(imageWordData));

                    // Each word becomes two bytes, low byte first: 0x1A2B becomes 0x2B, 0x1A; bits
                    // above 16 are dropped.
                    fwData = new byte[imageWordData.size() * 2];
                    for (int i = 0; i < imageWordData.size(); i++) {
                        int word = imageWordData.get(i);
                        fwData[i * 2] = (byte) (word & 0xff);
                        fwData[i * 2 + 1] = (byte) ((word & 0xff00) >> 8);
                    }

                } catch (Exception e) {
                    // An exception thrown before fwData is built leaves it null, which
                    // onPostExecute reports as DOWNLOAD_FAILED.
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // This is called on the main thread after the background work. fwData is set only
                // when download and parsing succeeded; otherwise the preparation has failed.
                if (fwData == null) {
                    handleError(OtauStatus.Error.DOWNLOAD_FAILED, false);
                    return;
                }
                for (InternalOtauListener listener : internalOtauListeners) {
                    listener.onImagePrepared();
                }
            }
        }.execute();
    }

    public void readBootloaderVersion() {
        // Arms the 25 s timeout; the value arrives in onCharacteristicRead.
        setState(OtauStatus.State.BOOTLOADER_VERSION);
        mBluetoothLeService.readCharacteristic(mCharVersion);
    }

    public String getDeviceVersion() {
        return mDeviceVersion;
    }

    public boolean isOtauDevice() {
        // True once either service provided a current-app characteristic; reset() clears it.
        return mCharCurrentApp != null;
    }

    public int[] getBtAddress() {
        return btAddress;
    }

    public Integer getXtalTrim() {
        return xtalTrim;
    }

    /**
     * Leaving a timed state cancels its timeout and entering one arms a new 25 s timeout, so
     * setting the same timed state again restarts the timer. NONE, PROGRESS, FAILED and COMPLETED
     * have no timer.
     */
    private void setState(OtauStatus.State state) {
        Log.d(TAG,"setState: " + mState + " -> " + state);
        Thread.dumpStack();

        switch (mState) {
            case READ_CSKEYS:
            case PREPARE_IMAGE:
            case BOOTLOADER_VERSION:
            case RECONNECTING:
            case BONDING:
                mInvalidStateTimeoutTask.cancel();
        }

        mState = state;

        switch (mState) {
            case READ_CSKEYS:
            case PREPARE_IMAGE:
            case BOOTLOADER_VERSION:
            case RECONNECTING:
            case BONDING:
                mInvalidStateTimeoutTask.start(mState);
        }
    }

    /**
     * Runs when a timed state lasts too long. The check on mInvalidState ignores a run for a state
     * that has already been left. READ_CSKEYS, BOOTLOADER_VERSION and BONDING fail with a
     * disconnect, so they are reported later; PREPARE_IMAGE and RECONNECTING are reported at once.
     */
    private class InvalidStateTimeoutTask implements Runnable {
        private int DEFAULT_TIMEOUT_MS = 25 * 1000;

        private OtauStatus.State mInvalidState;

        @Override
        public void run() {
            if (mState != mInvalidState) {
                return;
            }

            switch (mState) {
                case READ_CSKEYS:
                    handleError(OtauStatus.Error.DEVICE_TIMEOUT, true);
                    break;

                case PREPARE_IMAGE:
                    handleError(OtauStatus.Error.DOWNLOAD_FAILED, false);
                    break;

                case BOOTLOADER_VERSION:
                    handleError(OtauStatus.Error.DEVICE_TIMEOUT, true);
                    break;

                case RECONNECTING:
                    handleError(OtauStatus.Error.DEVICE_TIMEOUT, false);
                    break;

                case BONDING:
                    handleError(OtauStatus.Error.PAIRING_FAILED, true);
                    break;
            }
        }

        public void start(OtauStatus.State invalid_state) {
            mInvalidState = invalid_state;
            handler.postDelayed(this, DEFAULT_TIMEOUT_MS);
        }

        public void start(OtauStatus.State invalid_state, int timeout) {
            mInvalidState = invalid_state;
            handler.postDelayed(this, timeout);
        }

        public void cancel() {
            // Removes every pending post of this runnable from the handler.
            handler.removeCallbacks(this);
        }
    }

    /**
     * Runs on the main-looper handler. After each key request it checks every 6 s whether the
     * value for mIndex has arrived and, while it has not, sends the request again, up to 10 times,
     * about 60 s in all.
     */
    private class CsKeyReader implements Runnable {

        private static final int RETRY_INTERVAL_MS = 6 * 1000;
        private static final int MAX_CSKEY_RETRIES = 10;
        private int mRetry = 0;
        private int mIndex = 0;


        /**
         * Resets the retry count and builds the request: one byte holding the index, or one of
         * three fixed four-byte descriptors for indices 0 to 2 under offset addressing. Each call
         * posts a check 6 s later, and that check calls this method again while the value is
         * missing.
         */
        public void readCsKey(int index) {
            mIndex = index;
            mRetry = 0;
            byte[] cskey = null;
            if (mCsKeyAddressingType == CsKeyAddressingType.CS_KEY_BY_INDEX) {
                cskey = new byte[1];
                cskey[0] = (byte) mIndex;
            } else {
                switch (mIndex) {
                    case 0:
                        cskey = new byte[] {0, 0, 4, 0};
                        break;
                    case 1:
                        cskey = new byte[] {1, 0, 6, 0};
                        break;
                    case 2:
                        cskey = new byte[] {4, 0, 1, 0};
                        break;
                }
            }
            mBluetoothLeService.writeCharacteristic(mCharReadCsKey, cskey);
            handler.postDelayed(this, RETRY_INTERVAL_MS);

        }

        @Override
        public void run() {
            String name = null;
            boolean isNull = true;
            synchronized(lock) {
                switch (mIndex) {
                    case 0:
                        name = "device version";
                        isNull = mDeviceVersion == null;
                        break;
                    case 1:
                        name = "btAdress";
                        isNull = btAddress == null;
                        break;
                    case 2:
                        name = "xTralTrim";
                        isNull = xtalTrim == null;
                        break;
                }
            }
            // mRetry is saved and restored around readCsKey, which resets it to 0; without that
            // the count could never reach the limit. After the tenth resend mRetry is 10, the next
            // check makes it 11 and stops.
            if (++mRetry <= MAX_CSKEY_RETRIES && isNull) {
                Log.d(TAG, String.format("Retrying read on %s (%d/%d)", name, mRetry, MAX_CSKEY_RETRIES));
                int retry = mRetry;
                readCsKey(mIndex);
                mRetry = retry;
            } else {
                // Stops checking once the value has arrived or the retries run out; no error is
                // raised here.
                handler.removeCallbacks(this);
            }
        }
    }

    public void readCsKeys() {
        // READ_CSKEYS is set, arming its timeout, even if another key read is pending; the read
        // itself starts only from IDLE, with key 1 followed by key 2.
        setState(OtauStatus.State.READ_CSKEYS);
        if (csKeyState == CsKeyState.CS_KEY_STATE_IDLE) {
            Log.d(TAG, "Starting to read CsKeys");
            csKeyState = CsKeyState.CS_KEY_STATE_BT_ADDR;
            // Posted so the write and the retry scheduling run on the main-looper thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    readCsKey(1);
                }
            });
        }
    }

    public void readDeviceVersion() {
        // Requests key 0 without changing state, so no timeout applies; ignored while another key
        // read is pending.
        if (csKeyState == CsKeyState.CS_KEY_STATE_IDLE) {
            Log.d(TAG, "Starting to read CsKeys");
            csKeyState = CsKeyState.CS_KEY_STATE_VER;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    readCsKey(0);
                }
            });
        }
    }

    /**
     * Word 5 gives the key area length in bytes, and half that many words starting at 4n + 3 are
     * hashed low byte first; an odd length drops its last byte. With n = 2 and length 8, words 11
     * to 14 form the 8 bytes.
     */
    private static int calculateConfigCrc(ArrayList<Integer> imgWords) {
        int numberOfBlocks = (imgWords.get(1)) >> 8;
        int csKeyLengthInBytes = (imgWords.get(5));
        int csKeyLengthInWords = csKeyLengthInBytes / 2;
        int csKeyStartAddress = (numberOfBlocks * 4) + 3;

        byte[] csKeyAreaBytes = new byte[csKeyLengthInWords * 2];

        for (int i = 0; i < csKeyLengthInWords; i++) {
            int word = imgWords.get(csKeyStartAddress + i);
            csKeyAreaBytes[i * 2] = (byte) (word & 0xff);
            csKeyAreaBytes[(i * 2) + 1] = (byte) ((word & 0xff00) >> 8);
        }

        return Crc.of(csKeyAreaBytes);
    }

    /**
     * Hashes 2 + 4n words starting at index 1, low byte first; with n = 2 that is words 1 to 10,
     * 20 bytes. Word 0 is left out because it receives this result.
     */
    private static int calculateCrcControlHeaders(ArrayList<Integer> imgWords) {

        int numberOfBlocks = (imgWords.get(1)) >> 8;
        int sizeOfControlHeaders = 2 + (4 * numberOfBlocks);
        byte[] controlHeaderBytes = new byte[sizeOfControlHeaders * 2];

        for (int i = 0; i < sizeOfControlHeaders; i++) {
            int word = imgWords.get(i + 1);
            controlHeaderBytes[i * 2] = (byte) (word & 0xff);
            controlHeaderBytes[(i * 2) + 1] = (byte) ((word & 0xff00) >> 8);
        }

        return Crc.of(controlHeaderBytes);
    }

    private void handleError(OtauStatus.Error error, boolean disconnect) {
        // Clearing these means a new prepareImage is needed before another transfer.
        this.fwData = null;
        this.xtalTrim = null;

        // Checked before the state changes below, so it reflects the state in which the error
        // arose.
        if (mState.didConnectInOtauMode()) {
            mBluetoothLeService.startNotificationsIssueWorkaround(disconnect);
        }

        // With disconnect, the error is stored and reported by onDeviceDisconnected once the link
        // drops. Without it, passing through FAILED cancels any armed timeout, the state returns
        // to NONE and listeners are told at once.
        if (disconnect) {
            setState(OtauStatus.State.FAILED);
            mError = error;
            mBluetoothLeService.disconnect(true);
        } else {
            setState(OtauStatus.State.FAILED);
            setState(OtauStatus.State.NONE);
            mError = OtauStatus.Error.NO_ERROR;
            for (OtauListener listener : otauListeners) {
                listener.onOtauFinished(OtauStatus.Result.FAILED, error);
            }
        }
    }
}
