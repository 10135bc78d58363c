/*
 * Drives MelodySmartDevice through scanning, connection, data, I2C, battery and device-information
 * traffic against a BlePeripheral that answers on Robolectric's Bluetooth shadows. The peer posts
 * every GATT callback to the paused main looper, so each test makes its calls and then runs idle()
 * before checking what the listeners recorded. The device listener appends connect and disconnect
 * events to events, the service listeners append their replies to replies, and the peer's
 * onDataWritten hook collects each data write in written. setUp enables the adapter and puts the
 * peer in range before init and listener registration; tearDown unregisters both listeners and
 * closes the device.
 */
package com.ixmezo.melodysmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.BlePeripheral;

/** MelodySmartDevice as the app uses it, with the stand-in receiver as the peer. */
@RunWith(RobolectricTestRunner.class)
public class MelodySmartDeviceTest {

    /**
     * Must match the address the peer is built with, since connect and the GATT lookup in
     * failedBatteryReadGivesNoLevel reach that remote device through it.
     */
    private static final String ADDRESS = "20:FA:BB:00:00:01";

    private final MelodySmartDevice device = MelodySmartDevice.getInstance();
    private final List<String> events = new ArrayList<>();
    private final List<byte[]> written = new ArrayList<>();
    private final List<String> replies = new ArrayList<>();
    private BlePeripheral peer;

    private final MelodySmartListener listener = new MelodySmartListener() {
        @Override public void onDeviceConnected() {
            // Records whether the data service was already available when the connection was
            // reported; connect() expects true.
            events.add("connected, data service " + device.getDataService().isAvailable());
        }
        // Keeps only the error type, so a clean disconnect reads "disconnected NO_ERROR" and any
        // other type differs from that string.
        @Override public void onDeviceDisconnected(BLEError error) { events.add("disconnected " + error.getType()); }
        @Override public void onReadRemoteRssi(int rssi) { }
        @Override public void onOtauAvailable() { }
        @Override public void onOtauRecovery(DeviceDatabase.DeviceData deviceData) { }
    };

    private final DataService.Listener dataListener = new DataService.Listener() {
        @Override public void onNotificationsEnabled(boolean enabled) { replies.add("data notifications " + enabled); }
        @Override public void onReceived(byte[] value) { replies.add("data " + new String(value)); }
    };

    @Before
    public void setUp() {
        // BlePeripheral neither advertises nor accepts a GATT connection while the adapter is off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        peer = new BlePeripheral(ADDRESS, "IcaBlue") {
            // Each write the app makes to the data characteristic arrives here on the main looper,
            // in write order.
            @Override protected void onDataWritten(byte[] value) { written.add(value); }
        };
        peer.setInRange(true);
        device.init(RuntimeEnvironment.getApplication());
        device.registerListener(listener);
    }

    @After
    public void tearDown() {
        device.getDataService().unregisterListener(dataListener);
        device.unregisterListener(listener);
        device.close(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs only the tasks due now; the advertiser reposts itself 100 ms ahead, so this returns
        // instead of looping, and scanning needs idleFor to let time pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connect() {
        assertTrue(device.connect(ADDRESS));
        idle();
        // Exactly one event is expected here, so a second connect in the same test would fail this
        // check.
        assertEquals(Arrays.asList("connected, data service true"), events);
    }

    @Test
    public void scanFindsThePeripheralUntilStopped() {
        List<BluetoothDevice> found = new ArrayList<>();
        BluetoothAdapter.LeScanCallback callback = (d, rssi, scanRecord) -> found.add(d);
        device.startLeScan(callback);
        // 300 ms spans several of the peer's 100 ms advertising rounds, each calling every
        // registered scan callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        device.stopLeScan(callback);
        int seen = found.size();
        assertTrue(seen > 0);
        assertEquals(ADDRESS, found.get(0).getAddress());
        assertEquals("IcaBlue", found.get(0).getName());
        // Another 300 ms with the peer still in range must add nothing, which shows the callback
        // itself was removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(seen, found.size());
    }

    @Test
    public void dataServiceReceivesAndSendsInMtuChunksBeforeTheQueuedDisconnect() {
        connect();
        assertTrue(peer.isConnected());
        device.getDataService().registerListener(dataListener);
        // The peer notifies only characteristics whose CCC descriptor was written non-zero, so
        // this write must be processed by idle() before sendData, or the hello would be dropped.
        device.getDataService().enableNotifications(true);
        idle();
        peer.sendData("hello".getBytes());
        idle();
        assertEquals(Arrays.asList("data notifications true", "data hello"), replies);

        byte[] frame = new byte[45];
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) i;
        // The 45 bytes are expected as writes of 20, 20 and 5 bytes whose concatenation equals the
        // frame.
        device.getDataService().send(frame);
        // Called with the writes still pending: the disconnect event and the closed link are
        // expected only after all three chunks reached the peer.
        device.disconnect();
        idle();
        assertEquals(Arrays.asList(20, 20, 5), Arrays.asList(written.get(0).length, written.get(1).length,
                written.get(2).length));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] w : written) joined.write(w, 0, w.length);
        assertArrayEquals(frame, joined.toByteArray());
        assertEquals("disconnected NO_ERROR", events.get(1));
        assertFalse(device.getDataService().isAvailable());
        assertFalse(peer.isConnected());
    }

    @Test
    public void droppedLinkIsReportedAsAnError() {
        connect();
        // The peer clears its link and posts a disconnection whose status is
        // BLEError.GATT_CONNECTION_TIMEOUT.
        peer.dropLink();
        idle();
        assertEquals(2, events.size());
        assertNotEquals("disconnected NO_ERROR", events.get(1));
        assertFalse(device.getDataService().isAvailable());
    }

    @Test
    public void i2cWriteIsAcknowledgedAndReadReturnsTheRegisters() {
        connect();
        I2CService i2c = device.getI2CService();
        i2c.registerListener(new I2CService.Listener() {
            @Override public void onNotificationsEnabled(boolean enabled) { }
            @Override public void handleReply(boolean ack, byte[] payload) { replies.add(ack + " " + Arrays.toString(payload)); }
        });
        i2c.enableNotifications(true);
        // The peer stores the bytes after the register byte from that register on and answers with
        // an acknowledging status and no data, hence "true []".
        assertTrue(i2c.writeData(new byte[] {3, 0x11, 0x22}, (byte) 0x40));
        // Issued without idling after the write; reading two registers from 3 must return the 0x11
        // and 0x22 just written, printed as 17 and 34.
        assertTrue(i2c.readData(new byte[2], (byte) 0x40, (byte) 3));
        idle();
        assertEquals(Arrays.asList("true []", "true [17, 34]"), replies);
    }

    @Test
    public void readsBatteryLevelAndDeviceInformation() {
        // Set before connect because the peer builds the battery and device-information
        // characteristics from what it holds when the connection is accepted; a device-info UUID
        // set later would not appear.
        peer.setBatteryLevel(87);
        peer.setDeviceInfo(DeviceInfoService.CHAR_UUID_MANUF_NAME, "Acme");
        peer.setDeviceInfo(DeviceInfoService.CHAR_UUID_FW_REV, "2.1");
        connect();
        device.getBatteryService().registerListener(new BatteryService.Listener() {
            @Override public void onNotificationsEnabled(boolean enabled) { }
            @Override public void onBatteryLevelChanged(int level) { replies.add("battery " + level); }
        });
        device.getDeviceInfoService().registerListener(new DeviceInfoService.Listener() {
            @Override public void onNotificationsEnabled(boolean enabled) { }
            @Override public void onInfoRead(DeviceInfoService.INFO_TYPE type, String value) { replies.add(type + " " + value); }
            @Override public void onReadError(int error) { replies.add("error " + error); }
        });
        device.getBatteryService().read();
        device.getDeviceInfoService().read(DeviceInfoService.INFO_TYPE.MANUFACTURER_NAME);
        device.getDeviceInfoService().read(DeviceInfoService.INFO_TYPE.FIRMWARE_REV);
        idle();
        assertEquals(Arrays.asList("battery 87", "MANUFACTURER_NAME Acme", "FIRMWARE_REV 2.1"), replies);
    }

    @Test
    public void failedBatteryReadGivesNoLevel() {
        connect();
        device.getBatteryService().registerListener(new BatteryService.Listener() {
            @Override public void onNotificationsEnabled(boolean enabled) { }
            @Override public void onBatteryLevelChanged(int level) { replies.add("battery " + level); }
        });
        // Each connectGatt to the address adds a BluetoothGatt here, so the last one belongs to
        // the current connection.
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // The shadow's callback is the peer's link, which forwards to the app on the main looper,
        // hence idle(); an empty value with an authentication-failure status must produce no
        // level.
        shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, gatt.getService(LEService.getFullUuid("180f"))
                .getCharacteristic(LEService.getFullUuid("2a19")), new byte[0], BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION);
        idle();
        assertEquals(Collections.emptyList(), replies);
    }
}
