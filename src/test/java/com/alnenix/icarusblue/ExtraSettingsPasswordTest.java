/*
 * Sets a password on a receiver that has none, then changes it, through the extra settings'
 * password button. Each step first feeds an entry the app must refuse, a mismatched repeat and
 * then a 16-character password, waits for the refusal dialog, and retries in the same dialog,
 * which stays open. The receiver's stored password is polled to confirm each save.
 */
package com.alnenix.icarusblue;

import static com.alnenix.icarusblue.ButtonManagerSteps.dialog;
import static com.alnenix.icarusblue.ButtonManagerSteps.password;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class ExtraSettingsPasswordTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void passwordIsSetThenChangedAndBadEntriesAreRefused() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        AppSteps.home(receiver);
        View extra = ButtonManagerSteps.extraSettings(null).getView();

        extra.findViewById(R.id.Password_btn).performClick();
        // With no password yet the button opens the set dialog, so no old password is typed.
        AlertDialog set = dialog(R.string.ButtonManagerAdvancedFragment_SetPasswordTitle);
        password(set, null, "abc", "abd");
        AppSteps.tapOk(R.string.ButtonManagerAdvancedFragment_PasswordNotSame_Title);
        password(set, null, "abc", "abc");
        assertTrue(AppLauncher.runUntil(3000, () -> receiver.getPassword().equals("abc")));

        extra.findViewById(R.id.Password_btn).performClick();
        // Once a password exists the same button opens the change dialog, which needs the old one.
        AlertDialog change = dialog(R.string.ButtonManagerAdvancedFragment_ChangePasswordTitle);
        // 16 characters are refused as too many, while 3 are accepted below.
        password(change, "abc", "0123456789abcdef", "0123456789abcdef");
        AppSteps.tapOk(R.string.ButtonManagerAdvancedFragment_PasswordToManyChars_Title);
        password(change, "abc", "xyz", "xyz");
        dialog(R.string.ButtonManagerAdvancedFragment_PasswordChanged_Title);
        assertTrue(AppLauncher.runUntil(3000, () -> receiver.getPassword().equals("xyz")));
    }
}
