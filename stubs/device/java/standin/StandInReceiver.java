/*
 * Stand-in for the receiver device (the 4-button "Blue" or 8-button "Blue+" Bluetooth LE receiver
 * the app remote-controls). It is not the receiver's firmware: a plain model of the protocol the
 * app speaks, played over BlePeripheral on Robolectric's Bluetooth shadows.
 *
 * Every frame is 20 ASCII bytes: bytes 0..17 payload, bytes 18..19 the CRC-8 of bytes 0..17 as two
 * hex characters, computed with the app's own MainActivity.CRC8_Calculation. A frame of another
 * length or with a wrong CRC is dropped. Each frame the app writes is answered from what it
 * carries and the state kept here: button names and configs 1..4, memory blocks 0..88 (battery
 * settings, role, configs 5..8, interlocks), password, outputs, packet counter, supply voltage,
 * error code, versions, and whether it runs its application or sits in its bootloader. Writes
 * are stored and echoed with their header in upper case. A new receiver advertises the app's
 * new-device name; the first connection learns it, after which it advertises as "IcaBlue".
 * A firmware update (SP1, SP11, the parts, SP001) that brought a whole image in order restarts it
 * running that image's application. Tests set its supply voltage and raise its error codes.
 */
package standin;

import android.bluetooth.BluetoothGattService;

import com.alnenix.icarusblue.HexFileData;
import com.alnenix.icarusblue.MainActivity;
import com.alnenix.wingliner.R;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StandInReceiver extends BlePeripheral {

    public static final String LEARNED_NAME = "IcaBlue";
    private static final String FIRMWARE = "100";
    private static final int APPLICATION_START = 0x2020;

    private final boolean plus_flg;
    private final String newDeviceName;
    private boolean learned_flg;
    private boolean inBootloader_flg;
    private boolean readyToProgram_flg;
    private int bootloaderNr = 1;
    private int applicationNr;

    // The 16 bytes that follow the 2-byte header, as read and written
    private final byte[][] names = new byte[5][];
    private final byte[][] configs = new byte[5][];
    private final byte[][] blocks = new byte[89][];
    private byte[] password;

    private final boolean[] outputs = new boolean[9];
    private byte packetCnt = '0';
    private double supplyVoltage = 12.5;
    private int errorCode;
    // Firmware parts received since SP11, bytes 0..17 (0..1 the flash address)
    private final List<byte[]> parts = new ArrayList<>();

    /** A new (not yet learned) receiver running the application bundled with the app. */
    public StandInReceiver(String address, boolean plus) {
        super(address, RuntimeEnvironment.getApplication().getString(R.string.NEWdeviceSearchString));
        newDeviceName = RuntimeEnvironment.getApplication().getString(R.string.NEWdeviceSearchString);
        plus_flg = plus;
        applicationNr = plus ? HexFileData.UpdateSoftwarePLUSVersion : HexFileData.UpdateSoftwareVersion;
        restoreDefaults();
    }

    /** Restores the defaults the app's reset writes: "BUTTON n", icon n, on, no timer, no password. */
    private void restoreDefaults() {
        for (int n = 1; n <= 4; n++) {
            names[n] = body("BUTTON " + n, '`');
            configs[n] = defaultConfig(n);
        }
        for (int b = 0; b < blocks.length; b++) {
            blocks[b] = body("", '0');
        }
        blocks[0] = body("0105", '0');         // battery display never, undervoltage 10.5 V, no blocking
        for (int n = 5; n <= 8; n++) {
            blocks[n - 3] = defaultConfig(n);   // blocks 2..5 hold buttons 5..8
        }
        password = body("0", '0');
    }

    // function, icon, on, timer type, timer, interlock, OR-mapping
    private static byte[] defaultConfig(int n) {
        return body(String.format("0%02x10" + "00000000" + "000", n), '0');
    }

    private static byte[] body(String text, char fill) {
        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++) {
            b[i] = (byte) (i < text.length() ? text.charAt(i) : fill);
        }
        return b;
    }

    // Called for each connection it accepts: being connected once is what learns a new receiver
    @Override
    protected List<BluetoothGattService> createServices() {
        learned_flg = true;
        setAdvertisedName(LEARNED_NAME);
        return super.createServices();
    }

    @Override
    protected void onDataWritten(byte[] value) {
        if (value.length != 20 || MainActivity.CRC8_Calculation(value, 0, 18) != MainActivity.ConvertToHex(value[18], value[19])) {
            return;
        }
        byte h0 = value[0];
        byte h1 = value[1];
        byte[] rest = new byte[16];
        System.arraycopy(value, 2, rest, 0, 16);

        if (h0 == 'S' && h1 == 'P') {
            programming(value);
        } else if (h0 == 'C' && h1 == 'D') {
            String versions = String.format("%03d", bootloaderNr) + (inBootloader_flg ? "0001" : String.format("%03d", applicationNr) + "0");
            send('C', 'D', body("" + (char) value[2] + (char) value[3] + versions + (plus_flg ? '1' : '0'), '0'));
        } else if (readyToProgram_flg) {
            storePart(value);
        } else if (inBootloader_flg) {
            // The bootloader knows only CD and SP
        } else if (h0 == 'R' && h1 == 'D') {
            read(value[2], value[3]);
        } else if (h0 == 'A' && h1 == 'D') {
            for (int n = 1; n <= 4; n++) {
                outputs[n] = value[1 + n] == '1';       // bytes 2..5
                outputs[n + 4] = value[6 + n] == '1';   // bytes 7..10
            }
            packetCnt = value[6];
            sendOutputStatus();
        } else if (h0 >= '1' && h0 <= '4' && (h1 == 'n' || h1 == 'c')) {
            (h1 == 'n' ? names : configs)[h0 - '0'] = rest;
            send(h0, (byte) (h1 - 0x20), rest);
        } else if (h0 == 'm' && h1 >= 0x20 && h1 < 0x20 + blocks.length) {
            blocks[h1 - 0x20] = rest;
            send((byte) 'M', h1, rest);
        } else if (h0 == 'p' && h1 == 'w') {
            password = rest;
            send('P', 'W', rest);
        } else if (h0 == 'r' && h1 == 'b') {
            restoreDefaults();
            send('R', 'B', rest);
        } else if (h0 == 'e' && h1 == 'r' && value[2] == '1') {
            errorCode = 0;
            sendErrorStatus();
        }
    }

    private void read(byte part, byte position) {
        if (part >= '1' && part <= '4' && (position == 'N' || position == 'C')) {
            send(part, position, (position == 'N' ? names : configs)[part - '0']);
        } else if (part == 'M' && position >= 0x20 && position < 0x20 + blocks.length) {
            send(part, position, blocks[position - 0x20]);
        } else if (part == 'P' && position == 'W') {
            send(part, position, password);
        } else if (part == 'S' && position == 'W') {
            send(part, position, body(String.format("%06d%06d", bootloaderNr, applicationNr) + FIRMWARE, '0'));
        } else if (part == 'O' && position == 'S') {
            sendOutputStatus();
        }
    }

    // Bit 0 of bytes 2..5 = outputs 1..4, bit 1 = outputs 5..8; bytes 6..9 echo the commanded
    // buttons the same way (here the outputs follow the command); byte 14 the last packet counter;
    // bytes 15..17 the supply voltage as (V - 0.5) * 20 in 3 hex digits.
    private void sendOutputStatus() {
        byte[] b = body("", '0');
        for (int n = 1; n <= 4; n++) {
            b[n - 1] = (byte) ('0' | (outputs[n] ? 1 : 0) | (outputs[n + 4] ? 2 : 0));
            b[n + 3] = b[n - 1];
        }
        b[12] = packetCnt;
        byte[] volts = String.format("%03x", Math.round((supplyVoltage - 0.5) * 20) & 0xFFF).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(volts, 0, b, 13, 3);
        send('O', 'S', b);
    }

    private void sendErrorStatus() {
        send('E', 'S', body(String.format("1%04x", errorCode), '0'));
    }

    // SP1: to the bootloader; SP11: ready for parts; SP001: end of programming. Each is answered
    // with PS: bootloader flag, ready flag, '0', and the flash address of the last part stored.
    private void programming(byte[] value) {
        boolean stop_flg = false;
        if (value[2] == '1' && value[3] == '1') {
            if (inBootloader_flg) {
                readyToProgram_flg = true;
                parts.clear();
            }
        } else if (value[2] == '1') {
            inBootloader_flg = true;
        } else if (value[2] == '0' && value[3] == '0' && value[4] == '1') {
            stop_flg = readyToProgram_flg;
            readyToProgram_flg = false;
        }
        sendProgrammingStatus();
        int version = receivedVersion();
        if (stop_flg && version >= 0) {
            // The new application starts: the link drops and it advertises again
            inBootloader_flg = false;
            applicationNr = version;
            parts.clear();
            dropLink();
            setAdvertisedName(learned_flg ? LEARNED_NAME : newDeviceName);
        }
    }

    // A complete image came in order: parts from flash address 0x2020 up in steps of 0x10, the
    // last one carrying the application number in bytes 2..4 (ASCII digits). Else -1.
    private int receivedVersion() {
        if (parts.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < parts.size(); i++) {
            int address = ((parts.get(i)[0] & 0xFF) << 8) | (parts.get(i)[1] & 0xFF);
            if (address != APPLICATION_START + 0x10 * i) {
                return -1;
            }
        }
        String digits = new String(parts.get(parts.size() - 1), 2, 3, StandardCharsets.ISO_8859_1);
        return digits.matches("[0-9]{3}") ? Integer.parseInt(digits) : -1;
    }

    private void storePart(byte[] value) {
        byte[] part = new byte[18];
        System.arraycopy(value, 0, part, 0, 18);
        int last = parts.size() - 1;
        // A part sent again for the same address replaces the one stored last
        if (last >= 0 && parts.get(last)[0] == part[0] && parts.get(last)[1] == part[1]) {
            parts.set(last, part);
        } else {
            parts.add(part);
        }
        sendProgrammingStatus();
    }

    private void sendProgrammingStatus() {
        byte[] b = body("" + (inBootloader_flg ? '1' : '0') + (readyToProgram_flg ? '1' : '0'), '0');
        // No part yet: address 0, which the app does not compare
        b[3] = parts.isEmpty() ? 0 : parts.get(parts.size() - 1)[0];
        b[4] = parts.isEmpty() ? 0 : parts.get(parts.size() - 1)[1];
        send('P', 'S', b);
    }

    private void send(char h0, char h1, byte[] rest) {
        send((byte) h0, (byte) h1, rest);
    }

    private void send(byte h0, byte h1, byte[] rest) {
        byte[] frame = new byte[20];
        frame[0] = h0;
        frame[1] = h1;
        System.arraycopy(rest, 0, frame, 2, 16);
        byte[] crc = String.format("%02x", MainActivity.CRC8_Calculation(frame, 0, 18)).getBytes(StandardCharsets.US_ASCII);
        frame[18] = crc[0];
        frame[19] = crc[1];
        sendData(frame);
    }

    // ---- what a test sets or reads ----

    public void setLearned(boolean learned) {
        learned_flg = learned;
        setAdvertisedName(learned ? LEARNED_NAME : newDeviceName);
    }

    public boolean isLearned() {
        return learned_flg;
    }

    /** Sits in its bootloader (no application runs). */
    public void setInBootloader(boolean inBootloader) {
        inBootloader_flg = inBootloader;
    }

    public boolean isInBootloader() {
        return inBootloader_flg;
    }

    public void setApplicationVersion(int version) {
        applicationNr = version;
    }

    public int getApplicationVersion() {
        return applicationNr;
    }

    public void setSupplyVoltage(double volts) {
        supplyVoltage = volts;
    }

    /** Raises an error and reports it (ES1) to a connected app. */
    public void raiseError(int code) {
        errorCode = code;
        if (isConnected()) {
            sendErrorStatus();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isOutputOn(int output) {
        return outputs[output];
    }

    /** Config of button 1..8 (bytes 2..17 of its frame; 5..8 live in memory blocks 2..5). */
    public String getConfig(int button) {
        return new String(button <= 4 ? configs[button] : blocks[button - 3], StandardCharsets.ISO_8859_1);
    }

    public void setConfig(int button, String config) {
        byte[] b = body(config, '0');
        if (button <= 4) {
            configs[button] = b;
        } else {
            blocks[button - 3] = b;
        }
    }

    public String getBlock(int block) {
        return new String(blocks[block], StandardCharsets.ISO_8859_1);
    }

    public void setBlock(int block, String content) {
        blocks[block] = body(content, '0');
    }

    /** The password the app wrote (empty when none is set). */
    public String getPassword() {
        int length = MainActivity.ConvertToHex((byte) '0', password[0]);
        return new String(password, 1, length, StandardCharsets.ISO_8859_1);
    }

    public void setPassword(String text) {
        password = body(Integer.toHexString(text.length()) + text, '0');
    }

    public String getName(int button) {
        return new String(names[button], StandardCharsets.ISO_8859_1);
    }
}
