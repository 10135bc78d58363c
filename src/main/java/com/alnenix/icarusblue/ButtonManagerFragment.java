/*
 * Edits and sends the settings of up to eight device buttons. onCreateView resets the static
 * settings and fills them from each receive record whose header matches. A settings button copies
 * one button into Oldstart_ and Tempnew_ fields, the dialogs change only Tempnew_, and OK starts
 * sending only if the two differ. A 100 ms Timer runs on the UI thread. It is started in onResume
 * while a device is connected and stopped in onPause. Each tick drives the AdvancedMenu_Step chain
 * of dialogs and the ConfigSend_Step chain, which stores the edit and sends each frame, waiting
 * for its echo.
 */
package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.alnenix.icarusblue.Gridview.GritViewActivity;
import com.alnenix.wingliner.R;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the configuration of up to eight device buttons. Each time the view is created, it decodes
 * the raw receive buffers held by MainActivity into the public static fields below.
 *
 * The per-button settings are static, so every instance shares one set of eight buttons, and any
 * instance sends that same set.
 *
 * Its dialogs edit the settings of one of the eight buttons. The interlock dialog edits an 8-bit
 * mask with one bit per button: button 1 is bit value 1, button 2 is 2, and so on up to button 8
 * at 128. The Or-function dialog edits, per button, a bitmask of the other buttons that act
 * together with it (the "Or" function). The same mask also holds a visibility flag.
 *
 * An advanced-menu and config-send timer task pushes the settings to the device step by step, and
 * a helper enables or disables the manager's icon buttons.
 */
public class ButtonManagerFragment extends Fragment
{
    /**
     * Or-function bit layout: buttons 1 to 4 use bits 0 to 3, buttons 5 to 8 use bits 8 to 11, and
     * bit 6 is the visibility flag. Masking the low byte with 0x4f therefore keeps buttons 1 to 4
     * plus the flag, and the nibble above holds buttons 5 to 8. Frame bytes 16 and 17 carry the
     * mask in exactly this split.
     */
    private final static int ButtonOrfunction_Button_1 = 0x01;
    private final static int ButtonOrfunction_Button_2 = 0x02;
    private final static int ButtonOrfunction_Button_3 = 0x04;
    private final static int ButtonOrfunction_Button_4 = 0x08;
    /**
     * Button 5 jumps to bit 8, so buttons 5 to 8 fill the second byte of the mask. Decoding shifts
     * the low nibble of record byte 17 left by 8 to rebuild these bits. For example, byte 17 =
     * 0x31 keeps 0x01 and becomes 0x100, which is button 5.
     */
    private final static int ButtonOrfunction_Button_5 = 0x100;
    private final static int ButtonOrfunction_Button_6 = 0x200;
    private final static int ButtonOrfunction_Button_7 = 0x400;
    private final static int ButtonOrfunction_Button_8 = 0x800;
    /**
     * Bit 6 lies inside the 0x4f mask used for byte 16, so it travels in the same frame byte as
     * buttons 1 to 4. The per-button defaults of 0x40 set only this flag and no button bit.
     */
    private final static int ButtonOrfunction_ButtonVisible = 0x40;

    /**
     * Interlock masks use one bit per button with no gap: button n is bit n - 1, from 0x01 up to
     * 0x80. Interlock_None is what step 100 stores when the edited button is switched off.
     */
    private final static int Interlock_None     = 0x00;
    private final static int Interlock_Button_1 = 0x01;
    private final static int Interlock_Button_2 = 0x02;
    private final static int Interlock_Button_3 = 0x04;
    private final static int Interlock_Button_4 = 0x08;
    /**
     * Buttons 5 to 8 occupy bits 4 to 7, the upper nibble. The receive path takes that nibble from
     * MemReceive row 8, and the type 100 frame sends it, so these four bits never travel in the
     * button's own frame.
     */
    private final static int Interlock_Button_5 = 0x10;
    private final static int Interlock_Button_6 = 0x20;
    private final static int Interlock_Button_7 = 0x40;
    private final static int Interlock_Button_8 = 0x80;

    /**
     * Bit flags inside a button's function byte. When SafetyOff is set, the dialog shows the
     * safety checkbox unchecked. Every checkbox change clears this bit first, and only the
     * disclaimer's OK sets it. Schakelaar set selects toggle mode and clear selects button mode;
     * the settings dialog reads both bits when it opens.
     */
    private final static byte ButtonFunction_SafetyOff = 0x01;
    private final static byte ButtonFunction_Schakelaar = 0x02;

    /**
     * On/off is held as an ASCII digit, not a number, and goes into byte 5 of the frame unchanged.
     * Comparisons against '1' elsewhere in the class test the same value as Button_On.
     */
    public final static int Button_On = 0x31;//31 0011 0001 //Char = 1
    public final static int Button_Off = 0x30;//30 0011 0000 //Char = 0

    /**
     * Timer type characters, stored in byte 6 of a button frame and switched on when the timer
     * dialog opens. A stored value outside these four matches no case there, so no radio button is
     * pre-checked.
     */
    public final static int ButtonFunction_Timer_Off = 0x30;//30 0011 0000 //Char = 0
    public final static int ButtonFunction_Timer_Opkom = 0x31;//31 0011 0001 //Char = 1
    public final static int ButtonFunction_Timer_Afval = 0x32;//32 0011 0010 //Char = 2
    public final static int ButtonFunction_Timer_Impuls = 0x33;//33 0011 0011 //Char = 3

    /**
     * These per-button settings are static, so every instance of this fragment shares them and
     * they outlive the fragment being recreated.
     *
     * Each interlock value is split across two frames: the low nibble goes in byte 15 of that
     * button's frame, the high nibble in the type 100 frame. Bits above 7 are never sent. For
     * example, 0xA3 gives 0x33 in byte 15 and 0x3A in the type 100 frame.
     * Interlock masks use bit 1<<(n-1) for button n. Config-send step 100 keeps them mirrored
     * between buttons.
     */
    public static int Button_1Interlock;
    /**
     * Or-function mask for button 1, in the layout of the constants above. onCreateView sets it
     * back to 0x40 before decoding, so this initializer matters only before the first view is
     * created.
     */
    public static int Button_1Orfunction = 0x40;//0040
    /**
     * Function byte copied raw from byte 2 of the received record. The settings dialog reads only
     * its SafetyOff and Schakelaar bits, but the whole byte is compared and sent.
     */
    public static byte Button_1Function;
    /**
     * Icon number as a byte. It is decoded from two record characters by ConvertToHex and
     * re-encoded as two characters by ConvertToAscii when sent.
     */
    public static byte Button_1Icon;
    /**
     * An on/off flag holds the ASCII character '1' for on, not the number 1; any other value
     * leaves that button's icon unchanged in onResume. The default is '1', so an undecoded button
     * counts as on.
     */
    public static byte Button_1OnOff = 0x31;//31 Off = 0x30 On = 0x31
    /**
     * Timer type character for button 1. onCreateView resets it to '0' and copies it from byte 6
     * of the record when the header matches.
     */
    public static byte Button_1TypeTimer = 0x30;
    /**
     * Timer value for each button. It defaults to 0 until a record passes its header check, and
     * step 100 sets the edited button's value to 0 when its on/off byte is 0x30. All four bytes
     * of this int are sent, so the full signed range reaches the frame unchanged.
     */
    public static int Timer__1_Value;

    /**
     * Buttons 2 to 8 use the same set of fields as button 1. Each group is filled from its own
     * record in onCreateView. It is rewritten only by step 100: fully when that button is the one
     * edited, and in its interlock mask when another button's interlock changes.
     */
    public static int Button_2Interlock;
    public static int Button_2Orfunction = 0x40;//0040
    public static byte Button_2Function;
    public static byte Button_2Icon;
    public static byte Button_2OnOff = 0x31;//Off = 0x30 On = 0x31
    public static byte Button_2TypeTimer  = 0x30;
    public static int Timer__2_Value;

    public static int Button_3Interlock;
    public static int Button_3Orfunction = 0x40;
    public static byte Button_3Function;
    public static byte Button_3Icon;
    public static byte Button_3OnOff = 0x31;//Off = 0x30 On = 0x31
    public static byte Button_3TypeTimer = 0x30;
    public static int Timer__3_Value;

    public static int Button_4Interlock;
    public static int Button_4Orfunction = 0x40;
    public static byte Button_4Function;
    public static byte Button_4Icon;
    public static byte Button_4OnOff = 0x31;
    public static byte Button_4TypeTimer = 0x30;
    public static int Timer__4_Value;

    /**
     * Buttons 5 to 8 are decoded from MemReceive rows 2 to 5 rather than the ButtonNConfigReceive
     * buffers. Their Or-function masks get no default own bit when the record holds zero.
     */
    public static int Button_5Interlock;
    public static int Button_5Orfunction = 0x40;//0040
    public static byte Button_5Function;
    public static byte Button_5Icon;
    public static byte Button_5OnOff = 0x31;//Off = 0x30 On=0x31
    public static byte Button_5TypeTimer = 0x30;
    public static int Timer__5_Value;

    public static int Button_6Interlock;
    public static int Button_6Orfunction = 0x40;//0040
    public static byte Button_6Function;
    public static byte Button_6Icon;
    public static byte Button_6OnOff = 0x31;//Off = 0x30 On = 0x31
    public static byte Button_6TypeTimer = 0x30;
    public static int Timer__6_Value;

    public static int Button_7Interlock;
    public static int Button_7Orfunction = 0x40;
    public static byte Button_7Function;
    public static byte Button_7Icon;
    public static byte Button_7OnOff = 0x31;
    public static byte Button_7TypeTimer = 0x30;
    public static int Timer__7_Value;

    public static int Button_8Interlock;
    public static int Button_8Orfunction = 0x40;
    public static byte Button_8Function;
    public static byte Button_8Icon;
    public static byte Button_8OnOff = 0x31;
    public static byte Button_8TypeTimer = 0x30;
    public static int Timer__8_Value;

    /**
     * Holds the latest info or result dialog; each one shown replaces the reference. The interlock
     * dialog itself goes into a local variable with the same name.
     */
    public AlertDialog alertDialog;
    /**
     * The per-button settings dialog built by HandleListener. Its radio listeners enable and
     * disable its neutral button through this field. They fire only after the dialog has been
     * created and shown, so the field is already assigned when they read it.
     */
    private AlertDialog helpDialog;

    /**
     * Timer and task that drive both step machines. stopAdvancedMenu_Timer cancels the timer and
     * sets it to null, so the next onResume builds a new one. initializeTimerTask builds a new
     * task on each start because a TimerTask cannot be scheduled twice.
     */
    Timer AdvancedMenu_timer;
    TimerTask AdvancedMenu_timerTask;

    /**
     * Spinner shown from step 100 until the last echo arrives or 200 ticks pass. It is created
     * once per view in onCreateView and dismissed in onDestroy if still showing.
     */
    private ProgressDialog MyProgressDialog;
    /**
     * When true, icon buttons 3 to 8 ignore clicks; the listeners for buttons 1 and 2 do not read
     * it.
     */
    private static boolean IconText;

	// LAYOUT ITEMS
    ImageButton ManagerIconButton_1;
    ImageButton ManagerIconButton_2;
    ImageButton ManagerIconButton_3;
    ImageButton ManagerIconButton_4;
    ImageButton ManagerIconButton_5;
    ImageButton ManagerIconButton_6;
    ImageButton ManagerIconButton_7;
    ImageButton ManagerIconButton_8;
    TableRow BlackLineUnderButton_1;
    TableRow BlackLineUnderButton_2;
    TableRow BlackLineUnderButton_3;
    TableRow BlackLineUnderButton_4;
    TableRow BlackLineUnderButton_5;
    TableRow BlackLineUnderButton_6;
    TableRow BlackLineUnderButton_7;
    TableRow BlackLineUnderButton_8;
    TableRow RowButton_1;
    TableRow RowButton_2;
    TableRow RowButton_3;
    TableRow RowButton_4;
    TableRow RowButton_5;
    TableRow RowButton_6;
    TableRow RowButton_7;
    TableRow RowButton_8;
    ImageButton ManagerSettingsButton_1;
    ImageButton ManagerSettingsButton_2;
    ImageButton ManagerSettingsButton_3;
    ImageButton ManagerSettingsButton_4;
    ImageButton ManagerSettingsButton_5;
    ImageButton ManagerSettingsButton_6;
    ImageButton ManagerSettingsButton_7;
    ImageButton ManagerSettingsButton_8;
    ImageButton NoFunctioninfo_btn;
    ImageButton SwitchFunctioninfo_btn;
    ImageButton ButtonFunctioninfo_btn;
    LinearLayout Interlock_Group_4;
    LinearLayout Interlock_Group_5;
    LinearLayout Interlock_Group_6;
    LinearLayout Interlock_Group_7;
    LinearLayout Oring_Group_5;
    LinearLayout Oring_Group_6;
    LinearLayout Oring_Group_7;
    LinearLayout Oring_Group_8;
    RadioButton RadioButton_Deactivated;
    RadioButton RadioButton_Toggle;
    RadioButton RadioButton_Button;

    ImageButton InfoSafetyActive;
    Button Advanced_Settings_btn;
    CheckBox CheckBox_ToggleSafety;
    NumberPicker NumberPicker_Hours;
    NumberPicker NumberPicker_Minutes;
    NumberPicker NumberPicker_Seconds;
    NumberPicker NumberPicker_miliSeconds;
    TableLayout NumberPicker_Table;
    RadioButton RadioButton_Timer_Disabled;
    ImageButton ImageButton_Timer_Disabled_Info;
    RadioButton RadioButton_Timer_Opkom;
    ImageButton ImageButton_Timer_OnDelay_Info;
    RadioButton RadioButton_Timer_Afval;
    ImageButton ImageButton_Timer_OffDelay_Info;
    RadioButton RadioButton_Timer_Impuls;
    ImageButton ImageButton_Timer_Impuls_Info;
    CheckBox Interlock_Check_1;
    CheckBox Interlock_Check_2;
    CheckBox Interlock_Check_3;
    CheckBox Interlock_Check_4;
    CheckBox Interlock_Check_5;
    CheckBox Interlock_Check_6;
    CheckBox Interlock_Check_7;
    ImageButton Interlock_Check_info;
    CheckBox Oring_ButtonVisible_check;
    CheckBox Oring_Check_1;
    CheckBox Oring_Check_2;
    CheckBox Oring_Check_3;
    CheckBox Oring_Check_4;
    CheckBox Oring_Check_5;
    CheckBox Oring_Check_6;
    CheckBox Oring_Check_7;
    CheckBox Oring_Check_8;
    ImageButton Oring_Check_info;
    ImageButton Oring_Visible_info;

    /**
     * The button being edited, 1 to 8 as the settings listeners pass it. 0 matches no button, and
     * step 100 then stores nothing. With the default 0, or any value outside 1..8, every switch in
     * HandleAdvanced_options_Interlock matches nothing. The boxes then keep their layout labels
     * and stay unchecked, and the listeners change no bits. In HandleAdvanced_options_ButtonOr
     * only 1 to 8 map to a bit; any other value leaves the own-button bit unset and every checkbox
     * enabled.
     */
    int HandleListener_Buttonnr = 0;
    // INITIAL LAYOUT VALUES
    byte Oldstart_ButtonFunction = 0x00;
    byte Oldstart_ButtonOnOff = 0x00;
    byte Oldstart_ButtonTypeTimer = 0x30;
    int Oldstart_TimerValue = 0;
    /**
     * Mask read when the interlock dialog opens, to pre-check the boxes. It uses the same layout
     * as Tempnew_ButtonInterlock: button b is bit 1 << (b - 1). The interlock dialog never writes it.
     */
    int Oldstart_ButtonInterlock;
    /**
     * Previously stored mask for this button. 0 is read as "nothing stored yet", so defaults are
     * applied instead of the stored bits. This is 0 until HandleListener copies in the button's
     * value; the static defaults for each button are 0x40.
     */
    int Oldstart_ButtonOrfunction;
    // NEW LAYOUT VALUES
    byte Tempnew_ButtonFunction = 0x00;
    byte Tempnew_ButtonOnOff = 0x00;
    byte Tempnew_ButtonTypeTimer = 0x30;
    /**
     * In the timer dialog these are written only by its OK button. If the user cancels, they keep
     * their previous values.
     */
    int Tempnew_TimerValue = 0;
    /**
     * Mask changed by the interlock dialog's checkbox listeners. Each toggle sets or clears exactly
     * one bit and leaves all other bits as they were. HandleAdvanced_options_Interlock never sets it
     * from Oldstart_ButtonInterlock, so it holds whatever value it had before the dialog opened.
     */
    int Tempnew_ButtonInterlock;
    /**
     * Mask being built in the Or-function dialog. HandleAdvanced_options_ButtonOr only ORs bits into
     * it before the listeners take over. Any bits it held before the call are kept.
     */
    int Tempnew_ButtonOrfunction;

    /**
     * One 20-byte buffer reused for every frame. Bytes 0 to 17 are built and get 0x20 ORed in,
     * while all 20 bytes are logged after sending.
     */
    byte[] ButtonManagerSendarray = new byte[20];

    /**
     * ConfigSend_tmrval and ProgressDialogVisibleTimer count timer ticks.
     */
    int ProgressDialogVisibleTimer = 0;

    /**
     * Steps of the send sequence, advanced by ticks in numeric order. Step 104 jumps to 106 on a
     * PLUS device, skipping 105. Steps 105 and 111 both end at 199, which shows the confirmation
     * and moves to 200.
     */
    final int ConfigSend_Step_Init = 100;
    final int ConfigSend_Step_Sendconfig_1 = 101;
    final int ConfigSend_Step_Sendconfig_2 = 102;
    final int ConfigSend_Step_Sendconfig_3 = 103;
    final int ConfigSend_Step_Sendconfig_4 = 104;
    final int ConfigSend_Step_Checkconfig_4 = 105;
    final int ConfigSend_Step_Sendconfig_5 = 106;
    final int ConfigSend_Step_Sendconfig_6 = 107;
    final int ConfigSend_Step_Sendconfig_7 = 108;
    final int ConfigSend_Step_Sendconfig_8 = 109;
    final int ConfigSend_Step_Sendconfig_Interlock = 110;
    final int ConfigSend_Step_Checkconfig_Done = 111;
    final int ConfigSend_Step_ShowOK = 199;
    final int ConfigSend_Step_Done = 200;
    /**
     * Starts at Done, so the send switch does nothing until the settings dialog's OK finds a
     * change and sets step 100. HandleListener also sets it back to Done, so opening another
     * settings dialog stops a send that is still waiting for echoes.
     */
    int ConfigSend_Step = ConfigSend_Step_Done;
    /**
     * Ticks since the last frame went out. Each wait step resends its frame once this exceeds 5,
     * which is about 600 ms at one tick per 100 ms. The cap at 9999999 only stops the increment
     * from running past the int range.
     */
    int ConfigSend_tmrval = 0;
    /**
     * Equal to ConfigSend_Step_Done. No case of the menu switch handles 200, so the menu stays
     * idle at this value.
     */
    final int AdvancedMenu_Step_Done = 200;
    /**
     * Step counter for the advanced menu. The timer dialog's OK increments it and Cancel sets it to
     * 200. OK in the interlock dialog moves it up by one and Cancel moves it back by three; the
     * Or-function dialog buttons move it forward by 1 or back by 3.
     */
    int AdvancedMenu_Step = AdvancedMenu_Step_Done;
    /**
     * Set by startAdvancedMenu_Timer and cleared by stopAdvancedMenu_Timer. The task checks it on
     * the timer thread before posting work, so a tick that runs while the timer is being stopped
     * posts nothing.
     */
    boolean AdvancedMenu_TimerRunning_flg = false;
    String TAG = "ButtonManagerFragment";
	
	
	//
    // EVENT HANDLES
    //
    View.OnClickListener Advanced_Settings_Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Opens the extra-settings screen in place of this fragment. The action-bar logo and
            // title are set inside a try block, so a failure there is only logged and the fragment
            // switch below still happens.
            Fragment fragment = new ButtonManager_ExtraSettingsFragment();
            try {
                // Both drawables get the action-bar icon colour as a filter. setLogo below is
                // given the resource id, not these drawable objects.
                Drawable dr_menu = getResources().getDrawable(R.mipmap.ic_menu);
                Drawable dr_done = getResources().getDrawable(R.mipmap.ic_arrow_back);
                dr_done.setColorFilter(getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                dr_menu.setColorFilter(getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                MainActivity.actionBar.setLogo(R.mipmap.ic_arrow_back);
                // The title is wrapped in an HTML font tag whose color attribute is the colour
                // resource as a decimal int, then parsed by Html.fromHtml into styled text.
                MainActivity.actionBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.Actionbar_TextColor) + ">" + getResources().getString(R.string.SlideMenu_ButtonManager_Extra) + "</font>"));
            } catch(Exception e){Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());}
            // The new fragment replaces whatever is in frame_container, which includes this one,
            // and onPause then stops the tick timer.
            getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            // Records the shown view in MainActivity's shared field after the transaction has been
            // committed.
            MainActivity.LastDisplayView = MainActivity.displayView_ButtonManager_ExtraSettings;
        }
    };

    View.OnClickListener IconButton_1Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The icon listeners pass the row number, 1 to 8, to the icon picker.
            HandleIconPickerListener(1);
        }
    };
    View.OnClickListener IconButton_2Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HandleIconPickerListener(2);
        }
    };
    View.OnClickListener IconButton_3Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Buttons 3 to 8 open the picker only while IconText is false.
            if(!IconText)HandleIconPickerListener(3);
        }
    };
    View.OnClickListener IconButton_4Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!IconText)HandleIconPickerListener(4);
        }
    };
    View.OnClickListener IconButton_5Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!IconText)HandleIconPickerListener(5);
        }
    };
    View.OnClickListener IconButton_6Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!IconText)HandleIconPickerListener(6);
        }
    };
    View.OnClickListener IconButton_7Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!IconText)HandleIconPickerListener(7);
        }
    };
    View.OnClickListener IconButton_8Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!IconText)HandleIconPickerListener(8);
        }
    };
    View.OnClickListener settingsButton_1Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The settings listeners pass the row number. HandleListener stores it as the button
            // that every later dialog and send step works on.
            HandleListener(1);
        }
    };
    View.OnClickListener settingsButton_2Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HandleListener(2);
        }
    };
    View.OnClickListener settingsButton_3Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HandleListener(3);
        }
    };
    View.OnClickListener settingsButton_4Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HandleListener(4);
        }
    };
    View.OnClickListener settingsButton_5Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HandleListener(5);
        }
    };
    View.OnClickListener settingsButton_6Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HandleListener(6);
        }
    };
    View.OnClickListener settingsButton_7Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HandleListener(7);
        }
    };
    View.OnClickListener settingsButton_8Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            HandleListener(8);
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passed to ChangeIconButton for each decoded row; it is false for the whole method.
		Boolean showNotAvailable = false;

		// Inflated without attaching; the framework adds the returned view to the container.
		View view = inflater.inflate(R.layout.fragment_button_manager, container, false);

		// Logs the connection flag and the value ConvertToHex gives for '0' and byte 2 of
		// ReceivePassword_Array.
		Log.d(TAG, "         onCreateView()   !MainActivity.DeviceConnected_flg = " + MainActivity.DeviceConnected_flg + "  Password_Enabled: " +  MainActivity.ConvertToHex((byte) '0', MainActivity.ReceivePassword_Array[2]));


		// Created once per view and reused by step 100 for every send.
		MyProgressDialog = new ProgressDialog(this.getActivity()); //  Create the Progress Dialog to be used later

        	// The row, separator, icon and settings views are looked up once per view. The
        	// onResume icon refresh, Set_Icons_enabled and the connection branch below all use
        	// these references.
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

        	// Listeners are attached whether or not a device is connected. The connection branch
        	// at the end of this method disables the buttons when there is none.
        	ManagerIconButton_1.setOnClickListener(IconButton_1Listener);
        	ManagerIconButton_2.setOnClickListener(IconButton_2Listener);
        	ManagerIconButton_3.setOnClickListener(IconButton_3Listener);
        	ManagerIconButton_4.setOnClickListener(IconButton_4Listener);
        	ManagerIconButton_5.setOnClickListener(IconButton_5Listener);
        	ManagerIconButton_6.setOnClickListener(IconButton_6Listener);
        	ManagerIconButton_7.setOnClickListener(IconButton_7Listener);
        	ManagerIconButton_8.setOnClickListener(IconButton_8Listener);
        	Advanced_Settings_btn.setOnClickListener(Advanced_Settings_Listener);
    
        	// Each settings button opens the settings dialog for its own row.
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

     // Every static setting is reset before decoding. A button whose record header does not match
     // therefore ends up with these defaults, not with values left by an earlier view.
     Button_1Icon       =    (byte) 0x00;  Button_2Icon       =    (byte) 0x00;  Button_3Icon       =    (byte) 0x00;  Button_4Icon       =    (byte) 0x00;
     Button_5Icon       =    (byte) 0x00;  Button_6Icon       =    (byte) 0x00;  Button_7Icon       =    (byte) 0x00;  Button_8Icon       =    (byte) 0x00;
       
 
     // Function 0 has neither SafetyOff nor Schakelaar set, so an undecoded button opens in button
     // mode with safety checked.
     Button_1Function   =    (byte) 0x00;  Button_2Function   =    (byte) 0x00;  Button_3Function   =    (byte) 0x00;  Button_4Function   =    (byte) 0x00;
     Button_5Function   =    (byte) 0x00;  Button_6Function   =    (byte) 0x00;  Button_7Function   =    (byte) 0x00;  Button_8Function   =    (byte) 0x00;
       
                                                                         
     // '1' and '0' are the characters 0x31 and 0x30, the same values as Button_On and
     // ButtonFunction_Timer_Off.
     Button_1OnOff      = '1';             Button_2OnOff      = '1';             Button_3OnOff      = '1';             Button_4OnOff      = '1';
     Button_5OnOff      = '1';             Button_6OnOff      = '1';             Button_7OnOff      = '1';             Button_8OnOff      = '1';
       

     Button_1TypeTimer  = '0';             Button_2TypeTimer  = '0';             Button_3TypeTimer  = '0';             Button_4TypeTimer  = '0';
     Button_5TypeTimer  = '0';             Button_6TypeTimer  = '0';             Button_7TypeTimer  = '0';             Button_8TypeTimer  = '0';
       

     // Timer value 0 together with type '0' is the state the timer dialog's Disabled choice
     // stores.
     Timer__1_Value     =    (int)    0x0000;  Timer__2_Value     =    (int)    0x0000;  Timer__3_Value     =    (int)    0x0000;  Timer__4_Value     =    (int)    0x0000;
     Timer__5_Value     =    (int)    0x0000;  Timer__6_Value     =    (int)    0x0000;  Timer__7_Value     =    (int)    0x0000;  Timer__8_Value     =    (int)    0x0000;
       
         

     // With no interlock bits set, the interlock dialog opens with every box unchecked.
     Button_1Interlock  =    (int)    0x0000;  Button_2Interlock  =    (int)    0x0000;  Button_3Interlock  =    (int)    0x0000;  Button_4Interlock  =    (int)    0x0000;
     Button_5Interlock  =    (int)    0x0000;  Button_6Interlock  =    (int)    0x0000;  Button_7Interlock  =    (int)    0x0000;  Button_8Interlock  =    (int)    0x0000;
         

     // Reset to the visibility flag alone. For buttons 1 to 4, the default branch below ORs the
     // own bit onto this value.
     Button_1Orfunction =    (int)    0x0040;  Button_2Orfunction =    (int)    0x0040;  Button_3Orfunction =    (int)    0x0040;  Button_4Orfunction =    (int)    0x0040;
     Button_5Orfunction =    (int)    0x0040;  Button_6Orfunction =    (int)    0x0040;  Button_7Orfunction =    (int)    0x0040;  Button_8Orfunction =    (int)    0x0040;


     // A button 1 record begins with '1' and then 'C'. With any other header nothing is decoded,
     // and the defaults set above stay in place.
     if ((MainActivity.Button1ConfigReceive[1] == 'C') && (MainActivity.Button1ConfigReceive[0] == '1'))   //--- At Client Fragment please be careful that the Application only "receives" Button 1 Config Data
     {
            // Record layout shared by every button: byte 2 function, bytes 3 and 4 icon as two
            // characters, byte 5 on/off, byte 6 timer type, bytes 7 to 14 timer, byte 15 low
            // interlock nibble, bytes 16 and 17 Or-function.
            Button_1Icon        =      (byte) MainActivity.ConvertToHex( MainActivity.Button1ConfigReceive[3], MainActivity.Button1ConfigReceive[4] );
            // The function byte is stored raw, including any bits the dialogs do not read.
            Button_1Function    =      (byte) MainActivity.Button1ConfigReceive[2];
            // The timer type is stored as received; the timer dialog recognises only '0' to '3'.
            Button_1TypeTimer   =      (byte) MainActivity.Button1ConfigReceive[6];
            // Bytes 7 to 14 hold four timer bytes, most significant first, as two characters each;
            // GetTimerValueFromArray reassembles them.
            Timer__1_Value      =      GetTimerValueFromArray(  MainActivity.Button1ConfigReceive );

                                                                // The upper interlock nibble of each button comes from MemReceive[8]
	       Button_1Interlock = (int) (((MainActivity.Button1ConfigReceive[15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][2] & 0x0f) << 4)) & 0x000000ff);

            // 0x4f keeps only the bits that carry data in byte 16: buttons 1 to 4 and the
            // visibility flag. 0x0f keeps the button 5 to 8 nibble of byte 17. The 0x30 and 0x20
            // that the sender ORs into these bytes are dropped.
            int Button_1Orfunction_01 = (MainActivity.Button1ConfigReceive[16] & 0x4f); 
	    int Button_1Orfunction_02 = (MainActivity.Button1ConfigReceive[17] & 0x0f);  
	if( (Button_1Orfunction_01 == 0) && (Button_1Orfunction_02 == 0) )   // No OR-function set: default to the button's own bit
             {
                 // The mask was just reset to 0x40, so this keeps the flag. Adding bit 0 below
                 // gives 0x41 for button 1.
                 Button_1Orfunction = Button_1Orfunction | ButtonOrfunction_ButtonVisible;
                 Button_1Orfunction |= ButtonOrfunction_Button_1;
             }
             else
             {
                   // Byte 16 supplies bits 0 to 6, and the low nibble of byte 17 is shifted up to
                   // bits 8 to 11. For example, byte 16 = 0x45 and byte 17 = 0x31 give 0x45 |
                   // 0x100 = 0x145, meaning visible plus buttons 1, 3 and 5.
                   Button_1Orfunction = (int) (((MainActivity.Button1ConfigReceive[16] & 0x4f)  |  (( (MainActivity.Button1ConfigReceive[17] & 0x0f)) << 8)) & 0x00000fff);
             }

              if (MainActivity.Button1ConfigReceive[5] == '1')                  // -----------Check if the Button is : ON/OFF? ----- 
              {          
                    // Only an enabled button shows its decoded icon, drawn by ChangeIconButton
                    // from the icon number.
                    MainActivity.ChangeIconButton(ManagerIconButton_1, Button_1Icon, showNotAvailable, TAG );
                    // Stores the received character, which is '1' on this branch.
                    Button_1OnOff = MainActivity.Button1ConfigReceive[5];
		    ManagerIconButton_1.setBackgroundResource(R.drawable.icon_border_enabled);
		    ManagerIconButton_1.setEnabled(true);
              }
              else
              {
            	// Any byte other than '1' is stored as received. The row then shows the
            	// not-available image on the disabled border, and the icon button is switched off.
            	Button_1OnOff = MainActivity.Button1ConfigReceive[5];
		ManagerIconButton_1.setBackgroundResource(R.drawable.icon_border_disabled);
		ManagerIconButton_1.setEnabled(false);
		ManagerIconButton_1.setImageResource(R.drawable.ic_na);
              }
    }     


     // Button 2 repeats button 1's decoding, with header '2' and 'C' and its own buffer.
     if ((MainActivity.Button2ConfigReceive[1] == 'C') && (MainActivity.Button2ConfigReceive[0] == '2'))   //--- At Client Fragment please be careful that the Application only "receives" Button 2 Config Data
     {
            // The icon, function, timer type and timer come from the same offsets as for button 1.
            Button_2Icon        =      (byte) MainActivity.ConvertToHex( MainActivity.Button2ConfigReceive[3], MainActivity.Button2ConfigReceive[4] );
            Button_2Function    =      (byte) MainActivity.Button2ConfigReceive[2];
            Button_2TypeTimer   =      (byte) MainActivity.Button2ConfigReceive[6];
            Timer__2_Value      =      GetTimerValueFromArray(  MainActivity.Button2ConfigReceive );

                // The upper interlock nibble for button n comes from MemReceive[8][n + 1], so
                // button 2 reads index 3. These are the positions the type 100 frame fills: bytes
                // 2 to 9 for buttons 1 to 8.
                Button_2Interlock = (int) (((MainActivity.Button2ConfigReceive[15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][3] & 0x0f) << 4)) & 0x000000ff);


            int Button_2Orfunction_01 = (MainActivity.Button2ConfigReceive[16] & 0x4f);  
	    int Button_2Orfunction_02 = (MainActivity.Button2ConfigReceive[17] & 0x0f); 

	    if( (Button_2Orfunction_01 == 0) && (Button_2Orfunction_02 == 0) )   // No OR-function set: default to the button's own bit
             {
                 Button_2Orfunction = Button_2Orfunction | ButtonOrfunction_ButtonVisible;
                 Button_2Orfunction |= ButtonOrfunction_Button_2;
             }
             else
             {
                   // The combined mask uses the same layout as for button 1. For example, 0x42
                   // with byte 17 = 0x30 stays 0x42: visible plus button 2.
                   Button_2Orfunction = (int) (((MainActivity.Button2ConfigReceive[16] & 0x4f)  |  (( (MainActivity.Button2ConfigReceive[17] & 0x0f)) << 8)) & 0x00000fff);
             }



            // Same on/off handling as for button 1, applied to the button 2 row.
            if (MainActivity.Button2ConfigReceive[5] == '1')     //--- Check if the Button is : ON/OFF? ---
            {          
                 MainActivity.ChangeIconButton(ManagerIconButton_2, Button_2Icon, showNotAvailable, TAG );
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
             // Buttons 3 and 4 repeat the decoding with their own buffers, header digits and
             // MemReceive[8] indexes 4 and 5.
             Button_3Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.Button3ConfigReceive[3], MainActivity.Button3ConfigReceive[4] );
             Button_3Function    =      (byte) MainActivity.Button3ConfigReceive[2];
             Button_3TypeTimer   =      (byte) MainActivity.Button3ConfigReceive[6];
             Timer__3_Value      =      GetTimerValueFromArray(  MainActivity.Button3ConfigReceive );


        // The high nibble for button 3 comes from MemReceive[8][4].
        Button_3Interlock = (int) (((MainActivity.Button3ConfigReceive[15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][4] & 0x0f) << 4)) & 0x000000ff);


             int Button_3Orfunction_01 = (MainActivity.Button3ConfigReceive[16] & 0x4f);  
	     int Button_3Orfunction_02 = (MainActivity.Button3ConfigReceive[17] & 0x0f);   

            if( (Button_3Orfunction_01 == 0) && (Button_3Orfunction_02 == 0) )  // No OR-function set: default to the button's own bit
            {
                Button_3Orfunction = Button_3Orfunction | ButtonOrfunction_ButtonVisible;
                Button_3Orfunction |= ButtonOrfunction_Button_3;
             }
            else
             {
                   Button_3Orfunction = (int) (((MainActivity.Button3ConfigReceive[16] & 0x4f)  |  (( (MainActivity.Button3ConfigReceive[17] & 0x0f)) << 8)) & 0x00000fff);
             }

              if (MainActivity.Button3ConfigReceive[5] == '1')     //--- Check if the Button is : ON/OFF? ---
             {          
                   MainActivity.ChangeIconButton(ManagerIconButton_3, Button_3Icon, showNotAvailable, TAG );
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


    // Button 4's record begins with '4' and 'C'.
    if ((MainActivity.Button4ConfigReceive[1] == 'C') && (MainActivity.Button4ConfigReceive[0] == '4'))   //--- At Client Fragment please be careful that the Application only "receives" Button 4 Config Data
     {
             Button_4Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.Button4ConfigReceive[3], MainActivity.Button4ConfigReceive[4] );
             Button_4Function    =      (byte) MainActivity.Button4ConfigReceive[2];
             Button_4TypeTimer   =      (byte) MainActivity.Button4ConfigReceive[6];
             Timer__4_Value      =      GetTimerValueFromArray(  MainActivity.Button4ConfigReceive );

	       // The high nibble for button 4 comes from MemReceive[8][5].
	       Button_4Interlock = (int) (((MainActivity.Button4ConfigReceive[15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][5] & 0x0f) << 4)) & 0x000000ff);



             int Button_4Orfunction_01 = (MainActivity.Button4ConfigReceive[16] & 0x4f);  
	     int Button_4Orfunction_02 = (MainActivity.Button4ConfigReceive[17] & 0x0f);   
	     if( (Button_4Orfunction_01 == 0) && (Button_4Orfunction_02 == 0) )  // No OR-function set: default to the button's own bit
             {
                 Button_4Orfunction = Button_4Orfunction | ButtonOrfunction_ButtonVisible;
                 Button_4Orfunction |= ButtonOrfunction_Button_4;
             }
             else
             {
                   Button_4Orfunction = (int) (((MainActivity.Button4ConfigReceive[16] & 0x4f)  |  (( (MainActivity.Button4ConfigReceive[17] & 0x0f)) << 8)) & 0x00000fff);
             }



              if (MainActivity.Button4ConfigReceive[5] == '1')     //--- Check if the Button is : ON/OFF? ---
            {          
                 MainActivity.ChangeIconButton(ManagerIconButton_4, Button_4Icon, showNotAvailable, TAG );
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
                     // Buttons 5 to 8 come from MemReceive rows 2 to 5. Their header is 'M'
                     // followed by 0x22, 0x23, 0x24 or 0x25, the same values the send frames for
                     // buttons 5 to 8 carry in byte 1. The offsets inside the record match those
                     // of buttons 1 to 4.
                     Button_5Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.MemReceive[2][3], MainActivity.MemReceive[2][4] );
                     Button_5Function    =      (byte) MainActivity.MemReceive[2][2];
                     Button_5TypeTimer   =      (byte) MainActivity.MemReceive[2][6];
                     // GetTimerValueFromArray reads bytes 7 to 14 of the MemReceive row.
                     Timer__5_Value      =      GetTimerValueFromArray(  MainActivity.MemReceive[2] );

	       // The high nibble for button 5 comes from MemReceive[8][6].
	       Button_5Interlock = (int) (((MainActivity.MemReceive[2][15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][6] & 0x0f) << 4)) & 0x000000ff);



        // Unlike buttons 1 to 4, no default is applied here. A record with zero in these bits
        // gives a mask of 0, which the Or-function dialog reads as nothing stored and fills with
        // the own bit and the visibility flag.
        Button_5Orfunction = (int) (((MainActivity.MemReceive[2][16] & 0x4f)  |  (((int)MainActivity.MemReceive[2][17] & 0x0f) << 8)) & 0x00000fff);

                     // Same on/off handling as for buttons 1 to 4.
                     if (MainActivity.MemReceive[2][5] == '1')     //--- Check if the Button is : ON/OFF? ---
                     {          

                              MainActivity.ChangeIconButton(ManagerIconButton_5, Button_5Icon, showNotAvailable, TAG );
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
                     // Button 6 uses MemReceive row 3 and MemReceive[8][7] for its high interlock
                     // nibble.
                     Button_6Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.MemReceive[3][3], MainActivity.MemReceive[3][4] );
                     Button_6Function    =      (byte) MainActivity.MemReceive[3][2];
                     Button_6TypeTimer   =      (byte) MainActivity.MemReceive[3][6];
                     Timer__6_Value      =      GetTimerValueFromArray(  MainActivity.MemReceive[3] );

                               Button_6Interlock = (int) (((MainActivity.MemReceive[3][15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][7] & 0x0f) << 4)) & 0x000000ff);



                    // As for button 5, a zero mask is kept as 0 rather than defaulted.
                    Button_6Orfunction = (int) (((MainActivity.MemReceive[3][16] & 0x4f)  |  (((int)MainActivity.MemReceive[3][17] & 0x0f) << 8)) & 0x00000fff);

                     if (MainActivity.MemReceive[3][5] == '1')     //--- Check if the Button is : ON/OFF? ---
                     {
                              MainActivity.ChangeIconButton(ManagerIconButton_6, Button_6Icon, showNotAvailable, TAG );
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
                     // Button 7 uses MemReceive row 4 and MemReceive[8][8].
                     Button_7Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.MemReceive[4][3], MainActivity.MemReceive[4][4] );
                     Button_7Function    =      (byte) MainActivity.MemReceive[4][2];
                     Button_7TypeTimer   =      (byte) MainActivity.MemReceive[4][6];
                     Timer__7_Value      =      GetTimerValueFromArray(  MainActivity.MemReceive[4] );

                     Button_7Interlock = (int) (((MainActivity.MemReceive[4][15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][8] & 0x0f) << 4)) & 0x000000ff);


                   Button_7Orfunction = (int) (((MainActivity.MemReceive[4][16] & 0x4f)  |  (((int)MainActivity.MemReceive[4][17] & 0x0f) << 8)) & 0x00000fff);

                     if (MainActivity.MemReceive[4][5] == '1')     //--- Check if the Button is : ON/OFF? ---
                     {          

                              MainActivity.ChangeIconButton(ManagerIconButton_7, Button_7Icon, showNotAvailable, TAG );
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
                     // Button 8 uses MemReceive row 5 and MemReceive[8][9].
                     Button_8Icon       =      (byte) MainActivity.ConvertToHex( MainActivity.MemReceive[5][3], MainActivity.MemReceive[5][4] );
                     Button_8Function    =      (byte) MainActivity.MemReceive[5][2];
                     Button_8TypeTimer   =      (byte) MainActivity.MemReceive[5][6];
                     Timer__8_Value      =      GetTimerValueFromArray(  MainActivity.MemReceive[5] );

                               // MemReceive[8][9] is the last of the eight positions 2 to 9,
                               // matching byte 9 of the type 100 frame.
                               Button_8Interlock = (int) (((MainActivity.MemReceive[5][15] & 0x0f)  |  (((int)MainActivity.MemReceive[8][9] & 0x0f) << 4)) & 0x000000ff);


                         Button_8Orfunction = (int) (((MainActivity.MemReceive[5][16] & 0x4f)  |  (((int)MainActivity.MemReceive[5][17] & 0x0f) << 8)) & 0x00000fff);

                     if (MainActivity.MemReceive[5][5] == '1')     //--- Check if the Button is : ON/OFF? ---
                     {          
                              MainActivity.ChangeIconButton(ManagerIconButton_8, Button_8Icon, showNotAvailable, TAG );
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
                 // Without a connection, every icon and settings button is disabled, whatever was
                 // decoded above. No settings dialog can then open, and onResume does not start
                 // the timer.
                 ManagerIconButton_1.setEnabled(false);
                 ManagerIconButton_2.setEnabled(false);
                 ManagerIconButton_3.setEnabled(false);
                 ManagerIconButton_4.setEnabled(false);
                 ManagerIconButton_5.setEnabled(false);
                 ManagerIconButton_6.setEnabled(false);
                 ManagerIconButton_7.setEnabled(false);
                 ManagerIconButton_8.setEnabled(false);

                 // With the settings buttons disabled, HandleListener cannot run, so no edit or
                 // send can start.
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
                  // All eight rows stay visible when disconnected, because the device type that
                  // decides between four and eight rows is checked only in the connected branch.
                  RowButton_2.setVisibility(View.VISIBLE);
                  RowButton_3.setVisibility(View.VISIBLE);
                  RowButton_4.setVisibility(View.VISIBLE);
                  RowButton_5.setVisibility(View.VISIBLE);
                  RowButton_6.setVisibility(View.VISIBLE);
                  RowButton_7.setVisibility(View.VISIBLE);
                  RowButton_8.setVisibility(View.VISIBLE);

                  // The separators follow the rows.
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
	         // Each row gets the disabled border and, below, the not-available image, replacing
	         // any icon drawn while decoding.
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
                    // These checks enable an icon button from byte 5 of the raw buffer, not from
                    // the decoded fields. A byte of '1' enables the button even if the record
                    // header did not match, and other buttons keep the state that decoding or the
                    // layout gave them.
                    if (MainActivity.Button2ConfigReceive[5] == '1')            ManagerIconButton_2.setEnabled(true);
                    if (MainActivity.Button3ConfigReceive[5] == '1')            ManagerIconButton_3.setEnabled(true);
                    if (MainActivity.Button4ConfigReceive[5] == '1')            ManagerIconButton_4.setEnabled(true);
                    if (MainActivity.MemReceive[2][5] == '1')                   ManagerIconButton_5.setEnabled(true);
                    if (MainActivity.MemReceive[3][5] == '1')                   ManagerIconButton_6.setEnabled(true);
                    if (MainActivity.MemReceive[4][5] == '1')                   ManagerIconButton_7.setEnabled(true);
                    if (MainActivity.MemReceive[5][5] == '1')                   ManagerIconButton_8.setEnabled(true);


                    // Settings buttons are enabled for all eight rows. Rows 5 to 8 are hidden
                    // below unless a PLUS device is connected, so their buttons cannot be reached
                    // then.
                    ManagerSettingsButton_1.setEnabled(true);
                    ManagerSettingsButton_2.setEnabled(true);
                    ManagerSettingsButton_3.setEnabled(true);
                    ManagerSettingsButton_4.setEnabled(true);
                    ManagerSettingsButton_5.setEnabled(true);
                    ManagerSettingsButton_6.setEnabled(true);
                    ManagerSettingsButton_7.setEnabled(true);
                    ManagerSettingsButton_8.setEnabled(true);


                    // A PLUS device shows all eight rows with their separators. Otherwise rows 5
                    // to 8 are hidden.
                    if (MainActivity.IcarusBluePLUS_Connected_flg)
	            {
    //***************************************************************************************************************************************************************
  //  Show all 8 Functions since the PLUS product supports 8 Buttons
  //***************************************************************************************************************************************************************

               RowButton_1.setVisibility(View.VISIBLE);                          //  Table Row Buttons For Recieving 8 functions from Icarus Blue IC Product
               // Rows are set VISIBLE explicitly, so a view reused after a non-PLUS session shows
               // them again.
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
                       // GONE rather than INVISIBLE, so hidden rows 5 to 8 take no space in the
                       // table.
                       RowButton_5.setVisibility(View.GONE);
                       RowButton_6.setVisibility(View.GONE);
                       RowButton_7.setVisibility(View.GONE);
                       RowButton_8.setVisibility(View.GONE);


                       BlackLineUnderButton_1.setVisibility(View.VISIBLE);                          //  Table Row Buttons For Recieving 8 functions from Icarus Blue IC Product
                       BlackLineUnderButton_2.setVisibility(View.VISIBLE);
                       BlackLineUnderButton_3.setVisibility(View.VISIBLE);
                       BlackLineUnderButton_4.setVisibility(View.VISIBLE);
                       // The separators under rows 5 to 8 are removed along with the rows.
                       BlackLineUnderButton_5.setVisibility(View.GONE);
                       BlackLineUnderButton_6.setVisibility(View.GONE);
                       BlackLineUnderButton_7.setVisibility(View.GONE);
                       BlackLineUnderButton_8.setVisibility(View.GONE);

                         //*************************************************************************************************************
	                }                   //  CLOSING BRACE FOR  else of if (MainActivity.IcarusBluePLUS_Connected_flg)  location
              }    //  CLOSING BRACE FOR  if (!MainActivity.DeviceConnected_flg)         location
	
		// The statics and the row views have both been set from the receive buffers before the
		// view is handed back.
		return view;
	}

	@Override
    public void onPause() {
		// Stopping the timer means no menu or send step runs while the fragment is paused.
		// ConfigSend_Step and AdvancedMenu_Step are kept, so a send in progress continues from the
		// same step once onResume starts a new timer.
		Log.d(TAG,"            onPause()");
	
        stopAdvancedMenu_Timer();
        
        // The superclass call comes after the timer is stopped.
        super.onPause();
    }
    // End of onPause

    @Override 
    public void onResume()  {
    	// Runs on each return to the fragment, including after the icon picker activity closes.
    	Log.d(TAG,"         onResume()   MainActivity.DeviceConnected_flg = " + MainActivity.DeviceConnected_flg);

    	// keep the soft keyboard hidden
    	getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );    	    	

            // Icons are refreshed and the timer started only while connected, so without a
            // connection neither the advanced dialogs nor sending can run.
            if(MainActivity.DeviceConnected_flg) {

               // Logs the current static icon numbers of all eight buttons before they are
               // redrawn.
               Log.d(TAG,"         onResume()   Button_1Icon = " + Button_1Icon);
           	   Log.d(TAG,"         onResume()   Button_2Icon = " + Button_2Icon);
          	   Log.d(TAG,"         onResume()   Button_3Icon = " + Button_3Icon);
               Log.d(TAG,"         onResume()   Button_4Icon = " + Button_4Icon);
            	   
               Log.d(TAG,"         onResume()   Button_5Icon = " + Button_5Icon);
               Log.d(TAG,"         onResume()   Button_6Icon = " + Button_6Icon);
              	   
               Log.d(TAG,"         onResume()   Button_7Icon = " + Button_7Icon);
               Log.d(TAG,"         onResume()   Button_8Icon = " + Button_8Icon);

               // Only buttons whose stored on/off byte is '1' get their icon redrawn from the
               // static icon number. A value written to these statics while the fragment was
               // paused therefore shows up, and other rows keep their current image.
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
    
        // Called after the timer has been started.
        super.onResume();

    }
    // End of onResume

    @Override 
    public void onDestroy() { 
    	
        // Only the progress dialog is closed here; the timer was already stopped in onPause.
        if (MyProgressDialog != null) {
            if (MyProgressDialog.isShowing()) {
            	MyProgressDialog.dismiss();
            }
        }

        // The superclass call comes after the spinner is closed.
        super.onDestroy(); 

    }  

//Icon picker..
void HandleIconPickerListener(int ButtonId) {

    // Gridview code
    Intent i = new Intent(getActivity(), GritViewActivity.class);
    // The button number goes to the picker as a String extra under the key buttonNr, not as an
    // int.
    i.putExtra("buttonNr", String.valueOf(ButtonId));
    
    // Asks for the activity to start without an animation.
    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    
    // Starts the picker activity. The fragment pauses, which stops the timer, and resumes when the
    // picker closes.
    startActivity(i);     	
    
	// overridePendingTransition(0, 0) has to come right after startActivity to affect this
	// transition; together with the flag, it removes the switch animation.
	getActivity().overridePendingTransition(0, 0);

}
// end of IconPickerListener

	public void HandleListener(int Buttonnr) {
		// Logs the button whose settings dialog is being opened.
		Log.d(TAG, "         HandleListener:   Buttonnr = " + Buttonnr);
		// Dialog titles, checkbox mappings and step 100's writes all read this number, so it is
		// set before any of them can run.
		HandleListener_Buttonnr = Buttonnr;
		// Stops the send machine, so no send step runs with the Tempnew_ values that are about to
		// be overwritten below.
		ConfigSend_Step = ConfigSend_Step_Done;
		
		// Takes a snapshot of the chosen button's stored settings. For a number outside 1 to 8,
		// the previous snapshot stays.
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
            default:
                // Do nothing.
		}

		// Tempnew_ starts equal to Oldstart_, so pressing OK without any change finds all six
		// pairs equal and sends nothing.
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
		
		// The title ends with the button number, 1 to 8 from the row listeners.
		Builder.setTitle(getResources().getString(R.string.ButtonManagerFragment_ButtonSettings_Title_Front) + " " + Buttonnr);
		
		// Inflated without a parent; setView attaches it to the dialog.
		View view = LayoutInflater.from(getActivity())
				.inflate(
						R.layout.messagedialog_button_manager_settings_layout,
						null, false);
		
		// The views are kept in fields because the listeners below, and the cancel button of
		// CreateDisclaimer, use them after this method returns.
		RadioButton_Deactivated = (RadioButton)        view.findViewById(R.id.ButtonMan_Deactivated);
		RadioButton_Button = (RadioButton)        view.findViewById(R.id.ButtonMan_asButton);
		RadioButton_Toggle = (RadioButton)        view.findViewById(R.id.ButtonMan_asToggle);
		NoFunctioninfo_btn = (ImageButton)        view.findViewById(R.id.imageButton_NoFunctioninfo);
		ButtonFunctioninfo_btn = (ImageButton)    view.findViewById(R.id.imageButton_Buttoninfo);
		SwitchFunctioninfo_btn = (ImageButton)    view.findViewById(R.id.imageButton_Switchinfo);
		CheckBox_ToggleSafety = (CheckBox)        view.findViewById(R.id.checkBox_SafetyToggle);
		InfoSafetyActive = (ImageButton)    	  view.findViewById(R.id.imageButton_SafetyInfo);
		

		// The custom layout holds the radios, info buttons and safety checkbox; the dialog buttons
		// are added by the Builder.
		Builder.setView(view);

        // Radio Button Values.
	    RadioButton_Deactivated.setVisibility(View.VISIBLE);
        // All three modes and their info buttons are shown for every button number.
        RadioButton_Button.setVisibility(View.VISIBLE);
        RadioButton_Toggle.setVisibility(View.VISIBLE);

        NoFunctioninfo_btn.setVisibility(View.VISIBLE);
        ButtonFunctioninfo_btn.setVisibility(View.VISIBLE);
        SwitchFunctioninfo_btn.setVisibility(View.VISIBLE);

      // ################### Deactivated Mode ################################################
        if (Oldstart_ButtonOnOff == Button_Off) {                                                                      // Old Deactivated.
			RadioButton_Deactivated.setChecked(true);                                                                // Old Deactivated = true.
			RadioButton_Button.setChecked(false);
			RadioButton_Toggle.setChecked(false);

            // The safety checkbox and its info button are hidden while the button is deactivated;
            // button and toggle mode show them.
            CheckBox_ToggleSafety.setVisibility(View.GONE);
            InfoSafetyActive.setVisibility(View.GONE);
		}
      // ################### Activated Mode ################################################
		else {
          // ###################  Toggle Mode ###############################
            if ((Oldstart_ButtonFunction & ButtonFunction_Schakelaar) == ButtonFunction_Schakelaar) {                  // Old Function = Toggle.
    			RadioButton_Deactivated.setChecked(false);                                                            // Old Deactivated = false.
    			RadioButton_Button.setChecked(false);
    			RadioButton_Toggle.setChecked(true);                                                                    // Old Toggle      = true.

                // In toggle mode, safety stays editable.
                CheckBox_ToggleSafety.setVisibility(View.VISIBLE);
                InfoSafetyActive.setVisibility(View.VISIBLE);

            } else {
          // ###################  Button Mode ###############################
    			RadioButton_Deactivated.setChecked(false);                                                            // Old Deactivated = false.
    			RadioButton_Button.setChecked(true);                                                                    // Old Button      = true.
    			RadioButton_Toggle.setChecked(false);

                // Button mode shows the same safety controls as toggle mode.
                CheckBox_ToggleSafety.setVisibility(View.VISIBLE);
                InfoSafetyActive.setVisibility(View.VISIBLE);

            }

          // ################### Check Safety Button ( false ) ###############################
            if ((Oldstart_ButtonFunction & ButtonFunction_SafetyOff) == ButtonFunction_SafetyOff) {                 // CheckBox_ToggleSafety != Safety.
                // The checkbox shows the inverse of the SafetyOff bit. These setChecked calls run
                // before any listener is attached, so they neither change Tempnew_ButtonFunction
                // nor open the disclaimer.
                CheckBox_ToggleSafety.setChecked(false);
            }
          // ################### Check Safety Active Toggle ( true )##########################
            else {
                // SafetyOff clear, including the default function byte of 0, shows safety checked.
                CheckBox_ToggleSafety.setChecked(true);
            }
        }

          // ################### Deactivated Checbox Listener ###############################
          RadioButton_Deactivated.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	           if (isChecked) {                                                                                // Change To Deactivated.

					 // Deactivating stores the character '0' in both fields. The whole function
					 // byte becomes 0x30, replacing the mode and safety bits. Step 100 then also
					 // resets the timer type, timer value, interlock and Or-function, because
					 // on/off equals Button_Off.
					 Tempnew_ButtonOnOff = '0';
                     Tempnew_ButtonFunction = '0';
	                Log.d(TAG, "       Output Not Used"
	                        + "   Tempnew_ButtonOnOff = " + String.valueOf(Tempnew_ButtonOnOff)
	                        + "  Tempnew_ButtonFunction = " + String.valueOf(Tempnew_ButtonFunction));
						
					// Setting the other radios to unchecked fires their listeners with isChecked
					// false, and those do nothing.
					RadioButton_Deactivated.setChecked(true);                                                    // Deactivated.
					RadioButton_Button.setChecked(false);
					RadioButton_Toggle.setChecked(false);

                    CheckBox_ToggleSafety.setVisibility(View.GONE);
                    InfoSafetyActive.setVisibility(View.GONE);

					// The neutral button opens the advanced dialogs, so it is disabled while
					// deactivated.
					helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);            // AlertDialog.BUTTON_NEUTRAL  Settings
				}
			}
	    });

	    // ################### Button Checbox Listener ###############################
	    RadioButton_Button.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	           if (isChecked) {                                                                        // Change To Button.

					 Tempnew_ButtonOnOff = '1';                                                        // Activated.
                     Tempnew_ButtonFunction &= ~ButtonFunction_Schakelaar;				               // Button.

                     Log.d(TAG, "        Output As Button"
	                        + "   Tempnew_ButtonOnOff = " + String.valueOf(Tempnew_ButtonOnOff)
	                        + "  Tempnew_ButtonFunction = " + String.valueOf(Tempnew_ButtonFunction));

					// The radios are kept exclusive in code; each listener checks itself and
					// unchecks the other two.
					RadioButton_Deactivated.setChecked(false);
					RadioButton_Button.setChecked(true);
					RadioButton_Toggle.setChecked(false);

                    CheckBox_ToggleSafety.setVisibility(View.VISIBLE);
                    InfoSafetyActive.setVisibility(View.VISIBLE);

	                // Choosing a mode checks the safety box again. If it was unchecked, this fires
	                // the safety listener, which clears SafetyOff; the check just below then
	                // clears the bit as well.
	                CheckBox_ToggleSafety.setChecked(true);                                                 // Safety active.

	                    // Enables again the neutral button that deactivation disabled.
	                    helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);                 // AlertDialog.BUTTON_NEUTRAL  Settings

	                        if (CheckBox_ToggleSafety.isChecked()) {
                                Tempnew_ButtonFunction &= ~ButtonFunction_SafetyOff;											 // Safety.
	                        } else {
                                Tempnew_ButtonFunction |= ButtonFunction_SafetyOff;                                     // Toggle.
	                        }
	                    }
	                }
	    });

	    // ################### Toggle Checbox Listener ###############################
	    RadioButton_Toggle.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	           if (isChecked) {                                                                                // Change To Toggle.

					 Tempnew_ButtonOnOff = '1';                                                                // Activated.
                     Tempnew_ButtonFunction |= ButtonFunction_Schakelaar;                                // Toggle.

					Log.d(TAG, "        Output As Toggle"
	                        + "   Tempnew_ButtonOnOff = " + String.valueOf(Tempnew_ButtonOnOff)
	                        + "  Tempnew_ButtonFunction = " + String.valueOf(Tempnew_ButtonFunction));
							
					// Same exclusive handling as in button mode.
					RadioButton_Deactivated.setChecked(false);
					RadioButton_Button.setChecked(false);
					RadioButton_Toggle.setChecked(true);

                    CheckBox_ToggleSafety.setVisibility(View.VISIBLE);
                    InfoSafetyActive.setVisibility(View.VISIBLE);

	                // As in button mode, switching to toggle checks safety again. To turn safety
	                // off, the user has to uncheck it once more and accept the disclaimer.
	                CheckBox_ToggleSafety.setChecked(true);                                                         // Safety active.

						// Toggle mode also allows the advanced dialogs.
						helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);             // AlertDialog.BUTTON_NEUTRAL  Settings

						if (CheckBox_ToggleSafety.isChecked()) {
                            Tempnew_ButtonFunction &= ~ButtonFunction_SafetyOff;                               // Safety.
						} else {
                            Tempnew_ButtonFunction |= ButtonFunction_SafetyOff;                                // Toggle.
						}
				}
			}
		});

        // ################### Safety Checbox StateChange ###############################
		CheckBox_ToggleSafety.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						
                        // The bit is cleared on every change, checked or not. Only the
                        // disclaimer's OK sets it again.
                        Tempnew_ButtonFunction &= ~ButtonFunction_SafetyOff;

						// Only unchecking leads further; checking the box needs no confirmation.
						if (!isChecked) {                                                                            // CheckBox_ToggleSafety != Safety.

                            // Opens the disclaimer. Its OK sets SafetyOff, and its cancel button
                            // checks the box again, which runs this listener once more with
                            // isChecked true.
                            CreateDisclaimer();

						}
					}
		});


	    // ############################### Info No Function Click #######################################################
		NoFunctioninfo_btn.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				// Each info button shows a one-button message dialog. The reference is stored in
				// alertDialog so its title can be restyled after show().
				AlertDialog.Builder Builder = new AlertBuilder(getActivity())
						.setMessage(R.string.ButtonManagerFragment_ButtonSettings_NoFunction_InfoMessage)
						.setTitle(R.string.ButtonManagerFragment_ButtonSettings_NoFunction_InfoTitle)
						.setCancelable(true)
						.setPositiveButton(R.string.ButtonManagerFragment_ButtonSettings_Info_Posbtn,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int id) {

									}
								  });
				// The dialog window and its title views exist only after show(), so the restyling
				// follows it.
				alertDialog = Builder.show();
				// Title
				Window window = alertDialog.getWindow();
				if (window != null) {
					// Looks up the platform's title divider and title views by resource name and
					// gives them the app's popup colours.
					window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
					TextView title = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
					title.setTextColor(getResources().getColor(R.color.PopupTextColor));
				}
			}
		});


	    // ############################### Info Button Function Click #############################################
		ButtonFunctioninfo_btn.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				// Same pattern for the button-mode info.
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
				// Same pattern for the toggle-mode info.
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
                // Same pattern for the safety info, with its own strings.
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

		// The listener given here never runs. After show(), the button's View listener is replaced
		// further down, and that replacement decides whether to close the dialog.
		Builder.setPositiveButton(R.string.ButtonManagerFragment_ButtonSettings_Posbtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
			Log.d(TAG, "         helpBuilder.setPositiveButton    onClick()");

			}
		});

		// Cancel closes the dialog through the default handling and sets the menu step to 200, so
		// no advanced dialog opens. Nothing is sent.
		Builder.setNegativeButton(R.string.ButtonManagerFragment_ButtonSettings_Negbtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			Log.d(TAG, "         helpBuilder.setNegativeButton    onClick()");
			// Tempnew_ values stay as they are, but the next HandleListener overwrites them.
			AdvancedMenu_Step = AdvancedMenu_Step_Done;
			}
		});

		// This listener is replaced after show() too. That keeps the settings dialog open while
		// the advanced dialogs run on top of it.
		Builder.setNeutralButton(R.string.ButtonManagerFragment_ButtonSettings_Neutbtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			/* User clicked Setting */
				Log.d(TAG, "         helpBuilder.setNeutralButton    onClick()");
			}
		});

		// The dialog is created and shown before getButton is used, because the buttons are
		// available only once the dialog is shown.
		helpDialog = Builder.create();
		// Shown before the window is restyled and the button listeners are replaced.
		helpDialog.show();

		// Title
		Window window = helpDialog.getWindow();
		// Same title restyling as the info dialogs.
		if (window != null) {
			window.findViewById(window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
			TextView title = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
			title.setTextColor(getResources().getColor(R.color.PopupTextColor));
		}

        // Sets the neutral button to match the stored on/off before any radio is touched.
        if (Oldstart_ButtonOnOff == Button_Off) {                                                                      // Old Deactivated.
            helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);                        // AlertDialog.BUTTON_NEUTRAL  Settings
        } else {
            helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);                         // AlertDialog.BUTTON_NEUTRAL  Settings
        }

		// Replacing the button's own click listener stops the automatic close, so this handler
		// decides. With nothing changed it just closes; otherwise it sets step 100, and within
		// about 100 ms the next tick stores and sends the edit.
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

				// Compares all six edited values. A change to any one of them, even only the
				// interlock or only the Or-function, leads to a full send of every frame.
				if ( (Tempnew_ButtonFunction     == Oldstart_ButtonFunction)
				  && (Tempnew_ButtonOnOff             == Oldstart_ButtonOnOff)
				  && (Tempnew_ButtonTypeTimer      == Oldstart_ButtonTypeTimer)
				  && (Tempnew_TimerValue             == Oldstart_TimerValue)
				  && (Tempnew_ButtonInterlock      == Oldstart_ButtonInterlock)
				  && (Tempnew_ButtonOrfunction    == Oldstart_ButtonOrfunction) )
				{
					Log.d(TAG, "         helpDialog.getButton(AlertDialog.BUTTON_POSITIVE Same Data ");
					// Same data: the dialog closes and the send machine stays at Done.
					helpDialog.dismiss();
				} else {
					Log.d(TAG, "         helpDialog.getButton(AlertDialog.BUTTON_POSITIVE Different Data ");
					// The step is set before the dialog closes, and the next tick picks it up.
					ConfigSend_Step = ConfigSend_Step_Init;
					helpDialog.dismiss();
				}
			}
		});

		// Setting step 0 makes the next tick open the timer dialog. The settings dialog stays open
		// behind it, because this listener does not close it.
		helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "         helpDialog.getButton(AlertDialog.BUTTON_NEUTRAL ");
				// Starts the chain timer, interlock, Or-function from its first dialog.
				AdvancedMenu_Step = 0;
			}
		});
	}

    ///////////////////////////////////////////////////////// ADVANCED options Timer///////////////////////////////////////////////////
    void HandleAdvanced_options_timer()
    {
        // Opened by tick step 0. The wheels and radios are filled from the Oldstart_ values, not
        // from Tempnew_, so reopening after a later Cancel shows the stored setting again rather
        // than an earlier OK's choice.
        AlertDialog.Builder TimerBuilder = new AlertDialog.Builder(getActivity());
        // Give the dialog box a caption
        TimerBuilder.setTitle(getResources().getString(R.string.ButtonManagerFragment_TimerSettings_Title_Front) + " " + HandleListener_Buttonnr + " " + getResources().getString(R.string.ButtonManagerFragment_TimerSettings_Title_Rear));

        // Inflated without a parent; the views are kept in fields so the OK listener can read them
        // after this method returns.
        View               customlayout      = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_button_manager_timer_layout, null, false);

        ///////////////////////////////////////////// Icoon menu //////////////////////////////////////////////////////////////////////////
        RadioButton_Timer_Disabled      = (RadioButton)customlayout.findViewById(R.id.ButtonMan_Timer_Disabled);
        // Radios for on-delay, off-delay and impulse, matching timer types '1' to '3'.
        RadioButton_Timer_Opkom         = (RadioButton)customlayout.findViewById(R.id.ButtonMan_Timer_Opkom);
        RadioButton_Timer_Afval         = (RadioButton)customlayout.findViewById(R.id.ButtonMan_Timer_Afval);
        RadioButton_Timer_Impuls        = (RadioButton)customlayout.findViewById(R.id.ButtonMan_Timer_Impuls);

        RadioButton_Timer_Disabled.setDrawingCacheBackgroundColor(Color.parseColor("#FF0000"));

        // One info button for each timer type.
        ImageButton_Timer_Disabled_Info  = (ImageButton)customlayout.findViewById(R.id.imageButton_TimerDisabledinfo);
        ImageButton_Timer_OnDelay_Info   = (ImageButton)customlayout.findViewById(R.id.imageButton_TimerOnDelayinfo);
        ImageButton_Timer_OffDelay_Info  = (ImageButton)customlayout.findViewById(R.id.imageButton_TimerOffDelayinfo);
        ImageButton_Timer_Impuls_Info    = (ImageButton)customlayout.findViewById(R.id.imageButton_TimerImpulsinfo);

        // The table of four wheels, hidden while Disabled is chosen.
        NumberPicker_Table          = (TableLayout)customlayout.findViewById(R.id.Table_NumberPicker);
        NumberPicker_Hours          = (NumberPicker)customlayout.findViewById(R.id.numberPicker_Hours);
        NumberPicker_Minutes        = (NumberPicker)customlayout.findViewById(R.id.numberPicker_Minutes);
        NumberPicker_Seconds        = (NumberPicker)customlayout.findViewById(R.id.numberPicker_Seconds);
        NumberPicker_miliSeconds    = (NumberPicker)customlayout.findViewById(R.id.numberPicker_miliSeconds);

        // The same colour is used for the title divider and the four wheel dividers.
        int color = getResources().getColor(R.color.PopupDeviderColor);

        // The divider colours are set through reflection in setDividerColor.
        setDividerColor(NumberPicker_Hours, color);
        setDividerColor(NumberPicker_Minutes, color);
        setDividerColor(NumberPicker_Seconds, color);
        setDividerColor(NumberPicker_miliSeconds, color);

        // Haal uur, minuten, seconden en milliseconden uit Oldstart_TimerValue
        int Value      = Oldstart_TimerValue;
        // Counts found by the loops below; whatever is left in Value afterwards is the tenths of a
        // second.
        int Hours      = 0;
        int Minuten    = 0;
        int Seconden   = 0;

        // The stored value counts tenths of a second: 36000 per hour, 600 per minute, 10 per
        // second. For example, 36610 gives 1 hour with 610 left, 1 minute with 10 left, 1 second
        // and 0 tenths. A negative value skips every loop and leaves all wheels at their minimum.
        while(Value >= 36000)   { Value -= 36000;   Hours++; }
        // Applied to the remainder after whole hours.
        while(Value >= 600)     { Value -= 600;     Minuten++;     }
        // Applied to the remainder after whole minutes; what is left afterwards is 0 to 9.
        while(Value >= 10)      { Value -= 10;      Seconden++;     }

        // Hours
        NumberPicker_Hours.setMinValue(0);
        // The hours wheel covers 0 to 23. A count above 23 is not applied, so the wheel stays at
        // 0, just as for a count of 0.
        NumberPicker_Hours.setMaxValue(23);
        NumberPicker_Hours.setWrapSelectorWheel(true);
        NumberPicker_Hours.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // Disable keyboard
        // A count of 0 needs no setValue, because the wheel already starts at its minimum of 0.
        if((Hours > 0) && (Hours <= 23))
        {
            NumberPicker_Hours.setValue(Hours);
        }

        // Minuten
        NumberPicker_Minutes.setMinValue(0);
        // Minutes run from 0 to 59. The loops leave at most 59 minutes once whole hours are taken
        // out.
        NumberPicker_Minutes.setMaxValue(59);
        NumberPicker_Minutes.setWrapSelectorWheel(true);
        NumberPicker_Minutes.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // Disable keyboard
        // Values outside 1 to 59 leave the wheel at 0.
        if((Minuten > 0) && (Minuten <= 59))
        {
            NumberPicker_Minutes.setValue(Minuten);
        }

        // Seconden
        NumberPicker_Seconds.setMinValue(0);
        NumberPicker_Seconds.setMaxValue(59);
        NumberPicker_Seconds.setWrapSelectorWheel(true);
        NumberPicker_Seconds.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // Disable keyboard
        // Seconds use the same rule as minutes.
        if((Seconden > 0) && (Seconden <= 59))
        {
            NumberPicker_Seconds.setValue(Seconden);
        }

        // MilliSeconden
        String oldValues [] = new String[10];
        // Labels for the tenths wheel: index k shows k × 100 ms.
        oldValues[0] = "000";
        oldValues[1] = "100";
        oldValues[2] = "200";
        oldValues[3] = "300";
        oldValues[4] = "400";
        oldValues[5] = "500";
        oldValues[6] = "600";
        oldValues[7] = "700";
        oldValues[8] = "800";
        oldValues[9] = "900";
        // Values run from 1 to 10 so that value - 1 is the tenths count. With displayed values
        // set, the label shown is the one at index value - minimum.
        NumberPicker_miliSeconds.setMinValue(1);
        NumberPicker_miliSeconds.setMaxValue(10);
        NumberPicker_miliSeconds.setWrapSelectorWheel(true);
        NumberPicker_miliSeconds.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // Disable keyboard
        // Must be set after the range; ten labels for a range of 1 to 10.
        NumberPicker_miliSeconds.setDisplayedValues(oldValues);
        // With no tenths left over, the wheel stays at its minimum of 1, which shows the label
        // 000.
        if(Value > 0)
        {
            // For example, 7 tenths left sets 8, which shows label 700.
            NumberPicker_miliSeconds.setValue(Value+1);
        }

        // Init Radiobuttons en NumberPicker
        switch(Oldstart_ButtonTypeTimer)
        {
            // Checks the radio for the stored type and shows the wheels only for the three delay
            // types. These calls come before the listeners are attached.
            case ButtonFunction_Timer_Off:
                RadioButton_Timer_Disabled.setChecked(true);
                RadioButton_Timer_Opkom.setChecked(false);
                RadioButton_Timer_Afval.setChecked(false);
                RadioButton_Timer_Impuls.setChecked(false);
                // With the timer disabled, the wheels are hidden but keep their values.
                NumberPicker_Table.setVisibility(View.GONE);
                break;

            // The three delay types show the wheels.
            case ButtonFunction_Timer_Opkom:
                RadioButton_Timer_Disabled.setChecked(false);
                RadioButton_Timer_Opkom.setChecked(true);
                RadioButton_Timer_Afval.setChecked(false);
                RadioButton_Timer_Impuls.setChecked(false);
                NumberPicker_Table.setVisibility(View.VISIBLE);
                break;

            case ButtonFunction_Timer_Afval:
                RadioButton_Timer_Disabled.setChecked(false);
                RadioButton_Timer_Opkom.setChecked(false);
                RadioButton_Timer_Afval.setChecked(true);
                RadioButton_Timer_Impuls.setChecked(false);
                NumberPicker_Table.setVisibility(View.VISIBLE);
                break;

            case ButtonFunction_Timer_Impuls:
                RadioButton_Timer_Disabled.setChecked(false);
                RadioButton_Timer_Opkom.setChecked(false);
                RadioButton_Timer_Afval.setChecked(false);
                RadioButton_Timer_Impuls.setChecked(true);
                NumberPicker_Table.setVisibility(View.VISIBLE);
                break;
        }
        // Listener voor radioknop DISABLED
        final CompoundButton.OnCheckedChangeListener RadioButton_Timer_Disabled_Listener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The radios are kept exclusive in code. Unchecking the others fires their
                // listeners with false, and those do nothing. Disabled hides the wheels; the other
                // three choices show them.
                if(isChecked)
                {
                    RadioButton_Timer_Disabled.setChecked(true);
                    RadioButton_Timer_Opkom.setChecked(false);
                    RadioButton_Timer_Afval.setChecked(false);
                    RadioButton_Timer_Impuls.setChecked(false);
                    NumberPicker_Table.setVisibility(View.GONE);
                }
            }
        };
        // Attached after the initial checks, so those checks do not run it.
        RadioButton_Timer_Disabled.setOnCheckedChangeListener(RadioButton_Timer_Disabled_Listener);

        // Listener voor radioknop OPKOMVERTRAGING
        final CompoundButton.OnCheckedChangeListener RadioButton_Timer_OnDelay_Listener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // On-delay, off-delay and impulse each show the wheels.
                if(isChecked)
                {
                    RadioButton_Timer_Disabled.setChecked(false);
                    RadioButton_Timer_Opkom.setChecked(true);
                    RadioButton_Timer_Afval.setChecked(false);
                    RadioButton_Timer_Impuls.setChecked(false);
                    NumberPicker_Table.setVisibility(View.VISIBLE);
                }
            }
        };
        RadioButton_Timer_Opkom.setOnCheckedChangeListener(RadioButton_Timer_OnDelay_Listener);

        // Listener voor radioknop AFVALVERTRAGING
        final CompoundButton.OnCheckedChangeListener RadioButton_Timer_OffDelay_Listener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    RadioButton_Timer_Disabled.setChecked(false);
                    RadioButton_Timer_Opkom.setChecked(false);
                    RadioButton_Timer_Afval.setChecked(true);
                    RadioButton_Timer_Impuls.setChecked(false);
                    NumberPicker_Table.setVisibility(View.VISIBLE);
                }
            }
        };
        RadioButton_Timer_Afval.setOnCheckedChangeListener(RadioButton_Timer_OffDelay_Listener);

        // Listener voor radioknop IMPULS
        final CompoundButton.OnCheckedChangeListener RadioButton_Timer_Impuls_Listener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    RadioButton_Timer_Disabled.setChecked(false);
                    RadioButton_Timer_Opkom.setChecked(false);
                    RadioButton_Timer_Afval.setChecked(false);
                    RadioButton_Timer_Impuls.setChecked(true);
                    NumberPicker_Table.setVisibility(View.VISIBLE);
                }
            }
        };
        RadioButton_Timer_Impuls.setOnCheckedChangeListener(RadioButton_Timer_Impuls_Listener);

        // Listener voor uitklap DISABLED
        final View.OnClickListener ImageButton_Timer_Disabled_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info dialogs for the four timer types. Each one replaces the alertDialog
                // reference and restyles its title.
                AlertDialog.Builder InfoBuilder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Timer_Off_InfoMessage)
                        .setTitle(R.string.ButtonManagerFragment_Timer_Off_InfoTitle)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Timer_Info_Posbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        });
                // Shown before its window is looked up for styling.
                alertDialog = InfoBuilder.show();

                Window window = alertDialog.getWindow();
                if(window != null)
                {
                    // Same title restyling as the other dialogs in this class.
                    int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider       = window.findViewById(titleDividerId);
                    titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
                    TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        };
        ImageButton_Timer_Disabled_Info.setOnClickListener(ImageButton_Timer_Disabled_Listener);

        // Listener voor uitklap OPKOMVERTRAGING
        final View.OnClickListener ImageButton_Timer_OnDelay_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder InfoBuilder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Timer_OnDelay_InfoMessage)
                        .setTitle(R.string.ButtonManagerFragment_Timer_OnDelay_InfoTitle)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Timer_Info_Posbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        });
                alertDialog = InfoBuilder.show();

                Window window = alertDialog.getWindow();
                if(window != null)
                {
                    int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider       = window.findViewById(titleDividerId);
                    titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
                    TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        };
        ImageButton_Timer_OnDelay_Info.setOnClickListener(ImageButton_Timer_OnDelay_Listener);

        // Listener voor uitklap AFVALVERTRAGING
        final View.OnClickListener ImageButton_Timer_OffDelay_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder InfoBuilder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Timer_OffDelay_InfoMessage)
                        .setTitle(R.string.ButtonManagerFragment_Timer_OffDelay_InfoTitle)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Timer_Info_Posbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        });
                alertDialog = InfoBuilder.show();

                Window window = alertDialog.getWindow();
                if(window != null)
                {
                    int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider       = window.findViewById(titleDividerId);
                    titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
                    TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        };
        ImageButton_Timer_OffDelay_Info.setOnClickListener(ImageButton_Timer_OffDelay_Listener);

        // Listener voor uitklap IMPULS
        final View.OnClickListener ImageButton_Timer_Impuls_Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder InfoBuilder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Timer_Impuls_InfoMessage)
                        .setTitle(R.string.ButtonManagerFragment_Timer_Impuls_InfoTitle)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Timer_Info_Posbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        });
                alertDialog = InfoBuilder.show();

                Window window = alertDialog.getWindow();
                if(window != null)
                {
                    int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider       = window.findViewById(titleDividerId);
                    titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
                    TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        };
        ImageButton_Timer_Impuls_Info.setOnClickListener(ImageButton_Timer_Impuls_Listener);
        /////////////////////////////////////////////////////////////////////////////////////////////////////

        TimerBuilder.setView(customlayout);

        // Set up the buttons
        TimerBuilder.setPositiveButton(R.string.ButtonManagerFragment_Timer_Settings_Posbtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // retrieve selected values
                int Tempmiliseconden  = NumberPicker_miliSeconds.getValue()-1;
                int TempSeconden      = NumberPicker_Seconds.getValue();
                int TempMinuten       = NumberPicker_Minutes.getValue();
                int TempUren          = NumberPicker_Hours.getValue();

                // The value is built from all four wheels even when the choice below is Disabled,
                // which then sets it to 0.
                Tempnew_TimerValue         = Tempmiliseconden;
                Tempnew_TimerValue        += TempSeconden*10;
                Tempnew_TimerValue        += TempMinuten*600;
                // 23 hours is at most 828000, far below the int limit, so the sum cannot overflow.
                Tempnew_TimerValue        += TempUren*36000;

                // verwerk gemaakte instelling voor iedere radioknop
                if(RadioButton_Timer_Disabled.isChecked())
                {
                    // Disabled stores type '0' and forces the value to 0, whatever the wheels
                    // show.
                    Tempnew_ButtonTypeTimer  = ButtonFunction_Timer_Off;
                    Tempnew_TimerValue       = 0;
                }
                else if(RadioButton_Timer_Opkom.isChecked())
                {
                    // On-delay keeps the wheel total as the value.
                    Tempnew_ButtonTypeTimer  = ButtonFunction_Timer_Opkom;
                }
                else if(RadioButton_Timer_Afval.isChecked())
                {
                    // If none of the four radios is checked, Tempnew_ButtonTypeTimer keeps its
                    // previous value while Tempnew_TimerValue is still replaced.
                    Tempnew_ButtonTypeTimer  = ButtonFunction_Timer_Afval;
                }
                else if(RadioButton_Timer_Impuls.isChecked())
                {
                    // Impulse is the last of the four choices.
                    Tempnew_ButtonTypeTimer  = ButtonFunction_Timer_Impuls;
                }
                Log.d(TAG, "         TimerBuilder.setPositiveButton onClick()  ButtonTypeTimer = " + (char) Tempnew_ButtonTypeTimer);
                Log.d(TAG, "         TimerBuilder.setPositiveButton onClick()  TimerValue = " + Tempnew_TimerValue);
                // cancel and dismiss both close the dialog; the step change below is what moves
                // the menu on.
                dialog.cancel();
                dialog.dismiss();
                // Moves the menu from 1 to 2, so the next tick opens the interlock dialog.
                AdvancedMenu_Step++;
            }
        });
        TimerBuilder.setNegativeButton(R.string.ButtonManagerFragment_Timer_Settings_Negbtn, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                Log.d(TAG, "         TimerBuilder.setNegativeButton onClick()  Cancel");
                dialog.cancel();
                dialog.dismiss();
                // Cancel ends the menu at 200. Tempnew_ values changed on an earlier pass, such as
                // interlock boxes, are kept and still count when the settings OK compares them.
                AdvancedMenu_Step      = AdvancedMenu_Step_Done;
            }
        });
        // The dialog cannot be cancelled, so the step changes only through OK or Cancel. At step 1
        // the tick just logs while it waits.
        TimerBuilder.setCancelable(false);  // Tijdens Advanced menu kan je dialog niet wegklikken

        // A local reference; the timer dialog is not stored in a field.
        AlertDialog Timerdialog = TimerBuilder.create();
        Timerdialog.show();

        // Same title restyling as the other dialogs.
        Window window = Timerdialog.getWindow();
        if(window != null)
        {
            int titleDividerId      = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider       = window.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor)); // Gekleurde streep onder title weergeven
            TextView textView       = (TextView) window.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            textView.setTextColor(getResources().getColor(R.color.PopupTextColor));
        }
    }

    // Sets the selection divider colour through the NumberPicker's private field
    private void setDividerColor(NumberPicker picker, int color)
    {
        // Searches the declared fields by name. If none is called mSelectionDivider, the loop ends
        // and the picker keeps its own divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields)
        {
            // Only the field with this exact name is changed.
            if (pf.getName().equals("mSelectionDivider"))
            {
                // Makes the private field writable before set is called.
                pf.setAccessible(true);
                try
                {
                    // The new drawable replaces the picker's divider. Any reflection failure is
                    // only printed, and the picker keeps working with its previous divider.
                    pf.set(picker, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first matching field.
                break;
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void HandleAdvanced_options_Interlock(){

        // Opened by tick step 2 and shows seven boxes for the seven other buttons. Box k stands
        // for button k when k is below the edited button, and for button k + 1 otherwise. For
        // button 3, boxes 1 to 7 mean buttons 1, 2, 4, 5, 6, 7, 8.
        AlertDialog.Builder InterlockBuilder = new AlertDialog.Builder(getActivity());
        InterlockBuilder.setTitle(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_Title_Front) + " " + HandleListener_Buttonnr + " " + getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_Title_Rear));

        //Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated without a parent and attached through setView below.
        View Interlock_Checkbox_Layout = inflater.inflate(R.layout.messagedialog_button_manager_vergrendeling_layout, null, false);

        // Stored in fields like the other dialogs' views; each opening of the dialog replaces
        // them.
        Interlock_Check_1 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check1);
        Interlock_Check_2 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check2);
        Interlock_Check_3 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check3);
        Interlock_Check_4 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check4);
        Interlock_Check_5 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check5);
        Interlock_Check_6 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check6);
        Interlock_Check_7 = (CheckBox) Interlock_Checkbox_Layout.findViewById(R.id.Interlock_Check7);

        // Groups 4 to 7 are shown or hidden as a whole, depending on the device type.
        Interlock_Group_4 = (LinearLayout) Interlock_Checkbox_Layout.findViewById(R.id.Group_FourthLockRadio);
        Interlock_Group_5 = (LinearLayout) Interlock_Checkbox_Layout.findViewById(R.id.Group_FifhtLockRadio);
        Interlock_Group_6 = (LinearLayout) Interlock_Checkbox_Layout.findViewById(R.id.Group_sixthLockRadio);
        Interlock_Group_7 = (LinearLayout) Interlock_Checkbox_Layout.findViewById(R.id.Group_SeventhLockRadio);

        // Info button for the interlock setting.
        Interlock_Check_info = (ImageButton)Interlock_Checkbox_Layout.findViewById(R.id.Vergrendeling_Check_info);

        // Without a PLUS device, groups 4 to 7 are hidden. For buttons 1 to 4, boxes 1 to 3 then
        // name exactly the other three of buttons 1 to 4.
        if (MainActivity.IcarusBluePLUS_Connected_flg){
            Interlock_Group_4.setVisibility(View.VISIBLE);
            Interlock_Group_5.setVisibility(View.VISIBLE);
            Interlock_Group_6.setVisibility(View.VISIBLE);
            Interlock_Group_7.setVisibility(View.VISIBLE);
        }else{
            Interlock_Group_4.setVisibility(View.GONE);
            Interlock_Group_5.setVisibility(View.GONE);
            Interlock_Group_6.setVisibility(View.GONE);
            Interlock_Group_7.setVisibility(View.GONE);
        }


        // All boxes start unchecked, and the switch below checks those whose button bit is set in
        // Oldstart_ButtonInterlock. Listeners do not exist yet, so Tempnew_ButtonInterlock is not
        // changed by this.
        Interlock_Check_1.setChecked(false);
        Interlock_Check_2.setChecked(false);
        Interlock_Check_3.setChecked(false);
        Interlock_Check_4.setChecked(false);
        Interlock_Check_5.setChecked(false);
        Interlock_Check_6.setChecked(false);
        Interlock_Check_7.setChecked(false);

        // Labels and pre-checks follow the box-to-button mapping described above.
        switch(HandleListener_Buttonnr){
            // Button 1 skips itself, so boxes 1 to 7 are labelled buttons 2 to 8.
            case 1:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                // For example, Oldstart_ButtonInterlock 0x06 for button 1 checks boxes 1 and 2,
                // which stand for buttons 2 and 3.
                if ((Oldstart_ButtonInterlock & Interlock_Button_2) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_3) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_4) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_5) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_6) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_7) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_8) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            // For button 2, box 1 is button 1 and boxes 2 to 7 are buttons 3 to 8.
            case 2:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & Interlock_Button_1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_3) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_4) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_5) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_6) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_7) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_8) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            // For button 3, boxes 1 and 2 keep their own numbers, and boxes 3 to 7 shift up by
            // one.
            case 3:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & Interlock_Button_1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_4) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_5) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_6) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_7) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_8) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 4:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & Interlock_Button_1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_3) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_5) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_6) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_7) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_8) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            // For button 5, boxes 1 to 4 are buttons 1 to 4, and boxes 5 to 7 are buttons 6 to 8.
            case 5:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & Interlock_Button_1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_3) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_4) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_6) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_7) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_8) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 6:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & Interlock_Button_1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_3) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_4) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_5) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_7) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_8) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            case 7:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton8));
                if ((Oldstart_ButtonInterlock & Interlock_Button_1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_3) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_4) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_5) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_6) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_8) > 0) {Interlock_Check_7.setChecked(true);}
                break;
            // For button 8, no shift is needed; boxes 1 to 7 are buttons 1 to 7.
            case 8:
                Interlock_Check_1.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton1));
                Interlock_Check_2.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton2));
                Interlock_Check_3.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton3));
                Interlock_Check_4.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton4));
                Interlock_Check_5.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton5));
                Interlock_Check_6.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton6));
                Interlock_Check_7.setText(getResources().getString(R.string.ButtonManagerFragment_Interlock_Settings_checkboxButton7));
                if ((Oldstart_ButtonInterlock & Interlock_Button_1) > 0) {Interlock_Check_1.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_2) > 0) {Interlock_Check_2.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_3) > 0) {Interlock_Check_3.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_4) > 0) {Interlock_Check_4.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_5) > 0) {Interlock_Check_5.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_6) > 0) {Interlock_Check_6.setChecked(true);}
                if ((Oldstart_ButtonInterlock & Interlock_Button_7) > 0) {Interlock_Check_7.setChecked(true);}
                break;
        }

        // Each listener sets or clears the bit of the button its box stands for. Box 1 means
        // button 2 when editing button 1, and button 1 otherwise.
        Interlock_Check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                // A checked box sets the bit and an unchecked box clears it; the other bits are
                // left alone.
                if(Ischecked){
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= Interlock_Button_2; break;
                        case 2: Tempnew_ButtonInterlock |= Interlock_Button_1; break;
                        case 3: Tempnew_ButtonInterlock |= Interlock_Button_1; break;
                        case 4: Tempnew_ButtonInterlock |= Interlock_Button_1; break;
                        case 5: Tempnew_ButtonInterlock |= Interlock_Button_1; break;
                        case 6: Tempnew_ButtonInterlock |= Interlock_Button_1; break;
                        case 7: Tempnew_ButtonInterlock |= Interlock_Button_1; break;
                        case 8: Tempnew_ButtonInterlock |= Interlock_Button_1; break;
                    }
                }else{
                    // Clearing uses the same mapping as setting, so unchecking undoes exactly the
                    // bit that checking set.
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~Interlock_Button_2; break;
                        case 2: Tempnew_ButtonInterlock &= ~Interlock_Button_1; break;
                        case 3: Tempnew_ButtonInterlock &= ~Interlock_Button_1; break;
                        case 4: Tempnew_ButtonInterlock &= ~Interlock_Button_1; break;
                        case 5: Tempnew_ButtonInterlock &= ~Interlock_Button_1; break;
                        case 6: Tempnew_ButtonInterlock &= ~Interlock_Button_1; break;
                        case 7: Tempnew_ButtonInterlock &= ~Interlock_Button_1; break;
                        case 8: Tempnew_ButtonInterlock &= ~Interlock_Button_1; break;
                    }
                }
            }
        });

        // Box 2 means button 3 when editing button 1 or 2, and button 2 otherwise.
        Interlock_Check_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= Interlock_Button_3; break;
                        case 2: Tempnew_ButtonInterlock |= Interlock_Button_3; break;
                        case 3: Tempnew_ButtonInterlock |= Interlock_Button_2; break;
                        case 4: Tempnew_ButtonInterlock |= Interlock_Button_2; break;
                        case 5: Tempnew_ButtonInterlock |= Interlock_Button_2; break;
                        case 6: Tempnew_ButtonInterlock |= Interlock_Button_2; break;
                        case 7: Tempnew_ButtonInterlock |= Interlock_Button_2; break;
                        case 8: Tempnew_ButtonInterlock |= Interlock_Button_2; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~Interlock_Button_3; break;
                        case 2: Tempnew_ButtonInterlock &= ~Interlock_Button_3; break;
                        case 3: Tempnew_ButtonInterlock &= ~Interlock_Button_2; break;
                        case 4: Tempnew_ButtonInterlock &= ~Interlock_Button_2; break;
                        case 5: Tempnew_ButtonInterlock &= ~Interlock_Button_2; break;
                        case 6: Tempnew_ButtonInterlock &= ~Interlock_Button_2; break;
                        case 7: Tempnew_ButtonInterlock &= ~Interlock_Button_2; break;
                        case 8: Tempnew_ButtonInterlock &= ~Interlock_Button_2; break;
                    }
                }
            }
        });

        // Box 3 means button 4 for buttons 1 to 3, and button 3 for buttons 4 to 8.
        Interlock_Check_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= Interlock_Button_4; break;
                        case 2: Tempnew_ButtonInterlock |= Interlock_Button_4; break;
                        case 3: Tempnew_ButtonInterlock |= Interlock_Button_4; break;
                        case 4: Tempnew_ButtonInterlock |= Interlock_Button_3; break;
                        case 5: Tempnew_ButtonInterlock |= Interlock_Button_3; break;
                        case 6: Tempnew_ButtonInterlock |= Interlock_Button_3; break;
                        case 7: Tempnew_ButtonInterlock |= Interlock_Button_3; break;
                        case 8: Tempnew_ButtonInterlock |= Interlock_Button_3; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~Interlock_Button_4; break;
                        case 2: Tempnew_ButtonInterlock &= ~Interlock_Button_4; break;
                        case 3: Tempnew_ButtonInterlock &= ~Interlock_Button_4; break;
                        case 4: Tempnew_ButtonInterlock &= ~Interlock_Button_3; break;
                        case 5: Tempnew_ButtonInterlock &= ~Interlock_Button_3; break;
                        case 6: Tempnew_ButtonInterlock &= ~Interlock_Button_3; break;
                        case 7: Tempnew_ButtonInterlock &= ~Interlock_Button_3; break;
                        case 8: Tempnew_ButtonInterlock &= ~Interlock_Button_3; break;
                    }
                }
            }
        });

        // Box 4 means button 5 for buttons 1 to 4, and button 4 for buttons 5 to 8.
        Interlock_Check_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= Interlock_Button_5; break;
                        case 2: Tempnew_ButtonInterlock |= Interlock_Button_5; break;
                        case 3: Tempnew_ButtonInterlock |= Interlock_Button_5; break;
                        case 4: Tempnew_ButtonInterlock |= Interlock_Button_5; break;
                        case 5: Tempnew_ButtonInterlock |= Interlock_Button_4; break;
                        case 6: Tempnew_ButtonInterlock |= Interlock_Button_4; break;
                        case 7: Tempnew_ButtonInterlock |= Interlock_Button_4; break;
                        case 8: Tempnew_ButtonInterlock |= Interlock_Button_4; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~Interlock_Button_5; break;
                        case 2: Tempnew_ButtonInterlock &= ~Interlock_Button_5; break;
                        case 3: Tempnew_ButtonInterlock &= ~Interlock_Button_5; break;
                        case 4: Tempnew_ButtonInterlock &= ~Interlock_Button_5; break;
                        case 5: Tempnew_ButtonInterlock &= ~Interlock_Button_4; break;
                        case 6: Tempnew_ButtonInterlock &= ~Interlock_Button_4; break;
                        case 7: Tempnew_ButtonInterlock &= ~Interlock_Button_4; break;
                        case 8: Tempnew_ButtonInterlock &= ~Interlock_Button_4; break;
                    }
                }
            }
        });

        // Box 5 means button 6 for buttons 1 to 5, and button 5 for buttons 6 to 8.
        Interlock_Check_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= Interlock_Button_6; break;
                        case 2: Tempnew_ButtonInterlock |= Interlock_Button_6; break;
                        case 3: Tempnew_ButtonInterlock |= Interlock_Button_6; break;
                        case 4: Tempnew_ButtonInterlock |= Interlock_Button_6; break;
                        case 5: Tempnew_ButtonInterlock |= Interlock_Button_6; break;
                        case 6: Tempnew_ButtonInterlock |= Interlock_Button_5; break;
                        case 7: Tempnew_ButtonInterlock |= Interlock_Button_5; break;
                        case 8: Tempnew_ButtonInterlock |= Interlock_Button_5; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~Interlock_Button_6; break;
                        case 2: Tempnew_ButtonInterlock &= ~Interlock_Button_6; break;
                        case 3: Tempnew_ButtonInterlock &= ~Interlock_Button_6; break;
                        case 4: Tempnew_ButtonInterlock &= ~Interlock_Button_6; break;
                        case 5: Tempnew_ButtonInterlock &= ~Interlock_Button_6; break;
                        case 6: Tempnew_ButtonInterlock &= ~Interlock_Button_5; break;
                        case 7: Tempnew_ButtonInterlock &= ~Interlock_Button_5; break;
                        case 8: Tempnew_ButtonInterlock &= ~Interlock_Button_5; break;
                    }
                }
            }
        });

        // Box 6 means button 7 for buttons 1 to 6, and button 6 for buttons 7 and 8.
        Interlock_Check_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= Interlock_Button_7; break;
                        case 2: Tempnew_ButtonInterlock |= Interlock_Button_7; break;
                        case 3: Tempnew_ButtonInterlock |= Interlock_Button_7; break;
                        case 4: Tempnew_ButtonInterlock |= Interlock_Button_7; break;
                        case 5: Tempnew_ButtonInterlock |= Interlock_Button_7; break;
                        case 6: Tempnew_ButtonInterlock |= Interlock_Button_7; break;
                        case 7: Tempnew_ButtonInterlock |= Interlock_Button_6; break;
                        case 8: Tempnew_ButtonInterlock |= Interlock_Button_6; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~Interlock_Button_7; break;
                        case 2: Tempnew_ButtonInterlock &= ~Interlock_Button_7; break;
                        case 3: Tempnew_ButtonInterlock &= ~Interlock_Button_7; break;
                        case 4: Tempnew_ButtonInterlock &= ~Interlock_Button_7; break;
                        case 5: Tempnew_ButtonInterlock &= ~Interlock_Button_7; break;
                        case 6: Tempnew_ButtonInterlock &= ~Interlock_Button_7; break;
                        case 7: Tempnew_ButtonInterlock &= ~Interlock_Button_6; break;
                        case 8: Tempnew_ButtonInterlock &= ~Interlock_Button_6; break;
                    }
                }
            }
        });

        // Box 7 means button 8 for buttons 1 to 7, and button 7 for button 8.
        Interlock_Check_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton CompoundButton, boolean Ischecked) {
                if(Ischecked){
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock |= Interlock_Button_8; break;
                        case 2: Tempnew_ButtonInterlock |= Interlock_Button_8; break;
                        case 3: Tempnew_ButtonInterlock |= Interlock_Button_8; break;
                        case 4: Tempnew_ButtonInterlock |= Interlock_Button_8; break;
                        case 5: Tempnew_ButtonInterlock |= Interlock_Button_8; break;
                        case 6: Tempnew_ButtonInterlock |= Interlock_Button_8; break;
                        case 7: Tempnew_ButtonInterlock |= Interlock_Button_8; break;
                        case 8: Tempnew_ButtonInterlock |= Interlock_Button_7; break;
                    }
                }else{
                    switch (HandleListener_Buttonnr){
                        case 1: Tempnew_ButtonInterlock &= ~Interlock_Button_8; break;
                        case 2: Tempnew_ButtonInterlock &= ~Interlock_Button_8; break;
                        case 3: Tempnew_ButtonInterlock &= ~Interlock_Button_8; break;
                        case 4: Tempnew_ButtonInterlock &= ~Interlock_Button_8; break;
                        case 5: Tempnew_ButtonInterlock &= ~Interlock_Button_8; break;
                        case 6: Tempnew_ButtonInterlock &= ~Interlock_Button_8; break;
                        case 7: Tempnew_ButtonInterlock &= ~Interlock_Button_8; break;
                        case 8: Tempnew_ButtonInterlock &= ~Interlock_Button_7; break;
                    }
                }
            }
        });

        // Shows the interlock help text in a one-button dialog stored in the alertDialog field.
        Interlock_Check_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertBuilder(getActivity())
                        .setMessage(R.string.ButtonManagerFragment_Interlock_Info_Message)
                        .setTitle(R.string.ButtonManagerFragment_Interlock_Info_Title)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Interlock_Info_Posbtn, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                // This assigns the field; the local variable of the same name is declared further
                // down in the method, so it is not in scope here.
                alertDialog = builder.show();

                Window Win = alertDialog.getWindow();
                if (Win != null) {
                    Context context = Win.getContext();
                    int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = Win.findViewById(dividerId);
                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                    TextView mTitle = (TextView) Win.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                    mTitle.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        });

        // The checkbox layout becomes the dialog body.
        InterlockBuilder.setView(Interlock_Checkbox_Layout);

        // The mask is not written anywhere here. It stays in Tempnew_ButtonInterlock until the
        // settings OK sends it through step 100.
        InterlockBuilder.setPositiveButton(R.string.ButtonManagerFragment_Interlock_Settings_Posbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                Log.d(TAG, "         InterlockBuilder.setPositiveButton onClick()  Tempnew_ButtonInterlock = " + String.valueOf(Tempnew_ButtonInterlock));
                // Moves the menu from 3 to 4, so the next tick opens the Or-function dialog.
                AdvancedMenu_Step += 1;
            }
        });

        // Box changes made before Cancel remain in Tempnew_ButtonInterlock.
        InterlockBuilder.setNegativeButton(R.string.ButtonManagerFragment_Interlock_Settings_Negbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                Log.d(TAG, "         InterlockBuilder.setNegativeButton onClick()  Cancel");
                // Moves the menu from 3 back to 0, so the next tick reopens the timer dialog,
                // filled again from the stored values.
                AdvancedMenu_Step = AdvancedMenu_Step - 3;
            }
        });

        // The dialog cannot be cancelled, so only these two buttons move the step on; step 3 just
        // logs while it waits.
        InterlockBuilder.setCancelable(false);

        // Created and shown before its window is restyled.
        AlertDialog alertDialog = InterlockBuilder.create(); // creating alert dialog
        alertDialog.show(); // displaying the alert dialog

        Window Win = alertDialog.getWindow();
        if (Win != null) {
            Context context = Win.getContext();
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = Win.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

            TextView mTitle = (TextView) Win.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            mTitle.setTextColor(getResources().getColor(R.color.PopupTextColor));
        }

    }

    void HandleAdvanced_options_ButtonOr()
    {
        // Opened by tick step 4. Its boxes map directly to buttons 1 to 8, plus one box for the
        // visibility flag, in the Or-function bit layout.
        AlertDialog.Builder OrfunctionBuilder = new AlertDialog.Builder(getActivity());
        OrfunctionBuilder.setTitle(getResources().getString(R.string.ButtonManagerFragment_Orfunction_Settings_Title_Front) +  " " + HandleListener_Buttonnr + " " + getResources().getString(R.string.ButtonManagerFragment_Orfunction_Settings_Title_Rear));

        // Inflated without a parent; kept final so the dialog keeps one body view.
        final View MyOrfunctionView = LayoutInflater.from(getActivity()).inflate(R.layout.messagedialog_button_manager_buttonandfunction_layout, null, false);

        // Stored in fields like the other dialogs' views, and replaced each time the dialog opens.
        Oring_Check_1 = MyOrfunctionView.findViewById(R.id.Oring_Check1);
        Oring_Check_2 = MyOrfunctionView.findViewById(R.id.Oring_Check2);
        Oring_Check_3 = MyOrfunctionView.findViewById(R.id.Oring_Check3);
        Oring_Check_4 = MyOrfunctionView.findViewById(R.id.Oring_Check4);
        Oring_Check_5 = MyOrfunctionView.findViewById(R.id.Oring_Check5);
        Oring_Check_6 = MyOrfunctionView.findViewById(R.id.Oring_Check6);
        Oring_Check_7 = MyOrfunctionView.findViewById(R.id.Oring_Check7);
        Oring_Check_8 = MyOrfunctionView.findViewById(R.id.Oring_Check8);
        // The group views for buttons 5 to 8 come from this dialog's own layout.
        Oring_Group_5 = MyOrfunctionView.findViewById(R.id.Group_FifhtLockRadio);
        Oring_Group_6 = MyOrfunctionView.findViewById(R.id.Group_SixthLockRadio);
        Oring_Group_7 = MyOrfunctionView.findViewById(R.id.Group_SeventhLockRadio);
        Oring_Group_8 = MyOrfunctionView.findViewById(R.id.Group_EichthLockRadio);
        // The visibility box controls bit 0x40 of the mask.
        Oring_ButtonVisible_check = MyOrfunctionView.findViewById(R.id.Oring_ButtonVisible);

        Oring_Check_info = MyOrfunctionView.findViewById(R.id.Oring_Check_info);
        Oring_Visible_info = MyOrfunctionView.findViewById(R.id.Oring_ButtonVisible_info);

        // All boxes start unchecked and are then set from the stored mask. Listeners are attached
        // only afterwards, so only the explicit OR statements change Tempnew_ButtonOrfunction
        // here.
        Oring_Check_1.setChecked(false);
        Oring_Check_2.setChecked(false);
        Oring_Check_3.setChecked(false);
        Oring_Check_4.setChecked(false);
        Oring_Check_5.setChecked(false);
        Oring_Check_6.setChecked(false);
        Oring_Check_7.setChecked(false);
        Oring_Check_8.setChecked(false);


	    // Groups 5 to 8 are shown only on a PLUS device.
	    if(MainActivity.IcarusBluePLUS_Connected_flg)
	    {
	        Oring_Group_5.setVisibility(View.VISIBLE);
		    Oring_Group_6.setVisibility(View.VISIBLE);
		    Oring_Group_7.setVisibility(View.VISIBLE);
		    Oring_Group_8.setVisibility(View.VISIBLE);
	    }
	    else
	    {
		    Oring_Group_5.setVisibility(View.GONE);
		    Oring_Group_6.setVisibility(View.GONE);
		    Oring_Group_7.setVisibility(View.GONE);
		    Oring_Group_8.setVisibility(View.GONE);
	    }

        // The visibility box starts unchecked and is checked below when the flag applies.
        Oring_ButtonVisible_check.setChecked(false);

        // For example, editing button 2 with a stored mask of 0 gives Tempnew_ButtonOrfunction
        // 0x02 | 0x40 = 0x42. HandleListener copied the 0 into Tempnew_ first.
        if(Oldstart_ButtonOrfunction == 0){
            switch (HandleListener_Buttonnr) {
                case 1:
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_1;
                    Oring_Check_1.setChecked(true);
                    break;
                case 2:
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_2;
                    Oring_Check_2.setChecked(true);
                    break;
                case 3:
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_3;
                    Oring_Check_3.setChecked(true);
                    break;
                case 4:
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_4;
                    Oring_Check_4.setChecked(true);
                    break;
                case 5:
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_5;
                    Oring_Check_5.setChecked(true);
                    break;
                case 6:
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_6;
                    Oring_Check_6.setChecked(true);
                    break;
                case 7:
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_7;
                    Oring_Check_7.setChecked(true);
                    break;
                case 8:
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_8;
                    Oring_Check_8.setChecked(true);
                    break;
                default:
                    break;
            }

            // With no stored mask, the visibility flag is switched on as well.
            Tempnew_ButtonOrfunction |= ButtonOrfunction_ButtonVisible;
            Oring_ButtonVisible_check.setChecked(true);

            Log.d(TAG, "         Na factory reset   Tempnew_ButtonOrfunction = " + String.valueOf(Tempnew_ButtonOrfunction));
        }
        else{
            // Each set bit checks its box. For example, a mask of 0x145 checks buttons 1, 3 and 5
            // and the visibility box.
            if((Oldstart_ButtonOrfunction & ButtonOrfunction_Button_1) > 0)
                Oring_Check_1.setChecked(true);

            if((Oldstart_ButtonOrfunction & ButtonOrfunction_Button_2) > 0)
                Oring_Check_2.setChecked(true);

            if((Oldstart_ButtonOrfunction & ButtonOrfunction_Button_3) > 0)
                Oring_Check_3.setChecked(true);

            if((Oldstart_ButtonOrfunction & ButtonOrfunction_Button_4) > 0)
                Oring_Check_4.setChecked(true);

            if((Oldstart_ButtonOrfunction & ButtonOrfunction_Button_5) > 0)
                Oring_Check_5.setChecked(true);

            if((Oldstart_ButtonOrfunction & ButtonOrfunction_Button_6) > 0)
                Oring_Check_6.setChecked(true);

            if((Oldstart_ButtonOrfunction & ButtonOrfunction_Button_7) > 0)
                Oring_Check_7.setChecked(true);

            if((Oldstart_ButtonOrfunction & ButtonOrfunction_Button_8) > 0)
                Oring_Check_8.setChecked(true);

            // The visibility box follows bit 0x40 of the stored mask.
            if((Oldstart_ButtonOrfunction & ButtonOrfunction_ButtonVisible) > 0)
                Oring_ButtonVisible_check.setChecked(true);
        }

        // All boxes are enabled first, so that the switch below disables only the edited button's
        // own box.
        Oring_Check_1.setEnabled(true);
        Oring_Check_2.setEnabled(true);
        Oring_Check_3.setEnabled(true);
        Oring_Check_4.setEnabled(true);
        Oring_Check_5.setEnabled(true);
        Oring_Check_6.setEnabled(true);
        Oring_Check_7.setEnabled(true);
        Oring_Check_8.setEnabled(true);

        // The own bit is forced on and its box is locked, so the user cannot remove the edited
        // button from its own mask.
        switch(HandleListener_Buttonnr){
            case 1:
                Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_1;
                Oring_Check_1.setChecked(true);
                Oring_Check_1.setEnabled(false);
                break;
            case 2:
                Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_2;
                Oring_Check_2.setChecked(true);
                Oring_Check_2.setEnabled(false);
                break;
            case 3:
                Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_3;
                Oring_Check_3.setChecked(true);
                Oring_Check_3.setEnabled(false);
                break;
            case 4:
                Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_4;
                Oring_Check_4.setChecked(true);
                Oring_Check_4.setEnabled(false);
                break;
            case 5:
                Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_5;
                Oring_Check_5.setChecked(true);
                Oring_Check_5.setEnabled(false);
                break;
            case 6:
                Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_6;
                Oring_Check_6.setChecked(true);
                Oring_Check_6.setEnabled(false);
                break;
            case 7:
                Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_7;
                Oring_Check_7.setChecked(true);
                Oring_Check_7.setEnabled(false);
                break;
            case 8:
                Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_8;
                Oring_Check_8.setChecked(true);
                Oring_Check_8.setEnabled(false);
                break;
            default:
                break;
        }

        // Box k toggles only its own button's bit. No remapping is needed as in the interlock
        // dialog, because this mask has a bit for every button, including the edited one.
        Oring_Check_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_1;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~ButtonOrfunction_Button_1;
                }
            }
        });

        Oring_Check_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_2;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~ButtonOrfunction_Button_2;
                }
            }
        });

        Oring_Check_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_3;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~ButtonOrfunction_Button_3;
                }
            }
        });

        Oring_Check_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_4;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~ButtonOrfunction_Button_4;
                }
            }
        });

        Oring_Check_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_5;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~ButtonOrfunction_Button_5;
                }
            }
        });

        Oring_Check_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_6;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~ButtonOrfunction_Button_6;
                }
            }
        });

        Oring_Check_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_7;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~ButtonOrfunction_Button_7;
                }
            }
        });

        Oring_Check_8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_Button_8;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~ButtonOrfunction_Button_8;
                }
            }
        });

        // The visibility box toggles only bit 0x40.
        Oring_ButtonVisible_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked){

                if (isChecked) {
                    Tempnew_ButtonOrfunction |= ButtonOrfunction_ButtonVisible;
                }
                else {
                    Tempnew_ButtonOrfunction &= ~ButtonOrfunction_ButtonVisible;
                }
            }
        });

        // Shows the Or-function help text.
        Oring_Check_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The message puts the edited button number between two string resources.
                String infoMessage = getResources().getString(R.string.ButtonManagerFragment_Orfunction_Info_Message_front) + " " + HandleListener_Buttonnr + " " + getResources().getString(R.string.ButtonManagerFragment_Orfunction_Info_Message_rear);

                AlertDialog.Builder builder = new AlertBuilder(getActivity())
                        .setTitle(R.string.ButtonManagerFragment_Orfunction_Info_Title)
                        .setMessage(infoMessage)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_Orfunction_Info_Posbtn, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //Ok
                            }
                        });

                // Stored in alertDialog and restyled like the other info dialogs.
                alertDialog = builder.show();

                final Window window = alertDialog.getWindow();
                if (window != null) {
                    int dividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = window.findViewById(dividerId);
                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                    int textViewId = getResources().getIdentifier("alertTitle", "id", "android");
                    TextView tv = window.findViewById(textViewId);
                    tv.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        });

        Oring_Visible_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertBuilder(getActivity())
                        .setTitle(R.string.ButtonManagerFragment_OrfunctionVisible_Info_Title)
                        .setMessage(R.string.ButtonManagerFragment_OrfunctionVisible_Info_Message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ButtonManagerFragment_OrfunctionVisible_Info_Posbtn, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //Ok
                            }
                        });

                alertDialog = builder.show();

                final Window window = alertDialog.getWindow();
                if (window != null) {
                    int dividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = window.findViewById(dividerId);
                    divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

                    int textViewId = getResources().getIdentifier("alertTitle", "id", "android");
                    TextView tv = window.findViewById(textViewId);
                    tv.setTextColor(getResources().getColor(R.color.PopupTextColor));
                }
            }
        });

        OrfunctionBuilder.setView(MyOrfunctionView);

        // The finished mask stays in Tempnew_ButtonOrfunction for the settings OK to compare and
        // send.
        OrfunctionBuilder.setPositiveButton(R.string.ButtonManagerFragment_Orfunction_Settings_Posbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //handle ok click.
                Log.d(TAG, "         OrfunctionBuilder.setPositiveButton onClick()  Tempnew_ButtonOrfunction = " + String.valueOf(Tempnew_ButtonOrfunction));

                // Moves the menu from 5 to 6, which no case handles. The menu stops, and the
                // settings dialog is still open for its OK.
                AdvancedMenu_Step = AdvancedMenu_Step + 1;
            }
        });

        // Box changes made before Cancel remain in Tempnew_ButtonOrfunction.
        OrfunctionBuilder.setNegativeButton(R.string.ButtonManagerFragment_Orfunction_Settings_Negbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //handle cancel click
                Log.d(TAG, "         OrfunctionBuilder.setNegativeButton onClick()  Cancel");

                // Moves the menu from 5 back to 2, so the next tick reopens the interlock dialog,
                // which is again pre-checked from the stored mask.
                AdvancedMenu_Step = AdvancedMenu_Step - 3;
            }
        });

        // The dialog cannot be cancelled, so only OK or Cancel moves the step on; step 5 matches
        // no case, and the tick does nothing.
        OrfunctionBuilder.setCancelable(false);

        // Created and shown before the title is restyled.
        AlertDialog myOrfunctionalertDialog = OrfunctionBuilder.create();
        myOrfunctionalertDialog.show();

        final Window window = myOrfunctionalertDialog.getWindow();
        if (window != null) {
            int dividerId = window.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = window.findViewById(dividerId);
            divider.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));

            int textViewId = getResources().getIdentifier("alertTitle", "id", "android");
            TextView tv = window.findViewById(textViewId);
            tv.setTextColor(getResources().getColor(R.color.PopupTextColor));
        }
    }

    /**
     * Builds one frame from the static settings and passes it to SendToModuleArray. SendType 1 to
     * 8 builds that button's frame, and 100 builds the frame of upper interlock nibbles. Any other
     * value sends the buffer as ClearSendArray left it, with 0x20 ORed into bytes 0 to 17.
     */
    public void SendNewButton_Data(int SendType) {
            int i, TimerBits, hh;


            // The buffer is shared by all frames, so it is passed to ClearSendArray before any
            // byte is set.
            MainActivity.ClearSendArray(ButtonManagerSendarray);

            // Button frames and the interlock frame have different layouts.
            if (SendType != 100) {
                switch (SendType) {
                    case 1:     // generate buttons   1-4
                        // Byte 0 is the button digit, '1' to '4' (0x30 + SendType), and byte 1 is
                        // 0x63. The send steps wait until byte 0 of the matching receive buffer
                        // holds the same digit.
                        ButtonManagerSendarray[0] = (byte) (0x30 + SendType);
                        // The same byte 1 value is used for buttons 1 to 4.
                        ButtonManagerSendarray[1] = (byte) 0x63;
                        ButtonManagerSendarray[2] = (byte) Button_1Function;
                        // The icon byte goes out as two characters, high part first, through
                        // ConvertToAscii with MSB and then LSB.
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_1Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_1Icon, MainActivity.LSB);
                        // The on/off and timer type characters go out unchanged.
                        ButtonManagerSendarray[5] = (byte) Button_1OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_1TypeTimer;
                        // Working copy of the timer, shifted right one byte at a time below.
                        TimerBits = Timer__1_Value;
                        // TimerByte_0 to TimerByte_3 are declared here but also assigned in cases 2 to
                        // 8. A switch body is one scope, so moving or removing these declarations stops
                        // the later cases compiling. The four masked shifts cover all 32 bits, so a
                        // negative timer still splits into four bytes of 0x00 to 0xFF.
                        short TimerByte_0 = (short) (TimerBits & 0xff);  //least significant byte
                        TimerBits = TimerBits >> 8;
                        short TimerByte_1 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        short TimerByte_2 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        short TimerByte_3 = (short) (TimerBits & 0xff);  //most significant byte
                        // Timer bytes go out most significant first, two characters each, in bytes
                        // 7 to 14, the order GetTimerValueFromArray reads back. For example, 36610
                        // = 0x00008F02 gives the bytes 00, 00, 8F, 02.
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.LSB);
                        // Only the low interlock nibble, buttons 1 to 4, travels here; the upper
                        // nibble goes in the type 100 frame. ORing in 0x30 puts the nibble in the
                        // character range '0' to '?'.
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_1Interlock & 0xf));
                        // Byte 16 carries bits 0 to 3 and visibility bit 6. For example, a mask of
                        // 0x145 gives 0x30 | 0x45 = 0x75 here.
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_1Orfunction & 0x4f));
                        // Byte 17 carries bits 8 to 11 shifted down. For the same 0x145 it gives
                        // 0x30 | 0x01 = 0x31, and decoding 0x75 and 0x31 rebuilds 0x145.
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_1Orfunction >> 8) & 0x4f));
                        break;

                    case 2:
                        // Cases 2 to 4 repeat case 1 with their own fields; byte 0 becomes '2',
                        // '3' or '4'.
                        ButtonManagerSendarray[0] = (byte) (0x30 + SendType);
                        ButtonManagerSendarray[1] = (byte) 0x63;
                        ButtonManagerSendarray[2] = (byte) Button_2Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_2Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_2Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_2OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_2TypeTimer;
                        TimerBits = Timer__2_Value;
                        TimerByte_0 = (short) (TimerBits & 0xff);  //least significant byte
                        TimerBits = TimerBits >> 8;
                        TimerByte_1 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_2 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_3 = (short) (TimerBits & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.LSB);
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_2Interlock & 0xf));
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_2Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_2Orfunction >> 8) & 0x4f));
                        break;

                    case 3:
                        ButtonManagerSendarray[0] = (byte) (0x30 + SendType);
                        ButtonManagerSendarray[1] = (byte) 0x63;
                        ButtonManagerSendarray[2] = (byte) Button_3Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_3Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_3Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_3OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_3TypeTimer;
                        TimerBits = Timer__3_Value;
                        TimerByte_0 = (short) (TimerBits & 0xff);  //least significant byte
                        TimerBits = TimerBits >> 8;
                        TimerByte_1 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_2 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_3 = (short) (TimerBits & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.LSB);
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_3Interlock & 0xf));
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_3Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_3Orfunction >> 8) & 0x4f));
                        break;

                    case 4:
                        ButtonManagerSendarray[0] = (byte) (0x30 + SendType);
                        ButtonManagerSendarray[1] = (byte) 0x63;
                        ButtonManagerSendarray[2] = (byte) Button_4Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_4Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_4Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_4OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_4TypeTimer;
                        TimerBits = Timer__4_Value;
                        TimerByte_0 = (short) (TimerBits & 0xff);  //least significant byte
                        TimerBits = TimerBits >> 8;
                        TimerByte_1 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_2 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_3 = (short) (TimerBits & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.LSB);
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_4Interlock & 0xf));
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_4Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_4Orfunction >> 8) & 0x4f));
                        break;

                    // Buttons 5 to 8 use a different pair of header bytes but the same layout from
                    // byte 2 on.
                    case 5:     // generate buttons   5 to 8
                        // Byte 0 is 0x6d for buttons 5 to 8 and for the interlock frame.
                        ButtonManagerSendarray[0] = 0x6d;
                        // Byte 1 runs from 0x22 to 0x25 for buttons 5 to 8, the same values
                        // onCreateView checks in byte 1 of MemReceive rows 2 to 5.
                        ButtonManagerSendarray[1] = 0x22;
                        ButtonManagerSendarray[2] = (byte) Button_5Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_5Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_5Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_5OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_5TypeTimer;
                        TimerBits = Timer__5_Value;
                        TimerByte_0 = (short) (TimerBits & 0xff);  //least significant byte
                        TimerBits = TimerBits >> 8;
                        TimerByte_1 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_2 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_3 = (short) (TimerBits & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.LSB);
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_5Interlock & 0xf));
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_5Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_5Orfunction >> 8) & 0x4f));
                        break;

                    case 6:     // generate buttons   5 to 8
                        ButtonManagerSendarray[0] = 0x6d;
                        ButtonManagerSendarray[1] = 0x23;
                        ButtonManagerSendarray[2] = (byte) Button_6Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_6Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_6Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_6OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_6TypeTimer;
                        TimerBits = Timer__6_Value;
                        TimerByte_0 = (short) (TimerBits & 0xff);  //least significant byte
                        TimerBits = TimerBits >> 8;
                        TimerByte_1 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_2 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_3 = (short) (TimerBits & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.LSB);
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_6Interlock & 0xf));
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_6Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_6Orfunction >> 8) & 0x4f));
                        break;

                    case 7:     // generate buttons   5 to 8
                        ButtonManagerSendarray[0] = 0x6d;
                        ButtonManagerSendarray[1] = 0x24;
                        ButtonManagerSendarray[2] = (byte) Button_7Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_7Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_7Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_7OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_7TypeTimer;
                        TimerBits = Timer__7_Value;
                        TimerByte_0 = (short) (TimerBits & 0xff);  //least significant byte
                        TimerBits = TimerBits >> 8;
                        TimerByte_1 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_2 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_3 = (short) (TimerBits & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.LSB);
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_7Interlock & 0xf));
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_7Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_7Orfunction >> 8) & 0x4f));
                        break;

                    case 8:     // generate buttons   5 to 8
                        ButtonManagerSendarray[0] = 0x6d;
                        ButtonManagerSendarray[1] = 0x25;
                        ButtonManagerSendarray[2] = (byte) Button_8Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_8Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_8Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_8OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_8TypeTimer;
                        TimerBits = Timer__8_Value;
                        TimerByte_0 = (short) (TimerBits & 0xff);  //least significant byte
                        TimerBits = TimerBits >> 8;
                        TimerByte_1 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_2 = (short) (TimerBits & 0xff);
                        TimerBits = TimerBits >> 8;
                        TimerByte_3 = (short) (TimerBits & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii(TimerByte_3, MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii(TimerByte_2, MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii(TimerByte_1, MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii(TimerByte_0, MainActivity.LSB);
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_8Interlock & 0xf));
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_8Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_8Orfunction >> 8) & 0x4f));
                        break;

                }

            }
            else //SendType == 100
            {
                // Type 100 frame: byte 1 is 0x28, and bytes 2 to 9 hold the upper interlock
                // nibbles of buttons 1 to 8. The byte positions match the MemReceive[8] indexes
                // that decoding reads.
                ButtonManagerSendarray[0] = 0x6d;
                // Byte 1 value of the interlock frame.
                ButtonManagerSendarray[1] = 0x28;
                // Each nibble is shifted down and ORed with 0x30. For example, Button_3Interlock
                // 0x50 puts 0x35 into byte 4.
                ButtonManagerSendarray[2] = (byte) (0x30 | ((Button_1Interlock >> 4) & 0xf));
                ButtonManagerSendarray[3] = (byte) (0x30 | ((Button_2Interlock >> 4) & 0xf));
                ButtonManagerSendarray[4] = (byte) (0x30 | ((Button_3Interlock >> 4) & 0xf));
                ButtonManagerSendarray[5] = (byte) (0x30 | ((Button_4Interlock >> 4) & 0xf));

                ButtonManagerSendarray[6] = (byte) (0x30 | ((Button_5Interlock >> 4) & 0xf));
                ButtonManagerSendarray[7] = (byte) (0x30 | ((Button_6Interlock >> 4) & 0xf));
                ButtonManagerSendarray[8] = (byte) (0x30 | ((Button_7Interlock >> 4) & 0xf));
                ButtonManagerSendarray[9] = (byte) (0x30 | ((Button_8Interlock >> 4) & 0xf));
            }


            // -------------------------------------- CLEAN UP ARRAY ---------------------------------
            for (i = 0; i < 18; i++) {
                // Sets bit 5 in bytes 0 to 17 of every frame. Bytes that already have it, such as
                // the digits and the 0x30-based nibbles, are unchanged, while a function byte of
                // 0x02 becomes 0x22. Bytes 18 and 19 are not touched.
                ButtonManagerSendarray[i] = (byte) (ButtonManagerSendarray[i] | 0x20);
            }
            // This call does not wait for an answer; the send steps poll the receive buffers for
            // the echo.
            MainActivity.SendToModuleArray(ButtonManagerSendarray);


            // ------------- log what was sent ----------------
            StringBuilder stringBuilder = new StringBuilder();
            // Logs all 20 bytes as characters, including the two that the OR loop skipped.
            for ( hh=0; hh<20; hh++)
            {
                stringBuilder.append((char) ButtonManagerSendarray[hh]);
            }

            Log.d(TAG, "         SendNewButton_Data = " + stringBuilder);


        } // end of generate SendNewButton

    /**
     * Shows the safety disclaimer after the safety box is unchecked. The dialog is cancelable by
     * default, and a back press runs neither button. The box then stays unchecked, while SafetyOff
     * stays cleared by the checkbox listener.
     */
    public void CreateDisclaimer()
    {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ButtonManagerFragment_SafetyDisclaimer_Title);
        builder.setMessage(R.string.ButtonManagerFragment_SafetyDisclaimer_Message);
        // OK accepts turning safety off.
        builder.setPositiveButton(R.string.ButtonManagerFragment_SafetyDisclaimer_Posbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Sets SafetyOff in the edited function byte, which the settings OK later compares
                // and sends.
                Tempnew_ButtonFunction = (byte)(Tempnew_ButtonFunction | ButtonFunction_SafetyOff);
            }
        });
        // The cancel button undoes the uncheck.
        builder.setNegativeButton(R.string.ButtonManagerFragment_SafetyDisclaimer_Negbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Checking the box again runs the safety listener with isChecked true, which
                // clears the bit and opens no new disclaimer.
                CheckBox_ToggleSafety.setChecked(true);
                dialog.cancel();
            }
        });

        // Created and shown before its window is styled.
        AlertDialog dialog = builder.create();
        dialog.show();

        Window dialogWindow = dialog.getWindow();

        // The divider and title views are checked for null before they are coloured.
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
     * Rebuilds the timer int from bytes 7 to 14 of a record as four two-character pairs, most
     * significant first. For example, pairs 00, 00, 8F, 02 give 0x8F02 = 36610. A top byte of 0x80
     * or more makes the result negative.
     */
    int GetTimerValueFromArray(byte Commandbytes[])
    {
        int i;
        // Combine four hex-encoded bytes into one int, most significant first
        i=((MainActivity.ConvertToHex(Commandbytes[7], Commandbytes[8] ) & 0xFF) << 8);
        // The second pair fills bits 0 to 7 before the next shift moves it up.
        i=i+(MainActivity.ConvertToHex( Commandbytes[9], Commandbytes[10] ) & 0xFF);
        i=i << 8;
        i=i+(MainActivity.ConvertToHex( Commandbytes[11], Commandbytes[12] ) & 0xFF);
        i=i << 8;
        // The last pair becomes the least significant byte.
        i=i+(MainActivity.ConvertToHex( Commandbytes[13], Commandbytes[14] ) & 0xFF);
        Log.d(TAG,"         GetTimerValueFromArray = "+String.valueOf(i));
        return i;
    }

    /**
     * Starts ticks every 100 ms after a first delay of 100 ms. A timer left from an earlier start
     * is reused, but the task is rebuilt on each call.
     */
    private void startAdvancedMenu_Timer()
    {
        //set a new Timer
        if (AdvancedMenu_timer==null)
        {
            // Only created when none exists; stopAdvancedMenu_Timer sets the field to null, so
            // after a pause a new one is built here.
            AdvancedMenu_timer = new Timer();
            Log.d(TAG,"                            DeviceManagerFragment NewTimer()");
        }


        //initialize the AdvancedMenu_timerTask's job
        initializeTimerTask();


        // Set before scheduling, so the first tick already finds it true.
        AdvancedMenu_TimerRunning_flg=true;
        //schedule the timer, after the first 100ms the AdvancedMenu_TimerTask will run every 100ms
        AdvancedMenu_timer.schedule(AdvancedMenu_timerTask, 100, 100);


        Log.d(TAG,"                            DeviceManagerFragment Timer running()");


    }

    /**
     * Cancels the timer and drops the reference. A cancelled java.util.Timer accepts no new tasks,
     * so the next start needs a new one. The step fields are not changed.
     */
    public void stopAdvancedMenu_Timer() {
        //stop the timer, if it's not already null
        if (AdvancedMenu_timer != null) {
            // Stops future ticks; a tick already posted to the UI thread still runs.
            AdvancedMenu_timer.cancel();
            AdvancedMenu_timer = null;
        }

        // A tick that is running on the timer thread as this is cleared posts nothing.
        AdvancedMenu_TimerRunning_flg=false;
        Log.d(TAG,"                            DeviceManagerFragment Timer stopped()");


    }

    /**
     * Builds the 100 ms tick. The timer thread only checks the flag and posts work to the UI
     * thread. The dialogs, step fields and views are therefore changed only on the UI thread,
     * where the click listeners also run.
     */
    public void initializeTimerTask()
    {

        AdvancedMenu_timerTask = new TimerTask()
        {
            public void run()
            {
                // Checked on the timer thread before anything is posted.
                if (AdvancedMenu_TimerRunning_flg)
                {
                    // The work shows dialogs and changes views, so it runs on the UI thread.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Menu steps: 0, 2 and 4 open the timer, interlock and Or-function
                            // dialogs and move to 1, 3 and 5. There the tick only waits for that
                            // dialog's buttons. Other values, such as 6 and 200, do nothing.
                            switch (AdvancedMenu_Step)
                            {
                                // The step moves on before the dialog is built, so a later tick
                                // cannot open the dialog a second time while it is showing.
                                case 0:
                                    AdvancedMenu_Step++;
                                    HandleAdvanced_options_timer();
                                    break;
                                // Waiting for the timer dialog's OK or Cancel.
                                case 1:
                                    Log.d(TAG,"                AdvancedMenu_Step = " + AdvancedMenu_Step);
                                    break;
                                // Reached after the timer dialog's OK or the Or-function dialog's
                                // Cancel.
                                case 2:
                                    AdvancedMenu_Step++;
                                    HandleAdvanced_options_Interlock();
                                    break;
                                case 3:
                                    Log.d(TAG,"                AdvancedMenu_Step = " + AdvancedMenu_Step);
                                    break;
                                // Reached after the interlock dialog's OK.
                                case 4:
                                    AdvancedMenu_Step++;
                                    HandleAdvanced_options_ButtonOr();
                                    break;
                            }
                            // The send switch runs after the menu switch in the same tick, so one
                            // tick can act on both.
                            switch (ConfigSend_Step)
                            {

                                // Step 100 stores the edit, updates the edited row and prepares
                                // the buffers, then hands over to step 101 on the next tick.
                                case ConfigSend_Step_Init:  //init step
                                    // The spinner's tick count restarts with each send.
                                    ProgressDialogVisibleTimer = 0;
                                    MyProgressDialog.setTitle(null);
                                    MyProgressDialog.setMessage(null);
                                    MyProgressDialog.setCancelable(false);
                                    MyProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    // The spinner cannot be cancelled. setContentView comes after
                                    // show() and replaces its content with the busy layout on a
                                    // transparent window.
                                    MyProgressDialog.show();
                                    final Window window = MyProgressDialog.getWindow();
                                    if (window != null)
                                    {
                                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    }
                                    // The busy layout replaces the standard spinner content.
                                    MyProgressDialog.setContentView(R.layout.progress_busy_layout);
                                    // A deactivated button is stored with timer off, value 0, no
                                    // interlock and Or-function 0, whatever the dialogs held. An
                                    // Or-function of 0 makes the Or-function dialog later treat it
                                    // as nothing stored.
                                    if (Tempnew_ButtonOnOff == Button_Off)
                                    {
                                        Tempnew_ButtonTypeTimer = ButtonFunction_Timer_Off;
                                        Tempnew_TimerValue = 0;
                                        Tempnew_ButtonInterlock = Interlock_None;
                                        Tempnew_ButtonOrfunction = 0;
                                    }

                                    // Logs the interlock masks of buttons 1 to 4 before the
                                    // mirroring below changes them.
                                    Log.d(TAG,"                Button_1Interlock = " + String.valueOf(Button_1Interlock));
                                    Log.d(TAG,"                Button_2Interlock = " + String.valueOf(Button_2Interlock));
                                    Log.d(TAG,"                Button_3Interlock = " + String.valueOf(Button_3Interlock));
                                    Log.d(TAG,"                Button_4Interlock = " + String.valueOf(Button_4Interlock));



                                    // Writes the edit into the chosen button's statics.
                                    switch (HandleListener_Buttonnr)
                                    {
                                        case 1:
                                            Button_1Function = Tempnew_ButtonFunction;
                                            Button_1OnOff = Tempnew_ButtonOnOff;
                                            Button_1TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__1_Value = Tempnew_TimerValue;
                                            // If the interlock mask changed, the edited button's
                                            // bit is set or cleared in every other button's mask
                                            // to match. For example, editing button 1 with new
                                            // mask 0x06 gives buttons 2 and 3 bit 0x01, and
                                            // buttons 4 to 8 lose it.
                                            if (Button_1Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_2) > 0) Button_2Interlock = Button_2Interlock | Interlock_Button_1; else Button_2Interlock = Button_2Interlock & ~Interlock_Button_1;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_3) > 0) Button_3Interlock = Button_3Interlock | Interlock_Button_1; else Button_3Interlock = Button_3Interlock & ~Interlock_Button_1;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_4) > 0) Button_4Interlock = Button_4Interlock | Interlock_Button_1; else Button_4Interlock = Button_4Interlock & ~Interlock_Button_1;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_5) > 0) Button_5Interlock = Button_5Interlock | Interlock_Button_1; else Button_5Interlock = Button_5Interlock & ~Interlock_Button_1;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_6) > 0) Button_6Interlock = Button_6Interlock | Interlock_Button_1; else Button_6Interlock = Button_6Interlock & ~Interlock_Button_1;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_7) > 0) Button_7Interlock = Button_7Interlock | Interlock_Button_1; else Button_7Interlock = Button_7Interlock & ~Interlock_Button_1;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_8) > 0) Button_8Interlock = Button_8Interlock | Interlock_Button_1; else Button_8Interlock = Button_8Interlock & ~Interlock_Button_1;
                                            }
                                            // The comparison above needs the old mask, so the own
                                            // mask is replaced only afterwards.
                                            Button_1Interlock = Tempnew_ButtonInterlock;
                                            // The Or-function mask is stored as edited; no other
                                            // button's mask changes.
                                            Button_1Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        // Cases 2 to 8 repeat case 1, each mirroring its own bit
                                        // into the other seven masks.
                                        case 2:
                                            Button_2Function = Tempnew_ButtonFunction;
                                            Button_2OnOff = Tempnew_ButtonOnOff;
                                            Button_2TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__2_Value = Tempnew_TimerValue;
                                            // For button 2, the bit mirrored into the others is
                                            // 0x02.
                                            if (Button_2Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_1) > 0) Button_1Interlock = Button_1Interlock | Interlock_Button_2; else Button_1Interlock = Button_1Interlock & ~Interlock_Button_2;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_3) > 0) Button_3Interlock = Button_3Interlock | Interlock_Button_2; else Button_3Interlock = Button_3Interlock & ~Interlock_Button_2;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_4) > 0) Button_4Interlock = Button_4Interlock | Interlock_Button_2; else Button_4Interlock = Button_4Interlock & ~Interlock_Button_2;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_5) > 0) Button_5Interlock = Button_5Interlock | Interlock_Button_2; else Button_5Interlock = Button_5Interlock & ~Interlock_Button_2;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_6) > 0) Button_6Interlock = Button_6Interlock | Interlock_Button_2; else Button_6Interlock = Button_6Interlock & ~Interlock_Button_2;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_7) > 0) Button_7Interlock = Button_7Interlock | Interlock_Button_2; else Button_7Interlock = Button_7Interlock & ~Interlock_Button_2;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_8) > 0) Button_8Interlock = Button_8Interlock | Interlock_Button_2; else Button_8Interlock = Button_8Interlock & ~Interlock_Button_2;
                                            }
                                            Button_2Interlock = Tempnew_ButtonInterlock;
                                            Button_2Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 3:
                                            Button_3Function = Tempnew_ButtonFunction;
                                            Button_3OnOff = Tempnew_ButtonOnOff;
                                            Button_3TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__3_Value = Tempnew_TimerValue;
                                            if (Button_3Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_1) > 0) Button_1Interlock = Button_1Interlock | Interlock_Button_3; else Button_1Interlock = Button_1Interlock & ~Interlock_Button_3;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_2) > 0) Button_2Interlock = Button_2Interlock | Interlock_Button_3; else Button_2Interlock = Button_2Interlock & ~Interlock_Button_3;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_4) > 0) Button_4Interlock = Button_4Interlock | Interlock_Button_3; else Button_4Interlock = Button_4Interlock & ~Interlock_Button_3;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_5) > 0) Button_5Interlock = Button_5Interlock | Interlock_Button_3; else Button_5Interlock = Button_5Interlock & ~Interlock_Button_3;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_6) > 0) Button_6Interlock = Button_6Interlock | Interlock_Button_3; else Button_6Interlock = Button_6Interlock & ~Interlock_Button_3;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_7) > 0) Button_7Interlock = Button_7Interlock | Interlock_Button_3; else Button_7Interlock = Button_7Interlock & ~Interlock_Button_3;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_8) > 0) Button_8Interlock = Button_8Interlock | Interlock_Button_3; else Button_8Interlock = Button_8Interlock & ~Interlock_Button_3;
                                            }
                                            Button_3Interlock = Tempnew_ButtonInterlock;
                                            Button_3Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 4:
                                            Button_4Function = Tempnew_ButtonFunction;
                                            Button_4OnOff = Tempnew_ButtonOnOff;
                                            Button_4TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__4_Value = Tempnew_TimerValue;
                                            if (Button_4Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_1) > 0) Button_1Interlock = Button_1Interlock | Interlock_Button_4; else Button_1Interlock = Button_1Interlock & ~Interlock_Button_4;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_2) > 0) Button_2Interlock = Button_2Interlock | Interlock_Button_4; else Button_2Interlock = Button_2Interlock & ~Interlock_Button_4;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_3) > 0) Button_3Interlock = Button_3Interlock | Interlock_Button_4; else Button_3Interlock = Button_3Interlock & ~Interlock_Button_4;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_5) > 0) Button_5Interlock = Button_5Interlock | Interlock_Button_4; else Button_5Interlock = Button_5Interlock & ~Interlock_Button_4;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_6) > 0) Button_6Interlock = Button_6Interlock | Interlock_Button_4; else Button_6Interlock = Button_6Interlock & ~Interlock_Button_4;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_7) > 0) Button_7Interlock = Button_7Interlock | Interlock_Button_4; else Button_7Interlock = Button_7Interlock & ~Interlock_Button_4;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_8) > 0) Button_8Interlock = Button_8Interlock | Interlock_Button_4; else Button_8Interlock = Button_8Interlock & ~Interlock_Button_4;
                                            }
                                            Button_4Interlock = Tempnew_ButtonInterlock;
                                            Button_4Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 5:
                                            Button_5Function = Tempnew_ButtonFunction;
                                            Button_5OnOff = Tempnew_ButtonOnOff;
                                            Button_5TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__5_Value = Tempnew_TimerValue;
                                            if (Button_5Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_1) > 0) Button_1Interlock = Button_1Interlock | Interlock_Button_5; else Button_1Interlock = Button_1Interlock & ~Interlock_Button_5;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_2) > 0) Button_2Interlock = Button_2Interlock | Interlock_Button_5; else Button_2Interlock = Button_2Interlock & ~Interlock_Button_5;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_3) > 0) Button_3Interlock = Button_3Interlock | Interlock_Button_5; else Button_3Interlock = Button_3Interlock & ~Interlock_Button_5;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_4) > 0) Button_4Interlock = Button_4Interlock | Interlock_Button_5; else Button_4Interlock = Button_4Interlock & ~Interlock_Button_5;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_6) > 0) Button_6Interlock = Button_6Interlock | Interlock_Button_5; else Button_6Interlock = Button_6Interlock & ~Interlock_Button_5;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_7) > 0) Button_7Interlock = Button_7Interlock | Interlock_Button_5; else Button_7Interlock = Button_7Interlock & ~Interlock_Button_5;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_8) > 0) Button_8Interlock = Button_8Interlock | Interlock_Button_5; else Button_8Interlock = Button_8Interlock & ~Interlock_Button_5;
                                            }
                                            Button_5Interlock = Tempnew_ButtonInterlock;
                                            Button_5Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 6:
                                            Button_6Function = Tempnew_ButtonFunction;
                                            Button_6OnOff = Tempnew_ButtonOnOff;
                                            Button_6TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__6_Value = Tempnew_TimerValue;
                                            if (Button_6Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_1) > 0) Button_1Interlock = Button_1Interlock | Interlock_Button_6; else Button_1Interlock = Button_1Interlock & ~Interlock_Button_6;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_2) > 0) Button_2Interlock = Button_2Interlock | Interlock_Button_6; else Button_2Interlock = Button_2Interlock & ~Interlock_Button_6;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_3) > 0) Button_3Interlock = Button_3Interlock | Interlock_Button_6; else Button_3Interlock = Button_3Interlock & ~Interlock_Button_6;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_4) > 0) Button_4Interlock = Button_4Interlock | Interlock_Button_6; else Button_4Interlock = Button_4Interlock & ~Interlock_Button_6;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_5) > 0) Button_5Interlock = Button_5Interlock | Interlock_Button_6; else Button_5Interlock = Button_5Interlock & ~Interlock_Button_6;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_7) > 0) Button_7Interlock = Button_7Interlock | Interlock_Button_6; else Button_7Interlock = Button_7Interlock & ~Interlock_Button_6;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_8) > 0) Button_8Interlock = Button_8Interlock | Interlock_Button_6; else Button_8Interlock = Button_8Interlock & ~Interlock_Button_6;
                                            }
                                            Button_6Interlock = Tempnew_ButtonInterlock;
                                            Button_6Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 7:
                                            Button_7Function = Tempnew_ButtonFunction;
                                            Button_7OnOff = Tempnew_ButtonOnOff;
                                            Button_7TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__7_Value = Tempnew_TimerValue;
                                            if (Button_7Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_1) > 0) Button_1Interlock = Button_1Interlock | Interlock_Button_7; else Button_1Interlock = Button_1Interlock & ~Interlock_Button_7;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_2) > 0) Button_2Interlock = Button_2Interlock | Interlock_Button_7; else Button_2Interlock = Button_2Interlock & ~Interlock_Button_7;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_3) > 0) Button_3Interlock = Button_3Interlock | Interlock_Button_7; else Button_3Interlock = Button_3Interlock & ~Interlock_Button_7;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_4) > 0) Button_4Interlock = Button_4Interlock | Interlock_Button_7; else Button_4Interlock = Button_4Interlock & ~Interlock_Button_7;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_5) > 0) Button_5Interlock = Button_5Interlock | Interlock_Button_7; else Button_5Interlock = Button_5Interlock & ~Interlock_Button_7;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_6) > 0) Button_6Interlock = Button_6Interlock | Interlock_Button_7; else Button_6Interlock = Button_6Interlock & ~Interlock_Button_7;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_8) > 0) Button_8Interlock = Button_8Interlock | Interlock_Button_7; else Button_8Interlock = Button_8Interlock & ~Interlock_Button_7;
                                            }
                                            Button_7Interlock = Tempnew_ButtonInterlock;
                                            Button_7Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        // Button 8 mirrors bit 0x80, which for buttons 5 to 8
                                        // lives in the upper nibble sent by the type 100 frame.
                                        case 8:
                                            Button_8Function = Tempnew_ButtonFunction;
                                            Button_8OnOff = Tempnew_ButtonOnOff;
                                            Button_8TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__8_Value = Tempnew_TimerValue;
                                            // Changes to the upper nibble of any mask reach the
                                            // device only through the type 100 frame, which only
                                            // the PLUS path sends.
                                            if (Button_8Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_1) > 0) Button_1Interlock = Button_1Interlock | Interlock_Button_8; else Button_1Interlock = Button_1Interlock & ~Interlock_Button_8;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_2) > 0) Button_2Interlock = Button_2Interlock | Interlock_Button_8; else Button_2Interlock = Button_2Interlock & ~Interlock_Button_8;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_3) > 0) Button_3Interlock = Button_3Interlock | Interlock_Button_8; else Button_3Interlock = Button_3Interlock & ~Interlock_Button_8;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_4) > 0) Button_4Interlock = Button_4Interlock | Interlock_Button_8; else Button_4Interlock = Button_4Interlock & ~Interlock_Button_8;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_5) > 0) Button_5Interlock = Button_5Interlock | Interlock_Button_8; else Button_5Interlock = Button_5Interlock & ~Interlock_Button_8;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_6) > 0) Button_6Interlock = Button_6Interlock | Interlock_Button_8; else Button_6Interlock = Button_6Interlock & ~Interlock_Button_8;
                                                if ((Tempnew_ButtonInterlock & Interlock_Button_7) > 0) Button_7Interlock = Button_7Interlock | Interlock_Button_8; else Button_7Interlock = Button_7Interlock & ~Interlock_Button_8;
                                            }
                                            // The own mask is replaced last, as in the other
                                            // cases.
                                            Button_8Interlock = Tempnew_ButtonInterlock;
                                            Button_8Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                    }

                                    Log.d(TAG,"         ConfigSend_Step_Init     " +
                                            "\n                Button_1Function = " + String.valueOf(Button_1Function)
                                            + "\n                Button_2Function = " + String.valueOf(Button_2Function)
                                            + "\n                Button_3Function = " + String.valueOf(Button_3Function)
                                            + "\n                Button_4Function = " + String.valueOf(Button_4Function)
                                            + "\n                Button_5Function = " + String.valueOf(Button_5Function)
                                            + "\n                Button_6Function = " + String.valueOf(Button_6Function)
                                            + "\n                Button_7Function = " + String.valueOf(Button_7Function)
                                            + "\n                Button_8Function = " + String.valueOf(Button_8Function)
                                            + "\n                  " +
                                            "\n                Button_1Icon = " + String.valueOf(Button_1Icon)
                                            + "\n                Button_2Icon = " + String.valueOf(Button_2Icon)
                                            + "\n                Button_3Icon = " + String.valueOf(Button_3Icon)
                                            + "\n                Button_4Icon = " + String.valueOf(Button_4Icon)
                                            + "\n                Button_5Icon = " + String.valueOf(Button_5Icon)
                                            + "\n                Button_6Icon = " + String.valueOf(Button_6Icon)
                                            + "\n                Button_7Icon = " + String.valueOf(Button_7Icon)
                                            + "\n                Button_8Icon = " + String.valueOf(Button_8Icon)
                                            + "\n                  " +
                                            "\n                Button_1OnOff = " + String.valueOf(Button_1OnOff)
                                            + "\n                Button_2OnOff = " + String.valueOf(Button_2OnOff)
                                            + "\n                Button_3OnOff = " + String.valueOf(Button_3OnOff)
                                            + "\n                Button_4OnOff = " + String.valueOf(Button_4OnOff)
                                            + "\n                Button_5OnOff = " + String.valueOf(Button_5OnOff)
                                            + "\n                Button_6OnOff = " + String.valueOf(Button_6OnOff)
                                            + "\n                Button_7OnOff = " + String.valueOf(Button_7OnOff)
                                            + "\n                Button_8OnOff = " + String.valueOf(Button_8OnOff)
                                            + "\n                  " +
                                            "\n                Button_1TypeTimer = " + String.valueOf(Button_1TypeTimer)
                                            + "\n                Button_2TypeTimer = " + String.valueOf(Button_2TypeTimer)
                                            + "\n                Button_3TypeTimer = " + String.valueOf(Button_3TypeTimer)
                                            + "\n                Button_4TypeTimer = " + String.valueOf(Button_4TypeTimer)
                                            + "\n                Button_5TypeTimer = " + String.valueOf(Button_5TypeTimer)
                                            + "\n                Button_6TypeTimer = " + String.valueOf(Button_6TypeTimer)
                                            + "\n                Button_7TypeTimer = " + String.valueOf(Button_7TypeTimer)
                                            + "\n                Button_8TypeTimer = " + String.valueOf(Button_8TypeTimer)
                                            + "\n                  " +
                                            "\n                Timer__1_Value = " + String.valueOf(Timer__1_Value)
                                            + "\n                Timer__2_Value = " + String.valueOf(Timer__2_Value)
                                            + "\n                Timer__3_Value = " + String.valueOf(Timer__3_Value)
                                            + "\n                Timer__4_Value = " + String.valueOf(Timer__4_Value)
                                            + "\n                Timer__5_Value = " + String.valueOf(Timer__5_Value)
                                            + "\n                Timer__6_Value = " + String.valueOf(Timer__6_Value)
                                            + "\n                Timer__7_Value = " + String.valueOf(Timer__7_Value)
                                            + "\n                Timer__8_Value = " + String.valueOf(Timer__8_Value)
                                            + "\n                  " +
                                            "\n                Button_1Interlock = " + String.valueOf(Button_1Interlock)
                                            + "\n                Button_2Interlock = " + String.valueOf(Button_2Interlock)
                                            + "\n                Button_3Interlock = " + String.valueOf(Button_3Interlock)
                                            + "\n                Button_4Interlock = " + String.valueOf(Button_4Interlock)
                                            + "\n                Button_5Interlock = " + String.valueOf(Button_5Interlock)
                                            + "\n                Button_6Interlock = " + String.valueOf(Button_6Interlock)
                                            + "\n                Button_7Interlock = " + String.valueOf(Button_7Interlock)
                                            + "\n                Button_8Interlock = " + String.valueOf(Button_8Interlock)
                                            + "\n                  " +
                                            "\n                Button_1Orfunction = " + String.valueOf(Button_1Orfunction)
                                            + "\n                Button_2Orfunction = " + String.valueOf(Button_2Orfunction)
                                            + "\n                Button_3Orfunction = " + String.valueOf(Button_3Orfunction)
                                            + "\n                Button_4Orfunction = " + String.valueOf(Button_4Orfunction)
                                            + "\n                Button_5Orfunction = " + String.valueOf(Button_5Orfunction)
                                            + "\n                Button_6Orfunction = " + String.valueOf(Button_6Orfunction)
                                            + "\n                Button_7Orfunction = " + String.valueOf(Button_7Orfunction)
                                            + "\n                Button_8Orfunction = " + String.valueOf(Button_8Orfunction)
                                            + "\n                  ");

                                    // Updates the edited row's icon and border now. Rows 5 to 8
                                    // have no case there and keep their current look.
                                    Set_Icons_enabled(HandleListener_Buttonnr);
                                    // Runs after the statics are written and before step 101 sends
                                    // the first frame. The wait steps then poll byte 0 of the
                                    // receive buffers for each echo.
                                    MainActivity.ClearConfigs(true);

                                    // The next tick sends frame 1.
                                    ConfigSend_Step++;
                                    break;
                                // Sends frame 1 and resets the resend counter; the increment at
                                // the end of this tick makes it 1.
                                case ConfigSend_Step_Sendconfig_1:
                                    ConfigSend_tmrval = 0;
                                    ConfigSend_Step++;
                                    // Every frame is sent, not only the edited button's, because
                                    // the mirroring in step 100 can change other buttons'
                                    // interlock masks, which travel in their own frames.
                                    SendNewButton_Data(1);
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_1");
                                    break;
                                // Waits for byte 0 of the button 1 buffer to read '1' (0x31), then
                                // sends frame 2.
                                case ConfigSend_Step_Sendconfig_2:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_2  ");
                                    // The echo check reads only byte 0.
                                    if (MainActivity.Button1ConfigReceive[0] == 0x31)
                                    {
                                        ConfigSend_Step++;
                                        ConfigSend_tmrval = 0;
                                        SendNewButton_Data(2);
                                    }
                                    else
                                    {
                                        // Until the echo arrives, frame 1 is resent each time the
                                        // counter passes 5, about every 600 ms. This repeats as
                                        // long as the step stays here.
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            // The counter goes back to 0, so the next resend
                                            // follows about six ticks later.
                                            SendNewButton_Data(1);
                                        }
                                    }
                                    break;
                                // Same wait for button 2's digit '2' (0x32) before frame 3.
                                case ConfigSend_Step_Sendconfig_3:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_3  ");
                                    if (MainActivity.Button2ConfigReceive[0] == 0x32)
                                    {
                                        ConfigSend_tmrval = 0;
                                        ConfigSend_Step++;
                                        SendNewButton_Data(3);
                                    }
                                    else
                                    {
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(2);
                                        }
                                    }
                                    break;
                                // After button 3's echo, frame 4 goes out and the path splits.
                                case ConfigSend_Step_Sendconfig_4:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_4  ");
                                    // Waits for button 3's digit '3' (0x33).
                                    if (MainActivity.Button3ConfigReceive[0] == 0x33)
                                    {
                                        ConfigSend_tmrval = 0;
                                        SendNewButton_Data(4);
                                        // A PLUS device jumps to 106 and continues with buttons 5
                                        // to 8 and the interlock frame; otherwise 105 waits for
                                        // button 4's echo and finishes.
                                        if (MainActivity.IcarusBluePLUS_Connected_flg)
                                        {
                                            ConfigSend_Step = ConfigSend_Step_Sendconfig_5;
                                        }
                                        else
                                        {
                                            ConfigSend_Step++;
                                        }
                                    }
                                    else
                                    {
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(3);
                                        }
                                    }
                                    break;
                                // Last wait step for a device without PLUS. For buttons 1 to 4,
                                // interlock bits 0 to 3 all fit in byte 15, so no type 100 frame
                                // is sent.
                                case ConfigSend_Step_Checkconfig_4:
                                    Log.d(TAG, "                ConfigSend_Step_Checkconfig_4  ");
                                    // Waits for button 4's digit '4' (0x34).
                                    if (MainActivity.Button4ConfigReceive[0] == 0x34)
                                    {
                                        // Closes the spinner before step 199 shows the
                                        // confirmation.
                                        if ((MyProgressDialog != null) && MyProgressDialog.isShowing())
                                        {
                                            MyProgressDialog.dismiss();
                                        }
                                        Log.d(TAG, "                ConfigSend_Step_ShowOK !!!  ");
                                        // The next tick shows the confirmation.
                                        ConfigSend_Step = ConfigSend_Step_ShowOK;
                                    }
                                    else
                                    {
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(4);
                                        }
                                    }
                                    break;

                                // Shows the confirmation dialog once a send has been acknowledged.
                                case ConfigSend_Step_ShowOK:
                                    // Set to Done first, so the confirmation is built on exactly
                                    // one tick.
                                    ConfigSend_Step = ConfigSend_Step_Done;
                                    // A one-button message dialog with its own strings.
                                    AlertDialog.Builder builder = new AlertBuilder(getActivity());
                                    builder.setMessage(R.string.ButtonManagerFragment_PasswordOK_Message);
                                    builder.setTitle(R.string.ButtonManagerFragment_PasswordOK_Title);
                                    builder.setCancelable(true);
                                    builder.setPositiveButton(R.string.ButtonManagerFragment_PasswordOK_PosBtn,
                                            new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    // Keeps the keyboard hidden when the confirmation
                                                    // closes; a failure is only logged.
                                                    try {
                                                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                        Log.e(TAG, "Line: "+Thread.currentThread().getStackTrace()[2].getLineNumber()+"    info: "+ex.getMessage());
                                                    }
                                                    dialog.cancel();
                                                }
                                            });
                                    // Stored in the alertDialog field, like the info dialogs.
                                    alertDialog = builder.show();
                                    final Window window2 = alertDialog.getWindow();
                                    if (window2 != null)
                                    {
                                        View dividerView = window2.findViewById(window2.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                                        dividerView.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                        TextView title = (TextView) window2.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                        title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                    }

                                    // Hides the soft keyboard again as the confirmation appears.
                                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    break;
                                // PLUS path: waits for button 4's echo, the same check as step
                                // 105, then sends frame 5.
                                case ConfigSend_Step_Sendconfig_5:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_5  ");
                                    // Same echo test as step 105, but this one continues with
                                    // buttons 5 to 8 instead of finishing.
                                    if (MainActivity.Button4ConfigReceive[0] == 0x34)
                                    {
                                        ConfigSend_tmrval = 0;
                                        ConfigSend_Step++;
                                        SendNewButton_Data(5);
                                    }
                                    else
                                    {
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(4);
                                        }
                                    }
                                    break;
                                // Waits for button 5's record before sending frame 6.
                                case ConfigSend_Step_Sendconfig_6:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_6  ");
                                    // 77 is the character 'M' that starts the MemReceive records
                                    // checked in onCreateView. Row 2 holds button 5, so byte 0 of
                                    // that row is tested.
                                    if (MainActivity.MemReceive[2][0] == 77)
                                    {
                                        ConfigSend_tmrval = 0;
                                        ConfigSend_Step++;
                                        SendNewButton_Data(6);
                                    }
                                    else
                                    {
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(5);
                                        }
                                    }
                                    break;
                                // Waits for row 3, button 6, before sending frame 7.
                                case ConfigSend_Step_Sendconfig_7:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_7  ");
                                    if (MainActivity.MemReceive[3][0] == 77)
                                    {
                                        ConfigSend_tmrval = 0;
                                        ConfigSend_Step++;
                                        SendNewButton_Data(7);
                                    }
                                    else
                                    {
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(6);
                                        }
                                    }
                                    break;
                                // Waits for row 4, button 7, before sending frame 8.
                                case ConfigSend_Step_Sendconfig_8:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_8  ");
                                    if (MainActivity.MemReceive[4][0] == 77)
                                    {
                                        ConfigSend_tmrval = 0;
                                        ConfigSend_Step++;
                                        SendNewButton_Data(8);
                                    }
                                    else
                                    {
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(7);
                                        }
                                    }
                                    break;
                                // After button 8's echo in row 5, the type 100 frame with the
                                // upper interlock nibbles goes out.
                                case ConfigSend_Step_Sendconfig_Interlock:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_interlock  ");
                                    if (MainActivity.MemReceive[5][0] == 77)
                                    {
                                        ConfigSend_tmrval = 0;
                                        ConfigSend_Step++;
                                        // SendType 100 builds the frame with bytes 2 to 9 holding
                                        // the upper nibbles of all eight masks.
                                        SendNewButton_Data(100);
                                    }
                                    else
                                    {
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(8);
                                        }
                                    }
                                    break;
                                // Final wait on the PLUS path.
                                case ConfigSend_Step_Checkconfig_Done:
                                    Log.d(TAG, "                ConfigSend_Step_Checkconfig_4  ");
                                    // Waits for row 8, the row that decoding reads the upper
                                    // interlock nibbles from.
                                    if (MainActivity.MemReceive[8][0] == 77)
                                    {
                                        if ((MyProgressDialog != null) && MyProgressDialog.isShowing())
                                        {
                                            MyProgressDialog.dismiss();
                                        }
                                        Log.d(TAG, "                ConfigSend_Step_ShowOK !!!  ");
                                        // The next tick shows the confirmation.
                                        ConfigSend_Step = ConfigSend_Step_ShowOK;
                                    }
                                    else
                                    {
                                        // Until row 8 answers, the interlock frame is resent about
                                        // every 600 ms.
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(100);
                                        }
                                    }
                                    break;

                            }

                            // While a send is running, the spinner is closed after 200 ticks,
                            // about 20 seconds, even if no echo has come. The steps go on
                            // resending after that.
                            if (ConfigSend_Step != ConfigSend_Step_Done)
                            {
                                // Counts only while a send is running; step 100 resets it.
                                if (ProgressDialogVisibleTimer < 200)
                                {
                                    ProgressDialogVisibleTimer++;
                                }
                                else
                                {
                                    // Closing is checked on every tick past the limit, and it
                                    // happens only once, because the check requires isShowing.
                                    if ((MyProgressDialog != null) && MyProgressDialog.isShowing())
                                    {
                                        MyProgressDialog.dismiss();
                                    }
                                }
                            }

                            // Counts every tick, whether or not a send is running; each step that
                            // sends a frame resets it to 0.
                            if (ConfigSend_tmrval < 9999999)
                            {
                                ConfigSend_tmrval++;
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Redraws the icon button of the row just edited, using Tempnew_ButtonOnOff, which step 100
     * has just copied into the statics. Only rows 1 to 4 have cases; rows 5 to 8 keep their look
     * until onResume or the next onCreateView.
     */
    void Set_Icons_enabled(int ButtonNr)
    {
        Boolean showNotAvailable = false;

        // Only Button_On, the character '1', counts as on; any other byte takes the disabled path.
        if (Tempnew_ButtonOnOff == Button_On)
        {
            // The stored icon number is drawn with the enabled border, and the button becomes
            // clickable.
            switch(ButtonNr)
            {
                case 1:

                    MainActivity.ChangeIconButton(ManagerIconButton_1, Button_1Icon,showNotAvailable,TAG);
                    ManagerIconButton_1.setBackgroundResource(R.drawable.icon_border_enabled);
                    ManagerIconButton_1.setEnabled(true);
                    break;
                case 2:
                    MainActivity.ChangeIconButton(ManagerIconButton_2, Button_2Icon,showNotAvailable,TAG);
                    ManagerIconButton_2.setBackgroundResource(R.drawable.icon_border_enabled);
                    ManagerIconButton_2.setEnabled(true);
                    break;
                case 3:
                    MainActivity.ChangeIconButton(ManagerIconButton_3, Button_3Icon,showNotAvailable,TAG);
                    ManagerIconButton_3.setBackgroundResource(R.drawable.icon_border_enabled);
                    ManagerIconButton_3.setEnabled(true);
                    break;
                case 4:
                    MainActivity.ChangeIconButton(ManagerIconButton_4, Button_4Icon,showNotAvailable,TAG);
                    ManagerIconButton_4.setBackgroundResource(R.drawable.icon_border_enabled);
                    ManagerIconButton_4.setEnabled(true);
                    break;
            }
        }
        else
        {
            // Any other on/off value shows the not-available image and disables the icon button.
            switch(ButtonNr)
            {
                case 1:
                    ManagerIconButton_1.setBackgroundResource(R.drawable.icon_border_disabled);
                    ManagerIconButton_1.setEnabled(false);
                    ManagerIconButton_1.setImageResource(R.drawable.ic_na);
                    break;
                case 2:
                    ManagerIconButton_2.setBackgroundResource(R.drawable.icon_border_disabled);
                    ManagerIconButton_2.setEnabled(false);
                    ManagerIconButton_2.setImageResource(R.drawable.ic_na);
                    break;
                case 3:
                    ManagerIconButton_3.setBackgroundResource(R.drawable.icon_border_disabled);
                    ManagerIconButton_3.setEnabled(false);
                    ManagerIconButton_3.setImageResource(R.drawable.ic_na);
                    break;
                case 4:
                    ManagerIconButton_4.setBackgroundResource(R.drawable.icon_border_disabled);
                    ManagerIconButton_4.setEnabled(false);
                    ManagerIconButton_4.setImageResource(R.drawable.ic_na);
                    break;
            }
        }
    }
}
