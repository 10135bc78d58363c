package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Melody's I2C service carries I2C transactions over Bluetooth.
 * The first byte of a packet holds the slave address with the
 * read/write bit at bit 0, followed by the rest of the transaction.
 * Write packets carry at most 19 bytes after the first byte.
 */
public class I2CService extends LEService {
	
	/**
	 * A listener to listen for I2C service 
	 */
	public interface Listener extends ServiceListener {
		void handleReply(boolean ack, byte[] payload);
	}
	
	private static String TAG = I2CService.class.getSimpleName();
	protected List<Listener> listeners=new ArrayList<Listener>();
	
	public static final UUID I2C_UUID_DATA = UUID.fromString("eb718970-adca-11e3-aca6-425861b86ab6");
	
	/* Service's internal use */
	private static byte I2C_READ_BIT = 0x01;
	
	
	/*
	 * Bind this service to BluetoothLeService and attach a Bluetooth listener.
	 */
	@Override
	protected void bind(BluetoothLeService service) {
		super.bind(service);
		service.registerListener(bleListener);
	}
	
	@Override
	protected void unbind() {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.unregisterListener(bleListener);
            super.unbind();
		}
	}
	
	private BLEListener bleListener = new BLEListener() {
		/**
		 * Notified of data received on the I2C characteristic.
		 */
		@Override
		protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
			if (characteristic.getUuid().equals(I2C_UUID_DATA) )
				handleReply(characteristic.getValue());
		}
	};
	
	@Override
	protected UUID getUUID() {
		return MELODY_SERVICE_UUID;
	}
	@Override
	protected UUID getNotificationsCharacteristicUUID() {
		return I2C_UUID_DATA;
	}
	@Override
	protected List<? extends ServiceListener> getListeners() {
		return listeners;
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
		List<? extends ServiceListener> listeners=getListeners();
		if (l!=null && listeners.contains(l)) 
			listeners.remove(l); 	
	}

	/**
	 * Write to I2C device.
	 * @param data Data packet to write.
	 * @param mainByte The first byte (slave address + W).
	 * @return returns true if packet length fits BLE limitation (19 bytes at most)
	 */
	public boolean writeData(byte[] data, byte mainByte) {
		// 19 data bytes plus the main byte make 20, one full write at the default MTU of 23.
		if (data.length > 19) return false;
		byte tmpData[] = new byte[data.length+1];
		tmpData[0] = mainByte;
		/* add data to the buffer and send the I2C transaction request */
		System.arraycopy(data, 0, tmpData, 1, data.length);
		send(tmpData);
		return true;
	}
	
	/*
	 * Start I2C data reading request from slave. 
	 */
	public boolean readData(byte[] data, byte slv, byte reg) {
		// The main byte, the register and up to 18 data bytes make at most 20 bytes. Registers
		// above 19 are refused.
		if (reg > 19 || data.length > 18) return false;
		byte tmpData[] = new byte[data.length+2];
		/* mainByte */
		tmpData[0] = (byte) (slv | I2C_READ_BIT);
		/* register */
		tmpData[1] = reg;
		/* add data to the buffer and send the I2C transaction request */
		System.arraycopy(data, 0, tmpData, 2, data.length);
		send(tmpData);
		return true;
	}
	
	/**
	 * A reply is a status byte followed by the payload and must hold at least one byte. For
	 * example {0x00, 0xAB, 0xCD} gives ack true and payload {0xAB, 0xCD}.
	 */
	private void handleReply(byte[] i2cData) {
		String msg = "";
		for (byte b : i2cData)
			msg += String.format("%02x", b);
		Log.d(TAG,  "Received I2C packet: " + msg);
		/* A status byte of 0 means acknowledged. */
		boolean ack = i2cData[0] == 0;
		/* parse i2c data */
		byte data[] = new byte[i2cData.length - 1];
		System.arraycopy(i2cData, 1, data, 0, data.length);
		/* return array of listeners to callbacks */
		for (Listener l: listeners  ) {
			l.handleReply(ack, data);
		}
	}
	
	/**
	 * Write to I2C device.
	 * @param data Data packet to write to I2C device.
	 */
	public void send(byte[] data) {
		// Nothing is sent before the service is discovered, and false is never returned for that
		// case.
		if (mGattService == null) return;
		String msg = "";
		for (byte b : data)
			msg += String.format("%02x", b);
		Log.d(TAG,  "Sending I2C packet : " + msg);
		BluetoothGattCharacteristic i2cChar = mGattService.getCharacteristic(I2C_UUID_DATA);
		if (i2cChar == null) return;
		
		// Sent as a single write with no chunking, so the 20-byte packet limits in writeData and
		// readData must hold.
		mBluetoothLeService.writeCharacteristic(i2cChar, data);
	}
}
