/*
 * Checks that an error code raised by a connected receiver opens the error dialog with the
 * over-current message. It also checks that confirming the dialog with OK clears the code on the
 * receiver, so no further error dialog appears.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class ReceiverErrorTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void errorIsShownAndOkClearsItOnTheReceiver() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        AppSteps.home(receiver);
        receiver.raiseError(0x205);
        // tapOk waits for the dialog with the error title, and its message is then read from the
        // latest alert dialog.
        AppSteps.tapOk(R.string.MainActivity_ErrorTitle);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This holds only if the app maps code 0x205 to the over-current text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.MainActivity_ErrorOverCurrent), shadowOf(dialog).getMessage().toString());
        // The receiver answers er1 with its status, now 0: no error, so no new dialog
        AppLauncher.runUntil(1000, () -> false);
        assertEquals(0, receiver.getErrorCode());
        // The latest dialog is still the one confirmed above; since it is no longer showing, no
        // new error dialog has replaced it.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
