/*
 * Checks that the About screen, opened from the drawer, shows the receiver's bootloader,
 * application and firmware versions while connected, and the not-connected text in all three once
 * the link drops. The test starts the app on Home, taps drawer row 4, then polls with
 * AppLauncher.runUntil until shows finds the expected texts; AppLauncher.close ends the app after
 * the test.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void showsReceiverVersionsWhileConnectedAndNotConnectedAfter() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        AppSteps.home(receiver);
        ListView rows = AppLauncher.top().findViewById(R.id.list_slidermenu);
        rows.performItemClick(null, 4, 4);
        // The stand-in runs bootloader 1, the bundled application and firmware 1.0.0
        assertTrue(AppLauncher.runUntil(5000, () -> shows("21.000.001", String.format("21.000.%03d", receiver.getApplicationVersion()), "1.0.0")));

        // The link is cut from the receiver's side and the screen is not reopened, so the About
        // screen must update on its own.
        receiver.dropLink();
        // The expected text is read from the app's string resources, so the check follows whatever
        // the app shows for it.
        String no = AppLauncher.top().getString(R.string.AboutFragment_IcarusBlueNotConnected);
        assertTrue(AppLauncher.runUntil(5000, () -> shows(no, no, no)));
    }

    private static boolean shows(String bootloader, String application, String firmware) {
        // Null while another screen or activity is in front, so the poll keeps waiting instead of
        // failing on a missing view.
        View about = AppSteps.screen() instanceof AboutFragment ? AppSteps.screen().getView() : null;
        return about != null
                && bootloader.contentEquals(((TextView) about.findViewById(R.id.abouttextView_bootloader)).getText())
                && application.contentEquals(((TextView) about.findViewById(R.id.abouttextView_IcarusBlue)).getText())
                && firmware.contentEquals(((TextView) about.findViewById(R.id.abouttextView_BlueFirmware)).getText());
    }
}
