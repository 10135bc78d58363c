/*
 * Start command: a stand-in for the phone that hosts the app (there is none here; Robolectric is
 * the app's host). It switches Bluetooth LE and GPS on, puts a new stand-in receiver in range,
 * starts StartupActivity as the launcher icon would and lets the app run in real time. As the
 * phone would, it starts each activity the app starts and answers each permission request as a
 * user tapping Allow. After the given seconds (-Dseconds=N, default 10) it writes a screenshot of
 * the top window, with its dialog if one shows, to target/launch.png and ends. The app's Log
 * output goes to the console. The tests use the same host (start, runUntil, top, close).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;

import com.alnenix.icarusblue.StartupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static final String RECEIVER_ADDRESS = "00:1E:C0:4B:00:01";
    private static final long TICK_MS = 20;

    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private static final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        new StandInReceiver(RECEIVER_ADDRESS, false).setInRange(true);
        start();
        runUntil(1000L * Integer.getInteger("seconds", 10), () -> false);
        Bitmap screen = ShadowInstrumentation.getInstrumentation().getUiAutomation().takeScreenshot();
        try (OutputStream out = new FileOutputStream("target/launch.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch.png");
    }

    /** The phone with Bluetooth LE and GPS on; the user taps the app's icon. */
    public static StartupActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open(new Intent(app, StartupActivity.class));
        return (StartupActivity) top();
    }

    /**
     * Runs the app until done or ms of real time have passed: the app's java.util.Timer threads
     * run in real time and post to the main looper, which is idled here with the clock moving on.
     */
    public static boolean runUntil(long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(TICK_MS);
            ShadowLooper.idleMainLooper(TICK_MS, TimeUnit.MILLISECONDS);
            host();
        }
        return true;
    }

    /** The activity in front, or null when the app has closed. */
    public static Activity top() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    // What the phone does between two ticks: a permission request is allowed (the request's dialog
    // pauses the activity), a started activity of the app comes to the front, a finished one goes.
    private static void host() {
        Activity top = top();
        if (top == null) {
            return;
        }
        ActivityController<? extends Activity> front = running.get(running.size() - 1);
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request != null && answered.add(request)) {
            front.pause();
            shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
            Intent result = new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
            ReflectionHelpers.callInstanceMethod(Activity.class, top, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, result));
            front.resume();
        }
        Intent started = shadowOf(top.getApplication()).getNextStartedActivity();
        if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(top.getPackageName())) {
            open(started);
        } else if (top.isFinishing()) {
            front.pause().stop().destroy();
            running.remove(front);
        }
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) {
        ActivityController<? extends Activity> previous = running.isEmpty() ? null : running.get(running.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            running.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
                running.remove(previous);
            }
        }
    }

    @After
    public void end() {
        close();
    }

    /** Closes what still runs, front first, as when the phone ends the app. */
    public static void close() {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (i == running.size() - 1) {
                running.get(i).pause().stop();
            }
            running.get(i).destroy();
        }
        running.clear();
    }
}
