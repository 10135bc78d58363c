package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import com.alnenix.wingliner.R;

/**
 * Shows a dialog that edits the settings of one of eight buttons. The settings are held in static
 * fields, so every instance of this fragment shares them.
 */
public class ButtonManagerFragment extends Fragment {


	String TAG = "ButtonManagerFragment";
	int HandleListener_Buttonnr = 0;

	public AlertDialog alertDialog;

	private AlertDialog    helpDialog;

	/**
	 * OnOff and TypeTimer hold ASCII digits: 0x31 is '1' and 0x30 is '0'. The code compares and
	 * assigns them as the characters '0' and '1'.
	 */
	public static byte Button_1Function = 0;
	public static byte Button_1OnOff    = (byte) 0x31;
	public static byte Button_1TypeTimer = (byte) 0x30;
	public static int Timer__1_Value = 0;
	public static int Button_1Interlock = 0;
	public static int Button_1Orfunction = 0x40;

	public static byte Button_2Function = 0;
	public static byte Button_2OnOff    = (byte) 0x31;
	public static byte Button_2TypeTimer = (byte) 0x30;
	public static int Timer__2_Value = 0;
	public static int Button_2Interlock = 0;
	public static int Button_2Orfunction = 0x40;

	public static byte Button_3Function = 0;
	public static byte Button_3OnOff    = (byte) 0x31;
	public static byte Button_3TypeTimer = (byte) 0x30;
	public static int Timer__3_Value = 0;
	public static int Button_3Interlock = 0;
	public static int Button_3Orfunction = 0x40;

	public static byte Button_4Function = 0;
	public static byte Button_4OnOff    = (byte) 0x31;
	public static byte Button_4TypeTimer = (byte) 0x30;
	public static int Timer__4_Value = 0;
	public static int Button_4Interlock = 0;
	public static int Button_4Orfunction = 0x40;


	public static byte Button_5Function = 0;
	public static byte Button_5OnOff    = (byte) 0x31;
	public static byte Button_5TypeTimer = (byte) 0x30;
	public static int Timer__5_Value = 0;
	public static int Button_5Interlock = 0;
	public static int Button_5Orfunction = 0x40;

	public static byte Button_6Function = 0;
	public static byte Button_6OnOff    = (byte) 0x31;
	public static byte Button_6TypeTimer = (byte) 0x30;
	public static int Timer__6_Value = 0;
	public static int Button_6Interlock = 0;
	public static int Button_6Orfunction = 0x40;

	public static byte Button_7Function = 0;
	public static byte Button_7OnOff    = (byte) 0x31;
	public static byte Button_7TypeTimer = (byte) 0x30;
	public static int Timer__7_Value = 0;
	public static int Button_7Interlock = 0;
	public static int Button_7Orfunction = 0x40;

	public static byte Button_8Function = 0;
	public static byte Button_8OnOff    = (byte) 0x31;
	public static byte Button_8TypeTimer = (byte) 0x30;
	public static int Timer__8_Value = 0;
	public static int Button_8Interlock = 0;
	public static int Button_8Orfunction = 0x40;

    // Start Config
	byte Oldstart_ButtonFunction = (byte) 0x00;
	byte Oldstart_ButtonOnOff = (byte) 0x00;
	byte Oldstart_ButtonTypeTimer = (byte) 0x30;
	int  Oldstart_TimerValue = (int) 0x0000;
	int  Oldstart_ButtonInterlock = (int) 0x00000;
	/**
	 * This is 0 until HandleListener copies in the button's value; the static defaults for each
	 * button are 0x40.
	 */
	int  Oldstart_ButtonOrfunction;

    // Temporary Change Config
	byte Tempnew_ButtonFunction = (byte) 0x00;
	byte Tempnew_ButtonOnOff    = (byte) 0x00;
	byte Tempnew_ButtonTypeTimer = (byte) 0x30;
	int  Tempnew_TimerValue = (int) 0x0000;
	int  Tempnew_ButtonInterlock = (int) 0x00000;
	int  Tempnew_ButtonOrfunction;


	ImageButton SwitchFunctioninfo_btn;
	ImageButton ButtonFunctioninfo_btn;
	ImageButton NoFunctioninfo_btn;
	ImageButton InfoSafetyActive;

	RadioButton RadioButton_Deactivated;
	RadioButton RadioButton_Button;
	RadioButton RadioButton_Toggle;


    CheckBox CheckBox_ToggleSafety;



    int ConfigSend_Step;
    int AdvancedMenu_Step;

	/**
	 * Snapshots button Buttonnr into Oldstart_*, copies the snapshot into Tempnew_* for editing,
	 * and shows the dialog. Buttonnr is expected to be 1 to 8.
	 */
	public void HandleListener(int Buttonnr) {
		Log.d(TAG, "         HandleListener:   Buttonnr = " + Buttonnr);
		HandleListener_Buttonnr = Buttonnr;
		// This is reset on every call, so a value of 100 left from an earlier dialog does not
		// carry over.
		ConfigSend_Step = 200;
		
		switch (Buttonnr) {
		    case 1:
		    	Oldstart_ButtonFunction = Button_1Function;
				Oldstart_ButtonOnOff = Button_1OnOff; 
				Oldstart_ButtonTypeTimer = Button_1TypeTimer; 
				Oldstart_TimerValue = Timer__1_Value;
				Oldstart_ButtonInterlock = Button_1Interlock;
				Oldstart_ButtonOrfunction = Button_1Orfunction;
		        break;
		    case 2:
		    	Oldstart_ButtonFunction = Button_2Function;
				Oldstart_ButtonOnOff = Button_2OnOff; 
				Oldstart_ButtonTypeTimer = Button_2TypeTimer; 
				Oldstart_TimerValue = Timer__2_Value;
				Oldstart_ButtonInterlock = Button_2Interlock;
				Oldstart_ButtonOrfunction = Button_2Orfunction;
		        break;
		    case 3:
		    	Oldstart_ButtonFunction = Button_3Function;
				Oldstart_ButtonOnOff = Button_3OnOff; 
				Oldstart_ButtonTypeTimer = Button_3TypeTimer; 
				Oldstart_TimerValue = Timer__3_Value;
				Oldstart_ButtonInterlock = Button_3Interlock;
				Oldstart_ButtonOrfunction = Button_3Orfunction;
		        break;
		    case 4:
		    	Oldstart_ButtonFunction = Button_4Function;
				Oldstart_ButtonOnOff = Button_4OnOff; 
				Oldstart_ButtonTypeTimer = Button_4TypeTimer; 
				Oldstart_TimerValue = Timer__4_Value;
				Oldstart_ButtonInterlock = Button_4Interlock;
				Oldstart_ButtonOrfunction = Button_4Orfunction;
		        break;
		    case 5:
		    	Oldstart_ButtonFunction = Button_5Function;
				Oldstart_ButtonOnOff = Button_5OnOff; 
				Oldstart_ButtonTypeTimer = Button_5TypeTimer; 
				Oldstart_TimerValue = Timer__5_Value;
				Oldstart_ButtonInterlock = Button_5Interlock;
				Oldstart_ButtonOrfunction = Button_5Orfunction;
		        break;
		    case 6:
		    	Oldstart_ButtonFunction = Button_6Function;
				Oldstart_ButtonOnOff = Button_6OnOff; 
				Oldstart_ButtonTypeTimer = Button_6TypeTimer; 
				Oldstart_TimerValue = Timer__6_Value;
				Oldstart_ButtonInterlock = Button_6Interlock;
				Oldstart_ButtonOrfunction = Button_6Orfunction;
		        break;
		    case 7:
		    	Oldstart_ButtonFunction = Button_7Function;
				Oldstart_ButtonOnOff = Button_7OnOff; 
				Oldstart_ButtonTypeTimer = Button_7TypeTimer; 
				Oldstart_TimerValue = Timer__7_Value;
				Oldstart_ButtonInterlock = Button_7Interlock;
				Oldstart_ButtonOrfunction = Button_7Orfunction;
		        break;
		    case 8:
		    	Oldstart_ButtonFunction = Button_8Function;
				Oldstart_ButtonOnOff = Button_8OnOff; 
				Oldstart_ButtonTypeTimer = Button_8TypeTimer; 
				Oldstart_TimerValue = Timer__8_Value;
				Oldstart_ButtonInterlock = Button_8Interlock;
				Oldstart_ButtonOrfunction = Button_8Orfunction;
		        break;
            // For any other number the Oldstart_* fields keep the values from the previous call,
            // and those values are copied into Tempnew_* below.
            default:
                // Do nothing.
		}

		// Tempnew_* starts equal to the snapshot. The positive button treats any difference
		// between the two as a change to send.
		Tempnew_ButtonFunction = Oldstart_ButtonFunction;
		Tempnew_ButtonOnOff =Oldstart_ButtonOnOff;
		Tempnew_ButtonTypeTimer = Oldstart_ButtonTypeTimer;
		Tempnew_TimerValue = Oldstart_TimerValue;
		Tempnew_ButtonInterlock = Oldstart_ButtonInterlock;
		Tempnew_ButtonOrfunction = Oldstart_ButtonOrfunction;
		
		Log.d(TAG, "         HandleListener:   Oldstart_ButtonFunction = " + String.valueOf(Oldstart_ButtonFunction));
		Log.d(TAG, "         HandleListener:   Oldstart_ButtonOnOff = " + String.valueOf(Oldstart_ButtonOnOff));
		Log.d(TAG, "         HandleListener:   Oldstart_TypeTimer = " + String.valueOf(Oldstart_ButtonTypeTimer));
		Log.d(TAG, "         HandleListener:   Oldstart_Timer_Value = " + String.valueOf(Oldstart_TimerValue));	
		Log.d(TAG, "         HandleListener:   Oldstart_ButtonInterlock = " + String.valueOf(Oldstart_ButtonInterlock));
		Log.d(TAG, "         HandleListener:   Oldstart_ButtonLink = " + String.valueOf(Oldstart_ButtonOrfunction));
		
		
		// Create Settings Outputs dialog.
		AlertDialog.Builder Builder = new AlertDialog.Builder(getActivity());	
		
		// The title is the resource text followed by a space and the button number.
		Builder.setTitle(getResources().getString(R.string.ButtonManagerFragment_ButtonSettings_Title_Front) + " " + Buttonnr);
		
		// A null root with attachToRoot false leaves the layout for the dialog to attach through
		// setView.
		View view = LayoutInflater.from(getActivity())
				.inflate(
						R.layout.messagedialog_button_manager_settings_layout,
						null, false);
		
		RadioButton_Deactivated = (RadioButton)        view.findViewById(R.id.ButtonMan_Deactivated);
		RadioButton_Button = (RadioButton)        view.findViewById(R.id.ButtonMan_asButton);
		RadioButton_Toggle = (RadioButton)        view.findViewById(R.id.ButtonMan_asToggle);
		NoFunctioninfo_btn = (ImageButton)        view.findViewById(R.id.imageButton_NoFunctioninfo);
		ButtonFunctioninfo_btn = (ImageButton)    view.findViewById(R.id.imageButton_Buttoninfo);
		SwitchFunctioninfo_btn = (ImageButton)    view.findViewById(R.id.imageButton_Switchinfo);
		CheckBox_ToggleSafety = (CheckBox)        view.findViewById(R.id.checkBox_SafetyToggle);
		InfoSafetyActive = (ImageButton)    	  view.findViewById(R.id.imageButton_SafetyInfo);
		

		Builder.setView(view);

        // Radio Button Values.
	    RadioButton_Deactivated.setVisibility(View.VISIBLE);
        RadioButton_Button.setVisibility(View.VISIBLE);
        RadioButton_Toggle.setVisibility(View.VISIBLE);

        NoFunctioninfo_btn.setVisibility(View.VISIBLE);
        ButtonFunctioninfo_btn.setVisibility(View.VISIBLE);
        SwitchFunctioninfo_btn.setVisibility(View.VISIBLE);

      // ################### Deactivated Mode ################################################
        if (Oldstart_ButtonOnOff == (byte)'0') {                                                                      // Old Deactivated.
			// Every setChecked call in this if/else runs before any listener is attached, so
			// setting the initial state does not change Tempnew_* and does not reach helpDialog,
			// which is still unassigned here.
			RadioButton_Deactivated.setChecked(true);                                                                // Old Deactivated = true.
			RadioButton_Button.setChecked(false);
			RadioButton_Toggle.setChecked(false);

            CheckBox_ToggleSafety.setVisibility(View.GONE);
            InfoSafetyActive.setVisibility(View.GONE);
		}
      // ################### Activated Mode ################################################
		else {
          // ###################  Toggle Mode ###############################
            if ((Oldstart_ButtonFunction & 0x02) == 0x02) {                                                            // Old Function = Toggle.
    			// Bit 0x02 set selects Toggle. With the bit clear and OnOff not '0', Button is
    			// selected.
    			RadioButton_Deactivated.setChecked(false);                                                            // Old Deactivated = false.
    			RadioButton_Button.setChecked(false);
    			RadioButton_Toggle.setChecked(true);                                                                    // Old Toggle      = true.

                CheckBox_ToggleSafety.setVisibility(View.VISIBLE);
                InfoSafetyActive.setVisibility(View.VISIBLE);

            } else {
          // ###################  Button Mode ###############################
    			RadioButton_Deactivated.setChecked(false);                                                            // Old Deactivated = false.
    			RadioButton_Button.setChecked(true);                                                                    // Old Button      = true.
    			RadioButton_Toggle.setChecked(false);

                CheckBox_ToggleSafety.setVisibility(View.VISIBLE);
                InfoSafetyActive.setVisibility(View.VISIBLE);

            }

          // ################### Check Safety Button ( false ) ###############################
            if ((Oldstart_ButtonFunction & 0x01) == 1) {                                                            // CheckBox_ToggleSafety != Safety.
                // The bit is inverted against the box: bit 0x01 set leaves the safety box
                // unchecked, and bit 0x01 clear checks it. For example, Function 0x03 shows Toggle
                // with safety unchecked.
                CheckBox_ToggleSafety.setChecked(false);
            }
          // ################### Check Safety Active Toggle ( true )##########################
            else {
                CheckBox_ToggleSafety.setChecked(true);
            }
        }

          // ################### Deactivated Checbox Listener ###############################
          RadioButton_Deactivated.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	           if (isChecked == true) {                                                                        // Change To Deactivated.

					 // These are the characters '0', not zero. Function becomes 0x30, so bits 0x01
					 // and 0x02 are both clear.
					 Tempnew_ButtonOnOff = '0';
                     Tempnew_ButtonFunction = '0';
	                Log.d(TAG, "       Output Not Used"
	                        + "   Tempnew_ButtonOnOff = " + String.valueOf(Tempnew_ButtonOnOff)
	                        + "  Tempnew_ButtonFunction = " + String.valueOf(Tempnew_ButtonFunction));
						
					// Unchecking the other radios fires their listeners with isChecked false,
					// which they ignore. Because of this, the mutual updates do not loop back into
					// a mode change.
					RadioButton_Deactivated.setChecked(true);                                                    // Deactivated.
					RadioButton_Button.setChecked(false);
					RadioButton_Toggle.setChecked(false);

                    CheckBox_ToggleSafety.setVisibility(View.GONE);
                    InfoSafetyActive.setVisibility(View.GONE);

					// helpDialog is assigned only after these listeners are attached, but the
					// listener can run only from a user tap on the shown dialog, so helpDialog is
					// set by then.
					helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);            // AlertDialog.BUTTON_NEUTRAL  Settings
				}
			}
	    });

	    // ################### Button Checbox Listener ###############################
	    RadioButton_Button.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	           if (isChecked == true) {                                                                // Change To Button.

					 Tempnew_ButtonOnOff = '1';                                                        // Activated.
                     // Clearing bit 0x02 selects Button mode and leaves the other bits as they
                     // were.
                     Tempnew_ButtonFunction &= ~0x02;				                                    // Button.

                     Log.d(TAG, "        Output As Button"
	                        + "   Tempnew_ButtonOnOff = " + String.valueOf(Tempnew_ButtonOnOff)
	                        + "  Tempnew_ButtonFunction = " + String.valueOf(Tempnew_ButtonFunction));

					RadioButton_Deactivated.setChecked(false);
					RadioButton_Button.setChecked(true);
					RadioButton_Toggle.setChecked(false);

                    CheckBox_ToggleSafety.setVisibility(View.VISIBLE);
                    InfoSafetyActive.setVisibility(View.VISIBLE);

	                // If the box was unchecked, this call fires the safety listener, which clears
	                // bit 0x01 again.
	                CheckBox_ToggleSafety.setChecked(true);                                                 // Safety active.

	                    helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);                 // AlertDialog.BUTTON_NEUTRAL  Settings

	                        // The box was checked just above, so this branch clears bit 0x01. For
	                        // example, 0x03 becomes 0x01 after the toggle bit is cleared, then
	                        // 0x00.
	                        if (CheckBox_ToggleSafety.isChecked()) {
                                Tempnew_ButtonFunction &= ~0x01;											            // Safety.
	                        } else {
                                Tempnew_ButtonFunction |= 0x01;                                                         // Toggle.
	                        }
	                    }
	                }
	    });

	    // ################### Toggle Checbox Listener ###############################
	    RadioButton_Toggle.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	           if (isChecked == true) {                                                                        // Change To Toggle.

					 Tempnew_ButtonOnOff = '1';                                                                // Activated.
                     // Coming from Deactivated, Function is '0', which is 0x30. OR-ing in 0x02
                     // gives 0x32, and the 0x30 bits stay set.
                     Tempnew_ButtonFunction |= 0x02;                                                     // Toggle.

					Log.d(TAG, "        Output As Toggle"
	                        + "   Tempnew_ButtonOnOff = " + String.valueOf(Tempnew_ButtonOnOff)
	                        + "  Tempnew_ButtonFunction = " + String.valueOf(Tempnew_ButtonFunction));
							
					RadioButton_Deactivated.setChecked(false);
					RadioButton_Button.setChecked(false);
					RadioButton_Toggle.setChecked(true);

                    CheckBox_ToggleSafety.setVisibility(View.VISIBLE);
                    InfoSafetyActive.setVisibility(View.VISIBLE);

	                CheckBox_ToggleSafety.setChecked(true);                                                         // Safety active.

						helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);             // AlertDialog.BUTTON_NEUTRAL  Settings

						if (CheckBox_ToggleSafety.isChecked()) {
                            Tempnew_ButtonFunction &= ~0x01;                                                   // Safety.
						} else {
                            Tempnew_ButtonFunction |= 0x01;                                                    // Toggle.
						}
				}
			}
		});

        // ################### Safety Checbox StateChange ###############################
		CheckBox_ToggleSafety.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						
                        // Bit 0x01 is cleared on every change, checked or unchecked, and this
                        // listener never sets it. It also runs when the Button or Toggle listener
                        // calls setChecked(true) on a box that was unchecked.
                        Tempnew_ButtonFunction &= ~0x01;

						if (isChecked == false) {                                                                    // CheckBox_ToggleSafety != Safety.

                            // This runs only when the box becomes unchecked.
                            CreateDisclaimer();

						}
					}
		});


	    // ############################### Info No Function Click #######################################################
		NoFunctioninfo_btn.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				// Each info dialog replaces the reference in alertDialog, so the field holds only
				// the last one opened.
				AlertDialog.Builder Builder = new AlertBuilder(getActivity())
						.setMessage(R.string.ButtonManagerFragment_ButtonSettings_NoFunction_InfoMessage)
						.setTitle(R.string.ButtonManagerFragment_ButtonSettings_NoFunction_InfoTitle)
						.setCancelable(true)
						.setPositiveButton(R.string.ButtonManagerFragment_ButtonSettings_Info_Posbtn,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {

									}
								  });
				alertDialog = Builder.show();
				// Title
				Window window = alertDialog.getWindow();
				if (window != null) {
					// The divider and title views exist only after show(), so the styling is
					// applied after it.
					window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
					TextView title = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
					title.setTextColor(getResources().getColor(R.color.PopupTextColor));
				}
			}
		});


	    // ############################### Info Button Function Click #############################################
		ButtonFunctioninfo_btn.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder Builder = new AlertBuilder(getActivity())
						.setMessage(R.string.ButtonManagerFragment_ButtonSettings_Button_InfoMessage)
						.setTitle(R.string.ButtonManagerFragment_ButtonSettings_Button_InfoTitle)
						.setCancelable(true)
						.setPositiveButton(R.string.ButtonManagerFragment_ButtonSettings_Info_Posbtn,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {

									}
								  });
				alertDialog = Builder.show();
				// Title
				Window window = alertDialog.getWindow();
				if (window != null) {
					window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
					TextView title = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
					title.setTextColor(getResources().getColor(R.color.PopupTextColor));
				}
			}
		});

	    // ############################### Info Switch Function Click #############################################
		SwitchFunctioninfo_btn.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder Builder = new AlertBuilder(getActivity())
						.setMessage(R.string.ButtonManagerFragment_ButtonSettings_Switch_InfoMessage)
						.setTitle(R.string.ButtonManagerFragment_ButtonSettings_Switch_InfoTitle)
						.setCancelable(true)
						.setPositiveButton(R.string.ButtonManagerFragment_ButtonSettings_Info_Posbtn,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {

									}
								} 
							  );
				alertDialog = Builder.show();
				// Title
				Window window = alertDialog.getWindow();
				if (window != null) {
					window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
					TextView title = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
					title.setTextColor(getResources().getColor(R.color.PopupTextColor));
				}
			}
		});

        // ############################### Info Safety Active #############################################
        InfoSafetyActive.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder Builder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_InfoSafety_Message)
                        .setTitle(R.string.ButtonManagerFragment_InfoSafety_Title)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_InfoSafety_Posbtn,new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,	int id) {

                                    }
                                }
                        );
                alertDialog = Builder.show();
                // Title
                Window window = alertDialog.getWindow();
                if (window != null) {
                    window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                    TextView title = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        });

		// The click listener set on this button after show() replaces this one.
		Builder.setPositiveButton(R.string.ButtonManagerFragment_ButtonSettings_Posbtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
			Log.d(TAG, "         helpBuilder.setPositiveButton    onClick()");

			}
		});

		Builder.setNegativeButton(R.string.ButtonManagerFragment_ButtonSettings_Negbtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			Log.d(TAG, "         helpBuilder.setNegativeButton    onClick()");
			// This button keeps the builder's listener, so the dialog closes after this runs.
			AdvancedMenu_Step = 200;
			}
		});

		Builder.setNeutralButton(R.string.ButtonManagerFragment_ButtonSettings_Neutbtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			/* User clicked Setting */
				Log.d(TAG, "         helpBuilder.setNeutralButton    onClick()");
			}
		});

		// getButton() returns null until the dialog has been shown, so create() and show() must
		// come before the enable and listener calls below.
		helpDialog = Builder.create();
		helpDialog.show();

		// Title
		Window window = helpDialog.getWindow();
		if (window != null) {
			window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
			TextView title = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
			title.setTextColor(getResources().getColor(R.color.PopupTextColor));
		}

        // This repeats the initial state because the neutral button exists only now that the
        // dialog is shown. Afterwards the radio listeners keep it in step.
        if (Oldstart_ButtonOnOff == (byte)'0') {                                                                      // Old Deactivated.
            helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);                        // AlertDialog.BUTTON_NEUTRAL  Settings
        } else {
            helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);                         // AlertDialog.BUTTON_NEUTRAL  Settings
        }

		// Replacing the button's View listener bypasses the dialog's own click handling, so the
		// dialog no longer closes by itself and each branch below must call dismiss(). The
		// builder's positive listener does not run.
		helpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "         helpDialog.getButton(AlertDialog.BUTTON_POSITIVE ");
				
				Log.d(TAG, "         Tempnew_ButtonFunction    = " + String.valueOf(Tempnew_ButtonFunction) + "   Oldstart_ButtonFunction    = " + String.valueOf(Oldstart_ButtonFunction));
				Log.d(TAG, "         Tempnew_ButtonOnOff       = " + String.valueOf(Tempnew_ButtonOnOff) + "   Oldstart_ButtonOnOff       = " + String.valueOf(Oldstart_ButtonOnOff));
				Log.d(TAG, "         Tempnew_TypeTimer         = " + String.valueOf(Tempnew_ButtonTypeTimer) + "   Oldstart_ButtonTypeTimer   = " +String.valueOf(Oldstart_ButtonTypeTimer));
				Log.d(TAG, "         Tempnew_Timer_Value       = " + String.valueOf(Tempnew_TimerValue) + "   Oldstart_TimerValue        = " +String.valueOf(Oldstart_TimerValue));
				Log.d(TAG, "         Tempnew_ButtonInterlock1   = " + String.valueOf(Tempnew_ButtonInterlock) + "   Oldstart_ButtonInterlock1   = " +String.valueOf(Oldstart_ButtonInterlock));
				Log.d(TAG, "         Tempnew_ButtonOrfunction1 = " + String.valueOf(Tempnew_ButtonOrfunction) + "   Oldstart_ButtonOrfunction1 = " +String.valueOf(Oldstart_ButtonOrfunction));

				// The six fields are compared by value, so switching modes and then back counts as
				// no change. For example, Function 0x00 goes to 0x02 under Toggle and returns to
				// 0x00 under Button, and the dialog just closes.
				if ( (Tempnew_ButtonFunction     == Oldstart_ButtonFunction)
				  && (Tempnew_ButtonOnOff             == Oldstart_ButtonOnOff)
				  && (Tempnew_ButtonTypeTimer      == Oldstart_ButtonTypeTimer)
				  && (Tempnew_TimerValue             == Oldstart_TimerValue)
				  && (Tempnew_ButtonInterlock      == Oldstart_ButtonInterlock)
				  && (Tempnew_ButtonOrfunction    == Oldstart_ButtonOrfunction) )
				{
					Log.d(TAG, "         helpDialog.getButton(AlertDialog.BUTTON_POSITIVE Same Data ");
					helpDialog.dismiss();
				} else {
					Log.d(TAG, "         helpDialog.getButton(AlertDialog.BUTTON_POSITIVE Different Data ");
					// The value becomes 100 only when a field differs; the value 200 set on entry
					// is left for no change.
					ConfigSend_Step = 100;
					helpDialog.dismiss();
				}
			}
		});

		// This listener replaces the neutral button's default handling, so the dialog stays open
		// after the tap.
		helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "         helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL ");
				AdvancedMenu_Step = 0;
			}
		});
	}


}
