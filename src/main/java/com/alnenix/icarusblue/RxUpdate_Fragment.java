/*
 * Runs an over-the-air firmware update of the connected module. A 200 ms Timer posts each tick to
 * the main thread, where a state machine held in Programming_State moves forward. State 0 gets the
 * module into its bootloader and starts programming. State 1 sends hex parts through MainActivity
 * and watches the shared part counter for stalls. States 2 and 3 disconnect and pass the reconnect
 * to MainActivity, while states 100 to 103 scan for the saved address and reconnect. Most progress
 * lives in static MainActivity fields that the fragment resets and then polls, so the order of
 * those writes matters.
 */
package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alnenix.wingliner.R;

import java.util.Timer;
import java.util.TimerTask;

public class RxUpdate_Fragment extends Fragment {
    private String TAG = "RxUpdate_Fragment";
    /**
     * Ticks since the last state change, capped at 200 at the end of every tick; at 200 ms per
     * tick a limit of 30 is about 6 seconds.
     */
    int TimerValue = 0;
    Timer timer;
    TimerTask timerTask;
    /**
     * Takes the values 0 to 3, 100 to 103 and 200; no case handles 200, so while the
     * not-responding dialog is up a tick only counts TimerValue.
     */
    int Programming_State = 0;
    DrawerLayout mDrawerLayout;
    ProgressBar RxProgrammingProgress;
    TextView RxProgrammingPercent_Text;
    TextView RxProgramming_info_Text;
    /**
     * Copied from MainActivity before each disconnect, then used both to match scan results and as
     * the address to reconnect to.
     */
    String mDeviceAddress = "";
    String mDeviceName = "";
    /**
     * Stops a second Timer being scheduled, and turns ticks already posted to the handler into
     * no-ops once stopTimer has run.
     */
    boolean TimerRunning_flg = false;
    /**
     * Consecutive state-1 ticks in which the shared part counter did not move.
     */
    int PartsTheSameTmr = 0;
    int Latest_HexPartSendCounter = 0;
    /**
     * Retry count with two limits: more than 50 ticks in state 0 (about 10 s), or more than 10
     * resends in state 1, opens the not-responding dialog.
     */
    int TryToRestartCommunication_cnt = 0;
    /**
     * Set only by the scan callback and cleared only by the dialog's positive button, so a match
     * from an earlier scan still counts in state 101.
     */
    boolean Device_Found_flg = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * every tick body runs there.
     */
    final Handler handler = new Handler();
    /**
     * Read on mUiHandler's thread by the scan callback, so results that arrive after scanning is
     * switched off are dropped.
     */
    private boolean Scanning_Active_flg = false;
    private Handler mUiHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The timer starts here, before onCreateView, and its first tick comes 200 ms later.
        startTimer();
        Log.d(TAG,"        onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ThisView = inflater.inflate(R.layout.fragment_rx_update, container, false);
        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        RxProgrammingProgress= ThisView.findViewById(R.id.RxProgrammingProgress);
        RxProgrammingPercent_Text= ThisView.findViewById(R.id.RxProgrammingPercent_Text);
        RxProgramming_info_Text= ThisView.findViewById(R.id.RxProgramming_info_Text);
        RxProgrammingPercent_Text.setText("0 %");
        // The drawer stays locked closed for the whole update and is unlocked again in onDestroy.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Log.d(TAG,"        onCreateView");
        return ThisView;
    }

    @Override
    public void onResume() {
        Log.d(TAG,"        onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG,"                            onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG,"                            onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"                            onDestroy()");
        // Ticks and the scan are stopped before the drawer is unlocked, so no later tick can touch
        // the views.
        if (TimerRunning_flg) stopTimer();
        scanLeDevice(false);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        super.onDestroy();
    }

    private void startTimer()
    {
        // Both reply flags are cleared so that state 0 waits for fresh replies from the module
        // instead of old ones.
        MainActivity.OTAP_ModuleInBootloader_Received = false;
        MainActivity.OTAP_ModuleStartProgramming_Received = false;
        if (MainActivity.IcarusBluePLUS_Connected_flg){
            // The total number of parts is the length of the hex array for the connected variant,
            // and it becomes the progress bar maximum in state 0.
            MainActivity.OTAP_TotalHexPartCounter = HexFileData.HexFileDataPLUS.length;
        }else{
            MainActivity.OTAP_TotalHexPartCounter = HexFileData.HexFileData.length;
        }
        MainActivity.Wanted_Disconnect = true;
        MainActivity.OTAP_ModuleStopProgramming_Send = false;
        MainActivity.TryToGetConnectDataReply = 0;
        Programming_State = 0;
        TryToRestartCommunication_cnt = 0;
        // When state 103 calls this again, the running timer is kept and only the flags, counters
        // and state are reset, which puts the machine back at state 0.
        if (!TimerRunning_flg) {
            timer = new Timer();
            initializeTimerTask();
            // The first run comes after 200 ms and then one every 200 ms.
            timer.schedule(timerTask, 200, 200);
            TimerRunning_flg = true;
        }
        Log.d(TAG,"        startTimer  ");
    }

    /**
     * Cancelling stops further runs, but Runnables already posted still execute; they return at
     * once because the flag is cleared here.
     */
    public void stopTimer(){
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        TimerRunning_flg = false;
        Log.d(TAG,"        stopTimer  ");
    }

    public void initializeTimerTask() {
        // The TimerTask runs on the Timer's own thread and only posts, so the whole state machine,
        // including view updates, runs on the handler's thread.
        timerTask = new TimerTask() { public void run() {
            handler.post(new Runnable() {public void run() {
                if(TimerRunning_flg ) {
                    switch (Programming_State) {
                        case 0:
                            // Each tick re-sends the bootloader request, and after that the start
                            // request, until MainActivity has marked both replies received. Then
                            // part 0 is sent and state 1 begins.
                            if (MainActivity.OTAP_ModuleInBootloader_Received) {
                                if (MainActivity.OTAP_ModuleStartProgramming_Received) {
                                    RxProgrammingProgress.setMax(MainActivity.OTAP_TotalHexPartCounter);
                                    RxProgrammingProgress.setProgress(0);
                                    MainActivity.OTAP_HexPartSendCounter = 0;
                                    MainActivity.OTAP_ProgrammingHex(MainActivity.OTAP_HexPartSendCounter);
                                    Programming_State++;
                                    TimerValue = 0;
                                    Latest_HexPartSendCounter = 0;
                                    TryToRestartCommunication_cnt = 0;
                                    RxProgramming_info_Text.setText(getResources().
                                            getString(R.string.RxUpdateStatus_BusyProgramming));
                                    Log.d(TAG, "        TimerTask    Busy programming Programming_State = 0");
                                }else {
                                    Log.d(TAG, "        TimerTask    OTAP_StartProgramming Programming_State = 0");
                                    MainActivity.OTAP_StartProgramming();
                                }
                            } else {
                                Log.d(TAG, "        TimerTask    OTAP_GoToBootloader Programming_State = 0");
                                MainActivity.OTAP_GoToBootloader();
                            }
                            // This also counts the tick that advances, but the counter is reset
                            // inside that branch just before.
                            TryToRestartCommunication_cnt++;
                            if (TryToRestartCommunication_cnt > 50) CreateNotRespondingDialog();
                            break;
                        case 1: // - Sending Hex data
                            int Procent_val = 0;
                            // Stall check, for example: the counter stays at 37 for six ticks,
                            // PartsTheSameTmr reaches 6, which is more than 5, so part 37 is sent
                            // again and the retry count goes up. The eleventh such resend opens
                            // the dialog.
                            if (Latest_HexPartSendCounter == MainActivity.OTAP_HexPartSendCounter) {
                                PartsTheSameTmr++;
                            }else {
                                PartsTheSameTmr = 0;
                                Latest_HexPartSendCounter = MainActivity.OTAP_HexPartSendCounter;
                            }
                            if (PartsTheSameTmr > 5) {
                                MainActivity.OTAP_ProgrammingHex(MainActivity.OTAP_HexPartSendCounter);
                                PartsTheSameTmr = 0;
                                TryToRestartCommunication_cnt++;
                            }
                            if (TryToRestartCommunication_cnt > 10) CreateNotRespondingDialog();
                            // The guard skips division by zero and leaves the display at 0 % until
                            // the first part is counted. Integer division truncates, so 37 of 250
                            // parts gives 3700 / 250 = 14 %.
                            if ((MainActivity.OTAP_HexPartSendCounter > 0) && (MainActivity.OTAP_TotalHexPartCounter > 0)) {
                                Procent_val = ((MainActivity.OTAP_HexPartSendCounter * 100) / MainActivity.OTAP_TotalHexPartCounter);
                                RxProgrammingProgress.setProgress(MainActivity.OTAP_HexPartSendCounter);
                                RxProgrammingPercent_Text.setText(String.format("%s %%", String.valueOf(Procent_val)));
                            }
                            Log.d(TAG, "       Programming_State = 1" + " PartsTheSameTmr = " + String.valueOf(PartsTheSameTmr) + " HexPartSendCounter = " + String.valueOf(MainActivity.OTAP_HexPartSendCounter));
                            // State 1 ends either when the module reports the stop, or when the
                            // counter equals the total and has not moved for more than 4 ticks.
                            if (MainActivity.OTAP_ModuleStopProgramming_Send) {
                                Programming_State++;
                                TimerValue = 0;
                                RxProgramming_info_Text.setText(getResources().
                                        getString(R.string.RxUpdateStatus_BusyRestarting));
                                Log.d(TAG, "       Programming_State = 1" + " Procent_val = " + String.valueOf(Procent_val) + " OTAP_ModuleStopProgramming_Send = " + String.valueOf(MainActivity.OTAP_ModuleStopProgramming_Send));
                            } else {
                                // With PartsTheSameTmr at 5 this passes, while the resend check
                                // above (more than 5) does not, so a finished transfer moves on
                                // after about a second without a resend.
                                if ((Latest_HexPartSendCounter == MainActivity.OTAP_TotalHexPartCounter) && (PartsTheSameTmr > 4)) {
                                    Programming_State++;
                                    TimerValue = 0;
                                    RxProgramming_info_Text.setText(getResources().
                                            getString(R.string.RxUpdateStatus_BusyRestarting));
                                    Log.d(TAG, "       Programming_State = 1" + " Procent_val = " + String.valueOf(Procent_val) + " OTAP_ModuleStopProgramming_Send = " + String.valueOf(MainActivity.OTAP_ModuleStopProgramming_Send));
                                }
                            }
                            break;
                        case 2: // - wait a while, then disconnect from the device
                            // Waits more than 30 ticks, about 6 s, before disconnecting. The
                            // address and name are copied first because ConnectedDeviceAddress is
                            // cleared right after the disconnect.
                            if (TimerValue > 30) {
                                mDeviceAddress = MainActivity.deviceAddress;
                                mDeviceName = MainActivity.deviceName;
                                MainActivity.Wanted_Disconnect = true;
                                Programming_State++;
                                TimerValue = 0;
                                // The first byte of each cached button name, button config and
                                // password buffer is set to 32 before the link is dropped.
                                MainActivity.Button1NameReceive[0] = (byte) 32;
                                MainActivity.Button1ConfigReceive[0] = (byte) 32;
                                MainActivity.Button2NameReceive[0] = (byte) 32;
                                MainActivity.Button2ConfigReceive[0] = (byte) 32;
                                MainActivity.Button3NameReceive[0] = (byte) 32;
                                MainActivity.Button3ConfigReceive[0] = (byte) 32;
                                MainActivity.Button4NameReceive[0] = (byte) 32;
                                MainActivity.Button4ConfigReceive[0] = (byte) 32;
                                MainActivity.ReceivePassword_Array[0] = (byte) 32;
                                MainActivity.BLUEdevice.disconnect();
                                MainActivity.ConnectedDeviceAddress = "";
                                Log.d(TAG, "       Programming_State = 2    Disconnect  ");
                            }
                            break;
                        case 3:     // once disconnected, let MainActivity reconnect to the device
                            Log.d(TAG, "       Programming_State = 3    !DeviceConnected_flg   TimerValue = " + String.valueOf(TimerValue));
                            // Waits more than 5 ticks and for the link to be down. Then it puts
                            // the saved address and name back into MainActivity before asking it
                            // to reconnect with RestartConnect_tmr(0).
                            if ((TimerValue > 5) && !MainActivity.DeviceConnected_flg) {
                                MainActivity.LastDisplayView = 100;
                                MainActivity.deviceAddress = mDeviceAddress;
                                MainActivity.deviceName = mDeviceName;
                                MainActivity.RestartConnect_tmr(0);
                                RxProgramming_info_Text.setText(" ");
                                Programming_State++;
                                TimerValue = 0;
                            }
                            break;
                        // Reached from the dialog's positive button or from state 103 after a
                        // failed connect; nothing happens while a link is still up.
                        case 100: // wait until not connected, then start scanning
                            Log.d(TAG, "       Programming_State = 100   TimerValue = " + String.valueOf(TimerValue));
                            if (!MainActivity.DeviceConnected_flg) {
                                RxProgramming_info_Text.setText(getResources().
                                        getString(R.string.RxUpdateStatus_BusySearching));
                                // If a scan is already running, scanLeDevice ignores the repeated
                                // enable.
                                scanLeDevice(true);
                                Programming_State++;
                                TimerValue = 0;
                            }
                            break;
                        case 101: // wachten op gevonden Device_Found_flg
                            Log.d(TAG, "       Programming_State = 101   TimerValue = " + String.valueOf(TimerValue));
                            if (Device_Found_flg) {
                                TimerValue = 0;
                                Programming_State++;
                            }
                            // After more than 100 ticks (about 20 s) without a matching scan
                            // result, the user is asked what to do.
                            if (TimerValue > 100) CreateNotRespondingDialog();
                            break; // waiting to find device
                        case 102: // if found, try to connect

                            Log.d(TAG, "       Programming_State = 102   TimerValue = " + String.valueOf(TimerValue));
                            // Waits more than 10 ticks (about 2 s) after the match before
                            // connecting; scanning keeps running until the link is confirmed in
                            // state 103.
                            if (TimerValue > 10) {
                                TimerValue = 0;
                                MainActivity.DeviceDisconnected = false;
                                MainActivity.Wanted_Disconnect = true;
                                MainActivity.BLUEdevice.connect(mDeviceAddress);
                                RxProgramming_info_Text.setText(getResources().
                                    getString(R.string.RxUpdateStatus_BusyConnecting));
                                Programming_State++;
                            }

                            break;
                        case 103: // wachten op DeviceConnected_flg, als dit niet lukt word er weer op opnieuw gescanned
                            Log.d(TAG, "       Programming_State = 103   TimerValue = " + String.valueOf(TimerValue));
                            // On success, startTimer sends the machine back to state 0 and
                            // scanning stops. If MainActivity reports a disconnect instead, the
                            // machine goes back to state 100 with scanning on.
                            if (MainActivity.DeviceConnected_flg) {
                                startTimer();
                                scanLeDevice(false);
                            }
                            if (MainActivity.DeviceDisconnected) {
                                TimerValue = 0;
                                Programming_State = 100;
                                scanLeDevice(true);
                            }
                            break;
                    }
                    // Every threshold used above is below 200, so the cap never changes when a
                    // state moves on.
                    if (TimerValue < 200) {
                        TimerValue++;
                    }
                }
            }});
        }};
    }

    /**
     * Resets the progress display and parks the machine in state 200 until a button is pressed;
     * since state 200 has no case, no tick opens the dialog a second time.
     */
    void CreateNotRespondingDialog() {
        RxProgramming_info_Text.setText(getResources().getString(R.string.RxUpdateStatus_BusyNotresponding));
        RxProgrammingProgress.setProgress(0);
        RxProgrammingPercent_Text.setText("0 %");
        Programming_State = 200;
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.RxUpdateNotResponding_Message))
                .setTitle(getResources().getString(R.string.RxUpdateNotResponding_Title))
                .setCancelable(false);
        dialog.setPositiveButton(getResources().getString(R.string.RxUpdateNotResponding_Posbtn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Retry path: the link is dropped and the found flag cleared, so the device has to
                // be seen again in a fresh scan before any reconnect.
                mDeviceAddress = MainActivity.deviceAddress;
                mDeviceName = MainActivity.deviceName;
                MainActivity.Wanted_Disconnect = true;
                MainActivity.BLUEdevice.disconnect();
                MainActivity.ConnectedDeviceAddress = "";
                Device_Found_flg = false;
                Programming_State = 100; // ga naar scan device
                TimerValue = 0;
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.RxUpdateNotResponding_Negbtn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Sets MainActivity's close flag and then finishes the activity and every activity
                // below it in the same task.
                MainActivity.Close_app_bool = true;
                getActivity().finish();
                getActivity().finishAffinity();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
        // The window's title views are only looked up after show(), and then recoloured with the
        // popup colours.
        Window window = alert.getWindow();
        if (window != null) {
            View divider = window.findViewById(window.getContext().getResources().
                    getIdentifier("android:id/titleDivider", null, null));
            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
            TextView title = window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            title.setTextColor(getResources().getColor(R.color.PopupTextColor));
        }
    }

    /**
     * Each scan result starts a low-priority thread that only posts to mUiHandler, so the check
     * runs on that handler's thread. A result whose device name is null is ignored even when its
     * address matches, and any exception is logged and dropped.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    Thread thread =new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (Scanning_Active_flg){
                                        try {
                                            String devname = device.getName();
                                            if (devname != null) {
                                                Log.d(TAG, "                            device  " + device.getAddress());
                                                if (device.getAddress().equals(mDeviceAddress)){
                                                    Device_Found_flg = true;
                                                }
                                            }
                                        } catch (Throwable t) {
                                            Log.i("Animation", "Thread  exception " + t);
                                        }
                                    }else{
                                        Log.d(TAG, "                            onLeScan  Scanning_Active_flg = false");
                                    }
                                }
                            });
                        }
                    });
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();
                }
            };

    /**
     * Synchronized, and it only calls start or stop when the requested state differs from the
     * flag, so repeated calls do nothing. The flag is set before the call, so if starting throws
     * it still reads as scanning, and the exception is only logged.
     */
    private synchronized void scanLeDevice(final boolean enable) {
        try {
            if (Scanning_Active_flg != enable ){
                Scanning_Active_flg = enable;
                Log.d(TAG, "                           scanLeDevice() invalidateOptionsMenu() =" + enable);
                if (enable) {
                    MainActivity.BLUEdevice.startLeScan(mLeScanCallback);
                } else {
                    MainActivity.BLUEdevice.stopLeScan(mLeScanCallback);
                }
            }
            Log.d(TAG, "                           scanLeDevice() start / stop LeScan() = " + enable);
        }
        catch (Exception e) {
            Log.d(TAG, "                           scanLeDevice() exeption() = " + e.toString());
        }

    }
}
