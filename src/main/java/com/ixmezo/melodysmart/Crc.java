package com.ixmezo.melodysmart;

/**
 * The 16-bit CRC of the OTAU image's control headers and CS key area.
 * Variant: CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, not reflected, no final
 * XOR); "123456789" gives 0x29B1.
 */
final class Crc {

    /**
     * @return the CRC of all bytes of data, 0 to 0xFFFF
     */
    static int of(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
