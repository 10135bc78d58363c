/*
 * Checks undervoltage handling. Block 0 shows the voltage at all times, sets an 11.5 V threshold
 * and blocks functions; a supply of 10.4 V is below that threshold. The Home menu must show "10.4
 * V". When both home buttons are pressed, only button 2, whose safety is off, may switch its
 * output. The safety warning caused by button 2 has to be confirmed before Home is reached.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class UndervoltageTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void lowVoltageIsShownAndBlocksButtonsWithSafetyOn() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        receiver.setBlock(0, "21151");     // voltage always shown, undervoltage 11.5 V, functions blocked
        receiver.setConfig(2, "10210");    // button 2 with safety off
        receiver.setSupplyVoltage(10.4);
        AppSteps.launch(receiver);
        AppSteps.dialog(R.string.MainActivity_SafetyWarningTitle);
        AppSteps.tapOk(R.string.MainActivity_SafetyWarningTitle);
        // The voltage is read from the title of the menu_stop item, in the menu held in the Home
        // fragment's field named menu, which ReflectionHelpers reaches. So 10.4 must appear as
        // "10.4 V".
        assertTrue(AppLauncher.runUntil(10000, () -> AppSteps.screen() instanceof HomeFragment
                && "10.4 V".equals(String.valueOf(((Menu) ReflectionHelpers.getField(AppSteps.screen(), "menu")).findItem(R.id.menu_stop).getTitle()))));
        View home = AppSteps.screen().getView();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so both buttons stay pressed while the
        // outputs are checked.
        for (int id : new int[] {R.id.homebutton1, R.id.homebutton2}) {
            home.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        }
        assertTrue(AppLauncher.runUntil(3000, () -> receiver.isOutputOn(2)));
        // Output 1 is checked after output 2 has switched, so it has had the same time; staying
        // off shows the block holds for button 1, whose safety is on.
        assertFalse(receiver.isOutputOn(1));
    }
}
