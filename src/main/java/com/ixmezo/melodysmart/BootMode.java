package com.ixmezo.melodysmart;

/**
 * The mode the connected device runs in: its application (upgrade service found) or its
 * bootloader (OTAU bootloader service found).
 */
public enum BootMode {
    BOOT_MODE_UNKNOWN, BOOT_MODE_APP, BOOT_MODE_OTAU
}
