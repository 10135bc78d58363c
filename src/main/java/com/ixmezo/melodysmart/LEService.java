package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

/**
 * Base of the services of a MelodySmart device. A service is bound to the BluetoothLeService that
 * owns the link, and finds its GATT service on every connection.
 */
public abstract class LEService {
	/**
	 * Common part of every service listener.
	 */
	public interface ServiceListener {
		/**
		 * Result of enableNotifications on the service's notifications characteristic.
		 * @param enabled true when notifications are now on.
		 */
		void onNotificationsEnabled(boolean enabled);
	}

	/**
	 * The MelodySmart service that holds the data, I2C and remote commands characteristics.
	 */
	public static final UUID MELODY_SERVICE_UUID = UUID.fromString("4699a05a-cde3-44e5-9562-0f39f1ab8779");

	protected BluetoothLeService mBluetoothLeService;
	/** Null while no link is up or the device lacks the service. */
	protected BluetoothGattService mGattService;

	public LEService() {
	}

	/**
	 * Widens a 16-bit UUID such as "180f"; see GattActionQueue.getFullUuid.
	 */
	public static UUID getFullUuid(String uuid16) {
		return GattActionQueue.getFullUuid(uuid16);
	}

	/**
	 * Two lower-case hex digits per byte, no separator; null gives "".
	 */
	protected static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null)
			for (byte b : bytes)
				sb.append(String.format("%02x", b));
		return sb.toString();
	}

	protected void bind(BluetoothLeService service) {
		mBluetoothLeService = service;
		service.registerListener(baseBleListener);
		// Bound while a link is already up: find the service at once.
		mGattService = findGattService();
	}

	protected void unbind() {
		if (mBluetoothLeService != null)
			mBluetoothLeService.unregisterListener(baseBleListener);
		mBluetoothLeService = null;
		mGattService = null;
	}

	protected abstract UUID getUUID();

	/**
	 * @return the characteristic whose notifications enableNotifications turns on, or null.
	 */
	protected abstract UUID getNotificationsCharacteristicUUID();

	protected abstract List<? extends ServiceListener> getListeners();

	/**
	 * @return true while the service (and its notifications characteristic) is on the connected
	 * device.
	 */
	public boolean isAvailable() {
		return mGattService != null;
	}

	/**
	 * Turns notifications on the notifications characteristic on or off. The result comes through
	 * ServiceListener.onNotificationsEnabled.
	 */
	public void enableNotifications(boolean enable) {
		UUID uuid = getNotificationsCharacteristicUUID();
		if (!isAvailable() || uuid == null) return;
		mBluetoothLeService.setCharacteristicNotification(mGattService.getCharacteristic(uuid), enable);
	}

	/*
	 * The service with this UUID that holds the notifications characteristic: DataService,
	 * I2CService and RemoteCommandsService share the MelodySmart service UUID and are told apart by
	 * their characteristic.
	 */
	private BluetoothGattService findGattService() {
		BluetoothGattService service = mBluetoothLeService.getGattService(getUUID());
		UUID uuid = getNotificationsCharacteristicUUID();
		if (service != null && uuid != null && service.getCharacteristic(uuid) == null) return null;
		return service;
	}

	private BLEListener baseBleListener = new BLEListener() {
		@Override
		protected void onServicesDiscovered(List<BluetoothGattService> gattServices, int bondState, int status) {
			mGattService = findGattService();
		}

		@Override
		protected void onDeviceDisconnected(BLEError error) {
			mGattService = null;
		}

		@Override
		protected void onNotificationsEnabled(BluetoothGattDescriptor descriptor, int status, boolean isEnabled) {
			BluetoothGattCharacteristic c = descriptor.getCharacteristic();
			if (mGattService == null || c.getService() != mGattService
					|| !c.getUuid().equals(getNotificationsCharacteristicUUID())) return;
			for (ServiceListener l : getListeners())
				l.onNotificationsEnabled(status == BluetoothGatt.GATT_SUCCESS && isEnabled);
		}
	};
}
