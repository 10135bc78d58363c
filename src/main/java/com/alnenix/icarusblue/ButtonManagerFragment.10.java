package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import com.alnenix.wingliner.R;
import java.util.TimerTask;

// Holds the button and timer settings, the advanced-menu and config-send timer task that pushes
// settings to the device step by step, and the helper that enables or disables the manager's icon buttons.
public class ButtonManagerFragment extends Fragment
{
    //reference to views
    ImageButton ManagerIconButton_1;
    ImageButton ManagerIconButton_2;
    ImageButton ManagerIconButton_3;
    ImageButton ManagerIconButton_4;
    /**
     * The button being edited, 1 to 8. 0 means none, and step 100 then stores nothing.
     */
    int HandleListener_Buttonnr = 0;

    /**
     * The settings for all eight buttons are static, so every instance of this fragment shares
     * them and they outlive it. Defaults are on/off 0x31, timer type 0x30, no interlock and
     * or-function 0x40.
     */
    public static byte   Button_1Function               = 0;
    public static byte   Button_1OnOff                  = 0x31;
    public static byte   Button_1TypeTimer              = 0x30;
    /**
     * Interlock masks use bit 1<<(n-1) for button n. Config-send step 100 keeps them mirrored
     * between buttons.
     */
    public static int    Button_1Interlock              = 0;
    public static int    Button_1Orfunction             = 0x40;

    public static byte   Button_2Function               = 0;
    public static byte   Button_2OnOff                  = 0x31;
    public static byte   Button_2TypeTimer              = 0x30;
    public static int    Button_2Interlock              = 0;
    public static int    Button_2Orfunction             = 0x40;

    public static byte   Button_3Function               = 0;
    public static byte   Button_3OnOff                  = 0x31;
    public static byte   Button_3TypeTimer              = 0x30;
    public static int    Button_3Interlock              = 0;
    public static int    Button_3Orfunction             = 0x40;

    public static byte   Button_4Function               = 0;
    public static byte   Button_4OnOff                  = 0x31;
    public static byte   Button_4TypeTimer              = 0x30;
    public static int    Button_4Interlock              = 0;
    public static int    Button_4Orfunction             = 0x40;

    public static byte   Button_5Function               = 0;
    public static byte   Button_5OnOff                  = 0x31;
    public static byte   Button_5TypeTimer              = 0x30;
    public static int    Button_5Interlock              = 0;
    public static int    Button_5Orfunction             = 0x40;

    public static byte   Button_6Function               = 0;
    public static byte   Button_6OnOff                  = 0x31;
    public static byte   Button_6TypeTimer              = 0x30;
    public static int    Button_6Interlock              = 0;
    public static int    Button_6Orfunction             = 0x40;

    public static byte   Button_7Function               = 0;
    public static byte   Button_7OnOff                  = 0x31;
    public static byte   Button_7TypeTimer              = 0x30;
    public static int    Button_7Interlock              = 0;
    public static int    Button_7Orfunction             = 0x40;

    public static byte   Button_8Function               = 0;
    public static byte   Button_8OnOff                  = 0x31;
    public static byte   Button_8TypeTimer              = 0x30;
    public static int    Button_8Interlock              = 0;
    public static int    Button_8Orfunction             = 0x40;

    public static byte   Button_1Icon           = 0x00;
    public static byte   Button_2Icon           = 0x00;
    public static byte   Button_3Icon           = 0x00;
    public static byte   Button_4Icon           = 0x00;
    public static byte   Button_5Icon           = 0x00;
    public static byte   Button_6Icon           = 0x00;
    public static byte   Button_7Icon           = 0x00;
    public static byte   Button_8Icon           = 0x00;

    /**
     * Timer value for each button. Step 100 sets the edited button's value to 0 when its on/off
     * byte is 0x30.
     */
    public static int     Timer__1_Value         = 0;
    public static int     Timer__2_Value         = 0;
    public static int     Timer__3_Value         = 0;
    public static int     Timer__4_Value         = 0;
    public static int     Timer__5_Value         = 0;
    public static int     Timer__6_Value         = 0;
    public static int     Timer__7_Value         = 0;
    public static int     Timer__8_Value         = 0;

    public AlertDialog alertDialog;

    /**
     * Edited values for the button in HandleListener_Buttonnr, copied into the static fields at
     * config-send step 100. Tempnew_ButtonOnOff starts at 0, which Set_Icons_enabled treats as
     * off.
     */
    byte   Tempnew_ButtonFunction             = 0;
    byte   Tempnew_ButtonOnOff                = 0;
    byte   Tempnew_ButtonTypeTimer            = 0x30;
    int    Tempnew_ButtonInterlock            = 0;
    int    Tempnew_ButtonOrfunction           = 0;
    int    Tempnew_TimerValue              = 0;
    /**
     * ConfigSend_Step runs from 100 to 111, then 199 and 200. ConfigSend_tmrval and
     * ProgressDialogVisibleTimer count timer ticks.
     */
    int ProgressDialogVisibleTimer,ConfigSend_Step,ConfigSend_tmrval,AdvancedMenu_Step;
    boolean  AdvancedMenu_TimerRunning_flg;
    TimerTask AdvancedMenu_timerTask;
    /**
     * Builds a fresh TimerTask on every call, because a TimerTask can be scheduled only once. Call
     * this before each scheduling. Each timer tick the task drives two independent step sequences:
     * the advanced menu and the config send.
     */
    public void initializeTimerTask()
    {

        AdvancedMenu_timerTask = new TimerTask()
        {
            public void run()
            {
                // While the flag is false a tick does nothing. Neither sequence advances and the
                // counters stay as they are.
                if (AdvancedMenu_TimerRunning_flg)
                {
                    // Timer ticks run on a background thread, and dialogs and views may only be
                    // touched on the UI thread, so the whole tick is posted there. getActivity()
                    // must be non-null when a tick fires.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Even steps advance and open a handler. Odd steps only log, so the
                            // sequence stays at 1 or 3 until AdvancedMenu_Step is set to the next
                            // even value. Step 5 and above do nothing.
                            switch (AdvancedMenu_Step)
                            {
                                case 0:
                                    // Advanced before the handler runs, so the next tick does not
                                    // open the same handler again.
                                    AdvancedMenu_Step++;
                                    HandleAdvanced_options_timer();
                                    break;
                                case 1:
                                    Log.d(TAG,"                AdvancedMenu_Step = " + AdvancedMenu_Step);
                                    break;
                                case 2:
                                    AdvancedMenu_Step++;
                                    HandleAdvanced_options_Interlock();
                                    break;
                                case 3:
                                    Log.d(TAG,"                AdvancedMenu_Step = " + AdvancedMenu_Step);
                                    break;
                                case 4:
                                    AdvancedMenu_Step++;
                                    HandleAdvanced_options_ButtonOr();
                                    break;
                            }
                            // Runs in the same tick, after the advanced-menu switch. Values
                            // outside 100 to 111 and 199, including 200, do nothing here apart
                            // from the counter updates below.
                            switch (ConfigSend_Step)
                            {

                                // This step shows the busy dialog and copies the edited values for
                                // HandleListener_Buttonnr into the static fields. It then
                                // refreshes that button's icon and moves to 101 in the same tick.
                                // No block is sent here.
                                case 100:  //init step
                                    ProgressDialogVisibleTimer = 0;
                                    MyProgressDialog.setTitle(null);
                                    MyProgressDialog.setMessage(null);
                                    MyProgressDialog.setCancelable(false);
                                    // 0 is ProgressDialog.STYLE_SPINNER.
                                    MyProgressDialog.setProgressStyle(0);
                                    MyProgressDialog.show();
                                    final Window window = MyProgressDialog.getWindow();
                                    if (window != null)
                                    {
                                        // Transparent window background, so only the custom busy
                                        // layout is visible.
                                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    }
                                    // Set after show(), because the dialog installs its own
                                    // content view the first time it is shown and would replace a
                                    // layout set earlier.
                                    MyProgressDialog.setContentView(R.layout.progress_busy_layout);
                                    // When the value is exactly 0x30, the timer type, timer value,
                                    // interlock and or-function are reset before they are stored.
                                    // Any other value keeps them as edited. With the interlock
                                    // reset to 0, the mirroring below also clears this button's
                                    // bit in every other button's mask.
                                    if (Tempnew_ButtonOnOff == 0x30)
                                    {
                                        Tempnew_ButtonTypeTimer = 0x30;
                                        Tempnew_TimerValue = 0;
                                        Tempnew_ButtonInterlock = 0;
                                        Tempnew_ButtonOrfunction = 0;
                                    }

                                    // Logs the interlock masks of buttons 1 to 4 before the edited
                                    // mask is mirrored.
                                    Log.d(TAG,"                Button_1Interlock = " + String.valueOf(Button_1Interlock));
                                    Log.d(TAG,"                Button_2Interlock = " + String.valueOf(Button_2Interlock));
                                    Log.d(TAG,"                Button_3Interlock = " + String.valueOf(Button_3Interlock));
                                    Log.d(TAG,"                Button_4Interlock = " + String.valueOf(Button_4Interlock));



                                    // Values 1 to 8 select the button. Any other value stores
                                    // nothing and skips the mirroring.
                                    switch (HandleListener_Buttonnr)
                                    {
                                        case 1:
                                            Button_1Function = Tempnew_ButtonFunction;
                                            Button_1OnOff = Tempnew_ButtonOnOff;
                                            Button_1TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__1_Value = Tempnew_TimerValue;
                                            // Keeps interlocks symmetric between buttons. Button n
                                            // owns bit 1<<(n-1), so button 1 owns 0x0001. For
                                            // every other button j, bit 0x0001 in
                                            // Button_jInterlock is set when the new mask holds j's
                                            // bit and cleared when it does not. Example: a new
                                            // mask of 0x0006 (buttons 2 and 3) sets 0x0001 in
                                            // Button_2Interlock and Button_3Interlock and clears
                                            // it in buttons 4 to 8. This button's own bit is never
                                            // read here.
                                            if (Button_1Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & 0x0002) > 0) Button_2Interlock = Button_2Interlock | 0x0001; else Button_2Interlock = Button_2Interlock & ~0x0001;
                                                if ((Tempnew_ButtonInterlock & 0x0004) > 0) Button_3Interlock = Button_3Interlock | 0x0001; else Button_3Interlock = Button_3Interlock & ~0x0001;
                                                if ((Tempnew_ButtonInterlock & 0x0008) > 0) Button_4Interlock = Button_4Interlock | 0x0001; else Button_4Interlock = Button_4Interlock & ~0x0001;
                                                if ((Tempnew_ButtonInterlock & 0x0010) > 0) Button_5Interlock = Button_5Interlock | 0x0001; else Button_5Interlock = Button_5Interlock & ~0x0001;
                                                if ((Tempnew_ButtonInterlock & 0x0020) > 0) Button_6Interlock = Button_6Interlock | 0x0001; else Button_6Interlock = Button_6Interlock & ~0x0001;
                                                if ((Tempnew_ButtonInterlock & 0x0040) > 0) Button_7Interlock = Button_7Interlock | 0x0001; else Button_7Interlock = Button_7Interlock & ~0x0001;
                                                if ((Tempnew_ButtonInterlock & 0x0080) > 0) Button_8Interlock = Button_8Interlock | 0x0001; else Button_8Interlock = Button_8Interlock & ~0x0001;
                                            }
                                            // Stored only after the mirroring, because the
                                            // comparison above has to see the old mask. When the
                                            // mask is unchanged, the other buttons' masks stay as
                                            // they are.
                                            Button_1Interlock = Tempnew_ButtonInterlock;
                                            Button_1Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 2:
                                            Button_2Function = Tempnew_ButtonFunction;
                                            Button_2OnOff = Tempnew_ButtonOnOff;
                                            Button_2TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__2_Value = Tempnew_TimerValue;
                                            // Same mirroring as for button 1, with 0x0002 as this
                                            // button's bit in the other masks. Example: a new mask
                                            // of 0x0001 sets 0x0002 in Button_1Interlock and
                                            // clears it in buttons 3 to 8.
                                            if (Button_2Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & 0x0001) > 0) Button_1Interlock = Button_1Interlock | 0x0002; else Button_1Interlock = Button_1Interlock & ~0x0002;
                                                if ((Tempnew_ButtonInterlock & 0x0004) > 0) Button_3Interlock = Button_3Interlock | 0x0002; else Button_3Interlock = Button_3Interlock & ~0x0002;
                                                if ((Tempnew_ButtonInterlock & 0x0008) > 0) Button_4Interlock = Button_4Interlock | 0x0002; else Button_4Interlock = Button_4Interlock & ~0x0002;
                                                if ((Tempnew_ButtonInterlock & 0x0010) > 0) Button_5Interlock = Button_5Interlock | 0x0002; else Button_5Interlock = Button_5Interlock & ~0x0002;
                                                if ((Tempnew_ButtonInterlock & 0x0020) > 0) Button_6Interlock = Button_6Interlock | 0x0002; else Button_6Interlock = Button_6Interlock & ~0x0002;
                                                if ((Tempnew_ButtonInterlock & 0x0040) > 0) Button_7Interlock = Button_7Interlock | 0x0002; else Button_7Interlock = Button_7Interlock & ~0x0002;
                                                if ((Tempnew_ButtonInterlock & 0x0080) > 0) Button_8Interlock = Button_8Interlock | 0x0002; else Button_8Interlock = Button_8Interlock & ~0x0002;
                                            }
                                            Button_2Interlock = Tempnew_ButtonInterlock;
                                            Button_2Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 3:
                                            Button_3Function = Tempnew_ButtonFunction;
                                            Button_3OnOff = Tempnew_ButtonOnOff;
                                            Button_3TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__3_Value = Tempnew_TimerValue;
                                            // Same mirroring with this button's bit 0x0004. Bit
                                            // 0x0004 of the new mask, which is its own bit, is
                                            // skipped.
                                            if (Button_3Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & 0x0001) > 0) Button_1Interlock = Button_1Interlock | 0x0004; else Button_1Interlock = Button_1Interlock & ~0x0004;
                                                if ((Tempnew_ButtonInterlock & 0x0002) > 0) Button_2Interlock = Button_2Interlock | 0x0004; else Button_2Interlock = Button_2Interlock & ~0x0004;
                                                if ((Tempnew_ButtonInterlock & 0x0008) > 0) Button_4Interlock = Button_4Interlock | 0x0004; else Button_4Interlock = Button_4Interlock & ~0x0004;
                                                if ((Tempnew_ButtonInterlock & 0x0010) > 0) Button_5Interlock = Button_5Interlock | 0x0004; else Button_5Interlock = Button_5Interlock & ~0x0004;
                                                if ((Tempnew_ButtonInterlock & 0x0020) > 0) Button_6Interlock = Button_6Interlock | 0x0004; else Button_6Interlock = Button_6Interlock & ~0x0004;
                                                if ((Tempnew_ButtonInterlock & 0x0040) > 0) Button_7Interlock = Button_7Interlock | 0x0004; else Button_7Interlock = Button_7Interlock & ~0x0004;
                                                if ((Tempnew_ButtonInterlock & 0x0080) > 0) Button_8Interlock = Button_8Interlock | 0x0004; else Button_8Interlock = Button_8Interlock & ~0x0004;
                                            }
                                            Button_3Interlock = Tempnew_ButtonInterlock;
                                            Button_3Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 4:
                                            Button_4Function = Tempnew_ButtonFunction;
                                            Button_4OnOff = Tempnew_ButtonOnOff;
                                            Button_4TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__4_Value = Tempnew_TimerValue;
                                            // Same mirroring with this button's bit 0x0008. Bit
                                            // 0x0008 of the new mask is skipped.
                                            if (Button_4Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & 0x0001) > 0) Button_1Interlock = Button_1Interlock | 0x0008; else Button_1Interlock = Button_1Interlock & ~0x0008;
                                                if ((Tempnew_ButtonInterlock & 0x0002) > 0) Button_2Interlock = Button_2Interlock | 0x0008; else Button_2Interlock = Button_2Interlock & ~0x0008;
                                                if ((Tempnew_ButtonInterlock & 0x0004) > 0) Button_3Interlock = Button_3Interlock | 0x0008; else Button_3Interlock = Button_3Interlock & ~0x0008;
                                                if ((Tempnew_ButtonInterlock & 0x0010) > 0) Button_5Interlock = Button_5Interlock | 0x0008; else Button_5Interlock = Button_5Interlock & ~0x0008;
                                                if ((Tempnew_ButtonInterlock & 0x0020) > 0) Button_6Interlock = Button_6Interlock | 0x0008; else Button_6Interlock = Button_6Interlock & ~0x0008;
                                                if ((Tempnew_ButtonInterlock & 0x0040) > 0) Button_7Interlock = Button_7Interlock | 0x0008; else Button_7Interlock = Button_7Interlock & ~0x0008;
                                                if ((Tempnew_ButtonInterlock & 0x0080) > 0) Button_8Interlock = Button_8Interlock | 0x0008; else Button_8Interlock = Button_8Interlock & ~0x0008;
                                            }
                                            Button_4Interlock = Tempnew_ButtonInterlock;
                                            Button_4Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 5:
                                            Button_5Function = Tempnew_ButtonFunction;
                                            Button_5OnOff = Tempnew_ButtonOnOff;
                                            Button_5TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__5_Value = Tempnew_TimerValue;
                                            // Same mirroring with this button's bit 0x0010. Bit
                                            // 0x0010 of the new mask is skipped.
                                            if (Button_5Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & 0x0001) > 0) Button_1Interlock = Button_1Interlock | 0x0010; else Button_1Interlock = Button_1Interlock & ~0x0010;
                                                if ((Tempnew_ButtonInterlock & 0x0002) > 0) Button_2Interlock = Button_2Interlock | 0x0010; else Button_2Interlock = Button_2Interlock & ~0x0010;
                                                if ((Tempnew_ButtonInterlock & 0x0004) > 0) Button_3Interlock = Button_3Interlock | 0x0010; else Button_3Interlock = Button_3Interlock & ~0x0010;
                                                if ((Tempnew_ButtonInterlock & 0x0008) > 0) Button_4Interlock = Button_4Interlock | 0x0010; else Button_4Interlock = Button_4Interlock & ~0x0010;
                                                if ((Tempnew_ButtonInterlock & 0x0020) > 0) Button_6Interlock = Button_6Interlock | 0x0010; else Button_6Interlock = Button_6Interlock & ~0x0010;
                                                if ((Tempnew_ButtonInterlock & 0x0040) > 0) Button_7Interlock = Button_7Interlock | 0x0010; else Button_7Interlock = Button_7Interlock & ~0x0010;
                                                if ((Tempnew_ButtonInterlock & 0x0080) > 0) Button_8Interlock = Button_8Interlock | 0x0010; else Button_8Interlock = Button_8Interlock & ~0x0010;
                                            }
                                            Button_5Interlock = Tempnew_ButtonInterlock;
                                            Button_5Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 6:
                                            Button_6Function = Tempnew_ButtonFunction;
                                            Button_6OnOff = Tempnew_ButtonOnOff;
                                            Button_6TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__6_Value = Tempnew_TimerValue;
                                            // Same mirroring with this button's bit 0x0020. Bit
                                            // 0x0020 of the new mask is skipped.
                                            if (Button_6Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & 0x0001) > 0) Button_1Interlock = Button_1Interlock | 0x0020; else Button_1Interlock = Button_1Interlock & ~0x0020;
                                                if ((Tempnew_ButtonInterlock & 0x0002) > 0) Button_2Interlock = Button_2Interlock | 0x0020; else Button_2Interlock = Button_2Interlock & ~0x0020;
                                                if ((Tempnew_ButtonInterlock & 0x0004) > 0) Button_3Interlock = Button_3Interlock | 0x0020; else Button_3Interlock = Button_3Interlock & ~0x0020;
                                                if ((Tempnew_ButtonInterlock & 0x0008) > 0) Button_4Interlock = Button_4Interlock | 0x0020; else Button_4Interlock = Button_4Interlock & ~0x0020;
                                                if ((Tempnew_ButtonInterlock & 0x0010) > 0) Button_5Interlock = Button_5Interlock | 0x0020; else Button_5Interlock = Button_5Interlock & ~0x0020;
                                                if ((Tempnew_ButtonInterlock & 0x0040) > 0) Button_7Interlock = Button_7Interlock | 0x0020; else Button_7Interlock = Button_7Interlock & ~0x0020;
                                                if ((Tempnew_ButtonInterlock & 0x0080) > 0) Button_8Interlock = Button_8Interlock | 0x0020; else Button_8Interlock = Button_8Interlock & ~0x0020;
                                            }
                                            Button_6Interlock = Tempnew_ButtonInterlock;
                                            Button_6Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 7:
                                            Button_7Function = Tempnew_ButtonFunction;
                                            Button_7OnOff = Tempnew_ButtonOnOff;
                                            Button_7TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__7_Value = Tempnew_TimerValue;
                                            // Same mirroring with this button's bit 0x0040. Bit
                                            // 0x0040 of the new mask is skipped.
                                            if (Button_7Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & 0x0001) > 0) Button_1Interlock = Button_1Interlock | 0x0040; else Button_1Interlock = Button_1Interlock & ~0x0040;
                                                if ((Tempnew_ButtonInterlock & 0x0002) > 0) Button_2Interlock = Button_2Interlock | 0x0040; else Button_2Interlock = Button_2Interlock & ~0x0040;
                                                if ((Tempnew_ButtonInterlock & 0x0004) > 0) Button_3Interlock = Button_3Interlock | 0x0040; else Button_3Interlock = Button_3Interlock & ~0x0040;
                                                if ((Tempnew_ButtonInterlock & 0x0008) > 0) Button_4Interlock = Button_4Interlock | 0x0040; else Button_4Interlock = Button_4Interlock & ~0x0040;
                                                if ((Tempnew_ButtonInterlock & 0x0010) > 0) Button_5Interlock = Button_5Interlock | 0x0040; else Button_5Interlock = Button_5Interlock & ~0x0040;
                                                if ((Tempnew_ButtonInterlock & 0x0020) > 0) Button_6Interlock = Button_6Interlock | 0x0040; else Button_6Interlock = Button_6Interlock & ~0x0040;
                                                if ((Tempnew_ButtonInterlock & 0x0080) > 0) Button_8Interlock = Button_8Interlock | 0x0040; else Button_8Interlock = Button_8Interlock & ~0x0040;
                                            }
                                            Button_7Interlock = Tempnew_ButtonInterlock;
                                            Button_7Orfunction = Tempnew_ButtonOrfunction;
                                            break;
                                        case 8:
                                            Button_8Function = Tempnew_ButtonFunction;
                                            Button_8OnOff = Tempnew_ButtonOnOff;
                                            Button_8TypeTimer = Tempnew_ButtonTypeTimer;
                                            Timer__8_Value = Tempnew_TimerValue;
                                            // Same mirroring with this button's bit 0x0080. Bit
                                            // 0x0080 of the new mask is skipped.
                                            if (Button_8Interlock != Tempnew_ButtonInterlock)
                                            {
                                                if ((Tempnew_ButtonInterlock & 0x0001) > 0) Button_1Interlock = Button_1Interlock | 0x0080; else Button_1Interlock = Button_1Interlock & ~0x0080;
                                                if ((Tempnew_ButtonInterlock & 0x0002) > 0) Button_2Interlock = Button_2Interlock | 0x0080; else Button_2Interlock = Button_2Interlock & ~0x0080;
                                                if ((Tempnew_ButtonInterlock & 0x0004) > 0) Button_3Interlock = Button_3Interlock | 0x0080; else Button_3Interlock = Button_3Interlock & ~0x0080;
                                                if ((Tempnew_ButtonInterlock & 0x0008) > 0) Button_4Interlock = Button_4Interlock | 0x0080; else Button_4Interlock = Button_4Interlock & ~0x0080;
                                                if ((Tempnew_ButtonInterlock & 0x0010) > 0) Button_5Interlock = Button_5Interlock | 0x0080; else Button_5Interlock = Button_5Interlock & ~0x0080;
                                                if ((Tempnew_ButtonInterlock & 0x0020) > 0) Button_6Interlock = Button_6Interlock | 0x0080; else Button_6Interlock = Button_6Interlock & ~0x0080;
                                                if ((Tempnew_ButtonInterlock & 0x0040) > 0) Button_7Interlock = Button_7Interlock | 0x0080; else Button_7Interlock = Button_7Interlock & ~0x0080;
                                            }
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

                                    // Handles buttons 1 to 4 only. For buttons 5 to 8 no icon
                                    // changes.
                                    Set_Icons_enabled(HandleListener_Buttonnr);
                                    MainActivity.ClearConfigs(true);

                                    ConfigSend_Step++;
                                    break;
                                // Sending starts here. ConfigSend_tmrval is zeroed at every send,
                                // so each wait step times only its own acknowledgement.
                                case 101:
                                    ConfigSend_tmrval = 0;
                                    ConfigSend_Step++;
                                    SendNewButton_Data(1);
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_1");
                                    break;
                                case 102:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_2  ");
                                    // Block 1 counts as acknowledged when the first byte of
                                    // MainActivity.Button1ConfigReceive is 0x31. Blocks 2 to 4 are
                                    // matched in the same way against 0x32 to 0x34 in their own
                                    // arrays.
                                    if (MainActivity.Button1ConfigReceive[0] == 0x31)
                                    {
                                        ConfigSend_Step++;
                                        ConfigSend_tmrval = 0;
                                        SendNewButton_Data(2);
                                    }
                                    else
                                    {
                                        // The counter is zeroed when a block is sent and goes up
                                        // once at the end of every tick. It reads 1 after the
                                        // sending tick, and the following checks see 1, 2 and so
                                        // on up to 6. So a block with no acknowledgement is resent
                                        // on the sixth tick after it was sent. Resends repeat with
                                        // no limit while the step stays here.
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(1);
                                        }
                                    }
                                    break;
                                case 103:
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
                                case 104:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_4  ");
                                    if (MainActivity.Button3ConfigReceive[0] == 0x33)
                                    {
                                        ConfigSend_tmrval = 0;
                                        SendNewButton_Data(4);
                                        // Only with this flag set does the sequence go past block
                                        // 4. It then sends blocks 5 to 8 and block 100. Without
                                        // the flag, step 105 waits for block 4's acknowledgement
                                        // and finishes.
                                        if (MainActivity.IcarusBluePLUS_Connected_flg)
                                        {
                                            // Skips 105, so step 106 waits for block 4's
                                            // acknowledgement instead and then carries on.
                                            ConfigSend_Step = 106;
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
                                case 105:
                                    Log.d(TAG, "                ConfigSend_Step_Checkconfig_4  ");
                                    if (MainActivity.Button4ConfigReceive[0] == 0x34)
                                    {
                                        // Guarded, because the 200-tick limit below may already
                                        // have dismissed the dialog.
                                        if ((MyProgressDialog != null) && MyProgressDialog.isShowing())
                                        {
                                            MyProgressDialog.dismiss();
                                        }
                                        Log.d(TAG, "                ConfigSend_Step_ShowOK !!!  ");
                                        // Step 199 shows the result dialog on the next tick.
                                        ConfigSend_Step = 199;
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

                                case 199:
                                    // Moved on first so the result dialog is built only once. Step
                                    // 200 has no case, so the sequence then stays idle.
                                    ConfigSend_Step = 200;
                                    AlertDialog.Builder builder = new AlertBuilder(getActivity());
                                    builder.setMessage(R.string.ButtonManagerFragment_PasswordOK_Message);
                                    builder.setTitle(R.string.ButtonManagerFragment_PasswordOK_Title);
                                    builder.setCancelable(true);
                                    builder.setPositiveButton(R.string.ButtonManagerFragment_PasswordOK_PosBtn,
                                            new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id)
                                                {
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
                                    alertDialog = builder.show();
                                    final Window window2 = alertDialog.getWindow();
                                    if (window2 != null)
                                    {
                                        // Finds the platform dialog's title divider and title text
                                        // by resource name so their colours can match the other
                                        // popups.
                                        View dividerView = window2.findViewById(window2.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                                        dividerView.setBackgroundColor(getResources().getColor(R.color.PopupDeviderColor));
                                        TextView title = (TextView) window2.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
                                        title.setTextColor(getResources().getColor(R.color.PopupTextColor));
                                    }

                                    // Keeps the soft keyboard hidden while the result dialog is
                                    // shown. The button handler sets the same mode again when the
                                    // dialog closes.
                                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    break;
                                case 106:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_5  ");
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
                                case 107:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_6  ");
                                    // From block 5 on, acknowledgements come from rows of
                                    // MainActivity.MemReceive. Block 5 is read from row 2, block 6
                                    // from row 3, block 7 from row 4, block 8 from row 5 and block
                                    // 100 from row 8. Each row is expected to start with 77.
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
                                case 108:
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
                                case 109:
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
                                case 110:
                                    Log.d(TAG, "                ConfigSend_Step_Sendconfig_interlock  ");
                                    if (MainActivity.MemReceive[5][0] == 77)
                                    {
                                        ConfigSend_tmrval = 0;
                                        ConfigSend_Step++;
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
                                case 111:
                                    Log.d(TAG, "                ConfigSend_Step_Checkconfig_4  ");
                                    if (MainActivity.MemReceive[8][0] == 77)
                                    {
                                        if ((MyProgressDialog != null) && MyProgressDialog.isShowing())
                                        {
                                            MyProgressDialog.dismiss();
                                        }
                                        Log.d(TAG, "                ConfigSend_Step_ShowOK !!!  ");
                                        ConfigSend_Step = 199;
                                    }
                                    else
                                    {
                                        if (ConfigSend_tmrval > 5)
                                        {
                                            ConfigSend_tmrval = 0;
                                            SendNewButton_Data(100);
                                        }
                                    }
                                    break;

                            }

                            // The busy dialog has a fixed lifetime. After 200 ticks, while the
                            // sequence is not at 200, it is dismissed even if acknowledgements are
                            // still missing and resends go on. Step 100 is the only place that
                            // resets this counter.
                            if (ConfigSend_Step != 200)
                            {
                                if (ProgressDialogVisibleTimer < 200)
                                {
                                    ProgressDialogVisibleTimer++;
                                }
                                else
                                {
                                    if ((MyProgressDialog != null) && MyProgressDialog.isShowing())
                                    {
                                        MyProgressDialog.dismiss();
                                    }
                                }
                            }

                            // The cap stops the tick counter from wrapping to a negative int. A
                            // negative value would stop the "> 5" resend checks from ever firing.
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
    String TAG = "ButtonManagerFragment";
    private ProgressDialog MyProgressDialog;
    /**
     * Shows or greys out one manager icon button, for ButtonNr 1 to 4. Any other number changes
     * nothing. The choice depends on Tempnew_ButtonOnOff, not on the stored Button_nOnOff, so call
     * this while the edited value is still current.
     */
    void Set_Icons_enabled(int ButtonNr)
    {
        Boolean isImageFitToScreen = false;

        // Only exactly 0x31 shows the stored icon. Every other value, including 0x30 and 0,
        // disables the button and shows ic_na.
        if (Tempnew_ButtonOnOff == 0x31)
        {
            switch(ButtonNr)
            {
                case 1:

                    MainActivity.ChangeIconButton(ManagerIconButton_1, (short)Button_1Icon,isImageFitToScreen,TAG);
                    ManagerIconButton_1.setBackgroundResource(R.drawable.icon_border_enabled);
                    ManagerIconButton_1.setEnabled(true);
                    break;
                case 2:
                    MainActivity.ChangeIconButton(ManagerIconButton_2, (short)Button_2Icon,isImageFitToScreen,TAG);
                    ManagerIconButton_2.setBackgroundResource(R.drawable.icon_border_enabled);
                    ManagerIconButton_2.setEnabled(true);
                    break;
                case 3:
                    MainActivity.ChangeIconButton(ManagerIconButton_3, (short)Button_3Icon,isImageFitToScreen,TAG);
                    ManagerIconButton_3.setBackgroundResource(R.drawable.icon_border_enabled);
                    ManagerIconButton_3.setEnabled(true);
                    break;
                case 4:
                    MainActivity.ChangeIconButton(ManagerIconButton_4, (short)Button_4Icon,isImageFitToScreen,TAG);
                    ManagerIconButton_4.setBackgroundResource(R.drawable.icon_border_enabled);
                    ManagerIconButton_4.setEnabled(true);
                    break;
            }
        }
        else
        {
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
