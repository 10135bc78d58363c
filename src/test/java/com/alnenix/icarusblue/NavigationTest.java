/*
 * Walks the main activity's drawer and checks where Back and the action-bar home arrow lead.
 * Drawer rows 1 to 4 are each opened twice, once to leave by Back and once by the arrow, and both
 * ways must return to Home. The extra-settings screen must return to the Button manager. On Home,
 * the arrow opens the drawer and Back kills the process. expect() waits for a fragment class to be
 * shown and resumed.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Process;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void backAndActionBarHomeGoWhereTheCodeSays() throws Exception {
        AppSteps.home(new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false));
        MainActivity main = (MainActivity) AppLauncher.top();
        ListView rows = main.findViewById(R.id.list_slidermenu);
        // Blue, connected, not an end-user receiver: Home, Button manager, Device manager, Learn, About.
        // Back leads each to Home, and so does the action-bar arrow.
        Class<?>[] screens = {ButtonManagerFragment.class, DeviceManagerFragment.class, DeviceLearnManagerFragment.class, AboutFragment.class};
        // Row 0 is Home itself, so the loop covers rows 1 to 4, and screens[row - 1] maps row 1 to
        // ButtonManagerFragment and row 4 to AboutFragment.
        for (int row = 1; row <= 4; row++) {
            rows.performItemClick(null, row, row);
            expect(screens[row - 1]);
            main.onBackPressed();
            expect(HomeFragment.class);
            rows.performItemClick(null, row, row);
            expect(screens[row - 1]);
            // clickMenuItem with android.R.id.home delivers the same menu event as a tap on the
            // action-bar up arrow.
            shadowOf(main).clickMenuItem(android.R.id.home);
            expect(HomeFragment.class);
        }

        // Extra settings: Back and the arrow lead to the Button manager
        rows.performItemClick(null, 1, 1);
        expect(ButtonManagerFragment.class);
        // The button is looked up in the current fragment's view, which expect() has just
        // confirmed is the Button manager.
        AppSteps.screen().getView().findViewById(R.id.Advanced_settings_btn).performClick();
        expect(ButtonManager_ExtraSettingsFragment.class);
        main.onBackPressed();
        expect(ButtonManagerFragment.class);
        AppSteps.screen().getView().findViewById(R.id.Advanced_settings_btn).performClick();
        expect(ButtonManager_ExtraSettingsFragment.class);
        shadowOf(main).clickMenuItem(android.R.id.home);
        expect(ButtonManagerFragment.class);
        // From the Button manager, Back still leads to Home, so the detour through extra settings
        // leaves the usual back path unchanged.
        main.onBackPressed();
        expect(HomeFragment.class);

        // On Home the arrow opens the drawer (Robolectric draws nothing, so the test runs the slide)
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(AppLauncher.runUntil(3000, () -> {
            // Each poll steps the drawer's slide forward; without this call, isDrawerOpen would
            // not turn true here.
            drawer.computeScroll();
            return drawer.isDrawerOpen(rows);
        }));

        // Back on Home ends the app
        main.onBackPressed();
        // ShadowProcess records the kill of this process id instead of ending the test run, so the
        // test can wait for the record.
        assertTrue(AppLauncher.runUntil(3000, () -> ShadowProcess.wasKilled(Process.myPid())));
    }

    /**
     * Waits up to 5000 ms for the shown fragment to be an instance of screen and resumed; the
     * class's simple name is the failure message, so a failed step names its screen.
     */
    private static void expect(Class<?> screen) throws InterruptedException {
        assertTrue(screen.getSimpleName(), AppLauncher.runUntil(5000, () -> {
            Fragment shown = AppSteps.screen();
            // isInstance is false for null, so a moment with no fragment shown just keeps the wait
            // going.
            return screen.isInstance(shown) && shown.isResumed();
        }));
    }
}
