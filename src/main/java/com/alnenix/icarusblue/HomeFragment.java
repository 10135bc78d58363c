/*
 * Shows up to eight buttons that drive the outputs of a connected module, sends their state as a
 * 20-byte frame from a 50 ms timer, and tracks battery undervoltage in the action bar.
 * onCreateView picks the four- or eight-button layout and decodes configuration arrays held in
 * MainActivity into static interlock, output-mapping, IsUnsafe and IsSwitch flags. Touch listeners
 * set ButtonN_Pressed_flg, refusing a press while an interlocked button or its output is active.
 * Each tick runs HandleTimerTask on the UI thread, which reads those flags, builds and sends the
 * frame, and redraws the borders; onResume starts the timer and onPause stops it.
 */
package com.alnenix.icarusblue;

import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnenix.wingliner.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Instance fields hold the views and the per-screen tick state, while the decoded configuration is
 * static. That configuration therefore outlives the fragment and is shared by every instance, and
 * a later onCreateView replaces a button's entries only when that button's configuration header
 * matches; otherwise the values decoded by an earlier screen stay in force.
 */
public class HomeFragment extends Fragment {
    /**
     * Set true by the button's touch listener on ACTION_DOWN and cleared on release, drag-out,
     * cancel or interlock. HandleTimerTask reads them on every tick to fill the frame, and during
     * blocking undervoltage it clears those of buttons without the IsUnsafe bit. Buttons 5 to 8
     * get listeners only on the eight-button layout, so on the four-button layout their flags stay
     * false and add nothing to the frame.
     */
    public boolean Button1_Pressed_flg = false;
    public boolean Button2_Pressed_flg = false;
    public boolean Button3_Pressed_flg = false;
    public boolean Button4_Pressed_flg = false;
    public boolean Button5_Pressed_flg = false;
    public boolean Button6_Pressed_flg = false;
    public boolean Button7_Pressed_flg = false;
    public boolean Button8_Pressed_flg = false;
    /**
     * Border state computed each tick from the press flag and the matching
     * MainActivity.OutputN_flg: 1 not pressed and flag clear, 2 pressed and clear, 3 not pressed
     * and set, 4 pressed and set. The initial 0 matches no case of the border switches.
     */
    int Button_1_Status = 0;
    int Button_2_Status = 0;
    int Button_3_Status = 0;
    int Button_4_Status = 0;
    int Button_5_Status = 0;
    int Button_6_Status = 0;
    int Button_7_Status = 0;
    int Button_8_Status = 0;
    /**
     * Last status drawn for each button, so a background is set only when the status changes
     * instead of on every 50 ms tick. Writing 0 forces a redraw on the next change-checked tick,
     * because computed statuses are always 1 to 4; the undervoltage branches write 0 after drawing
     * the undervoltage border for exactly that reason.
     */
    int OldButton_1_Status = 0;
    int OldButton_2_Status = 0;
    int OldButton_3_Status = 0;
    int OldButton_4_Status = 0;
    int OldButton_5_Status = 0;
    int OldButton_6_Status = 0;
    int OldButton_7_Status = 0;
    int OldButton_8_Status = 0;
    /**
     * Cleared only by the disconnected branch of the tick, and set back, hiding
     * ConnectionLost_lbl, by the first connected tick after the timer is started again.
     */
    boolean OldDeviceConn_flg = false;
    private String TAG = "HomeFragment";

    /**
     * Interlock masks for buttons 1 to 4 are tested against byte 15 of a button's own config
     * array. Together with the masks for 5 to 8 below they select one bit per partner button.
     */
    private static final byte Interlock_Button1 = 0b00000001;
    private static final byte Interlock_Button2 = 0b00000010;
    private static final byte Interlock_Button3 = 0b00000100;
    private static final byte Interlock_Button4 = 0b00001000;
    /**
     * The masks for buttons 5 to 8 reuse bits 0 to 3 because they are tested against a second
     * byte, MemReceive[8][n + 1] for button n, e.g. MemReceive[8][2] for button 1 and
     * MemReceive[8][9] for button 8.
     */
    private static final byte Interlock_Button5 = 0b00000001;
    private static final byte Interlock_Button6 = 0b00000010;
    private static final byte Interlock_Button7 = 0b00000100;
    private static final byte Interlock_Button8 = 0b00001000;

    /**
     * ButtonX_Y_Interlock true means button X refuses a press while button Y is pressed or
     * MainActivity.OutputY_flg is set. There is no X_X entry, and the matrix need not be
     * symmetric: X_Y and Y_X are decoded from different config bytes, so button 1 may be locked by
     * button 2 while button 2 ignores button 1.
     */
    private static boolean Button_1_2_Interlock = false;
    private static boolean Button_1_3_Interlock = false;
    private static boolean Button_1_4_Interlock = false;
    private static boolean Button_1_5_Interlock = false;
    private static boolean Button_1_6_Interlock = false;
    private static boolean Button_1_7_Interlock = false;
    private static boolean Button_1_8_Interlock = false;

    private static boolean Button_2_1_Interlock = false;
    private static boolean Button_2_3_Interlock = false;
    private static boolean Button_2_4_Interlock = false;
    private static boolean Button_2_5_Interlock = false;
    private static boolean Button_2_6_Interlock = false;
    private static boolean Button_2_7_Interlock = false;
    private static boolean Button_2_8_Interlock = false;

    private static boolean Button_3_1_Interlock = false;
    private static boolean Button_3_2_Interlock = false;
    private static boolean Button_3_4_Interlock = false;
    private static boolean Button_3_5_Interlock = false;
    private static boolean Button_3_6_Interlock = false;
    private static boolean Button_3_7_Interlock = false;
    private static boolean Button_3_8_Interlock = false;

    private static boolean Button_4_1_Interlock = false;
    private static boolean Button_4_2_Interlock = false;
    private static boolean Button_4_3_Interlock = false;
    private static boolean Button_4_5_Interlock = false;
    private static boolean Button_4_6_Interlock = false;
    private static boolean Button_4_7_Interlock = false;
    private static boolean Button_4_8_Interlock = false;

    private static boolean Button_5_1_Interlock = false;
    private static boolean Button_5_2_Interlock = false;
    private static boolean Button_5_3_Interlock = false;
    private static boolean Button_5_4_Interlock = false;
    private static boolean Button_5_6_Interlock = false;
    private static boolean Button_5_7_Interlock = false;
    private static boolean Button_5_8_Interlock = false;

    private static boolean Button_6_1_Interlock = false;
    private static boolean Button_6_2_Interlock = false;
    private static boolean Button_6_3_Interlock = false;
    private static boolean Button_6_4_Interlock = false;
    private static boolean Button_6_5_Interlock = false;
    private static boolean Button_6_7_Interlock = false;
    private static boolean Button_6_8_Interlock = false;

    private static boolean Button_7_1_Interlock = false;
    private static boolean Button_7_2_Interlock = false;
    private static boolean Button_7_3_Interlock = false;
    private static boolean Button_7_4_Interlock = false;
    private static boolean Button_7_5_Interlock = false;
    private static boolean Button_7_6_Interlock = false;
    private static boolean Button_7_8_Interlock = false;

    private static boolean Button_8_1_Interlock = false;
    private static boolean Button_8_2_Interlock = false;
    private static boolean Button_8_3_Interlock = false;
    private static boolean Button_8_4_Interlock = false;
    private static boolean Button_8_5_Interlock = false;
    private static boolean Button_8_6_Interlock = false;
    private static boolean Button_8_7_Interlock = false;

    /**
     * Output-mapping masks. In a button's first mapping byte (index 16) bits 0 to 3 select outputs
     * 1 to 4; in the second mapping byte (index 17) the same bits select outputs 5 to 8.
     */
    private static final byte ButtonOrfunction_Button1 = 0b00000001;
    private static final byte ButtonOrfunction_Button2 = 0b00000010;
    private static final byte ButtonOrfunction_Button3 = 0b00000100;
    private static final byte ButtonOrfunction_Button4 = 0b00001000;
    /**
     * Same bit values as the masks for 1 to 4, applied to the second mapping byte instead of the
     * first.
     */
    private static final byte ButtonOrfunction_Button5 = 0b00000001;
    private static final byte ButtonOrfunction_Button6 = 0b00000010;
    private static final byte ButtonOrfunction_Button7 = 0b00000100;
    private static final byte ButtonOrfunction_Button8 = 0b00001000;
    /**
     * Bit 6 of the first mapping byte keeps the button on screen. ASCII '0' (0x30) has bit 6 clear
     * and bits 0 to 3 clear, so onCreateView handles a pair of '0' bytes before this test; without
     * that case such a button would be hidden and drive nothing.
     */
    private static final byte ButtonOrfunction_ButtonVisible = 0b01000000;

    /**
     * OutputNOrred_btnM is true when pressing button N drives output M; HandleTimerTask ORs these
     * over all pressed buttons to set the frame bytes. When both mapping bytes are ASCII '0',
     * button N drives output N only. Example: first byte 0x45 (0b01000101) with second byte 0x30
     * makes button 1 drive outputs 1 and 3, and bit 6 keeps it visible.
     */
    private static boolean  Output1Orred_btn1;
    private static boolean  Output1Orred_btn2;
    private static boolean  Output1Orred_btn3;
    private static boolean  Output1Orred_btn4;
    private static boolean  Output1Orred_btn5;
    private static boolean  Output1Orred_btn6;
    private static boolean  Output1Orred_btn7;
    private static boolean  Output1Orred_btn8;

    private static boolean  Output2Orred_btn1;
    private static boolean  Output2Orred_btn2;
    private static boolean  Output2Orred_btn3;
    private static boolean  Output2Orred_btn4;
    private static boolean  Output2Orred_btn5;
    private static boolean  Output2Orred_btn6;
    private static boolean  Output2Orred_btn7;
    private static boolean  Output2Orred_btn8;

    private static boolean  Output3Orred_btn1;
    private static boolean  Output3Orred_btn2;
    private static boolean  Output3Orred_btn3;
    private static boolean  Output3Orred_btn4;
    private static boolean  Output3Orred_btn5;
    private static boolean  Output3Orred_btn6;
    private static boolean  Output3Orred_btn7;
    private static boolean  Output3Orred_btn8;

    private static boolean  Output4Orred_btn1;
    private static boolean  Output4Orred_btn2;
    private static boolean  Output4Orred_btn3;
    private static boolean  Output4Orred_btn4;
    private static boolean  Output4Orred_btn5;
    private static boolean  Output4Orred_btn6;
    private static boolean  Output4Orred_btn7;
    private static boolean  Output4Orred_btn8;

    /**
     * Entries for buttons 5 to 8 are written only on the eight-button layout. On the four-button
     * layout they keep their earlier values, but they count only together with Button5 to
     * Button8_Pressed_flg, which stay false there.
     */
    private static boolean  Output5Orred_btn1;
    private static boolean  Output5Orred_btn2;
    private static boolean  Output5Orred_btn3;
    private static boolean  Output5Orred_btn4;
    private static boolean  Output5Orred_btn5;
    private static boolean  Output5Orred_btn6;
    private static boolean  Output5Orred_btn7;
    private static boolean  Output5Orred_btn8;

    private static boolean  Output6Orred_btn1;
    private static boolean  Output6Orred_btn2;
    private static boolean  Output6Orred_btn3;
    private static boolean  Output6Orred_btn4;
    private static boolean  Output6Orred_btn5;
    private static boolean  Output6Orred_btn6;
    private static boolean  Output6Orred_btn7;
    private static boolean  Output6Orred_btn8;

    private static boolean  Output7Orred_btn1;
    private static boolean  Output7Orred_btn2;
    private static boolean  Output7Orred_btn3;
    private static boolean  Output7Orred_btn4;
    private static boolean  Output7Orred_btn5;
    private static boolean  Output7Orred_btn6;
    private static boolean  Output7Orred_btn7;
    private static boolean  Output7Orred_btn8;

    private static boolean  Output8Orred_btn1;
    private static boolean  Output8Orred_btn2;
    private static boolean  Output8Orred_btn3;
    private static boolean  Output8Orred_btn4;
    private static boolean  Output8Orred_btn5;
    private static boolean  Output8Orred_btn6;
    private static boolean  Output8Orred_btn7;
    private static boolean  Output8Orred_btn8;

    /**
     * Low four bits of MemReceive[0][2]. 0 disables undervoltage handling in the tick, because
     * updateMenuTitles is then never called; 1 shows the voltage only while UnderVoltage_flg is
     * set; 2 shows it always; any other nonzero value runs the debounce and blinks the battery
     * icon but keeps the voltage hidden.
     */
    private static byte cfg_UnderVoltage_Function;
    private static final byte UnderVoltage_Function_AlleenOnderspanning = 0b00000001;
    private static final byte UnderVoltage_Function_Altijdzichtbaar = 0b00000010;
    /**
     * True when MemReceive[0][6] is ASCII '1'. Together with UnderVoltage_flg it makes the tick
     * clear the presses of buttons without the IsUnsafe bit, close the data with
     * ConnectData(false) and draw undervoltage borders.
     */
    private static boolean cfg_UnderVoltage_Blocked;

    /**
     * Decoded from MainActivity.Bit0 and Bit1 of byte 2 of each button's config. Buttons with
     * IsUnsafe keep their presses during blocking undervoltage; IsSwitch decides whether such a
     * button also keeps its normal status border there or is drawn with the undervoltage border.
     */
    private static boolean  Output1_IsUnsafe;
    private static boolean  Output1_IsSwitch;
    private static boolean  Output2_IsUnsafe;
    private static boolean  Output2_IsSwitch;
    private static boolean  Output3_IsUnsafe;
    private static boolean  Output3_IsSwitch;
    private static boolean  Output4_IsUnsafe;
    private static boolean  Output4_IsSwitch;
    private static boolean  Output5_IsUnsafe;
    private static boolean  Output5_IsSwitch;
    private static boolean  Output6_IsUnsafe;
    private static boolean  Output6_IsSwitch;
    private static boolean  Output7_IsUnsafe;
    private static boolean  Output7_IsSwitch;
    private static boolean  Output8_IsUnsafe;
    private static boolean  Output8_IsSwitch;

    TextView ConnectionLost_lbl;
    /**
     * Buttons 5 to 8 and the pair views are looked up only on the eight-button layout; on the
     * four-button layout they stay null, and every use of them in this class sits behind
     * MainActivity.IcarusBluePLUS_Connected_flg.
     */
    ImageButton Button_1;
    ImageButton Button_2;
    ImageButton Button_3;
    ImageButton Button_4;
    ImageButton Button_5;
    ImageButton Button_6;
    ImageButton Button_7;
    ImageButton Button_8;

    /**
     * Each pair view is set GONE together with button 1 or 2, 3 or 4, 5 or 6, 7 or 8 when that
     * button's visible bit is clear on the eight-button layout.
     */
    View ViewButton12;
    View ViewButton34;
    View ViewButton56;
    View ViewButton78;


    /**
     * Null whenever the timer is stopped; startTimer creates it on demand.
     */
    Timer MainTimer;
    /**
     * Counts ticks with no button pressed, reset to 0 by each press and capped at 0xFF so the
     * short cannot wrap. Below 10, or while any MainActivity echo flag is set, a frame goes out on
     * every allowed tick; from 10 on frames go out only every fifth tick.
     */
    short NaZendTimer = 0;
    /**
     * Counts ticks in heartbeat mode; reaching 5 sends a frame and resets it to 0, so it stays
     * between 0 and 5.
     */
    short heartbeattimer = 0;
    /**
     * Button bounds in parent coordinates captured at ACTION_DOWN. ACTION_MOVE shifts the
     * view-local touch point by getLeft and getTop into the same coordinates before testing
     * contains, so a finger that slides off the button ends the press.
     */
    private Rect Button1_rect;
    private Rect Button2_rect;
    private Rect Button3_rect;
    private Rect Button4_rect;
    private Rect Button5_rect;
    private Rect Button6_rect;
    private Rect Button7_rect;
    private Rect Button8_rect;

    /**
     * Debounced undervoltage state. onCreateView sets it at once when the voltage is already below
     * the limit; otherwise updateMenuTitles sets it after 21 low ticks and clears it after the
     * voltage has stayed above the limit plus 0.5 V long enough.
     */
    boolean UnderVoltage_flg = false;
    /**
     * Static, so it survives onPause and new instances. It is true once the tick has called
     * ConnectData(false) for blocking undervoltage, and it keeps onResume and the receive-timeout
     * path from calling ConnectData(true) until the tick that sees undervoltage end does so and
     * clears it.
     */
    private static boolean UV_Clear_outputs_flg = false;
    /**
     * Debounce counter between 0 and 20, counted up while the voltage is low and down while it has
     * recovered, on ticks with no button pressed only. It is not reset when the voltage recovers
     * before the flag is set, so separate dips add up.
     */
    int UnderVoltage_tmr = 0;
    /**
     * Undervoltage limit in volts, decoded from three ASCII digits in onCreateView.
     */
    static private double cfg_UnderVoltage;
    /**
     * Blink phase 0 to 19 for the empty battery icon. Starting at 250 makes the first flagged tick
     * wrap it to 0 without showing the icon, so the icon appears on the second flagged tick,
     * unless a tick without the flag has reset the phase to 0 first.
     */
    int AccuBlink_tmr = 250;

    /**
     * Options menu saved by onCreateOptionsMenu; it is null until then, which updateMenuTitles
     * checks before touching any item.
     */
    private Menu menu;


    /**
     * Inflates the eight-button layout when MainActivity.IcarusBluePLUS_Connected_flg is set,
     * otherwise the four-button one. If a device is connected it decodes each button's config
     * array in turn: header check, icon, IsUnsafe and IsSwitch bits, enable byte, interlock bits
     * and output mapping. Without a connection every button is disabled and blanked and the
     * connection-lost label shown. The undervoltage settings are decoded from MemReceive[0] in
     * both cases.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        short Icon1_nr;
        // Local copies of each button's two mapping bytes, preset to ASCII '0' so the log lines
        // below print the default pair for any button whose configuration was not decoded.
        byte Output1Orred1 = 0x30;
        byte Output1Orred2 = 0x30;

        short Icon2_nr;
        byte Output2Orred1 = 0x30;
        byte Output2Orred2 = 0x30;

        short Icon3_nr;
        byte Output3Orred1 = 0x30;
        byte Output3Orred2 = 0x30;

        short Icon4_nr;
        byte Output4Orred1 = 0x30;
        byte Output4Orred2 = 0x30;

        short Icon5_nr;
        byte Output5Orred1 = 0x30;
        byte Output5Orred2 = 0x30;

        short Icon6_nr;
        byte Output6Orred1 = 0x30;
        byte Output6Orred2 = 0x30;

        short Icon7_nr;
        byte Output7Orred1 = 0x30;
        byte Output7Orred2 = 0x30;

        short Icon8_nr;
        byte Output8Orred1 = 0x30;
        byte Output8Orred2 = 0x30;


        // The same flag chooses the layout here and guards every later access to buttons 5 to 8
        // and the pair views, so the layout and those guards agree.
        if(MainActivity.IcarusBluePLUS_Connected_flg )
        {
            view = inflater.inflate(R.layout.fragment_home_blue_plus, container, false);
        }
        else
        {
            view = inflater.inflate(R.layout.fragment_home_blue, container, false);
        }


        // The label starts hidden with OldDeviceConn_flg true; the disconnected branch below shows
        // it again.
        ConnectionLost_lbl = (TextView) view.findViewById(R.id.Home_ConnectionLost);
        OldDeviceConn_flg = true;
        ConnectionLost_lbl.setVisibility(View.GONE);

        Button_1 = (ImageButton) view.findViewById(R.id.homebutton1);
        Button_2 = (ImageButton) view.findViewById(R.id.homebutton2);
        Button_3 = (ImageButton) view.findViewById(R.id.homebutton3);
        Button_4 = (ImageButton) view.findViewById(R.id.homebutton4);
        if(MainActivity.IcarusBluePLUS_Connected_flg)
        {
            Button_5 = (ImageButton) view.findViewById(R.id.homebutton5);
            Button_6 = (ImageButton) view.findViewById(R.id.homebutton6);
            Button_7 = (ImageButton) view.findViewById(R.id.homebutton7);
            Button_8 = (ImageButton) view.findViewById(R.id.homebutton8);

            ViewButton12 = view.findViewById(R.id.Button12_View);
            ViewButton34 = view.findViewById(R.id.Button34_View);
            ViewButton56 = view.findViewById(R.id.Button56_View);
            ViewButton78 = view.findViewById(R.id.Button78_View);
        }


        // The listeners are attached to all buttons first; the setEnabled calls below then decide
        // which buttons can take touches, because a disabled view does not call its
        // OnTouchListener and an invisible or gone view receives no touches.
        Button_1.setOnTouchListener(button1Listener);
        Button_2.setOnTouchListener(button2Listener);
        Button_3.setOnTouchListener(button3Listener);
        Button_4.setOnTouchListener(button4Listener);
        if(MainActivity.IcarusBluePLUS_Connected_flg) {
            Button_5.setOnTouchListener(button5Listener);
            Button_6.setOnTouchListener(button6Listener);
            Button_7.setOnTouchListener(button7Listener);
            Button_8.setOnTouchListener(button8Listener);
        }

        // Connected: decode the configuration of each button. Each block below is skipped when its
        // header bytes do not match, leaving that button's static flags as they were.
        if (MainActivity.DeviceConnected_flg) {
            // Button 1's config is used only when byte 0 is ASCII '1' and byte 1 matches the
            // expected value; buttons 2 to 4 check '2' to '4' in byte 0 of their own arrays.
            if (MainActivity.Button1ConfigReceive[0] == 0x31 && MainActivity.Button1ConfigReceive[1] == 0x43)
            {
                // ConvertToHex combines bytes 3 and 4 into the icon number passed to
                // ChangeIconButton.
                Icon1_nr = MainActivity.ConvertToHex(MainActivity.Button1ConfigReceive[3], MainActivity.Button1ConfigReceive[4]);
                // Byte 2 carries the IsUnsafe and IsSwitch bits; they only matter during blocking
                // undervoltage.
                Output1_IsUnsafe = (MainActivity.Button1ConfigReceive[2] & MainActivity.Bit0) > 0;  //Unsafe ParBit
                Output1_IsSwitch = (MainActivity.Button1ConfigReceive[2] & MainActivity.Bit1) > 0;  //SchakelBit
                MainActivity.ChangeIconButton(Button_1, Icon1_nr, true, TAG);

                // Byte 5 equal to ASCII '1' enables and shows the button; any other value disables
                // it and makes it INVISIBLE, which keeps its slot in the layout so the other
                // buttons do not move.
                if (MainActivity.Button1ConfigReceive[5] == 0x31)
                {
                    Button_1.setEnabled(true);
                    Button_1.setVisibility(View.VISIBLE);
                }
                else
                {
                    Button_1.setEnabled(false);
                    Button_1.setVisibility(View.INVISIBLE);
                }
                // Interlocks with buttons 2 to 4 come from byte 15 of button 1's own config and
                // those with 5 to 8 from MemReceive[8][2]; the bit for button 1 itself is not
                // read. MemReceive[8] is read here on both layouts.
                byte Interlock_Enable = MainActivity.Button1ConfigReceive[15];
                byte Interlock_Enable2 = MainActivity.MemReceive[8][2];
                Button_1_2_Interlock = (Interlock_Enable & Interlock_Button2) > 0;
                Button_1_3_Interlock = (Interlock_Enable & Interlock_Button3) > 0;
                Button_1_4_Interlock = (Interlock_Enable & Interlock_Button4) > 0;
                Button_1_5_Interlock = (Interlock_Enable2 & Interlock_Button5) > 0;
                Button_1_6_Interlock = (Interlock_Enable2 & Interlock_Button6) > 0;
                Button_1_7_Interlock = (Interlock_Enable2 & Interlock_Button7) > 0;
                Button_1_8_Interlock = (Interlock_Enable2 & Interlock_Button8) > 0;

                // Bytes 16 and 17 are the two mapping bytes described at the ButtonOrfunction
                // masks.
                Output1Orred1 = MainActivity.Button1ConfigReceive[16];
                Output1Orred2 = MainActivity.Button1ConfigReceive[17];
                // Both mapping bytes ASCII '0' means no explicit mapping: button 1 drives output 1
                // only and the visible bit is not checked.
                if (Output1Orred1 == 0x30 && Output1Orred2 == 0x30) {
                    Output1Orred_btn1 = true;
                    Output1Orred_btn2 = false;
                    Output1Orred_btn3 = false;
                    Output1Orred_btn4 = false;
                    Output1Orred_btn5 = false;
                    Output1Orred_btn6 = false;
                    Output1Orred_btn7 = false;
                    Output1Orred_btn8 = false;
                } else {
                    // Visible bit clear: the button is hidden even if byte 5 enabled it, though it
                    // is not disabled. On the eight-button layout it and its pair view are removed
                    // from the layout (GONE); on the four-button layout its slot stays empty
                    // (INVISIBLE).
                    if ((Output1Orred1 & (ButtonOrfunction_ButtonVisible)) == 0)
                    {
                        Button_1.setVisibility(View.INVISIBLE);
                        if(MainActivity.IcarusBluePLUS_Connected_flg) {
                            Button_1.setVisibility(View.GONE);
                            ViewButton12.setVisibility(View.GONE);
                        }
                        else
                        {
                            Button_1.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Bits 0 to 3 of the first byte map to outputs 1 to 4 and bits 0 to 3 of the
                    // second to outputs 5 to 8, so a button may drive none, one or several
                    // outputs, and need not drive its own.
                    Output1Orred_btn1 = (Output1Orred1 & (ButtonOrfunction_Button1)) > 0;
                    Output1Orred_btn2 = (Output1Orred1 & (ButtonOrfunction_Button2)) > 0;
                    Output1Orred_btn3 = (Output1Orred1 & (ButtonOrfunction_Button3)) > 0;
                    Output1Orred_btn4 = (Output1Orred1 & (ButtonOrfunction_Button4)) > 0;
                    Output1Orred_btn5 = (Output1Orred2 & (ButtonOrfunction_Button5)) > 0;
                    Output1Orred_btn6 = (Output1Orred2 & (ButtonOrfunction_Button6)) > 0;
                    Output1Orred_btn7 = (Output1Orred2 & (ButtonOrfunction_Button7)) > 0;
                    Output1Orred_btn8 = (Output1Orred2 & (ButtonOrfunction_Button8)) > 0;
                }
            }

            // Same decoding as for button 1 with header byte 0 ASCII '2'; interlocks with 5 to 8
            // come from MemReceive[8][3].
            if (MainActivity.Button2ConfigReceive[0] == 0x32 && MainActivity.Button2ConfigReceive[1] == 0x43) {
                Icon2_nr = MainActivity.ConvertToHex(MainActivity.Button2ConfigReceive[3], MainActivity.Button2ConfigReceive[4]);
                Output2_IsUnsafe = (MainActivity.Button2ConfigReceive[2] & MainActivity.Bit0) > 0;  //Unsafe ParBit
                Output2_IsSwitch = (MainActivity.Button2ConfigReceive[2] & MainActivity.Bit1) > 0;  //SchakelBit
                MainActivity.ChangeIconButton(Button_2, Icon2_nr, true, TAG);

                if (MainActivity.Button2ConfigReceive[5] == 0x31) {
                    Button_2.setEnabled(true);
                    Button_2.setVisibility(View.VISIBLE);
                } else {
                    Button_2.setEnabled(false);
                    Button_2.setVisibility(View.INVISIBLE);
                }
                byte Interlock_Enable = MainActivity.Button2ConfigReceive[15];
                byte Interlock_Enable2 = MainActivity.MemReceive[8][3];
                Button_2_1_Interlock = (Interlock_Enable & Interlock_Button1) > 0;
                Button_2_3_Interlock = (Interlock_Enable & Interlock_Button3) > 0;
                Button_2_4_Interlock = (Interlock_Enable & Interlock_Button4) > 0;
                Button_2_5_Interlock = (Interlock_Enable2 & Interlock_Button5) > 0;
                Button_2_6_Interlock = (Interlock_Enable2 & Interlock_Button6) > 0;
                Button_2_7_Interlock = (Interlock_Enable2 & Interlock_Button7) > 0;
                Button_2_8_Interlock = (Interlock_Enable2 & Interlock_Button8) > 0;

                Output2Orred1 = MainActivity.Button2ConfigReceive[16];
                Output2Orred2 = MainActivity.Button2ConfigReceive[17];
                // The default for button 2 is output 2 only; in general button N's default sets
                // just OutputNOrred_btnN.
                if (Output2Orred1 == 0x30 && Output2Orred2 == 0x30) {
                    Output2Orred_btn1 = false;
                    Output2Orred_btn2 = true;
                    Output2Orred_btn3 = false;
                    Output2Orred_btn4 = false;
                    Output2Orred_btn5 = false;
                    Output2Orred_btn6 = false;
                    Output2Orred_btn7 = false;
                    Output2Orred_btn8 = false;
                } else {
                    // A hidden button 2 also removes ViewButton12 on the eight-button layout, the
                    // same pair view button 1 removes.
                    if ((Output2Orred1 & (ButtonOrfunction_ButtonVisible)) == 0)
                    {
                        if(MainActivity.IcarusBluePLUS_Connected_flg)
                        {
                            Button_2.setVisibility(View.GONE);
                            ViewButton12.setVisibility(View.GONE);
                        }
                        else
                        {
                            Button_2.setVisibility(View.INVISIBLE);
                        }
                    }

                    Output2Orred_btn1 = (Output2Orred1 & (ButtonOrfunction_Button1)) > 0;
                    Output2Orred_btn2 = (Output2Orred1 & (ButtonOrfunction_Button2)) > 0;
                    Output2Orred_btn3 = (Output2Orred1 & (ButtonOrfunction_Button3)) > 0;
                    Output2Orred_btn4 = (Output2Orred1 & (ButtonOrfunction_Button4)) > 0;
                    Output2Orred_btn5 = (Output2Orred2 & (ButtonOrfunction_Button5)) > 0;
                    Output2Orred_btn6 = (Output2Orred2 & (ButtonOrfunction_Button6)) > 0;
                    Output2Orred_btn7 = (Output2Orred2 & (ButtonOrfunction_Button7)) > 0;
                    Output2Orred_btn8 = (Output2Orred2 & (ButtonOrfunction_Button8)) > 0;
                }
            }

            // Same decoding with header byte 0 ASCII '3'; interlocks with 5 to 8 come from
            // MemReceive[8][4], and a hidden button 3 removes ViewButton34 on the eight-button
            // layout.
            if (MainActivity.Button3ConfigReceive[0] == 0x33 && MainActivity.Button3ConfigReceive[1] == 0x43) {
                Icon3_nr = MainActivity.ConvertToHex(MainActivity.Button3ConfigReceive[3], MainActivity.Button3ConfigReceive[4]);
                Output3_IsUnsafe = (MainActivity.Button3ConfigReceive[2] & MainActivity.Bit0) > 0;  //Unsafe ParBit
                Output3_IsSwitch = (MainActivity.Button3ConfigReceive[2] & MainActivity.Bit1) > 0;  //SchakelBit
                MainActivity.ChangeIconButton(Button_3, Icon3_nr, true, TAG);

                if (MainActivity.Button3ConfigReceive[5] == 0x31) {
                    Button_3.setEnabled(true);
                    Button_3.setVisibility(View.VISIBLE);
                } else {
                    Button_3.setEnabled(false);
                    Button_3.setVisibility(View.INVISIBLE);
                }
                byte Interlock_Enable = MainActivity.Button3ConfigReceive[15];
                byte Interlock_Enable2 = MainActivity.MemReceive[8][4];
                Button_3_1_Interlock = (Interlock_Enable & Interlock_Button1) > 0;
                Button_3_2_Interlock = (Interlock_Enable & Interlock_Button2) > 0;
                Button_3_4_Interlock = (Interlock_Enable & Interlock_Button4) > 0;
                Button_3_5_Interlock = (Interlock_Enable2 & Interlock_Button5) > 0;
                Button_3_6_Interlock = (Interlock_Enable2 & Interlock_Button6) > 0;
                Button_3_7_Interlock = (Interlock_Enable2 & Interlock_Button7) > 0;
                Button_3_8_Interlock = (Interlock_Enable2 & Interlock_Button8) > 0;

                Output3Orred1 = MainActivity.Button3ConfigReceive[16];
                Output3Orred2 = MainActivity.Button3ConfigReceive[17];
                if (Output3Orred1 == 0x30 && Output3Orred2 == 0x30) {
                    Output3Orred_btn1 = false;
                    Output3Orred_btn2 = false;
                    Output3Orred_btn3 = true;
                    Output3Orred_btn4 = false;
                    Output3Orred_btn5 = false;
                    Output3Orred_btn6 = false;
                    Output3Orred_btn7 = false;
                    Output3Orred_btn8 = false;
                } else {

                    if ((Output3Orred1 & (ButtonOrfunction_ButtonVisible)) == 0)
                    {
                        if(MainActivity.IcarusBluePLUS_Connected_flg)
                        {
                            Button_3.setVisibility(View.GONE);
                            ViewButton34.setVisibility(View.GONE);
                        }
                        else
                        {
                            Button_3.setVisibility(View.INVISIBLE);
                        }
                    }

                    Output3Orred_btn1 = (Output3Orred1 & (ButtonOrfunction_Button1)) > 0;
                    Output3Orred_btn2 = (Output3Orred1 & (ButtonOrfunction_Button2)) > 0;
                    Output3Orred_btn3 = (Output3Orred1 & (ButtonOrfunction_Button3)) > 0;
                    Output3Orred_btn4 = (Output3Orred1 & (ButtonOrfunction_Button4)) > 0;
                    Output3Orred_btn5 = (Output3Orred2 & (ButtonOrfunction_Button5)) > 0;
                    Output3Orred_btn6 = (Output3Orred2 & (ButtonOrfunction_Button6)) > 0;
                    Output3Orred_btn7 = (Output3Orred2 & (ButtonOrfunction_Button7)) > 0;
                    Output3Orred_btn8 = (Output3Orred2 & (ButtonOrfunction_Button8)) > 0;
                }
            }

            // Same decoding with header byte 0 ASCII '4'; interlocks with 5 to 8 come from
            // MemReceive[8][5], and a hidden button 4 removes ViewButton34 on the eight-button
            // layout.
            if (MainActivity.Button4ConfigReceive[0] == 0x34 && MainActivity.Button4ConfigReceive[1] == 0x43) {
                Icon4_nr = MainActivity.ConvertToHex(MainActivity.Button4ConfigReceive[3], MainActivity.Button4ConfigReceive[4]);
                Output4_IsUnsafe = (MainActivity.Button4ConfigReceive[2] & MainActivity.Bit0) > 0;  //Unsafe ParBit
                Output4_IsSwitch = (MainActivity.Button4ConfigReceive[2] & MainActivity.Bit1) > 0;  //SchakelBit
                MainActivity.ChangeIconButton(Button_4, Icon4_nr, true, TAG);

                if (MainActivity.Button4ConfigReceive[5] == 0x31) {
                    Button_4.setEnabled(true);
                    Button_4.setVisibility(View.VISIBLE);
                } else {
                    Button_4.setEnabled(false);
                    Button_4.setVisibility(View.INVISIBLE);
                }
                byte Interlock_Enable = MainActivity.Button4ConfigReceive[15];
                byte Interlock_Enable2 = MainActivity.MemReceive[8][5];
                Button_4_1_Interlock = (Interlock_Enable & Interlock_Button1) > 0;
                Button_4_2_Interlock = (Interlock_Enable & Interlock_Button2) > 0;
                Button_4_3_Interlock = (Interlock_Enable & Interlock_Button3) > 0;
                Button_4_5_Interlock = (Interlock_Enable2 & Interlock_Button5) > 0;
                Button_4_6_Interlock = (Interlock_Enable2 & Interlock_Button6) > 0;
                Button_4_7_Interlock = (Interlock_Enable2 & Interlock_Button7) > 0;
                Button_4_8_Interlock = (Interlock_Enable2 & Interlock_Button8) > 0;

                Output4Orred1 = MainActivity.Button4ConfigReceive[16];
                Output4Orred2 = MainActivity.Button4ConfigReceive[17];
                if (Output4Orred1 == 0x30 && Output4Orred2 == 0x30) {
                    Output4Orred_btn1 = false;
                    Output4Orred_btn2 = false;
                    Output4Orred_btn3 = false;
                    Output4Orred_btn4 = true;
                    Output4Orred_btn5 = false;
                    Output4Orred_btn6 = false;
                    Output4Orred_btn7 = false;
                    Output4Orred_btn8 = false;
                } else {

                    if ((Output4Orred1 & (ButtonOrfunction_ButtonVisible)) == 0)
                    {
                        if(MainActivity.IcarusBluePLUS_Connected_flg)
                        {
                            Button_4.setVisibility(View.GONE);
                            ViewButton34.setVisibility(View.GONE);
                        }
                        else
                        {
                            Button_4.setVisibility(View.INVISIBLE);
                        }
                    }

                    Output4Orred_btn1 = (Output4Orred1 & (ButtonOrfunction_Button1)) > 0;
                    Output4Orred_btn2 = (Output4Orred1 & (ButtonOrfunction_Button2)) > 0;
                    Output4Orred_btn3 = (Output4Orred1 & (ButtonOrfunction_Button3)) > 0;
                    Output4Orred_btn4 = (Output4Orred1 & (ButtonOrfunction_Button4)) > 0;
                    Output4Orred_btn5 = (Output4Orred2 & (ButtonOrfunction_Button5)) > 0;
                    Output4Orred_btn6 = (Output4Orred2 & (ButtonOrfunction_Button6)) > 0;
                    Output4Orred_btn7 = (Output4Orred2 & (ButtonOrfunction_Button7)) > 0;
                    Output4Orred_btn8 = (Output4Orred2 & (ButtonOrfunction_Button8)) > 0;
                }
            }

            // Buttons 5 to 8 keep their configuration in MemReceive rows 2 to 5 instead of
            // ButtonNConfigReceive arrays, with the same byte layout; the header's byte 0 is the
            // same for all four rows and byte 1 differs per row.
            if(MainActivity.IcarusBluePLUS_Connected_flg)   //blue +
            {

                // Row 2 holds button 5. Interlocks with 1 to 4 come from its byte 15 and those
                // with 6 to 8 from MemReceive[8][6].
                if (MainActivity.MemReceive[2][0] == 0x4D && MainActivity.MemReceive[2][1] == 0x22)
                {
                    Icon5_nr = MainActivity.ConvertToHex(MainActivity.MemReceive[2][3], MainActivity.MemReceive[2][4]);
                    Output5_IsUnsafe = (MainActivity.MemReceive[2][2] & MainActivity.Bit0) > 0;  //Unsafe ParBit
                    Output5_IsSwitch = (MainActivity.MemReceive[2][2] & MainActivity.Bit1) > 0;  //SchakelBit
                    MainActivity.ChangeIconButton(Button_5, Icon5_nr, true, TAG);

                    // Enable byte as for buttons 1 to 4: ASCII '1' enables, anything else disables
                    // and leaves the slot empty.
                    if (MainActivity.MemReceive[2][5] == 0x31)
                    {
                        Button_5.setEnabled(true);
                        Button_5.setVisibility(View.VISIBLE);
                    } else {
                        Button_5.setEnabled(false);
                        Button_5.setVisibility(View.INVISIBLE);
                    }
                    byte Interlock_Enable = MainActivity.MemReceive[2][15];
                    byte Interlock_Enable2 = MainActivity.MemReceive[8][6];
                    Button_5_1_Interlock = (Interlock_Enable & Interlock_Button1) > 0;
                    Button_5_2_Interlock = (Interlock_Enable & Interlock_Button2) > 0;
                    Button_5_3_Interlock = (Interlock_Enable & Interlock_Button3) > 0;
                    Button_5_4_Interlock = (Interlock_Enable & Interlock_Button4) > 0;
                    Button_5_6_Interlock = (Interlock_Enable2 & Interlock_Button6) > 0;
                    Button_5_7_Interlock = (Interlock_Enable2 & Interlock_Button7) > 0;
                    Button_5_8_Interlock = (Interlock_Enable2 & Interlock_Button8) > 0;

                    Output5Orred1 = MainActivity.MemReceive[2][16];
                    Output5Orred2 = MainActivity.MemReceive[2][17];
                    if (Output5Orred1 == 0x30 && Output5Orred2 == 0x30)
                    {
                        Output5Orred_btn1 = false;
                        Output5Orred_btn2 = false;
                        Output5Orred_btn3 = false;
                        Output5Orred_btn4 = false;
                        Output5Orred_btn5 = true;
                        Output5Orred_btn6 = false;
                        Output5Orred_btn7 = false;
                        Output5Orred_btn8 = false;
                    } else {
                        // This branch only runs on the eight-button layout, so a hidden button 5
                        // always goes GONE together with ViewButton56.
                        if ((Output5Orred1 & (ButtonOrfunction_ButtonVisible)) == 0)
                        {
                            Button_5.setVisibility(View.GONE);
                            ViewButton56.setVisibility(View.GONE);
                        }

                        Output5Orred_btn1 = (Output5Orred1 & (ButtonOrfunction_Button1)) > 0;
                        Output5Orred_btn2 = (Output5Orred1 & (ButtonOrfunction_Button2)) > 0;
                        Output5Orred_btn3 = (Output5Orred1 & (ButtonOrfunction_Button3)) > 0;
                        Output5Orred_btn4 = (Output5Orred1 & (ButtonOrfunction_Button4)) > 0;
                        Output5Orred_btn5 = (Output5Orred2 & (ButtonOrfunction_Button5)) > 0;
                        Output5Orred_btn6 = (Output5Orred2 & (ButtonOrfunction_Button6)) > 0;
                        Output5Orred_btn7 = (Output5Orred2 & (ButtonOrfunction_Button7)) > 0;
                        Output5Orred_btn8 = (Output5Orred2 & (ButtonOrfunction_Button8)) > 0;
                    }
                }


                // Row 3 holds button 6; interlocks with 5, 7 and 8 come from MemReceive[8][7], and
                // a hidden button 6 removes ViewButton56.
                if (MainActivity.MemReceive[3][0] == 0x4D && MainActivity.MemReceive[3][1] == 0x23)
                {
                    Icon6_nr = MainActivity.ConvertToHex(MainActivity.MemReceive[3][3], MainActivity.MemReceive[3][4]);
                    Output6_IsUnsafe = (MainActivity.MemReceive[3][2] & MainActivity.Bit0) > 0;  //Unsafe ParBit
                    Output6_IsSwitch = (MainActivity.MemReceive[3][2] & MainActivity.Bit1) > 0;  //SchakelBit
                    MainActivity.ChangeIconButton(Button_6, Icon6_nr, true, TAG);

                    if (MainActivity.MemReceive[3][5] == 0x31) {
                        Button_6.setEnabled(true);
                        Button_6.setVisibility(View.VISIBLE);
                    } else {
                        Button_6.setEnabled(false);
                        Button_6.setVisibility(View.INVISIBLE);
                    }
                    byte Interlock_Enable = MainActivity.MemReceive[3][15];
                    byte Interlock_Enable2 = MainActivity.MemReceive[8][7];
                    Button_6_1_Interlock = (Interlock_Enable & Interlock_Button1) > 0;
                    Button_6_2_Interlock = (Interlock_Enable & Interlock_Button2) > 0;
                    Button_6_3_Interlock = (Interlock_Enable & Interlock_Button3) > 0;
                    Button_6_4_Interlock = (Interlock_Enable & Interlock_Button4) > 0;
                    Button_6_5_Interlock = (Interlock_Enable2 & Interlock_Button5) > 0;
                    Button_6_7_Interlock = (Interlock_Enable2 & Interlock_Button7) > 0;
                    Button_6_8_Interlock = (Interlock_Enable2 & Interlock_Button8) > 0;

                    Output6Orred1 = MainActivity.MemReceive[3][16];
                    Output6Orred2 = MainActivity.MemReceive[3][17];
                    if (Output6Orred1 == 0x30 && Output6Orred2 == 0x30) {
                        Output6Orred_btn1 = false;
                        Output6Orred_btn2 = false;
                        Output6Orred_btn3 = false;
                        Output6Orred_btn4 = false;
                        Output6Orred_btn5 = false;
                        Output6Orred_btn6 = true;
                        Output6Orred_btn7 = false;
                        Output6Orred_btn8 = false;
                    }
                    else {
                        if ((Output6Orred1 & (ButtonOrfunction_ButtonVisible)) == 0)
                        {
                            Button_6.setVisibility(View.GONE);
                            ViewButton56.setVisibility(View.GONE);
                        }

                        Output6Orred_btn1 = (Output6Orred1 & (ButtonOrfunction_Button1)) > 0;
                        Output6Orred_btn2 = (Output6Orred1 & (ButtonOrfunction_Button2)) > 0;
                        Output6Orred_btn3 = (Output6Orred1 & (ButtonOrfunction_Button3)) > 0;
                        Output6Orred_btn4 = (Output6Orred1 & (ButtonOrfunction_Button4)) > 0;
                        Output6Orred_btn5 = (Output6Orred2 & (ButtonOrfunction_Button5)) > 0;
                        Output6Orred_btn6 = (Output6Orred2 & (ButtonOrfunction_Button6)) > 0;
                        Output6Orred_btn7 = (Output6Orred2 & (ButtonOrfunction_Button7)) > 0;
                        Output6Orred_btn8 = (Output6Orred2 & (ButtonOrfunction_Button8)) > 0;
                    }
                }


                // Row 4 holds button 7; interlocks with 5, 6 and 8 come from MemReceive[8][8], and
                // a hidden button 7 removes ViewButton78.
                if (MainActivity.MemReceive[4][0] == 0x4D && MainActivity.MemReceive[4][1] == 0x24)
                {
                    Icon7_nr = MainActivity.ConvertToHex(MainActivity.MemReceive[4][3], MainActivity.MemReceive[4][4]);
                    Output7_IsUnsafe = (MainActivity.MemReceive[4][2] & MainActivity.Bit0) > 0;  //Unsafe ParBit
                    Output7_IsSwitch = (MainActivity.MemReceive[4][2] & MainActivity.Bit1) > 0;  //SchakelBit
                    MainActivity.ChangeIconButton(Button_7, Icon7_nr, true, TAG);

                    if (MainActivity.MemReceive[4][5] == 0x31) {
                        Button_7.setEnabled(true);
                        Button_7.setVisibility(View.VISIBLE);
                    } else {
                        Button_7.setEnabled(false);
                        Button_7.setVisibility(View.INVISIBLE);
                    }

                    byte Interlock_Enable = MainActivity.MemReceive[4][15];
                    byte Interlock_Enable2 = MainActivity.MemReceive[8][8];
                    Button_7_1_Interlock = (Interlock_Enable & Interlock_Button1) > 0;
                    Button_7_2_Interlock = (Interlock_Enable & Interlock_Button2) > 0;
                    Button_7_3_Interlock = (Interlock_Enable & Interlock_Button3) > 0;
                    Button_7_4_Interlock = (Interlock_Enable & Interlock_Button4) > 0;
                    Button_7_5_Interlock = (Interlock_Enable2 & Interlock_Button5) > 0;
                    Button_7_6_Interlock = (Interlock_Enable2 & Interlock_Button6) > 0;
                    Button_7_8_Interlock = (Interlock_Enable2 & Interlock_Button8) > 0;
                    Output7Orred1 = MainActivity.MemReceive[4][16];
                    Output7Orred2 = MainActivity.MemReceive[4][17];
                    if (Output7Orred1 == 0x30 && Output7Orred2 == 0x30)
                    {
                        Output7Orred_btn1 = false;
                        Output7Orred_btn2 = false;
                        Output7Orred_btn3 = false;
                        Output7Orred_btn4 = false;
                        Output7Orred_btn5 = false;
                        Output7Orred_btn6 = false;
                        Output7Orred_btn7 = true;
                        Output7Orred_btn8 = false;
                    } else {
                        if ((Output7Orred1 & (ButtonOrfunction_ButtonVisible)) == 0)
                        {
                            Button_7.setVisibility(View.GONE);
                            ViewButton78.setVisibility(View.GONE);
                        }

                        Output7Orred_btn1 = (Output7Orred1 & (ButtonOrfunction_Button1)) > 0;
                        Output7Orred_btn2 = (Output7Orred1 & (ButtonOrfunction_Button2)) > 0;
                        Output7Orred_btn3 = (Output7Orred1 & (ButtonOrfunction_Button3)) > 0;
                        Output7Orred_btn4 = (Output7Orred1 & (ButtonOrfunction_Button4)) > 0;
                        Output7Orred_btn5 = (Output7Orred2 & (ButtonOrfunction_Button5)) > 0;
                        Output7Orred_btn6 = (Output7Orred2 & (ButtonOrfunction_Button6)) > 0;
                        Output7Orred_btn7 = (Output7Orred2 & (ButtonOrfunction_Button7)) > 0;
                        Output7Orred_btn8 = (Output7Orred2 & (ButtonOrfunction_Button8)) > 0;
                    }
                }

                // Row 5 holds button 8; interlocks with 5 to 7 come from MemReceive[8][9], and a
                // hidden button 8 removes ViewButton78.
                if (MainActivity.MemReceive[5][0] == 0x4D && MainActivity.MemReceive[5][1] == 0x25)
                {
                    Icon8_nr = MainActivity.ConvertToHex(MainActivity.MemReceive[5][3], MainActivity.MemReceive[5][4]);
                    Output8_IsUnsafe = (MainActivity.MemReceive[5][2] & MainActivity.Bit0) > 0;  //Unsafe ParBit
                    Output8_IsSwitch = (MainActivity.MemReceive[5][2] & MainActivity.Bit1) > 0;  //SchakelBit
                    MainActivity.ChangeIconButton(Button_8, Icon8_nr, true, TAG);

                    if (MainActivity.MemReceive[5][5] == 0x31) {
                        Button_8.setEnabled(true);
                        Button_8.setVisibility(View.VISIBLE);
                    } else {
                        Button_8.setEnabled(false);
                        Button_8.setVisibility(View.INVISIBLE);
                    }
                    byte Interlock_Enable = MainActivity.MemReceive[5][15];
                    byte Interlock_Enable2 = MainActivity.MemReceive[8][9];
                    Button_8_1_Interlock = (Interlock_Enable & Interlock_Button1) > 0;
                    Button_8_2_Interlock = (Interlock_Enable & Interlock_Button2) > 0;
                    Button_8_3_Interlock = (Interlock_Enable & Interlock_Button3) > 0;
                    Button_8_4_Interlock = (Interlock_Enable & Interlock_Button4) > 0;
                    Button_8_5_Interlock = (Interlock_Enable2 & Interlock_Button5) > 0;
                    Button_8_6_Interlock = (Interlock_Enable2 & Interlock_Button6) > 0;
                    Button_8_7_Interlock = (Interlock_Enable2 & Interlock_Button7) > 0;

                    Output8Orred1 = MainActivity.MemReceive[5][16];
                    Output8Orred2 = MainActivity.MemReceive[5][17];
                    if (Output8Orred1 == 0x30 && Output8Orred2 == 0x30)
                    {
                        Output8Orred_btn1 = false;
                        Output8Orred_btn2 = false;
                        Output8Orred_btn3 = false;
                        Output8Orred_btn4 = false;
                        Output8Orred_btn5 = false;
                        Output8Orred_btn6 = false;
                        Output8Orred_btn7 = false;
                        Output8Orred_btn8 = true;
                    } else {
                        if ((Output8Orred1 & (ButtonOrfunction_ButtonVisible)) == 0)
                        {
                            Button_8.setVisibility(View.GONE);
                            ViewButton78.setVisibility(View.GONE);
                        }

                        Output8Orred_btn1 = (Output8Orred1 & (ButtonOrfunction_Button1)) > 0;
                        Output8Orred_btn2 = (Output8Orred1 & (ButtonOrfunction_Button2)) > 0;
                        Output8Orred_btn3 = (Output8Orred1 & (ButtonOrfunction_Button3)) > 0;
                        Output8Orred_btn4 = (Output8Orred1 & (ButtonOrfunction_Button4)) > 0;
                        Output8Orred_btn5 = (Output8Orred2 & (ButtonOrfunction_Button5)) > 0;
                        Output8Orred_btn6 = (Output8Orred2 & (ButtonOrfunction_Button6)) > 0;
                        Output8Orred_btn7 = (Output8Orred2 & (ButtonOrfunction_Button7)) > 0;
                        Output8Orred_btn8 = (Output8Orred2 & (ButtonOrfunction_Button8)) > 0;
                    }
                }
            }
            else      //blue
            {
                // On the four-button layout only the local bytes for 5 to 8 are reset, for the log
                // lines; the static mappings of buttons 5 to 8 are not touched.
                Output5Orred1 = 0x30;
                Output5Orred2 = 0x30;

                Output6Orred1 = 0x30;
                Output6Orred2 = 0x30;

                Output7Orred1 = 0x30;
                Output7Orred2 = 0x30;

                Output8Orred1 = 0x30;
                Output8Orred2 = 0x30;
            }


            // Every button starts with the not-pressed, not-received border; the tick then redraws
            // it as soon as its status differs from OldButton_N_Status.
            Button_1.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
            Button_2.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
            Button_3.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
            Button_4.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);

            if(MainActivity.IcarusBluePLUS_Connected_flg)
            {
                Button_5.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                Button_6.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                Button_7.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                Button_8.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
            }
        }
        else
        {
            // Without a connection each button is disabled, its icon cleared and its border set to
            // icon_border_disabled, the same as the tick's disconnected branch; the config arrays
            // are not read.
            Log.d(TAG, "         !DeviceConnected_flg()   ");

            Button_1.setBackgroundResource(R.drawable.icon_border_disabled);
            Button_1.setEnabled(false);
            Button_1.setImageResource(android.R.color.transparent);    //clear icon
            Button_2.setBackgroundResource(R.drawable.icon_border_disabled);
            Button_2.setEnabled(false);
            Button_2.setImageResource(android.R.color.transparent);    //clear icon
            Button_3.setBackgroundResource(R.drawable.icon_border_disabled);
            Button_3.setEnabled(false);
            Button_3.setImageResource(android.R.color.transparent);    //clear icon
            Button_4.setBackgroundResource(R.drawable.icon_border_disabled);
            Button_4.setEnabled(false);
            Button_4.setImageResource(android.R.color.transparent);    //clear icon

            if(MainActivity.IcarusBluePLUS_Connected_flg)
            {
                Button_5.setBackgroundResource(R.drawable.icon_border_disabled);
                Button_5.setEnabled(false);
                Button_5.setImageResource(android.R.color.transparent);    //clear icon
                Button_6.setBackgroundResource(R.drawable.icon_border_disabled);
                Button_6.setEnabled(false);
                Button_6.setImageResource(android.R.color.transparent);    //clear icon
                Button_7.setBackgroundResource(R.drawable.icon_border_disabled);
                Button_7.setEnabled(false);
                Button_7.setImageResource(android.R.color.transparent);    //clear icon
                Button_8.setBackgroundResource(R.drawable.icon_border_disabled);
                Button_8.setEnabled(false);
                Button_8.setImageResource(android.R.color.transparent);    //clear icon
            }

            ConnectionLost_lbl.setVisibility(View.VISIBLE);
            // Reset only so that the log lines below print the default pair.
            Output1Orred1 = 0x30;
            Output1Orred2 = 0x30;

            Output2Orred1 = 0x30;
            Output2Orred2 = 0x30;

            Output3Orred1 = 0x30;
            Output3Orred2 = 0x30;

            Output4Orred1 = 0x30;
            Output4Orred2 = 0x30;

            Output5Orred1 = 0x30;
            Output5Orred2 = 0x30;

            Output6Orred1 = 0x30;
            Output6Orred2 = 0x30;

            Output7Orred1 = 0x30;
            Output7Orred2 = 0x30;

            Output8Orred1 = 0x30;
            Output8Orred2 = 0x30;
        }
        // The logged mapping bytes are the locals; for buttons whose header did not match they
        // show ASCII '0' even though the static mapping flags may hold older values.
        Log.d(TAG, "         onCreateView()   ");
        Log.d(TAG, "         Output1Orred1 = " + String.valueOf(Output1Orred1) +" Output1Orred2 = " + String.valueOf(Output1Orred2));
        Log.d(TAG, "         Output2Orred1 = " + String.valueOf(Output2Orred1) +" Output2Orred2 = " + String.valueOf(Output2Orred2));
        Log.d(TAG, "         Output3Orred1 = " + String.valueOf(Output3Orred1) +" Output3Orred2 = " + String.valueOf(Output3Orred2));
        Log.d(TAG, "         Output4Orred1 = " + String.valueOf(Output4Orred1) +" Output4Orred2 = " + String.valueOf(Output4Orred2));
        Log.d(TAG, "         Output5Orred1 = " + String.valueOf(Output5Orred1) +" Output5Orred2 = " + String.valueOf(Output5Orred2));
        Log.d(TAG, "         Output6Orred1 = " + String.valueOf(Output6Orred1) +" Output6Orred2 = " + String.valueOf(Output6Orred2));
        Log.d(TAG, "         Output7Orred1 = " + String.valueOf(Output7Orred1) +" Output7Orred2 = " + String.valueOf(Output7Orred2));
        Log.d(TAG, "         Output8Orred1 = " + String.valueOf(Output8Orred1) +" Output8Orred2 = " + String.valueOf(Output8Orred2));


        // Undervoltage limit from three ASCII digits in MemReceive[0][3] to [5], meaning tens,
        // units and tenths: '1', '1', '8' give 1*10 + 1 + 8/10 = 11.8 V. A byte that is not a
        // digit gives a value outside 0 to 9 after the subtraction, which shifts the limit
        // accordingly.
        byte UnderVoltage10 = (byte) (MainActivity.MemReceive[0][3] - 0x30);
        byte UnderVoltage1 = (byte) (MainActivity.MemReceive[0][4] - 0x30);
        byte UnderVoltage0_1 = (byte) (MainActivity.MemReceive[0][5] - 0x30);

        // Only the low four bits select the function, so any higher bits set in MemReceive[0][2]
        // are ignored.
        cfg_UnderVoltage_Function = (byte) (MainActivity.MemReceive[0][2] & 0b00001111);
        cfg_UnderVoltage = (double)UnderVoltage10*10;
        cfg_UnderVoltage = cfg_UnderVoltage + (double)UnderVoltage1;
        cfg_UnderVoltage = cfg_UnderVoltage + (double)UnderVoltage0_1/10;

        // Any value other than ASCII '1' leaves blocking off.
        if (MainActivity.MemReceive[0][6] == 0x31) {
            cfg_UnderVoltage_Blocked = true;
        }else{
            cfg_UnderVoltage_Blocked = false;
        }

        // This sets the flag at once, with no debounce, when the screen is built while the voltage
        // is already below the limit. Only the debounce in updateMenuTitles ever clears it again,
        // and that runs only for a nonzero function, so function 0 never sets it here.
        if ((MainActivity.Voltage_Value < cfg_UnderVoltage) && !UnderVoltage_flg && (cfg_UnderVoltage_Function > 0)) {
            UnderVoltage_flg = true;
        }
        Log.d(TAG, "         UV = " + String.valueOf(cfg_UnderVoltage) +"V   function: "+ String.valueOf(cfg_UnderVoltage_Function)   + "   Blocked = " + String.valueOf(cfg_UnderVoltage_Blocked));

        return view;
    }
    /**
     * Registers the fragment for the options menu before its view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "         onCreate()   ");

        // Without this the framework does not call onCreateOptionsMenu for the fragment, so menu
        // would stay null and updateMenuTitles would return early on every tick.
        setHasOptionsMenu(true);
    }
    /**
     * Reopens data only when connected and not held off by blocking undervoltage; when
     * UV_Clear_outputs_flg is set, the tick that sees undervoltage end calls ConnectData(true)
     * instead. Then starts the tick timer and restarts both package counters.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(MainActivity.DeviceConnected_flg)
        {
            if(!UV_Clear_outputs_flg)
            {
                MainActivity.ConnectData(true, TAG);
            }
        }
        // The first tick runs 200 ms after this call, so the counter reset below is in place
        // before any frame is built.
        startTimer();
        // Both counters restart at ASCII '0', so they start equal, the send gate in
        // HandleTimerTask is open, and the first frame carries 0x30.
        MainActivity.Send_Package_cnt = 0x30;    //reset send
        MainActivity.Receive_Package_cnt = 0x30; //reset receive
        Log.d(TAG, "         onResume()   ");
    }

    /**
     * Closes data when connected and stops the tick timer; onResume undoes both.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (MainActivity.DeviceConnected_flg) {
            MainActivity.ConnectData(false, TAG);
        }

        // stoptimertask clears TimerRunning_flg first, so a tick already running on the timer
        // thread posts nothing more, though a Runnable posted just before may still run on the UI
        // thread.
        stoptimertask();
        Log.d(TAG, "         onPause()   ");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "         onDestroy()   ");
    }

    /**
     * Builds the action bar menu and hides the voltage item (menu_stop) and the battery item
     * (menu_search) in both branches; updateMenuTitles later shows them and sets their title and
     * icon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added earlier, for example by the activity, before this menu is inflated,
        // so the items appear once.
        menu.clear();
        inflater.inflate(R.menu.actionbar, menu);

        // The first branch is taken for the four-button device with software below 10; the second,
        // for all others, also drops the items' action views and blanks their titles.
        if(MainActivity.Connected_APP_SoftwareNr < 10 && !MainActivity.IcarusBluePLUS_Connected_flg)
        {
            menu.findItem(R.id.menu_stop).setVisible(false);
            menu.findItem(R.id.menu_search).setVisible(false);
        }
        else
        {
            menu.findItem(R.id.menu_stop).setVisible(false);
            menu.findItem(R.id.menu_stop).setActionView(null);
            menu.findItem(R.id.menu_stop).setTitle(" ");
            menu.findItem(R.id.menu_search).setVisible(false);
            menu.findItem(R.id.menu_search).setActionView(null);
            menu.findItem(R.id.menu_search).setTitle(" ");
        }
        // Saved for updateMenuTitles, which finds both items again on every tick.
        this.menu = menu;
    }

    /**
    * Updates the undervoltage state and the voltage / empty battery items in the action bar.
    * Called from HandleTimerTask on every timer tick.
    */
    private void updateMenuTitles(double voltage, boolean isAnyOutputPressed) {
        // Before the options menu exists, or once the fragment has left its activity (a tick
        // posted before stoptimertask still runs once), there is nothing to update. The debounce
        // below is skipped as well, so the tick detects undervoltage only after the menu is built.
        if (menu == null || !isAdded()) return;

        // menu_stop carries the voltage text and menu_search the empty battery icon.
        MenuItem voltageItem = menu.findItem(R.id.menu_stop);
        MenuItem accuItem = menu.findItem(R.id.menu_search);

        // The debounce runs only on ticks with no button pressed; while any button is held, the
        // counter and the flag keep their values.
        if (!isAnyOutputPressed) {
            // Going low: 20 ticks raise UnderVoltage_tmr from 0 to 20 and the 21st sets the flag,
            // about 1 s at 50 ms per tick. A voltage exactly at the limit counts as not low.
            if ((voltage < cfg_UnderVoltage) && !UnderVoltage_flg) {
                if (UnderVoltage_tmr < 20) UnderVoltage_tmr++;
                else UnderVoltage_flg = true;
            }
            // Recovery needs more than the limit plus 0.5 V, e.g. above 12.3 V for an 11.8 V
            // limit; from 20 the counter takes 20 ticks to reach 0 and the 21st clears the flag.
            // Between the limit and limit + 0.5 V nothing changes, so the flag does not toggle
            // while the voltage stays in that band. When onCreateView set the flag with the
            // counter at 0, one tick above the band clears it.
            if (voltage > (cfg_UnderVoltage + 0.5) && UnderVoltage_flg) {
                if (UnderVoltage_tmr > 0) UnderVoltage_tmr--;
                else UnderVoltage_flg = false;
            }
        }

        // Function 1 shows the voltage only while undervoltage is flagged, function 2 shows it
        // always; any other value hides it.
        if ((cfg_UnderVoltage_Function == UnderVoltage_Function_AlleenOnderspanning && UnderVoltage_flg) ||
                (cfg_UnderVoltage_Function == UnderVoltage_Function_Altijdzichtbaar)) {
            try {
                voltageItem.setVisible(true);
                // "#.#" keeps at most one decimal and drops a trailing zero: 12.34 gives "12.3"
                // and 12.0 gives "12".
                DecimalFormat df = new DecimalFormat("#.#");
                String voltageStr = df.format(voltage) + " V";
                // getColor returns an int, which is concatenated in decimal form into the font
                // tag's color attribute. Any exception while building the title is caught and
                // logged, leaving the item visible with its previous title.
                voltageItem.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.Actionbar_TextColor) + ">" + voltageStr + "</font>"));
            } catch (Exception ex) {
                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
            }
        } else {
            // Hiding also clears any icon on the voltage item.
            voltageItem.setVisible(false);
            voltageItem.setIcon(null);
        }

        // While flagged the battery icon blinks with a 20-tick period: it is shown at phase 0 and
        // cleared at phase 10, so about 0.5 s on and 0.5 s off at 50 ms ticks. The item itself
        // stays visible during the off half, just without an icon.
        if (UnderVoltage_flg) {
            if (AccuBlink_tmr == 0) {
                accuItem.setVisible(true);
                accuItem.setIcon(getResources().getDrawable(R.mipmap.ic_empty_accu));
            }
            if (AccuBlink_tmr == 10) {
                accuItem.setIcon(null);
            }
            AccuBlink_tmr++;
            if (AccuBlink_tmr >= 20) AccuBlink_tmr = 0;
        } else {
            // Resetting the phase to 0 makes the icon appear on the first flagged tick of the next
            // undervoltage.
            AccuBlink_tmr = 0;
            accuItem.setVisible(false);
            accuItem.setIcon(null);
        }
    }

    /**
     * Touch handler for button 1. Every event first checks the interlocks; if one holds, the event
     * is ignored and the press flag cleared. Otherwise ACTION_DOWN sets the flag and records the
     * bounds, ACTION_UP clears it, ACTION_MOVE clears it once the finger leaves the bounds, and
     * ACTION_CANCEL clears it. The flag is only read by the next tick, which turns it into output
     * bytes.
     */
    View.OnTouchListener button1Listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getAction is compared without masking, so pointer events of a second finger match
            // none of the cases and leave the flag as it is.
            int Event_action = event.getAction();
            try {
                // A partner counts as active when its press flag is set here or MainActivity
                // reports its output on: with Button_1_2_Interlock set, button 1 cannot be pressed
                // while output 2 is on, even if nobody touches button 2.
                if ((Button_1_2_Interlock && (MainActivity.Output2_flg || Button2_Pressed_flg)) ||
                        (Button_1_3_Interlock && (MainActivity.Output3_flg || Button3_Pressed_flg)) ||
                        (Button_1_4_Interlock && (MainActivity.Output4_flg || Button4_Pressed_flg)) ||
                        (Button_1_5_Interlock && (MainActivity.Output5_flg || Button5_Pressed_flg)) ||
                        (Button_1_6_Interlock && (MainActivity.Output6_flg || Button6_Pressed_flg)) ||
                        (Button_1_7_Interlock && (MainActivity.Output7_flg || Button7_Pressed_flg)) ||
                        (Button_1_8_Interlock && (MainActivity.Output8_flg || Button8_Pressed_flg))) {
                    // The check runs on every event, not just ACTION_DOWN, so a press already
                    // under way also ends at its next MOVE or UP once an interlocked partner
                    // becomes active.
                    Log.d(TAG, "              button1Listener   Interlock!!!!");
                    Button1_Pressed_flg = false;
                } else {
                    Log.d(TAG, "              button1Listener   action = " + String.valueOf(Event_action));
                    switch (Event_action) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            Button1_Pressed_flg = true;
                            // The bounds are replaced on every accepted ACTION_DOWN, so they
                            // follow the button if the layout has moved it.
                            Button1_rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            Button1_Pressed_flg = false;
                            // performClick reports the release to the view as a click; no click
                            // listener is attached in this class, so the output is driven by the
                            // press flag alone.
                            v.performClick();
                            break;
                        case android.view.MotionEvent.ACTION_MOVE:
                            // Moving back inside does not set the flag again; the press stays off
                            // until a new ACTION_DOWN.
                            if (!Button1_rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            {
                                Button1_Pressed_flg = false; // Finger dragged outside of button.
                            }
                            break;
                        case android.view.MotionEvent.ACTION_CANCEL:
                            Button1_Pressed_flg = false;
                            break;
                    }
                }
            } catch (Exception ex)
            {
                // Errors are only logged; the handler still returns false, and the press flag
                // keeps whatever value it had when the error occurred.
                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
            }
            // Returning false leaves the event to the ImageButton's own handling as well, which
            // keeps delivering the rest of the gesture to this listener.
            return false;
        }
    };
    /**
     * Touch handler for button 2 with the same steps as button1Listener, checking the interlocks
     * of button 2 against buttons 1 and 3 to 8.
     */
    View.OnTouchListener button2Listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int Event_action = event.getAction();
            try {
                if ((Button_2_1_Interlock && (MainActivity.Output1_flg || Button1_Pressed_flg)) ||
                        (Button_2_3_Interlock && (MainActivity.Output3_flg || Button3_Pressed_flg)) ||
                        (Button_2_4_Interlock && (MainActivity.Output4_flg || Button4_Pressed_flg)) ||
                        (Button_2_5_Interlock && (MainActivity.Output5_flg || Button5_Pressed_flg)) ||
                        (Button_2_6_Interlock && (MainActivity.Output6_flg || Button6_Pressed_flg)) ||
                        (Button_2_7_Interlock && (MainActivity.Output7_flg || Button7_Pressed_flg)) ||
                        (Button_2_8_Interlock && (MainActivity.Output8_flg || Button8_Pressed_flg))) {
                    Log.d(TAG, "              button1Listener   Interlock!!!!");
                    Button2_Pressed_flg = false;
                } else {
                    Log.d(TAG, "              button2Listener   action = " + String.valueOf(Event_action));
                    switch (Event_action) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            Button2_Pressed_flg = true;
                            Button2_rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            Button2_Pressed_flg = false;
                            v.performClick();
                            break;
                        case android.view.MotionEvent.ACTION_MOVE:
                            if (!Button2_rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            {
                                Button2_Pressed_flg = false; // Finger dragged outside of button.
                            }
                            break;
                        case android.view.MotionEvent.ACTION_CANCEL:
                            Button2_Pressed_flg = false;
                            break;
                    }
                }
            } catch (Exception ex)
            {
                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
            }
            return false;
        }
    };

    /**
     * Touch handler for button 3 with the same steps as button1Listener, checking the interlocks
     * of button 3 against buttons 1, 2 and 4 to 8.
     */
    View.OnTouchListener button3Listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int Event_action = event.getAction();
            try {
                if ((Button_3_1_Interlock && (MainActivity.Output1_flg || Button1_Pressed_flg)) ||
                        (Button_3_2_Interlock && (MainActivity.Output2_flg || Button2_Pressed_flg)) ||
                        (Button_3_4_Interlock && (MainActivity.Output4_flg || Button4_Pressed_flg)) ||
                        (Button_3_5_Interlock && (MainActivity.Output5_flg || Button5_Pressed_flg)) ||
                        (Button_3_6_Interlock && (MainActivity.Output6_flg || Button6_Pressed_flg)) ||
                        (Button_3_7_Interlock && (MainActivity.Output7_flg || Button7_Pressed_flg)) ||
                        (Button_3_8_Interlock && (MainActivity.Output8_flg || Button8_Pressed_flg))) {
                    Log.d(TAG, "              button3Listener   Interlock!!!!");
                    Button3_Pressed_flg = false;
                } else {
                    Log.d(TAG, "              button3Listener   action = " + String.valueOf(Event_action));
                    switch (Event_action) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            Button3_Pressed_flg = true;
                            Button3_rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            Button3_Pressed_flg = false;
                            v.performClick();
                            break;
                        case android.view.MotionEvent.ACTION_MOVE:
                            if (!Button3_rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            {
                                Button3_Pressed_flg = false; // Finger dragged outside of button.
                            }
                            break;
                        case android.view.MotionEvent.ACTION_CANCEL:
                            Button3_Pressed_flg = false;
                            break;
                    }
                }
            } catch (Exception ex)
            {
                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
            }
            return false;
        }
    };

    /**
     * Touch handler for button 4 with the same steps as button1Listener, checking the interlocks
     * of button 4 against buttons 1 to 3 and 5 to 8.
     */
    View.OnTouchListener button4Listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int Event_action = event.getAction();
            try {
                if ((Button_4_1_Interlock && (MainActivity.Output1_flg || Button1_Pressed_flg)) ||
                        (Button_4_2_Interlock && (MainActivity.Output2_flg || Button2_Pressed_flg)) ||
                        (Button_4_3_Interlock && (MainActivity.Output3_flg || Button3_Pressed_flg)) ||
                        (Button_4_5_Interlock && (MainActivity.Output5_flg || Button5_Pressed_flg)) ||
                        (Button_4_6_Interlock && (MainActivity.Output6_flg || Button6_Pressed_flg)) ||
                        (Button_4_7_Interlock && (MainActivity.Output7_flg || Button7_Pressed_flg)) ||
                        (Button_4_8_Interlock && (MainActivity.Output8_flg || Button8_Pressed_flg)))
                {
                    Log.d(TAG, "              button4Listener   Interlock!!!!");
                    Button4_Pressed_flg = false;
                } else {
                    Log.d(TAG, "              button4Listener   action = " + String.valueOf(Event_action));
                    switch (Event_action) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            Button4_Pressed_flg = true;
                            Button4_rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            Button4_Pressed_flg = false;
                            v.performClick();
                            break;
                        case android.view.MotionEvent.ACTION_MOVE:
                            if (!Button4_rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            {
                                Button4_Pressed_flg = false; // Finger dragged outside of button.
                            }
                            break;
                        case android.view.MotionEvent.ACTION_CANCEL:
                            Button4_Pressed_flg = false;
                            break;
                    }
                }
            } catch (Exception ex)
            {
                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
            }
            return false;
        }
    };
    /**
     * Touch handler for button 5, attached only on the eight-button layout; same steps as
     * button1Listener, checking the interlocks of button 5 against buttons 1 to 4 and 6 to 8.
     */
    View.OnTouchListener button5Listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int Event_action = event.getAction();
            try {
                if ((Button_5_1_Interlock && (MainActivity.Output1_flg || Button1_Pressed_flg)) ||
                        (Button_5_2_Interlock && (MainActivity.Output2_flg || Button2_Pressed_flg)) ||
                        (Button_5_3_Interlock && (MainActivity.Output3_flg || Button3_Pressed_flg)) ||
                        (Button_5_4_Interlock && (MainActivity.Output4_flg || Button4_Pressed_flg)) ||
                        (Button_5_6_Interlock && (MainActivity.Output6_flg || Button6_Pressed_flg)) ||
                        (Button_5_7_Interlock && (MainActivity.Output7_flg || Button7_Pressed_flg)) ||
                        (Button_5_8_Interlock && (MainActivity.Output8_flg || Button8_Pressed_flg)))
                {
                    Log.d(TAG, "              button5Listener   Interlock!!!!");
                    Button5_Pressed_flg = false;
                } else {
                    Log.d(TAG, "              button5Listener   action = " + String.valueOf(Event_action));
                    switch (Event_action) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            Button5_Pressed_flg = true;
                            Button5_rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            Button5_Pressed_flg = false;
                            v.performClick();
                            break;
                        case android.view.MotionEvent.ACTION_MOVE:
                            if (!Button5_rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            {
                                Button5_Pressed_flg = false; // Finger dragged outside of button.
                            }
                            break;
                        case android.view.MotionEvent.ACTION_CANCEL:
                            Button5_Pressed_flg = false;
                            break;
                    }
                }
            } catch (Exception ex)
            {
                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
            }
            return false;
        }
    };

    /**
     * Touch handler for button 6, attached only on the eight-button layout; same steps as
     * button1Listener, checking the interlocks of button 6 against buttons 1 to 5, 7 and 8.
     */
    View.OnTouchListener button6Listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int Event_action = event.getAction();
            try {
                if ((Button_6_1_Interlock && (MainActivity.Output1_flg || Button1_Pressed_flg)) ||
                        (Button_6_2_Interlock && (MainActivity.Output2_flg || Button2_Pressed_flg)) ||
                        (Button_6_3_Interlock && (MainActivity.Output3_flg || Button3_Pressed_flg)) ||
                        (Button_6_4_Interlock && (MainActivity.Output4_flg || Button4_Pressed_flg)) ||
                        (Button_6_5_Interlock && (MainActivity.Output5_flg || Button5_Pressed_flg)) ||
                        (Button_6_7_Interlock && (MainActivity.Output7_flg || Button7_Pressed_flg)) ||
                        (Button_6_8_Interlock && (MainActivity.Output8_flg || Button8_Pressed_flg)))
                {
                    Log.d(TAG, "              Button6Listener   Interlock!!!!");
                    Button6_Pressed_flg = false;
                } else {
                    Log.d(TAG, "              Button6Listener   action = " + String.valueOf(Event_action));
                    switch (Event_action) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            Button6_Pressed_flg = true;
                            Button6_rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            Button6_Pressed_flg = false;
                            v.performClick();
                            break;
                        case android.view.MotionEvent.ACTION_MOVE:
                            if (!Button6_rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            {
                                Button6_Pressed_flg = false; // Finger dragged outside of button.
                            }
                            break;
                        case android.view.MotionEvent.ACTION_CANCEL:
                            Button6_Pressed_flg = false;
                            break;
                    }
                }
            } catch (Exception ex)
            {
                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
            }
            return false;
        }
    };

    /**
     * Touch handler for button 7, attached only on the eight-button layout; same steps as
     * button1Listener, checking the interlocks of button 7 against buttons 1 to 6 and 8.
     */
    View.OnTouchListener button7Listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int Event_action = event.getAction();
            try {
                if ((Button_7_1_Interlock && (MainActivity.Output1_flg || Button1_Pressed_flg)) ||
                        (Button_7_2_Interlock && (MainActivity.Output2_flg || Button2_Pressed_flg)) ||
                        (Button_7_3_Interlock && (MainActivity.Output3_flg || Button3_Pressed_flg)) ||
                        (Button_7_4_Interlock && (MainActivity.Output4_flg || Button4_Pressed_flg)) ||
                        (Button_7_5_Interlock && (MainActivity.Output5_flg || Button5_Pressed_flg)) ||
                        (Button_7_6_Interlock && (MainActivity.Output6_flg || Button6_Pressed_flg)) ||
                        (Button_7_8_Interlock && (MainActivity.Output8_flg || Button8_Pressed_flg)))
                {
                    Log.d(TAG, "              Button7Listener   Interlock!!!!");
                    Button7_Pressed_flg = false;
                } else {
                    Log.d(TAG, "              Button7Listener   action = " + String.valueOf(Event_action));
                    switch (Event_action) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            Button7_Pressed_flg = true;
                            Button7_rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            Button7_Pressed_flg = false;
                            v.performClick();
                            break;
                        case android.view.MotionEvent.ACTION_MOVE:
                            if (!Button7_rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            {
                                Button7_Pressed_flg = false; // Finger dragged outside of button.
                            }
                            break;
                        case android.view.MotionEvent.ACTION_CANCEL:
                            Button7_Pressed_flg = false;
                            break;
                    }
                }
            } catch (Exception ex)
            {
                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
            }
            return false;
        }
    };
    /**
     * Touch handler for button 8, attached only on the eight-button layout; same steps as
     * button1Listener, checking the interlocks of button 8 against buttons 1 to 7.
     */
    View.OnTouchListener button8Listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int Event_action = event.getAction();
            try {
                if ((Button_8_1_Interlock && (MainActivity.Output1_flg || Button1_Pressed_flg)) ||
                        (Button_8_2_Interlock && (MainActivity.Output2_flg || Button2_Pressed_flg)) ||
                        (Button_8_3_Interlock && (MainActivity.Output3_flg || Button3_Pressed_flg)) ||
                        (Button_8_4_Interlock && (MainActivity.Output4_flg || Button4_Pressed_flg)) ||
                        (Button_8_5_Interlock && (MainActivity.Output5_flg || Button5_Pressed_flg)) ||
                        (Button_8_6_Interlock && (MainActivity.Output6_flg || Button6_Pressed_flg)) ||
                        (Button_8_7_Interlock && (MainActivity.Output7_flg || Button7_Pressed_flg)))
                {
                    Log.d(TAG, "              Button8Listener   Interlock!!!!");
                    Button8_Pressed_flg = false;
                } else {
                    Log.d(TAG, "              Button8Listener   action = " + String.valueOf(Event_action));
                    switch (Event_action) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            Button8_Pressed_flg = true;
                            Button8_rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            break;
                        case android.view.MotionEvent.ACTION_UP:
                            Button8_Pressed_flg = false;
                            v.performClick();
                            break;
                        case android.view.MotionEvent.ACTION_MOVE:
                            if (!Button8_rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            {
                                Button8_Pressed_flg = false; // Finger dragged outside of button.
                            }
                            break;
                        case android.view.MotionEvent.ACTION_CANCEL:
                            Button8_Pressed_flg = false;
                            break;
                    }
                }
            } catch (Exception ex)
            {
                Log.e(TAG, "Line: " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "    info: " + ex.getMessage());
            }
            return false;
        }
    };

/**
 * Starts the tick: a new Timer is created when none exists, otherwise the existing one is reused,
 * and a task calling HandleTimerTask is added to it.
 */
public void startTimer(){
    if (MainTimer == null) {
    MainTimer = new Timer();
    Log.d(TAG, "                            new timer()");
}
    // Timer.schedule with a period runs at fixed delay, so a late tick pushes the following ones
    // back instead of being made up; 20 ticks therefore take at least one second.
    MainTimer.schedule(new TimerTask(){   // setup cyclic timer...first run after 200ms, then every 50ms
        @Override
        public void run() {
            HandleTimerTask();
        }
    }, 200, 50);
    // Set after scheduling; the first tick comes 200 ms later, so it always finds the flag true.
    TimerRunning_flg = true;
}

    /**
     * Guard read by HandleTimerTask on the timer thread before it posts work to the UI thread.
     */
    boolean TimerRunning_flg = false;

    /**
     * Stops the tick. Calling it while already stopped only clears the flag again.
     */
    public void stoptimertask() {
        TimerRunning_flg = false;
        if (MainTimer != null) {
            MainTimer.cancel();
            // Dropped because a cancelled java.util.Timer cannot schedule new tasks; startTimer
            // then creates a fresh one.
            MainTimer = null;
        }
    }


    /**
     * Runs on the Timer thread and does all of its work in a Runnable posted to the UI thread, so
     * ticks and touch listeners run on the same thread and never interleave. Each tick checks the
     * receive timeout, then either handles the disconnected state, which stops the timer, or
     * builds and sends the frame, redraws the borders and restores the connection label.
     */
    public void HandleTimerTask() {   // Timer events can only be processed on the UI thread
        if(TimerRunning_flg) {
            // Everything inside this Runnable touches views and MainActivity's shared fields,
            // which is why it must run on the UI thread.
            getActivity().runOnUiThread(new Runnable() {   //HandleTimerTask is called by TimerTask so Timer events can only be processed on the UI thread
                public void run() {
                    // Counts ticks up to 40; the tick that finds it at 40 zeroes it and, unless
                    // blocking undervoltage has closed the data, calls ConnectData(true). Without
                    // another reset of the counter that happens every 41st tick, about 2 s.
                    if(MainActivity.RxStillComming_tmr < 40) {
                        MainActivity.RxStillComming_tmr++;
                    }
                    else {
                        Log.d(TAG, "         RxStillComming_tmr()   ");
                        MainActivity.RxStillComming_tmr = 0;

                        if(!UV_Clear_outputs_flg) {
                            MainActivity.ConnectData(true, TAG);
                        }
                    }

                    // Disconnected: every button is disabled and blanked, the label shown, and the
                    // timer stopped, so ticks resume only when startTimer runs again, as onResume
                    // does.
                    if(!MainActivity.DeviceConnected_flg) {
                        Log.d(TAG, "         !DeviceConnected_flg()   ");

                        Button_1.setBackgroundResource(R.drawable.icon_border_disabled);
                        Button_1.setEnabled(false);
                        Button_1.setImageResource(android.R.color.transparent);    //clear icon
                        Button_2.setBackgroundResource(R.drawable.icon_border_disabled);
                        Button_2.setEnabled(false);
                        Button_2.setImageResource(android.R.color.transparent);    //clear icon
                        Button_3.setBackgroundResource(R.drawable.icon_border_disabled);
                        Button_3.setEnabled(false);
                        Button_3.setImageResource(android.R.color.transparent);    //clear icon
                        Button_4.setBackgroundResource(R.drawable.icon_border_disabled);
                        Button_4.setEnabled(false);
                        Button_4.setImageResource(android.R.color.transparent);    //clear icon

                        if(MainActivity.IcarusBluePLUS_Connected_flg)
                        {
                            Button_5.setBackgroundResource(R.drawable.icon_border_disabled);
                            Button_5.setEnabled(false);
                            Button_5.setImageResource(android.R.color.transparent);    //clear icon
                            Button_6.setBackgroundResource(R.drawable.icon_border_disabled);
                            Button_6.setEnabled(false);
                            Button_6.setImageResource(android.R.color.transparent);    //clear icon
                            Button_7.setBackgroundResource(R.drawable.icon_border_disabled);
                            Button_7.setEnabled(false);
                            Button_7.setImageResource(android.R.color.transparent);    //clear icon
                            Button_8.setBackgroundResource(R.drawable.icon_border_disabled);
                            Button_8.setEnabled(false);
                            Button_8.setImageResource(android.R.color.transparent);    //clear icon
                        }

                        ConnectionLost_lbl.setVisibility(View.VISIBLE);
                        // Lets the connected branch of a later tick hide the label again.
                        OldDeviceConn_flg = false;

                        // Stops the timer from inside the tick; this Runnable finishes, but no
                        // further ticks are posted.
                        stoptimertask();
                    }
                    else {
                        // Frame layout: bytes 0 and 1 fixed, bytes 2 to 5 outputs 1 to 4, byte 6
                        // the package counter, bytes 7 to 10 outputs 5 to 8. Each output byte is
                        // set to ASCII '1' when any pressed button maps to that output; bytes 11
                        // to 19 and output bytes not set keep what ClearSendArray put there.
                        byte[] SendArray = new byte[20];  //send 20 bytes
                        // The array is new on every tick, so nothing from the previous frame
                        // carries over.
                        MainActivity.ClearSendArray(SendArray);
                        SendArray[0] = 0x41;  //A
                        SendArray[1] = 0x44;  //D

                            //++++++++++++++++underVoltage
                        if (cfg_UnderVoltage_Blocked && UnderVoltage_flg) {
                            // Runs before the frame is built, so during blocking undervoltage a
                            // button without the IsUnsafe bit adds nothing to the frame even while
                            // the finger is down. Its listener sets the flag again only on the
                            // next ACTION_DOWN, and each tick clears it again before building the
                            // frame.
                            if (!Output1_IsUnsafe) {
                                Button1_Pressed_flg = false;
                            }
                            if (!Output2_IsUnsafe) {
                                Button2_Pressed_flg = false;
                            }
                            if (!Output3_IsUnsafe) {
                                Button3_Pressed_flg = false;
                            }
                            if (!Output4_IsUnsafe) {
                                Button4_Pressed_flg = false;
                            }
                            if (!Output5_IsUnsafe) {
                                Button5_Pressed_flg = false;
                            }
                            if (!Output6_IsUnsafe) {
                                Button6_Pressed_flg = false;
                            }
                            if (!Output7_IsUnsafe) {
                                Button7_Pressed_flg = false;
                            }
                            if (!Output8_IsUnsafe) {
                                Button8_Pressed_flg = false;
                            }
                        }
                            //+++++++++++button1 flg_send
                            if ((Output1Orred_btn1 && Button1_Pressed_flg) ||
                                (Output2Orred_btn1 && Button2_Pressed_flg) ||
                                (Output3Orred_btn1 && Button3_Pressed_flg) ||
                                (Output4Orred_btn1 && Button4_Pressed_flg) ||
                                (Output5Orred_btn1 && Button5_Pressed_flg) ||
                                (Output6Orred_btn1 && Button6_Pressed_flg) ||
                                (Output7Orred_btn1 && Button7_Pressed_flg) ||
                                (Output8Orred_btn1 && Button8_Pressed_flg))
                                {
                                    // Output 1's byte is set if any pressed button maps to output
                                    // 1; e.g. button 3 pressed with Output3Orred_btn1 true sets it
                                    // even though button 1 is idle.
                                    SendArray[2] = 0x31;  //1
                                }
                            if ((Output1Orred_btn2 && Button1_Pressed_flg) ||
                                (Output2Orred_btn2 && Button2_Pressed_flg) ||
                                (Output3Orred_btn2 && Button3_Pressed_flg) ||
                                (Output4Orred_btn2 && Button4_Pressed_flg) ||
                                (Output5Orred_btn2 && Button5_Pressed_flg) ||
                                (Output6Orred_btn2 && Button6_Pressed_flg) ||
                                (Output7Orred_btn2 && Button7_Pressed_flg) ||
                                (Output8Orred_btn2 && Button8_Pressed_flg))
                                {
                                    SendArray[3] = 0x31;  //1
                                }
                            if ((Output1Orred_btn3 && Button1_Pressed_flg) ||
                                (Output2Orred_btn3 && Button2_Pressed_flg) ||
                                (Output3Orred_btn3 && Button3_Pressed_flg) ||
                                (Output4Orred_btn3 && Button4_Pressed_flg) ||
                                (Output5Orred_btn3 && Button5_Pressed_flg) ||
                                (Output6Orred_btn3 && Button6_Pressed_flg) ||
                                (Output7Orred_btn3 && Button7_Pressed_flg) ||
                                (Output8Orred_btn3 && Button8_Pressed_flg))
                                {
                                    SendArray[4] = 0x31;  //1
                                }
                            if ((Output1Orred_btn4 && Button1_Pressed_flg) ||
                                (Output2Orred_btn4 && Button2_Pressed_flg) ||
                                (Output3Orred_btn4 && Button3_Pressed_flg) ||
                                (Output4Orred_btn4 && Button4_Pressed_flg) ||
                                (Output5Orred_btn4 && Button5_Pressed_flg) ||
                                (Output6Orred_btn4 && Button6_Pressed_flg) ||
                                (Output7Orred_btn4 && Button7_Pressed_flg) ||
                                (Output8Orred_btn4 && Button8_Pressed_flg))
                                {
                                    SendArray[5] = 0x31;  //1
                                }
                            if ((Output1Orred_btn5 && Button1_Pressed_flg) ||
                                (Output2Orred_btn5 && Button2_Pressed_flg) ||
                                (Output3Orred_btn5 && Button3_Pressed_flg) ||
                                (Output4Orred_btn5 && Button4_Pressed_flg) ||
                                (Output5Orred_btn5 && Button5_Pressed_flg) ||
                                (Output6Orred_btn5 && Button6_Pressed_flg) ||
                                (Output7Orred_btn5 && Button7_Pressed_flg) ||
                                (Output8Orred_btn5 && Button8_Pressed_flg))
                                {
                                    // Outputs 5 to 8 skip index 6, which holds the package
                                    // counter, and start at index 7.
                                    SendArray[7] = 0x31;  //1
                                }
                            if ((Output1Orred_btn6 && Button1_Pressed_flg) ||
                                (Output2Orred_btn6 && Button2_Pressed_flg) ||
                                (Output3Orred_btn6 && Button3_Pressed_flg) ||
                                (Output4Orred_btn6 && Button4_Pressed_flg) ||
                                (Output5Orred_btn6 && Button5_Pressed_flg) ||
                                (Output6Orred_btn6 && Button6_Pressed_flg) ||
                                (Output7Orred_btn6 && Button7_Pressed_flg) ||
                                (Output8Orred_btn6 && Button8_Pressed_flg))
                                {
                                    SendArray[8] = 0x31;  //1
                                }
                            if ((Output1Orred_btn7 && Button1_Pressed_flg) ||
                                    (Output2Orred_btn7 && Button2_Pressed_flg) ||
                                    (Output3Orred_btn7 && Button3_Pressed_flg) ||
                                    (Output4Orred_btn7 && Button4_Pressed_flg) ||
                                    (Output5Orred_btn7 && Button5_Pressed_flg) ||
                                    (Output6Orred_btn7 && Button6_Pressed_flg) ||
                                    (Output7Orred_btn7 && Button7_Pressed_flg) ||
                                    (Output8Orred_btn7 && Button8_Pressed_flg))
                            {
                                SendArray[9] = 0x31;  //1
                            }
                            if ((Output1Orred_btn8 && Button1_Pressed_flg) ||
                                (Output2Orred_btn8 && Button2_Pressed_flg) ||
                                (Output3Orred_btn8 && Button3_Pressed_flg) ||
                                (Output4Orred_btn8 && Button4_Pressed_flg) ||
                                (Output5Orred_btn8 && Button5_Pressed_flg) ||
                                (Output6Orred_btn8 && Button6_Pressed_flg) ||
                                (Output7Orred_btn8 && Button7_Pressed_flg) ||
                                (Output8Orred_btn8 && Button8_Pressed_flg))
                            {
                                SendArray[10] = 0x31;  //1
                            }


                        //++++++++++++++++underVoltage
                        if (cfg_UnderVoltage_Function > 0) {
                            // Called only when the undervoltage function is nonzero, after the
                            // presses were cleared above, so a press cleared by blocking
                            // undervoltage does not freeze the debounce. With function 0 neither
                            // onCreateView nor the tick changes UnderVoltage_flg. The bitwise OR
                            // evaluates all eight flags.
                            updateMenuTitles(MainActivity.Voltage_Value, Button1_Pressed_flg | Button2_Pressed_flg | Button3_Pressed_flg | Button4_Pressed_flg | Button5_Pressed_flg | Button6_Pressed_flg | Button7_Pressed_flg | Button8_Pressed_flg);
                        }
                            // The frame carries the counter value from before this tick's
                            // increment.
                            SendArray[6] = MainActivity.Send_Package_cnt;

                        // Send gate: a frame may go out when the send counter equals the receive
                        // counter or is one ahead. Send == Receive - 73 covers the wrap: send at
                        // 0x30 against receive at 0x79 (0x79 - 73 = 0x30). On the four-button
                        // device with software below 12 the gate is open regardless of the
                        // counters. When the gate is closed nothing is sent and the countdowns
                        // below do not advance.
                        if ((MainActivity.Send_Package_cnt == MainActivity.Receive_Package_cnt) || (MainActivity.Send_Package_cnt == MainActivity.Receive_Package_cnt + 1) || (MainActivity.Send_Package_cnt == MainActivity.Receive_Package_cnt - 73) || (MainActivity.Connected_APP_SoftwareNr < 12 && !MainActivity.IcarusBluePLUS_Connected_flg)) {
                            // A held button sends a frame on every open tick and restarts the
                            // released-frame countdown.
                            if (Button1_Pressed_flg || Button2_Pressed_flg || Button3_Pressed_flg || Button4_Pressed_flg || Button5_Pressed_flg || Button6_Pressed_flg || Button7_Pressed_flg || Button8_Pressed_flg)
                            {
                                MainActivity.Send_Package_cnt++;
                                NaZendTimer = 0;
                                MainActivity.SendToModuleArray(SendArray);
                            }
                            else
                            {
                                // Capped so the short never overflows; only the comparison with 10
                                // below depends on it.
                                if (NaZendTimer < 0xFF)
                                {
                                    NaZendTimer++;                     //++ timer that  counts not auto echo send
                                }
                                // After 10 released ticks with no echo flag set in MainActivity,
                                // sending drops to one frame every fifth tick, every 250 ms at 50
                                // ms ticks. During the first 10 released ticks, or while any echo
                                // flag is set, a frame goes out on every open tick.
                                if (!MainActivity.Button1_Echo_flg && !MainActivity.Button2_Echo_flg && !MainActivity.Button3_Echo_flg && !MainActivity.Button4_Echo_flg && !MainActivity.Button5_Echo_flg && !MainActivity.Button6_Echo_flg && !MainActivity.Button7_Echo_flg && !MainActivity.Button8_Echo_flg && (NaZendTimer >= 10))
                                {
                                    byte HeartBeatTimer = 5;
                                    // heartbeattimer is reset when it reaches 5, so this guard
                                    // always holds.
                                    if (heartbeattimer < 0xFF)
                                    {
                                        heartbeattimer++;
                                        if (heartbeattimer >= HeartBeatTimer)          //heartbeat sendarray every 5 timer ticks
                                        {
                                            MainActivity.Send_Package_cnt++;
                                            MainActivity.SendToModuleArray(SendArray);
                                            heartbeattimer = 0;
                                        }
                                    }
                                }
                                else
                                {
                                    // This path sends on every open tick a frame in which no
                                    // output byte is set to '1', because no button is pressed.
                                    MainActivity.Send_Package_cnt++;
                                    MainActivity.SendToModuleArray(SendArray);
                                }
                            }
                        }

                        // At most one increment happens per tick and the check follows it, so the
                        // counter cannot pass 0x7A; 0x7A itself is never sent because the reset
                        // comes before the next frame is built.
                        if (MainActivity.Send_Package_cnt == 0x7A)
                        {
                            MainActivity.Send_Package_cnt = 0x30;  //reset cnt
                        }

                        // Status combines the local press with MainActivity.Output1_flg: pressed
                        // while the flag is still clear gives 2, and once the flag follows the
                        // press it gives 4. The third test is reached only with the flag set, so
                        // it only has to check the press.
                        if (!Button1_Pressed_flg && !MainActivity.Output1_flg) {
                            Button_1_Status = 1;  //not pressed, no receive
                        } else if (Button1_Pressed_flg && !MainActivity.Output1_flg) {
                            Button_1_Status = 2;  //pressed, sending, no receive
                        } else if (!Button1_Pressed_flg) {        //receive
                            Button_1_Status = 3;  //not pressed, receive
                        } else {
                            Button_1_Status = 4;  //pressed, receive
                        }

                        if (!Button2_Pressed_flg && !MainActivity.Output2_flg) {
                            Button_2_Status = 1;  //not pressed, no receive
                        } else if (Button2_Pressed_flg && !MainActivity.Output2_flg) {
                            Button_2_Status = 2;  //pressed, sending, no receive
                        } else if (!Button2_Pressed_flg) {        //receive
                            Button_2_Status = 3;  //not pressed, receive
                        } else {
                            Button_2_Status = 4;  //pressed, receive
                        }

                        if (!Button3_Pressed_flg && !MainActivity.Output3_flg) {
                            Button_3_Status = 1;  //not pressed, no receive
                        } else if (Button3_Pressed_flg && !MainActivity.Output3_flg) {
                            Button_3_Status = 2;  //pressed, sending, no receive
                        } else if (!Button3_Pressed_flg) {        //receive
                            Button_3_Status = 3;  //not pressed, receive
                        } else {
                            Button_3_Status = 4;  //pressed, receive
                        }

                        if (!Button4_Pressed_flg && !MainActivity.Output4_flg) {
                            Button_4_Status = 1;  //not pressed, no receive
                        } else if (Button4_Pressed_flg && !MainActivity.Output4_flg) {
                            Button_4_Status = 2;  //pressed, sending, no receive
                        } else if (!Button4_Pressed_flg) {        //receive
                            Button_4_Status = 3;  //not pressed, receive
                        } else {
                            Button_4_Status = 4;  //pressed, receive
                        }

                        // Statuses of buttons 5 to 8 are computed on both layouts, but on the
                        // four-button layout they are never drawn.
                        if (!Button5_Pressed_flg && !MainActivity.Output5_flg) {
                            Button_5_Status = 1;  //not pressed, no receive
                        } else if (Button5_Pressed_flg && !MainActivity.Output5_flg) {
                            Button_5_Status = 2;  //pressed, sending, no receive
                        } else if (!Button5_Pressed_flg) {        //receive
                            Button_5_Status = 3;  //not pressed, receive
                        } else {
                            Button_5_Status = 4;  //pressed, receive
                        }

                        if (!Button6_Pressed_flg && !MainActivity.Output6_flg) {
                            Button_6_Status = 1;  //not pressed, no receive
                        } else if (Button6_Pressed_flg && !MainActivity.Output6_flg) {
                            Button_6_Status = 2;  //pressed, sending, no receive
                        } else if (!Button6_Pressed_flg) {        //receive
                            Button_6_Status = 3;  //not pressed, receive
                        } else {
                            Button_6_Status = 4;  //pressed, receive
                        }

                        if (!Button7_Pressed_flg && !MainActivity.Output7_flg) {
                            Button_7_Status = 1;  //not pressed, no receive
                        } else if (Button7_Pressed_flg && !MainActivity.Output7_flg) {
                            Button_7_Status = 2;  //pressed, sending, no receive
                        } else if (!Button7_Pressed_flg) {        //receive
                            Button_7_Status = 3;  //not pressed, receive
                        } else {
                            Button_7_Status = 4;  //pressed, receive
                        }
                        if (!Button8_Pressed_flg && !MainActivity.Output8_flg) {
                            Button_8_Status = 1;  //not pressed, no receive
                        } else if (Button8_Pressed_flg && !MainActivity.Output8_flg) {
                            Button_8_Status = 2;  //pressed, sending, no receive
                        } else if (!Button8_Pressed_flg) {        //receive
                            Button_8_Status = 3;  //not pressed, receive
                        } else {
                            Button_8_Status = 4;  //pressed, receive
                        }


                        //+++++++++++Undervoltage
                        if(UnderVoltage_flg && cfg_UnderVoltage_Blocked)
                        {
                            // ConnectData(false) is called once on entering blocking undervoltage;
                            // the static flag set below keeps later ticks, onResume and the
                            // receive timeout from reopening data until the else branch ends it.
                            if(!UV_Clear_outputs_flg)
                            {
                                MainActivity.ConnectData(false, TAG);
                            }
                            // Set on every blocked tick; it is cleared only by the first tick
                            // after blocking undervoltage ends.
                            UV_Clear_outputs_flg = true;

                            // on Blue+ and on Blue with software below 12 pulse buttons are shown as blocked
                            boolean PulseBlocked_flg = (MainActivity.Connected_APP_SoftwareNr < 12 && !MainActivity.IcarusBluePLUS_Connected_flg) || MainActivity.IcarusBluePLUS_Connected_flg;

                            // Buttons 1 to 4: on the four-button device with software 12 or more,
                            // PulseBlocked_flg is false and every button with the IsUnsafe bit
                            // keeps its status border, switch or not. Otherwise a button needs
                            // both IsSwitch and IsUnsafe to keep it. All others get the
                            // undervoltage border on every tick, with OldButton status set to 0 so
                            // the normal border returns on the first redraw afterwards.
                            if (Output1_IsSwitch || !PulseBlocked_flg)   // if button is switch keep status
                            {
                                if (Output1_IsUnsafe)  // if button is unsafe switch status
                                {
                                    // Redrawn only on change, like the normal path, so a button
                                    // with the IsUnsafe bit looks and behaves as usual during
                                    // undervoltage.
                                    if (OldButton_1_Status != Button_1_Status)
                                    {
                                        OldButton_1_Status = Button_1_Status;
                                        switch (Button_1_Status) {
                                            case 1:
                                                Button_1.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                break;
                                            case 2:
                                                Button_1.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                break;
                                            case 3:
                                                Button_1.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                break;
                                            case 4:
                                                Button_1.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                break;
                                        }
                                    }
                                }
                                else //button is non unsafe status off
                                {
                                    // Drawn on every blocked tick without a change check; the 0
                                    // makes the normal path redraw this button once undervoltage
                                    // ends.
                                    OldButton_1_Status = 0;
                                    Button_1.setBackgroundResource(R.drawable.button_border_undervoltage);
                                }
                            } else  //button is pulse button
                            {
                                OldButton_1_Status = 0;
                                Button_1.setBackgroundResource(R.drawable.button_border_undervoltage);
                            }


                            if (Output2_IsSwitch || !PulseBlocked_flg)   // if button is switch keep status
                            {
                                if (Output2_IsUnsafe)  // if button is unsafe switch status
                                {
                                    if (OldButton_2_Status != Button_2_Status) {
                                        OldButton_2_Status = Button_2_Status;
                                        switch (Button_2_Status) {
                                            case 1:
                                                Button_2.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                break;
                                            case 2:
                                                Button_2.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                break;
                                            case 3:
                                                Button_2.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                break;
                                            case 4:
                                                Button_2.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                break;
                                        }
                                    }
                                }
                                else //button is non unsafe status off
                                {
                                    OldButton_2_Status = 0;
                                    Button_2.setBackgroundResource(R.drawable.button_border_undervoltage);
                                }
                            }
                            else    //button is pulse button
                            {
                                OldButton_2_Status = 0;
                                Button_2.setBackgroundResource(R.drawable.button_border_undervoltage);
                            }

                            if (Output3_IsSwitch || !PulseBlocked_flg)   // if button is switch keep status
                            {
                                if (Output3_IsUnsafe)  // if button is unsafe switch status
                                {
                                    if (OldButton_3_Status != Button_3_Status) {
                                        OldButton_3_Status = Button_3_Status;
                                        switch (Button_3_Status) {
                                            case 1:
                                                Button_3.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                break;
                                            case 2:
                                                Button_3.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                break;
                                            case 3:
                                                Button_3.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                break;
                                            case 4:
                                                Button_3.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                break;
                                        }
                                    }
                                }
                                else //button is non unsafe status off
                                {
                                    OldButton_3_Status = 0;
                                    Button_3.setBackgroundResource(R.drawable.button_border_undervoltage);
                                }
                            }
                            else    //button is pulse button
                            {
                                OldButton_3_Status = 0;
                                Button_3.setBackgroundResource(R.drawable.button_border_undervoltage);
                            }


                            if (Output4_IsSwitch || !PulseBlocked_flg)   // if button is switch keep status
                            {
                                if (Output4_IsUnsafe)  // if button is unsafe switch status
                                {
                                    if (OldButton_4_Status != Button_4_Status) {
                                        OldButton_4_Status = Button_4_Status;
                                        switch (Button_4_Status) {
                                            case 1:
                                                Button_4.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                break;
                                            case 2:
                                                Button_4.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                break;
                                            case 3:
                                                Button_4.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                break;
                                            case 4:
                                                Button_4.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                break;
                                        }
                                    }
                                }
                                else //button is non unsafe status off
                                {
                                    OldButton_4_Status = 0;
                                    Button_4.setBackgroundResource(R.drawable.button_border_undervoltage);
                                }
                            }
                            else     //button is pulse button
                            {
                                OldButton_4_Status = 0;
                                Button_4.setBackgroundResource(R.drawable.button_border_undervoltage);
                            }

                            // Buttons 5 to 8 exist only on the eight-button device, where
                            // PulseBlocked_flg is always true, so only the IsSwitch bit is tested
                            // before the IsUnsafe bit.
                            if(MainActivity.IcarusBluePLUS_Connected_flg)
                            {
                                // Same rule as for buttons 1 to 4 on the eight-button device:
                                // IsSwitch and IsUnsafe both set keep the status border, anything
                                // else gets the undervoltage border.
                                if (Output5_IsSwitch)   // if button is switch keep status
                                {
                                    if (Output5_IsUnsafe)  // if button is unsafe switch status
                                    {
                                        if (OldButton_5_Status != Button_5_Status) {
                                            OldButton_5_Status = Button_5_Status;
                                            switch (Button_5_Status) {
                                                case 1:
                                                    Button_5.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                    break;
                                                case 2:
                                                    Button_5.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                    break;
                                                case 3:
                                                    Button_5.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                    break;
                                                case 4:
                                                    Button_5.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                    break;
                                            }
                                        }
                                    }
                                    else //button is non unsafe status off
                                    {
                                        OldButton_5_Status = 0;
                                        Button_5.setBackgroundResource(R.drawable.button_border_undervoltage);
                                    }
                                }
                                else     //button is pulse button
                                {
                                    OldButton_5_Status = 0;
                                    Button_5.setBackgroundResource(R.drawable.button_border_undervoltage);
                                }

                                if (Output6_IsSwitch)   // if button is switch keep status
                                {
                                    if (Output6_IsUnsafe)  // if button is unsafe switch status
                                    {
                                        if (OldButton_6_Status != Button_6_Status) {
                                            OldButton_6_Status = Button_6_Status;
                                            switch (Button_6_Status) {
                                                case 1:
                                                    Button_6.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                    break;
                                                case 2:
                                                    Button_6.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                    break;
                                                case 3:
                                                    Button_6.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                    break;
                                                case 4:
                                                    Button_6.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                    break;
                                            }
                                        }
                                    }
                                    else //button is non unsafe status off
                                    {
                                        OldButton_6_Status = 0;
                                        Button_6.setBackgroundResource(R.drawable.button_border_undervoltage);
                                    }
                                }
                                else     //button is pulse button
                                {
                                    OldButton_6_Status = 0;
                                    Button_6.setBackgroundResource(R.drawable.button_border_undervoltage);
                                }

                                if (Output7_IsSwitch)   // if button is switch keep status
                                {
                                    if (Output7_IsUnsafe)  // if button is unsafe switch status
                                    {
                                        if (OldButton_7_Status != Button_7_Status)
                                        {
                                            OldButton_7_Status = Button_7_Status;
                                            switch (Button_7_Status) {
                                                case 1:
                                                    Button_7.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                    break;
                                                case 2:
                                                    Button_7.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                    break;
                                                case 3:
                                                    Button_7.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                    break;
                                                case 4:
                                                    Button_7.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                    break;
                                            }
                                        }
                                    }
                                    else //button is non unsafe status off
                                    {
                                        OldButton_7_Status = 0;
                                        Button_7.setBackgroundResource(R.drawable.button_border_undervoltage);
                                    }
                                }
                                else     //button is pulse button
                                {
                                    OldButton_7_Status = 0;
                                    Button_7.setBackgroundResource(R.drawable.button_border_undervoltage);
                                }

                                if (Output8_IsSwitch)   // if button is switch keep status
                                {
                                    if (Output8_IsUnsafe)  // if button is unsafe switch status
                                    {
                                        if (OldButton_8_Status != Button_8_Status)
                                        {
                                            OldButton_8_Status = Button_8_Status;
                                            switch (Button_8_Status) {
                                                case 1:
                                                    Button_8.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                    break;
                                                case 2:
                                                    Button_8.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                    break;
                                                case 3:
                                                    Button_8.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                    break;
                                                case 4:
                                                    Button_8.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                    break;
                                            }
                                        }
                                    }else //button is non unsafe status off
                                    {
                                        OldButton_8_Status = 0;
                                        Button_8.setBackgroundResource(R.drawable.button_border_undervoltage);
                                    }
                                }
                                else     //button is pulse button
                                {
                                    OldButton_8_Status = 0;
                                    Button_8.setBackgroundResource(R.drawable.button_border_undervoltage);
                                }
                            }
                        }
                        else
                        {
                            // On the first tick after blocking undervoltage ends, either because
                            // the flag cleared or blocking is off, data is reopened and the border
                            // redraw waits a tick. Buttons that showed the undervoltage border
                            // have OldButton status 0 and are redrawn on the next tick.
                            if (UV_Clear_outputs_flg)
                            {
                                MainActivity.ConnectData(true, TAG);
                                UV_Clear_outputs_flg = false;
                            }
                            else
                            {
                                // Normal path: each border is set only when its status differs
                                // from the last drawn one, so unchanged buttons are left alone on
                                // every tick.
                                if (OldButton_1_Status != Button_1_Status) {
                                    OldButton_1_Status = Button_1_Status;
                                    switch (Button_1_Status) {
                                        case 1:
                                            Button_1.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                            break;
                                        case 2:
                                            Button_1.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                            break;
                                        case 3:
                                            Button_1.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                            break;
                                        case 4:
                                            Button_1.setBackgroundResource(R.drawable.button_border_pressed_received);
                                            break;
                                    }
                                }

                                if (OldButton_2_Status != Button_2_Status) {
                                    OldButton_2_Status = Button_2_Status;
                                    switch (Button_2_Status) {
                                        case 1:
                                            Button_2.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                            break;
                                        case 2:
                                            Button_2.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                            break;
                                        case 3:
                                            Button_2.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                            break;
                                        case 4:
                                            Button_2.setBackgroundResource(R.drawable.button_border_pressed_received);
                                            break;
                                    }
                                }

                                if (OldButton_3_Status != Button_3_Status) {
                                    OldButton_3_Status = Button_3_Status;
                                    switch (Button_3_Status) {
                                        case 1:
                                            Button_3.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                            break;
                                        case 2:
                                            Button_3.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                            break;
                                        case 3:
                                            Button_3.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                            break;
                                        case 4:
                                            Button_3.setBackgroundResource(R.drawable.button_border_pressed_received);
                                            break;
                                    }
                                }

                                if (OldButton_4_Status != Button_4_Status) {
                                    OldButton_4_Status = Button_4_Status;
                                    switch (Button_4_Status) {
                                        case 1:
                                            Button_4.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                            break;
                                        case 2:
                                            Button_4.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                            break;
                                        case 3:
                                            Button_4.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                            break;
                                        case 4:
                                            Button_4.setBackgroundResource(R.drawable.button_border_pressed_received);
                                            break;
                                    }

                                }

                                // Buttons 5 to 8 exist only in the eight-button layout, so their
                                // borders are drawn only there.
                                if (MainActivity.IcarusBluePLUS_Connected_flg) {
                                    if (OldButton_5_Status != Button_5_Status) {
                                        OldButton_5_Status = Button_5_Status;
                                        switch (Button_5_Status) {
                                            case 1:
                                                Button_5.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                break;
                                            case 2:
                                                Button_5.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                break;
                                            case 3:
                                                Button_5.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                break;
                                            case 4:
                                                Button_5.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                break;
                                        }

                                    }

                                    if (OldButton_6_Status != Button_6_Status) {
                                        OldButton_6_Status = Button_6_Status;
                                        switch (Button_6_Status) {
                                            case 1:
                                                Button_6.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                break;
                                            case 2:
                                                Button_6.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                break;
                                            case 3:
                                                Button_6.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                break;
                                            case 4:
                                                Button_6.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                break;
                                        }

                                    }

                                    if (OldButton_7_Status != Button_7_Status) {
                                        OldButton_7_Status = Button_7_Status;
                                        switch (Button_7_Status) {
                                            case 1:
                                                Button_7.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                break;
                                            case 2:
                                                Button_7.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                break;
                                            case 3:
                                                Button_7.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                break;
                                            case 4:
                                                Button_7.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                break;
                                        }

                                    }

                                    if (OldButton_8_Status != Button_8_Status) {
                                        OldButton_8_Status = Button_8_Status;
                                        switch (Button_8_Status) {
                                            case 1:
                                                Button_8.setBackgroundResource(R.drawable.button_border_notpressed_notreceived);
                                                break;
                                            case 2:
                                                Button_8.setBackgroundResource(R.drawable.button_border_pressed_notreceived);
                                                break;
                                            case 3:
                                                Button_8.setBackgroundResource(R.drawable.button_border_notpressed_received);
                                                break;
                                            case 4:
                                                Button_8.setBackgroundResource(R.drawable.button_border_pressed_received);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        // The disconnected branch showed the label, cleared this flag and stopped
                        // the timer, so this runs on the first connected tick after the timer is
                        // started again.
                        if(!OldDeviceConn_flg)
                        {
                            OldDeviceConn_flg = true;
                            ConnectionLost_lbl.setVisibility(View.GONE);
                        }
                       }
                }
            });
        }
    }
}
