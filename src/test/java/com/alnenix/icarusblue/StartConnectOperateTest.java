package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

import standin.AppLauncher;
import standin.StandInReceiver;

/** Start, connect and operate (jobs 1, 2 and 5) through the app with the stand-in receiver. */
@RunWith(RobolectricTestRunner.class)
public class StartConnectOperateTest {

    private StandInReceiver receiver;

    @Before
    public void setUp() {
        receiver = new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false);
        receiver.setInRange(true);
    }

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void firstStartShowsDisclaimerAndAcceptedLeadsToLearnScreen() throws Exception {
        AppLauncher.start();
        tapOk(R.string.ScanActivity_Disclaimer_Title);
        tapOk(R.string.ScanActivity_FirstTimeTitle);
        assertTrue(AppLauncher.runUntil(5000, () -> screen() instanceof DeviceLearnManagerFragment));
    }

    @Test
    public void savedReceiverIsReadAndHomeShowsItsButtons() throws Exception {
        receiver.setConfig(2, "00200");    // button 2 switched off
        View home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.homebutton1).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.homebutton2).getVisibility());
    }

    @Test
    public void holdingHomeButtonSwitchesOutputOnAndReleasingOff() throws Exception {
        View button = home().findViewById(R.id.homebutton1);
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(AppLauncher.runUntil(3000, () -> receiver.isOutputOn(1)));
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(AppLauncher.runUntil(3000, () -> !receiver.isOutputOn(1)));
    }

    // The receiver saved in the device list and learned; the app started and connected to it
    private View home() throws Exception {
        File xml = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.BrandedXML_fileNamePath));
        xml.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(xml)) {
            out.write("<devicelist><device><deviceaddress>" + MainActivity.Calc_mDeviceAddress(receiver.getAddress())
                    + "</deviceaddress><devicedescription>Boat</devicedescription><device_unsafeAccepted>false</device_unsafeAccepted></device></devicelist>");
        }
        receiver.setLearned(true);
        AppLauncher.start();
        tapOk(R.string.ScanActivity_Disclaimer_Title);
        assertTrue(AppLauncher.runUntil(20000, () -> screen() instanceof HomeFragment));
        return screen().getView();
    }

    private static Fragment screen() {
        return AppLauncher.top() instanceof MainActivity ? AppLauncher.top().getFragmentManager().findFragmentById(R.id.frame_container) : null;
    }

    // Waits for the dialog with this title and taps its positive button
    private static void tapOk(int title) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(title);
        assertTrue(text, AppLauncher.runUntil(5000, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && text.contentEquals(shadowOf(dialog).getTitle());
        }));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
