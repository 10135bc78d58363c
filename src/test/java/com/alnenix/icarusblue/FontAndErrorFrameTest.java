/*
 * Reaches Home and then checks two things. First, start-up must have replaced the default,
 * monospace, serif and sans-serif typefaces with the bundled font asset while leaving the bold
 * default untouched. Second, error frames from the receiver must open one error dialog per code: a
 * repeated 0x205 adds no dialog, but 0x204 does.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class FontAndErrorFrameTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    /**
     * Counts the AlertDialogs whose title equals the error title among all dialogs Robolectric has
     * recorded as shown, so the count covers the whole test and not only the dialog that is open.
     */
    private static int errorDialogs() {
        String title = RuntimeEnvironment.getApplication().getString(R.string.MainActivity_ErrorTitle);
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // contentEquals compares the String with the CharSequence title by characters,
            // whatever CharSequence type the title has.
            if (d instanceof AlertDialog && title.contentEquals(shadowOf((AlertDialog) d).getTitle())) n++;
        }
        return n;
    }

    @Test
    public void startSetsTheAppFontAndARepeatedErrorFrameOpensOneDialog() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        AppSteps.home(receiver);
        Typeface font = Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/MyFont.ttf");
        for (Typeface named : new Typeface[] {Typeface.DEFAULT, Typeface.MONOSPACE, Typeface.SERIF, Typeface.SANS_SERIF}) {
            assertEquals(font, named);
        }
        assertNotEquals(font, Typeface.DEFAULT_BOLD);

        receiver.raiseError(0x205);
        assertTrue(AppLauncher.runUntil(3000, () -> errorDialogs() == 1));
        receiver.raiseError(0x205);
        // The condition is never true, so this simply lets 500 ms pass, giving the repeated frame
        // time to open a dialog before the count is checked.
        AppLauncher.runUntil(500, () -> false);
        assertEquals(1, errorDialogs());
        // A different code must still raise the count from 1 to 2, so only a repeat of the same
        // code is held back.
        receiver.raiseError(0x204);
        assertTrue(AppLauncher.runUntil(3000, () -> errorDialogs() == 2));
    }
}
