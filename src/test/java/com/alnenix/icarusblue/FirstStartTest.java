/*
 * Checks that on a first start with a receiver in range, confirming the disclaimer and then the
 * first-time dialog with OK opens the device learn screen within 5000 ms.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertTrue;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void disclaimerAcceptedLeadsToLearnScreen() throws Exception {
        // No reference is kept because the test never inspects this receiver; it only needs to be
        // in range.
        new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false).setInRange(true);
        AppLauncher.start();
        AppSteps.tapOk(R.string.ScanActivity_Disclaimer_Title);
        AppSteps.tapOk(R.string.ScanActivity_FirstTimeTitle);
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof DeviceLearnManagerFragment));
    }
}
