/*
 * Shows the app version and three version strings reported by the connected module. onCreateView
 * clears MainActivity.BootloaderSW, IcarusBlueSW and IcarusBlueFrmwr. If a device is connected, it
 * then starts a 10 ms timer whose work runs on the UI thread. Each tick either copies the three
 * strings into the views and stops once BootloaderSW is non-empty, or periodically sends a request
 * packet through SendToModuleArray. Only that answer or onDestroy stops the timer.
 */
package com.alnenix.icarusblue;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnenix.wingliner.R;

import java.util.Timer;
import java.util.TimerTask;

public class AboutFragment extends Fragment {

     String TAG = "AboutFragment";

    TextView BootloaderSW;
    TextView IcarusBlueSW;
    TextView IcarusBlueFrmWr;
    TextView IcarusBlueApp;

    boolean TimerRunning_flg = false;
    int Timer_value = 0;

    Timer timer;
    TimerTask timerTask;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);

		Log.d(TAG, "              onCreateView");
        BootloaderSW = (TextView) rootView.findViewById(R.id.abouttextView_bootloader);
        IcarusBlueSW = (TextView) rootView.findViewById(R.id.abouttextView_IcarusBlue);
        IcarusBlueFrmWr = (TextView) rootView.findViewById(R.id.abouttextView_BlueFirmware);
        IcarusBlueApp = (TextView) rootView.findViewById(R.id.abouttextView_Appversion);

        // Clearing these first makes the poll wait for a fresh reply instead of showing values
        // left from an earlier read.
        MainActivity.BootloaderSW = "";
        MainActivity.IcarusBlueSW = "";
        MainActivity.IcarusBlueFrmwr = "";

        IcarusBlueApp.setText("21.801.074");

        // Without a connection no timer starts, and all three fields show the not-connected text.
        if(MainActivity.DeviceConnected_flg)
        {
            startTimer();
            BootloaderSW.setText("");
            IcarusBlueSW.setText("");
            IcarusBlueFrmWr.setText("");
        }
        else
        {
            BootloaderSW.setText(R.string.AboutFragment_IcarusBlueNotConnected);
            IcarusBlueSW.setText(R.string.AboutFragment_IcarusBlueNotConnected);
            IcarusBlueFrmWr.setText(R.string.AboutFragment_IcarusBlueNotConnected);
        }

        return rootView;
	}

     @Override
     public void onPause()
     {
         Log.d(TAG, "            onPause()");
         super.onPause();

     }

     @Override
     public void onResume()
     {
         Log.d(TAG, "         onResume()");
       super.onResume();

     }
    @Override
    public void onDestroy()
    {
        Log.d(TAG, "                            onDestroy()");
        super.onDestroy();
            stoptimertask();

    }

        /**
         * Guarded by TimerRunning_flg, so a call while running does nothing. A new Timer and a new
         * TimerTask are made on each start, because neither can be scheduled again once cancelled
         * or used. First tick after 100 ms, then every 10 ms.
         */
        private void startTimer()
        {
            if (!TimerRunning_flg)
            {
                timer = new Timer();
                initializeTimerTask();
                TimerRunning_flg = true;
                Timer_value = 0;
                timer.schedule(timerTask, 100, 10);
            }
        }

        public void stoptimertask() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            TimerRunning_flg = false;
        }

        public void initializeTimerTask()
        {
            timerTask = new TimerTask() {
                public void run() {
                    if (TimerRunning_flg)
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Log.d(TAG, "               Timer_value = " + Timer_value);
                                if (!MainActivity.BootloaderSW.equals(""))
                                {
                                    stoptimertask();
                                    BootloaderSW.setText(MainActivity.BootloaderSW);
                                    IcarusBlueSW.setText(MainActivity.IcarusBlueSW);
                                    IcarusBlueFrmWr.setText(MainActivity.IcarusBlueFrmwr);
                                }
                                else
                                {
                                    // The counter cycles so a request goes out at 0 and counting
                                    // restarts once it exceeds 100. Requests therefore repeat
                                    // every 101 ticks, about once a second at 10 ms per tick.
                                    if (Timer_value > 100)
                                        Timer_value = 0;

                                    if((Timer_value == 0) && (MainActivity.DeviceConnected_flg))
                                    {
                                        byte SendData[] = new byte[20];
                                        MainActivity.ClearSendArray(SendData);

                                        // request "RDSW"
                                        SendData[0] = 82;
                                        SendData[1] = 68;
                                        SendData[2] = 83;
                                        SendData[3] = 87;

                                        SendToModuleArray(SendData);
                                        Timer_value = 0;
                                    }
                                }
                                Timer_value++;              // every 10 milliseconds;

                            }});				// end of run commands
                    }					// end of if run timer task
                }									// end of run
            };									// end of timertask
        }										// end of initialize timertask


    /**
     * Fills bytes 18 and 19 with the CRC as lowercase ASCII hex, so Data must hold at least 20
     * bytes. Masking with 0xff keeps toHexString to one or two digits, and a single digit is
     * padded with '0'. For example, 0x0a gives '0','a' and 0xb7 gives 'b','7'.
     */
    public void SendToModuleArray(byte Data[])
    {
        int     CRC_Baan;
        byte    CRC_TiC[];

        CRC_Baan = MainActivity.CRC8_Calculation(Data, 0, 18);        //Berekening CRC mbv functie;

        int CRC = CRC_Baan & 0x000000ff;
        CRC_TiC = Integer.toHexString(CRC).getBytes();

        if (CRC_TiC.length < 2) {
            Data[18] = 0x30;
            Data[19] = CRC_TiC[0];
        } else {

            Data[18] = CRC_TiC[0];
            Data[19] = CRC_TiC[1];
        }
        MainActivity.BLUEdevice.getDataService().send(Data);
    }           // end of SendToModuleArray

}
