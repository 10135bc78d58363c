/*
 * Runs the app against a receiver that reports it is in its bootloader with application version 0,
 * and checks that the app updates and reconnects it. After the no-application dialog is confirmed
 * with OK, the test waits up to 90000 ms for the Home screen. It then checks that the receiver has
 * left the bootloader, that both the receiver and the app report the bundled update's version, and
 * that the link is up again.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void receiverInBootloaderIsUpdatedAndReconnected() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        receiver.setInBootloader(true);
        receiver.setApplicationVersion(0);
        AppSteps.launch(receiver);
        AppSteps.dialog(R.string.RxUpdateNoAppDetected_Title);
        AppSteps.tapOk(R.string.RxUpdateNoAppDetected_Title);
        assertTrue(AppLauncher.runUntil(90000, () -> AppSteps.screen() instanceof HomeFragment));
        assertFalse(receiver.isInBootloader());
        assertEquals(HexFileData.UpdateSoftwareVersion, receiver.getApplicationVersion());
        // MainActivity's static field must match as well, so the app's own record of the version
        // is checked, not only the receiver's.
        assertEquals(HexFileData.UpdateSoftwareVersion, MainActivity.Connected_APP_SoftwareNr);
        assertTrue(receiver.isConnected());
    }
}
