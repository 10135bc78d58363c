/*
 * Checks, for a receiver whose block 1 is set to 1, that the drawer lists exactly the expected
 * rows in order and that tapping each opens the matching screen and leaves that row checked. The
 * subclass's plus() chooses a Blue+ receiver, which adds the Button manager as the second row.
 * Titles map to fragment classes, so each tap is checked against the class the shown screen must
 * be an instance of.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.ListView;

import com.alnenix.icarusblue.adapter.NavDrawerItem;
import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AppLauncher;
import standin.StandInReceiver;

/**
 * The drawer's rows and the screen each opens, for a receiver whose block 1 asks for the end-user
 * view: a Blue leaves out the button manager, a Blue+ keeps it. One app start per subclass.
 */
@RunWith(RobolectricTestRunner.class)
abstract class DrawerRows {

    /**
     * True for a Blue+ receiver; it decides both the receiver made and the rows expected.
     */
    abstract boolean plus();

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void eachRowOpensTheScreenItNames() throws Exception {
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, plus());
        receiver.setBlock(1, "1");
        AppSteps.home(receiver);
        MainActivity main = (MainActivity) AppLauncher.top();
        Map<String, Class<? extends Fragment>> screens = new HashMap<>();
        screens.put(main.getString(R.string.SlideMenu_Home), HomeFragment.class);
        screens.put(main.getString(R.string.SlideMenu_ButtonManager), ButtonManagerFragment.class);
        screens.put(main.getString(R.string.SlideMenu_DeviceManager), DeviceManagerFragment.class);
        screens.put(main.getString(R.string.SlideMenu_DeviceLearn), DeviceLearnManagerFragment.class);
        screens.put(main.getString(R.string.SlideMenu_About), AboutFragment.class);
        ListView rows = main.findViewById(R.id.list_slidermenu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) titles.add(((NavDrawerItem) rows.getItemAtPosition(i)).getTitle());
        List<String> expected = new ArrayList<>(Arrays.asList(main.getString(R.string.SlideMenu_Home),
                main.getString(R.string.SlideMenu_DeviceManager), main.getString(R.string.SlideMenu_DeviceLearn), main.getString(R.string.SlideMenu_About)));
        // Index 1 puts the Button manager right after Home.
        if (plus()) expected.add(1, main.getString(R.string.SlideMenu_ButtonManager));
        assertEquals(expected, titles);

        for (int k = 0; k < titles.size(); k++) {   // About, Home, then the rows between
            // With five rows, k = 0 to 4 gives i = 4, 0, 1, 2, 3: About first, so the first tap
            // leaves Home and the next returns to it.
            int i = (k + titles.size() - 1) % titles.size();
            String title = ((NavDrawerItem) rows.getItemAtPosition(i)).getTitle();
            // The drawer is opened without animation before each tap, so the row is reachable as a
            // user would reach it.
            main.mDrawerLayout.openDrawer(rows, false);
            // A row view built by the adapter is passed as the clicked view, with the same index
            // as position and id.
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            assertTrue(title, AppLauncher.runUntil(3000, () -> screens.get(title).isInstance(AppSteps.screen())));
            // The tapped row must stay checked, marking the current screen in the drawer.
            assertEquals(i, rows.getCheckedItemPosition());
        }
    }
}
