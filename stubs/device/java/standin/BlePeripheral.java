/*
 * STAND-IN for the receiver device: a Bluetooth LE peripheral played on Robolectric's Bluetooth
 * shadows (the real receiver is hardware and is not rebuilt). While in range it answers the app's
 * LE scans and accepts its GATT connection; every GATT callback reaches the app later on the main
 * looper, as it would from a phone's Bluetooth stack. It exposes the MelodySmart service (data, I2C
 * and remote-commands characteristics), the battery service (a level it holds) and the device
 * information service (strings it holds). On the I2C characteristic it plays a small bus with a
 * register array; what it does with a data frame is left to a subclass (onDataWritten). When a test
 * asks, it also exposes the OTAU upgrade service, or runs its bootloader, which exposes only the
 * OTAU bootloader service.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.ixmezo.melodysmart.BLEError;
import com.ixmezo.melodysmart.DataService;
import com.ixmezo.melodysmart.I2CService;
import com.ixmezo.melodysmart.LEService;
import com.ixmezo.melodysmart.RemoteCommandsService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BlePeripheral {
	/* Standard Bluetooth assigned numbers */
	protected static final UUID CCC_UUID = LEService.getFullUuid("2902");
	protected static final UUID BATTERY_SERVICE_UUID = LEService.getFullUuid("180f");
	protected static final UUID BATTERY_LEVEL_UUID = LEService.getFullUuid("2a19");
	protected static final UUID DEVICE_INFO_SERVICE_UUID = LEService.getFullUuid("180a");
	private static final int ADVERTISING_INTERVAL_MS = 100;
	private static final int RSSI = -60;

	protected final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final BluetoothDevice device;
	private String name;
	private boolean inRange;
	private int batteryLevel = 100;
	private final Map<UUID, String> deviceInfo = new LinkedHashMap<>();
	private boolean otauService;
	private boolean bootloader;
	/** The I2C bus's registers, addressed by the register byte of a transaction. */
	protected final byte[] i2cRegisters = new byte[256];

	/* The current link (null when none), the characteristics it exposes and the ones subscribed */
	private Link link;
	private boolean connected;
	private final Map<UUID, BluetoothGattCharacteristic> chars = new HashMap<>();
	private final Set<UUID> subscribed = new HashSet<>();

	/** Not yet advertising: see setInRange. */
	public BlePeripheral(String address, String name) {
		device = adapter.getRemoteDevice(address);
		setAdvertisedName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	public String getAddress() {
		return device.getAddress();
	}

	public void setAdvertisedName(String name) {
		this.name = name;
		shadowOf(device).setName(name);
	}

	/** While in range it advertises and accepts connections. */
	public void setInRange(boolean inRange) {
		this.inRange = inRange;
		main.removeCallbacks(advertiser);
		if (inRange) main.post(advertiser);
	}

	public boolean isConnected() {
		// An app that closed its GATT without disconnecting has dropped the link too.
		return connected && !shadowOf(link.gatt).isClosed();
	}

	public void setBatteryLevel(int level) {
		batteryLevel = level;
		setValue(BATTERY_LEVEL_UUID, new byte[] {(byte) level});
	}

	/** A string of the device information service, by its characteristic UUID (e.g. 0x2a29). */
	public void setDeviceInfo(UUID characteristic, String value) {
		deviceInfo.put(characteristic, value);
		setValue(characteristic, value.getBytes(StandardCharsets.UTF_8));
	}

	/** Whether the next connections find the OTAU upgrade service. */
	public void setOtauService(boolean otauService) {
		this.otauService = otauService;
	}

	/** While set, the device runs its bootloader: the next connections find only its OTAU service. */
	public void setBootloaderMode(boolean bootloader) {
		this.bootloader = bootloader;
	}

	/** Hook: a write the app made to the MelodySmart data characteristic (main looper). */
	protected void onDataWritten(byte[] value) {
	}

	/** A notification on the data characteristic to the connected app. */
	public void sendData(byte[] value) {
		sendNotification(DataService.CHAR_UUID_DATA, value);
	}

	/** The peripheral drops the link: the app sees a disconnection with a non-zero status. */
	public void dropLink() {
		final Link l = link;
		if (l == null) return;
		endLink();
		main.post(() -> l.app.onConnectionStateChange(l.gatt, BLEError.GATT_CONNECTION_TIMEOUT,
				BluetoothProfile.STATE_DISCONNECTED));
	}

	/** The services of a new connection, with the values the peripheral holds now. */
	protected List<BluetoothGattService> createServices() {
		List<BluetoothGattService> services = new ArrayList<>();
		int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
		int writeNotify = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
		if (bootloader) {
			BluetoothGattService boot = new BluetoothGattService(otauUuid("uuidOTABootloaderService"),
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			boot.addCharacteristic(characteristic(otauUuid("uuidOTAVersionChar"), BluetoothGattCharacteristic.PROPERTY_READ, null));
			boot.addCharacteristic(characteristic(otauUuid("uuidOTACurrentAppChar"), write, null));
			boot.addCharacteristic(characteristic(otauUuid("uuidOTADataTransferChar"), write, null));
			boot.addCharacteristic(characteristic(otauUuid("uuidOTATransferControlChar"), writeNotify, null));
			services.add(boot);
			return services;
		}
		BluetoothGattService melody = new BluetoothGattService(LEService.MELODY_SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		melody.addCharacteristic(characteristic(DataService.CHAR_UUID_DATA,
				writeNotify | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, null));
		melody.addCharacteristic(characteristic(I2CService.I2C_UUID_DATA, writeNotify, null));
		melody.addCharacteristic(characteristic(RemoteCommandsService.CHAR_UUID_COMMANDS, writeNotify, null));
		services.add(melody);

		BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		battery.addCharacteristic(characteristic(BATTERY_LEVEL_UUID, BluetoothGattCharacteristic.PROPERTY_READ
				| BluetoothGattCharacteristic.PROPERTY_NOTIFY, new byte[] {(byte) batteryLevel}));
		services.add(battery);

		BluetoothGattService info = new BluetoothGattService(DEVICE_INFO_SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (Map.Entry<UUID, String> e : deviceInfo.entrySet())
			info.addCharacteristic(characteristic(e.getKey(), BluetoothGattCharacteristic.PROPERTY_READ,
					e.getValue().getBytes(StandardCharsets.UTF_8)));
		services.add(info);

		if (otauService) {
			BluetoothGattService upgrade = new BluetoothGattService(otauUuid("uuidUpgradeService"),
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			upgrade.addCharacteristic(characteristic(otauUuid("uuidReadCsKeyChar"), write, null));
			upgrade.addCharacteristic(characteristic(otauUuid("uuidCurrentAppChar"), write, null));
			upgrade.addCharacteristic(characteristic(otauUuid("uuidDataTransferChar"), writeNotify, null));
			services.add(upgrade);
		}
		return services;
	}

	/* OtauManager, package-private, keeps the OTAU UUIDs in its fields: they are read from there. */
	private static UUID otauUuid(String field) {
		try {
			Field f = Class.forName("com.ixmezo.melodysmart.OtauManager").getDeclaredField(field);
			f.setAccessible(true);
			return (UUID) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A characteristic of this connection; one that notifies gets its 0x2902 descriptor. */
	protected BluetoothGattCharacteristic characteristic(UUID uuid, int properties, byte[] value) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
			c.addDescriptor(new BluetoothGattDescriptor(CCC_UUID,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		if (value != null) c.setValue(value);
		chars.put(uuid, c);
		return c;
	}

	/** A notification on a characteristic, sent only when the app subscribed to it. */
	protected void sendNotification(UUID characteristic, byte[] value) {
		final Link l = link;
		final BluetoothGattCharacteristic c = chars.get(characteristic);
		if (l == null || !isConnected() || c == null || !subscribed.contains(characteristic)) return;
		final byte[] copy = value.clone();
		main.post(() -> {
			if (link != l) return;
			c.setValue(copy);
			l.app.onCharacteristicChanged(l.gatt, c, copy);
		});
	}

	/* A write the app made, handled by the peripheral before it is acknowledged. */
	private void written(BluetoothGattCharacteristic c, byte[] value) {
		if (c.getUuid().equals(DataService.CHAR_UUID_DATA)) {
			onDataWritten(value);
		} else if (c.getUuid().equals(I2CService.I2C_UUID_DATA)) {
			i2cTransaction(value);
		}
	}

	/*
	 * Byte 0 is the slave address with the read bit at bit 0, byte 1 the first register. A write
	 * stores the bytes after it in the registers from there on; a read asks for as many registers
	 * as it carries bytes after the register. The reply is a notification on the I2C
	 * characteristic: status 0 (acknowledged), then for a read the register values.
	 */
	private void i2cTransaction(byte[] packet) {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(0);
		if (packet.length >= 2) {
			int reg = packet[1] & 0xff;
			boolean read = (packet[0] & 0x01) != 0;
			for (int i = 2; i < packet.length; i++) {
				int r = (reg + i - 2) & 0xff;
				if (read) reply.write(i2cRegisters[r]);
				else i2cRegisters[r] = packet[i];
			}
		}
		sendNotification(I2CService.I2C_UUID_DATA, reply.toByteArray());
	}

	private void setValue(UUID characteristic, byte[] value) {
		BluetoothGattCharacteristic c = chars.get(characteristic);
		if (c != null) c.setValue(value);
	}

	private void endLink() {
		link = null;
		connected = false;
		subscribed.clear();
	}

	/* Flags (general discoverable, LE only) and the complete local name */
	private byte[] scanRecord() {
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream ad = new ByteArrayOutputStream();
		ad.write(2);
		ad.write(0x01);
		ad.write(0x06);
		ad.write(n.length + 1);
		ad.write(0x09);
		ad.write(n, 0, n.length);
		return ad.toByteArray();
	}

	private final Runnable advertiser = new Runnable() {
		@Override
		public void run() {
			if (!inRange) return;
			if (!isConnected() && adapter.isEnabled())
				for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
					cb.onLeScan(device, RSSI, scanRecord());
			main.postDelayed(this, ADVERTISING_INTERVAL_MS);
		}
	};

	/* connectGatt for this address: accepted while in range, the link comes up a moment later */
	private void accept(BluetoothGatt gatt) {
		if (!inRange || !adapter.isEnabled()) return;
		ShadowBluetoothGatt sg = shadowOf(gatt);
		chars.clear();
		for (BluetoothGattService s : createServices()) {
			sg.addDiscoverableService(s);
			for (BluetoothGattCharacteristic c : s.getCharacteristics())
				if (c.getDescriptor(CCC_UUID) != null) sg.allowCharacteristicNotification(c);
		}
		endLink();
		link = new Link(gatt, sg.getGattCallback());
		sg.setGattCallback(link);
		main.post(gatt::connect);
	}

	/*
	 * Sits between the shadow GATT and the app's callback: the peripheral sees each request as
	 * the shadow completes it, and the app gets the callback posted to the main looper. Events of a
	 * link that is no longer the current one are dropped.
	 */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final BluetoothGattCallback app;

		Link(BluetoothGatt gatt, BluetoothGattCallback app) {
			this.gatt = gatt;
			this.app = app;
		}

		private void post(Runnable r) {
			main.post(() -> {
				if (link == this) r.run();
			});
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (link != this) return;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connected = true;
				post(() -> app.onConnectionStateChange(g, status, newState));
			} else {
				endLink();
				main.post(() -> app.onConnectionStateChange(g, status, newState));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			post(() -> app.onServicesDiscovered(g, status));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			final byte[] value = c.getValue().clone();
			post(() -> {
				written(c, value);
				app.onCharacteristicWrite(g, c, status);
			});
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			final byte[] value = d.getValue().clone();
			post(() -> {
				if (d.getUuid().equals(CCC_UUID)) {
					if (value[0] != 0) subscribed.add(d.getCharacteristic().getUuid());
					else subscribed.remove(d.getCharacteristic().getUuid());
				}
				app.onDescriptorWrite(g, d, status);
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			post(() -> app.onCharacteristicRead(g, c, value, status));
		}
	}
}
