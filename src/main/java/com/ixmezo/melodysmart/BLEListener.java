package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.List;

/**
 * This class is used to receive BLE event callbacks.
 * 
 * @see BluetoothLeService#registerListener(BLEListener)
 * @see BluetoothLeService#unregisterListener(BLEListener)
 * 
 */
abstract class BLEListener {

	/**
	 * Tag for the disconnection log below.
	 */
	private static final String TAG = BLEListener.class.getSimpleName();

	/**
	 * Triggered on connection to the GATT server
	 */
	protected void onDeviceConnected() {
	};

	/**
	 * Triggered on disconnection from the BLE device
	 * 
	 * @param error
	 *            Gives the context of the disconnection for the caller to
	 *            determine if the disconnection was erroneous.
	 */
	protected void onDeviceDisconnected(BLEError error) {
		// By default this only logs, and only when the type is not NO_ERROR, so a clean disconnect
		// is silent. The error must not be null because getType() is called on it. A subclass that
		// overrides this and still wants the log has to call super.
		if (error.getType() != BLEError.Type.NO_ERROR) {
			// Message followed by the raw code in brackets: code 8 gives the timeout message and
			// then "[8]".
			Log.d(TAG, "Error on disconnection: " + error.getMessage() + "["
					+ error.getCode() + "]");
		}
	}

	/**
	 * Triggered on discovering GATT services of the remote device
	 * 
	 * @param gattServices
	 *            List of GATT services of the remote device.
	 * @param bondState
	 *            the bond state of the remote device (BluetoothDevice#BOND_BONDED
	 *            once bonded).
	 * @param status
	 *            BluetoothGatt#GATT_SUCCESS if the remote device has been
	 *            explored successfully.
	 */
	protected void onServicesDiscovered(List<BluetoothGattService> gattServices,
			int bondState, int status) {
	}

	/**
	 * Triggered when reading the value of a characteristic
	 * 
	 * @param characteristic
	 *            Characteristic object that has been read
	 * @param status
	 *            BluetoothGatt#GATT_SUCCESS if the characteristic has been read
	 *            successfully.
	 */
	protected void onCharacteristicRead(
			BluetoothGattCharacteristic characteristic, int status) {
	}

	/**
	 * Like every callback here, this does nothing by default, so a subclass overrides only the
	 * events it uses. BatteryService overrides it to read the battery level from the changed
	 * characteristic.
	 */
	protected void onCharacteristicChanged(
			BluetoothGattCharacteristic characteristic) {
	}

	/**
	 * Triggered when writing to a characteristic
	 * 
	 * @param characteristic
	 *            Characteristic object to which the value has been written to
	 * @param status
	 *            BluetoothGatt#GATT_SUCCESS if the characteristic has been
	 *            written to successfully.
	 */
	protected void onCharacteristicWrite(
			BluetoothGattCharacteristic characteristic, int status) {
	}

	/**
	 * Triggered when reading the value of a characteristic's descriptor
	 * 
	 * @param descriptor
	 *            Descriptor object that has been read
	 * @param status
	 *            BluetoothGatt#GATT_SUCCESS if the characteristic has been read
	 *            successfully.
	 */
	protected void onDescriptorRead(BluetoothGattDescriptor descriptor,
			int status) {
	}

	/**
	 * Triggered when writing to a characteristic's descriptor
	 * 
	 * @param descriptor
	 *            Descriptor object to which the value has been written to
	 * @param status
	 *            BluetoothGatt#GATT_SUCCESS if the characteristic has been
	 *            written to successfully.
	 */
	protected void onDescriptorWrite(BluetoothGattDescriptor descriptor,
			int status) {
	}

	/**
	 * Triggered on the result of enabling or disabling GATT notifications on a
	 * characteristic
	 * 
	 * @param descriptor
	 *            Descriptor object to which the value has been written to
	 * @param status
	 *            BluetoothGatt#GATT_SUCCESS if the characteristic has been
	 *            written to successfully.
	 * @param isEnabled
	 *            indicate if notifications have been enabled or not
	 */
	protected void onNotificationsEnabled(BluetoothGattDescriptor descriptor,
			int status, boolean isEnabled) {
	}

	/**
	 * Triggered on possible change in bond state of the GATT client.
	 * 
	 * @param bondState
	 *            the current bond state.
	 */
	protected void onBondStateChanged(int bondState) {
	}

	/**
	 * Triggered on reading remote RSSI
	 * 
	 * @param rssi
	 *            the RSSI value read from the remote device
	 */
	public void onReadRemoteRssi(int rssi) {
	}
}
