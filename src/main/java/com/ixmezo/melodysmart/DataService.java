package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The DataService simply sends and receives data. 
 * Incoming data arrives as notifications on the data characteristic.
 */
public class DataService extends LEService {
	public interface Listener extends ServiceListener{
		/**
		 * Reports data reception.
		 * @param value Data received.
		 */
		public void onReceived(byte[] value);	
	}
	public static final UUID CHAR_UUID_DATA=UUID.fromString("06d1e5e7-79ad-4a71-8faa-373789f7d93c");
	protected List<Listener> listeners=new ArrayList<Listener>();
	
	
	/**
	 * Bind this service to BluetoothLeService and attach a Bluetooth listener.
	 */
	@Override
	protected void bind(BluetoothLeService service) {
		super.bind(service);
		service.registerListener(dataBLEListener);
	}
	
	@Override
	protected void unbind() {
		// Both the listener removal and the base unbind run only while a BluetoothLeService is
		// set.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.unregisterListener(dataBLEListener);
		super.unbind();
		}
	}
	
	private BLEListener dataBLEListener = new BLEListener() {
		/**
		 * Notified of data received.
		 * Call each listener of this service.
		 */
		@Override
		protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
			// Only notifications on the data characteristic are forwarded. Every listener receives
			// the same array returned by getValue().
			if (characteristic.getUuid().equals(CHAR_UUID_DATA) )
				//propagate
				for (Listener l: listeners  ) {
					l.onReceived(characteristic.getValue());
				}
		}
	};
	/**
	 * The MTU negotiated with the device.
	 * @return the MTU in bytes.
	 */
	public int getMtu() {
		return mBluetoothLeService.getNegotiatedMtu();
	}
	/**
	 * Send data over Bluetooth by chunks of MTU minus three bytes.
	 * @param data
	 */
	public void send(byte[] data) {
		// Without a discovered service or data characteristic the data is dropped and the caller
		// is not told.
		if (mGattService == null) return;
		BluetoothGattCharacteristic dataChar = mGattService.getCharacteristic(CHAR_UUID_DATA);
		if (dataChar == null) return;
		
		int pos = 0;
		int len = data.length;
		// Each write carries at most MTU minus 3 bytes, the ATT write header. With an MTU of 23 a
		// 45-byte array goes out as writes of 20, 20 and 5 bytes, in order. An empty array sends
		// nothing.
		while (len > 0) {
			int chunk=len;

			//do not exceed MTU
			if (chunk > getMtu()-3){
				chunk = getMtu()-3;
			}
			
			// Each chunk is a fresh array, so every queued write keeps its own bytes.
			//send
			mBluetoothLeService.writeCharacteristic(dataChar, Arrays.copyOfRange(data, pos, pos+chunk));
			
			//update counters
			len -= chunk;
			pos += chunk;
		}
	}

	@Override
	protected UUID getUUID() {
		return MELODY_SERVICE_UUID;
	}
	@Override
	protected UUID getNotificationsCharacteristicUUID() {
		return CHAR_UUID_DATA;
	}
	@Override
	protected List<? extends ServiceListener> getListeners() {
		return listeners;
	}
	/**
	 * Add a listener
	 * @param l listener to add.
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
		List<? extends ServiceListener> listeners=getListeners();
		if (l!=null && listeners.contains(l)) 
			listeners.remove(l); 	
	}
}
