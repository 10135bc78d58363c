/*
 * Decodes 20-byte notifications from a connected receiver module and copies their contents into
 * static fields of MainActivity, which the rest of the app reads. Each notification is handed to
 * the UI thread, checked against a CRC8, and dispatched on its first byte, and usually its second,
 * to code that parses ASCII digits, bit flags or whole raw frames. Every accepted frame resets
 * MainActivity.RxStillComming_tmr. An error-status frame can raise a modal dialog whose button
 * sends a reset command back through MainActivity.SendToModuleArray. A programming-status frame
 * drives the OTAP loop by sending the next hex part when the module echoes the expected address.
 */
package com.alnenix.icarusblue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixmezo.melodysmart.DataService;
import com.alnenix.wingliner.R;

/**
 * Holds the activity reference plus scratch fields that live across frames; OldErrorstatus in
 * particular must persist between calls so a repeated error status is not reported twice.
 */
@SuppressWarnings("ALL")
class DataServiceListener implements DataService.Listener   {

    private final MainActivity mainActivity;
    /**
     * CRC8 computed from the frame and the check value taken from bytes 18 and 19 of the latest
     * 20-byte frame; both are overwritten by every such frame before they are compared.
     */
    short OnRx_CRC8_Calc,OnRx_CRC8_Val;
    /**
     * OnRx_tlr is the loop index shared by all byte-copy loops; OldErrorstatus starts at 0, so a
     * first error frame reporting 0 raises no dialog.
     */
    int OnRx_tlr,OldErrorstatus;

    DataServiceListener(MainActivity activity) {
        mainActivity = activity;
        OldErrorstatus = 0;
    }



    @Override
    public void onNotificationsEnabled(boolean enabled) {
        Log.d(mainActivity.TAG,"DataService  onNotificationsEnabled   state =  "+String.valueOf(enabled));
    }

    //****************************************************************************************************************************************
    //*************************                 incomming data  Byte Array                   *************************************************
    //****************************************************************************************************************************************
    @Override
    public void onReceived(final byte[] data) {
        // Everything below runs on the UI thread, so the static fields and the AlertDialog are
        // touched from the thread that also draws the UI; the data array is read when the Runnable
        // runs, not when the notification arrives.
        mainActivity.runOnUiThread(new Runnable()  {
            public void run() {
                Log.d(mainActivity.TAG,"  onReceived  bytes received =  "+data.length);

                // Frames of any other length are logged and dropped without changing any state,
                // not even the receive timer.
                if (data.length == 20) {
                    StringBuilder rxBuilder = new StringBuilder();
                    for (int i=0;i<20;i++)    rxBuilder.append((char)data[i]);
                    // Frames starting with 'P','W' (password frames) are kept out of the log; any
                    // other 20-byte frame is logged as characters, one char per byte.
                    if ((data[0] != 0x50) || (data[1] != 0x57)) Log.d(mainActivity.TAG,"  onReceived   =  "+rxBuilder);

                    // The frame is passed to MainActivity.CRC8_Calculation with 0 and 18; bytes 18
                    // and 19 carry the check value, which MainActivity.ConvertToHex turns into a
                    // number for the comparison.
                    OnRx_CRC8_Calc = MainActivity.CRC8_Calculation(data,0,18);           // Check CRC8
                    OnRx_CRC8_Val  = MainActivity.ConvertToHex(data[18],data[19]);

                    // On a mismatch the frame is dropped silently: no field changes and
                    // RxStillComming_tmr is not reset.
                    if (OnRx_CRC8_Calc == OnRx_CRC8_Val)   {
                        //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                        //                 Receive Still Comming  timer RESET
                        MainActivity.RxStillComming_tmr=0;              //Reset "RxStillComming" timer

                        // A frame with an unknown first byte, or a known first byte with an
                        // unmatched second byte, still passes the CRC check and resets the timer
                        // but changes nothing else.
                        switch(data[0]) {
                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case 'C':
                                if (data[1] == 0x44) {       // Global General Receive Data flag
                                    MainActivity.ConnectData_Received_flg = true;

                                    int OnRx_Hexvar, OnRx_Hexvar2;

                                    // Bytes 4 to 6 are three ASCII decimal digits, hundreds first;
                                    // for example '1','2','3' gives 1*100 + 2*10 + 3 = 123. A byte
                                    // outside '0'..'9' is not rejected; it only adds an
                                    // out-of-range term to the sum.
                                    OnRx_Hexvar  =(data[4]-48);
                                    OnRx_Hexvar=(OnRx_Hexvar*100);   //  100

                                    OnRx_Hexvar2 =(data[5]-48);
                                    OnRx_Hexvar2=(OnRx_Hexvar2*10);     // 10

                                    OnRx_Hexvar=OnRx_Hexvar + OnRx_Hexvar2;
                                    OnRx_Hexvar2=(data[6]-48);           // 1
                                    OnRx_Hexvar=OnRx_Hexvar + OnRx_Hexvar2;

                                    // The largest three-digit result, 999, fits in a short.
                                    MainActivity.Connected_BOOT_SoftwareNr = (short)(OnRx_Hexvar);    // Save BOOTLOADER Software number

                                    //------------------------ Application  ------------------------------------------------
                                    if (data[10] == 0x31)     // if "0", Receiver is in APPLICATION or if "1" Receiver is in BOOTLOADER
                                    {
                                        MainActivity.ReceiverInBootloader_flg = true;
                                        MainActivity.Connected_APP_SoftwareNr = 0;   // Invalidate Software application Number. Not usable in bootloader.
                                    }    else    {
                                        MainActivity.ReceiverInBootloader_flg = false;

                                        // Bytes 7 to 9 are decoded the same way as the bootloader
                                        // number; for example '0','4','5' gives 45.
                                        OnRx_Hexvar=(data[7]-48);   // ASCII digit to number
                                        OnRx_Hexvar=(OnRx_Hexvar*100); //  100

                                        OnRx_Hexvar2=(data[8]-48);
                                        OnRx_Hexvar2=(OnRx_Hexvar2*10);  // 10

                                        OnRx_Hexvar=OnRx_Hexvar + OnRx_Hexvar2;

                                        OnRx_Hexvar2=(data[9]-48);        // 1
                                        OnRx_Hexvar=OnRx_Hexvar + OnRx_Hexvar2;

                                        MainActivity.Connected_APP_SoftwareNr = (short)(OnRx_Hexvar);    // Save Software number
                                    }

                                    //------------------------ IcarusBlue   ------------------------------------------------
                                    MainActivity.IcarusBluePLUS_Connected_flg=false;
                                    // Both flags are cleared first, so every "CD" frame rewrites
                                    // them in full; without this, a flag set by an earlier
                                    // connection would stay true.
                                    MainActivity.LargeController_flg         =false;

                                    if(data[11]==0x31)   MainActivity.IcarusBluePLUS_Connected_flg =true;    //      IB plus+ or not
                                    if(data[12]==0x4C)   MainActivity.LargeController_flg          =true;    //      large controller

                                }
                                break;
                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case 'S':
                                if(data[1] == 0x57)     // << Program Version >>
                                {
                                    // Bytes 2 to 13 are copied as characters, not converted, into
                                    // two strings with a fixed "21." prefix and a dot after the
                                    // third character; for example bytes '1','0','2','0','3','4'
                                    // give "21.102.034".
                                    MainActivity.BootloaderSW = "21."+((char)data[2])+((char)data[3])+((char)data[4])+"."+((char)data[5])+((char)data[6])+((char)data[7]);
                                    
                                    MainActivity.IcarusBlueSW = "21."+((char)data[8])+((char)data[9])+((char)data[10])+"."+((char)data[11])+((char)data[12])+((char)data[13]);
                                    // Bytes 14 to 16 form a three-part dotted string such as
                                    // "1.2.3"; byte 17 is not used by this frame.
                                    MainActivity.IcarusBlueFrmwr = ""+                 ((char)data[14])+"."+((char)data[15])+"."+((char)data[16]);
                                }
                                break;
                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case 'P':
                                if(data[1] == 'W')    // <<  PASSWORD >>
                                {
                                    // The whole frame is copied, header and CRC bytes included, so
                                    // ReceivePassword_Array must hold at least 20 elements.
                                    for(OnRx_tlr=0;OnRx_tlr<20;OnRx_tlr++)
                                    {
                                        MainActivity.ReceivePassword_Array [OnRx_tlr] =data[OnRx_tlr];
                                    }
                                }
                                else
                                    if(data[1] == 'S')    // <<  Programming >>
                                    {
                                        // This test reads the ready flag stored by the previous
                                        // "PS" frame, because the flags are only refreshed at the
                                        // end of this branch.
                                        if(MainActivity.OTAP_ModuleStartProgramming_Received)
                                        {
                                            // The echoed address bytes are stored whatever their
                                            // value, before the checks below.
                                            MainActivity.OTAP_Rx_Flashadress0=data[5];
                                            MainActivity.OTAP_Rx_Flashadress1=data[6];

                                            // If either address byte is below 32, the address is
                                            // stored but programming does not advance.
                                            if((data[5] >= 32) && (data[6] >= 32))
                                            {
                                                // A part is sent only when the module echoes the
                                                // same two bytes held in OTAP_Tx_Flashadress0 and
                                                // OTAP_Tx_Flashadress1, so each hex part goes out
                                                // after the module has answered with the matching
                                                // address.
                                                if((MainActivity.OTAP_Tx_Flashadress0==data[5]) && (MainActivity.OTAP_Tx_Flashadress1==data[6]))
                                                {
                                                    // Sends part number OTAP_HexPartSendCounter and then
                                                    // advances it; with a total of 3 and a counter
                                                    // starting at 0, matching echoes send parts 0, 1 and
                                                    // 2, and the fourth matching echo calls
                                                    // OTAP_StopProgramming instead.
                                                    if(MainActivity.OTAP_HexPartSendCounter<MainActivity.OTAP_TotalHexPartCounter)
                                                    {
                                                        MainActivity.OTAP_ProgrammingHex(MainActivity.OTAP_HexPartSendCounter);
                                                        MainActivity.OTAP_HexPartSendCounter++;
                                                    }
                                                    else
                                                    {
                                                        Log.d(mainActivity.TAG,"        StopProgramming  ");
                                                        MainActivity.OTAP_StopProgramming();
                                                    }
                                                }
                                            }
                                        }

                                        // These flags are set after the send step, so byte 3 of
                                        // this frame decides whether the next "PS" frame may send;
                                        // any value other than '1' reads as false.
                                        MainActivity.OTAP_ModuleInBootloader_Received = (data[2] == 0x31);       // If "1", module is in bootloader
                                        MainActivity.OTAP_ModuleStartProgramming_Received = (data[3] == 0x31);    // If "1", module is ready for app mode programming, if "0", module not ready for app mode programming

                                    }
                                break;
                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case 'O':
                                if(data[1] == 'S')      // <<  OUTPUTS >>
                                {
                                    // Each of bytes 2 to 5 carries two outputs: MainActivity.Bit0
                                    // gives outputs 1 to 4 and MainActivity.Bit1 gives outputs 5
                                    // to 8 from the same four bytes.
                                    MainActivity.Output1_flg = (data[2] & MainActivity.Bit0) > 0;     // Output 1  on/off
                                    MainActivity.Output2_flg = (data[3] & MainActivity.Bit0) > 0;     // Output 2  on/off
                                    MainActivity.Output3_flg = (data[4] & MainActivity.Bit0) > 0;     // Output 3  on/off
                                    MainActivity.Output4_flg = (data[5] & MainActivity.Bit0) > 0;     // Output 4  on/off

                                    MainActivity.Output5_flg = (data[2] & MainActivity.Bit1) > 0;     // Output 5  on/off
                                    MainActivity.Output6_flg = (data[3] & MainActivity.Bit1) > 0;     // Output 6  on/off
                                    MainActivity.Output7_flg = (data[4] & MainActivity.Bit1) > 0;     // Output 7  on/off
                                    MainActivity.Output8_flg = (data[5] & MainActivity.Bit1) > 0;     // Output 8  on/off

                                    // Bytes 6 to 9 echo the button states in the same layout as
                                    // the outputs: Bit0 for buttons 1 to 4, Bit1 for buttons 5 to
                                    // 8.
                                    MainActivity.Button1_Echo_flg = (data[6] & MainActivity.Bit0) > 0;     // Button 1  on/off
                                    MainActivity.Button2_Echo_flg = (data[7] & MainActivity.Bit0) > 0;     // Button 2  on/off
                                    MainActivity.Button3_Echo_flg = (data[8] & MainActivity.Bit0) > 0;     // Button 3  on/off
                                    MainActivity.Button4_Echo_flg = (data[9] & MainActivity.Bit0) > 0;     // Button 4  on/off

                                    MainActivity.Button5_Echo_flg = (data[6] & MainActivity.Bit1) > 0;     // Button 5  on/off
                                    MainActivity.Button6_Echo_flg = (data[7] & MainActivity.Bit1) > 0;     // Button 6  on/off
                                    MainActivity.Button7_Echo_flg = (data[8] & MainActivity.Bit1) > 0;     // Button 7  on/off
                                    MainActivity.Button8_Echo_flg = (data[9] & MainActivity.Bit1) > 0;     // Button 8  on/off

                                    // Byte 14 is read as a signed Java byte, so sequence values
                                    // above 127 come out negative.
                                    MainActivity.Receive_Package_cnt = data[14];             // Sequence number

                                    // Battery Check
                                    int Low,High;
                                    // The raw reading is ConvertToHex of bytes 16 and 17 plus byte
                                    // 15 (converted with a zero first byte) shifted into the high
                                    // byte; the sum divided by 20, plus 0.5, is added to the
                                    // previous Voltage_Value. For example a raw 240 gives 240/20 +
                                    // 0.5 = 12.5.
                                    Low  = MainActivity.ConvertToHex( data[16],data[17]);
                                    High = MainActivity.ConvertToHex( (byte)0,data[15])<<8;
                                    MainActivity.Voltage_Value += (High+Low)/20.0+0.5;

                                    // Halving gives a running average that weights each new
                                    // reading by one half; with a previous value of 12.0 and a new
                                    // 12.5 the result is 12.25, and the first frame averages with
                                    // whatever Voltage_Value held before.
                                    MainActivity.Voltage_Value /= 2.0;    // average with previous value

                                }
                                break;
                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case 'E':
                                // Only error slot '1' is decoded; "ES" frames with any other third
                                // byte have no effect.
                                if (data[1] == 'S' && data[2] == '1') {
                                int OnRx_Hexvar,OnRx_Hexvar2;

                                // ERROR Status
                                OnRx_Hexvar=  MainActivity.ConvertToHex( data[3],data[4]);
                                OnRx_Hexvar2= MainActivity.ConvertToHex( data[5],data[6]);

                                // Bytes 3 and 4 give the high byte and bytes 5 and 6 the low byte;
                                // for example 0x02 and 0x05 combine to 0x0205, the over-current
                                // code below.
                                mainActivity.ErrorStatus = OnRx_Hexvar;
                                mainActivity.ErrorStatus = mainActivity.ErrorStatus << 8;
                                mainActivity.ErrorStatus = mainActivity.ErrorStatus + OnRx_Hexvar2;

                                // The dialog is raised only when the new status differs from
                                // OldErrorstatus and is not 0 (no error, e.g. after the reset).
                                boolean ErrorChanged = OldErrorstatus != mainActivity.ErrorStatus;
                                // OldErrorstatus is updated before the test, including to 0, so
                                // once the module reports 0 after a reset, the same error can
                                // raise the dialog again.
                                OldErrorstatus = mainActivity.ErrorStatus;
                                if (ErrorChanged && mainActivity.ErrorStatus != 0) {
                                    String ErrorMessageString="";
                                    // A code not listed here leaves the message empty, and the
                                    // dialog is still shown with only its title and button.
                                    switch (mainActivity.ErrorStatus) {
                                        case 0x302:    ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorBC118NotFound);
                                            break;
                                        case 0x310:    ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorMainFET);
                                            break;
                                        case 0x311:        ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorWatchdog);
                                            break;
                                        case 0x203: ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorUnderVoltage);
                                            break;
                                        case 0x204:  ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorOverVoltage);
                                            break;
                                        case 0x205:  ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorOverCurrent);
                                            break;
                                        case 0x206: ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorShortCircuitOutput1);
                                            break;
                                        case 0x207: ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorShortCircuitOutput2);
                                            break;
                                        case 0x208: ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorShortCircuitOutput3);
                                            break;
                                        case 0x209: ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorShortCircuitOutput4);
                                            break;
                                        case 0x20A: ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorShortCircuitOutput5);
                                            break;
                                        case 0x20B: ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorShortCircuitOutput6);
                                            break;
                                        case 0x20C: ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorShortCircuitOutput7);
                                            break;
                                        case 0x20D: ErrorMessageString =mainActivity.getResources().getString(R.string.MainActivity_ErrorShortCircuitOutput8);
                                            break;
                                    }

                                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                                    builder.setTitle(R.string.MainActivity_ErrorTitle);
                                    builder.setMessage(ErrorMessageString);
                                    // Because the dialog cannot be cancelled, the positive button
                                    // is the only way to close it, and that button always sends
                                    // the reset command.
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.MainActivity_ErrorPosbtn, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Log.d(mainActivity.TAG,"              Reset error");

                                            // A new 20-byte command is built for each click;
                                            // MainActivity.ClearSendArray runs before the
                                            // 'e','r','1' header is written, so it cannot
                                            // overwrite the header.
                                            byte[] sendArray = new byte[20];
                                            MainActivity.ClearSendArray(sendArray);

                                            sendArray[0] = 'e';
                                            sendArray[1] = 'r';
                                            sendArray[2] = '1';                       // reset error 1
                                            MainActivity.SendToModuleArray(sendArray);

                                        }
                                    });

                                    AlertDialog alert = builder.create();
                                    // show() has to come before the window lookups below, because
                                    // the dialog's views are only created when it is shown.
                                    alert.show();


                                    Window dialogWindow = alert.getWindow();
                                    if(dialogWindow != null) {
                                        Context context = dialogWindow.getContext();
                                        // The platform's title divider is looked up by resource
                                        // name at run time; getIdentifier returns 0 when no id of
                                        // that name exists.
                                        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                        View divider = dialogWindow.findViewById(dividerId);
                                        divider.setBackgroundColor(mainActivity.getResources().getColor(R.color.PopupDeviderColor));

                                        // The title text view is also found by name in the
                                        // "android" package; both recolourings use colours from
                                        // this app's resources.
                                        int textViewId = mainActivity.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                        TextView tv = (TextView) dialogWindow.findViewById(textViewId);
                                        tv.setTextColor(mainActivity.getResources().getColor(R.color.PopupTextColor));
                                    }
                                }
                                    // end error test
                                }
                                break;
                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case 'R':
                                // This only sets the flag; nothing in this listener ever clears
                                // it.
                                if(data[1] == 'B')      // <<  restore defaults (rb) confirmed >>
                                    MainActivity.Backup_restored_flg = true;
                                break;
                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case 'M':
                                // A second byte from 32 to 120 is turned into a row of MemReceive
                                // by subtracting 32, giving rows 0 to 88; for example a second
                                // byte of 40 fills row 8, so MemReceive needs at least 89 rows of
                                // 20 bytes.
                                if(data[1] >= 32 && data[1] <= 120)       // << MemData received  from Receiver  >>
                                {
                                    int MemArrayNr=data[1] - 32;
                                    for(OnRx_tlr=0;OnRx_tlr<20;OnRx_tlr++)
                                    {
                                        MainActivity.MemReceive[MemArrayNr][OnRx_tlr] =data[OnRx_tlr];
                                    }
                                }
                                break;
                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case '1':
                                // Each button keeps its full 20-byte frame, header and CRC
                                // included, in its own name or configuration array; the 'N' and
                                // 'C' tests are separate ifs, but at most one of them can match.
                                if (data[1] == 'N')       // <<  B U T T O N   N A M E >>      "1N..."  = Button Name Received
                                {
                                    for (OnRx_tlr = 0; OnRx_tlr < 20; OnRx_tlr++) {
                                        MainActivity.Button1NameReceive[OnRx_tlr] = data[OnRx_tlr];
                                    }
                                }

                                if (data[1] == 'C')       // << B U T T O N  D A T A >>     "1C..."  = Button Configuration Received
                                {
                                    for (OnRx_tlr = 0; OnRx_tlr < 20; OnRx_tlr++) {
                                        MainActivity.Button1ConfigReceive[OnRx_tlr] = data[OnRx_tlr];
                                    }
                                }
                                break;
                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case '2':
                                // Buttons 2, 3 and 4 use the same layout as button 1 and differ
                                // only in the arrays they fill.
                                if(data[1] == 'N')       // <<  B U T T O N    N A M E >>      "2N..."  = Button Name Received
                                {
                                    for(OnRx_tlr=0;OnRx_tlr<20;OnRx_tlr++)
                                    {
                                        MainActivity.Button2NameReceive[OnRx_tlr] =data[OnRx_tlr];
                                    }
                                }

                                if(data[1] == 'C')       // << B U T T O N   D A T A  >>     "2C..." = Button Configuration Received
                                {
                                    for(OnRx_tlr=0;OnRx_tlr<20;OnRx_tlr++)
                                    {
                                        MainActivity.Button2ConfigReceive [OnRx_tlr] =data[OnRx_tlr];
                                    }
                                }
                                break;

                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case '3':
                                if(data[1] == 'N')       // <<  B U T T O N    N A M E >>      "3N..."  = Button Name Received
                                {
                                    for(OnRx_tlr=0;OnRx_tlr<20;OnRx_tlr++)
                                    {
                                        MainActivity.Button3NameReceive [OnRx_tlr] =data[OnRx_tlr];
                                    }
                                }

                                if(data[1] == 'C')       // << B U T T O N   D A T A  >>     "3C..." = Button Configuration Received
                                {
                                    for(OnRx_tlr=0;OnRx_tlr<20;OnRx_tlr++)
                                    {
                                        MainActivity.Button3ConfigReceive [OnRx_tlr] =data[OnRx_tlr];
                                    }
                                }
                                break;

                            //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                            case '4':
                                if(data[1] == 'N')       // <<  B U T T O N    N A M E >>      "4N..."  = Button Name Received
                                {
                                    for(OnRx_tlr=0;OnRx_tlr<20;OnRx_tlr++)
                                    {
                                        MainActivity.Button4NameReceive [OnRx_tlr] =data[OnRx_tlr];
                                    }
                                }

                                if(data[1] == 'C')       // << B U T T O N   D A T A  >>     "4C..." = Button Configuration Received
                                {
                                    for(OnRx_tlr=0;OnRx_tlr<20;OnRx_tlr++)
                                    {
                                        MainActivity.Button4ConfigReceive [OnRx_tlr] =data[OnRx_tlr];
                                    }
                                }
                                break;

                        }   // end of case
                    }   //end if CRC
                }   // end if receved 20 byte
            }   // end run on UIthread
        }); // end on UIthread
    }   //end on Receve




}
