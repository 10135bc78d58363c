/*
 * Lists nearby Bluetooth LE devices that advertise a set new-device name and are not yet stored in
 * the device XML file, and lets the user register one by entering a description. startScanTimer
 * clears the shown rows and starts a scan through MainActivity.BLUEdevice. It then reads the
 * registered addresses with ReadXmlFile and schedules a 100 ms timer task that rewrites the header
 * and footer and ends the scan after a fixed number of ticks. Scan callbacks hop to the main
 * thread, drop devices whose address is registered or already listed, and append each new one to
 * the adapter and to XMLdeviceAanleerAddressArray at the same index. Tapping a row asks for a
 * description, WriteXMLFile appends the entry and rereads the file, and the fragment then resets
 * MainActivity state and replaces itself with AanleerFragment. On Android M and later, location
 * permission, storage permission and GPS settings are requested one step at a time, both on
 * creation and from the search menu item.
 */
package com.alnenix.icarusblue;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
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

/**
 * Much of the scan state lives in static fields, so it is shared by every instance of this
 * fragment and outlives any one instance. The adapter, the timer and the location client belong to
 * each instance.
 */
@SuppressWarnings("deprecation")
@SuppressLint("InflateParams")
public class DeviceLearnManagerFragment extends ListFragment {
    protected static final String TAG = "DeviceLearnManFrag";
    /**
     * Request codes. LOCATION and WRITE_EXST go to requestPermissions and come back in
     * onRequestPermissionsResult, where only LOCATION leads on to askForGPS. GPS_SETTINGS is
     * passed to startResolutionForResult.
     */
    final static Integer LOCATION = 1;
    final static Integer WRITE_EXST = 3;
    final static Integer GPS_SETTINGS = 7;
    /**
     * Addresses of the devices shown in the list, in row order: slot n holds the address of
     * adapter row n, which onListItemClick reads back as position-1. startScanTimer sets every
     * slot to a single space at the start of each scan period.
     */
    static String[] XMLdeviceAanleerAddressArray = new String[100];
    /**
     * Number of rows listed in the current scan period. It is both the next free slot in
     * XMLdeviceAanleerAddressArray and the insert index in the adapter, and it picks the header
     * and footer texts. startScanTimer resets it to 0.
     */
    static int Aanleerdevices_cnt = 0;
    /**
     * Registered addresses read by ReadXmlFile, in file order; only the first NumberOfXMLItems
     * slots are compared by the scan callback. The 24 slots match the full-file limit checked in
     * onListItemClick.
     */
    static String[] XMLdeviceAddressArray = new String[24];
    /**
     * Descriptions from the same XML entries, at the same index as the matching address in
     * XMLdeviceAddressArray.
     */
    static String[] XMLdeviceDescriptionArray = new String[24];
    /**
     * Every slot is set to "0" each time scanLeDevice enables a scan.
     */
    static String[] BluetoothFound_deviceAddressArray = new String[24];
    /**
     * Count of <device> elements found by the last ReadXmlFile that got as far as parsing. An
     * IOException sets it to 0, and any other failure leaves the previous value.
     */
    private static Integer NumberOfXMLItems = 0;
    /**
     * Text views inside the footer and header layouts, looked up in onActivityCreated. The timer
     * task and the stop menu item rewrite them.
     */
    TextView FooterText;
    TextView HeaderText;

    /**
     * Address of the device picked in onListItemClick. The positive button of the description
     * dialog writes it to the XML file and copies it into MainActivity.
     */
    protected String mDeviceAddress = "";
    /**
     * Name shown on the clicked row, read from that row's ViewHolder.
     */
    protected String mDeviceName = "";
    private LeDeviceListAdapter mLeDeviceListAdapter = null;
    /**
     * True while a scan is running. scanLeDevice acts only when the requested state differs from
     * it. While it is true, the menu shows the stop item and a progress view, and scan results
     * that arrive after it turns false are dropped.
     */
    private boolean Scanning_Active_flg = false; // scannen aktief?


    View mFooterView;
    View mHeaderView;

    /**
     * startScanTimer creates it whenever it is null. stopScanTimer cancels it and drops the
     * reference, because a cancelled Timer cannot schedule again.
     */
    Timer Scantimer;
    /**
     * initializeTimerTask rebuilds it before every schedule, because a TimerTask instance can be
     * scheduled only once.
     */
    TimerTask ScantimerTask;

    /**
     * Bound to the looper of the thread that constructs the fragment. The timer task posts through
     * it, so its view updates run on that thread and not on the Timer thread.
     */
    final Handler handler = new Handler();
    /**
     * Set when a scan period is scheduled and cleared by stopScanTimer. onPause checks it before
     * stopping the timer.
     */
    boolean ScanTimerRunning_flg;
    /**
     * Ticks counted since startScanTimer set it to 0. The task ends the scan period when it
     * reaches 70.
     */
    int ScanTimerValue;
    /**
     * Reset to 0 when a scan starts. The stop menu item chooses its footer text from it.
     */
    int TotalDevicesFound_cnt;
    /**
     * Location service and the last read state of its GPS provider, checked on M and later. A
     * false value leads to askForGPS once both permissions are held.
     */
    LocationManager lm;
    boolean gps_enabled = false;
    /**
     * Default adapter, fetched when the fragment is constructed. The search item uses it only to
     * check whether Bluetooth is switched on.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Built only on M and later in onActivityCreated, connected in onStart and disconnected in
     * onStop. askForGPS passes it to the settings check and is reached only through M-and-later
     * branches.
     */
    GoogleApiClient client;
    LocationRequest mLocationRequest;
    PendingResult<LocationSettingsResult> result;

    /**
     * Holds the search confirmation dialog or the memory-full dialog. The description dialog in
     * onListItemClick uses a local variable instead.
     */
    private AlertDialog alertDialog;

    //For the Bluetooth enable request
    private static final int REQUEST_ENABLE_BT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // For this fragment to have menu items
        Log.d(TAG, "                            onCreate() DeviceManagerFragment ");
    }

    // Sets up the list view with its header, footer and adapter
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFooterView =  getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null, false);
        mHeaderView =  getActivity().getLayoutInflater().inflate(R.layout.listview_header, null, false);

        ListView listView = getListView(); // we call getListView of the ListFragment
        listView.setDividerHeight(0);
        // Header and footer are added as non-selectable views before setListAdapter, which older
        // platform versions require. The header takes list position 0, so every device row sits
        // one position lower than its adapter index.
        listView.addHeaderView(mHeaderView, null, false);
        listView.addFooterView(mFooterView, null, false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        mLeDeviceListAdapter = new LeDeviceListAdapter(getActivity().getLayoutInflater());
        setListAdapter(mLeDeviceListAdapter);
        // The list starts empty, so only the header and footer show until a scan adds rows.
        mLeDeviceListAdapter.clear();

        listView.setPadding((int)getResources().getDimension(R.dimen.ListItem_PaddingSize), (int)getResources().getDimension(R.dimen.ListItem_PaddingSize), (int)getResources().getDimension(R.dimen.ListItem_PaddingSize), (int)getResources().getDimension(R.dimen.ListItem_PaddingSize));

        FooterText = (TextView)mFooterView.findViewById(R.id.listviewfooter);
        HeaderText = (TextView)mHeaderView.findViewById(R.id.listviewheader);

        // Runtime permissions and the location settings check exist only from Android M on. Older
        // versions skip this block and client stays null, which is why every later use of client
        // sits behind the same version check.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            client = new GoogleApiClient.Builder(getActivity())
                    .addApi(AppIndex.API).addApi(LocationServices.API).build();

            // Request needed permissions
            //--------------------------------------------------------------------
            lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // If the provider check throws, gps_enabled keeps its false default, and the chain
            // below ends in askForGPS once both permissions are granted.
            if (lm != null) {
                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
                }
            }
            int LocationPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
            int WriteExPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only one request is made per pass, in this order: location permission, then storage
            // permission, then the GPS prompt. A granted location permission goes on to askForGPS
            // through onRequestPermissionsResult. Storage is asked for again the next time the
            // search item is used.
            if (LocationPermission != PackageManager.PERMISSION_GRANTED) {
                askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
            } else if (WriteExPermission != PackageManager.PERMISSION_GRANTED) {
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
            } else if (!gps_enabled) {
                // Request GPS settings
                //--------------------------------------------------------------------
                askForGPS();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground starts a new scan period, which clears the list and
        // rereads the XML file.
        startScanTimer();
        Log.d(TAG, "                            onResume()  timerstarted, XML readed, scanning...");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "                            onPause()");
        super.onPause();
        // The scan is stopped before the list is cleared. Any result still queued on the main
        // thread then finds Scanning_Active_flg false and adds no row.
        scanLeDevice(false);
        mLeDeviceListAdapter.clear();
        if(ScanTimerRunning_flg) stopScanTimer();

    }

    @Override
    public void onStop() {
        Log.d(TAG, "                            onStop()");
        super.onStop();
        // On M and later the location client is disconnected here, pairing with the connect in
        // onStart.
        mLeDeviceListAdapter.clear();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)  client.disconnect();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "              onStart()");
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) client.connect();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "                            onDestroy()");
        super.onDestroy();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // inflate the menu; this adds items to the action bar.
        menu.clear();
        inflater.inflate(R.menu.actionbar, menu);
        Log.d(TAG, "                            onCreateOptionsMenu()  Scanning_Active_flg = " + Scanning_Active_flg);
        // This runs again after every invalidateOptionsMenu from scanLeDevice, so the items follow
        // Scanning_Active_flg. During a scan the stop item is visible and the search item shows an
        // indeterminate progress view. Otherwise the stop item is hidden and search shows only its
        // title.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "                           OptionsMenu() onOptionsItemSelected()");
        switch (item.getItemId()) {
            // Stopping by hand ends both the scan and the timer, so the timer task never shows its
            // own end-of-scan texts. The footer text is chosen from TotalDevicesFound_cnt: for 3
            // it reads the front text, " 3 ", the back text, then the description.
            case R.id.menu_stop:
                scanLeDevice(false);
                Log.d(TAG, "                            Dmenu_add_Device Stop ");
                if (TotalDevicesFound_cnt == 0) {
                    HeaderText.setText("");
                    FooterText.setText(getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStopped0));
                } else if (TotalDevicesFound_cnt == 1) {
                    HeaderText.setText(getResources().getString(R.string.DeviceManagerFragment_HeaderAanleer));
                    FooterText.setText(getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStopped1) + getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStopped_Description));
                } else {
                    HeaderText.setText(getResources().getString(R.string.DeviceManagerFragment_HeaderAanleer));
                    FooterText.setText(getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStoppedMorethan1_front) + " " + TotalDevicesFound_cnt + " " + getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStoppedMorethan1_back) + getResources().getString(R.string.DeviceManagerFragment_FooterAanleerStopped_Description));
                }
                stopScanTimer();
                return true;
            case R.id.menu_search:
                // With Bluetooth off, only the system enable dialog appears and no scan is
                // offered. The user has to pick the item again after switching Bluetooth on.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    // Request GPS settings
                    //--------------------------------------------------------------------
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        try {
                            if (lm != null)
                                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        } catch (Exception ex) {
                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
                        }
                        int LocationPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
                        int WriteExPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (LocationPermission != PackageManager.PERMISSION_GRANTED) {
                            askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
                        } else if (WriteExPermission != PackageManager.PERMISSION_GRANTED) {
                            askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
                        } else if (!gps_enabled) {
                            askForGPS();
                        }
                    }
                    // Confirming clears the list and calls startScanTimer for a fresh scan period.
                    // Cancelling leaves any running scan as it is.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()).setMessage(R.string.DeviceManagerFragment_AlertAddDevice_Message).setTitle(R.string.DeviceManagerFragment_AlertAddDevice_Title).setCancelable(true);
                    alertDialogBuilder.setPositiveButton(R.string.DeviceManagerFragment_AlertAddDevice_Posbtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mLeDeviceListAdapter.clear();
                            startScanTimer();
                            Log.d(TAG, "                            menu_add_Device start aanleer scanning...");
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.DeviceManagerFragment_AlertAddDevice_Negbtn, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    // create alert dialog and show it
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    // The title divider and title view are platform views with no public ids. They
                    // are found by name through getIdentifier and recoloured. This has to happen
                    // after show(), once the window's views exist.
                    Window window = alertDialog.getWindow();
                    if (window != null) {
                        //get the alert dialog title divider
                        int divierId = alertDialog.getWindow().getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        @SuppressLint("WrongViewCast") View divider = (View) window.findViewById(divierId);
                        divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                        //get the alert dialog text view
                        int textviewId = getResources().getIdentifier("alertTitle", "id", "android");
                        @SuppressLint("WrongViewCast") TextView tv = (TextView) window.findViewById(textviewId);
                        tv.setTextColor(getResources().getColor(R.color.PopupTextColor));//change text color
                    }
                }
                return true;
            default:
                // Items not handled here go to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    // Starts or stops the BLE scan.
    //--------------------------------------------------------------------
    private Handler mUiHandler = new Handler();
    /**
     * synchronized keeps the flag and the start or stop call together when callers overlap. A
     * request for the state already in effect does nothing, so repeated stops from onPause, the
     * menu, a list click and the timer lead to only one stopLeScan. Any exception, such as
     * getActivity() returning null after detach, is only logged.
     */
    private synchronized void scanLeDevice(final boolean enable) {
        try {
            if(Scanning_Active_flg != enable) { // niet opnieuw oproepen als scan de enable status al heeft
                // The flag is set before the menu is rebuilt, so onCreateOptionsMenu sees the new
                // state.
                Scanning_Active_flg = enable;

                getActivity().invalidateOptionsMenu();
                Log.d(TAG, "                           scanLeDevice() invalidateOptionsMenu() =" + enable);

                if (enable) {
                    // Starting a scan resets TotalDevicesFound_cnt and fills
                    // BluetoothFound_deviceAddressArray with "0". The same mLeScanCallback
                    // instance is passed to both start and stop.
                    TotalDevicesFound_cnt = 0;
                    Log.d(TAG, "                          TotalDevicesFound_cnt 1 = " + TotalDevicesFound_cnt);
                    for (int x = 0; x < BluetoothFound_deviceAddressArray.length; x++){
                        BluetoothFound_deviceAddressArray[x] ="0";
                    }
                    MainActivity.BLUEdevice.startLeScan(mLeScanCallback);
                } else {
                    MainActivity.BLUEdevice.stopLeScan(mLeScanCallback);
                }
            }
            Log.d(TAG, "                           scanLeDevice() start / stop LeScan() = " + enable);
        }
        catch (Exception e)  {
            Log.d(TAG, "                           scanLeDevice() exeption() = " + e.toString());
        }
    }
    //--------------------------------------------------------------------

    // Adapter for holding devices found through scanning.
    //--------------------------------------------------------------------
    private static class LeDeviceListAdapter extends BaseAdapter {
        private View.OnTouchListener listener = null;
        private final LayoutInflater mInflater;
        /**
         * Rows are stored here. The scan callback writes to this list directly, at the index equal
         * to Aanleerdevices_cnt, and must call notifyDataSetChanged after each such edit, as
         * clear() does.
         */
        private final ArrayList<FinalResult> mDevicesResults;

        LeDeviceListAdapter(LayoutInflater allInflater) {
            super();
            mDevicesResults = new ArrayList<>();
            mInflater = allInflater;
        }
        /**
         * Empties the rows and tells the ListView to redraw. This runs when a scan period starts
         * and when the fragment pauses or stops.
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
            // The row position doubles as the id. The ListView wraps this adapter to add the
            // header and footer, and those rows report id -1, which is how onListItemClick skips
            // them.
            return i;
        }
        /**
         * Cached on each row view through setTag, so a recycled view skips findViewById and
         * onListItemClick can read the shown name from the clicked row.
         */
        static class ViewHolder {
            TextView deviceName;
            TextView connectionState;
        }

        /**
         * A row is inflated only when no recycled view is offered; otherwise the holder is taken
         * from the view's tag. The text colour, name and status then come from the FinalResult at
         * index i.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            if (view == null) {
                view = mInflater.inflate(R.layout.listitem_device_manager, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.deviceName = ((TextView) view.findViewById(R.id.device_name));
                viewHolder.connectionState = ((TextView) view.findViewById(R.id.scan_record));
                view.setTag(viewHolder);


            } else {
                viewHolder = (ViewHolder) view.getTag();

            }
            if(listener != null) {
                view.setOnTouchListener(listener);
            }

            final String deviceName = mDevicesResults.get(i).deviceName;
            final String linkState = mDevicesResults.get(i).connectionState;
            final Integer textColor = mDevicesResults.get(i).TextColor;
            viewHolder.deviceName.setTextColor(textColor);
            // A null or empty name falls back to the unknown-device string. Rows added by the scan
            // callback always carry the new-device label.
            if (deviceName != null && deviceName.length() > 0)
                viewHolder.deviceName.setText(deviceName);
             else
                viewHolder.deviceName.setText(R.string.DeviceManagerFragment_UnknownDevice);

            viewHolder.connectionState.setText(linkState);
            return view;
        }
    }
    //--------------------------------------------------------------------

    // Device scan callback.
    //--------------------------------------------------------------------
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "                            Found device:  " + device.getAddress() + " " + device.getName());
                            // Results that arrive after the scan was stopped, including ones
                            // already queued, are dropped here.
                            if (Scanning_Active_flg) {
                                if (device.getName() != null) {
                                    // With no rows counted yet, the list is emptied first, so
                                    // nothing from before the current scan period remains above
                                    // the first new row.
                                    if (Aanleerdevices_cnt == 0)
                                        mLeDeviceListAdapter.mDevicesResults.clear();

                                    // Only devices advertising exactly the new-device search name
                                    // are listed. Their row shows the generic new-device label in
                                    // the new-device colour, not the advertised name.
                                    if (device.getName().equals(getString(R.string.NEWdeviceSearchString))) {
                                        // a new, not yet learned device; show it if it is not in the list of previously found devices
                                        final String CurrentFoundDevice = getResources().getString(R.string.DeviceManagerFragment_NewDevice);
                                        final String CurrentFoundDeviceAddress = device.getAddress();
                                        final Integer CurrentFoundDeviceTextColor = getResources().getColor(R.color.NewDeviceColor);

                                        // Compares addresses in the XML and show only unregistered devices
                                        // ---------------------------------------------------------------------------------
                                        Boolean Devexists_flg=false;
                                        // A device is skipped if its address equals one of the
                                        // NumberOfXMLItems registered addresses or one already
                                        // listed in this period. Example: with two registered
                                        // devices and one listed row, seeing that listed device
                                        // again sets the flag in the second loop and adds nothing.
                                        for (int y = 0; y < NumberOfXMLItems; y++) {
                                            String TempAddress = XMLdeviceAddressArray[y];
                                            if (CurrentFoundDeviceAddress.equals(TempAddress))
                                                Devexists_flg = true;
                                        }
                                        if (Aanleerdevices_cnt > 0) {
                                            for (int y = 0; y < XMLdeviceAanleerAddressArray.length; y++) {
                                                String TempAddress = XMLdeviceAanleerAddressArray[y];
                                                if (CurrentFoundDeviceAddress.equals(TempAddress)) {
                                                    Devexists_flg = true; // zelfde device weer gezien, hier dus niet loggen en weglaat.
                                                    // Setting y to the array length ends the loop at the
                                                    // first match.
                                                    y=XMLdeviceAanleerAddressArray.length;
                                                }
                                            }
                                        }
                                        if (!Devexists_flg) {
                                            // The address and the row go in at the same index,
                                            // which keeps XMLdeviceAanleerAddressArray[n] paired
                                            // with adapter row n. The counter rises only after
                                            // both are written.
                                            XMLdeviceAanleerAddressArray[Aanleerdevices_cnt] = CurrentFoundDeviceAddress;
                                            mLeDeviceListAdapter.mDevicesResults.add(Aanleerdevices_cnt, new FinalResult(CurrentFoundDevice,"", CurrentFoundDeviceTextColor)); // devicenaam, status en tekstkleur aan lijst toevoegen
                                            Aanleerdevices_cnt++;
                                            mLeDeviceListAdapter.notifyDataSetChanged();
                                            Log.d(TAG, "                            Found device " + device.getAddress());
                                        }
                                        // ---------------------------------------------------------------------------------

                                    }
                                }
                            } else
                                Log.d(TAG, "                            onLeScan  Scanning_Active_flg = false");
                        }
                    });
                }
            });
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
    };
    //--------------------------------------------------------------------




    @Override
    public void onListItemClick(ListView listView, View v, int position, long Id){
        Log.d(TAG, "                            onListItemClick  id = " + Id + " View = " + v + " position = " + position+ " id = " + Id);
        // Header and footer rows report id -1 and are ignored. For a device row, list position 1
        // is adapter row 0, so it reads XMLdeviceAanleerAddressArray[0]. The name comes from the
        // clicked row's ViewHolder.
        if (Id != -1) {
            LeDeviceListAdapter.ViewHolder viewHolder = (LeDeviceListAdapter.ViewHolder) v.getTag();

            mDeviceAddress = XMLdeviceAanleerAddressArray[position-1]; // position-1 omdat header view vult
            mDeviceName = viewHolder.deviceName.getText().toString();

            Log.d(TAG, "                            onListItemClick  mScanning = " + Scanning_Active_flg);
            // The scan stops before any dialog opens, so the list stops changing while the user
            // decides.
            scanLeDevice(false);

            Log.d(TAG, "                            Aanleren()  AanleerDeviceAddress = " + mDeviceAddress);

            // -------------------------------------------------------------------------
            // Check if XML file is not full
            // -------------------------------------------------------------------------
            if (NumberOfXMLItems != 24) {
                // Below 24 registered entries, a dialog with a text field asks for a description.
                // At exactly 24, the size of the XML arrays, the memory-full dialog opens instead,
                // and its button starts a new scan period.
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_inputdialog, null, false);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setView(dialogView);
                final EditText edittext = (EditText) dialogView.findViewById(R.id.edittext);
                alertDialogBuilder.setCancelable(true).setMessage(R.string.DeviceManagerFragment_AanleerMessage).setTitle(R.string.DeviceManagerFragment_AanleerTitle);
                alertDialogBuilder.setPositiveButton(R.string.DeviceManagerFragment_Aanleer_Posbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                        // Writes the chosen address and the typed description with
                        // device_unsafeAccepted set to false. WriteXMLFile also rereads the file,
                        // so NumberOfXMLItems then includes the new entry.
                        WriteXMLFile(mDeviceAddress, edittext.getText().toString(), false); // schrijf nieuwe device in xmlfile

                        try { // hide keyboard after saving data to xml file
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } catch (Exception ex) {
                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
                        }
                        // An existing connection is ended first. Wanted_Disconnect is set before
                        // disconnect() is called, and the stored connected address is emptied.
                        if (MainActivity.DeviceConnected_flg) {
                            MainActivity.Wanted_Disconnect = true;
                            MainActivity.BLUEdevice.disconnect();
                            MainActivity.ConnectedDeviceAddress = "";
                        }
                        // The first element of each MainActivity button, config and password
                        // receive array is set to 0x20 before the next fragment takes over.
                        MainActivity.Button1NameReceive[0] = 0x20;
                        MainActivity.Button1ConfigReceive[0] = 0x20;
                        MainActivity.Button2NameReceive[0] = 0x20;
                        MainActivity.Button2ConfigReceive[0] = 0x20;
                        MainActivity.Button3NameReceive[0] = 0x20;
                        MainActivity.Button3ConfigReceive[0] = 0x20;
                        MainActivity.Button4NameReceive[0] = 0x20;
                        MainActivity.Button4ConfigReceive[0] = 0x20;
                        MainActivity.ReceivePassword_Array[0] = 0x20;

                        Log.d(TAG, "                           initializeTimerTask WaitActivity start AanleerFragment");
                        // LastDisplayView is set to 100 and then to displayView_AanleerFragment.
                        // deviceAddress and deviceName carry the new device into AanleerFragment,
                        // which then replaces this fragment in frame_container.
                        MainActivity.LastDisplayView = 100;
                        MainActivity.deviceAddress = mDeviceAddress;
                        MainActivity.deviceName = edittext.getText().toString();
                        MainActivity.LastDisplayView = MainActivity.displayView_AanleerFragment; // fragment is nu Aanleer laden
                        fragment = new AanleerFragment();
                        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
                    }
                });
                // Cancelling only hides the keyboard and closes the dialog. The scan stays stopped
                // and the list keeps its rows.
                alertDialogBuilder.setNegativeButton(R.string.DeviceManagerFragment_Aanleer_Negbtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try { // hide keyboard
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        } catch (Exception ex) {
                            Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
                        }
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create(); // create alert dialog and show it
                alertDialog.show();

                Window window = alertDialog.getWindow();
                if (window != null) {
                    int divierId = alertDialog.getWindow().getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    @SuppressLint("WrongViewCast") View divider = (View) window.findViewById(divierId);
                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                    int textviewId = getResources().getIdentifier("alertTitle", "id", "android");
                    @SuppressLint("WrongViewCast") TextView tv = (TextView) window.findViewById(textviewId);
                    tv.setTextColor(getResources().getColor(R.color.PopupTextColor));//change text color
                }
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertBuilder(getActivity()).setMessage(R.string.DeviceManagerFragment_AanleerMemFullMessage).setTitle(R.string.DeviceManagerFragment_AanleerMemFullTitle).setCancelable(true);
                alertDialogBuilder.setPositiveButton(R.string.DeviceManagerFragment_AanleerMemFull_Posbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(TAG, "                            BluetoothAanleerScan Memory full, go back");
                        // Acknowledging the full list starts a fresh scan period.
                        startScanTimer();
                    }
                });
                // create alert dialog and show it
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                if (window != null) {
                    //get the alert dialog title divider
                    int divierId = alertDialog.getWindow().getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    @SuppressLint("WrongViewCast") View divider = (View) window.findViewById(divierId);
                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                    //get the alert dialog text view
                    int textviewId = getResources().getIdentifier("alertTitle", "id", "android");
                    @SuppressLint("WrongViewCast") TextView tv = (TextView) window.findViewById(textviewId);
                    tv.setTextColor(getResources().getColor(R.color.PopupTextColor));//change text color
                }

            }
            // -------------------------------------------------------------------------

        }
    }
    //--------------------------------------------------------------------


    // Starts scanning and the scan timer
    //--------------------------------------------------------------------
    private void startScanTimer() {
        // The steps run in order. The lists are cleared before the scan starts, the registered
        // addresses are read right after so the duplicate check has them, and a new TimerTask is
        // built before scheduling. Scan results reach the list only through posts to the main
        // thread, so none can run between scanLeDevice(true) and the reset of Aanleerdevices_cnt
        // below.
        int i;
        if (Scantimer == null) { // no use to start it twice...
            Scantimer = new Timer();
            Log.d(TAG, "                            DeviceManagerFragment NewTimer()");
        }
        // Every slot becomes a single space, so no address from an earlier period can match a new
        // device.
        for (i = 0; i < XMLdeviceAanleerAddressArray.length; i++) { // Clear the Aanleer array first...
            XMLdeviceAanleerAddressArray[i] = " ";
        }
        mLeDeviceListAdapter.mDevicesResults.clear(); // Clear the list view
        mLeDeviceListAdapter.clear();

        scanLeDevice(true);
        ReadXmlFile(); // read alle items in xmlfile, we need the addresses
        initializeTimerTask();
        ScanTimerValue = 0;
        ScanTimerRunning_flg = true;
        Aanleerdevices_cnt = 0; // aantal aangeleerde devices initieel op 0
        // The first run comes after 100 ms and the next ones every 100 ms, on the Timer's own
        // thread. The task itself only posts to handler.
        Scantimer.schedule(ScantimerTask, 100, 100); // every 100ms
        Log.d(TAG, "                            DeviceManagerFragment Timer running()");
    }
    //--------------------------------------------------------------------

    // Stops the scan timer
    //--------------------------------------------------------------------
    public void stopScanTimer() {
        // cancel() discards any task still scheduled on this Timer. The reference is dropped so
        // that startScanTimer builds a new one. A second call only clears the flag again.
        if (Scantimer != null) {
            Scantimer.cancel();
            Scantimer = null;
        }
        ScanTimerRunning_flg = false;
        Log.d(TAG, "                            DeviceManagerFragment Timer stopped()");
    }
    //--------------------------------------------------------------------


    // Aanleer TIMER TASK !
    // Da actions after scan
    //--------------------------------------------------------------------
    private Fragment fragment = null;
    /**
     * Each tick posts to the main thread, where the header and footer are rewritten from
     * Aanleerdevices_cnt and ScanTimerValue goes up by one. Values 0 to 69 show the busy texts. At
     * 70 the done texts appear, the scan stops and stopScanTimer cancels further ticks. With the
     * first tick at 100 ms, value 70 falls on the 71st tick, about 7.1 s after the start.
     */
    public void initializeTimerTask() {
        ScantimerTask = new TimerTask() {
            public void run() {
                // update the views on the UI thread
                handler.post(new Runnable() {
                    public void run() {
                        // Runnables that were already queued when stopScanTimer ran find the flag
                        // false and do nothing.
                        if (ScanTimerRunning_flg) {
                            Log.d(TAG, "                            DeviceManagerFragment ScanTimerValue = " + ScanTimerValue);
                            // -------- Update HEADER and FOOTER are always used while scanning
                            if (Aanleerdevices_cnt == 0) {
                                HeaderText.setText("");
                                FooterText.setText(R.string.DeviceManagerFragment_FooterAanleerBusy0);
                            }
                            else if (Aanleerdevices_cnt == 1) {
                                HeaderText.setText(getResources().getString(R.string.DeviceManagerFragment_HeaderAanleer));
                                FooterText.setText(R.string.DeviceManagerFragment_FooterAanleerBusy1);
                            }
                            else {
                                HeaderText.setText(getResources().getString(R.string.DeviceManagerFragment_HeaderAanleer));
                                String MoreThan1_string;
                                MoreThan1_string = getResources().getString(R.string.DeviceManagerFragment_FooterAanleerBusyMorethan1_front) + " " +  Aanleerdevices_cnt + " " + getResources().getString(R.string.DeviceManagerFragment_FooterAanleerBusyMorethan1_back);
                                FooterText.setText(MoreThan1_string);
                            }
                            // ---
                            if (ScanTimerValue == 70) { // 70 * 100ms = 7 seconden scantijd
                                String MoreThan1_string = "";
                                if (Aanleerdevices_cnt == 0) {
                                    HeaderText.setText("");
                                    MoreThan1_string = getResources().getString(R.string.DeviceManagerFragment_FooterAanleerDone0);
                                }
                                else if (Aanleerdevices_cnt == 1) {
                                    HeaderText.setText(getResources().getString(R.string.DeviceManagerFragment_HeaderAanleer));
                                    MoreThan1_string = getResources().getString(R.string.DeviceManagerFragment_FooterAanleerDone1);
                                }
                                else{
                                    HeaderText.setText(getResources().getString(R.string.DeviceManagerFragment_HeaderAanleer));
                                    MoreThan1_string = getResources().getString(R.string.DeviceManagerFragment_FooterAanleerDoneMorethan1_front) + " " +  String.valueOf(Aanleerdevices_cnt) + " " + getResources().getString(R.string.DeviceManagerFragment_FooterAanleerDoneMorethan1_back);
                                }
                                // The done description is added for every count, after the
                                // count-specific part.
                                MoreThan1_string +=  getResources().getString(R.string.DeviceManagerFragment_FooterAanleerDone_Description);
                                FooterText.setText(MoreThan1_string);
                                scanLeDevice(false);
                                stopScanTimer();
                            }
                            ScanTimerValue++;
                        }
                    }
                });
                }

        };
    }
    //--------------------------------------------------------------------


    //XML file reader
    //--------------------------------------------------------------------
    public void ReadXmlFile() {
        // Rebuilds the registered arrays from MainActivity.xmlFilePath, one slot per <device>
        // element in document order. Each deviceaddress text is passed through
        // MainActivity.Get_mDeviceAddress, and each devicedescription text is stored as it is. A
        // missing file throws IOException and sets the count to 0; any other failure is only
        // logged.
        int i;
        Log.d(TAG, "                            Read XML file ");
        XMLDOMParser parser = new XMLDOMParser();
        for (i=0; i < XMLdeviceAddressArray.length-1; i++) {
            XMLdeviceAddressArray[i] = "";
        }
        for (i=0; i < XMLdeviceDescriptionArray.length-1; i++) {
            XMLdeviceDescriptionArray[i] = "";
        }
        Document doc;
        InputStream is;
        String TemPointer;
        try { // parse the XML file and put everything in a nodelist
            is = new FileInputStream(MainActivity.xmlFilePath);
            doc = parser.getDocument(is);
            NodeList nl = doc.getElementsByTagName("device");
            // The count is set before the loop. It bounds both this loop and the
            // registered-address check in the scan callback.
            NumberOfXMLItems = nl.getLength();
            Log.d(TAG, "                            Read XML file NumberOfXMLItems = " + NumberOfXMLItems);
            for (i = 0; i < NumberOfXMLItems; i++) { // insert XML elements -values in array
                Element e = (Element) nl.item(i);
                TemPointer = getValue(e, "deviceaddress");
                XMLdeviceAddressArray[i] = MainActivity.Get_mDeviceAddress(TemPointer);
                XMLdeviceDescriptionArray[i] = getValue(e, "devicedescription");
            }
        }
        catch(IOException e)  {
            NumberOfXMLItems = 0;
            Log.d(TAG, "                           ReadXmlFile IOException() = " + e.toString());
        }
        catch(Exception e)  {
            Log.d(TAG, "                           ReadXmlFile Exception() = " + e.toString());
        }
    }
    //--------------------------------------------------------------------


    //XML file get Values
    //--------------------------------------------------------------------
    public String getValue(Element item, String tagName) {
        // Uses the first element with this tag anywhere under item. n.item(0) is null when there
        // is none, and getTextNodeValue then returns "". Example:
        // <device><devicedescription>Hall</devicedescription></device> with tag devicedescription
        // gives "Hall".
        NodeList n = item.getElementsByTagName(tagName);
        return getTextNodeValue(n.item(0));
    }
    //--------------------------------------------------------------------


    //XML file get TextNodeValues
    //--------------------------------------------------------------------
    private String getTextNodeValue(Node node) {
        // Returns the value of the first direct child of type TEXT_NODE. It returns "" for a null
        // node or for a node with no such child, so CDATA sections and text inside nested elements
        // are not returned. Example: <deviceaddress/> yields "".
        Node child;
        if( node != null) {
            if(node.hasChildNodes()){
                for(child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if(child.getNodeType() == Node.TEXT_NODE) {
                        return(child.getNodeValue());
                    }
                }
            }
        }
        return("");
    }
    //--------------------------------------------------------------------


    //XML file write
    //--------------------------------------------------------------------
    public void WriteXMLFile(String deviceaddressWrite, String devicedescriptionWrite, boolean XMLwriteUnSaved) {
        // Appends one <device> entry and writes the whole document back over the file, keeping
        // existing entries, then calls ReadXmlFile so the arrays match the file. The address is
        // stored in the form MainActivity.Calc_mDeviceAddress returns. If the folder cannot be
        // made or the file cannot be opened, doc stays null and nothing is written.
        Element root = null;
        Document doc = null;

        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // For a new file, the storage folder named by BrandedXML_filePath is created along
            // with any missing parents, and the document starts with an empty devicelist root.
            if (!new File(MainActivity.xmlFilePath).exists()) { // It does not exist. Create a new XML file.
                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.BrandedXML_filePath));
                Log.d(TAG, "                           CreateXMLFile Path2() = " + Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.BrandedXML_filePath));
                boolean success = true;
                if (!folder.exists()) {
                    success = folder.mkdirs(); // create ALL the necessary folders
                }
                if (success) {
                    doc = builder.newDocument();
                    root = doc.createElement("devicelist");
                    doc.appendChild(root);
                }
            } else { // File exist
                XMLDOMParser parser = new XMLDOMParser();
                InputStream is;
                try { // parse the XML file
                    is = new FileInputStream(MainActivity.xmlFilePath);
                    doc = parser.getDocument(is);
                    if (doc == null) { // An empty or damaged file is started again, as a missing one.
                        doc = builder.newDocument();
                        doc.appendChild(doc.createElement("devicelist"));
                    }
                    root = doc.getDocumentElement();
                } catch (IOException e) {
                    Log.d(TAG, "                           CreateXMLFile exeption() = " + e.toString());
                }
            }
            // Each entry gets three children in this order: deviceaddress, devicedescription, and
            // device_unsafeAccepted, whose text is "true" or "false" from XMLwriteUnSaved.
            if (doc != null) {
                Element device = doc.createElement("device"); // nieuwe XML items aanmaken
                root.appendChild(device);

                Element deviceaddress = doc.createElement("deviceaddress");
                String TemPointer = MainActivity.Calc_mDeviceAddress(deviceaddressWrite);
                deviceaddress.appendChild(doc.createTextNode(TemPointer));
                device.appendChild(deviceaddress);

                Element devicedescription = doc.createElement("devicedescription");
                devicedescription.appendChild(doc.createTextNode(devicedescriptionWrite));
                device.appendChild(devicedescription);

                Element devicesave = doc.createElement("device_unsafeAccepted");
                if(XMLwriteUnSaved)
                    devicesave.appendChild(doc.createTextNode("true"));
                else
                   devicesave.appendChild(doc.createTextNode("false"));
                device.appendChild(devicesave);

                // we have written everything, now store the info to file
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                DOMSource source = new DOMSource(doc);
                // The transformer has no output properties set, and it writes the full DOM to a
                // new stream at the same path, replacing the previous contents.
                StreamResult result = new StreamResult(new File(MainActivity.xmlFilePath));
                transformer.transform(source, result);
                Log.d(TAG, "                           WriteXMLFile done");
                ReadXmlFile();
            }
        } catch (ParserConfigurationException pce) {
            // Only configuration and transform failures are caught here. On either one,
            // ReadXmlFile is not called, so the arrays keep their earlier contents.
            Log.d(TAG, "                           WriteXMLFile ParserConfigurationException() = " + pce.toString());
        } catch (TransformerException tce) {
            Log.d(TAG, "                           WriteXMLFile TransformerException() = " + tce.toString());
        }
    }
    //--------------------------------------------------------------------



    private static class FinalResult {
        /**
         * One list row: the label shown, a status line beneath it, and the label's text colour as
         * a colour int passed to setTextColor.
         */
        String deviceName;
        String connectionState;
        Integer TextColor;

        FinalResult(String deviceName, String connectionState, Integer TextColor) {
            this.deviceName = deviceName;
            this.connectionState = connectionState;
            this.TextColor = TextColor;
        }
    }

    //Display the popup dialog window, prompting the user for an answer
    private void askForPermission(String permission, Integer requestCode) {
        // If the permission is already granted, a toast naming it is the only result. Otherwise
        // one permission is requested with requestCode, and both branches of the rationale check
        // send the same request.
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission},requestCode);
            }
        } else {
            Toast.makeText(getActivity(), permission + " is already granted.", Toast.LENGTH_SHORT).show();
        }
    }

    //Handle user's answer, invoke the code depending on the chosen permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission of the answer is checked, since askForPermission asks for one
        // at a time. A granted location permission goes on to the GPS check; a storage grant or
        // any denial ends here.
        if (ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if(requestCode==LOCATION) {
                // Request GPS settings
                //--------------------------------------------------------------------
                askForGPS();
            }
        }
    }

    //Check the location settings, prompting the user to enable GPS if needed
    private void askForGPS(){
        // The check runs asynchronously against client. Only RESOLUTION_REQUIRED is acted on, by
        // opening the system resolution dialog with request code GPS_SETTINGS. Success,
        // unavailable settings and a failed intent send all lead to nothing further.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        result = LocationServices.SettingsApi.checkLocationSettings(client, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user  a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(getActivity(), DeviceLearnManagerFragment.GPS_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }
    //--------------------------------------------------------------------

    // Class for reading the XML file
    //--------------------------------------------------------------------
    private class XMLDOMParser {

        /**
         * A new builder parses the whole stream into a DOM document on every call. It returns null
         * on configuration, SAX or IO errors, so callers must expect null; WriteXMLFile swaps a
         * null result for a fresh devicelist root.
         */
        Document getDocument(InputStream inputStream) {
            Document document = null;
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not expand entity references from the file on shared storage
            documentBuilderFactory.setExpandEntityReferences(false);
            try {
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                InputSource inputSource = new InputSource(inputStream);
                document = documentBuilder.parse(inputSource);

            } catch (ParserConfigurationException e) {
                Log.d(TAG,"                           XMLDOMParser ParserConfigurationException() = " + e.getMessage());
                return null;
            } catch (SAXException e) {
                Log.d(TAG,"                           XMLDOMParser SAXException() = "+ e.getMessage());
                return null;
            } catch (IOException e) {
                Log.d(TAG,"                           XMLDOMParser IOException() = " + e.getMessage());
                return null;
            }
            return document;
        }
    }
    //--------------------------------------------------------------------
}
