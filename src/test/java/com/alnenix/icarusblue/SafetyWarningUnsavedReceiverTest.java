/*
 * Checks the safety warning for a receiver that is missing from the device list. Before the
 * warning appears, the list file is replaced with one that holds only another receiver, already
 * accepted. After this receiver's warning is accepted with the box ticked, the file must equal the
 * written string exactly, so the other entry was not rewritten and nothing was added for this
 * receiver.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class SafetyWarningUnsavedReceiverTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void receiverMissingFromTheDeviceListIsWarnedForAndNoOtherEntryIsRewritten() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        receiver.setConfig(3, "10310");    // button 3 with safety off
        File xml = AppSteps.launch(receiver);
        // Before the connection gets to the warning, the list holds only another receiver, whose warning was accepted
        String list = "<devicelist><device><deviceaddress>" + MainActivity.Calc_mDeviceAddress("00:1E:C0:4B:00:02")
                + "</deviceaddress><devicedescription>Car</devicedescription><device_unsafeAccepted>true</device_unsafeAccepted></device></devicelist>";
        try (FileWriter out = new FileWriter(xml)) {
            out.write(list);
        }
        ((CheckBox) AppSteps.dialog(R.string.MainActivity_SafetyWarningTitle).findViewById(R.id.UnsafeAccept_Checkbox)).setChecked(true);
        AppSteps.tapOk(R.string.MainActivity_SafetyWarningTitle);
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof HomeFragment));
        // Comparing the whole text also fails if an entry for the connected receiver has been
        // appended.
        assertEquals(list, new String(Files.readAllBytes(xml.toPath())));
    }
}
