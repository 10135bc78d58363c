/*
 * Checks that the battery dialog in the Button manager's extra settings loads the value the
 * receiver holds, refuses a voltage above 28 V, and writes the chosen settings to block 0 of the
 * receiver. A second save is then made while the receiver drops writes starting with 'm', and the
 * user goes Home; the test passes when Home shows and no crash log was written beside the device
 * list.
 */
package com.alnenix.icarusblue;

import static com.alnenix.icarusblue.ButtonManagerSteps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class BatterySettingsTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void batteryDisplaySettingsAreSavedOnTheReceiver() throws Exception {
        // Read by the receiver's write hook, so the test can switch the silence on later without
        // making a new receiver.
        AtomicBoolean silent = new AtomicBoolean();
        StandInReceiver receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false) {
            @Override
            protected void onDataWritten(byte[] value) {
                // While silent, writes whose first byte is 'm' never reach the receiver's own
                // handling; every other write still does.
                if (!silent.get() || value[0] != 'm') {
                    super.onDataWritten(value);
                }
            }
        };
        AppSteps.home(receiver);
        ButtonManagerSteps.extraSettings(null).getView().findViewById(R.id.BatterySettings_btn).performClick();

        AlertDialog battery = dialog(R.string.ButtonManagerAdvancedFragment_BatterySave_Title);
        EditText volts = battery.findViewById(R.id.Battery_editText);
        assertEquals("10.5", volts.getText().toString());   // as the receiver holds it
        battery.findViewById(R.id.Battery_ShowUnder).performClick();
        volts.setText("11.5");
        // The refused entry leaves the last accepted value, 11.5, in the field.
        volts.setText("29");                                 // above 28 V: refused
        assertEquals("11.5", volts.getText().toString());
        battery.findViewById(R.id.checkBox_Battery_BlockFunctions).performClick();
        battery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waiting for the saved dialog first keeps the block check from running before the write
        // landed.
        dialog(R.string.ButtonManagerAdvancedFragment_BatterySettingsSaved_Title);
        // only in undervoltage, 11.5 V, block functions
        assertTrue(receiver.getBlock(0), receiver.getBlock(0).startsWith("11151"));

        // Saved again while the receiver doesn't answer, then Home: the resends end with the screen
        silent.set(true);
        // The extra-settings screen is still in front, so its button is found through the top
        // activity.
        AppLauncher.top().findViewById(R.id.BatterySettings_btn).performClick();
        dialog(R.string.ButtonManagerAdvancedFragment_BatterySave_Title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((MainActivity) AppLauncher.top()).mDrawerList.performItemClick(null, 0, 0);
        assertTrue(AppLauncher.runUntil(5000, () -> AppSteps.screen() instanceof HomeFragment));
        // A condition that never holds runs the app for one more second, giving any pending resend
        // time to fire after the screen is gone.
        AppLauncher.runUntil(1000, () -> false);
        File xml = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.BrandedXML_fileNamePath));
        // The app writes LOG.IBtxt beside the device list when a crash reaches its handler, so its
        // absence means none did.
        assertFalse("the app crashed", new File(xml.getParentFile(), "LOG.IBtxt").exists());
    }
}
