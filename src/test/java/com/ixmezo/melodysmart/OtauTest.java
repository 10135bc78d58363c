/*
 * Checks the OTAU events MelodySmartDevice passes on, using a BlePeripheral that can expose the
 * OTAU upgrade service or run its bootloader, and also tests the device database, an OtauManager
 * whose image download fails, and the CRC. setUp only enables the adapter and puts the peer in
 * range; tests that connect call init and register the listener themselves, after any database or
 * bond-state setup. The listener turns callbacks into strings in events and keeps recovery data in
 * recovered; tearDown unregisters it and closes the device.
 */
package com.ixmezo.melodysmart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BlePeripheral;

/** The OTAU events a MelodySmartDevice passes on, with the stand-in receiver as the peer. */
@RunWith(RobolectricTestRunner.class)
public class OtauTest {

    /**
     * Its six octets are the btAddress array stored with the DeviceData below.
     */
    private static final String ADDRESS = "20:FA:BB:00:00:07";

    private final MelodySmartDevice device = MelodySmartDevice.getInstance();
    private final List<String> events = new ArrayList<>();
    private final List<DeviceDatabase.DeviceData> recovered = new ArrayList<>();
    private BlePeripheral peer;

    private final MelodySmartListener listener = new MelodySmartListener() {
        @Override public void onDeviceConnected() { events.add("connected"); }
        @Override public void onDeviceDisconnected(BLEError error) { events.add("disconnected"); }
        @Override public void onReadRemoteRssi(int rssi) { }
        @Override public void onOtauAvailable() { events.add("otau"); }
        @Override public void onOtauRecovery(DeviceDatabase.DeviceData deviceData) { recovered.add(deviceData); }
    };

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        peer = new BlePeripheral(ADDRESS, "IcaBlue");
        peer.setInRange(true);
    }

    @After
    public void tearDown() {
        device.unregisterListener(listener);
        device.close(RuntimeEnvironment.getApplication());
    }

    /**
     * The result of connect is not asserted here; idling delivers the callbacks the peer posted.
     */
    private void connect() {
        device.connect(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void otauServiceOnTheConnectedDeviceGivesOnOtauAvailable() {
        device.init(RuntimeEnvironment.getApplication());
        device.registerListener(listener);
        connect();
        device.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // The peer reads this flag when the next connection is accepted, so only the second
        // connection exposes the upgrade service, and "otau" is expected before that connection's
        // "connected".
        peer.setOtauService(true);
        connect();
        assertEquals(Arrays.asList("connected", "disconnected", "otau", "connected"), events);
    }

    @Test
    public void knownDeviceInBootloaderModeGivesOnOtauRecoveryWithItsData() {
        // The octets of ADDRESS, 20:FA:BB:00:00:07, as ints.
        int[] btAddress = {0x20, 0xFA, 0xBB, 0x00, 0x00, 0x07};
        // Stored under the device's address before init, with 41 as its Xtaltrim, so the recovery
        // data can be checked against it.
        DeviceDatabase.open(RuntimeEnvironment.getApplication(), MelodySmartDevice.DEVICE_DATABASE_FILE)
                .put(ADDRESS, new DeviceDatabase.DeviceData(btAddress, 41));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).setBondState(BluetoothDevice.BOND_BONDED);
        // In bootloader mode the peer's next connection exposes only the OTAU bootloader service.
        peer.setBootloaderMode(true);
        device.init(RuntimeEnvironment.getApplication());
        device.registerListener(listener);
        connect();
        // Exactly one recovery is expected, carrying the stored address and the Xtaltrim 41.
        assertEquals(1, recovered.size());
        assertArrayEquals(btAddress, recovered.get(0).getBluetoothAddress());
        assertEquals(41, recovered.get(0).getXtaltrim());
    }

    @Test
    public void clearedDatabaseForgetsItsDevices() {
        DeviceDatabase database = DeviceDatabase.open(RuntimeEnvironment.getApplication(), MelodySmartDevice.DEVICE_DATABASE_FILE);
        database.put(ADDRESS, new DeviceDatabase.DeviceData(new int[] {0x20, 0xFA, 0xBB, 0x00, 0x00, 0x07}, 41));
        database.clear();
        assertNull(database.get(ADDRESS));
    }

    @Test
    public void imageThatCannotBeDownloadedIsReportedAsFailed() {
        // Built directly, apart from MelodySmartDevice, and closed by the test itself once the
        // looper is idle.
        BluetoothLeService service = new BluetoothLeService(RuntimeEnvironment.getApplication());
        OtauManager otau = new OtauManager();
        otau.bind(service);
        otau.registerListener(new OtauListener() {
            @Override public void onOtauProgressChanged(int percent) { }
            @Override public void onOtauFinished(OtauStatus.Result result, OtauStatus.Error error) { events.add(result + " " + error); }
            @Override public void onDeviceVersionRead(int v1, int v2, int v3) { }
        });
        otau.registerListener(new InternalOtauListener() {
            @Override public void onOtauServiceAvailable() { }
            @Override public void onBootLoaderAvailable() { }
            @Override public void onBootloaderVersionRead(Integer version) { }
            @Override public void onKeysRead() { }
            @Override public void onImagePrepared() { events.add("prepared"); }
        });
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the download runs (and fails: no server) at once
        otau.prepareImage(new OtauRelease("blue.img", "blue.keyr"),
                new DeviceDatabase.DeviceData(new int[] {0x20, 0xFA, 0xBB, 0x00, 0x00, 0x07}, 41));
        shadowOf(Looper.getMainLooper()).idle();
        service.close();
        // Only the failed result is expected; onImagePrepared must not fire when the download
        // fails.
        assertEquals(Arrays.asList("FAILED DOWNLOAD_FAILED"), events);
    }

    @Test
    public void crcIsCrc16CcittFalse() {
        // 0x29B1 is the standard check value of CRC-16/CCITT-FALSE (polynomial 0x1021, initial
        // 0xFFFF, no reflection, no final XOR) over the ASCII digits 1 to 9.
        assertEquals(0x29B1, Crc.of("123456789".getBytes(StandardCharsets.US_ASCII)));
    }
}
