package com.ixmezo.melodysmart;

/**
 * Events of a MelodySmartDevice.
 * @see MelodySmartDevice#registerListener(MelodySmartListener)
 */
public interface MelodySmartListener {
	/**
	 * The link is up and the services are discovered, so their isAvailable() answers.
	 */
	void onDeviceConnected();

	/**
	 * Every disconnection, also of a failed connection attempt.
	 * @param error never null; of type NO_ERROR for a clean disconnection.
	 */
	void onDeviceDisconnected(BLEError error);

	void onReadRemoteRssi(int rssi);

	/**
	 * The connected device offers the OTAU upgrade service.
	 */
	void onOtauAvailable();

	/**
	 * The device is in its bootloader with no upgrade of ours running.
	 * @param deviceData the data saved for the device (DeviceDatabase), needed to restart an upgrade.
	 */
	void onOtauRecovery(DeviceDatabase.DeviceData deviceData);
}
