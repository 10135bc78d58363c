/*
 * Checks that a receiver with a safety-off button shows the safety warning when it connects.
 * Ticking the warning's checkbox and confirming must save the acceptance in the device list file
 * that AppSteps.launch returns, under this receiver's address.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class SafetyWarningTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void safetyOffButtonShowsWarningAndDontShowAgainIsSaved() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        receiver.setConfig(3, "10310");    // button 3 with safety off
        File xml = AppSteps.launch(receiver);
        ((CheckBox) AppSteps.dialog(R.string.MainActivity_SafetyWarningTitle).findViewById(R.id.UnsafeAccept_Checkbox)).setChecked(true);
        AppSteps.tapOk(R.string.MainActivity_SafetyWarningTitle);
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof HomeFragment));
        String saved = new String(Files.readAllBytes(xml.toPath()));
        // The regex needs the receiver's address, in the form MainActivity.Calc_mDeviceAddress
        // gives it, to come before an accepted flag of true, with .* spanning the text in between
        // and around. The file text is also the failure message.
        assertTrue(saved, saved.matches(".*<deviceaddress>" + MainActivity.Calc_mDeviceAddress(receiver.getAddress())
                + "</deviceaddress>.*<device_unsafeAccepted>true</device_unsafeAccepted>.*"));
    }
}
