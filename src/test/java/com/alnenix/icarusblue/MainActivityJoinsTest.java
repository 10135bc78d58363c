package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;

import com.alnenix.wingliner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import standin.BlePeripheral;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJoinsTest {

    private static byte[] frame(String payload) {
        byte[] f = String.format("%-18s00", payload).replace(' ', '0').getBytes(StandardCharsets.US_ASCII);
        byte[] crc = String.format("%02X", MainActivity.CRC8_Calculation(f, 0, 18)).getBytes(StandardCharsets.US_ASCII);
        f[18] = crc[0];
        f[19] = crc[1];
        return f;
    }

    private static int errorDialogs() {
        String title = RuntimeEnvironment.getApplication().getString(R.string.MainActivity_ErrorTitle);
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && title.contentEquals(shadowOf((AlertDialog) d).getTitle())) n++;
        }
        return n;
    }

    @Test
    public void startSetsTheAppFontAndARepeatedErrorFrameOpensOneDialog() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BlePeripheral peer = new BlePeripheral("00:1E:C0:4B:00:01", "IcaBlue");
        peer.setInRange(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("deviceAddress", "00:1E:C0:4B:00:01").putExtra("deviceName", "Boat");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Typeface font = Typeface.createFromAsset(main.get().getAssets(), "fonts/MyFont.ttf");
        for (Typeface named : new Typeface[] {Typeface.DEFAULT, Typeface.MONOSPACE, Typeface.SERIF, Typeface.SANS_SERIF}) {
            assertEquals(font, named);
        }
        assertNotEquals(font, Typeface.DEFAULT_BOLD);
        long end = System.currentTimeMillis() + 10000;
        while (!MainActivity.DeviceConnected_flg && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(MainActivity.DeviceConnected_flg);
        peer.sendData(frame("ES10205"));
        peer.sendData(frame("ES10205"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errorDialogs());
        peer.sendData(frame("ES10204"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, errorDialogs());
        main.pause().stop().destroy();
    }
}
