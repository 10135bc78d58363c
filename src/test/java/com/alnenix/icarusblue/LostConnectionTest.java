/*
 * Checks that when a connected receiver's link drops, the app shows the disconnect dialog with the
 * receiver's name in its message, and that the dialog's negative button opens the device manager
 * screen.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class LostConnectionTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void droppedLinkShowsDialogWhoseButtonOpensDeviceManager() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        AppSteps.home(receiver);
        receiver.dropLink();
        String title = AppLauncher.top().getString(R.string.MainActivity_Disconnect_Title);
        // The condition accepts only a showing dialog that has the disconnect title and whose
        // content view is a TextView containing " Boat ". The spaces around the name require it to
        // appear as a separate word.
        assertTrue(AppLauncher.runUntil(5000, () -> {
            // getLatestAlertDialog returns null until a dialog has been shown, hence the null
            // check.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.contentEquals(shadowOf(dialog).getTitle())
                    && ((TextView) shadowOf(dialog).getView()).getText().toString().contains(" Boat ");
        }));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // isResumed is required as well, so the fragment must be active and not merely attached.
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof DeviceManagerFragment && AppSteps.screen().isResumed()));
    }
}
