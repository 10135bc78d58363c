/*
 * Drives StartupActivity directly through Robolectric's ActivityController, with the Bluetooth
 * adapter enabled and BLE reported as supported, to check its permission requests. The first test
 * checks that location is requested. After a denial for which the system offers no rationale, it
 * must not be requested again, and a snackbar must be shown instead. The second test grants
 * location and enables GPS up front, then denies storage. It follows the snackbar's button to the
 * app settings and grants storage there, after which the disclaimer must appear. deny() feeds a
 * denial result into the activity.
 */
package com.alnenix.icarusblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.alnenix.wingliner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class StartupPermissionTest {

    @Test
    public void locationIsAskedOnAFirstStartButNotAfterNeverAskAgain() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // setup() runs the activity through create, start and resume to visible, so the first
        // permission request has already been made when it returns.
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
        StartupActivity activity = startup.get();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, first.requestedPermissions[0]);
        // No snackbar exists before the denial, so its text view is not found.
        assertNull(activity.findViewById(R.id.snackbar_text));

        // Denied with "don't ask again": the system offers no rationale (Robolectric's default)
        deny(startup, first);
        // assertSame shows that the last request is still the first one, so no second location
        // request followed the denial.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(activity.getString(R.string.ScanActivity_Snackbar_Message),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void storageAllowedInTheSettingsAfterADenialStartsTheApp() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // With GPS enabled and location already granted, the first request the activity makes is
        // for storage.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
        StartupActivity activity = startup.get();
        PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage.requestedPermissions[0]);

        // Denied: the snackbar's button opens the app's settings, where storage is allowed
        deny(startup, storage);
        // The snackbar shown after the denial carries an action button; clicking it must start the
        // settings screen.
        activity.findViewById(R.id.snackbar_action).performClick();
        // getNextStartedActivity returns the intent the click started, and its action must open
        // the app's details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Pausing, granting and resuming mirror a visit to the settings and a return; the
        // disclaimer must appear after the resume.
        startup.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startup.resume();
        AppSteps.dialog(R.string.ScanActivity_Disclaimer_Title);
        startup.pause();
    }

    /**
     * Pauses the activity and builds the result intent the platform would deliver, with the
     * request's permissions and one PERMISSION_DENIED. It passes this to Activity's
     * dispatchRequestPermissionsResult with the request's code, resumes, and then idles the main
     * looper so that work posted by the result handler, such as the snackbar, runs.
     */
    private static void deny(ActivityController<StartupActivity> startup, PermissionsRequest request) {
        startup.pause();
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED});
        // The dispatch method is not public in Activity, so it is called through ReflectionHelpers
        // with explicit parameter types.
        ReflectionHelpers.callInstanceMethod(Activity.class, startup.get(), "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, denied));
        startup.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
