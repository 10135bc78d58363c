/*
 * Checks a reset to defaults on a receiver with application version 9 that has a password set.
 * Button 3's original configuration is read before it is changed. The offer of newer bundled
 * firmware is declined, and the reset is run through the extra settings opened with the password
 * "7". Afterwards, button 3 must hold its original string again and the password must be empty.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class ResetDefaultsBlueTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void blueBeforeApplication10IsRewrittenStepByStep() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        receiver.setApplicationVersion(9);
        // Reading the config before setConfig makes the expected value whatever the receiver
        // starts with, rather than a fixed string.
        String defaults = receiver.getConfig(3);
        receiver.setConfig(3, "20711" + "0000000f" + "100");
        receiver.setPassword("7");

        AppSteps.launch(receiver);
        // the app bundles a newer application: Later
        ButtonManagerSteps.dialog(R.string.RxUpdateNewerDetected_Title).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof HomeFragment));

        // The same password is given to open the extra settings and to the reset itself.
        ButtonManagerSteps.resetToDefaults(ButtonManagerSteps.extraSettings("7"), "7");
        assertEquals(defaults, receiver.getConfig(3));
        assertEquals("", receiver.getPassword());
    }
}
