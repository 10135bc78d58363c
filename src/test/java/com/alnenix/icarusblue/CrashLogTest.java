package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // The handler that was there before the app's, which ends the process on a phone
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        AppSteps.home(new StandInReceiver(AppLauncher.RECEIVER_ADDRESS, false));
        crash("crash for the log");
        File xml = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.BrandedXML_fileNamePath));
        File log = new File(xml.getParentFile(), "LOG.IBtxt");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("Line Message = crash for the log"));
        // The app's own Log lines, as logcat -d gave them
        assertTrue(text.contains("uncaughtException"));
        assertEquals("crash for the log", passedOn.get(0).getMessage());

        // Without its folder the log can't be written: the crash still reaches the handler before
        log.delete();
        xml.delete();
        xml.getParentFile().delete();
        crash("crash without a log");
        assertEquals("crash without a log", passedOn.get(passedOn.size() - 1).getMessage());
    }

    /** An exception nothing catches, on a thread of its own (no Looper). */
    private static void crash(String message) throws InterruptedException {
        Thread crash = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        crash.start();
        crash.join();
    }
}
