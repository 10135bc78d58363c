/*
 * Checks that pressing home button 1 turns the receiver's output 1 on and that lifting it turns
 * the output off again. Raw ACTION_DOWN and ACTION_UP events are dispatched instead of a click, so
 * the pressed and the released state can each be checked against the receiver.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class HomeOutputTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void holdingButtonSwitchesOutputOnAndReleasingOff() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        receiver.setBlock(0, "01051");     // voltage never shown, undervoltage 10.5 V, functions blocked
        View button = AppSteps.home(receiver).findViewById(R.id.homebutton1);
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Each wait gives the command up to 3000 ms to reach the receiver before the assertion
        // fails.
        assertTrue(AppLauncher.runUntil(3000, () -> receiver.isOutputOn(1)));
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // The same button view receives the release, so the up event matches the earlier down
        // event.
        assertTrue(AppLauncher.runUntil(3000, () -> !receiver.isOutputOn(1)));
    }
}
