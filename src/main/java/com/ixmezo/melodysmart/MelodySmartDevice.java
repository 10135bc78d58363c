package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MelodySmart device the application talks to: one link at a time, its services, and the
 * MelodySmartListeners told about the link. The services exist for the life of the instance and
 * do nothing while no link is up.
 */
public class MelodySmartDevice {
	private static final String TAG = MelodySmartDevice.class.getSimpleName();
	private static MelodySmartDevice sInstance;

	private final DataService mDataService = new DataService();
	private final I2CService mI2CService = new I2CService();
	private final RemoteCommandsService mRemoteCommandsService = new RemoteCommandsService();
	private final BatteryService mBatteryService = new BatteryService();
	private final DeviceInfoService mDeviceInfoService = new DeviceInfoService();
	private final LEService[] mServices = {mDataService, mI2CService, mRemoteCommandsService,
			mBatteryService, mDeviceInfoService};
	private final List<MelodySmartListener> listeners = new CopyOnWriteArrayList<MelodySmartListener>();
	private BluetoothLeService mBluetoothLeService;
	/** File in the app's files folder with the OTAU data of each device, by address. */
	static final String DEVICE_DATABASE_FILE = "melodysmart_devices";
	private final OtauManager mOtauManager = new OtauManager();
	private DeviceDatabase mDeviceDatabase;
	/* The address last given to connect */
	private String mAddress;

	private MelodySmartDevice() {
		mOtauManager.registerListener(otauListener);
	}

	public static synchronized MelodySmartDevice getInstance() {
		if (sInstance == null) sInstance = new MelodySmartDevice();
		return sInstance;
	}

	/**
	 * Prepares the Bluetooth link; again after close. Does nothing when already initialised.
	 */
	public void init(Context context) {
		if (mBluetoothLeService != null) return;
		mBluetoothLeService = new BluetoothLeService(context.getApplicationContext());
		for (LEService s : mServices) s.bind(mBluetoothLeService);
		mOtauManager.bind(mBluetoothLeService);
		mDeviceDatabase = DeviceDatabase.open(context.getApplicationContext(), DEVICE_DATABASE_FILE);
		// Registered after the services, so they have found their GATT services before
		// onDeviceConnected goes out.
		mBluetoothLeService.registerListener(deviceBleListener);
	}

	/**
	 * Releases the link. A disconnect asked for just before still goes out.
	 */
	public void close(Context context) {
		if (mBluetoothLeService == null) return;
		mBluetoothLeService.unregisterListener(deviceBleListener);
		for (LEService s : mServices) s.unbind();
		mOtauManager.unbind();
		mBluetoothLeService.close();
		mBluetoothLeService = null;
	}

	public void registerListener(MelodySmartListener l) {
		if (l != null && !listeners.contains(l))
			listeners.add(l);
	}

	public void unregisterListener(MelodySmartListener l) {
		listeners.remove(l);
	}

	/**
	 * @param address "XX:XX:XX:XX:XX:XX"
	 * @return false when not initialised or the address is not valid.
	 */
	public boolean connect(String address) {
		mAddress = address;
		return mBluetoothLeService != null && mBluetoothLeService.connect(address);
	}

	/**
	 * Queued behind the data already sent, which still goes out first.
	 */
	public void disconnect() {
		if (mBluetoothLeService != null) mBluetoothLeService.disconnect(false);
	}

	public boolean startLeScan(BluetoothAdapter.LeScanCallback cb) {
		return mBluetoothLeService != null && mBluetoothLeService.startLeScan(cb);
	}

	public void stopLeScan(BluetoothAdapter.LeScanCallback cb) {
		if (mBluetoothLeService != null) mBluetoothLeService.stopLeScan(cb);
	}

	public DataService getDataService() {
		return mDataService;
	}

	public I2CService getI2CService() {
		return mI2CService;
	}

	public RemoteCommandsService getRemoteCommandsService() {
		return mRemoteCommandsService;
	}

	public BatteryService getBatteryService() {
		return mBatteryService;
	}

	public DeviceInfoService getDeviceInfoService() {
		return mDeviceInfoService;
	}

	/**
	 * @return the address as "XX:XX:XX:XX:XX:XX" in upper case, as connect takes it; null for null.
	 */
	public static String toString(int[] address) {
		if (address == null) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < address.length; i++) {
			if (i > 0) sb.append(':');
			sb.append(String.format("%02X", address[i] & 0xff));
		}
		return sb.toString();
	}

	private BLEListener deviceBleListener = new BLEListener() {
		@Override
		protected void onServicesDiscovered(List<BluetoothGattService> gattServices, int bondState, int status) {
			Log.d(TAG, "Services discovered: " + gattServices.size());
			for (MelodySmartListener l : listeners) l.onDeviceConnected();
		}

		@Override
		protected void onDeviceDisconnected(BLEError error) {
			super.onDeviceDisconnected(error);
			for (MelodySmartListener l : listeners) l.onDeviceDisconnected(error);
		}
	};

	/*
	 * OtauManager's steps. Nothing here starts an upgrade, so only what it finds on the connected
	 * device is passed on.
	 */
	private InternalOtauListener otauListener = new InternalOtauListener() {
		@Override
		public void onOtauServiceAvailable() {
			for (MelodySmartListener l : listeners) l.onOtauAvailable();
		}

		@Override
		public void onBootLoaderAvailable() {
			// In its bootloader with no upgrade of ours running: a device whose data was saved can
			// be upgraded again.
			if (mOtauManager.otauInProgress()) return;
			DeviceDatabase.DeviceData data = mDeviceDatabase.get(mAddress);
			Log.d(TAG, "Bootloader found, saved data: " + (data != null));
			if (data == null) return;
			for (MelodySmartListener l : listeners) l.onOtauRecovery(data);
		}

		@Override
		public void onBootloaderVersionRead(Integer version) {
		}

		@Override
		public void onKeysRead() {
		}

		@Override
		public void onImagePrepared() {
		}
	};
}
