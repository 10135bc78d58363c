/*
 * Checks a reset to defaults on a receiver built with the second constructor argument true and no
 * password. Button 6's configuration and block 0 are changed first. After the reset, button 6 must
 * hold its original string again, and block 0 must begin with "0105".
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class ResetDefaultsPlusTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void blueplusIsRestoredByItsOwnDefaults() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, true);
        String defaults = receiver.getConfig(6);
        receiver.setConfig(6, "20711" + "0000000f" + "100");
        receiver.setBlock(0, "21151");
        AppSteps.home(receiver);
        ButtonManagerSteps.resetToDefaults(ButtonManagerSteps.extraSettings(null), null);
        assertEquals(defaults, receiver.getConfig(6));
        // Only the first four characters are compared; the block was "21151" before the reset.
        assertEquals("0105", receiver.getBlock(0).substring(0, 4));
    }
}
