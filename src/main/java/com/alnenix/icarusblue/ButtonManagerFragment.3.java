package com.alnenix.icarusblue;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.alnenix.icarusblue.Gridview.GritViewActivity;

public class ButtonManagerFragment extends Fragment {

    /**
     * Icon codes are static, so every instance and other classes share one copy, and values
     * survive this fragment being recreated.
     */
    public static byte Button_1Icon = 0x00;
    /**
     * An on/off flag holds the ASCII character '1' for on, not the number 1; any other value
     * leaves that button's icon unchanged.
     */
    public static byte Button_1OnOff = '1';
    public static byte Button_2Icon = 0x00;
    public static byte Button_2OnOff = '1';
    public static byte Button_3Icon = 0x00;
    public static byte Button_3OnOff = '1';
    public static byte Button_4Icon = 0x00;
    public static byte Button_4OnOff = '1';
    public static byte Button_5Icon = 0x00;
    public static byte Button_5OnOff = '1';
    public static byte Button_6Icon = 0x00;
    public static byte Button_6OnOff = '1';
    public static byte Button_7Icon = 0x00;
    public static byte Button_7OnOff = '1';
    public static byte Button_8Icon = 0x00;
    public static byte Button_8OnOff = '1';

    String TAG = "ButtonManagerFragment";
    
    private ProgressDialog MyProgressDialog;

    ImageButton ManagerIconButton_1;
    ImageButton ManagerIconButton_2;
    ImageButton ManagerIconButton_3;
    ImageButton ManagerIconButton_4;
    ImageButton ManagerIconButton_5;
    ImageButton ManagerIconButton_6;
    ImageButton ManagerIconButton_7;
    ImageButton ManagerIconButton_8;

	@Override
    public void onPause() {
		Log.d(TAG,"            onPause()");
	
        // This runs on every pause, even when onResume skipped starting the timer because no
        // device was connected.
        stopAdvancedMenu_Timer();
        
        super.onPause();
    }
    // End of onPause
    
    @Override 
    public void onResume()  {
    	Log.d(TAG,"         onResume()   MainActivity.DeviceConnected_flg = " + MainActivity.DeviceConnected_flg);

    	// keep the soft keyboard hidden
    	getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );    	    	

            // Icons are refreshed and the timer started only while a device is connected;
            // otherwise the buttons keep whatever they already show.
            if(MainActivity.DeviceConnected_flg) {

               Log.d(TAG,"         onResume()   Button_1Icon = " + Button_1Icon);
           	   Log.d(TAG,"         onResume()   Button_2Icon = " + Button_2Icon);
          	   Log.d(TAG,"         onResume()   Button_3Icon = " + Button_3Icon);
               Log.d(TAG,"         onResume()   Button_4Icon = " + Button_4Icon);
            	   
               Log.d(TAG,"         onResume()   Button_5Icon = " + Button_5Icon);
               Log.d(TAG,"         onResume()   Button_6Icon = " + Button_6Icon);
              	   
               Log.d(TAG,"         onResume()   Button_7Icon = " + Button_7Icon);
               Log.d(TAG,"         onResume()   Button_8Icon = " + Button_8Icon);

               if(Button_1OnOff == '1')
                	MainActivity.ChangeIconButton(ManagerIconButton_1, Button_1Icon, false, TAG);

               if(Button_2OnOff == '1')
                   MainActivity.ChangeIconButton(ManagerIconButton_2, Button_2Icon, false, TAG);

              if(Button_3OnOff == '1')
                   MainActivity.ChangeIconButton(ManagerIconButton_3, Button_3Icon, false, TAG);

             if(Button_4OnOff == '1')
                   MainActivity.ChangeIconButton(ManagerIconButton_4, Button_4Icon, false, TAG);

              if(Button_5OnOff == '1')
              	MainActivity.ChangeIconButton(ManagerIconButton_5, Button_5Icon, false, TAG);

              if(Button_6OnOff == '1')
                    MainActivity.ChangeIconButton(ManagerIconButton_6, Button_6Icon, false, TAG);

               if(Button_7OnOff == '1')
                    MainActivity.ChangeIconButton(ManagerIconButton_7, Button_7Icon, false, TAG);

               if(Button_8OnOff == '1')
                    MainActivity.ChangeIconButton(ManagerIconButton_8, Button_8Icon, false, TAG);

            	// start the advanced menu timer
                startAdvancedMenu_Timer();
        }
    
        super.onResume();

    }
    // End of onResume
    
    @Override 
    public void onDestroy() { 
    	
        // The dialog is dismissed here so its window does not outlive the activity.
        if (MyProgressDialog != null) {
            if (MyProgressDialog.isShowing()) {
            	MyProgressDialog.dismiss();
            }
        }

        super.onDestroy(); 

    }  
    
//Icon picker..
void HandleIconPickerListener(int ButtonId) {

    // Gridview code
    Intent i = new Intent(getActivity(), GritViewActivity.class);
    // The button number travels as a String, so the receiver must read it as a string extra, e.g.
    // "3".
    i.putExtra("buttonNr", String.valueOf(ButtonId));
    
    // This flag and the zero transition below together suppress the transition animation.
    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    
    startActivity(i);     	
    
	// This must come right after startActivity to replace that launch's transition.
	getActivity().overridePendingTransition(0, 0);

}
// end of IconPickerListener



}
