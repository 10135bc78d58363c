/*
 * Follows the learning of receivers through the learn screen and checks the device list XML file
 * after each step. A first receiver is learned and named on a first start. A second is learned
 * from the drawer, then taken out of range, so its connection fails and it must not be kept.
 * Finally the file is overwritten with a broken document, and a third receiver must still be
 * learned and saved. learn() does the shared wait, tap and naming, and text() reads the file.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class LearnReceiverTest {

    /**
     * The device list file lies under external storage at a path taken from a string resource;
     * every check in this test reads the file through this field.
     */
    private final File xml = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.BrandedXML_fileNamePath));

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void newReceiverIsLearnedAndOneThatNeverComesBackIsRemoved() throws Exception {
        StandInReceiver boat = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        boat.setInRange(true);
        AppLauncher.start();
        AppSteps.tapOk(R.string.ScanActivity_Disclaimer_Title);
        AppSteps.tapOk(R.string.ScanActivity_FirstTimeTitle);
        learn("Boat");
        // Home alone is not enough; the receiver must also be connected before the file is
        // checked.
        assertTrue(AppLauncher.runUntil(30000, () -> AppSteps.screen() instanceof HomeFragment && boat.isConnected()));
        assertTrue(text().contains("<devicedescription>Boat</devicedescription>"));

        // A second new receiver restarts after the first connection but is not seen again
        StandInReceiver car = new StandInReceiver("00:1E:C0:4B:00:02", false);
        car.setInRange(true);
        // getCount() - 2 picks the second-to-last drawer row; with the five rows Home, Button
        // manager, Device manager, Learn and About, that is 5 - 2 = 3, the Learn row.
        ListView drawer = AppLauncher.top().findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, drawer.getCount() - 2, 0);
        learn("Car");
        assertTrue(AppLauncher.runUntil(20000, car::isConnected));
        // Taking the receiver out of range after it has connected makes the app search for it
        // again.
        car.setInRange(false);
        // The app searches 60 s for it before it gives up
        assertTrue(AppLauncher.runUntil(70000, () -> "Connection failed".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AppSteps.tapOk(R.string.MainActivity_ConnectionFail_Title);
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof DeviceLearnManagerFragment));
        // The failed receiver must be gone from the file while the first one is kept.
        assertFalse(text().contains("Car"));
        assertTrue(text().contains("Boat"));

        // A damaged device list is started again with the next receiver learned
        try (FileWriter out = new FileWriter(xml)) {
            // The device element is never closed, so the file no longer parses as an XML document.
            out.write("<devicelist><device>");
        }
        // No drawer tap is needed, because the failed connection has already brought the app back
        // to the learn screen.
        StandInReceiver van = new StandInReceiver("00:1E:C0:4B:00:03", false);
        van.setInRange(true);
        learn("Van");
        assertTrue(AppLauncher.runUntil(20000, van::isConnected));
        assertTrue(text().contains("<devicedescription>Van</devicedescription>"));
    }

    /** Waits for the learn screen to list one new device, taps it and names it. */
    private static void learn(String name) throws InterruptedException {
        // Waiting for exactly three child rows makes sure the list has settled on one new device
        // before the row at index 1 is read.
        assertTrue(AppLauncher.runUntil(10000, () -> AppSteps.screen() instanceof DeviceLearnManagerFragment
                && ((DeviceLearnManagerFragment) AppSteps.screen()).getListView().getChildCount() == 3));
        ListView list = ((DeviceLearnManagerFragment) AppSteps.screen()).getListView();
        View row = list.getChildAt(1);   // below the header
        assertTrue("New device".contentEquals(((TextView) row.findViewById(R.id.device_name)).getText()));
        list.performItemClick(row, 1, 0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edittext)).setText(name);
        // The positive button confirms the name typed into the dialog's edit text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads the whole file again on each call, so every check sees the app's latest write;
     * readAllBytes throws if the file does not exist.
     */
    private String text() throws Exception {
        return new String(Files.readAllBytes(xml.toPath()), "UTF-8");
    }
}
