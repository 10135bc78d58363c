package com.alnenix.icarusblue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import com.alnenix.wingliner.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

import standin.AppLauncher;
import standin.StandInReceiver;

/**
 * What a user does in the app, for the job tests. Each test class starts the app once: the app
 * keeps its state in static fields as in a process of its own, so surefire runs each test class
 * in a new JVM.
 */
final class AppSteps {

    private AppSteps() {
    }

    /** The screen MainActivity shows, or null while another activity is in front. */
    static Fragment screen() {
        return AppLauncher.top() instanceof MainActivity ? AppLauncher.top().getFragmentManager().findFragmentById(R.id.frame_container) : null;
    }

    /** Waits for the dialog with this title and taps its positive button. */
    static void tapOk(int title) throws InterruptedException {
        dialog(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The receiver saved in the device list and in range; the app started and showing Home. */
    static View home(StandInReceiver receiver) throws Exception {
        launch(receiver);
        assertTrue(AppLauncher.runUntil(20000, () -> screen() instanceof HomeFragment));
        return screen().getView();
    }

    /** The receiver saved in the device list and in range; the app started past its disclaimer. Returns the XML file. */
    static File launch(StandInReceiver receiver) throws Exception {
        File xml = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.BrandedXML_fileNamePath));
        xml.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(xml)) {
            out.write("<devicelist><device><deviceaddress>" + MainActivity.Calc_mDeviceAddress(receiver.getAddress())
                    + "</deviceaddress><devicedescription>Boat</devicedescription><device_unsafeAccepted>false</device_unsafeAccepted></device></devicelist>");
        }
        receiver.setLearned(true);
        receiver.setInRange(true);
        AppLauncher.start();
        tapOk(R.string.ScanActivity_Disclaimer_Title);
        return xml;
    }

    /** Waits up to 30 s for the dialog with this title to show. */
    static AlertDialog dialog(int title) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(title);
        assertTrue(text, AppLauncher.runUntil(30000, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && text.contentEquals(shadowOf(dialog).getTitle());
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
