/*
 * Walks the Button manager against a receiver with password 1234: a wrong password is refused and
 * Home stays, the right one opens the manager, and button 2's settings dialog leads through the
 * timer, interlock and OR-function dialogs before saving. The final asserts compare the config
 * strings the receiver holds for buttons 2 and 1, so the outcome of the dialog chain is checked as
 * written to the receiver, not as displayed.
 */
package com.alnenix.icarusblue;

import static com.alnenix.icarusblue.ButtonManagerSteps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class ButtonManagerTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void passwordGateThenButtonSettingsAndAdvancedChainAreWritten() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        receiver.setPassword("1234");
        AppSteps.home(receiver);

        // 9999 differs from the receiver's 1234, so the gate must answer with the wrong-password
        // dialog.
        ButtonManagerSteps.tapButtonManager("9999");
        AlertDialog wrong = dialog(R.string.ButtonManagerFragment_WrongPassword_Title);
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close before checking the screen, so the check sees the state
        // after dismissal.
        assertTrue(AppLauncher.runUntil(2000, () -> !wrong.isShowing()));
        assertTrue(AppSteps.screen() instanceof HomeFragment);
        ButtonManagerSteps.tapButtonManager("1234");
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof ButtonManagerFragment));

        // Button 2: toggle; timer on-delay 1.5 s; interlocked with button 1; also drives output 3
        AppSteps.screen().getView().findViewById(R.id.ButMan_Settings2).performClick();
        AlertDialog settings = dialog(R.string.ButtonManagerFragment_ButtonSettings_Title_Front);
        settings.findViewById(R.id.ButtonMan_asToggle).performClick();
        // The neutral button opens the timer dialog; timer, interlock and OR-function dialogs then
        // follow one another, each shown after the previous one's positive button, while the
        // settings dialog stays open underneath.
        settings.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        AlertDialog timer = dialog(R.string.ButtonManagerFragment_TimerSettings_Title_Rear);
        timer.findViewById(R.id.ButtonMan_Timer_Opkom).performClick();
        ((NumberPicker) timer.findViewById(R.id.numberPicker_Seconds)).setValue(1);
        ((NumberPicker) timer.findViewById(R.id.numberPicker_miliSeconds)).setValue(6);   // "500"
        // 1 s from the seconds picker plus 500 ms from index 6 of the milliseconds picker gives
        // 1.5 s, which is 15 tenths, the f ending the eight-digit field in button 2's expected
        // config.
        timer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog interlock = dialog(R.string.ButtonManagerFragment_Interlock_Settings_Title_Rear);
        interlock.findViewById(R.id.Interlock_Check1).performClick();
        interlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog orFunction = dialog(R.string.ButtonManagerFragment_Orfunction_Settings_Title_Rear);
        orFunction.findViewById(R.id.Oring_Check3).performClick();
        orFunction.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Only the outer dialog's positive button saves; the configs are read after the next
        // dialog shows, so the writes have landed.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog(R.string.ButtonManagerFragment_PasswordOK_Title);
        // function toggle, icon 02, on, on-delay, 15 x 0.1 s, interlock button 1, outputs 2+3 visible
        assertEquals("20211" + "0000000f" + "1v0", receiver.getConfig(2));
        // the interlock mirrored onto button 1
        assertEquals("00110" + "00000000" + "2q0", receiver.getConfig(1));
    }
}
