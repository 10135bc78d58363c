package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.alnenix.wingliner.R;
import java.util.Timer;
import java.util.TimerTask;

public class ButtonManagerFragment extends Fragment
{
    /**
     * Or-function masks for buttons 1 to 4 take bits 0 to 3 of the low byte, and those for buttons
     * 5 to 8 take the same bits of the high byte. This leaves 0x40 free for the visibility flag.
     * Example: visible, linked to button 2 and to button 6 gives 0x40 | 0x02 | 0x200 = 0x242.
     */
    private final static int ButtonOrfunction_Button_1 = 0x01;
    private final static int ButtonOrfunction_Button_2 = 0x02;
    private final static int ButtonOrfunction_Button_3 = 0x04;
    private final static int ButtonOrfunction_Button_4 = 0x08;
    private final static int ButtonOrfunction_Button_5 = 0x100;
    private final static int ButtonOrfunction_Button_6 = 0x200;
    private final static int ButtonOrfunction_Button_7 = 0x400;
    private final static int ButtonOrfunction_Button_8 = 0x800;
    /**
     * The visibility flag shares the mask with the or-links, so clear or test it with this
     * constant rather than comparing the whole value.
     */
    private final static int ButtonOrfunction_ButtonVisible = 0x40;

    /**
     * Unlike the or-function masks, interlock masks give buttons 1 to 8 one bit each of a single
     * byte, 0x01 to 0x80, with 0 meaning no interlock.
     */
    private final static int Interlock_None     = 0x00;
    private final static int Interlock_Button_1 = 0x01;
    private final static int Interlock_Button_2 = 0x02;
    private final static int Interlock_Button_3 = 0x04;
    private final static int Interlock_Button_4 = 0x08;
    private final static int Interlock_Button_5 = 0x10;
    private final static int Interlock_Button_6 = 0x20;
    private final static int Interlock_Button_7 = 0x40;
    private final static int Interlock_Button_8 = 0x80;

    private final static byte ButtonFunction_SafetyOff = 0x01;
    private final static byte ButtonFunction_Schakelaar = 0x02;

    /**
     * On/off and timer-type states are held as ASCII digit characters, so they must be compared
     * with these constants, not with 0 or 1.
     */
    public final static int Button_On = 0x31;//31 0011 0001 //Char = 1
    public final static int Button_Off = 0x30;//30 0011 0000 //Char = 0

    public final static int ButtonFunction_Timer_Off = 0x30;//30 0011 0000 //Char = 0
    public final static int ButtonFunction_Timer_Opkom = 0x31;//31 0011 0001 //Char = 1
    public final static int ButtonFunction_Timer_Afval = 0x32;//32 0011 0010 //Char = 2
    public final static int ButtonFunction_Timer_Impuls = 0x33;//33 0011 0011 //Char = 3

    /**
     * These per-button settings are static, so every instance of this fragment shares them and
     * they outlive the fragment being recreated.
     */
    public static int Button_1Interlock;
    /**
     * Default 0x40 is only the visibility flag: the button is shown and has no or-links.
     */
    public static int Button_1Orfunction = 0x40;//0040
    public static byte Button_1Function;
    public static byte Button_1Icon;
    public static byte Button_1OnOff = 0x31;//31 Off = 0x30 On = 0x31
    /**
     * 0x30 is the same value as ButtonFunction_Timer_Off, so a new button starts with its timer
     * disabled.
     */
    public static byte Button_1TypeTimer = 0x30;
    public static int Timer__1_Value;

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

    public AlertDialog alertDialog;
    private AlertDialog helpDialog;

    Timer AdvancedMenu_timer;
    TimerTask AdvancedMenu_timerTask;

    private ProgressDialog MyProgressDialog;
    /**
     * Static, so the icon-or-text choice is shared by all instances; the icon listeners for
     * buttons 3 to 8 depend on it.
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
     * The settings listeners pass 1 to 8, so 0 matches no button.
     */
    int HandleListener_Buttonnr = 0;
    // INITIAL LAYOUT VALUES
    byte Oldstart_ButtonFunction = 0x00;
    byte Oldstart_ButtonOnOff = 0x00;
    /**
     * Starts at 0x30, the timer-off code, matching the per-button default.
     */
    byte Oldstart_ButtonTypeTimer = 0x30;
    int Oldstart_TimerValue = 0;
    int Oldstart_ButtonInterlock;
    int Oldstart_ButtonOrfunction;
    // NEW LAYOUT VALUES
    byte Tempnew_ButtonFunction = 0x00;
    byte Tempnew_ButtonOnOff = 0x00;
    /**
     * Starts at 0x30, the timer-off code, matching the per-button default.
     */
    byte Tempnew_ButtonTypeTimer = 0x30;
    int Tempnew_TimerValue = 0;
    int Tempnew_ButtonInterlock;
    int Tempnew_ButtonOrfunction;

    byte[] ButtonManagerSendarray = new byte[20];

    int ProgressDialogVisibleTimer = 0;

    /**
     * Config send steps run 100 to 111, then 199 and 200. ConfigSend_Step_Done is the idle value,
     * so the field starts there with no send in progress.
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
    int ConfigSend_Step = ConfigSend_Step_Done;
    int ConfigSend_tmrval = 0;
    /**
     * Uses the same value 200 as ConfigSend_Step_Done; the two step fields are separate, so this
     * does not tie them together.
     */
    final int AdvancedMenu_Step_Done = 200;
    int AdvancedMenu_Step = AdvancedMenu_Step_Done;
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
            Fragment fragment = new ButtonManager_ExtraSettingsFragment();
            // Action bar styling sits in its own try block, so any failure there is only logged.
            // The fragment swap below still runs.
            try {
                Drawable dr_menu = getResources().getDrawable(R.mipmap.ic_menu);
                Drawable dr_done = getResources().getDrawable(R.mipmap.ic_arrow_back);
                dr_done.setColorFilter(getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                dr_menu.setColorFilter(getResources().getColor(R.color.Actionbar_iconcolor), PorterDuff.Mode.SRC_IN);
                MainActivity.actionBar.setLogo(R.mipmap.ic_arrow_back);
                MainActivity.actionBar.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.Actionbar_TextColor) + ">" + getResources().getString(R.string.SlideMenu_ButtonManager_Extra) + "</font>"));
            } catch(Exception e){Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + e.getMessage());}
            // Replacing frame_container takes this fragment off screen in favour of the
            // extra-settings fragment.
            getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            MainActivity.LastDisplayView = 5;
        }
    };

    View.OnClickListener IconButton_1Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Buttons 1 and 2 open the icon picker whatever IconText holds.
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
            // Buttons 3 to 8 open the icon picker only while IconText is false. When it is true,
            // clicks on these icons do nothing.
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
            // The number passed here is the button number 1 to 8 used throughout this fragment;
            // keep it matched to the row this listener is set on.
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
}
