/*
 * Reads the standard device information characteristics of a connected peripheral and reports them
 * as typed strings. A caller binds the service and then calls read for one INFO_TYPE, which queues
 * a GATT read through mBluetoothLeService. The answer comes back on infoBleListener, and
 * handleResponse maps the characteristic UUID to its INFO_TYPE, decodes the value, passes it to
 * every listener and records it in the info map. Read failures skip decoding and go to each
 * listener's onReadError instead.
 */
package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DeviceInfoService extends LEService {
	/**
	 * NONE marks a UUID that is not in the list below; read ignores it through its default branch,
	 * and handleResponse uses it to drop unknown characteristics.
	 */
	public enum INFO_TYPE {MANUFACTURER_NAME, MODEL_NUMBER, SERIAL_NUMBER, HARDWARE_REV, FIRMWARE_REV, SOFTWARE_REV, SYSTEM_ID, PNP_ID, NONE};
	/**
	 * The callback interface used by device information service notifications.
	 */
	public interface Listener extends ServiceListener{
		/**
		 * Reports strings read.
		 * @param info_type can be one of the type defined by INFO_TYPE
		 * @param value
		 */
		public void onInfoRead(INFO_TYPE info_type, String value);
		/**
		 * An error occurred on a read
		 * @param error read GATT error codes.
		 */
		public void onReadError(int error);
	};
	
	/** UUIDs of service and characteristic */
	protected static final UUID UUID = LEService.getFullUuid("180a");
	/**
	 * Each UUID is matched to its INFO_TYPE in both read and handleResponse, so a new type needs
	 * an enum value, a switch case and an else-if branch.
	 */
	protected static final UUID CHAR_UUID_MANUF_NAME 	= LEService.getFullUuid("2a29");
	protected static final UUID CHAR_UUID_MODEL_NUMBER 	= LEService.getFullUuid("2a24");
	protected static final UUID CHAR_UUID_SERIAL_NUMBER = LEService.getFullUuid("2a25");
	protected static final UUID CHAR_UUID_HW_REV 		= LEService.getFullUuid("2a26");
	protected static final UUID CHAR_UUID_FW_REV 		= LEService.getFullUuid("2a27");
	protected static final UUID CHAR_UUID_SW_REV 		= LEService.getFullUuid("2a28");
	protected static final UUID CHAR_UUID_SYSTEM_ID 	= LEService.getFullUuid("2a23");
	protected static final UUID CHAR_UUID_PNP_ID 		= LEService.getFullUuid("2a50");
	/** All Information available through this service */
	protected HashMap<INFO_TYPE, String> info = new HashMap<INFO_TYPE, String>();

	/**
	 * @return Returns the information read so far, by type.
	 */
	public HashMap<INFO_TYPE, String> getInfo() {
		// Returns the live map, not a copy; every later successful read replaces the entry for its
		// type.
		return info;
	}
	
	/**
	 * Read information on the specified type.
	 * @param type Request a type of information.
	 */
	public void read(INFO_TYPE type) {
		// Until bind has run and mGattService is set, read returns silently and no listener
		// callback follows.
		if (mBluetoothLeService == null || mGattService==null ) return;
		
		switch(type) {
			case MANUFACTURER_NAME: 
				// A characteristic missing on the device means no read is queued and neither
				// onInfoRead nor onReadError is ever called for that type.
				if (mGattService.getCharacteristic(CHAR_UUID_MANUF_NAME) !=null)
					mBluetoothLeService.readCharacteristic(mGattService.getCharacteristic(CHAR_UUID_MANUF_NAME));
				break;
			case MODEL_NUMBER:
				if (mGattService.getCharacteristic(CHAR_UUID_MODEL_NUMBER) !=null) 
					mBluetoothLeService.readCharacteristic(mGattService.getCharacteristic(CHAR_UUID_MODEL_NUMBER));
				break;
			case SERIAL_NUMBER:
				if (mGattService.getCharacteristic(CHAR_UUID_SERIAL_NUMBER) !=null) 
					mBluetoothLeService.readCharacteristic(mGattService.getCharacteristic(CHAR_UUID_SERIAL_NUMBER));
				break;
			case HARDWARE_REV:
				if (mGattService.getCharacteristic(CHAR_UUID_HW_REV) !=null) 
					mBluetoothLeService.readCharacteristic(mGattService.getCharacteristic(CHAR_UUID_HW_REV));
				break;
			case FIRMWARE_REV:
				if (mGattService.getCharacteristic(CHAR_UUID_FW_REV) !=null) 
					mBluetoothLeService.readCharacteristic(mGattService.getCharacteristic(CHAR_UUID_FW_REV));
				break;
			case SOFTWARE_REV:
				if (mGattService.getCharacteristic(CHAR_UUID_SW_REV) !=null) 
					mBluetoothLeService.readCharacteristic(mGattService.getCharacteristic(CHAR_UUID_SW_REV));
				break;
			case SYSTEM_ID:
				if (mGattService.getCharacteristic(CHAR_UUID_SYSTEM_ID) !=null) 
					mBluetoothLeService.readCharacteristic(mGattService.getCharacteristic(CHAR_UUID_SYSTEM_ID));
				break;
			case PNP_ID:
				if (mGattService.getCharacteristic(CHAR_UUID_PNP_ID) !=null) 
					mBluetoothLeService.readCharacteristic(mGattService.getCharacteristic(CHAR_UUID_PNP_ID));
				break;
			default: break;
		}	
	}
	/*
	 * Read and prepare data received before sending to Listeners.
	 */
	private void handleResponse(BluetoothGattCharacteristic characteristic) {
		// type stays NONE when the UUID matches none of the branches, and the value is then
		// neither reported nor stored.
		INFO_TYPE type=INFO_TYPE.NONE;
		String value = null;
		UUID uuid = characteristic.getUuid();
		if (uuid.equals(CHAR_UUID_MANUF_NAME) ) {
			type=INFO_TYPE.MANUFACTURER_NAME;
			// Text characteristics are decoded as a string starting at byte offset 0.
			value = characteristic.getStringValue(0);	
		} else if (uuid.equals(CHAR_UUID_MODEL_NUMBER) ) {
			type=INFO_TYPE.MODEL_NUMBER;
			value = characteristic.getStringValue(0);	
		} else if (uuid.equals(CHAR_UUID_SERIAL_NUMBER) ) {
			type=INFO_TYPE.SERIAL_NUMBER;
			value = characteristic.getStringValue(0);	
		} else if (uuid.equals(CHAR_UUID_HW_REV) ) {
			type=INFO_TYPE.HARDWARE_REV;
			value = characteristic.getStringValue(0);	
		} else if (uuid.equals(CHAR_UUID_FW_REV) ) {
			type=INFO_TYPE.FIRMWARE_REV;
			value = characteristic.getStringValue(0);	
		} else if (uuid.equals(CHAR_UUID_SW_REV) ) {
			type=INFO_TYPE.SOFTWARE_REV;
			value = characteristic.getStringValue(0);	
		} else if (uuid.equals(CHAR_UUID_SYSTEM_ID) ) {
			type=INFO_TYPE.SYSTEM_ID;
			// System ID and PnP ID are binary values, so they are reported as hex text rather than
			// decoded as strings.
			value = bytesToHex(characteristic.getValue());	
		} else if (uuid.equals(CHAR_UUID_PNP_ID) ) {
			type=INFO_TYPE.PNP_ID;
			value = bytesToHex(characteristic.getValue());	
		}
		if (type!=INFO_TYPE.NONE) {
			// Listeners run before info is updated, so a getInfo call inside onInfoRead still sees
			// the previous value for this type.
			for (Listener l: listeners )
				l.onInfoRead(type,value);
			info.put(type,value);
		}
	}
	/*
	 * Bind this service to BluetoothLeService and attach a Bluetooth listener.
	 */
	@Override
	protected void bind(BluetoothLeService service){
		super.bind(service);
		service.registerListener(infoBleListener);
	}
	
	@Override
	protected void unbind() {
		// Without a prior bind, unbind does nothing at all, and super.unbind is skipped as well.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.unregisterListener(infoBleListener);
        super.unbind();
		}
	}
	
	/**
	 * Add a listener
	 * @param l
	 */
	public void registerListener(Listener l) { 
		if (l!=null &&  !listeners.contains(l))
			listeners.add(l); 
	}
	/**
	 * Remove a listener
	 * @param l
	 */
	public void unregisterListener(Listener l) { 
		if (l!=null &&  listeners.contains(l)) 
			listeners.remove(l); 
	}	
	protected List<Listener> listeners=new ArrayList<Listener>();
	
	protected BLEListener infoBleListener = new BLEListener() {
		/**
		 * Notified when data is read.
		 * Call each listener of this service, or report the error.
		 */
		@Override
		protected void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int error) {
			// On failure only the error code reaches listeners, not the characteristic, so a
			// caller with several reads pending cannot tell which one failed.
			if (error == BluetoothGatt.GATT_SUCCESS) {
				handleResponse(characteristic);
			} else {
				// clearError is called before the listeners are notified.
				mBluetoothLeService.clearError(error);
				for (Listener l: listeners  ) {
					l.onReadError(error);
				}
			}
		}
		
		@Override
		protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
			// Changed values on these characteristics go through the same mapping as read results.
			super.onCharacteristicChanged(characteristic);
			
			handleResponse(characteristic);
		}
	};
	
	@Override
	protected UUID getUUID() {
		return DeviceInfoService.UUID;
	}

	@Override
	protected List<? extends ServiceListener> getListeners() {
		return listeners;
	}

	@Override
	protected UUID getNotificationsCharacteristicUUID() {
		// Returns null because no characteristic of this service is subscribed for notifications;
		// values arrive through explicit reads.
		return null;
	}

}
