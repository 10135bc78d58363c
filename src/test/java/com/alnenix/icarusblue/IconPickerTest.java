/*
 * Checks that choosing an icon for button 3 writes it to the receiver's configuration. The path
 * runs from Home to the Button manager, then through button 3's icon field to the icon grid
 * activity. After the settings-written dialog is confirmed, the app returns to the Button manager,
 * and the receiver's whole config string for button 3 is compared.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.alnenix.icarusblue.Gridview.GritViewActivity;
import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class IconPickerTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void chosenIconIsWrittenToTheButton() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        AppSteps.home(receiver);
        ButtonManagerSteps.tapButtonManager(null);
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof ButtonManagerFragment));
        // The icon field is looked up in the fragment's own view, because the Button manager is a
        // fragment inside the main activity.
        AppSteps.screen().getView().findViewById(R.id.ButMan_Icon3).performClick();
        // The grid is a separate activity, so the test waits for it to be on top before it looks
        // up the grid view.
        assertTrue(AppLauncher.runUntil(5000, () -> AppLauncher.top() instanceof GritViewActivity));

        ((GridView) AppLauncher.top().findViewById(R.id.gridView)).performItemClick(null, 9, 9);
        AppSteps.tapOk(R.string.IconManagerActivity_SettingsWritten_Title);
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof ButtonManagerFragment));
        // icon 10 ("0a"); the other fields as read: button, on, no timer, own output, visible
        assertEquals("00a10" + "00000000" + "0t0", receiver.getConfig(3));
    }
}
