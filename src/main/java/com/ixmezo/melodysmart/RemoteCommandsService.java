/*
 * Relays replies from the MelodySmart commands characteristic to registered listeners. bind
 * registers a BLE listener on the BluetoothLeService and unbind removes it. In between, each
 * change notification whose UUID matches the commands characteristic is handed, as its raw byte
 * value, to every listener in registration order. The overridden getters give the base LEService
 * the service UUID, the notification characteristic and the listener list.
 */
package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Remote commands of the MelodySmart service. Replies arrive as notifications on the commands
 * characteristic.
 */
public class RemoteCommandsService extends LEService {
	public interface Listener extends ServiceListener {
		/**
		 * @param data a reply received on the commands characteristic.
		 */
		void handleReply(byte[] data);
	}

	public static final UUID CHAR_UUID_COMMANDS = UUID.fromString("4e04310e-98a7-4ab6-a32e-96608d1fcd1d");
	protected List<Listener> listeners = new ArrayList<Listener>();

	@Override
	protected void bind(BluetoothLeService service) {
		super.bind(service);
		service.registerListener(commandsBLEListener);
	}

	@Override
	protected void unbind() {
		// Without a bound service there is nothing to unregister, so an unbind before bind, or a
		// second one, does nothing.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.unregisterListener(commandsBLEListener);
			super.unbind();
		}
	}

	private BLEListener commandsBLEListener = new BLEListener() {
		@Override
		protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
			// Changes of other characteristics on the same connection also arrive here; only the
			// commands UUID is passed on.
			if (characteristic.getUuid().equals(CHAR_UUID_COMMANDS))
				for (Listener l : listeners) {
					l.handleReply(characteristic.getValue());
				}
		}
	};

	@Override
	protected UUID getUUID() {
		return MELODY_SERVICE_UUID;
	}

	@Override
	protected UUID getNotificationsCharacteristicUUID() {
		return CHAR_UUID_COMMANDS;
	}

	@Override
	protected List<? extends ServiceListener> getListeners() {
		return listeners;
	}

	public void registerListener(Listener l) {
		// Null and a listener already present are ignored, so each listener gets each reply once.
		if (l != null && !listeners.contains(l))
			listeners.add(l);
	}

	public void unregisterListener(Listener l) {
		listeners.remove(l);
	}
}
