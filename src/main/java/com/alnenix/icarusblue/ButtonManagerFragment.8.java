package com.alnenix.icarusblue;
import android.app.Fragment;
import android.util.Log;

/**
 * The per-button settings are static, so every instance shares one set of eight buttons, and any
 * instance sends that same set.
 */
public class ButtonManagerFragment extends Fragment {
    String TAG="ButtonManagerFragment";

    /**
     * This buffer is reused on every call and handed to SendToModuleArray as is. Only bytes 0 to
     * 17 are written and ORed, but all 20 are sent and logged.
     */
    byte[] ButtonManagerSendarray = new byte[20];

    /**
     * Each interlock value is split across two frames: the low nibble goes in byte 15 of that
     * button's frame, the high nibble in the type 100 frame. Bits above 7 are never sent. For
     * example, 0xA3 gives 0x33 in byte 15 and 0x3A in the type 100 frame.
     */
    public static int Button_1Interlock=0;
    public static int Button_2Interlock=0;
    public static int Button_3Interlock=0;
    public static int Button_4Interlock=0;

    public static int Button_5Interlock=0;
    public static int Button_6Interlock=0;
    public static int Button_7Interlock=0;
    public static int Button_8Interlock=0;


    // Button 1
    public static int Button_1Orfunction=0x40;
    /**
     * This is sent as a raw byte, not converted to characters. Because of the bit 5 OR before
     * sending, the default 0 goes out as 0x20. The OnOff and TypeTimer defaults 0x31 and 0x30
     * already have bit 5, so they are unaffected.
     */
    public static byte Button_1Function=0;
    /**
     * The icon is sent as two characters. The cast to short sign-extends, so an icon of 0x80 or
     * above reaches ConvertToAscii as a negative short.
     */
    public static byte Button_1Icon=0;
    public static byte Button_1OnOff=0x31;
    public static byte Button_1TypeTimer=0x30;
    /**
     * All four bytes of this int are sent, so the full signed range reaches the frame unchanged.
     */
    public static int Timer__1_Value=0;

    // Button 2
    public static int Button_2Orfunction=0x40;
    public static byte Button_2Function=0;
    public static byte Button_2Icon=0;
    public static byte Button_2OnOff=0x31;
    public static byte Button_2TypeTimer=0x30;
    public static int Timer__2_Value=0;

    // Button 3
    public static int Button_3Orfunction=0x40;
    public static byte Button_3Function=0;
    public static byte Button_3Icon=0;
    public static byte Button_3OnOff=0x31;
    public static byte Button_3TypeTimer=0x30;
    public static int Timer__3_Value=0;

    // Button 4
    public static int Button_4Orfunction=0x40;
    public static byte Button_4Function=0;
    public static byte Button_4Icon=0;
    public static byte Button_4OnOff=0x31;
    public static byte Button_4TypeTimer=0x30;
    public static int Timer__4_Value=0;

    // Button 5
    public static int Button_5Orfunction=0x40;
    public static byte Button_5Function=0;
    public static byte Button_5Icon=0;
    public static byte Button_5OnOff=0x31;
    public static byte Button_5TypeTimer=0x30;
    public static int Timer__5_Value=0;

    // Button 6
    public static int Button_6Orfunction=0x40;
    public static byte Button_6Function=0;
    public static byte Button_6Icon=0;
    public static byte Button_6OnOff=0x31;
    public static byte Button_6TypeTimer=0x30;
    public static int Timer__6_Value=0;

    // Button 7
    public static int Button_7Orfunction=0x40;
    public static byte Button_7Function=0;
    public static byte Button_7Icon=0;
    public static byte Button_7OnOff=0x31;
    public static byte Button_7TypeTimer=0x30;
    public static int Timer__7_Value=0;

    // Button 8
    public static int Button_8Orfunction=0x40;
    public static byte Button_8Function=0;
    public static byte Button_8Icon=0;
    public static byte Button_8OnOff=0x31;
    public static byte Button_8TypeTimer=0x30;
    public static int Timer__8_Value=0;


    /**
     * This builds one frame and sends it. SendType 1 to 8 sends that button's function, icon,
     * on/off, timer type, timer value, interlock low nibble and Orfunction. SendType 100 sends the
     * interlock high nibbles of all eight buttons in one frame. The static fields are read when
     * this runs, so the frame carries whatever values they hold at that moment.
     */
    public void SendNewButton_Data(int SendType) {
            int i, jj, hh;


            // This runs on the shared buffer before any byte is written. The type 100 branch
            // writes only bytes 0 to 9, and the rest keep whatever this call leaves.
            MainActivity.ClearSendArray(ButtonManagerSendarray);

            // A SendType other than 1 to 8 or 100 matches no case. A frame is still ORed, sent and
            // logged with only what ClearSendArray left in it.
            if (SendType != 100) {
                switch (SendType) {
                    case 1:     // generate buttons   1-4
                        // For SendType 1 to 4 the first byte is 0x31 to 0x34. Both header bytes
                        // already have bit 5, so the final OR does not change them.
                        ButtonManagerSendarray[0] = (byte) (0x30 + SendType);
                        ButtonManagerSendarray[1] = (byte) 0x63;
                        ButtonManagerSendarray[2] = (byte) Button_1Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_1Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_1Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_1OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_1TypeTimer;
                        jj = Timer__1_Value;
                        // temp1 to temp4 are declared here but also assigned in cases 2 to 8. A
                        // switch body is one scope, so moving or removing these declarations stops
                        // the later cases compiling. The four masked shifts cover all 32 bits, so
                        // a negative timer still splits into four bytes of 0x00 to 0xFF.
                        short temp1 = (short) (jj & 0xff);  //least significant byte
                        jj = jj >> 8;
                        short temp2 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        short temp3 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        short temp4 = (short) (jj & 0xff);  //most significant byte
                        // The timer goes out most significant byte first, two characters per byte
                        // (the MSB call, then the LSB call). For 300 (0x0000012C), bytes 7 to 14
                        // carry the pairs for 0x00, 0x00, 0x01 and 0x2C in that order.
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.LSB);
                        // Only the low nibble goes here, as 0x30 to 0x3F; the high nibble goes in
                        // the type 100 frame.
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_1Interlock & 0xf));
                        // The 0x4f mask keeps bit 6 and bits 0 to 3; bits 4 and 5 are set by the
                        // 0x30 anyway, and bit 7 is dropped. For the default 0x40, byte 16 is 0x70
                        // and byte 17 (bits 8 to 15 under the same mask) is 0x30.
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_1Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_1Orfunction >> 8) & 0x4f));
                        break;

                    case 2:
                        ButtonManagerSendarray[0] = (byte) (0x30 + SendType);
                        ButtonManagerSendarray[1] = (byte) 0x63;
                        ButtonManagerSendarray[2] = (byte) Button_2Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_2Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_2Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_2OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_2TypeTimer;
                        jj = Timer__2_Value;
                        temp1 = (short) (jj & 0xff);  //least significant byte
                        jj = jj >> 8;
                        temp2 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp3 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp4 = (short) (jj & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.LSB);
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
                        jj = Timer__3_Value;
                        temp1 = (short) (jj & 0xff);  //least significant byte
                        jj = jj >> 8;
                        temp2 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp3 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp4 = (short) (jj & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.LSB);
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
                        jj = Timer__4_Value;
                        temp1 = (short) (jj & 0xff);  //least significant byte
                        jj = jj >> 8;
                        temp2 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp3 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp4 = (short) (jj & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.LSB);
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_4Interlock & 0xf));
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_4Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_4Orfunction >> 8) & 0x4f));
                        break;

                    case 5:     // generate buttons   5 to 8
                        // Buttons 5 to 8 use a different header: 0x6d, then 0x22 to 0x25 (the
                        // button number plus 0x1d, so button 5 gives 0x22). The body layout from
                        // byte 2 on matches buttons 1 to 4.
                        ButtonManagerSendarray[0] = 0x6d;
                        ButtonManagerSendarray[1] = 0x22;
                        ButtonManagerSendarray[2] = (byte) Button_5Function;
                        ButtonManagerSendarray[3] = (byte) MainActivity.ConvertToAscii((short) Button_5Icon, MainActivity.MSB);
                        ButtonManagerSendarray[4] = (byte) MainActivity.ConvertToAscii((short) Button_5Icon, MainActivity.LSB);
                        ButtonManagerSendarray[5] = (byte) Button_5OnOff;
                        ButtonManagerSendarray[6] = (byte) Button_5TypeTimer;
                        jj = Timer__5_Value;
                        temp1 = (short) (jj & 0xff);  //least significant byte
                        jj = jj >> 8;
                        temp2 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp3 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp4 = (short) (jj & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.LSB);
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
                        jj = Timer__6_Value;
                        temp1 = (short) (jj & 0xff);  //least significant byte
                        jj = jj >> 8;
                        temp2 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp3 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp4 = (short) (jj & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.LSB);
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
                        jj = Timer__7_Value;
                        temp1 = (short) (jj & 0xff);  //least significant byte
                        jj = jj >> 8;
                        temp2 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp3 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp4 = (short) (jj & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.LSB);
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
                        jj = Timer__8_Value;
                        temp1 = (short) (jj & 0xff);  //least significant byte
                        jj = jj >> 8;
                        temp2 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp3 = (short) (jj & 0xff);
                        jj = jj >> 8;
                        temp4 = (short) (jj & 0xff);  //most significant byte
                        ButtonManagerSendarray[7] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.MSB);
                        ButtonManagerSendarray[8] = (byte) MainActivity.ConvertToAscii((short) (temp4), MainActivity.LSB);
                        ButtonManagerSendarray[9] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.MSB);
                        ButtonManagerSendarray[10] = (byte) MainActivity.ConvertToAscii((short) (temp3), MainActivity.LSB);
                        ButtonManagerSendarray[11] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.MSB);
                        ButtonManagerSendarray[12] = (byte) MainActivity.ConvertToAscii((short) (temp2), MainActivity.LSB);
                        ButtonManagerSendarray[13] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.MSB);
                        ButtonManagerSendarray[14] = (byte) MainActivity.ConvertToAscii((short) (temp1), MainActivity.LSB);
                        ButtonManagerSendarray[15] = (byte) (0x30 | (Button_8Interlock & 0xf));
                        ButtonManagerSendarray[16] = (byte) (0x30 | (Button_8Orfunction & 0x4f));
                        ButtonManagerSendarray[17] = (byte) (0x30 | ((Button_8Orfunction >> 8) & 0x4f));
                        break;

                }

            }
            else //SendType == 100
            {
                // Header 0x6d 0x28, then one byte per button, 1 to 8 in order, each holding the
                // interlock high nibble as 0x30 to 0x3F.
                ButtonManagerSendarray[0] = 0x6d;
                ButtonManagerSendarray[1] = 0x28;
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
                // Setting bit 5 leaves the header bytes and every 0x30-based byte unchanged. Raw
                // Function, OnOff and TypeTimer bytes without bit 5 are altered, e.g. a Function
                // of 0x01 goes out as 0x21. Bytes 10 to 17 of a type 100 frame are ORed here too,
                // though that branch never writes them. Bytes 18 and 19 are left as ClearSendArray
                // set them.
                ButtonManagerSendarray[i] = (byte) (ButtonManagerSendarray[i] | 0x20);
            }
            // The log below is built from this same array after the send call.
            MainActivity.SendToModuleArray(ButtonManagerSendarray);


            // ------------- log what was sent ----------------
            StringBuilder stringBuilder = new StringBuilder();
            // All 20 bytes are logged, including the two never written here. Casting a byte above
            // 0x7F to char sign-extends it, giving a char from 0xFF80 to 0xFFFF.
            for ( hh=0; hh<20; hh++)
            {
                stringBuilder.append((char) ButtonManagerSendarray[hh]);
            }

            Log.d(TAG, "         SendNewButton_Data = " + stringBuilder);


        } // end of generate SendNewButton

    }
