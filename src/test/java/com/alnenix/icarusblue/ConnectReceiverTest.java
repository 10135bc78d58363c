/*
 * Checks that starting the app with a saved receiver in range reads its button configs and that
 * Home hides a button whose config switches it off. Button 2's config is changed before the app
 * starts, so what Home shows can only come from what the app read from the receiver.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class ConnectReceiverTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void savedReceiverIsReadAndHomeShowsItsButtons() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        receiver.setConfig(2, "00200");    // button 2 switched off
        View home = AppSteps.home(receiver);
        // Button 1 is left as the receiver had it and stays shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.homebutton1).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.homebutton2).getVisibility());
    }
}
