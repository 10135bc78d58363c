/*
 * Runs a timed connect-and-rediscover sequence for a Bluetooth LE receiver while showing a wait
 * text and a progress bar. A java.util.Timer ticks every 100 ms from onResume until onPause. Each
 * tick is posted to the UI thread, where a switch on AanleerConnectStep moves through the steps:
 * connect to MainActivity.deviceAddress, wait for the link, disconnect after a second, wait for
 * the link to drop, then scan until the scan callback sees the device, and finally hand
 * reconnection to MainActivity. A timeout or repeated failed connects show a non-cancelable dialog
 * whose button removes the last device entry from the XML file at MainActivity.xmlFilePath and
 * sends the flow to the same handoff. State is shared through static fields of MainActivity and
 * through Scanning_Active_flg, which the scan callback clears.
 */
package com.alnenix.icarusblue;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alnenix.wingliner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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

public class AanleerFragment extends Fragment {

    public String TAG = "AanleerFragment";
    DrawerLayout mDrawerLayout;
    /**
     * Checked on the Timer thread before a tick is posted; startAanleerTimer sets it and
     * stopAanleerTimertask clears it.
     */
    boolean AanleerTimerRunning = false;

    /**
     * Counts 100 ms ticks since the current step last reset it, so 10 is one second and 600 is
     * sixty; the tick handler caps it at 100000.
     */
    int AanleerTimerValue = 0;
    /**
     * Counts connect attempts that ended with MainActivity.DeviceDisconnected set while in step 1;
     * reaching six shows the failure dialog.
     */
    int AanleerTryToConnect_cnt = 0;
    /**
     * Length of the progress bar in ticks: 150 ticks of 100 ms give 15 seconds.
     */
    static final int ProgressbarTime_Total = 150;
    /**
     * Drives the progress bar and counts independently of AanleerTimerValue; apart from the
     * per-tick increment, it changes only at the step-5 jump to 140.
     */
    int ProgressbarTimerValue = 0;
    /**
     * Values for AanleerConnectStep. Any other value, such as the 1000 set while a failure dialog
     * is open, matches no case, so a tick then only advances the counters.
     */
    public static final int AanleerConnectStep_MakeConnection = 0;
    public static final int AanleerConnectStep_WaitConnected = 1;
    public static final int AanleerConnectStep_Disconnect = 3;
    public static final int AanleerConnectStep_WaitForScan = 4;
    public static final int AanleerConnectStep_WaitForReceiverfound = 5;
    public static final int AanleerConnectStep_MakeConnectionInMainActivity = 6;
    int AanleerConnectStep = 0;

    TextView WaitText;

    ProgressBar ProgressBar;
    Timer AanleerTimer;

    /**
     * Resets the step, the tick counter and the retry count, then schedules the tick: first after
     * 500 ms, then every 100 ms. A new Timer is built whenever stopAanleerTimertask has nulled the
     * old one, because a cancelled java.util.Timer rejects new tasks.
     */
    private void startAanleerTimer()
        {
            Log.d(TAG, "                   StartAanleerTimer");
            if (AanleerTimer == null) {
                AanleerTimer = new Timer();
                Log.d(TAG, "                            AanleerFragment AanleerTimer()");
            }
            AanleerTimerRunning = true;
            AanleerTimerValue = 0;
            AanleerConnectStep = AanleerConnectStep_MakeConnection;
            AanleerTryToConnect_cnt = 0;

            AanleerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HandleAanleerTimerTask();
                }
            }, 500, 100);

        }
        public void stopAanleerTimertask() {            // stopt aanleer mode (bij verlaten)
            Log.d(TAG, "                   stopAanleerTimertask");
            // Cancelling drops all future ticks, and nulling lets the next start create a fresh
            // Timer. Called from onPause and from step 6.
            if (AanleerTimer != null) {
            AanleerTimer.cancel();
                AanleerTimer = null;
            }
            AanleerTimerRunning = false;
        }

        /**
         * Runs on the Timer thread and only posts the work. The switch, the view updates and the
         * dialogs therefore all run on the single UI thread, one tick at a time.
         */
        public void HandleAanleerTimerTask() {
            if (AanleerTimerRunning)         // should always be true, but discicion can not be made if run will be started
            {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        switch (AanleerConnectStep) {
                            // Handoff step, reached from step 5 or from a failure dialog's button.
                            // After 10 ticks it stops this timer and calls
                            // MainActivity.RestartConnect_tmr(0). Coming from a dialog, the
                            // counter kept rising while the step was 1000, so it usually fires on
                            // the very next tick. Coming from step 5, the counter was reset to 0,
                            // so it waits a full second.
                            case AanleerConnectStep_MakeConnectionInMainActivity:
                                Log.d(TAG, "                   AanleerFragment WaitAanleerTimer case 6 Value = " + AanleerTimerValue
                                        + " DeviceConnected = " + MainActivity.DeviceConnected_flg);
                                WaitText.setText(getResources().getString(R.string.DeviceManagerFragment_ReceiverRestart));
                                if (AanleerTimerValue >= 10)            // after 1 second
                                {
                                    Log.d(TAG, "                   AanleerFragment WaitAanleerTimerDone start WaitActivity");

                                    stopAanleerTimertask();                                // stoptaanleer
                                    MainActivity.LastDisplayView = 100;
                                    MainActivity.RestartConnect_tmr(0);
                                }


                                break;
                            // Step 0: while MainActivity reports a connection, the counter is held
                            // at 0, so connecting waits until the link is down. Once the link is
                            // down, the tick that sees value 6 clears DeviceDisconnected before
                            // connecting. That way a true value left from earlier does not count
                            // as a failure in step 1.
                            case AanleerConnectStep_MakeConnection:
                                Log.d(TAG, "                   AanleerFragment WaitAanleerTimer case 0 Value = " + AanleerTimerValue);
                                // Wrapped so that an exception from getResources, such as when the
                                // fragment is no longer attached, does not stop the step logic
                                // below.
                                try {
                                    WaitText.setText(getResources().getString(R.string.DeviceManagerFragment_ReceiverConnect));

                                }
                                catch (Exception e)     // geen activiteit
                                {}
                                if (MainActivity.DeviceConnected_flg)
                                    AanleerTimerValue = 0;
                                else {
                                    if (AanleerTimerValue > 5)        // after 1/2 second try to connect;
                                    {
                                        try {
                                            Log.d(TAG, "                   AanleerFragment DeviceConnect to : " + MainActivity.deviceAddress);
                                            MainActivity.DeviceDisconnected = false;
                                            MainActivity.Wanted_Disconnect = true;
                                            // A throwing connect is only logged; the step still
                                            // advances to 1, where the 30 s limit or a later
                                            // disconnect handles it.
                                            MainActivity.BLUEdevice.connect(MainActivity.deviceAddress);
                                        }
                                        catch(Exception e){
                                            Log.d(TAG, "                   AanleerFragment connect Exception " + MainActivity.deviceAddress);
                                        }
                                        AanleerConnectStep = AanleerConnectStep_WaitConnected;
                                        AanleerTimerValue = 0;

                                    }
                                }
                                break;

                            // Step 1: a connection moves on to step 3, and a disconnect counts a
                            // retry and returns to step 0. Both checks run in the same tick, so if
                            // both flags are set the retry wins.
                            case AanleerConnectStep_WaitConnected:
                                Log.d(TAG, "                   AanleerFragment WaitAanleerTimer case 1 Value = " + AanleerTimerValue +
                                        " DeviceConnected = " + MainActivity.DeviceConnected_flg);

                                try {
                                    WaitText.setText(getResources().getString(R.string.DeviceManagerFragment_ReceiverRestart));

                                }
                                catch (Exception e)     // geen activiteit
                                {
                                    Log.d(TAG, "                   AanleerFragment connect Exception " + MainActivity.deviceAddress);
                                }
                                if(MainActivity.DeviceConnected_flg)
                                {
                                    Log.d(TAG, "                   AanleerFragment DeviceConnected + StopAanleermodus");
                                    AanleerTimerValue = 0;
                                    AanleerConnectStep = AanleerConnectStep_Disconnect;
                                }
                                if (MainActivity.DeviceDisconnected) // try again
                                {
                                    AanleerTimerValue = 0;
                                    AanleerTryToConnect_cnt++;
                                    AanleerConnectStep = AanleerConnectStep_MakeConnection;
                                }
                                // The exact == 300 test is reliable because the counter rises by
                                // one per tick and every step change resets it to 0.
                                if ((AanleerTimerValue == 300)                 // 30 seconds  300
                                    || (AanleerTryToConnect_cnt >= 6)) // failure 6 times
                                {
                                    // Parks the machine while the dialog is open; only the dialog
                                    // button moves it on, to step 6.
                                    AanleerConnectStep = 1000;
                                    AanleerTryToConnect_cnt = 0;

                                    // Not cancelable, so the positive button is the only way out.
                                    // It sets MainActivity.GoToDeviceLearnManager_flg, moves to
                                    // step 6 and deletes the last device element from the XML
                                    // file.
                                    AlertDialog.Builder ConnectionFail = new AlertBuilder(getActivity());
                                    ConnectionFail.setTitle(R.string.MainActivity_ConnectionFail_Title);
                                    ConnectionFail.setMessage(R.string.MainActivity_ConnectionFail_Message);
                                    ConnectionFail.setCancelable(false);
                                    ConnectionFail.setPositiveButton(R.string.MainActivity_ConnectionFail_Posbtn, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface DI, int which) {
                                            MainActivity.GoToDeviceLearnManager_flg = true;
                                            AanleerConnectStep = AanleerConnectStep_MakeConnectionInMainActivity;
                                            deleteLastXMLDevice();
                                        }
                                    });
                                    AlertDialog alertConnectionFail = ConnectionFail.create();
                                    alertConnectionFail.show();
                                    // The window exists only after show(). The title divider and
                                    // title text are then looked up by platform identifiers and
                                    // recoloured.
                                    Window window = alertConnectionFail.getWindow();
                                    if (window != null) {
                                        int dividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                        View divider = window.findViewById(dividerId);
                                        divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                        TextView textViewTitle = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                        textViewTitle.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                    }
                                }
                                break;

                            // Step 3: keeps the new connection for 10 ticks, then disconnects with
                            // Wanted_Disconnect set and goes to step 4 with the counter reset.
                            case AanleerConnectStep_Disconnect:
                                Log.d(TAG, "                   AanleerFragment WaitAanleerTimer case 3 Value = " + AanleerTimerValue +
                                        " DeviceConnected = " + MainActivity.DeviceConnected_flg);
                                if (AanleerTimerValue >= 10)        // after 1 second disconnect
                                {
                                    MainActivity.Wanted_Disconnect = true;
                                    MainActivity.BLUEdevice.disconnect();
                                    AanleerTimerValue = 0;
                                    AanleerConnectStep = AanleerConnectStep_WaitForScan;
                                }

                                    break;

                                // Step 4: like step 0, holds the counter at 0 while connected.
                                // Forty ticks after the link drops, it starts the scan and moves
                                // to step 5.
                                case AanleerConnectStep_WaitForScan:
                                    if (MainActivity.DeviceConnected_flg)
                                        AanleerTimerValue = 0;
                                    else {
                                        if (AanleerTimerValue >= 40)    // four seconds
                                        {
                                            scanLeDevice(true);
                                            AanleerTimerValue = 0;
                                            AanleerConnectStep = AanleerConnectStep_WaitForReceiverfound;
                                        }
                                    }
                                        break;

                                    // Step 5: Scanning_Active_flg turns false when the scan
                                    // callback finds the expected device and stops the scan, which
                                    // sends the flow to step 6. Jumping the progress counter to
                                    // 140 leaves ten ticks of bar.
                                    case AanleerConnectStep_WaitForReceiverfound:
                                        Log.d(TAG, "                   AanleerFragment WaitAanleerTimer case 5 Value = " + AanleerTimerValue +
                                                " DeviceConnected = " + MainActivity.DeviceConnected_flg);
                                        try {
                                        WaitText.setText(getResources().getString(R.string.DeviceManagerFragment_ReceiverRestart));

                                        }
                                        catch (Exception e)     // geen activiteit
                                        {
                                            Log.d(TAG, "                   AanleerFragment connect Exception " + MainActivity.deviceAddress);
                                        }

                                        if (!Scanning_Active_flg)
                                        {
                                            Log.d(TAG, "                   AanleerFragment WaitAanleerTimerDone start WaitActivity");
                                            AanleerTimerValue = 0;
                                            AanleerConnectStep = AanleerConnectStep_MakeConnectionInMainActivity;
                                            ProgressbarTimerValue = ProgressbarTime_Total - 10;
                                        }

                                        // With no match after more than 600 ticks, the scan is
                                        // stopped and the same failure dialog as in step 1 is
                                        // shown.
                                        if (AanleerTimerValue > 600)    // 60 seconds
                                        {
                                            AanleerConnectStep = 1000;
                                            scanLeDevice(false);
                                            AlertDialog.Builder ConnectionFail = new AlertBuilder(getActivity());
                                            ConnectionFail.setTitle(R.string.MainActivity_ConnectionFail_Title);
                                            ConnectionFail.setMessage(R.string.MainActivity_ConnectionFail_Message);
                                            ConnectionFail.setCancelable(false);
                                            ConnectionFail.setPositiveButton(R.string.MainActivity_ConnectionFail_Posbtn, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface DI, int which) {
                                                    MainActivity.GoToDeviceLearnManager_flg = true;
                                                    AanleerConnectStep = AanleerConnectStep_MakeConnectionInMainActivity;
                                                    deleteLastXMLDevice();
                                                }
                                            });
                                            AlertDialog alertConnectionFail = ConnectionFail.create();
                                            alertConnectionFail.show();
                                            Window window = alertConnectionFail.getWindow();
                                            if (window != null) {
                                                int dividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                                                View divider = window.findViewById(dividerId);
                                                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                                TextView textViewTitle = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                                textViewTitle.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                            }
                                        }


                                            break;

                                    }       // end of switch (AanleerConnectStep) {

                        // Both counters stop at 100000, so a long stay cannot overflow them.
                        if (AanleerTimerValue < 100000) {
                            AanleerTimerValue++;
                        }

                        if (ProgressbarTimerValue < 100000) {
                            ProgressbarTimerValue++;
                        }

                        // Increment comes first, so animations target values 1 to 149. The last
                        // target is 149 × 100 = 14900 of a 15000 maximum, after which the bar is
                        // left as it is.
                        if (ProgressbarTimerValue < ProgressbarTime_Total)
                            setProgressAnimate(ProgressBar, ProgressbarTimerValue);
                    }        // end runontuithread
                });
            }
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         // Inflates the layout and keeps the wait text and progress bar that the tick handler
         // updates. Locks the activity's drawer closed until onDestroy unlocks it.
         View rootView = inflater.inflate(R.layout.fragment_aanleer, container,
                false);
         mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

         WaitText = (TextView) rootView.findViewById(R.id.Activity_Wait_Text);

         ProgressBar = (ProgressBar) rootView.findViewById(R.id.AanleerProgress);
         setProgressMax(ProgressBar, ProgressbarTime_Total);

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Log.d(TAG, "                   onCreateView()");
        return rootView;
    }

    /**
     * The bar works in hundredths of a tick so that animations move smoothly: 150 ticks give a
     * maximum of 15000.
     */
    private void setProgressMax(ProgressBar pb, int max) {
        pb.setMax(max * 100);
    }

    /**
     * Animates from the bar's current position to progressTo × 100 over 500 ms. Ticks come every
     * 100 ms, so each new animation starts from wherever the bar has reached.
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo)
    {
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo*100);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "                   onCreate()");
    }

    @Override
    public void onDestroy()
    {
        Log.d(TAG, "                   onDestroy()");
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
       super.onDestroy();
    }

    @Override
    public void onPause()
    {
        Log.d(TAG, "            onPause()");
        // Stops ticking and scanning when the fragment leaves the foreground; onResume restarts
        // the whole sequence from step 0.
        stopAanleerTimertask();
        scanLeDevice(false);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        Log.d(TAG, "         onResume()   MainActivity.DeviceConnected_flg = " + MainActivity.DeviceConnected_flg);
        startAanleerTimer();
        super.onResume();
    }

    int TotalDevicesFound_cnt;
    /**
     * True while a scan runs. scanLeDevice sets it before it starts or stops the platform scan.
     * The callback reads it to ignore late results, and step 5 reads it to detect a match.
     */
    private boolean Scanning_Active_flg = false;
    /**
     * Results are moved to the UI thread before comparing. A device counts as found only if its
     * reported name equals the fixed name and its address equals MainActivity.deviceAddress;
     * devices reporting no name are skipped.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()    {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord)
        {
            if (Scanning_Active_flg)
            {
                AanleerFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String deviceName = device.getName();
                        String deviceAddr = device.getAddress();
                        Log.d(TAG, "                            deviceAddress = " + deviceAddr + " should be " + MainActivity.deviceAddress
                                + "    DeviceName = " + deviceName);

                        if (deviceName != null) {
                            if ((deviceName.equals("IcaBlue")) && MainActivity.deviceAddress.equals(deviceAddr)) {
                                // Stopping the scan clears Scanning_Active_flg, which step 5 of
                                // the tick handler treats as the device having been seen.
                                scanLeDevice(false);
                            }
                        }


                    }
                });
            }
            else
                Log.d(TAG, "                            onLeScan  Scanning_Active_flg = false");
        }

    };

    /**
     * Synchronized and acts only on a change of state, so repeated calls with the same value do
     * nothing. For example, onPause's scanLeDevice(false) is a no-op when no scan runs. The flag
     * changes before the platform call, and any exception is only logged.
     */
    private synchronized void scanLeDevice(final boolean enable)
    {
        try
        {
            if (Scanning_Active_flg != enable)
            {
                Scanning_Active_flg = enable;
                Log.d(TAG, "                           scanLeDevice() invalidateOptionsMenu() =" + enable);
                if (enable)
                {
                    TotalDevicesFound_cnt = 0;
                    Log.d(TAG, "                          TotalDevicesFound_cnt 1 = " + TotalDevicesFound_cnt);
                    MainActivity.BLUEdevice.startLeScan(mLeScanCallback);
                }
                else
                {

                    MainActivity.BLUEdevice.stopLeScan(mLeScanCallback);
                }

            }
            Log.d(TAG, "                           scanLeDevice() start / stop LeScan() = " + enable);
        }
        catch (Exception e)
        {
            Log.d(TAG, "                           scanLeDevice() exeption() = " + e.toString());
        }

    }           // end of scanleDevice();


        /**
         * Removes the last device element in document order and writes the whole document back to
         * the same file. On a parse failure XMLDOMParser only logs, Doc is null and the file is left
         * as it is.
         */
        public void deleteLastXMLDevice()
        {
            XMLDOMParser parser = new XMLDOMParser();

            try {
                // A missing file makes the FileInputStream constructor throw
                // FileNotFoundException, which is caught at the end of this method.
                Document Doc = parser.getDocument(new FileInputStream(MainActivity.xmlFilePath));
                if (Doc != null) {
                    NodeList nodeList = Doc.getElementsByTagName("device");
                    // getElementsByTagName lists device elements in document order, so with three
                    // of them the item at index 2 is the last.
                    Element deviceToRemove = (Element) nodeList.item(nodeList.getLength() - 1);

                    // Get parent node and delete it
                    Node parentNode = deviceToRemove.getParentNode();
                    parentNode.removeChild(deviceToRemove);


        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(Doc);
        // Writes back to the path just parsed. Parsing has already finished, so the whole modified
        // tree replaces the file's content.
        StreamResult streamResult = new StreamResult(new File(MainActivity.xmlFilePath));

                        transformer.transform(source, streamResult);
                        System.out.println("Done deleting in XML File");
                }
                    } catch (TransformerException transformerException) {
                        Log.d(TAG, "                           CreateXMLFile TransformerException() = " + transformerException.toString());
                    }catch(FileNotFoundException FNFE)
                    {
                        Log.d(TAG, "                           CreateXMLFile FileNotFoundException() = " + FNFE.toString());
                    }

    }

    /**
     * Builds a fresh DocumentBuilder on each call. It returns null after logging a configuration
     * or I/O error as well as a parse error, so callers must check for null.
     */
    private class XMLDOMParser {
        private Document getDocument(InputStream inputStream) {
            Document document = null;
            DocumentBuilderFactory documentBuilderFactory
                    = DocumentBuilderFactory.newInstance();
            try {
                final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                final InputSource inputSource = new InputSource(inputStream);
                document = documentBuilder.parse(inputSource);

            } catch (final ParserConfigurationException parserConfigurationException) {
                Log.d(TAG, "                           XMLDOMParser ParserConfigurationException() = " + parserConfigurationException.getMessage());
            } catch (final SAXException saxException) {
                Log.d(TAG, "                           XMLDOMParser SAXException() = " + saxException.getMessage());
            } catch (final IOException ioException) {
                Log.d(TAG, "                           XMLDOMParser IOException() = " + ioException.getMessage());
            }
            return document;
        }
    }
}
