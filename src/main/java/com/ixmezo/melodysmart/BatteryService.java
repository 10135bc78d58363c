/*
 * Reports the remote battery level to app listeners. When bound to a BluetoothLeService, it
 * registers an internal BLEListener. That listener picks the battery level characteristic out of
 * change notifications and successful reads, decodes it as an unsigned byte, and passes the number
 * to every registered Listener. read() only issues the request; the value arrives later through
 * the same callback path. The service UUID, notification characteristic and listener list are
 * handed to LEService through the overrides.
 */
package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BatteryService extends LEService {
	private static final UUID UUID = LEService.getFullUuid("180f");
	private static final UUID CHAR_UUID_BATTERY_LEVEL = LEService
			.getFullUuid("2a19");

	public interface Listener extends LEService.ServiceListener {
		public void onBatteryLevelChanged(int level);
	}

	/**
	 * Listeners are notified in registration order.
	 */
	protected List<Listener> listeners;

	public BatteryService() {
		super();
		listeners = new ArrayList<BatteryService.Listener>();
	}

	private BLEListener batteryBleListener = new BLEListener() {

		@Override
		protected void onCharacteristicChanged(
				BluetoothGattCharacteristic characteristic) {
			if (characteristic.getUuid().equals(CHAR_UUID_BATTERY_LEVEL)) {
				// FORMAT_UINT8 at offset 0 reads the first byte as unsigned, so 0x64 gives 100 and
				// 0xFF gives 255 rather than -1.
				int value = characteristic.getIntValue(
						BluetoothGattCharacteristic.FORMAT_UINT8, 0);
				for (Listener l : listeners) {
					l.onBatteryLevelChanged(value);
				}
			}
		}

		@Override
		protected void onCharacteristicRead(
				BluetoothGattCharacteristic characteristic, int status) {
			// Failed reads are dropped without any listener call.
			if (characteristic.getUuid().equals(CHAR_UUID_BATTERY_LEVEL)
					&& status == BluetoothGatt.GATT_SUCCESS) {
				int value = characteristic.getIntValue(
						BluetoothGattCharacteristic.FORMAT_UINT8, 0);
				for (Listener l : listeners) {
					l.onBatteryLevelChanged(value);
				}
			}
		}

	};

	@Override
	protected void bind(BluetoothLeService service) {
		super.bind(service);
		// The internal listener is registered only after super.bind, so callbacks start once the
		// base class holds the service.
		service.registerListener(batteryBleListener);
	}

	@Override
	protected void unbind() {
		// When no service is held, all work is skipped, including super.unbind.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.unregisterListener(batteryBleListener);
			super.unbind();
		}
	}

	@Override
	protected UUID getUUID() {
		return UUID;
	}

	@Override
	protected UUID getNotificationsCharacteristicUUID() {
		return CHAR_UUID_BATTERY_LEVEL;
	}

	@Override
	protected List<? extends ServiceListener> getListeners() {
		return listeners;
	}

	/**
	 * Null and duplicate listeners are ignored, so each listener receives one call per value.
	 */
	public void registerListener(Listener listener) {
		if (listener != null) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unregisterListener(Listener listener) {
		if (listener != null) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public void read() {
		// Does nothing until mGattService is set or when the characteristic is absent; the result
		// is not returned here but comes back through onCharacteristicRead.
		if (mGattService == null)
			return;

		BluetoothGattCharacteristic characteristic = mGattService
				.getCharacteristic(CHAR_UUID_BATTERY_LEVEL);
		if (characteristic != null) {
			mBluetoothLeService.readCharacteristic(characteristic);
		}
	}

}
