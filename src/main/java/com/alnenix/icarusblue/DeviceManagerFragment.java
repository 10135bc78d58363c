/*
 * Lists the saved devices kept in an XML file on external storage, marks each one as saved, in
 * range or connected, and lets the user scan, connect, disconnect, rename or delete them. The list
 * rows and the static XML arrays use the same index order: ReadXmlFile fills both from the device
 * elements in file order, and the click, scan and delete code replace rows by that shared index. A
 * scan is started by startTimer, which rereads the file and starts the LE scan, then polls every
 * 100 ms until 100 ticks pass or every saved device is found. Scan results and timer ticks are
 * both posted to handlers made on the fragment's constructing thread, so they update the counters
 * and rows one at a time. On Marshmallow and later the fragment also requests location and storage
 * permissions and checks the GPS setting, one step per pass.
 */
package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.alnenix.wingliner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DeviceManagerFragment extends ListFragment {
    /**
     * Request code handed to startActivityForResult when Bluetooth is off and the user is asked to
     * turn it on.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Address and name of the row last tapped or long-pressed; the delayed connect runnables read
     * them 1000 ms later, so a newer click in between changes the target.
     */
    protected String mDeviceAddress = "";
    protected String mDeviceName = "";

    /**
     * Request codes for the permission and settings requests; onRequestPermissionsResult acts only
     * on the value 0x1, matched there as a literal.
     */
    static final Integer LOCATION   = 0x1;
    static final Integer WRITE_EXST = 0x3;
    /**
     * Passed to startResolutionForResult when the location settings need the user to change them.
     */
    static final Integer GPS_SETTINGS = 0x7;

    /**
     * One list row: the shown name, the address, the state label and the text colour. The state
     * label is also read back from the row view and compared with the state strings, so it is the
     * only record of a row's state.
     */
    private static class FinalResult {

        String deviceName;
        String deviceAddress;
        String connectionState;
        Integer  TextColor;

        FinalResult(String name, String address, String state, Integer color) {
            this.deviceName =    name;
            this.deviceAddress = address;
            this.connectionState = state;
            // Holds a resolved colour int from getColor, which getView unboxes straight into
            // setTextColor.
            TextColor = color ;
        }

    }
    /**
     * Created in onActivityCreated; ReadXmlFile and the scan callback write its list directly, so
     * they need it to exist first.
     */
    private LeDeviceListAdapter mLeDeviceListAdapter = null;
    /**
     * Bound to the Looper of the thread that builds the fragment; every scan result is posted
     * through it so row changes run on that thread.
     */
    private Handler mUiHandler = new Handler();
    /**
     * True while an LE scan runs; it picks the menu items shown and makes late scan results be
     * dropped.
     */
    private boolean Scanning_Active_flg = false;

    /**
     * Tag names used when reading and writing the device file; the device, address and description
     * tags are also written as literals in WriteXMLFile and XMLdeleteDevice.
     */
    static final String NODE_PARAMS_SCAN_ACCEPT = "params_scan_accept";
    static final String NODE_PARAMS = "params";
    static final String NODE_UNSAFEACCEPTED = "device_unsafeAccepted";

    /**
     * Set from the first params element by ReadXmlFile; when true the scan menu item skips the
     * disclaimer dialog.
     */
    boolean   XMLScanDisclaimerAccepted = false;
    /**
     * Reset to zero by startTimer whenever it rereads the file.
     */
    static int Aanleerdevices_cnt = 0;
    /**
     * Static, so shared by every instance of the fragment. Index i holds the i-th device element
     * of the file, and after ReadXmlFile also the i-th list row; the file must hold no more than
     * 24 devices to fit.
     */
    static String[] XMLdeviceAddressArray =new String[24];
    static String[] XMLdeviceDescriptionArray =new String[24];
    /**
     * True for index i only when that device element's unsafe-accepted text is exactly "true";
     * rename copies it into the rewritten element.
     */
    static boolean[] XMLDeviceUnsafeAccepted =new boolean[24];
    /**
     * Addresses counted as found in the current scan; only the first TotalDevicesFound_cnt entries
     * count, the rest hold "0" from scan start.
     */
    static String[] BluetoothFound_deviceAddressArray = new String[24];

    /**
     * Kept so onResume can dismiss the delete confirmation and the device action dialog if they
     * are still showing.
     */
    private AlertDialog alertDialog;
    private AlertDialog Dismissable_alertDialog;
    /**
     * Text view inside the list footer that shows scan progress and result counts.
     */
    private TextView FooterText;
    /**
     * Number of device elements from the last successful read of the file, or 0 after a read
     * failure; loops over the XML arrays stop here.
     */
    static Integer NumberOfXMLItems = 0;
    /**
     * Made at field initialisation like mUiHandler, so timer ticks run on the same thread as the
     * scan results.
     */
    final Handler handler = new Handler();
    static final String NODE_DEVICE = "device";
    static final String NODE_DEVICEADDRESS = "deviceaddress";
    static final String NODE_DESCRIPTION = "devicedescription";

    /**
     * Number of distinct saved devices counted as found in the current scan, including a connected
     * one counted at start.
     */
    int TotalDevicesFound_cnt;
    View mFooterView;
    /**
     * Built only on Marshmallow and later in onActivityCreated; onStart and onStop connect and
     * disconnect it under the same version check, and askForGPS uses it.
     */
    GoogleApiClient client;
    LocationRequest mLocationRequest;
    PendingResult<LocationSettingsResult> result;
    protected static final String TAG = "DeviceManagerFragment";
    /**
     * The default adapter, which the platform returns as null where the device has no Bluetooth.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Last read state of the GPS provider; stays false when the check throws or lm is null.
     */
    boolean gps_enabled = false;
    LocationManager lm;

    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu and onOptionsItemSelected for this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "                            onCreate() ");
        setHasOptionsMenu(true);
    }

    /**
     * Builds the list, its footer and adapter, then on Marshmallow and later walks the permission
     * chain: location first, then storage, then the GPS setting. Only the first missing step is
     * requested on this pass; later steps wait for the next pass or the permission result.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "                            onActivityCreated()");

        // The footer is added before setListAdapter below; on older platform versions a ListView
        // takes footers only before its adapter is set.
        final ListView listView = getListView();
        // Create our custom footer for the ListView

        mFooterView = getActivity().getLayoutInflater().inflate(
        R.layout.listview_footer, null, false);
        // Remove the divider from beneath ListView rows
        listView.setDividerHeight(0);

// Use the footer when creating our ListView adapter
        listView.addFooterView(mFooterView, null, false);
        // The footer is passed as not selectable, and the wrapping adapter reports its row id as
        // -1, which the click handlers test for.
        listView.setFooterDividersEnabled(false);

//Determine  Padding
        int ListItempadding = (int) getResources().getDimension(R.dimen.ListItem_PaddingSize);
// Apply new padding to ListView...
        listView.setPadding(ListItempadding, ListItempadding, ListItempadding, ListItempadding);

        // Long presses open the device action dialog through onListItemLongClick.
        listView.setLongClickable(true);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int index, long arg3)
            {
                onListItemLongClick (v, index, arg3);
                // Returning true consumes the long press, so onListItemClick does not also run for
                // the same touch.
                return true;
            }
        });


        // The adapter keeps the inflater for building rows; it starts empty and rows come from
        // ReadXmlFile or onResume.
        mLeDeviceListAdapter = new LeDeviceListAdapter(getActivity().getLayoutInflater());
        setListAdapter(mLeDeviceListAdapter);
        mLeDeviceListAdapter.clear();

        // assign textview of the footer to show infos
        FooterText = (TextView) mFooterView.findViewById(R.id.listviewfooter);

// in Marshmallow check permissions to be sure scanning will be done
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Adds the location services API so askForGPS can check the location settings through
            // this client.
            client = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).addApi(LocationServices.API).build();
            lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                try {
                    // Any exception from the provider check is logged and gps_enabled keeps its
                    // value.
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
                }
            }
            // first check GPS permission
            if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
// if not granted request it
                askForPermission(ACCESS_FINE_LOCATION, LOCATION);
            } else {
// second check storage permission
                if (ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
// if not granted request it
                    askForPermission(WRITE_EXTERNAL_STORAGE, WRITE_EXST);
                } else {
// if also granted , check GPS settings
                    if (!gps_enabled) {
                        // Reached only when both permissions are already granted and the GPS
                        // provider is off.
                        askForGPS();
                    }
                }
            }
        }
    }

    /**
     * Dismisses leftover dialogs, whose row positions may no longer match the list. Then either
     * starts a scan, when the connection step is at its latest stage and the startup flag is
     * clear, or, when the startup flag is set, builds the list from the file and the addresses
     * another screen found.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "                            onResume()  timerstarted, XML readed, scanning...");

        if(alertDialog != null) {
            if(alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }

        if(Dismissable_alertDialog != null) {
            if(Dismissable_alertDialog.isShowing()) {
                Dismissable_alertDialog.dismiss();
            }
        }

        // A scan starts here only when MainActivity's connect step equals SendCount_Latest_stp and
        // the startup search has not already filled the list.
        if (MainActivity.Connect_tmr_Step == MainActivity.SendCount_Latest_stp) {
            if (!MainActivity.DeviceManager_SearchCompletedFromStartupActivity) {

                startTimer();
            }
        }

        // ReadXmlFile adds one row per device, so the add below finds the same address already
        // present and leaves that row as it is; rows stay in XML index order.
        if (MainActivity.DeviceManager_SearchCompletedFromStartupActivity) {
            ReadXmlFile();
            for (int i =  0; i < NumberOfXMLItems; i++){
                //Write into array
                if ( XMLdeviceAddressArray[i] != null) {
                    String sDeviceName = XMLdeviceDescriptionArray[i];
                    String sDeviceAddress = XMLdeviceAddressArray[i];

                    String sState = getResources().getString(R.string.DeviceManagerFragment_DeviceState_Saved);
                    Integer TextColor = getResources().getColor(R.color.DeviceNOTConnectedColor);
                    FinalResult addResult = new FinalResult(sDeviceName, sDeviceAddress, sState, TextColor);
                    // addFinalResult skips addresses already listed, so a row ReadXmlFile marked
                    // connected keeps that state here.
                    mLeDeviceListAdapter.addFinalResult(addResult);
                }
                //after writing list, correct color for devices in range
                for (int k = 0; k < MainActivity.DeviceCounter; k++)
                {
                    // Replaces row i with an in-range row when its address is among the first
                    // DeviceCounter entries of MainActivity.DeviceAddressArray. Example: saved A
                    // and B, DeviceCounter 1 and DeviceAddressArray[0] equal to B, so row 1 turns
                    // in range and row 0 stays saved.
                    if(( XMLdeviceAddressArray[k] != null)&&( XMLdeviceAddressArray[i] != null)){
                        if (XMLdeviceAddressArray[i].equals(MainActivity.DeviceAddressArray[k])) {
                            String PresentDeviceName = XMLdeviceDescriptionArray[i];
                            String PresentDeviceAddress = XMLdeviceAddressArray[i];

                            String PresentState = getResources().getString(R.string.DeviceManagerFragment_DeviceState_InRange);
                            Integer PresentTextColor = getResources().getColor(R.color.DeviceInRangeColor);
                            FinalResult newResult = new FinalResult(PresentDeviceName, PresentDeviceAddress, PresentState, PresentTextColor);
                            // Removing and inserting at the same index replaces the row in place,
                            // keeping row i aligned with XML index i.
                            mLeDeviceListAdapter.mDevicesResults.remove(i);
                            mLeDeviceListAdapter.mDevicesResults.add(i, newResult);
                        }
                    }
                }
            }
            // after finishing read write footerview
            String TotalDevices = "";

            // Picks the footer count text from DeviceCounter: its own strings for 0 and 1,
            // otherwise the number, a space and a suffix, so 3 gives "3 " plus the suffix.
            if(MainActivity.DeviceCounter == 0) {
                TotalDevices = getResources().getString(R.string.ListActivity_FooterTextFoundDevice0);
            }
            else if (MainActivity.DeviceCounter == 1)
            {
                TotalDevices = getResources().getString(R.string.ListActivity_FooterTextFoundDevice1);
            }
            else {
                TotalDevices = String.valueOf(MainActivity.DeviceCounter) + " " + getResources().getString(R.string.ListActivity_FooterTextFoundDevice_back);
            }
            String newText = TotalDevices+ " \n\n" +getResources().getString(R.string.ListActivity_FooterTextScanDone_PressScan);
            FooterText.setText(newText);
            // Cleared so the next onResume and startTimer treat the list as not coming from the
            // startup search.
            MainActivity.DeviceManager_SearchCompletedFromStartupActivity = false;
        }

    }

    /**
     * Stops the scan and timer and empties the rows; the rows are rebuilt from the file by
     * ReadXmlFile on the next scan or startup pass.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "                            onPause()");
        super.onPause();
        scanLeDevice(false);
        mLeDeviceListAdapter.clear();

        // Only a running timer is stopped here; stoptimertask also copes with a null timer.
        if (TimerRunning_flg){
        stoptimertask();}

    }

    /**
     * Empties the rows again and disconnects the location client that onStart connected.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "                            onStop()");
        super.onStop();
        mLeDeviceListAdapter.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            client.disconnect();
        }
    }

    /**
     * onActivityCreated runs before onStart, so on Marshmallow and later client is already built
     * here.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "              onStart()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            client.connect();
        }
    }

    /**
     * Clears the startup flag so a new instance does not reuse the startup search result.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "                            onDestroy()");
        //use this flag for test for first start of activity , after success and change of Activity it is cleared
        MainActivity.DeviceManager_SearchCompletedFromStartupActivity = false;
        super.onDestroy();
    }

    /**
     * Rebuilt whenever scanLeDevice calls invalidateOptionsMenu; while scanning, the stop item
     * shows and the search item turns into a progress spinner, otherwise stop is hidden and search
     * reads as scan.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.actionbar, menu);
        Log.d(TAG, "                            onCreateOptionsMenu()  Scanning_Active_flg = " + Scanning_Active_flg);
        if (Scanning_Active_flg) {
            menu.findItem(R.id.menu_stop).setVisible(true);
            menu.findItem(R.id.menu_search).setActionView(R.layout.actionbar_indeterminate_progress);
            menu.findItem(R.id.menu_stop).setTitle(R.string.DeviceManagerFragment_OptionsMenu_STOP);
        } else {
            menu.findItem(R.id.menu_stop).setVisible(false);
            menu.findItem(R.id.menu_search).setActionView(null);
            menu.findItem(R.id.menu_search).setTitle(R.string.DeviceManagerFragment_OptionsMenu_SCAN);
        }
    }

    /**
     * Handles the scan and stop items; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.d(TAG, "                           OptionsMenu() onOptionsItemSelected()");
        switch (item.getItemId()) {

            case R.id.menu_search:
                // When Bluetooth is off, only the enable request is made and no scan starts; the
                // user taps scan again after enabling.
                if (!bluetoothAdapter.isEnabled()) {   // is Blueetooth enabled?
                    // if not send a popup to accept enabling
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                }
            else
                {
// in Marshmallow check permission again
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The permission requests below are asynchronous, so the scan code after
                        // them runs straight on without waiting for the answer.
                        try{  if (lm != null) {
                            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        }
                        } catch(Exception ex) {
                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
                        }

                        if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            askForPermission(ACCESS_FINE_LOCATION, LOCATION);
                        } else {
                            if (ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                askForPermission(WRITE_EXTERNAL_STORAGE, WRITE_EXST);
                            } else {
                                if(!gps_enabled) {
                                    askForGPS();
                                }
                            }
                        }
                    }
// first question user if scan is OK
                        if (XMLScanDisclaimerAccepted) {
// if scan accepted scan without question
                        Log.d(TAG, "                            menu_refresh scanning...");

                        // With the disclaimer already accepted, the scan starts at once.
                        startTimer();
                    } else {
                        // Shows the disclaimer with a do-not-show-again checkbox; the scan starts
                        // only from its positive button.
                        AlertDialog.Builder ScanclaimerBuilder = new AlertDialog.Builder(getActivity());
                        ScanclaimerBuilder.setMessage(R.string.DeviceManagerFragment_AlertScan_Message)
                                .setTitle(R.string.DeviceManagerFragment_AlertScan_Title)
                                .setCancelable(true);

                        View checkBoxView = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_checkbox_layout, null,false);
                        final CheckBox ScanNotShowAgain = (CheckBox) checkBoxView.findViewById(R.id.UnsafeAccept_Checkbox);
                        ScanNotShowAgain.setEnabled(true);
                        // The checkbox starts unchecked on every showing, so acceptance is saved
                        // only when ticked.
                        ScanNotShowAgain.setChecked(false);
                        ScanNotShowAgain.setText(R.string.DeviceManagerFragment_AlertScan_Checkbox);

                        ScanclaimerBuilder.setView(checkBoxView);
                        ScanclaimerBuilder.setPositiveButton(R.string.DeviceManagerFragment_AlertScan_Posbtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Log.d(TAG, "                            menu_refresh scanning...");

                                startTimer();

                                if (ScanNotShowAgain.isChecked()) {

                                    XMLScanDisclaimerAccepted = true;
                                    // With newDevice false, WriteXMLFile appends a params element
                                    // whose scan-accept text is the address argument, here "true";
                                    // it then rereads the file.
                                    WriteXMLFile(false,"true", "", false);
                                }
                            }
                        });
                        // The negative button does nothing; the dialog closes on its own.
                        ScanclaimerBuilder.setNegativeButton(R.string.DeviceManagerFragment_AlertScan_Negbtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
// Do nothing
                            }
                        });
                        AlertDialog alertScan = ScanclaimerBuilder.create();
                        alertScan.show();
                        Window window = alertScan.getWindow();
                        if (window != null) {
                            // Using context of Alert you can get current theme of APP.
                            int dividerId = window.getContext().getResources()
                                    .getIdentifier("android:id/titleDivider", null, null );
                            // The title divider and title view are found by their platform
                            // resource names at run time, because their ids are not public in the
                            // SDK.
                            View divider = window.findViewById(dividerId);
                            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                            // change alert title color
                            int textViewId = getResources()
                                    .getIdentifier( "alertTitle", "id", "android" );
                            TextView textView = (TextView) window.findViewById( textViewId );
                            textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                        }

                    }
                }
                // Both paths consume the click, whether a scan, a request or a dialog was started.
                return true;
            case R.id.menu_stop:
                        // Stops the scan first so no new results change the count shown below.
                        scanLeDevice(false);
                        Log.d(TAG, "                            Dmenu_add_Device Stop ");

                        String StartupStopped ="";

                        // The stopped text depends on the count: own strings for 0 and 1,
                        // otherwise front text, the count and back text, so 2 gives front, " 2 ",
                        // back, followed by the description in every case.
                        if(TotalDevicesFound_cnt == 0) {
                            StartupStopped = getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStopped0);
                        }
                        else if (TotalDevicesFound_cnt == 1)
                        {
                            StartupStopped = getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStopped1);
                        }
                        else {
                            StartupStopped =  getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStoppedMorethan1_front) + " " + String.valueOf(TotalDevicesFound_cnt) + " " + getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStoppedMorethan1_back);
                        }
                        StartupStopped = StartupStopped + getResources().getString(R.string.DeviceManagerFragment_FooterScanStopped_Description);
                        FooterText.setText(StartupStopped);

                        // Stops the poll timer so it cannot overwrite the stopped text on its next
                        // tick.
                        stoptimertask();
                        return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts or stops the LE scan and does nothing when the wanted state is already set, so
     * repeated stop calls are no-ops. Starting resets the found list, counts the connected saved
     * device as found and marks its row connected.
     */
    private void scanLeDevice(final boolean Start_scan) {

        if (Scanning_Active_flg != Start_scan) {
            Scanning_Active_flg = Start_scan;
            // Rebuilds the action bar so the scan and stop items follow the new state.
            getActivity().invalidateOptionsMenu();
            Log.d(TAG, "                           scanLeDevice() invalidateOptionsMenu() =" + Start_scan);
            if (Start_scan) {
                Log.d(TAG, "                          TotalDevicesFound_cnt 1 = " + TotalDevicesFound_cnt);

                if (mLeDeviceListAdapter == null)
                {
// reinitiate : read xml file and print List
                    ReadXmlFile();
                }
// Clear Array for List functionality
                TotalDevicesFound_cnt = 0;
                // Fills all 24 slots with "0" so the address comparisons in the scan callback
                // never meet null.
                for (int Cnt = 0; Cnt < BluetoothFound_deviceAddressArray.length; Cnt++)
                {
                    BluetoothFound_deviceAddressArray[Cnt]="0";
                }
// fill ARRAY with presently connected device
                if (MainActivity.ConnectedDeviceAddress != null)
                {
                    // Finds the connected device among the saved ones, puts it in found slot 0,
                    // and replaces its row with a connected row. Example: saved A, B, C with B
                    // connected gives slot 0 = B, count 1, and row 1 shown as connected.
                    for (int l = 0; l < NumberOfXMLItems; l++)
                    {
                        if (MainActivity.ConnectedDeviceAddress.equals(XMLdeviceAddressArray[l]))
                        {
                            BluetoothFound_deviceAddressArray[TotalDevicesFound_cnt] = MainActivity.ConnectedDeviceAddress;
                            TotalDevicesFound_cnt++;
                            Log.d(TAG, "                          TotalDevicesFound_cnt 2 = " + TotalDevicesFound_cnt);
                            String PresentDeviceName = XMLdeviceDescriptionArray[l];
                            String PresentDeviceAddress = XMLdeviceAddressArray[l];
                            String PresentState = getResources().getString(R.string.DeviceManagerFragment_DeviceState_Connected);
                            Integer PresentTextColor = getResources().getColor(R.color.DeviceConnectedColor);
                            FinalResult newResult = new FinalResult(PresentDeviceName, PresentDeviceAddress, PresentState, PresentTextColor);
                            mLeDeviceListAdapter.mDevicesResults.remove(l);
                            mLeDeviceListAdapter.mDevicesResults.add(l, newResult);

                            // Setting l to the limit ends the loop after the first match.
                            l = NumberOfXMLItems;  //only one item to be found
                        }
                    }
                }
                // The same callback object is passed on stop, since an LE scan is stopped by the
                // callback it was started with.
                MainActivity.BLUEdevice.startLeScan(mLeScanCallback);
            } else {
                MainActivity.BLUEdevice.stopLeScan(mLeScanCallback);

                     }
                }
              Log.d(TAG,"                           scanLeDevice() start / stop LeScan() = " + Start_scan);
            }


    // Device scan callback.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Thread thread = new Thread (new Runnable() {
                public void run() {
                    mUiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            boolean AllreadyFound_flg = false;
                            // Results that arrive after the scan has stopped are logged and
                            // dropped.
                            if (Scanning_Active_flg) {
                                try {
                                    // Devices with no name are skipped, and only those named
                                    // "IcaBlue" go on.
                                    if (device.getName() != null) {

                                        Log.d(TAG,"                            device  "+ device.getAddress());
                                        String CheckforAddress = device.getAddress();

                                        if (device.getName().equals("IcaBlue")) {
                                            AllreadyFound_flg = false;

                                            // Skips a device already counted in this scan.
                                            // Example: with count 2 and found slots A and B, a
                                            // second report of B sets the flag and ends the loop.
                                            if (TotalDevicesFound_cnt > 0) {
                                                for (int k = 0; k < TotalDevicesFound_cnt; k++) {
                                                    if (CheckforAddress.equals(BluetoothFound_deviceAddressArray[k])) {
                                                        AllreadyFound_flg = true;
                                                        k = TotalDevicesFound_cnt;
                                                    }
                                                }
                                            }
                                            if (!AllreadyFound_flg) {

                                                // Marks the saved row with this address as in range
                                                // and records it as found; devices not in the file
                                                // get no row. Example: saved A, B, C, found slot A,
                                                // count 1, then C reported turns row 2 in range,
                                                // sets slot 1 to C and count to 2.
                                                for (int l = 0; l < NumberOfXMLItems; l++) {
                                                    String PresentDeviceAddress = XMLdeviceAddressArray[l];
                                                    String PresentDeviceName = XMLdeviceDescriptionArray[l];
                                                    if (CheckforAddress.equals(PresentDeviceAddress)) {
                                                        try {
                                                            String PresentState = getResources().getString(R.string.DeviceManagerFragment_DeviceState_InRange);
                                                            Integer PresentTextColor = getResources().getColor(R.color.DeviceInRangeColor);
                                                            mLeDeviceListAdapter.mDevicesResults.remove(l);
                                                            FinalResult newResult = new FinalResult(PresentDeviceName, PresentDeviceAddress, PresentState, PresentTextColor);
                                                            mLeDeviceListAdapter.mDevicesResults.add(l, newResult);
                                                            BluetoothFound_deviceAddressArray[TotalDevicesFound_cnt] = CheckforAddress;
                                                            TotalDevicesFound_cnt++;
                                                            Log.d(TAG, "                          TotalDevicesFound_cnt 3 = " + TotalDevicesFound_cnt);
                                                        } catch (Exception e) {
                                                            // An exception here is logged; if it is thrown
                                                            // before the increment the count stays as it was.
                                                            Log.d(TAG, "                         AllreadyFound_flg Exception  3 = " + TotalDevicesFound_cnt);
                                                        }
                                                        l = NumberOfXMLItems;
                                                    }
                                                }
                                                // Runs for every new, not yet counted device, even
                                                // when it matched no saved row.
                                                mLeDeviceListAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } catch (Throwable ex) {
                                    // Any throwable from the update is logged so the posted
                                    // runnable never ends in an uncaught error.
                                    Log.i("Animation", "Thread  exception " + ex);
                                }
                            }
                            else
                            {
                                Log.d(TAG,"                            onLeScan  Scanning_Active_flg = false");
                            }
                        }
                    });
                }});
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    };


    /**
     * Long press on a row: stops timer and scan and shows a radio-button dialog for connect,
     * disconnect, rename or delete. The state label of the pressed row decides which choices are
     * enabled, and the position indexes both the rows and the XML arrays.
     */
    public void onListItemLongClick (View v,  int position,  long id)
    {
        // The footer row reports id -1 and gets no dialog.
        if (id != -1) {
        stoptimertask();
        // The tag is the ViewHolder set by getView, so the state label is read from the row as
        // shown.
        LeDeviceListAdapter.ViewHolder holder = (LeDeviceListAdapter.ViewHolder) v.getTag();
        String ConnectionState = holder.connectionState.getText().toString();
        // Relies on row position matching XML index, so the address comes from the file data, not
        // the view.
        mDeviceAddress = XMLdeviceAddressArray[position];
        mDeviceName = holder.deviceName.getText().toString();
        Log.d(TAG, "                            onListItemClick  mScanning = " + Scanning_Active_flg);

        // Stopping the scan keeps results from replacing rows while the dialog refers to them by
        // position.
        scanLeDevice(false);

        {
            // Create custom dialog object
            final int Position = position;

            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(mDeviceName + "\n"  + getResources().getString(R.string.DeviceManagerFragment_DeviceMenu_Title));

            View messageView = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_devicemanlayout, null, false);

            Log.d(TAG, "                           onListItemClick() ConnectionState = " + ConnectionState);
            Log.d(TAG, "                           onListItemClick() DeviceManagerFragment_DeviceState_Connected = " +  getResources().getString(R.string.DeviceManagerFragment_DeviceState_Connected));
            Log.d(TAG, "                           onListItemClick() DeviceManagerFragment_DeviceState_InRange = " +  getResources().getString(R.string.DeviceManagerFragment_DeviceState_InRange));
            Log.d(TAG, "                           onListItemClick() DeviceManagerFragment_DeviceState_Saved = " +  getResources().getString(R.string.DeviceManagerFragment_DeviceState_Saved));

            final RadioButton RBconnect = (RadioButton) messageView.findViewById( R.id.RBconnect);
            final RadioButton RBdisconnect = (RadioButton) messageView.findViewById( R.id.RBdisconnect);
            final RadioButton RBdelete = (RadioButton) messageView.findViewById( R.id.RBdelete);
            final RadioButton RBrename = (RadioButton) messageView.findViewById( R.id.RBrename);
            // Rename and delete are always enabled; connect only for an in-range row, disconnect
            // only for a connected one, and neither for a saved one.
            RBrename.setEnabled(true);
            RBdelete.setEnabled(true);

            if(ConnectionState.equals(getResources().getString(R.string.DeviceManagerFragment_DeviceState_Connected)))
            {
                RBconnect.setEnabled(false);
                RBdisconnect.setEnabled(true);
                Log.d(TAG, "                           ConnectionState.equals = connected");
            }
            else if(ConnectionState.equals(getResources().getString(R.string.DeviceManagerFragment_DeviceState_InRange)))
            {
                RBconnect.setEnabled(true);
                RBdisconnect.setEnabled(false);
                Log.d(TAG, "                           ConnectionState.equals = in range");
            }
            else if ( ConnectionState.equals(getResources().getString(R.string.DeviceManagerFragment_DeviceState_Saved)))
            {
                RBconnect.setEnabled(false);
                RBdisconnect.setEnabled(false);
                Log.d(TAG, "                           ConnectionState.equals = saved");
            }
            // A label matching none of the three states leaves the connect and disconnect buttons
            // as the layout defines them.
            builder.setView( messageView);
            // Runs the one action whose radio button is checked; with none checked the dialog
            // closes and nothing happens.
            builder.setPositiveButton(R.string.DeviceManagerFragment_DeviceMenu_Posbtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (RBdelete.isChecked()) {
                        // Delete asks for confirmation first, naming the device between the front
                        // and rear texts.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                                .setMessage(getResources().getString(R.string.DeviceManagerFragment_DeviceMenuDelete_Message_Front) + " " + mDeviceName + " " + getResources().getString(R.string.DeviceManagerFragment_DeviceMenuDelete_Message_Rear))
                                .setTitle(R.string.DeviceManagerFragment_DeviceMenuDelete_Title)
                                .setCancelable(true)
                                .setPositiveButton(R.string.DeviceManagerFragment_DeviceMenuDelete_Posbtn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Read before the row and element are removed, so the
                                        // connected check below still has the deleted address.
                                        String deletedAddress = XMLdeviceAddressArray[Position];
                                        Log.d(TAG, "                            DeviceManagerFragment ItemDelete clicked");
                                        // Removes the row and the same-index device element from
                                        // the file; the XML arrays are refreshed later by
                                        // startTimer's reread.
                                        mLeDeviceListAdapter.mDevicesResults.remove(Position);
                                        XMLdeleteDevice(Position);
                                        mLeDeviceListAdapter.notifyDataSetChanged();

                                        // Deleting the connected device flags the disconnect as
                                        // wanted, blanks the first character of each button name,
                                        // config and password buffer, disconnects and clears the
                                        // connected address.
                                        if (MainActivity.ConnectedDeviceAddress.equals(deletedAddress)) {
                                            MainActivity.Wanted_Disconnect = true;
                                            MainActivity.Button1NameReceive[0] = ' ';
                                            MainActivity.Button1ConfigReceive[0] = ' ';
                                            MainActivity.Button2NameReceive[0] = ' ';
                                            MainActivity.Button2ConfigReceive[0] = ' ';
                                            MainActivity.Button3NameReceive[0] = ' ';
                                            MainActivity.Button3ConfigReceive[0] = ' ';
                                            MainActivity.Button4NameReceive[0] = ' ';
                                            MainActivity.Button4ConfigReceive[0] = ' ';
                                            MainActivity.ReceivePassword_Array[0] = ' ';
                                            MainActivity.BLUEdevice.disconnect();
                                            MainActivity.ConnectedDeviceAddress = "";
                                            Log.d(TAG,"                           DeviceConnected_flg = " + MainActivity.DeviceConnected_flg);
                                        }

                                        // Rereads the file and rescans, so the arrays and rows
                                        // match the shortened file.
                                        startTimer();
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton(R.string.DeviceManagerFragment_DeviceMenuDelete_Negbtn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        // Kept in alertDialog so onResume can dismiss it.
                        alertDialog = alertDialogBuilder.show();
// change divider color
                        Window window = alertDialog.getWindow();
                        if (window != null) {
                            // Using context of Alert you can get current theme of APP.
                            int dividerId = window.getContext().getResources()
                                    .getIdentifier("android:id/titleDivider", null, null);
                            View divider = window.findViewById(dividerId);
                            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                            // change alert title color
                            int textViewId = getResources()
                                    .getIdentifier("alertTitle", "id", "android");
                            TextView textView = (TextView) window.findViewById(textViewId);
                            textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                        }
                    } else if (RBconnect.isChecked()) {
                        Log.d(TAG, "                            DeviceManagerFragment ItemConnect clicked");
                        // With a connection open, the old one is dropped and its configs cleared
                        // first, and the new target is set 1000 ms later; with none, the connect
                        // timer restarts at once.
                        if (MainActivity.DeviceConnected_flg) {
                            MainActivity.Wanted_Disconnect = true;
                            MainActivity.ClearConfigs(false);
                            MainActivity.BLUEdevice.disconnect();
                            MainActivity.ConnectedDeviceAddress = "";

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.LastDisplayView = 100;
                                    MainActivity.deviceAddress = mDeviceAddress;
                                    MainActivity.deviceName = mDeviceName;
                                    // Both connect paths set LastDisplayView to 100, store the
                                    // chosen address and name in MainActivity, and restart the
                                    // connect timer at 0.
                                    MainActivity.RestartConnect_tmr(0);
                                }
                            }, 1000);
                        } else {
                            MainActivity.LastDisplayView = 100;
                            MainActivity.deviceAddress = mDeviceAddress;
                            MainActivity.deviceName = mDeviceName;
                            MainActivity.RestartConnect_tmr(0);
                        }
                    } else if (RBrename.isChecked()) {
                        // Rename shows an edit box prefilled with the stored description of this
                        // position.
                        final int PositionInput = position;
                        String item_nameOld = XMLdeviceDescriptionArray[PositionInput];

                        View elineView = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_inputdialog, null, false);
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                        alertBuilder.setView(elineView);
                        final EditText edittext = (EditText) elineView.findViewById(R.id.edittext);
                        edittext.setText(item_nameOld);

                        alertBuilder.setCancelable(true)
                                .setMessage(R.string.DeviceManagerFragment_RenameMessage)
                                .setTitle(R.string.DeviceManagerFragment_RenameTitle)
                                .setPositiveButton(R.string.DeviceManagerFragment_Rename_Posbtn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // Hides the soft keyboard on the host window; a
                                            // failure is only logged.
                                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        } catch (Exception ex) {
                                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
                                        }

                                        // Read before the write, since WriteXMLFile ends with
                                        // ReadXmlFile, which refills the arrays in the new order.
                                        String newAddress = XMLdeviceAddressArray[PositionInput];
                                        boolean newUnsafeAccepted = XMLDeviceUnsafeAccepted[PositionInput];
                                        Log.d(TAG, "                            DeviceManagerFragment ItemDelete clicked");

                                        // Renaming removes the element and appends a new one with
                                        // the same address and unsafe flag, so the device moves to
                                        // the end of the file. Example: A, B, C with A renamed
                                        // becomes B, C, A.
                                        XMLdeleteDevice(PositionInput);
                                        mLeDeviceListAdapter.mDevicesResults.remove(PositionInput);
                                        mLeDeviceListAdapter.notifyDataSetChanged();
                                        WriteXMLFile(true,newAddress, edittext.getText().toString(), newUnsafeAccepted);
                                        // Keeps the connected device's shown name in step with the
                                        // new description.
                                        if (MainActivity.ConnectedDeviceAddress.equals(newAddress)) {
                                            MainActivity.ConnectedDeviceName = edittext.getText().toString();
                                        }

                                        // Rereads the file and rescans so the list shows the new
                                        // order and names.
                                        startTimer();
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton(R.string.DeviceManagerFragment_Rename_Negbtn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Action for 'NO' Button
                                        try {
                                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        } catch (Exception ex) {
                                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
                                        }

                                        dialog.cancel();
                                    }
                                });
                        // Built and shown in two steps so the window exists for the styling below.
                        AlertDialog alertInput = alertBuilder.create();
                        alertInput.show();
// change divider color
                        Window window = alertInput.getWindow();
                        if (window != null) {
                            // Using context of Alert you can get current theme of APP.
                            int dividerId = window.getContext().getResources()
                                    .getIdentifier("android:id/titleDivider", null, null);
                            View divider = window.findViewById(dividerId);
                            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                            // change alert title color
                            int textViewId = getResources()
                                    .getIdentifier("alertTitle", "id", "android");
                            TextView textView = (TextView) window.findViewById(textViewId);
                            textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                        }

                    } else if(RBdisconnect.isChecked())
                    {
                        Log.d(TAG, "                            DeviceManagerFragment ItemDisconnect clicked");
// Disconnect clicked
                        MainActivity.Wanted_Disconnect = true;
                        MainActivity.Button1NameReceive[0] = ' ';
                        MainActivity.Button1ConfigReceive[0] = ' ';
                        MainActivity.Button2NameReceive[0] = ' ';
                        MainActivity.Button2ConfigReceive[0] = ' ';
                        MainActivity.Button3NameReceive[0] = ' ';
                        MainActivity.Button3ConfigReceive[0] = ' ';
                        MainActivity.Button4NameReceive[0] = ' ';
                        MainActivity.Button4ConfigReceive[0] = ' ';
                        MainActivity.ReceivePassword_Array[0] = ' ';
                        MainActivity.ConnectedDeviceAddress = "";
                        Log.d(TAG, "                           DeviceConnected_flg = " + MainActivity.DeviceConnected_flg);

                        // The connected address is cleared before this call, so code reading it
                        // during the disconnect already sees no connected device.
                        MainActivity.BLUEdevice.disconnect();
// change entry in list
                        String PresentDeviceName = XMLdeviceDescriptionArray[position];
                        String PresentDeviceAddress = XMLdeviceAddressArray[position];
                        String PresentState = getResources().getString(R.string.DeviceManagerFragment_DeviceState_InRange);
                        Integer PresentTextColor = getResources().getColor(R.color.DeviceInRangeColor);
                        mLeDeviceListAdapter.mDevicesResults.remove(position);
                        FinalResult newResult = new FinalResult(PresentDeviceName, PresentDeviceAddress, PresentState, PresentTextColor);
                        mLeDeviceListAdapter.mDevicesResults.add(position, newResult);
                        // Restarts the scan so the found count and row states are rebuilt.
                        startTimer();
                    }
                }

            });
            // The negative button does nothing; the dialog closes on its own.
            builder.setNegativeButton(R.string.DeviceManagerFragment_DeviceMenu_Negbtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Do nothing
                }
            });
            // Kept in Dismissable_alertDialog so onResume can dismiss it.
            Dismissable_alertDialog = builder.create();
            Dismissable_alertDialog.show();
// change divider color
            Window window = Dismissable_alertDialog.getWindow();
            if (window != null) {
                // Using context of Alert you can get current theme of APP.
                int dividerId = window.getContext().getResources()
                        .getIdentifier("android:id/titleDivider", null, null);
                View divider = window.findViewById(dividerId);
                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                // change alert title color
                int textViewId = getResources()
                        .getIdentifier("alertTitle", "id", "android");
                TextView textView = (TextView) window.findViewById(textViewId);
                textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
            }
        }
    }
}


    /**
     * Short tap: an in-range row starts a connection as the dialog's connect choice does; a
     * connected or saved row only shows its state in a toast.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.d(TAG, "                            onListItemClick  id = " + id + " position = " + position + " id = " + id + "  JustStartup_flg = " + MainActivity.DeviceManager_SearchCompletedFromStartupActivity);
        // The footer row reports id -1 and is ignored.
        if (id != -1) {
            // Timer and scan stop first so rows are not changed while the tap is handled.
            stoptimertask();
            final LeDeviceListAdapter.ViewHolder holder = (LeDeviceListAdapter.ViewHolder) v.getTag();
            mDeviceAddress = XMLdeviceAddressArray[position];
            mDeviceName = holder.deviceName.getText().toString();
            Log.d(TAG, "                            onListItemClick  mScanning = " + Scanning_Active_flg);

            scanLeDevice(false);

                String Connectable = holder.connectionState.getText().toString();
                Log.d(TAG, "                           JustStartup_flg == TRUE   Connectable = " + Connectable + "   mDeviceAddress = " + mDeviceAddress + "   mDeviceName = " + mDeviceName);

                // The row's state label is compared with the state strings to choose the action.
                if (Connectable.equals(getResources().getString(R.string.DeviceManagerFragment_DeviceState_InRange))) {
                    Log.d(TAG, "                            DeviceManagerFragment ItemConnect clicked");
// Disconnect previous connection
                    if (MainActivity.DeviceConnected_flg) {

                        MainActivity.Wanted_Disconnect = true;
                        MainActivity.ClearConfigs(false);

                        MainActivity.BLUEdevice.disconnect();
                        MainActivity.ConnectedDeviceAddress = "";

                        // The new target is set 1000 ms after the disconnect call, as in the
                        // dialog's connect path.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.LastDisplayView = 100;
                                MainActivity.deviceAddress = mDeviceAddress;
                                MainActivity.deviceName = mDeviceName;
                                MainActivity.RestartConnect_tmr(0);

                            }
                        }, 1000);
                    } else {
                        MainActivity.LastDisplayView = 100;
                        MainActivity.deviceAddress = mDeviceAddress;
                        MainActivity.deviceName = mDeviceName;
                        MainActivity.RestartConnect_tmr(0);
                    }
                } else if (Connectable.equals(getResources().getString(R.string.DeviceManagerFragment_DeviceState_Connected))) {
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.DeviceManagerFragment_DeviceState_Connected), Toast.LENGTH_LONG);
                    toast.show();
                }
                 else {
                    // Any label other than in range or connected gets the saved text in the toast.
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.DeviceManagerFragment_DeviceState_Saved), Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        }

    /**
     * Number of timer ticks since startTimer; the scan ends when it reaches 100.
     */
    int TimerValue;

    /**
     * Starts a scan session: reread the file, start the LE scan, then poll every 100 ms. A
     * cancelled Timer cannot take new tasks, so stoptimertask nulls it and a new one is made here.
     */
    public void startTimer() {
        //create a new timer

        if (timer == null) {
            timer = new Timer();
            Log.d(TAG, "                            DeviceManagerFragment NewTimer()");
        }

        // After a startup search the list is already built, so the file is not reread here.
        if (!MainActivity.DeviceManager_SearchCompletedFromStartupActivity) {
            ReadXmlFile();
            Aanleerdevices_cnt = 0;
        }
        scanLeDevice(true);

        // A TimerTask can be scheduled only once, so a new task is built for every start.
        initializeTimerTask();

        TimerValue = 0;
        TimerRunning_flg = true;
        //schedule the timer, to wake up every 100 ms
        timer.schedule(timerTask, 100, 100); //
        Log.d(TAG, "                            DeviceManagerFragment Timer running()");
    }
// Timer
    boolean TimerRunning_flg = false;
    Timer timer;
    TimerTask timerTask;

    /**
     * Cancels and drops the timer so the next startTimer builds a fresh one, and clears the
     * running flag.
     */
    public void stoptimertask() {

        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        TimerRunning_flg = false;
        Log.d(TAG, "                            DeviceManagerFragment Timer stopped()");
    }

    /**
     * The task runs on the Timer's own thread and only posts to handler, so the footer and
     * counters are touched on the handler's thread. Each tick shows progress, then ends the scan
     * at 100 ticks or once every saved device is found.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //use a handler to update the footer on the UI thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TimerRunning_flg) {
                            Log.d(TAG, "                            DeviceManagerFragment TimerValue = " + TimerValue);
                            //print temporary in footer
                            //check xml file to see if there is At least one Address written, otherwise connect cannot start
                            if (NumberOfXMLItems == 0) {
                                FooterText.setText(R.string.DeviceManagerFragment_FooterScanNoDeviceSaved);
                            } else {
                                // Progress text by count: own strings for 0 and 1, otherwise front
                                // text, the count and back text.
                                if (TotalDevicesFound_cnt == 0) {
                                    FooterText.setText(R.string.DeviceManagerFragment_FooterScanBusy0);
                                } else if (TotalDevicesFound_cnt == 1) {
                                    FooterText.setText(R.string.DeviceManagerFragment_FooterScanBusy1);
                                } else {
                                    String TotalDevices = getResources().getString(R.string.DeviceManagerFragment_FooterScanBusyMorethan1_front) + " " + TotalDevicesFound_cnt  + " " + getResources().getString(R.string.DeviceManagerFragment_FooterScanBusyMorethan1_back);
                                    FooterText.setText(TotalDevices);
                                }
                            }
                            // && binds tighter than ||, so the scan ends at tick 100, or earlier
                            // when the count equals the saved total and that total is above 0.
                            // Example: 3 saved and 3 found at tick 20 ends it then; with 0 saved
                            // it runs all 100 ticks.
                            if (TimerValue == 100 || TotalDevicesFound_cnt == NumberOfXMLItems && NumberOfXMLItems > 0) {
                                String TotalDevices = "";
                                if (NumberOfXMLItems == 0) {
                                    TotalDevices = getResources().getString(R.string.DeviceManagerFragment_FooterScanNoDeviceSaved);
                                } else {
                                    if (TotalDevicesFound_cnt == 0) {
                                        TotalDevices = getResources().getString(R.string.DeviceManagerFragment_FooterScanDone0) + getResources().getString(R.string.DeviceManagerFragment_FooterScanDone_Description);
                                    } else if (TotalDevicesFound_cnt == 1) {
                                        TotalDevices = getResources().getString(R.string.DeviceManagerFragment_FooterScanDone1) + getResources().getString(R.string.DeviceManagerFragment_FooterScanDone_Description);
                                    } else {
                                        TotalDevices = getResources().getString(R.string.DeviceManagerFragment_FooterScanDoneMorethan1_front) + " " + TotalDevicesFound_cnt + " " + getResources().getString(R.string.DeviceManagerFragment_FooterScanDoneMorethan1_back) + getResources().getString(R.string.DeviceManagerFragment_FooterScanDone_Description);
                                    }
                                }
                                FooterText.setText(TotalDevices);
                                // Stops the scan before the timer, so the final text stays on
                                // screen.
                                scanLeDevice(false);
                                stoptimertask();
                            }TimerValue++;
                        }
                    }
                });

            }
        };
    }




    /**
     * Rebuilds the rows and XML arrays from the device file: each device element gives an address,
     * description and unsafe flag, and a row marked connected or saved. It also reloads the
     * scan-accept flag from the first params element.
     */
    public void ReadXmlFile() {
        Log.d(TAG, "                            Read XML file ");
        Document doc;
        XMLDOMParser parser = new XMLDOMParser();
        // Rows are cleared first, so after this call they match the file's device order.
        mLeDeviceListAdapter.mDevicesResults.clear();

        // Blanks indices 0 to 22 of the address and description arrays to empty strings before
        // filling.
        for( int i =  0; i < XMLdeviceAddressArray.length -1 ; i++)
        {
            XMLdeviceAddressArray[i] = "";
        }
        for( int i =  0; i < XMLdeviceDescriptionArray.length -1 ; i++)
        {
            XMLdeviceDescriptionArray[i] = "";
        }
        InputStream is = null;
        try {
            is = new FileInputStream(MainActivity.xmlFilePath);
            doc = parser.getDocument(is);
            // An empty or damaged file reads as no devices, like a missing one.
            if (doc == null) throw new IOException("no document in " + MainActivity.xmlFilePath);
            //get  elements
            NodeList nodeList = doc.getElementsByTagName(NODE_DEVICE);
            // Set before the loops below, which use it as their limit.
            NumberOfXMLItems = nodeList.getLength();
            Log.d(TAG, "                            Read XML file NumberOfXMLItems = " + NumberOfXMLItems);

            for (int i = 0; i < NumberOfXMLItems; i++) {
                Element e = (Element) nodeList.item(i);
                String NewDeviceAddress = getValue(e, NODE_DEVICEADDRESS);
                // Stored addresses pass through MainActivity.Get_mDeviceAddress; WriteXMLFile
                // writes them through MainActivity.Calc_mDeviceAddress.
                NewDeviceAddress = MainActivity.Get_mDeviceAddress(NewDeviceAddress);

                XMLdeviceAddressArray[i] = NewDeviceAddress;

                XMLdeviceDescriptionArray[i] = getValue(e, NODE_DESCRIPTION);

                String NewUnsafeAccepted = getValue(e, NODE_UNSAFEACCEPTED);
                // A missing unsafe element reads as "" from getValue, so it gives false.
                XMLDeviceUnsafeAccepted[i]=NewUnsafeAccepted.equals("true");
            }

// first read array then print list so parameter can be used while printing the list
            for (int i =  0; i < NumberOfXMLItems ; i++) {
                if(XMLdeviceAddressArray[i] != null)
                {
                    // ConnectedDeviceAddress must be non-null here, since equals is called on it.
                    if(MainActivity.ConnectedDeviceAddress.equals(XMLdeviceAddressArray[i]))
                    {
                        String sDeviceName = XMLdeviceDescriptionArray[i];
                        String sDeviceAddress = XMLdeviceAddressArray[i];

                        String sState = getResources().getString(R.string.DeviceManagerFragment_DeviceState_Connected);
                        Integer TextColor = getResources().getColor(R.color.DeviceConnectedColor);

                        // The connected device takes found slot 0 only when nothing has been
                        // counted yet, so it is not counted twice.
                        if (TotalDevicesFound_cnt == 0)
                        {
                            BluetoothFound_deviceAddressArray[TotalDevicesFound_cnt] = XMLdeviceAddressArray[i];
                            TotalDevicesFound_cnt++;
                        }
                        FinalResult addResult = new FinalResult(sDeviceName, sDeviceAddress, sState, TextColor);
                        mLeDeviceListAdapter.addFinalResult(addResult);
                    }
                    else
                    {
                        String sDeviceName = XMLdeviceDescriptionArray[i];
                        String sDeviceAddress = XMLdeviceAddressArray[i];

                        String sState = getResources().getString(R.string.DeviceManagerFragment_DeviceState_Saved);
                        Integer TextColor = getResources().getColor(R.color.DeviceNOTConnectedColor);
                        FinalResult addResult = new FinalResult(sDeviceName, sDeviceAddress, sState, TextColor);
                        mLeDeviceListAdapter.addFinalResult(addResult);
                    }
                }
            }

            // Reset before reading, so the flag is true only when the first params element holds
            // exactly "true"; on a read failure it keeps its old value.
            XMLScanDisclaimerAccepted = false;
            nodeList = doc.getElementsByTagName(NODE_PARAMS);

// read parameter for scan acceptance
            if(nodeList.getLength() > 0 )
            {
                // WriteXMLFile appends a new params element each time, so the first one in the
                // file decides.
                Element element = (Element) nodeList.item(0);
                String parameter_string = getValue (element, NODE_PARAMS_SCAN_ACCEPT);

                if ( parameter_string.equals("true") )
                {
                    XMLScanDisclaimerAccepted = true;
                }
            }
            Log.d(TAG, "                            Read XML file XMLScanDisclaimerAccepted = " + XMLScanDisclaimerAccepted);
        } catch (IOException e) {
            // A missing file is a FileNotFoundException and lands here, as does an unreadable
            // one, giving an empty device set.
            NumberOfXMLItems = 0;
            Log.d(TAG, "                           ReadXmlFile IOException() = " + e.toString());
        }
    }

    /**
     * Returns the text of the first element with this tag anywhere under item, or "" when there is
     * none.
     */
    public String getValue(Element item, String tagName) {
        NodeList n = item.getElementsByTagName(tagName);

        return getTextNodeValue(n.item(0));
    }

    /**
     * Returns the first direct text child of elem; "" when elem is null or has no text child.
     * Example: <a>abc</a> gives "abc", <a/> gives "".
     */
    private String getTextNodeValue(Node elem) {
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child
                        .getNextSibling()) {

                    if (child.getNodeType() == Node.TEXT_NODE) {

                        return child.getNodeValue();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Parses a stream into a DOM document and returns null on any configuration, parse or read
     * error, so callers test for null.
     */
    private class XMLDOMParser {

        Document getDocument(InputStream inputStream) {
            Document document = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // refuse DOCTYPE declarations so no external entities are resolved
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // When the parser does not support that feature, entity references are at least
                // left unexpanded.
                dbf.setExpandEntityReferences(false);
            }
            try {
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(inputStream);
                document = db.parse(is);

            } catch (ParserConfigurationException e) {
                Log.d(TAG, "                           XMLDOMParser ParserConfigurationException() = " + e.getMessage());
                return null;
            } catch (SAXException e) {
                Log.d(TAG, "                           XMLDOMParser SAXException() = " + e.getMessage());
                return null;

            } catch (IOException e) {
                Log.d(TAG, "                           XMLDOMParser IOException() = " + e.getMessage());
                return null;
            }


            return document;
        }
    }


    /**
     * Rewrites the device file with one element appended: with newDevice true a device with
     * address, description and unsafe flag; with it false a params element whose scan-accept text
     * is the address argument. A missing file starts as a new devicelist root. The whole document
     * is then written back and reread.
     */
    public void WriteXMLFile(boolean newDevice, String address, String devicedescription, boolean newUnsafeAccept)
    {
        try {

            // The address is stored through MainActivity.Calc_mDeviceAddress, which ReadXmlFile
            // reads back through Get_mDeviceAddress.
            String calcAddress = MainActivity.Calc_mDeviceAddress(address);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Element rootElement = null;
            Document doc = null;

            File config = new File(MainActivity.xmlFilePath);

            if(!config.exists())
            {
                // The folder is built from the external storage root and the branded name string.
                String BrandedXMLFile_name = getResources().getString(R.string.BrandedXML_filePath);
                String dir = Environment.getExternalStorageDirectory().toString() + "/" + BrandedXMLFile_name;

                File file = new File(dir);
                // mkdirs returns false when the folder already exists, so isDirectory also accepts
                // an existing one.
                boolean mkdirs = file.mkdirs();
                if(mkdirs || file.isDirectory())
                {
                    //now we create the new xml file with the device info
                    doc = db.newDocument();
                    rootElement = doc.createElement("devicelist");
                    doc.appendChild(rootElement);
                }
            }

            else
            {

                XMLDOMParser parser = new XMLDOMParser();
                InputStream is = null;
                try {
                    is = new FileInputStream(MainActivity.xmlFilePath);
                    doc = parser.getDocument(is);
                    // An empty or damaged file is started again, as a missing one.
                    if (doc == null) {
                        doc = db.newDocument();
                        doc.appendChild(doc.createElement("devicelist"));
                    }
                    // The document element is the root that new elements are appended to.
                    rootElement = doc.getDocumentElement();
                } catch (IOException e) {
                    Log.d(TAG, "                           CreateXMLFile exeption() = " + e.toString());
                }
            }

            if (newDevice) {

                if (doc != null) {
                    //add elements to root

                    Element device_xml = doc.createElement("device");
                    if (rootElement != null) {
                        rootElement.appendChild(device_xml);
                        Element address_xml = doc.createElement("deviceaddress");
                        address_xml.appendChild(doc.createTextNode(calcAddress));
                        device_xml.appendChild(address_xml);
                        Element description_xml = doc.createElement(NODE_DESCRIPTION);
                        description_xml.appendChild(doc.createTextNode(devicedescription));
                        device_xml.appendChild(description_xml);

                        Element unsafe_accept_xml = doc.createElement(NODE_UNSAFEACCEPTED);
                        // The flag is written as the text "true" or "false", the form ReadXmlFile
                        // tests for.
                        if(newUnsafeAccept )
                        {
                            unsafe_accept_xml.appendChild(doc.createTextNode("true"));
                        }
                        else
                        {
                            unsafe_accept_xml.appendChild(doc.createTextNode("false"));
                        }
                        device_xml.appendChild(unsafe_accept_xml);

                    }
                }
            }
            else
            {
                if (doc != null) {

                    Element params_xml = doc.createElement(NODE_PARAMS);
                    rootElement.appendChild(params_xml);
                    Element scan_accept_xml = doc.createElement(NODE_PARAMS_SCAN_ACCEPT);
                    scan_accept_xml.appendChild(doc.createTextNode(address));
                    params_xml.appendChild(scan_accept_xml);
                }
            }

                // The identity transform writes the whole document over the file at xmlFilePath.
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(new File(MainActivity.xmlFilePath));
                transformer.transform(source, result);

                System.out.println("Done creating XML File");

            // Rereads the file so the arrays and rows match what was just written.
            ReadXmlFile();
        }

        catch (ParserConfigurationException e) {
            // Configuration and transform errors are only logged; the arrays and rows are left as
            // they were.
            Log.d(TAG, "                           CreateXMLFile ParserConfigurationException() = " + e.toString());
        } catch (TransformerException e) {
            Log.d(TAG, "                           CreateXMLFile TransformerException() = " + e.toString());
        }
    }

    // Delete a device from the XML file
    public void XMLdeleteDevice(Integer DeletedPosition )
    {

        // Removes the device element at the given index, counting device elements in file order,
        // the same order as the XML arrays, and writes the file back. The arrays and rows are not
        // refreshed here; callers remove the row and later reread.
        XMLDOMParser parser = new XMLDOMParser();
        InputStream is ;
        Document doc;

        try {
            is = new FileInputStream(MainActivity.xmlFilePath);
            doc = parser.getDocument(is);
            // An empty or damaged file holds no device to delete: it is left as it is.
            if (doc == null) return;
            NodeList nodeList = doc.getElementsByTagName("device");
            // The Integer index is unboxed for item().
            Element element = (Element) nodeList.item(DeletedPosition);
            element.getParentNode().removeChild(element);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            // write the changed document back into the existing file
            StreamResult result = new StreamResult(new File(MainActivity.xmlFilePath));
            transformer.transform(source, result);
            System.out.println("Done deleting in XML File");
        } catch (TransformerException e) {
            Log.d(TAG, "                           CreateXMLFile TransformerException() = " + e.toString());
        } catch (FileNotFoundException e) {
            Log.d(TAG, "                           CreateXMLFile FileNotFoundException() = " + e.toString());
        }
    }


    /**
     * Requests the permission under the given code when it is not granted, whether or not a
     * rationale would be shown; when granted, a toast names it.
     */
    private void askForPermission(String permission, Integer requestCode) {
        // check if permission is already granted and ask if not

        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            }
        } else {
            Toast.makeText(getActivity(), permission + " is already granted.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only on the location request code 0x1: once that permission is granted it goes on to
     * the GPS settings check. The storage code falls to the default and does nothing more.
     */
    @Override
    // get answer from first external permission question "ACCESS_FINE_LOCATION "
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check if a permission was granted
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 0x1:
                    askForGPS();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the location settings API whether high-accuracy location is usable through client. When
     * it says the user must change a setting, the system's resolution dialog starts with request
     * code GPS_SETTINGS; other status codes are left alone.
     */
    private void askForGPS() {

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks the settings check to always show its dialog when a change is needed.
        builder.setAlwaysShow(true);

        result = LocationServices.SettingsApi.checkLocationSettings(client, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // A failure to start the resolution dialog is ignored, leaving GPS as
                            // it is.
                            status.startResolutionForResult(getActivity(), GPS_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }


    /**
     * Backs the list with FinalResult rows in insertion order; the fragment reads and replaces
     * entries in mDevicesResults by index, and row index equals XML index.
     */
    private static class LeDeviceListAdapter extends BaseAdapter {
        /**
         * Applied to each row view in getView only when non-null.
         */
        private View.OnTouchListener listener = null;
        private final ArrayList<FinalResult> mDevicesResults;
        private final LayoutInflater mInflater;

        LeDeviceListAdapter(LayoutInflater inflater) {
            super();
            mDevicesResults = new ArrayList<> ();
            mInflater = inflater;

        }

// Add a result unless its address is already in the list
        private void addFinalResult(FinalResult result) {


            // An address already in the list leaves that row's state and colour untouched,
            // assigning only the same address; callers that change a state replace the row by
            // index instead. Example: adding A as in range when A is saved keeps it saved.
            for (FinalResult findresult: mDevicesResults) {


                if (findresult.deviceAddress.equals(result.deviceAddress)) {
                    findresult.deviceAddress = result.deviceAddress;
                    notifyDataSetChanged();
                    return;
                }
            }
            mDevicesResults.add(result);
            notifyDataSetChanged();
        }




        /**
         * Empties the rows and tells the list to redraw.
         */
        void clear() {
            mDevicesResults.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDevicesResults.size();
        }

        @Override
        public Object getItem(int i) {
            return mDevicesResults.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position; the footer row, outside this adapter, gets -1 from the
            // list's wrapping adapter.
            return i;
        }

        /**
         * Reuses a recycled row when given one, reading its ViewHolder from the tag; click
         * handlers read the state label back through that same tag.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflater.inflate(R.layout.listitem_device_manager, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
                viewHolder.connectionState = (TextView) view.findViewById(R.id.scan_record);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            View.OnTouchListener listenerL = this.listener;
            if (listenerL != null) {
                view.setOnTouchListener(listenerL);
            }

            String deviceName = mDevicesResults.get(i).deviceName;
            String connectionState = mDevicesResults.get(i).connectionState;
            Integer textColor = mDevicesResults.get(i).TextColor;

            viewHolder.deviceName.setTextColor(textColor);
            // A null or empty name shows the unknown-device string instead.
            if (deviceName != null && deviceName.length() > 0)
                viewHolder.deviceName.setText(deviceName);
            else
                viewHolder.deviceName.setText(R.string.DeviceManagerFragment_UnknownDevice);
            viewHolder.connectionState.setText(connectionState);

            return view;
        }

        /**
         * Holds a row's name and state views so they are looked up once per inflated row.
         */
        static class ViewHolder {
            TextView deviceName;
            TextView connectionState;
        }
    }
}
