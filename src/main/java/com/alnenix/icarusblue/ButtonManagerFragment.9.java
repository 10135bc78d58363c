package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import com.alnenix.wingliner.R;
import java.util.Timer;
import java.util.TimerTask;

public class ButtonManagerFragment extends Fragment
{
    String TAG="ButtonManagerFragment";

    Timer AdvancedMenu_timer;
    TimerTask AdvancedMenu_timerTask;
    boolean AdvancedMenu_TimerRunning_flg;


    CheckBox        CheckBox_ToggleSafety;

    byte Tempnew_ButtonFunction=0x00;


    public void CreateDisclaimer()
    {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ButtonManagerFragment_SafetyDisclaimer_Title);
        builder.setMessage(R.string.ButtonManagerFragment_SafetyDisclaimer_Message);
        builder.setPositiveButton(R.string.ButtonManagerFragment_SafetyDisclaimer_Posbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Accepting the disclaimer sets bit 0 and leaves the other bits unchanged.
                Tempnew_ButtonFunction = (byte)(Tempnew_ButtonFunction | 0x01);
            }
        });
        builder.setNegativeButton(R.string.ButtonManagerFragment_SafetyDisclaimer_Negbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining puts the safety checkbox back to checked.
                CheckBox_ToggleSafety.setChecked(true);
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        Window dialogWindow = dialog.getWindow();

        // getWindow() can return null, so the styling below is skipped then.
        if (dialogWindow != null) {
            // Change divider color
            int dividerId = dialogWindow.getContext()
                    .getResources()
                    .getIdentifier("android:id/titleDivider", null, null);
            View divider = dialogWindow.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
            }

            // Change title text color
            int textViewId = getResources().getIdentifier("alertTitle", "id", "android");
            TextView tv = (TextView) dialogWindow.findViewById(textViewId);
            if (tv != null) {
                tv.setTextColor(getResources().getColor(R.color.PopupTextColor));
            }
        }
    }






    /**
     * Reads the hex-digit pairs at indices 7 to 14, so the array needs at least 15 entries.
     * Example: pair values 0x00, 0x00, 0x01, 0xF4 give 500. A first pair of 0x80 or more gives a
     * negative int.
     */
    int GetTimerValueFromArray(byte Commandbytes[])
    {
        int i;
        // Combine four hex-encoded bytes into one int, most significant first
        i=((MainActivity.ConvertToHex(Commandbytes[7], Commandbytes[8] ) & 0xFF) << 8);
        i=i+(MainActivity.ConvertToHex( Commandbytes[9], Commandbytes[10] ) & 0xFF);
        i=i << 8;
        i=i+(MainActivity.ConvertToHex( Commandbytes[11], Commandbytes[12] ) & 0xFF);
        i=i << 8;
        i=i+(MainActivity.ConvertToHex( Commandbytes[13], Commandbytes[14] ) & 0xFF);
        Log.d(TAG,"         GetTimerValueFromArray = "+String.valueOf(i));
        return i;
    }




    private void startAdvancedMenu_Timer()
    {
        //set a new Timer
        if (AdvancedMenu_timer==null)
        {
            AdvancedMenu_timer = new Timer();
            Log.d(TAG,"                            DeviceManagerFragment NewTimer()");
        }


        //initialize the AdvancedMenu_timerTask's job
        initializeTimerTask();


        // A TimerTask can be scheduled only once, so the task has to be replaced before every
        // schedule call.
        AdvancedMenu_TimerRunning_flg=true;
        //schedule the timer, after the first 100ms the AdvancedMenu_TimerTask will run every 100ms
        AdvancedMenu_timer.schedule(AdvancedMenu_timerTask, 100, 100);


        Log.d(TAG,"                            DeviceManagerFragment Timer running()");


    }



    public void stopAdvancedMenu_Timer() {
        //stop the timer, if it's not already null
        if (AdvancedMenu_timer != null) {
            AdvancedMenu_timer.cancel();
            // A cancelled Timer cannot take new tasks, so it is dropped here and start creates a
            // new one.
            AdvancedMenu_timer = null;
        }

        AdvancedMenu_TimerRunning_flg=false;
        Log.d(TAG,"                            DeviceManagerFragment Timer stopped()");


    }




}
