/*
 * Drives the device manager through a saved list of two receivers: a scan marks the one that came
 * in range, a tap connects it and opens Home, and the row menu renames, disconnects and deletes,
 * each change checked on screen and in the device list XML. Then the XML is cut short to check
 * that a damaged list reads as empty and that accepting the scan dialog writes it anew. The
 * helpers find rows by shown name and read their state text, returning null when a row is absent
 * so polling can wait for rows to appear or vanish.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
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
public class DeviceManagerTest {

    /**
     * The device list file the app reads at start; the test writes it first and reads it back
     * after each change.
     */
    private final File xml = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.BrandedXML_fileNamePath));

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void scanConnectDisconnectRenameDelete() throws Exception {
        StandInReceiver boat = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        // A second address, so the list holds two distinct receivers.
        StandInReceiver car = new StandInReceiver("00:1E:C0:4B:00:02", false);
        xml.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(xml)) {
            out.write("<devicelist>" + device(boat, "Boat") + device(car, "Car") + "</devicelist>");
        }
        boat.setLearned(true);
        car.setLearned(true);
        // Both are learned but only Boat is in range at start, so Car reads Saved and Boat In
        // range.
        boat.setInRange(true);
        AppLauncher.start();
        AppSteps.tapOk(R.string.ScanActivity_Disclaimer_Title);
        assertTrue(AppLauncher.runUntil(10000, () -> "Saved".equals(state("Car")) && "In range".equals(state("Boat"))));

        // Scan: the receiver that came in range is marked In range
        car.setInRange(true);
        // The search item opens the scan dialog, which must be confirmed before the scan runs.
        shadowOf(AppLauncher.top()).clickMenuItem(R.id.menu_search);
        AppSteps.tapOk(R.string.DeviceManagerFragment_AlertScan_Title);
        assertTrue(AppLauncher.runUntil(5000, () -> "In range".equals(state("Car"))));

        // Tap connects and shows Home
        ListView list = list();
        View row = row("Car");
        // The position is taken from the row view itself, so the click hits Car whatever order the
        // list shows the devices in.
        list.performItemClick(row, list.getPositionForView(row), list.getPositionForView(row));
        assertTrue(AppLauncher.runUntil(20000, () -> AppSteps.screen() instanceof HomeFragment && car.isConnected()));

        ListView drawer = AppLauncher.top().findViewById(R.id.list_slidermenu);
        // In both drawer layouts DrawerRows expects, the Device manager is third from the end, so
        // this index holds whether or not a Button manager row is shown.
        drawer.performItemClick(null, drawer.getCount() - 3, 0);
        assertTrue(AppLauncher.runUntil(5000, () -> "Connected".equals(state("Car"))));

        menu("Boat", R.id.RBrename);
        ((EditText) dialog().findViewById(R.id.edittext)).setText("Ship");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only once the new name is shown and the old one is gone.
        assertTrue(AppLauncher.runUntil(5000, () -> state("Ship") != null && state("Boat") == null));
        assertTrue(text().contains("<devicedescription>Ship</devicedescription>"));
        // Renaming a device that isn't connected leaves the connected one's name on Home
        assertEquals("Car", MainActivity.ConnectedDeviceName);

        menu("Car", R.id.RBdisconnect);
        // After disconnecting, Car is still in range, so its row falls back to In range rather
        // than Saved.
        assertTrue(AppLauncher.runUntil(5000, () -> !car.isConnected() && "In range".equals(state("Car"))));

        menu("Car", R.id.RBdelete);
        // Delete asks again; this taps that second confirmation.
        AppSteps.tapOk(R.string.DeviceManagerFragment_DeviceMenuDelete_Title);
        assertTrue(AppLauncher.runUntil(5000, () -> state("Car") == null));
        assertFalse(text().contains("Car"));

        // A damaged device list: nothing to delete in it, it reads as empty, and the scan acceptance starts it again
        try (FileWriter out = new FileWriter(xml)) {
            // An unclosed element, so the file no longer parses as a device list.
            out.write("<devicelist><device>");
        }
        menu("Ship", R.id.RBdelete);
        AppSteps.tapOk(R.string.DeviceManagerFragment_DeviceMenuDelete_Title);
        // With nothing readable to delete from, the row must still leave the screen.
        assertTrue(AppLauncher.runUntil(5000, () -> state("Ship") == null));
        shadowOf(AppLauncher.top()).clickMenuItem(R.id.menu_search);
        ((CheckBox) AppSteps.dialog(R.string.DeviceManagerFragment_AlertScan_Title).findViewById(R.id.UnsafeAccept_Checkbox)).setChecked(true);
        AppSteps.tapOk(R.string.DeviceManagerFragment_AlertScan_Title);
        // A never-true condition runs the app for 200 ms so it can write the file before it is
        // read.
        AppLauncher.runUntil(200, () -> false);
        // The file's text is the failure message, so a failed check shows what was written.
        assertTrue(text(), text().contains("<params_scan_accept>true</params_scan_accept>"));
    }

    private static String device(StandInReceiver receiver, String name) {
        // The address goes through the app's own Calc_mDeviceAddress, the same form the app writes
        // in its list.
        return "<device><deviceaddress>" + MainActivity.Calc_mDeviceAddress(receiver.getAddress()) + "</deviceaddress><devicedescription>"
                + name + "</devicedescription><device_unsafeAccepted>false</device_unsafeAccepted></device>";
    }

    private String text() throws Exception {
        return new String(Files.readAllBytes(xml.toPath()), "UTF-8");
    }

    private static ListView list() {
        return AppSteps.screen() instanceof DeviceManagerFragment ? ((DeviceManagerFragment) AppSteps.screen()).getListView() : null;
    }

    /** The row showing this device name, or null. */
    private static View row(String name) {
        ListView list = list();
        // Only the list's child views are searched, so a row not laid out counts as not listed.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.device_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The state a device's row shows, or null when it is not listed. */
    private static String state(String name) {
        View row = row(name);
        return row == null ? null : ((TextView) row.findViewById(R.id.scan_record)).getText().toString();
    }

    /** Long-press on a device's row, choose an action in its menu and confirm. */
    private static void menu(String name, int action) throws InterruptedException {
        ListView list = list();
        int position = list.getPositionForView(row(name));
        // The long-click listener is called directly with the row and its position, as the list
        // calls it on a long press.
        list.getOnItemLongClickListener().onItemLongClick(list, row(name), position, position);
        // The latest dialog is first the action menu, then, after the tap, that action's
        // confirmation.
        dialog().findViewById(action).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.runUntil(200, () -> false);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
