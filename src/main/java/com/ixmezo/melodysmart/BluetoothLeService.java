package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the BLE link to one device: scanning, the GATT connection, and a GattActionQueue through
 * which every read, write, descriptor write and requested disconnect goes, one at a time. Every
 * GATT event is passed on to the registered BLEListeners, in registration order.
 */
class BluetoothLeService {
	private static final String TAG = BluetoothLeService.class.getSimpleName();
	/** ATT MTU until a larger one is negotiated. */
	private static final int DEFAULT_MTU = 23;
	/** How long close() waits for a queued disconnect before closing the GATT anyway. */
	private static final int CLOSE_TIMEOUT_MS = 2000;

	private final Context mContext;
	private final BluetoothAdapter mBluetoothAdapter;
	/* GATT actions run on the main looper, the looper OtauManager also uses. */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BLEListener> listeners = new CopyOnWriteArrayList<BLEListener>();

	private BluetoothGatt mBluetoothGatt;
	private GattActionQueue mQueue;
	private int mNegotiatedMtu = DEFAULT_MTU;
	/* Last failed GATT status, reported on the next disconnection unless cleared */
	private int mLastError;
	private boolean mOtauBondPending;
	private boolean mNotificationsWorkaround;

	BluetoothLeService(Context context) {
		mContext = context;
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager != null ? manager.getAdapter() : null;
		mContext.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
	}

	/**
	 * Releases the link and the bond receiver. A disconnect already queued still runs first.
	 */
	void close() {
		mContext.unregisterReceiver(bondReceiver);
		final BluetoothGatt gatt = mBluetoothGatt;
		if (gatt == null) return;
		disconnect(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mBluetoothGatt == gatt) closeGatt();
			}
		}, CLOSE_TIMEOUT_MS);
	}

	void registerListener(BLEListener l) {
		if (l != null && !listeners.contains(l))
			listeners.add(l);
	}

	void unregisterListener(BLEListener l) {
		listeners.remove(l);
	}

	int getNegotiatedMtu() {
		return mNegotiatedMtu;
	}

	boolean startLeScan(BluetoothAdapter.LeScanCallback cb) {
		if (mBluetoothAdapter == null) return false;
		return mBluetoothAdapter.startLeScan(cb);
	}

	void stopLeScan(BluetoothAdapter.LeScanCallback cb) {
		if (mBluetoothAdapter != null && cb != null)
			mBluetoothAdapter.stopLeScan(cb);
	}

	/**
	 * Connects to the device with this address ("XX:XX:XX:XX:XX:XX", upper case). An earlier GATT is
	 * closed first.
	 * @return false when the address is invalid or there is no adapter.
	 */
	boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address))
			return false;
		closeGatt();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		Log.d(TAG, "Connecting to " + address);
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		if (mBluetoothGatt == null) return false;
		mQueue = new GattActionQueue(mBluetoothGatt, mHandler);
		return true;
	}

	/**
	 * @param now true drops pending actions and disconnects at once; false queues the disconnect
	 * behind the actions already queued.
	 */
	void disconnect(boolean now) {
		if (mBluetoothGatt == null) return;
		if (now) {
			synchronized (this) {
				mQueue.flush();
			}
			mBluetoothGatt.disconnect();
		} else {
			enqueue(new GattActionQueue.DisconnectGattAction());
		}
	}

	BluetoothGattService getGattService(UUID uuid) {
		return mBluetoothGatt != null ? mBluetoothGatt.getService(uuid) : null;
	}

	void writeCharacteristic(BluetoothGattCharacteristic c, byte[] value) {
		if (c == null || value == null) return;
		enqueue(new GattActionQueue.WriteGattAction(c, value));
	}

	void readCharacteristic(BluetoothGattCharacteristic c) {
		if (c == null) return;
		enqueue(new GattActionQueue.ReadGattAction(c));
	}

	void setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
		if (c == null || mBluetoothGatt == null) return;
		if (c.getDescriptor(GattActionQueue.UUID_CLIENT_CHAR_CONFIG) == null) {
			// Without a configuration descriptor there is nothing to write and no callback would
			// finish a queued action: only local delivery is switched.
			mBluetoothGatt.setCharacteristicNotification(c, enable);
		} else if (!enable) {
			enqueue(new GattActionQueue.DisableNotificationGattAction(c));
		} else if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
				&& (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
			enqueue(new GattActionQueue.EnableIndicationGattAction(c));
		} else {
			enqueue(new GattActionQueue.EnableNotificationGattAction(c));
		}
	}

	/**
	 * A caller has handled the failed GATT status code: it is no longer reported as the cause of
	 * the next disconnection.
	 */
	void clearError(int code) {
		if (mLastError == code) mLastError = 0;
	}

	/**
	 * Called when the bootloader service was found on a device that is not bonded: bond, then
	 * discover again so that the services are reported with BOND_BONDED.
	 */
	void checkOtauBonding() {
		if (mBluetoothGatt == null) return;
		BluetoothDevice device = mBluetoothGatt.getDevice();
		if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			mBluetoothGatt.discoverServices();
		} else {
			mOtauBondPending = true;
			if (device.getBondState() == BluetoothDevice.BOND_NONE) device.createBond();
		}
	}

	/**
	 * Arms (true) or disarms (false) a refresh of the phone's GATT cache at the next connection:
	 * after the device ran its bootloader, whose services differ, the cached services of the
	 * application could otherwise leave notifications dead.
	 */
	void startNotificationsIssueWorkaround(boolean arm) {
		mNotificationsWorkaround = arm;
	}

	private synchronized void enqueue(GattActionQueue.GattAction action) {
		if (mQueue != null) mQueue.add(action);
	}

	private synchronized void actionFinished() {
		if (mQueue != null) mQueue.actionFinished();
	}

	private synchronized void closeGatt() {
		if (mBluetoothGatt == null) return;
		mQueue.flush();
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		mQueue = null;
		mNegotiatedMtu = DEFAULT_MTU;
		mLastError = 0;
	}

	private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (mBluetoothGatt == null || device == null || !device.equals(mBluetoothGatt.getDevice())) return;
			int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
			for (BLEListener l : listeners) l.onBondStateChanged(state);
			if (state == BluetoothDevice.BOND_BONDED && mOtauBondPending) {
				mOtauBondPending = false;
				mBluetoothGatt.discoverServices();
			}
		}
	};

	/*
	 * Events of a GATT that is no longer the current one (closed, or replaced by a new connect) are
	 * dropped.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt != mBluetoothGatt) return;
			Log.d(TAG, "onConnectionStateChange status = " + status + " newState = " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				for (BLEListener l : listeners) l.onDeviceConnected();
				if (mNotificationsWorkaround) {
					mNotificationsWorkaround = false;
					refreshCache(gatt);
				}
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				BLEError error = BLEError.get(status != BluetoothGatt.GATT_SUCCESS ? status : mLastError);
				mOtauBondPending = false;
				closeGatt();
				for (BLEListener l : listeners) l.onDeviceDisconnected(error);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (gatt != mBluetoothGatt) return;
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.d(TAG, "Service discovery failed: " + status);
				mLastError = status;
				gatt.disconnect();
				return;
			}
			List<BluetoothGattService> services = gatt.getServices();
			int bondState = gatt.getDevice().getBondState();
			for (BLEListener l : listeners) l.onServicesDiscovered(services, bondState, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			if (gatt != mBluetoothGatt) return;
			setError(status);
			for (BLEListener l : listeners) l.onCharacteristicRead(c, status);
			actionFinished();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			if (gatt != mBluetoothGatt) return;
			setError(status);
			for (BLEListener l : listeners) l.onCharacteristicWrite(c, status);
			actionFinished();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
			if (gatt != mBluetoothGatt) return;
			setError(status);
			for (BLEListener l : listeners) l.onDescriptorWrite(d, status);
			if (d.getUuid().equals(GattActionQueue.UUID_CLIENT_CHAR_CONFIG)) {
				boolean isEnabled = !Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				for (BLEListener l : listeners) l.onNotificationsEnabled(d, status, isEnabled);
			}
			actionFinished();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			if (gatt != mBluetoothGatt) return;
			for (BLEListener l : listeners) l.onCharacteristicChanged(c);
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			if (gatt == mBluetoothGatt && status == BluetoothGatt.GATT_SUCCESS) mNegotiatedMtu = mtu;
		}
	};

	private void setError(int status) {
		if (status != BluetoothGatt.GATT_SUCCESS) mLastError = status;
	}

	/* BluetoothGatt.refresh() is hidden; where it cannot be called nothing is refreshed. */
	private static void refreshCache(BluetoothGatt gatt) {
		try {
			gatt.getClass().getMethod("refresh").invoke(gatt);
		} catch (Exception e) {
			Log.d(TAG, "GATT cache refresh not available: " + e);
		}
	}
}
