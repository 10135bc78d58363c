/*
 * Runs the launch screen: it checks Bluetooth, BLE support, location and storage permissions and
 * the GPS setting, then drives a 100 ms timer that shows a disclaimer, scans for BLE devices
 * listed in an XML file on external storage, and opens MainActivity with extras chosen from what
 * was found. onResume is the gate: each call handles the first unmet prerequisite. The permission,
 * enable-Bluetooth and location-settings callbacks hand control back to onResume or to
 * CheckForPermissions, and permissionPresenting keeps a second prompt or the timer from starting
 * while one is up. startTimer reads the XML device list into static arrays before the timer task
 * steps through its states. onLeScan fills the found-device arrays that the last state hands over,
 * and onPause stops timer and scan so the next resume starts from the first state.
 */
package com.alnenix.icarusblue;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.alnenix.wingliner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StartupActivity extends Activity implements BluetoothAdapter.LeScanCallback{
	/**
	 * Request code for the system enable-Bluetooth prompt; onActivityResult matches it to end the
	 * activity when the user refuses.
	 */
	private static final int REQUEST_ENABLE_BT                      = 1;//arbitrary value
	public static final int REQUEST_ACCESS_COARSE_LOCATION          = 2;//arbitrary value
	public static final int REQUEST_WRITE_EXTERNAL_STORAGE          = 3;//arbitrary value
	/**
	 * REQUEST_WRITE_EXTERNAL_STORAGE has the same value as WRITE_EXST (3), so both land in case 3
	 * of onRequestPermissionsResult; value 4 has no case there, so such a result only clears
	 * permissionPresenting.
	 */
	public static final int REQUEST_ACCESS_FINE_LOCATION            = 4;//arbitrary value
	/**
	 * Integer request codes for askForPermission and the location-settings resolution: LOCATION
	 * (1) and WRITE_EXST (3) are the values onResume sends to requestPermissions, and GPS_SETTINGS
	 * (7) comes back through onActivityResult.
	 */
	static final Integer LOCATION                                   = 0x1;
	static final Integer COARSE_LOCATION                            = 0x2;
	static final Integer WRITE_EXST                                 = 0x3;
	static final Integer READ_EXST                                  = 0x4;
	static final Integer CAMERA                                     = 0x5;
	static final Integer ACCOUNTS                                   = 0x6;
	static final Integer GPS_SETTINGS                               = 0x7;
	protected static final String TAG                               = "StartupActivity";
	private static final int REQUEST_PERMISSION_SETTING             = 101;
	/**
	 * Tag names read from and written to the device file: each device element carries an address
	 * child and a description child, and one disclaimer element carries the dontshow_disclaimer
	 * text.
	 */
	static final String NODE_DEVICE                                 = "device";
	static final String NODE_DEVICEADDRESS                          = "deviceaddress";
	static final String NODE_DESCRIPTION                            = "devicedescription";
	static final String NODE_DISCLAIMER                             = "disclaimer";
	static final String NODE_SHOW_DISCLAIMER                        = "dontshow_disclaimer";
	AlertDialog DisclaimerDialog;
	/**
	 * Adapter taken from BluetoothManager in each onResume and used by scanLeDevice to start and
	 * stop scans; being public static it outlives this instance.
	 */
	public static BluetoothAdapter mBluetoothAdapter;
	/**
	 * Default adapter taken when the instance is built; onResume tests this one, not
	 * mBluetoothAdapter, for Bluetooth presence and enabled state.
	 */
	BluetoothAdapter bluetoothAdapter                               = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Parallel arrays filled by onLeScan: slot i holds a found address and the description stored
	 * for it in the file, DeviceCounter is how many slots are filled, and the fixed size of 24
	 * bounds both.
	 */
	static String[] mDeviceAddressArray                             = new String[24];
	static String[] mDeviceNameArray                                = new String[24];
	/**
	 * Parallel arrays filled by ReadXmlFile from the device list, with XMLAantalDevices as the
	 * count of valid slots; being static they keep the last read values when a later read finds no
	 * file.
	 */
	static String[] XMLdeviceAddressArray                           = new String[24];
	static String[] XMLdeviceDescriptionArray                       = new String[24];
	static int  XMLAantalDevices                                    = 0;
	public static String xmlFilePath                                = "";
	TextView StatustextView;
	/**
	 * Progress scale chosen in onResume, either 20 or 50 timer ticks, kept unscaled here because
	 * the bar itself runs at 100 times this value.
	 */
	int ProgressMaxValue                                            = 0;
	int DeviceCounter                                               = 0;
	ProgressBar ProgressBar;
	GoogleApiClient client;
	boolean gps_enabled                                             = false;
	LocationManager lm;
	/**
	 * True while a permission request or the settings snackbar is up; onResume skips every further
	 * prompt and the timer start while it is set, and onRequestPermissionsResult or the snackbar
	 * click clears it.
	 */
	boolean permissionPresenting                                    = false;
	/**
	 * Mirrors whether a LE scan is running, so scanLeDevice only calls start or stop on a real
	 * change.
	 */
	boolean Scanning_Active_flg                                     = false;
	Timer   timer;
	TimerTask   timerTask;
	boolean TimerRunning_flg                                        = false;
	/**
	 * Timer_value counts 100 ms ticks since the current step began (20 ticks is about 2 s);
	 * Timer_Step is the state of the timer task: 0 disclaimer, 1 waiting on it, 2 scan start or
	 * first-time path, 3 scanning, 4 hand-over.
	 */
	int Timer_value                                                 = 0;
	int Timer_Step                                                  = 0;
	LocationRequest mLocationRequest;
	PendingResult<LocationSettingsResult> result;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed first so an uncaught exception on any thread without its own handler goes to
		// ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		// The device file sits at the external storage root under the name from the branded
		// resource; the path is static so every XML helper below reads and writes the same file.
		xmlFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +this.getResources().getString(R.string.BrandedXML_fileNamePath);
		Log.d(TAG,"              onCreate");

		// Just a splash screen
		setContentView(R.layout.activity_splash);
		StatustextView = findViewById(R.id.StatustextView);
		Typeface typeface = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/MyFont.ttf");
		StatustextView.setTypeface(typeface);
		StatustextView.setText("");
		ProgressBar = findViewById(R.id.StartupProgress);

		//get the Array ready
		for (int i = 0; i < (XMLdeviceAddressArray.length - 1); i++) {
			XMLdeviceAddressArray[i] = "0";
		}
		// The Google API client and the first GPS check are only set up on Android 6.0 and later;
		// onStart and onStop guard client with the same check because it stays null below that
		// level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Create an instance of GoogleAPIClient for Map and location API
			client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).addApi(LocationServices.API).build();

			// Check the GPS for first enter
			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (lm != null) {
				try {
					// isProviderEnabled can throw; the failure is only logged and gps_enabled
					// keeps its previous value.
					gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				} catch (Exception ex) {
					Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
				}
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"                            onActivityResult  requestCode = "+requestCode+" resultCode = "+resultCode);
		// OK when request code = requestCode and resultCode not RESULT_OK then finish the app
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				if(XMLAantalDevices > 0) {
					Log.d(TAG, "              onActivityResult()   startTimer()" + "  XMLAantalDevices = " + XMLAantalDevices);
					StatustextView.setText("");
				}
			} else {
				finish();
			}
		}
		// OK when request code = requestCode
		if (requestCode == GPS_SETTINGS) {
			if (resultCode == Activity.RESULT_OK) {
				CheckForPermissions();
			}
			if (resultCode == Activity.RESULT_CANCELED) {
				CheckForPermissions();
			}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Stopping here cancels the timer, stops any scan and clears TimerRunning_flg, so
		// startTimer on the next resume rereads the file and restarts from step 0.
		stoptimertask();
		Log.d(TAG,"              onPause()");
	}

	@Override
	public void onResume() {
		Log.d(TAG,"              onResume()");
		super.onResume();

		// Check the GPS for first enter
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (lm != null){
			try {
				gps_enabled	 = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			catch(Exception ex) {
				Log.e(TAG,"Line: "+Thread.currentThread().getStackTrace()[2].getLineNumber()+"    info: "+ex.getMessage());
			}
		}
		// Initializes Bluetooth adapter.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager != null) {
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}
		//Situation where the device does not have Bluetooth
		if (bluetoothAdapter == null) {
			Toast.makeText(this, R.string.ScanActivity_Device_does_not_support_Bluetooth, Toast.LENGTH_LONG).show();
		//Situation where the device does not support Bluetooth LE
		} else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

			// Non-cancelable dialog whose only button closes the activity and the ones below it in
			// the task, since scanning needs BLE.
			AlertDialog DeviceNotSupportedBLE = new AlertBuilder(this)
					.setMessage("")
					.setTitle(R.string.ScanActivity_Device_does_not_support_Bluetooth)
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG, "                            Bluetooth versie niet OK");
							finish();
							finishAffinity();
						}
					}).create();
			DeviceNotSupportedBLE.show();
			Typeface face = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/MyFont.ttf");

			// Restyles the shown dialog by looking up the platform's message, title and button
			// views; the title divider is only recoloured when the platform defines that id, as
			// getIdentifier returns 0 otherwise.
			Window window = DeviceNotSupportedBLE.getWindow();
			if (window != null) {
				TextView textView = (TextView) window.findViewById(android.R.id.message);
				TextView textViewT = (TextView) window.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
				Button buttonA = (Button) window.findViewById(android.R.id.button1);
				Button buttonB = (Button) window.findViewById(android.R.id.button2);
				int dividerId = DeviceNotSupportedBLE.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
				if (dividerId > 0) {
					View divider = DeviceNotSupportedBLE.findViewById(dividerId);
					if (null != divider) {
						divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
					}
				}
				textViewT.setTextColor(getResources().getColor(R.color.PopupTextColor));
				textView.setTypeface(face);
				textViewT.setTypeface(face);
				buttonA.setTypeface(face);
				buttonB.setTypeface(face);
			}
		} else if (!bluetoothAdapter.isEnabled()) {
			// The system enable prompt reports back through onActivityResult under
			// REQUEST_ENABLE_BT.
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) && !permissionPresenting){
			askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permissionPresenting ){
			askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
		} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionPresenting ){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (PermissionUtils.neverAskAgainSelected(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
					displayNeverAskAgainDialog();
				} else {
					askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
				}
			}
		}else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionPresenting ){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (PermissionUtils.neverAskAgainSelected(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					displayNeverAskAgainDialog();
				} else {
					askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
				}
			}
		}else if (!gps_enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionPresenting){
			askForGPS();
		} else if (!permissionPresenting){
			StatustextView.setText(" ");
			startTimer(); // reads the device file, which the bar's length depends on
			// ReadXmlFile has just set XMLAantalDevices, so the scale matches step 3's wait: a
			// single stored device may scan up to 50 ticks, other counts leave after about 20.
			// Example: with one device the bar max is 5000, and Timer_value 25 animates to 2500,
			// half way.
			if (XMLAantalDevices == 0 || XMLAantalDevices > 1){
				setProgressMax(ProgressBar,20);
			}else {
				setProgressMax(ProgressBar,50);
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void displayNeverAskAgainDialog() {

		// Indefinite snackbar whose button opens this app's system settings page, where a
		// permission refused with never-ask-again can still be granted.
		Snackbar mSnackbar = Snackbar.make(
				findViewById(android.R.id.content),
				getResources().getString(R.string.ScanActivity_Snackbar_Message),
				Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.ScanActivity_Snackbar_ButtonText),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				});
		// Looks up the snackbar's own text and action views to apply the app font, a size of 16
		// and up to 10 lines.
		TextView textView = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MyFont.ttf");
		textView.setTypeface(typeface);
		textView.setTextSize(16);
		textView.setMaxLines(10);
		Button button = (Button) mSnackbar.getView().findViewById(R.id.snackbar_action);
		button.setTypeface(typeface);
		button.setTextSize(16);
		button.setMaxLines(10);
		mSnackbar.show();

	}
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private void askForPermission(String permission, Integer requestCode) {
		// Sets permissionPresenting before requesting so onResume, which also runs when the system
		// dialog closes, does not start a second request; both branches make the same request.
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			permissionPresenting = true;

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				ActivityCompat.requestPermissions(this, new String[]{permission},	requestCode);
			} else {
				ActivityCompat.requestPermissions(this, new String[]{permission},	requestCode);
			}
		} else {
			// An already granted permission only gets a short toast and leaves
			// permissionPresenting unchanged.
			Toast.makeText(this, permission + " is already granted.", Toast.LENGTH_SHORT).show();
		}
	}
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Cleared first, so the checks below and the next onResume are free to prompt again.
		permissionPresenting = false;
// Callback for ActivityCompat.requestPermissions
		switch (requestCode) {
			// Code 1 is LOCATION: a grant moves on to the GPS check, while a refusal is passed to
			// PermissionUtils.setShouldShowStatus for fine location.
			case 1: {
				if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
					// permission was granted, yay!
					askForGPS();
				} else {
// Permission Denied, we can not continue trying the permission when by denied again
					PermissionUtils.setShouldShowStatus(this, Manifest.permission.ACCESS_FINE_LOCATION);
				}
				return;
			}
			// Code 2 asks for fine location again when a rationale applies, and otherwise shows
			// the settings snackbar once the asked permission is granted.
			case 2: {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)&& !permissionPresenting) {
					askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_ACCESS_FINE_LOCATION);
				} else if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
					// permission was granted, yay!
					CheckForPermissions();
				}
				return;
			}
			// Code 3 asks for storage again when a rationale applies, and when the permission is
			// still refused shows the settings snackbar, whose permissionPresenting flag holds
			// onResume back.
			case 3: {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)&& !permissionPresenting) {
					askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
				} else if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
					CheckForPermissions();
				}
				return;
			}
		}
	}

//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG,"              onStart()");
		// client exists only on Android 6.0 and later, so connect and disconnect use the same
		// version check as onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			client.connect();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG,"              onStop()");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			client.disconnect();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private void askForGPS(){
// Send intent to phone with prompt for allowing GPS
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
		builder.setAlwaysShow(true);
		result =	LocationServices.SettingsApi.checkLocationSettings(client,	builder.build());
		// Only RESOLUTION_REQUIRED starts the system dialog; its answer comes back in
		// onActivityResult under GPS_SETTINGS, and a failure to send the intent is ignored.
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				final Status status = result.getStatus();
				switch (status.getStatusCode()) {
					// RESOLUTION_REQUIRED is the only status with a resolution intent; other
					// statuses are left as they are.
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
// Show the dialog by calling startResolutionForResult(), and check the result	in onActivityResult().
							status.startResolutionForResult(StartupActivity.this, GPS_SETTINGS);
						} catch (IntentSender.SendIntentException e) {
						}
						break;
				}
			}
		});
	}
	//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void onDestroy() {
		Log.d(TAG,"              onDestroy()");
		// A dialog still showing when the activity is destroyed would leak its window, so the
		// disclaimer is dismissed before super.onDestroy.
		if(DisclaimerDialog != null && DisclaimerDialog.isShowing()) {
			DisclaimerDialog.dismiss();
		}
		super.onDestroy();
	}
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// Device scan callback.
	private synchronized void scanLeDevice(final boolean enable) {
		if (Scanning_Active_flg != enable ){
			Scanning_Active_flg = enable;
			if (enable) {
				DeviceCounter = 0;
				mBluetoothAdapter.startLeScan(this);
			} else {
				mBluetoothAdapter.stopLeScan(this);
			}
			Log.d(TAG,"              scanLeDevice enable = " + Scanning_Active_flg);
		}else {
			Log.d(TAG,"              scanLeDevice without change Scanning_Active_flg = " + Scanning_Active_flg);
		}
	}
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Scan results arrive off the main thread; the work is posted to the UI thread so the
		// arrays and counters are only touched there, as the timer task does.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
					if (device.getName() != null) {
						Log.d(TAG,"              Found device " + device.getAddress() + " XMLAantalDevices = " + XMLAantalDevices);
						// Devices without an advertised name are ignored; with no stored devices
						// there is nothing to match, so the first named device seen stops the
						// scan.
						if(XMLAantalDevices ==0) {
							scanLeDevice(false);
						}else {
							// Only devices named IcaBlue count, and only if their address is in
							// the stored list and not yet recorded; setting i to the bound ends
							// each loop after the first hit. Example: stored A and B, A seen twice
							// and B once, gives DeviceCounter 2 with A recorded once.
							if (device.getName().equals("IcaBlue")) {
								String mDeviceAddress_local = device.getAddress();
								boolean DeviceAlreadyinArray_flg = false;
								if (DeviceCounter > 0) {
									for (int i = 0; i < DeviceCounter; i++) {
										if (mDeviceAddressArray[i].equals(mDeviceAddress_local)) {
											DeviceAlreadyinArray_flg = true;
											i = DeviceCounter;
										}
									}
								}
								Log.d(TAG,"              Found device " + mDeviceAddress_local +" DeviceAlreadyinArray_flg = "+DeviceAlreadyinArray_flg);
								if (!DeviceAlreadyinArray_flg){
									for (int i = 0; i < XMLAantalDevices; i++) {
										if (XMLdeviceAddressArray[i].equals(mDeviceAddress_local)) {
											mDeviceAddressArray[DeviceCounter] = mDeviceAddress_local;
											mDeviceNameArray[DeviceCounter] = XMLdeviceDescriptionArray[i];
											DeviceCounter++;
											i = XMLAantalDevices;
										}
									}
								}
							}
							Log.d(TAG,"              Found device DeviceCounter = " + DeviceCounter );
						}
					}
			}
		});
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private void startTimer() {
		// TimerRunning_flg keeps a second resume from starting a second timer; the file is read
		// before the task is created so XMLAantalDevices and the stored arrays are ready for step
		// 2 and for onResume's progress scale.
		if (!TimerRunning_flg ) {
			timer = new Timer();
			ReadXmlFile();
			initializeTimerTask();
			TimerRunning_flg = true;
			Timer_value = 0;
			Timer_Step = 0;
			// First tick after 100 ms, then every 100 ms; each tick posts the step logic to the UI
			// thread.
			timer.schedule(timerTask, 100, 100);
		}
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * stop Timer.
	 */
	public void stoptimertask() {
		// A cancelled Timer cannot be reused, so startTimer builds a new one each time; stopping
		// the scan here covers leaving the screen mid-scan.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		scanLeDevice(false);
		TimerRunning_flg = false;
	}
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Creates the timer task that steps through disclaimer, scan and hand-over to MainActivity.
	 */
	public void initializeTimerTask() {
		timerTask = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked on the UI thread because a tick already posted when
						// stoptimertask runs would otherwise still advance the steps.
						if(TimerRunning_flg ) {
							Log.d(TAG,"              StartupActivity: Timer_value = " + Timer_value+" Timer_Step = "+Timer_Step);
							switch (Timer_Step) {
								// Step 0: a stored true flag skips the dialog once and is written
								// back as false, so the disclaimer shows on the next run;
								// otherwise a disclaimer dialog is shown unless one is already up.
								case 0:
									Timer_Step = 1;
									StatustextView.setText(" ");
								if (ReadXmlDontShowDisclaimer()) {
										WriteXML_DontShowDisclaimer(false);
										Timer_Step = 2;
									} else {
										if(DisclaimerDialog == null || !DisclaimerDialog.isShowing()) {
											AlertDialog.Builder Disclaimer = new AlertBuilder(StartupActivity.this);
											Disclaimer.setTitle(R.string.ScanActivity_Disclaimer_Title);
											Disclaimer.setMessage(R.string.ScanActivity_Disclaimer_Message);
											Disclaimer.setCancelable(false);
											// Accepting jumps to step 2 and restarts the tick
											// count; declining stops timer and scan and closes
											// this activity and those below it in the task.
											Disclaimer.setPositiveButton(R.string.ScanActivity_Disclaimer_Posbtn, new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog, int id) {
													Timer_Step = 2;
													Timer_value = 0;
												}
											});
											Disclaimer.setNegativeButton(R.string.ScanActivity_Disclaimer_Negbtn, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													stoptimertask();
													finish();
													finishAffinity();
												}
											});
											DisclaimerDialog = Disclaimer.create();
											DisclaimerDialog.show();
											Typeface typeface = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/MyFont.ttf");
											Window window = DisclaimerDialog.getWindow();
											if (window != null) {
												TextView textView = (TextView) window.findViewById(android.R.id.message);
												TextView textViewT = (TextView) window.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
												Button buttonA = (Button) window.findViewById(android.R.id.button1);
												Button buttonB = (Button) window.findViewById(android.R.id.button2);
												textView.setTypeface(typeface);
												textViewT.setTypeface(typeface);
												buttonA.setTypeface(typeface);
												buttonB.setTypeface(typeface);
												int dividerId = DisclaimerDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
												if (dividerId > 0) {
													View divider = DisclaimerDialog.findViewById(dividerId);
													if (null != divider) {
														divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
													}
												}
												textViewT.setTextColor(getResources().getColor(R.color.PopupTextColor));
												textView.setTextSize(15);
											}
										}
									}
									break;
								// Step 1 waits while the dialog is up; if it has gone without the
								// accept button moving to step 2, step 0 shows it again.
								case 1:
									if (DisclaimerDialog == null || !DisclaimerDialog.isShowing() ) {
										Timer_Step = 0;
									}
									break;
								case 2:
									// When every stored device was found and 2 s have passed the
									// bar jumps to full, otherwise it follows the tick count.
									if (XMLAantalDevices == DeviceCounter && Timer_value >= 20) {
										setProgressAnimate(ProgressBar, ProgressMaxValue);
									} else {
										setProgressAnimate(ProgressBar, Timer_value);
									}
									// No stored devices: after 20 ticks (about 2 s) the timer
									// stops and a dialog leads to MainActivity with
									// GoToDeviceLearnManager set.
									if (XMLAantalDevices == 0) {
										if (Timer_value >= 20) {
											stoptimertask();
											Log.d(TAG, "                            First Time melding 1 ");
											AlertDialog.Builder FirstTime = new AlertBuilder(StartupActivity.this);
											FirstTime.setMessage(R.string.ScanActivity_FirstTimeMessage);
											FirstTime.setTitle(R.string.ScanActivity_FirstTimeTitle);
											FirstTime.setCancelable(false);
											FirstTime.setPositiveButton(R.string.ScanActivity_FirstTimePositiveButton, new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog, int id) {
													Log.d(TAG, "                            First Time melding 2 ");
													Intent intent = new Intent(getApplicationContext(), MainActivity.class);
													intent.putExtra("GoToDeviceLearnManager", true); // True to GoTo DeviceLearnManager
													intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
													startActivity(intent);
													overridePendingTransition(0, 0);
													finish();
												}
											});
											AlertDialog alertFirstTime = FirstTime.create();
											alertFirstTime.show();
											Typeface typeface = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/MyFont.ttf");
											Window window = alertFirstTime.getWindow();
											if (window != null) {
												TextView textView = (TextView) window.findViewById(android.R.id.message);
												TextView textViewT = (TextView) window.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
												Button buttonA = (Button) window.findViewById(android.R.id.button1);
												Button buttonB = (Button) window.findViewById(android.R.id.button2);
												textView.setTypeface(typeface);
												textViewT.setTypeface(typeface);
												buttonA.setTypeface(typeface);
												buttonB.setTypeface(typeface);
												int dividerId = alertFirstTime.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
												if (dividerId > 0) {
													View divider = alertFirstTime.findViewById(dividerId);
													if (null != divider) {
														divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
													}
												}
												textViewT.setTextColor(getResources().getColor(R.color.PopupTextColor));
												textView.setTextSize(15);
											}
										}
									} else {
										Log.d(TAG, "           Timer (XMLAantalDevices > 0)   Timer_value = " + Timer_value);
										// Otherwise scanning starts, any exception from it is only
										// logged, and the tick count restarts for step 3.
										try {
											scanLeDevice(true);
										} catch (Exception ex) {
											Log.d(TAG, "                            First Time melding exception ");
										}
										StatustextView.setText(getResources().getString(R.string.ScanActivity_Searching));
										Timer_value = 0;
										Timer_Step = 3;
									}
									break;
								case 3:
									StatustextView.setText(getResources().getString(R.string.ScanActivity_Searching));
									if (XMLAantalDevices == DeviceCounter && Timer_value >= 20) {
										setProgressAnimate(ProgressBar, ProgressMaxValue);
									} else {
										setProgressAnimate(ProgressBar, Timer_value);
									}
									// Scanning ends after 50 ticks, or after 20 once every stored
									// device was found or more than one is stored. Example: one
									// stored device not yet seen keeps scanning until tick 51;
									// three stored devices leave at tick 21 whatever was found.
									if (Timer_value > 50 || ((XMLAantalDevices == DeviceCounter || XMLAantalDevices > 1) && Timer_value > 20)) {
										Timer_value = 0;
										Timer_Step = 4;
									}

									break;
								case 4:
									// Step 4 waits five more ticks before stopping, then routes by
									// counts: nothing found opens the device manager, one stored
									// and found opens the main screen with its address and
									// description, and more than one stored opens the device
									// manager with the found arrays and count.
									if (Timer_value > 4) {
										stoptimertask();
										Log.d(TAG, "              StartupActivity: DeviceCounter = " +DeviceCounter);
										if (DeviceCounter == 0) {// Aantal learned devices gevonden = 0 Manage devices screen wordt tevoorschijn geroepen
											Intent intent = new Intent(getApplicationContext(), MainActivity.class);
											intent.putExtra("GoToDeviceManager_flg", true); // True to GoTo DeviceManager
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(intent);
											overridePendingTransition(0, 0);
											finish();
										} else if (XMLAantalDevices == 1 && DeviceCounter == 1) {// Aantal learned devices en gevonden =  1 Mainscreen wordt tevoorschijn geroepen
											Intent intent = new Intent(getApplicationContext(), MainActivity.class);
											intent.putExtra("deviceAddress", mDeviceAddressArray[0]);
											intent.putExtra("deviceName", mDeviceNameArray[0]);
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(intent);
											overridePendingTransition(0, 0);
											finish();
										} else if (XMLAantalDevices > 1) {// Aantal learned devices groter dan 1
											Intent intent = new Intent(getApplicationContext(), MainActivity.class);
											intent.putExtra("GoToDeviceManager_flg", true); // True to GoTo DeviceManager
											intent.putExtra("DeviceManager_SearchCompletedFromStartupActivity", true); // True to activated Deviceinfo search screen
											intent.putExtra("deviceAddressArray", mDeviceAddressArray); // true send scanned devices
											intent.putExtra("deviceNameArray", mDeviceNameArray); // true send scanned names
											intent.putExtra("DeviceCounter", DeviceCounter); // 0 no ICA blue found
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(intent);
											overridePendingTransition(0, 0);
											finish();
										}
									}
									break;
							}
							// The cap keeps the tick count from overflowing int during a long wait
							// such as an open disclaimer.
							if (Timer_value < 99999999) {
								Timer_value++;
							}
						}
					}
				});

			}
		};
	}
//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
public void deleteXML_DontShowDisclaimer(){
	// Removes the first disclaimer element from the device file and rewrites the whole document; a
	// missing, unparsable or disclaimer-free file is left untouched.
	try{
		final FileInputStream devicesFile = new FileInputStream(xmlFilePath);
		final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try {
			// Rejects DOCTYPE declarations where the parser supports the feature; if it does not,
			// parsing goes on with default settings.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser
		}
		// Using factory get an instance of document builder
		DocumentBuilder db = null;
		Document doc = null;
		try {
			db = dbFactory.newDocumentBuilder();
			doc = db.parse(new InputSource(devicesFile));
		} catch (ParserConfigurationException e) {
			Log.d(TAG,"                           XMLDOMParser ParserConfigurationException() = " +e.getMessage());
		} catch (SAXException e) {
			Log.d(TAG,"                           XMLDOMParser SAXException() = " +e.getMessage());
		} catch (IOException e) {
			Log.d(TAG,"                           XMLDOMParser IOException() = " +e.getMessage());
		}
		// parsing a XML file by DOM parser
		NodeList nodeList = null;
		int nodeList_length = 0;
		if (doc != null ){
			nodeList = doc.getElementsByTagName(NODE_DISCLAIMER);
		}
		if (nodeList != null) {
			nodeList_length = nodeList.getLength();
		}
		if (nodeList_length > 0) {
			Element ele = (Element) nodeList.item(0);
			ele.getParentNode().removeChild(ele);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource domSource = new DOMSource(doc);
			StreamResult streamResult = new StreamResult(new File(StartupActivity.xmlFilePath));
			transformer.transform(domSource, streamResult);
		}
		Log.d(TAG,"                           deleteXML_DontShowDisclaimer Item position = 0 is deleted");
	} catch (TransformerException tfe) {
		Log.d(TAG,"                           deleteXML_DontShowDisclaimer TransformerException() = " +tfe.toString());
	}catch (FileNotFoundException fe2) {
		Log.d(TAG,"                           deleteXML_DontShowDisclaimer FileNotFoundException() = " +fe2.toString());
	}

}
//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public void WriteXML_DontShowDisclaimer(boolean DontShowDisclaimer_flg){
		try {
			// Deleting first and then parsing the rewritten file means repeated writes replace the
			// disclaimer element rather than add another one.
			deleteXML_DontShowDisclaimer();// remove any existing disclaimer node first
			Document xmldeviceinfoDoc = null;
			Element rootElement = null;
			try {
				final FileInputStream devicesFile = new FileInputStream(xmlFilePath);
				final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				try {
					dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// Feature not supported by this parser
				}
				// Using factory get an instance of document builder
				DocumentBuilder db = null;
				try {
					db = dbFactory.newDocumentBuilder();
					xmldeviceinfoDoc = db.parse(new InputSource(devicesFile));
				} catch (ParserConfigurationException e) {
					Log.d(TAG,"                           XMLDOMParser ParserConfigurationException() = " +e.getMessage());
				} catch (SAXException e) {
					Log.d(TAG,"                           XMLDOMParser SAXException() = " +e.getMessage());
				} catch (IOException e) {
					Log.d(TAG,"                           XMLDOMParser IOException() = " +e.getMessage());
				}
			} catch (Exception ex) {
			}
// root element
			if (xmldeviceinfoDoc != null) {
				try {
					rootElement = xmldeviceinfoDoc.getDocumentElement();
				} catch (Exception ex) {
				}
			}
			if (xmldeviceinfoDoc != null) {
// Create element
				Element xmlLevel1Element = xmldeviceinfoDoc.createElement(NODE_DISCLAIMER);
				if (rootElement != null) {
// Put it under root (under the last child if any)
					rootElement.appendChild(xmlLevel1Element);
				}
				// Add dontshow_disclaimer element
				Element xmlLevel2Element = xmldeviceinfoDoc.createElement(NODE_SHOW_DISCLAIMER);
				if (DontShowDisclaimer_flg) {
					xmlLevel2Element.appendChild(xmldeviceinfoDoc.createTextNode("true"));
					Log.d(TAG,"                           WriteXML_DontShowDisclaimer Node true ");
				} else {
					xmlLevel2Element.appendChild(xmldeviceinfoDoc.createTextNode("false"));
					Log.d(TAG,"                           WriteXML_DontShowDisclaimer Node false ");
				}
				xmlLevel1Element.appendChild(xmlLevel2Element);
// write the content into xml file
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
// Transformer: This class transforms XML data using an XSLT stylesheet.
				Transformer transformer = transformerFactory.newTransformer();
// DOMSource: This class acts as a holder for a transformation Source in the form of a Document Object Model (DOM) tree.
				DOMSource domSource = new DOMSource(xmldeviceinfoDoc);
// StreamResult: This class holds a transformation result in the form of a result file
				StreamResult streamResult = new StreamResult(new File(xmlFilePath));
				transformer.transform(domSource, streamResult);
				Log.d(TAG,"                           WriteXML_DontShowDisclaimer done");
			}
		} catch (TransformerException tfe) {
			Log.d(TAG,"                           WriteXMLFile TransformerException() = " +tfe.toString());
		}
	}

	/**
	 * Loads each device element of the file into the stored arrays in document order, passing each
	 * address through MainActivity.Get_mDeviceAddress. A missing or unparsable file, or one
	 * without device elements, leaves XMLAantalDevices and the arrays as they were, and every
	 * exception is swallowed.
	 */
	public void ReadXmlFile(){
		try {
			Document doc = null;
			try {
				FileInputStream devicesFile = new FileInputStream(xmlFilePath);
				final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				try {
					dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// Feature not supported by this parser
				}
				// Using factory get an instance of document builder
				DocumentBuilder db = null;
				try {
					db = dbFactory.newDocumentBuilder();
					doc = db.parse(new InputSource(devicesFile));
				} catch (ParserConfigurationException e) {
					Log.d(TAG,"                           XMLDOMParser ParserConfigurationException() = " +e.getMessage());
				} catch (SAXException e) {
					Log.d(TAG,"                           XMLDOMParser SAXException() = " +e.getMessage());
				} catch (IOException e) {
					Log.d(TAG,"                           XMLDOMParser IOException() = " +e.getMessage());
				}
			} catch (Exception ex) {
			}
			// parsing a XML file by DOM parser
			NodeList nodeList = null;
			int nodeList_length = 0;
			if (doc != null ){
				nodeList = doc.getElementsByTagName(NODE_DEVICE);
			}
			if (nodeList != null) {
				nodeList_length = nodeList.getLength();
			}
			if (nodeList_length > 0) {
				XMLAantalDevices = 0;
				// A 25th device would index past the 24-slot arrays; the outer catch then ends the
				// read with the count at 24.
				for (int i = 0; i < nodeList_length; i++) {
					Element element = (Element) nodeList.item(i);
					XMLdeviceAddressArray[i] = MainActivity.Get_mDeviceAddress(getValue(element, NODE_DEVICEADDRESS));
					XMLdeviceDescriptionArray[i] = getValue(element, NODE_DESCRIPTION);
					XMLAantalDevices++;
					}
				}
			}catch (Exception ex3) {
		}
	}

	/**
	 * Returns true only when the first disclaimer element's dontshow_disclaimer text contains
	 * "true"; a read failure or a missing element gives false.
	 */
	public boolean ReadXmlDontShowDisclaimer(){
		boolean DontShowDisclaimer_flg = false;
		try {
			Document doc = null;
			try {
				FileInputStream devicesFile = new FileInputStream(xmlFilePath);
				final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				try {
					dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// Feature not supported by this parser
				}
				// Using factory get an instance of document builder
				DocumentBuilder db = null;
				try {
					db = dbFactory.newDocumentBuilder();
					doc = db.parse(new InputSource(devicesFile));
				} catch (ParserConfigurationException e) {
					Log.d(TAG,"                           XMLDOMParser ParserConfigurationException() = " +e.getMessage());
				} catch (SAXException e) {
					Log.d(TAG,"                           XMLDOMParser SAXException() = " +e.getMessage());
				} catch (IOException e) {
					Log.d(TAG,"                           XMLDOMParser IOException() = " +e.getMessage());
				}
			} catch (Exception ex) {
			}
			// parsing a XML file by DOM parser
			NodeList nodeList = null;
			int nodeList_length = 0;
			if (doc != null ){
				nodeList = doc.getElementsByTagName(NODE_DISCLAIMER);
			}
			if (nodeList != null) {
				nodeList_length = nodeList.getLength();
			}
			if (nodeList_length > 0) {
				Element element = (Element) nodeList.item(0);
				if(getValue(element, NODE_SHOW_DISCLAIMER).contains("true")) {
					DontShowDisclaimer_flg = true;
				}
			}
		}catch (Exception ex3) {
		}
		return DontShowDisclaimer_flg;
	}

	/**
	 * Returns the first text child of the first descendant named tagName, or an empty string when
	 * there is none. Example: a devicedescription element holding Kitchen gives Kitchen; an empty
	 * one or no such element gives an empty string.
	 */
	public String getValue(Element item, String tagName) {
		NodeList n = item.getElementsByTagName(tagName);
		return this.getTextNodeValue(n.item(0));
	}

	private String getTextNodeValue(Node elem) {
		Node child;
		if( elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}
	/**
	 * The bar runs at 100 units per tick so the animated fill moves smoothly: a max of 20 becomes
	 * 2000.
	 */
	private void setProgressMax(ProgressBar pb,int max) {
		ProgressMaxValue = max;
		pb.setMax(max * 100);
	}
	private void setProgressAnimate(ProgressBar pb,int progressTo)
	{
		// Animates from the bar's current position to progressTo ticks times 100 over 500 ms,
		// slowing at the end; it is called on every tick, so each animation starts from wherever
		// the last one had reached.
		ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo*100);
		animation.setDuration(500);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.start();
	}
//-----------------------------------------------------------------------------------------------------------------------------------------------------
	public void CheckForPermissions(){
		permissionPresenting = true;
		Snackbar mSnackbar = Snackbar.make(
				findViewById(android.R.id.content),
				getResources().getString(R.string.ScanActivity_Snackbar_Message),
				Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.ScanActivity_Snackbar_ButtonText),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The snackbar is answered: a return from the settings screen checks again.
						permissionPresenting = false;
						boolean gps_enabledA = false;
// Check the GPS if enabled enable the map
						LocationManager lmA = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						if (lmA != null){
							try {
								gps_enabledA	 = lmA.isProviderEnabled(LocationManager.GPS_PROVIDER);
							}catch(Exception ex) {
								Log.e(TAG,"Line: "+Thread.currentThread().getStackTrace()[2].getLineNumber()+"    info: "+ex.getMessage());
							}
						}
						// On the click the checks run in order: location permission, storage
						// permission, then GPS; for a missing permission, never-ask-again shows
						// the settings snackbar, a rationale asks again, and otherwise the app
						// settings screen opens.
						if (ContextCompat.checkSelfPermission(StartupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  ){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (PermissionUtils.neverAskAgainSelected(StartupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
									displayNeverAskAgainDialog();
								} else if (ActivityCompat.shouldShowRequestPermissionRationale(StartupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)&& !permissionPresenting) {
									askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_ACCESS_FINE_LOCATION);
								}else {
									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", StartupActivity.this.getPackageName(), null);
									intent.setData(uri);
									StartupActivity.this.startActivity(intent);
								}
							}
						}else if (ContextCompat.checkSelfPermission(StartupActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (PermissionUtils.neverAskAgainSelected(StartupActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									displayNeverAskAgainDialog();
								} else if (ActivityCompat.shouldShowRequestPermissionRationale(StartupActivity.this,  Manifest.permission.WRITE_EXTERNAL_STORAGE)&& !permissionPresenting) {
									askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,  REQUEST_WRITE_EXTERNAL_STORAGE);
								}else {
									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", StartupActivity.this.getPackageName(), null);
									intent.setData(uri);
									StartupActivity.this.startActivity(intent);
								}
							}
						}else if (!gps_enabledA){
							askForGPS();
						}
					}
				});
		TextView textView = (TextView) mSnackbar.getView().findViewById(R.id.snackbar_text);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MyFont.ttf");
		textView.setTypeface(typeface);
		textView.setTextSize(16);
		textView.setMaxLines(10);
		Button button = (Button) mSnackbar.getView().findViewById(R.id.snackbar_action);
		button.setTypeface(typeface);
		button.setTextSize(16);
		button.setMaxLines(10);
		mSnackbar.show();

	}
}
