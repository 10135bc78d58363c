package com.alnenix.icarusblue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alnenix.wingliner.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppLauncher;

/** What a user does in the Button manager and its extra settings, for the job tests. */
final class ButtonManagerSteps {

    private ButtonManagerSteps() {
    }

    /** Waits for the dialog whose title holds the text of this string resource. */
    static AlertDialog dialog(int title) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(title);
        AlertDialog[] found = new AlertDialog[1];
        assertTrue(text, AppLauncher.runUntil(20000, () -> {
            found[0] = ShadowAlertDialog.getLatestAlertDialog();
            return found[0] != null && found[0].isShowing() && shadowOf(found[0]).getTitle() != null
                    && shadowOf(found[0]).getTitle().toString().contains(text);
        }));
        return found[0];
    }

    /** Fills the password dialog's fields (null leaves one empty) and taps its positive button. */
    static void password(AlertDialog dialog, String old, String new1, String new2) {
        if (old != null) {
            ((EditText) dialog.findViewById(R.id.OldPassword)).setText(old);
        }
        ((EditText) dialog.findViewById(R.id.NewPassword1)).setText(new1);
        if (new2 != null) {
            ((EditText) dialog.findViewById(R.id.NewPassword2)).setText(new2);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the drawer's Button manager row; a password, when given, is typed into the gate. */
    static void tapButtonManager(String password) throws InterruptedException {
        ((MainActivity) AppLauncher.top()).mDrawerList.performItemClick(null, 1, 1);
        if (password != null) {
            password(dialog(R.string.ButtonManagerFragment_PasswordActivate_Title), null, password, null);
        }
    }

    /** From Home: the Button manager, then its Advanced settings button to the extra settings. */
    static ButtonManager_ExtraSettingsFragment extraSettings(String password) throws InterruptedException {
        tapButtonManager(password);
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof ButtonManagerFragment));
        AppSteps.screen().getView().findViewById(R.id.Advanced_settings_btn).performClick();
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof ButtonManager_ExtraSettingsFragment));
        return (ButtonManager_ExtraSettingsFragment) AppSteps.screen();
    }

    /** In the extra settings: Reset to defaults, confirmed; a password, when given, is typed in. */
    static void resetToDefaults(ButtonManager_ExtraSettingsFragment extra, String password) throws InterruptedException {
        extra.getView().findViewById(R.id.ResetToDefault_btn).performClick();
        dialog(R.string.ButtonManagerAdvancedFragment_ResetToDefault_Title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        if (password != null) {
            password(dialog(R.string.ButtonManagerFragment_PasswordActivate_Title), null, password, null);
        }
        dialog(R.string.ButtonManagerAdvancedFragment_DefaultsOK_Title);
    }
}
