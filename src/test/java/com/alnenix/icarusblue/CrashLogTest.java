package com.alnenix.icarusblue;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alnenix.wingliner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.AppLauncher;
import standin.StandInReceiver;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @After
    public void end() {
        AppLauncher.close();
    }

    @Test
    public void uncaughtExceptionWritesLogBesideDeviceList() throws Exception {
        AppSteps.home(new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false));
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        crash.start();
        crash.join();
        File xml = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.BrandedXML_fileNamePath));
        String log = new String(Files.readAllBytes(new File(xml.getParentFile(), "LOG.IBtxt").toPath()));
        assertTrue(log.contains("Line Message = crash for the log"));
        // The app's own Log lines, as logcat -d gave them
        assertTrue(log.contains("uncaughtException"));
    }
}
