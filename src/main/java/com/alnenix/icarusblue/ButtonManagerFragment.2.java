package com.alnenix.icarusblue;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import com.alnenix.wingliner.R;

/**
 * Shows the configuration of up to eight device buttons. Each time the view is created, it decodes
 * the raw receive buffers held by MainActivity into the public static fields below.
 */
public class ButtonManagerFragment extends Fragment {

       /**
        * Per-button settings shared with other classes through static fields. They hold the values
        * last decoded here, not a copy per fragment instance.
        */
       public static byte Button_1Function;
       public static byte Button_1Icon;
       public static int Button_1Interlock;
       /**
        * The on/off default is the character '1', so an undecoded button counts as on.
        */
       public static byte Button_1OnOff = '1';
       /**
        * The OR-function default has only bit 6 set.
        */
       public static int Button_1Orfunction = 0x0040;
       public static byte Button_1TypeTimer = '0';
       public static byte Button_2Function;
       public static byte Button_2Icon;
       public static int Button_2Interlock;
       public static byte Button_2OnOff = '1';
       public static int Button_2Orfunction = 0x0040;
       public static byte Button_2TypeTimer = '0';
       public static byte Button_3Function;
       public static byte Button_3Icon;
       public static int Button_3Interlock;
       public static byte Button_3OnOff = '1';
       public static int Button_3Orfunction = 0x0040;
       public static byte Button_3TypeTimer = '0';
       public static byte Button_4Function;
       public static byte Button_4Icon;
       public static int Button_4Interlock;
       public static byte Button_4OnOff = '1';
       public static int Button_4Orfunction = 0x0040;
       public static byte Button_4TypeTimer = '0';
       public static byte Button_5Function;
       public static byte Button_5Icon;
       public static int Button_5Interlock;
       public static byte Button_5OnOff = '1';
       public static int Button_5Orfunction = 0x0040;
       public static byte Button_5TypeTimer = '0';
       public static byte Button_6Function;
       public static byte Button_6Icon;
       public static int Button_6Interlock;
       public static byte Button_6OnOff = '1';
       public static int Button_6Orfunction = 0x0040;
       public static byte Button_6TypeTimer = '0';
       public static byte Button_7Function;
       public static byte Button_7Icon;
       public static int Button_7Interlock;
       public static byte Button_7OnOff = '1';
       public static int Button_7Orfunction = 0x0040;
       public static byte Button_7TypeTimer = '0';
       public static byte Button_8Function;
       public static byte Button_8Icon;
       public static int Button_8Interlock;
       public static byte Button_8OnOff = '1';
       public static int Button_8Orfunction = 0x0040;
       public static byte Button_8TypeTimer = '0';
       /**
        * Timer values default to 0 until a record passes its header check.
        */
       public static int Timer__1_Value;
       public static int Timer__2_Value;
       public static int Timer__3_Value;
       public static int Timer__4_Value;
       public static int Timer__5_Value;
       public static int Timer__6_Value;
       public static int Timer__7_Value;
       public static int Timer__8_Value;

       /**
        * These view references belong to the view from the latest onCreateView and are replaced on
        * every recreation.
        */
       ImageButton ManagerIconButton_1;
       ImageButton ManagerIconButton_2;
       ImageButton ManagerIconButton_3;
       ImageButton ManagerIconButton_4;
       ImageButton ManagerIconButton_5;
       ImageButton ManagerIconButton_6;
       ImageButton ManagerIconButton_7;
       ImageButton ManagerIconButton_8;
       ImageButton ManagerSettingsButton_1;
       ImageButton ManagerSettingsButton_2;
       ImageButton ManagerSettingsButton_3;
       ImageButton ManagerSettingsButton_4;
       ImageButton ManagerSettingsButton_5;
       ImageButton ManagerSettingsButton_6;
       ImageButton ManagerSettingsButton_7;
       ImageButton ManagerSettingsButton_8;
       Button Advanced_Settings_btn;
       TableRow RowButton_1;
       TableRow RowButton_2;
       TableRow RowButton_3;
       TableRow RowButton_4;
       TableRow RowButton_5;
       TableRow RowButton_6;
       TableRow RowButton_7;
       TableRow RowButton_8;


       TableRow BlackLineUnderButton_1;
       TableRow BlackLineUnderButton_2;
       TableRow BlackLineUnderButton_3;
       TableRow BlackLineUnderButton_4;
       TableRow BlackLineUnderButton_5;
       TableRow BlackLineUnderButton_6;
       TableRow BlackLineUnderButton_7;
       TableRow BlackLineUnderButton_8;




      private ProgressDialog MyProgressDialog;

      String TAG = "ButtonManagerFragment";

      /**
       * Each icon listener passes its 1-based button number to the picker.
       */
      View.OnClickListener IconButton_1Listener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              HandleIconPickerListener(1);
          }
      };

      View.OnClickListener IconButton_2Listener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              HandleIconPickerListener(2);
          }
      };

      // Buttons 3 to 5 open the icon picker only when icon text is off
      View.OnClickListener IconButton_3Listener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if (!IconText)
                  HandleIconPickerListener(3);
          }
      };

      View.OnClickListener IconButton_4Listener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if (!IconText)
                  HandleIconPickerListener(4);
          }
      };

      View.OnClickListener IconButton_5Listener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if (!IconText)
                  HandleIconPickerListener(5);
          }
      };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This flag is never changed in this method, so every ChangeIconButton call here receives
		// false.
		Boolean iconTextFlag = false;

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		// The container only supplies layout parameters.
		View view = inflater.inflate(R.layout.fragment_button_manager, container, false);

		// This log line indexes ReceivePassword_Array[2], so that array must already hold at least
		// three entries when the view is created. Otherwise creating the view throws.
		Log.d(TAG, "         onCreateView()   !MainActivity.DeviceConnected_flg = " + MainActivity.DeviceConnected_flg + "  Password_Enabled: " +  (int) MainActivity.ConvertToHex((byte) '0', MainActivity.ReceivePassword_Array[2]));


		// getActivity is non-null here because onCreateView runs only while the fragment is
		// attached. The dialog is rebuilt each time the view is recreated.
		MyProgressDialog = new ProgressDialog(this.getActivity()); //  Create the Progress Dialog to be used later

        	// Rows 5 to 8 are looked up even on the four-button model, so the layout must always
        	// define all eight.
        	RowButton_1 = (TableRow) view.findViewById(R.id.Row_Btn1);//1
        	RowButton_2 = (TableRow) view.findViewById(R.id.Row_Btn2);//2
        	RowButton_3 = (TableRow) view.findViewById(R.id.Row_Btn3);//3
        	RowButton_4 = (TableRow) view.findViewById(R.id.Row_Btn4);//4
        	RowButton_5 = (TableRow) view.findViewById(R.id.Row_Btn5);//5
        	RowButton_6 = (TableRow) view.findViewById(R.id.Row_Btn6);//6
        	RowButton_7 = (TableRow) view.findViewById(R.id.Row_Btn7);//7
        	RowButton_8 = (TableRow) view.findViewById(R.id.Row_Btn8);//8

        	BlackLineUnderButton_1 = (TableRow) view.findViewById(R.id.BlackUnderBtn1);//1
        	BlackLineUnderButton_2 = (TableRow) view.findViewById(R.id.BlackUnderBtn2);//2
        	BlackLineUnderButton_3 = (TableRow) view.findViewById(R.id.BlackUnderBtn3);//3
        	BlackLineUnderButton_4 = (TableRow) view.findViewById(R.id.BlackUnderBtn4);//4
        	BlackLineUnderButton_5 = (TableRow) view.findViewById(R.id.BlackUnderBtn5);//5
        	BlackLineUnderButton_6 = (TableRow) view.findViewById(R.id.BlackUnderBtn6);//6
        	BlackLineUnderButton_7 = (TableRow) view.findViewById(R.id.BlackUnderBtn7);//7
        	BlackLineUnderButton_8 = (TableRow) view.findViewById(R.id.BlackUnderBtn8);//8

        	ManagerIconButton_1 = (ImageButton) view.findViewById(R.id.ButMan_Icon1);
        	ManagerIconButton_2 = (ImageButton) view.findViewById(R.id.ButMan_Icon2);
        	ManagerIconButton_3 = (ImageButton) view.findViewById(R.id.ButMan_Icon3);
        	ManagerIconButton_4 = (ImageButton) view.findViewById(R.id.ButMan_Icon4);
        	ManagerIconButton_5 = (ImageButton) view.findViewById(R.id.ButMan_Icon5);
        	ManagerIconButton_6 = (ImageButton) view.findViewById(R.id.ButMan_Icon6);
        	ManagerIconButton_7 = (ImageButton) view.findViewById(R.id.ButMan_Icon7);
        	ManagerIconButton_8 = (ImageButton) view.findViewById(R.id.ButMan_Icon8);

        	ManagerSettingsButton_1 = (ImageButton) view.findViewById(R.id.ButMan_Settings1);
        	ManagerSettingsButton_2 = (ImageButton) view.findViewById(R.id.ButMan_Settings2);
        	ManagerSettingsButton_3 = (ImageButton) view.findViewById(R.id.ButMan_Settings3);
        	ManagerSettingsButton_4 = (ImageButton) view.findViewById(R.id.ButMan_Settings4);
        	ManagerSettingsButton_5 = (ImageButton) view.findViewById(R.id.ButMan_Settings5);
        	ManagerSettingsButton_6 = (ImageButton) view.findViewById(R.id.ButMan_Settings6);
        	ManagerSettingsButton_7 = (ImageButton) view.findViewById(R.id.ButMan_Settings7);
        	ManagerSettingsButton_8 = (ImageButton) view.findViewById(R.id.ButMan_Settings8);

        	Advanced_Settings_btn = (Button) view.findViewById(R.id.Advanced_settings_btn);

        	// Listeners are attached before the decode, which is harmless because no click can be
        	// delivered until this method returns.
        	ManagerIconButton_1.setOnClickListener(IconButton_1Listener);
        	ManagerIconButton_2.setOnClickListener(IconButton_2Listener);
        	ManagerIconButton_3.setOnClickListener(IconButton_3Listener);
        	ManagerIconButton_4.setOnClickListener(IconButton_4Listener);
        	ManagerIconButton_5.setOnClickListener(IconButton_5Listener);
        	ManagerIconButton_6.setOnClickListener(IconButton_6Listener);
        	ManagerIconButton_7.setOnClickListener(IconButton_7Listener);
        	ManagerIconButton_8.setOnClickListener(IconButton_8Listener);
        	Advanced_Settings_btn.setOnClickListener(Advanced_Settings_Listener);
    
        	ManagerSettingsButton_1.setOnClickListener(settingsButton_1Listener);
        	ManagerSettingsButton_2.setOnClickListener(settingsButton_2Listener);
        	ManagerSettingsButton_3.setOnClickListener(settingsButton_3Listener);
        	ManagerSettingsButton_4.setOnClickListener(settingsButton_4Listener);
        	ManagerSettingsButton_5.setOnClickListener(settingsButton_5Listener);
        	ManagerSettingsButton_6.setOnClickListener(settingsButton_6Listener);
        	ManagerSettingsButton_7.setOnClickListener(settingsButton_7Listener);
        	ManagerSettingsButton_8.setOnClickListener(settingsButton_8Listener);
    

    //*******************************************************************************************************
                
	 Advanced_Settings_btn.setBackgroundResource(R.drawable.button_border_menubutton);

     // These fields are static and outlive the view, so every onCreateView resets them first. A
     // button whose record fails its header check then shows these defaults rather than values
     // from an earlier view.
     Button_1Icon       =    (byte) 0x00;  Button_2Icon       =    (byte) 0x00;  Button_3Icon       =    (byte) 0x00;  Button_4Icon       =    (byte) 0x00;
     Button_5Icon       =    (byte) 0x00;  Button_6Icon       =    (byte) 0x00;  Button_7Icon       =    (byte) 0x00;  Button_8Icon       =    (byte) 0x00;
       
 
     Button_1Function   =    (byte) 0x00;  Button_2Function   =    (byte) 0x00;  Button_3Function   =    (byte) 0x00;  Button_4Function   =    (byte) 0x00;
     Button_5Function   =    (byte) 0x00;  Button_6Function   =    (byte) 0x00;  Button_7Function   =    (byte) 0x00;  Button_8Function   =    (byte) 0x00;
       
                                                                         
     // OnOff is kept as the character '1', not the number 1. Every on/off test in this class
     // compares against '1'.
     Button_1OnOff      = '1';             Button_2OnOff      = '1';             Button_3OnOff      = '1';             Button_4OnOff      = '1';
     Button_5OnOff      = '1';             Button_6OnOff      = '1';             Button_7OnOff      = '1';             Button_8OnOff      = '1';
       

     // TypeTimer is also a character, '0' by default, copied unchanged from record byte 6.
     Button_1TypeTimer  = '0';             Button_2TypeTimer  = '0';             Button_3TypeTimer  = '0';             Button_4TypeTimer  = '0';
     Button_5TypeTimer  = '0';             Button_6TypeTimer  = '0';             Button_7TypeTimer  = '0';             Button_8TypeTimer  = '0';
       

     Timer__1_Value     =    (int)    0x0000;  Timer__2_Value     =    (int)    0x0000;  Timer__3_Value     =    (int)    0x0000;  Timer__4_Value     =    (int)    0x0000;
     Timer__5_Value     =    (int)    0x0000;  Timer__6_Value     =    (int)    0x0000;  Timer__7_Value     =    (int)    0x0000;  Timer__8_Value     =    (int)    0x0000;
       
         

     Button_1Interlock  =    (int)    0x0000;  Button_2Interlock  =    (int)    0x0000;  Button_3Interlock  =    (int)    0x0000;  Button_4Interlock  =    (int)    0x0000;
     Button_5Interlock  =    (int)    0x0000;  Button_6Interlock  =    (int)    0x0000;  Button_7Interlock  =    (int)    0x0000;  Button_8Interlock  =    (int)    0x0000;
         

     // 0x0040 is the base that the no-OR-function branch of buttons 1 to 4 builds on. Changing it
     // here changes their defaults as well.
     Button_1Orfunction =    (int)    0x0040;  Button_2Orfunction =    (int)    0x0040;  Button_3Orfunction =    (int)    0x0040;  Button_4Orfunction =    (int)    0x0040;
     Button_5Orfunction =    (int)    0x0040;  Button_6Orfunction =    (int)    0x0040;  Button_7Orfunction =    (int)    0x0040;  Button_8Orfunction =    (int)    0x0040;


     if ((MainActivity.Button1ConfigReceive[1] == 'C') && (MainActivity.Button1ConfigReceive[0] == '1'))   //--- At Client Fragment please be careful that the Application only "receives" Button 1 Config Data
     {
            // ConvertToHex combines the two characters at bytes 3 and 4 into one value. The byte
            // cast makes anything above 0x7f negative, so 0xC8 is stored as -56 and then passed on
            // as short -56.
            Button_1Icon        =      (byte) MainActivity.ConvertToHex( MainActivity.Button1ConfigReceive[3], MainActivity.Button1ConfigReceive[4] );
            // Function is stored as the raw character from byte 2, with no hex conversion.
            Button_1Function    =      (byte) MainActivity.Button1ConfigReceive[2];
            Button_1TypeTimer   =      (byte) MainActivity.Button1ConfigReceive[6];
            // The timer value is parsed from the same record array that passed the header check
            // above.
            Timer__1_Value      =      (int)  GetTimerValueFromArray(  MainActivity.Button1ConfigReceive );

                                                                // The upper interlock nibble of each button comes from MemReceive[8]
	       Button_1Interlock = (int) (((MainActivity.Button1ConfigReceive[15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][2] & 0x0f) << 4)) & 0x000000ff);

            // The 0x4f mask keeps the low nibble and bit 6, the same bit as the 0x0040 default.
            // The zero test below therefore ignores bits 4, 5 and 7 of byte 16.
            int Button_1Orfunction_01 = (MainActivity.Button1ConfigReceive[16] & 0x4f); 
	    int Button_1Orfunction_02 = (MainActivity.Button1ConfigReceive[17] & 0x0f);  
	if( (Button_1Orfunction_01 == 0) && (Button_1Orfunction_02 == 0) )   // No OR-function set: default to the button's own bit
             {
                 // Button_1Orfunction was just reset to 0x0040, so this branch gives 0x0040 | 0x01
                 // = 0x0041. It ORs into the current value rather than assigning, so the reset
                 // above must always run before this block.
                 Button_1Orfunction = (int) (Button_1Orfunction | 0x0040);
                 // Each button sets its own bit in the low nibble: button 1 sets 0x01, button 2
                 // sets 0x02, button 3 sets 0x04 and button 4 sets 0x08.
                 Button_1Orfunction |= 0x01;
             }
             else
             {
                   // Byte 16 masked with 0x4f fills bits 0-3 and bit 6. The low nibble of byte 17
                   // fills bits 8-11. For example, bytes 0x45 and 0x32 give 0x45 | 0x200 = 0x245.
                   // The result always fits in 12 bits, at most 0xf4f.
                   Button_1Orfunction = (int) (((MainActivity.Button1ConfigReceive[16] & 0x4f)  |  (( (MainActivity.Button1ConfigReceive[17] & 0x0f)) << 8)) & 0x00000fff);
             }

              if (MainActivity.Button1ConfigReceive[5] == '1')                  // -----------Check if the Button is : ON/OFF? ----- 
              {          
                    // ChangeIconButton runs only for buttons that are on. An off button never gets
                    // its configured icon and shows ic_na instead.
                    MainActivity.ChangeIconButton(ManagerIconButton_1, (short) Button_1Icon, iconTextFlag, TAG );
                    Button_1OnOff = MainActivity.Button1ConfigReceive[5];
		    ManagerIconButton_1.setBackgroundResource(R.drawable.icon_border_enabled);
		    ManagerIconButton_1.setEnabled(true);
              }
              else
              {
            	// The stored OnOff is whatever character byte 5 held, which may be something other
            	// than '0'.
            	Button_1OnOff = MainActivity.Button1ConfigReceive[5];
		ManagerIconButton_1.setBackgroundResource(R.drawable.icon_border_disabled);
		ManagerIconButton_1.setEnabled(false);
		ManagerIconButton_1.setImageResource(R.drawable.ic_na);
              }
    }     


     // The record counts only if index 0 is this button's digit and index 1 is 'C'. Otherwise all
     // of this button's fields keep the reset defaults.
     if ((MainActivity.Button2ConfigReceive[1] == 'C') && (MainActivity.Button2ConfigReceive[0] == '2'))   //--- At Client Fragment please be careful that the Application only "receives" Button 2 Config Data
     {
            Button_2Icon        =      (byte) MainActivity.ConvertToHex( MainActivity.Button2ConfigReceive[3], MainActivity.Button2ConfigReceive[4] );
            Button_2Function    =      (byte) MainActivity.Button2ConfigReceive[2];
            Button_2TypeTimer   =      (byte) MainActivity.Button2ConfigReceive[6];
            Timer__2_Value      =      (int)  GetTimerValueFromArray(  MainActivity.Button2ConfigReceive );

                // The interlock is one byte. The low nibble comes from this record's byte 15 and
                // the high nibble from MemReceive[8] at column (button number + 1), so button 1
                // uses [8][2] and button 8 uses [8][9]. For example, '3' (0x33) in byte 15 and '5'
                // (0x35) in MemReceive[8][3] give 0x53.
                Button_2Interlock = (int) (((MainActivity.Button2ConfigReceive[15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][3] & 0x0f) << 4)) & 0x000000ff);


            int Button_2Orfunction_01 = (MainActivity.Button2ConfigReceive[16] & 0x4f);  
	    int Button_2Orfunction_02 = (MainActivity.Button2ConfigReceive[17] & 0x0f); 

	    if( (Button_2Orfunction_01 == 0) && (Button_2Orfunction_02 == 0) )   // No OR-function set: default to the button's own bit
             {
                 // With the 0x0040 reset this gives 0x0042 for button 2.
                 Button_2Orfunction = (int) (Button_2Orfunction | 0x0040);
                 Button_2Orfunction |= 0x02;
             }
             else
             {
                   Button_2Orfunction = (int) (((MainActivity.Button2ConfigReceive[16] & 0x4f)  |  (( (MainActivity.Button2ConfigReceive[17] & 0x0f)) << 8)) & 0x00000fff);
             }



            if (MainActivity.Button2ConfigReceive[5] == '1')     //--- Check if the Button is : ON/OFF? ---
            {          
                 MainActivity.ChangeIconButton(ManagerIconButton_2, (short) Button_2Icon, iconTextFlag, TAG );
                Button_2OnOff = MainActivity.Button2ConfigReceive[5];
		ManagerIconButton_2.setBackgroundResource(R.drawable.icon_border_enabled);
		ManagerIconButton_2.setEnabled(true);
             }
             else
            {
             Button_2OnOff = MainActivity.Button2ConfigReceive[5];
		     ManagerIconButton_2.setBackgroundResource(R.drawable.icon_border_disabled);
		      ManagerIconButton_2.setEnabled(false);
		      ManagerIconButton_2.setImageResource(R.drawable.ic_na);
             }
    }           
    
//**********************************************************************************************************************

      if ((MainActivity.Button3ConfigReceive[1] == 'C') && (MainActivity.Button3ConfigReceive[0] == '3'))   //--- At Client Fragment please be careful that the Application only "receives" Button 3 Config Data
      {
             Button_3Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.Button3ConfigReceive[3], MainActivity.Button3ConfigReceive[4] );
             Button_3Function    =      (byte) MainActivity.Button3ConfigReceive[2];
             Button_3TypeTimer   =      (byte) MainActivity.Button3ConfigReceive[6];
             Timer__3_Value      =      (int)  GetTimerValueFromArray(  MainActivity.Button3ConfigReceive );


        Button_3Interlock = (int) (((MainActivity.Button3ConfigReceive[15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][4] & 0x0f) << 4)) & 0x000000ff);


             int Button_3Orfunction_01 = (MainActivity.Button3ConfigReceive[16] & 0x4f);  
	     int Button_3Orfunction_02 = (MainActivity.Button3ConfigReceive[17] & 0x0f);   

            if( (Button_3Orfunction_01 == 0) && (Button_3Orfunction_02 == 0) )  // No OR-function set: default to the button's own bit
            {
                // With the 0x0040 reset this gives 0x0044 for button 3.
                Button_3Orfunction = (int) (Button_3Orfunction | 0x0040);
                Button_3Orfunction |= 0x04;
             }
            else
             {
                   Button_3Orfunction = (int) (((MainActivity.Button3ConfigReceive[16] & 0x4f)  |  (( (MainActivity.Button3ConfigReceive[17] & 0x0f)) << 8)) & 0x00000fff);
             }

              if (MainActivity.Button3ConfigReceive[5] == '1')     //--- Check if the Button is : ON/OFF? ---
             {          
                   MainActivity.ChangeIconButton(ManagerIconButton_3, (short) Button_3Icon, iconTextFlag, TAG );
                   Button_3OnOff = MainActivity.Button3ConfigReceive[5];
                   ManagerIconButton_3.setBackgroundResource(R.drawable.icon_border_enabled);
		   ManagerIconButton_3.setEnabled(true);
              }
         else
             {
            Button_3OnOff = MainActivity.Button3ConfigReceive[5];
            ManagerIconButton_3.setBackgroundResource(R.drawable.icon_border_disabled);
	    ManagerIconButton_3.setEnabled(false);
	    ManagerIconButton_3.setImageResource(R.drawable.ic_na);
             }
     }           


    if ((MainActivity.Button4ConfigReceive[1] == 'C') && (MainActivity.Button4ConfigReceive[0] == '4'))   //--- At Client Fragment please be careful that the Application only "receives" Button 4 Config Data
     {
             Button_4Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.Button4ConfigReceive[3], MainActivity.Button4ConfigReceive[4] );
             Button_4Function    =      (byte) MainActivity.Button4ConfigReceive[2];
             Button_4TypeTimer   =      (byte) MainActivity.Button4ConfigReceive[6];
             Timer__4_Value      =      (int)  GetTimerValueFromArray(  MainActivity.Button4ConfigReceive );

	       Button_4Interlock = (int) (((MainActivity.Button4ConfigReceive[15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][5] & 0x0f) << 4)) & 0x000000ff);



             int Button_4Orfunction_01 = (MainActivity.Button4ConfigReceive[16] & 0x4f);  
	     int Button_4Orfunction_02 = (MainActivity.Button4ConfigReceive[17] & 0x0f);   
	     if( (Button_4Orfunction_01 == 0) && (Button_4Orfunction_02 == 0) )  // No OR-function set: default to the button's own bit
             {
                 // With the 0x0040 reset this gives 0x0048 for button 4.
                 Button_4Orfunction = (int) (Button_4Orfunction | 0x0040);
                 Button_4Orfunction |= 0x08;
             }
             else
             {
                   Button_4Orfunction = (int) (((MainActivity.Button4ConfigReceive[16] & 0x4f)  |  (( (MainActivity.Button4ConfigReceive[17] & 0x0f)) << 8)) & 0x00000fff);
             }



              if (MainActivity.Button4ConfigReceive[5] == '1')     //--- Check if the Button is : ON/OFF? ---
            {          
                 MainActivity.ChangeIconButton(ManagerIconButton_4, (short) Button_4Icon, iconTextFlag, TAG );
                     Button_4OnOff = MainActivity.Button4ConfigReceive[5];
		     ManagerIconButton_4.setBackgroundResource(R.drawable.icon_border_enabled);
		     ManagerIconButton_4.setEnabled(true);
            }
          else
            {
              Button_4OnOff = MainActivity.Button4ConfigReceive[5];
	      ManagerIconButton_4.setBackgroundResource(R.drawable.icon_border_disabled);
	      ManagerIconButton_4.setEnabled(false);
	      ManagerIconButton_4.setImageResource(R.drawable.ic_na);
            }
     }           
//************************************************************************************************************"MemReceive"
                      
    if ((MainActivity.MemReceive[2][1] == '"') && (MainActivity.MemReceive[2][0] == 'M') )   //--- At Client Fragment please be careful that the Application only "receives" Button 5 Config Data(which comes from MemReceive array)
    {   
                     // Buttons 5 to 8 have no arrays of their own. Their records are MemReceive
                     // rows 2 to 5, each marked by 'M' at index 0 and a row-specific character at
                     // index 1. The field offsets are the same as for Button1ConfigReceive: 2 is
                     // function, 3-4 icon, 5 on/off, 6 timer type, 15 interlock, 16-17
                     // OR-function.
                     Button_5Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.MemReceive[2][3], MainActivity.MemReceive[2][4] );
                     Button_5Function    =      (byte) MainActivity.MemReceive[2][2];
                     Button_5TypeTimer   =      (byte) MainActivity.MemReceive[2][6];
                     Timer__5_Value      =      (int)  GetTimerValueFromArray(  MainActivity.MemReceive[2] );

	       // Column 6 of MemReceive[8] carries the high interlock nibble for button 5.
	       Button_5Interlock = (int) (((MainActivity.MemReceive[2][15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][6] & 0x0f) << 4)) & 0x000000ff);



        // Buttons 5 to 8 take the OR-function straight from bytes 16 and 17 with no fallback. When
        // both fields are zero the value is 0, not the 0x0040-based default used for buttons 1 to
        // 4.
        Button_5Orfunction = (int) (((MainActivity.MemReceive[2][16] & 0x4f)  |  (((int)MainActivity.MemReceive[2][17] & 0x0f) << 8)) & 0x00000fff);

                     if (MainActivity.MemReceive[2][5] == '1')     //--- Check if the Button is : ON/OFF? ---
                     {          

                              MainActivity.ChangeIconButton(ManagerIconButton_5, (short) Button_5Icon, iconTextFlag, TAG );
                              Button_5OnOff = MainActivity.MemReceive[2][5];
                              ManagerIconButton_5.setBackgroundResource(R.drawable.icon_border_enabled);
                              ManagerIconButton_5.setEnabled(true);

                     }
                     else
                     {
                              Button_5OnOff = MainActivity.MemReceive[2][5];
                              ManagerIconButton_5.setBackgroundResource(R.drawable.icon_border_disabled);
                              ManagerIconButton_5.setEnabled(false);
                              ManagerIconButton_5.setImageResource(R.drawable.ic_na);
                    }
    }
//************************************************************************************************************
    if ((MainActivity.MemReceive[3][1] == '#') && (MainActivity.MemReceive[3][0] == 'M') )   //--- At Client Fragment please be careful that the Application only "receives" Button 6 Config Data(which comes from MemReceive array)
    {   
                     Button_6Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.MemReceive[3][3], MainActivity.MemReceive[3][4] );
                     Button_6Function    =      (byte) MainActivity.MemReceive[3][2];
                     Button_6TypeTimer   =      (byte) MainActivity.MemReceive[3][6];
                     Timer__6_Value      =      (int)  GetTimerValueFromArray(  MainActivity.MemReceive[3] );

                               Button_6Interlock = (int) (((MainActivity.MemReceive[3][15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][7] & 0x0f) << 4)) & 0x000000ff);



                    Button_6Orfunction = (int) (((MainActivity.MemReceive[3][16] & 0x4f)  |  (((int)MainActivity.MemReceive[3][17] & 0x0f) << 8)) & 0x00000fff);

                     if (MainActivity.MemReceive[3][5] == '1')     //--- Check if the Button is : ON/OFF? ---
                     {
                              MainActivity.ChangeIconButton(ManagerIconButton_6, (short) Button_6Icon, iconTextFlag, TAG );
                              Button_6OnOff = MainActivity.MemReceive[3][5];
                              ManagerIconButton_6.setBackgroundResource(R.drawable.icon_border_enabled);
                              ManagerIconButton_6.setEnabled(true);
                     }
                     else
                     {
                              Button_6OnOff = MainActivity.MemReceive[3][5];
                              ManagerIconButton_6.setBackgroundResource(R.drawable.icon_border_disabled);
                              ManagerIconButton_6.setEnabled(false);
                              ManagerIconButton_6.setImageResource(R.drawable.ic_na);
                    }
    }          
//************************************************************************************************************
    if ((MainActivity.MemReceive[4][1] == '$') && (MainActivity.MemReceive[4][0] == 'M') )   //--- At Client Fragment please be careful that the Application only "receives" Button 7 Config Data(which comes from MemReceive array)
    {  
                     Button_7Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.MemReceive[4][3], MainActivity.MemReceive[4][4] );
                     Button_7Function    =      (byte) MainActivity.MemReceive[4][2];
                     Button_7TypeTimer   =      (byte) MainActivity.MemReceive[4][6];
                     Timer__7_Value      =      (int)  GetTimerValueFromArray(  MainActivity.MemReceive[4] );

                     Button_7Interlock = (int) (((MainActivity.MemReceive[4][15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][8] & 0x0f) << 4)) & 0x000000ff);


                   Button_7Orfunction = (int) (((MainActivity.MemReceive[4][16] & 0x4f)  |  (((int)MainActivity.MemReceive[4][17] & 0x0f) << 8)) & 0x00000fff);

                     if (MainActivity.MemReceive[4][5] == '1')     //--- Check if the Button is : ON/OFF? ---
                     {          

                              MainActivity.ChangeIconButton(ManagerIconButton_7, (short) Button_7Icon, iconTextFlag, TAG );
                              Button_7OnOff = MainActivity.MemReceive[4][5];
                              ManagerIconButton_7.setBackgroundResource(R.drawable.icon_border_enabled);
                              ManagerIconButton_7.setEnabled(true);

                     }
                     else
                     {
                              Button_7OnOff = MainActivity.MemReceive[4][5];
                              ManagerIconButton_7.setBackgroundResource(R.drawable.icon_border_disabled);
                              ManagerIconButton_7.setEnabled(false);
                              ManagerIconButton_7.setImageResource(R.drawable.ic_na);
                    }
    }          
//************************************************************************************************************
    if ((MainActivity.MemReceive[5][1] == '%') && (MainActivity.MemReceive[5][0] == 'M') )   //--- At Client Fragment please be careful that the Application only "receives" Button 8 Config Data(which comes from MemReceive array)
    {   
                     Button_8Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.MemReceive[5][3], MainActivity.MemReceive[5][4] );
                     Button_8Function    =      (byte) MainActivity.MemReceive[5][2];
                     Button_8TypeTimer   =      (byte) MainActivity.MemReceive[5][6];
                     Timer__8_Value      =      (int)  GetTimerValueFromArray(  MainActivity.MemReceive[5] );

                               Button_8Interlock = (int) (((MainActivity.MemReceive[5][15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][9] & 0x0f) << 4)) & 0x000000ff);


                         Button_8Orfunction = (int) (((MainActivity.MemReceive[5][16] & 0x4f)  |  (((int)MainActivity.MemReceive[5][17] & 0x0f) << 8)) & 0x00000fff);

                     if (MainActivity.MemReceive[5][5] == '1')     //--- Check if the Button is : ON/OFF? ---
                     {          
                              MainActivity.ChangeIconButton(ManagerIconButton_8, (short) Button_8Icon, iconTextFlag, TAG );
                              Button_8OnOff = MainActivity.MemReceive[5][5];
                              ManagerIconButton_8.setBackgroundResource(R.drawable.icon_border_enabled);
                              ManagerIconButton_8.setEnabled(true);
                     }
                     else
                     {
                              Button_8OnOff = MainActivity.MemReceive[5][5];
                              ManagerIconButton_8.setBackgroundResource(R.drawable.icon_border_disabled);
                              ManagerIconButton_8.setEnabled(false);
                              ManagerIconButton_8.setImageResource(R.drawable.ic_na);
                    }

    }



         //---------------  Pinning the Variables via the Log Buffer ------------------

             Log.d(TAG,  "    onCreateView       \n" +  "                Button_1Function = " + String.valueOf((byte)Button_1Function) + "\n" +  "                Button_2Function = " + String.valueOf((byte)Button_2Function) + "\n" +
                                                           "                Button_3Function = " + String.valueOf((byte)Button_3Function) + "\n" +  "                Button_4Function = " + String.valueOf((byte)Button_4Function) + "\n" +
                                                           "                Button_5Function = " + String.valueOf((byte)Button_5Function) + "\n" +  "                Button_6Function = " + String.valueOf((byte)Button_6Function) + "\n" +
                                                           "                Button_7Function = " + String.valueOf((byte)Button_7Function) + "\n" +  "                Button_8Function = " + String.valueOf((byte)Button_8Function) + "\n" +
                                                           "                  " + "\n" +
                                                           "                Button_1Icon = " + String.valueOf((byte)Button_1Icon) + "\n" +  "                Button_2Icon = " + String.valueOf((byte)Button_2Icon) + "\n" +
                                                           "                Button_3Icon = " + String.valueOf((byte)Button_3Icon) + "\n" +  "                Button_4Icon = " + String.valueOf((byte)Button_4Icon) + "\n" +
                                                           "                Button_5Icon = " + String.valueOf((byte)Button_5Icon) + "\n" +  "                Button_6Icon = " + String.valueOf((byte)Button_6Icon) + "\n" +
                                                           "                Button_7Icon = " + String.valueOf((byte)Button_7Icon) + "\n" +  "                Button_8Icon = " + String.valueOf((byte)Button_8Icon) + "\n" +
                                                           "                  " + "\n" +                                                           
                                                           "                Button_1OnOff = " + String.valueOf((byte)Button_1OnOff) + "\n" +  "                Button_2OnOff = " + String.valueOf((byte)Button_2OnOff) + "\n" +
                                                           "                Button_3OnOff = " + String.valueOf((byte)Button_3OnOff) + "\n" +  "                Button_4OnOff = " + String.valueOf((byte)Button_4OnOff) + "\n" +
                                                           "                Button_5OnOff = " + String.valueOf((byte)Button_5OnOff) + "\n" +  "                Button_6OnOff = " + String.valueOf((byte)Button_6OnOff) + "\n" +
                                                           "                Button_7OnOff = " + String.valueOf((byte)Button_7OnOff) + "\n" +  "                Button_8OnOff = " + String.valueOf((byte)Button_8OnOff) + "\n" +
                                                           "                  " + "\n" +                                                           
                                                           "                Button_1TypeTimer = " + String.valueOf((byte)Button_1TypeTimer) + "\n" +  "                Button_2TypeTimer = " + String.valueOf((byte)Button_2TypeTimer) + "\n" +
                                                           "                Button_3TypeTimer = " + String.valueOf((byte)Button_3TypeTimer) + "\n" +  "                Button_4TypeTimer = " + String.valueOf((byte)Button_4TypeTimer) + "\n" +
                                                           "                Button_5TypeTimer = " + String.valueOf((byte)Button_5TypeTimer) + "\n" +  "                Button_6TypeTimer = " + String.valueOf((byte)Button_6TypeTimer) + "\n" +
                                                           "                Button_7TypeTimer = " + String.valueOf((byte)Button_7TypeTimer) + "\n" +  "                Button_8TypeTimer = " + String.valueOf((byte)Button_8TypeTimer) + "\n" +
                                                           "                  " + "\n" +                                                           
                                                           "                Timer__1_Value = " + String.valueOf((int)Timer__1_Value) + "\n" +  "                Timer__2_Value = " + String.valueOf((int)Timer__2_Value) + "\n" +
                                                           "                Timer__3_Value = " + String.valueOf((int)Timer__3_Value) + "\n" +  "                Timer__4_Value = " + String.valueOf((int)Timer__4_Value) + "\n" +
                                                           "                Timer__5_Value = " + String.valueOf((int)Timer__5_Value) + "\n" +  "                Timer__6_Value = " + String.valueOf((int)Timer__6_Value) + "\n" +
                                                           "                Timer__7_Value = " + String.valueOf((int)Timer__7_Value) + "\n" +  "                Timer__8_Value = " + String.valueOf((int)Timer__8_Value) + "\n" +
                                                           "                  " + "\n" +                                                           
                                                           "                Button_1Interlock = " + String.valueOf((int)Button_1Interlock) + "\n" +  "                Button_2Interlock = " + String.valueOf((int)Button_2Interlock) + "\n" +
                                                           "                Button_3Interlock = " + String.valueOf((int)Button_3Interlock) + "\n" +  "                Button_4Interlock = " + String.valueOf((int)Button_4Interlock) + "\n" +
                                                           "                Button_5Interlock = " + String.valueOf((int)Button_5Interlock) + "\n" +  "                Button_6Interlock = " + String.valueOf((int)Button_6Interlock) + "\n" +
                                                           "                Button_7Interlock = " + String.valueOf((int)Button_7Interlock) + "\n" +  "                Button_8Interlock = " + String.valueOf((int)Button_8Interlock) + "\n" +
                                                           "                  " + "\n" +                                                           
                                                           "                Button_1Orfunction = " + String.valueOf((int)Button_1Orfunction) + "\n" +  "                Button_2Orfunction = " + String.valueOf((int)Button_2Orfunction) + "\n" +
                                                           "                Button_3Orfunction = " + String.valueOf((int)Button_3Orfunction) + "\n" +  "                Button_4Orfunction = " + String.valueOf((int)Button_4Orfunction) + "\n" +
                                                           "                Button_5Orfunction = " + String.valueOf((int)Button_5Orfunction) + "\n" +  "                Button_6Orfunction = " + String.valueOf((int)Button_6Orfunction) + "\n" +
                                                           "                Button_7Orfunction = " + String.valueOf((int)Button_7Orfunction) + "\n" +  "                Button_8Orfunction = " + String.valueOf((int)Button_8Orfunction) + "\n" +
                                                       "                  "                                                           
                                                         );
                                    
        
        //-------------------------

     if (!MainActivity.DeviceConnected_flg)                 // "MainActivity.DeviceConnected_flg" A BOOLEAN, CONDITIONAL FLAG: CHECKS IF THE DEVICE IS CONNECTED.
    {
                 // When no device is connected, this branch overrides everything the decode set.
                 // Every icon and settings button is disabled and every icon shows ic_na, even for
                 // buttons whose cached record says on.
                 ManagerIconButton_1.setEnabled(false);
                 ManagerIconButton_2.setEnabled(false);
                 ManagerIconButton_3.setEnabled(false);
                 ManagerIconButton_4.setEnabled(false);
                 ManagerIconButton_5.setEnabled(false);
                 ManagerIconButton_6.setEnabled(false);
                 ManagerIconButton_7.setEnabled(false);
                 ManagerIconButton_8.setEnabled(false);

                 ManagerSettingsButton_1.setEnabled(false);
                 ManagerSettingsButton_2.setEnabled(false);
                 ManagerSettingsButton_3.setEnabled(false);
                 ManagerSettingsButton_4.setEnabled(false);
                 ManagerSettingsButton_5.setEnabled(false);
                 ManagerSettingsButton_6.setEnabled(false);
                 ManagerSettingsButton_7.setEnabled(false);
                 ManagerSettingsButton_8.setEnabled(false);
  
 //-------------------------
 
                  RowButton_1.setVisibility(View.VISIBLE);                          //  Table Row Buttons For Recieving 8 functions from Icarus Blue IC Product
                  RowButton_2.setVisibility(View.VISIBLE);
                  RowButton_3.setVisibility(View.VISIBLE);
                  RowButton_4.setVisibility(View.VISIBLE);
                  RowButton_5.setVisibility(View.VISIBLE);
                  RowButton_6.setVisibility(View.VISIBLE);
                  RowButton_7.setVisibility(View.VISIBLE);
                  RowButton_8.setVisibility(View.VISIBLE);

                  BlackLineUnderButton_1.setVisibility(View.VISIBLE);                          //  Table Row Buttons For Recieving 8 functions from Icarus Blue IC Product
                  BlackLineUnderButton_2.setVisibility(View.VISIBLE);
                  BlackLineUnderButton_3.setVisibility(View.VISIBLE);
                  BlackLineUnderButton_4.setVisibility(View.VISIBLE);
                  BlackLineUnderButton_5.setVisibility(View.VISIBLE);
                  BlackLineUnderButton_6.setVisibility(View.VISIBLE);
                  BlackLineUnderButton_7.setVisibility(View.VISIBLE);
                  BlackLineUnderButton_8.setVisibility(View.VISIBLE);

     //-----------------------
 
	         ManagerIconButton_1.setBackgroundResource(R.drawable.icon_border_disabled);
	         ManagerIconButton_2.setBackgroundResource(R.drawable.icon_border_disabled);
	         ManagerIconButton_3.setBackgroundResource(R.drawable.icon_border_disabled);
	         ManagerIconButton_4.setBackgroundResource(R.drawable.icon_border_disabled);
	         ManagerIconButton_5.setBackgroundResource(R.drawable.icon_border_disabled);
	         ManagerIconButton_6.setBackgroundResource(R.drawable.icon_border_disabled);
	         ManagerIconButton_7.setBackgroundResource(R.drawable.icon_border_disabled);
	         ManagerIconButton_8.setBackgroundResource(R.drawable.icon_border_disabled);

	         ManagerIconButton_1.setImageResource(R.drawable.ic_na);
	         ManagerIconButton_2.setImageResource(R.drawable.ic_na);
	         ManagerIconButton_3.setImageResource(R.drawable.ic_na);
	         ManagerIconButton_4.setImageResource(R.drawable.ic_na);
	         ManagerIconButton_5.setImageResource(R.drawable.ic_na);
	         ManagerIconButton_6.setImageResource(R.drawable.ic_na);
	         ManagerIconButton_7.setImageResource(R.drawable.ic_na);
	         ManagerIconButton_8.setImageResource(R.drawable.ic_na);
 	}
            else                // Else if MainActivity.DeviceConnected_flg is == "true"
 	        {
                    //-------------------------

                    if (MainActivity.Button1ConfigReceive[5] == '1')            ManagerIconButton_1.setEnabled(true);
                    if (MainActivity.Button2ConfigReceive[5] == '1')            ManagerIconButton_2.setEnabled(true);
                    if (MainActivity.Button3ConfigReceive[5] == '1')            ManagerIconButton_3.setEnabled(true);
                    if (MainActivity.Button4ConfigReceive[5] == '1')            ManagerIconButton_4.setEnabled(true);
                    // Buttons 5 to 8 read their on/off flag from MemReceive rows 2 to 5, matching
                    // the decode above.
                    if (MainActivity.MemReceive[2][5] == '1')                   ManagerIconButton_5.setEnabled(true);
                    if (MainActivity.MemReceive[3][5] == '1')                   ManagerIconButton_6.setEnabled(true);
                    if (MainActivity.MemReceive[4][5] == '1')                   ManagerIconButton_7.setEnabled(true);
                    if (MainActivity.MemReceive[5][5] == '1')                   ManagerIconButton_8.setEnabled(true);


                    // Settings buttons are enabled for every button while connected, whether that
                    // button is on or off.
                    ManagerSettingsButton_1.setEnabled(true);
                    ManagerSettingsButton_2.setEnabled(true);
                    ManagerSettingsButton_3.setEnabled(true);
                    ManagerSettingsButton_4.setEnabled(true);
                    ManagerSettingsButton_5.setEnabled(true);
                    ManagerSettingsButton_6.setEnabled(true);
                    ManagerSettingsButton_7.setEnabled(true);
                    ManagerSettingsButton_8.setEnabled(true);


                    // The model flag only chooses how many rows are shown. The decode above runs
                    // for all eight buttons either way.
                    if (MainActivity.IcarusBluePLUS_Connected_flg)
	            {
    //***************************************************************************************************************************************************************
  //  Show all 8 Functions since the PLUS product supports 8 Buttons
  //***************************************************************************************************************************************************************

               RowButton_1.setVisibility(View.VISIBLE);                          //  Table Row Buttons For Recieving 8 functions from Icarus Blue IC Product
               RowButton_2.setVisibility(View.VISIBLE);
               RowButton_3.setVisibility(View.VISIBLE);
               RowButton_4.setVisibility(View.VISIBLE);
               RowButton_5.setVisibility(View.VISIBLE);
               RowButton_6.setVisibility(View.VISIBLE);
               RowButton_7.setVisibility(View.VISIBLE);
               RowButton_8.setVisibility(View.VISIBLE);

                BlackLineUnderButton_1.setVisibility(View.VISIBLE);                          //  Table Row Buttons For Recieving 8 functions from Icarus Blue IC Product
                BlackLineUnderButton_2.setVisibility(View.VISIBLE);
                BlackLineUnderButton_3.setVisibility(View.VISIBLE);
                BlackLineUnderButton_4.setVisibility(View.VISIBLE);
                BlackLineUnderButton_5.setVisibility(View.VISIBLE);
                BlackLineUnderButton_6.setVisibility(View.VISIBLE);
                BlackLineUnderButton_7.setVisibility(View.VISIBLE);
                BlackLineUnderButton_8.setVisibility(View.VISIBLE);

	             }
      //***************************************************************************************************************************************************************
                    else
                     {      // Else if "!MainActivity.IcarusBluePLUS_Connected_flg"  location
                  //*************************************************************************************************************
                  //	 Hide Function 5 to Function 8 Since only 4 Buttons are supported by the STANDARD IC Product
                  //*************************************************************************************************************


                       RowButton_1.setVisibility(View.VISIBLE);                          //  Table Row Buttons For Recieving 8 functions from Icarus Blue IC Product
                       RowButton_2.setVisibility(View.VISIBLE);
                       RowButton_3.setVisibility(View.VISIBLE);
                       RowButton_4.setVisibility(View.VISIBLE);
                       // GONE, unlike INVISIBLE, also removes the row's space, so rows 5 to 8 and
                       // their separators take no room on the four-button model.
                       RowButton_5.setVisibility(View.GONE);
                       RowButton_6.setVisibility(View.GONE);
                       RowButton_7.setVisibility(View.GONE);
                       RowButton_8.setVisibility(View.GONE);


                       BlackLineUnderButton_1.setVisibility(View.VISIBLE);                          //  Table Row Buttons For Recieving 8 functions from Icarus Blue IC Product
                       BlackLineUnderButton_2.setVisibility(View.VISIBLE);
                       BlackLineUnderButton_3.setVisibility(View.VISIBLE);
                       BlackLineUnderButton_4.setVisibility(View.VISIBLE);
                       BlackLineUnderButton_5.setVisibility(View.GONE);
                       BlackLineUnderButton_6.setVisibility(View.GONE);
                       BlackLineUnderButton_7.setVisibility(View.GONE);
                       BlackLineUnderButton_8.setVisibility(View.GONE);

                         //*************************************************************************************************************
	                }                   //  CLOSING BRACE FOR  else of if (MainActivity.IcarusBluePLUS_Connected_flg)  location
              }    //  CLOSING BRACE FOR  if (!MainActivity.DeviceConnected_flg)         location
	
		// The returned view is the one whose widgets are held in the fields above.
		return view;
	}
}
