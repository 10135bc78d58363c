package com.alnenix.icarusblue;

/**
 * Stand-in data table for the receiver firmware images: the real images can't be had, so this
 * holds a few records in the format OTAP_ProgrammingHex reads, and the version numbers.
 *
 * Each record is 40 hex characters = one 20-byte frame:
 *   bytes 0-1   flash address, which the receiver echoes in its "PS" reply (bytes 5-6). Both bytes
 *               stay within 0x20..0x7F, as DataServiceListener only compares echoes >= 32.
 *               The address rises by 0x10 per record, from 0x2020.
 *   bytes 2-17  image data; in the last record bytes 2-4 are the image's application number as
 *               three ASCII digits (equal to UpdateSoftwareVersion / UpdateSoftwarePLUSVersion),
 *               so a receiver that took the whole image in order knows which version it now runs.
 *   bytes 18-19 placeholder, replaced by the frame CRC when sent.
 */
public final class HexFileData {

    // Blue (4 buttons)
    public static int UpdateSoftwareVersion = 14;

    public static String[] HexFileData = {
            "2020" + "01010101010101010101010101010101" + "0000",
            "2030" + "02020202020202020202020202020202" + "0000",
            "2040" + "03030303030303030303030303030303" + "0000",
            "2050" + "303134" + "04040404040404040404040404" + "0000",   // "014"
    };

    // Blue+ (8 buttons)
    public static int UpdateSoftwarePLUSVersion = 24;

    public static String[] HexFileDataPLUS = {
            "2020" + "11111111111111111111111111111111" + "0000",
            "2030" + "12121212121212121212121212121212" + "0000",
            "2040" + "13131313131313131313131313131313" + "0000",
            "2050" + "303234" + "14141414141414141414141414" + "0000",   // "024"
    };
}
