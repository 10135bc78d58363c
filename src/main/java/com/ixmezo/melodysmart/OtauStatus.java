package com.ixmezo.melodysmart;

/**
 * State, error and result of an OTAU session, as OtauManager reports them.
 */
public final class OtauStatus {

    public enum State {
        NONE, READ_CSKEYS, PREPARE_IMAGE, RECONNECTING, BONDING, BOOTLOADER_VERSION, PROGRESS, COMPLETED, FAILED;

        /**
         * True in the states where the phone is, or has been, connected to the device in
         * bootloader (OTAU) mode. RECONNECTING is not connected yet, and FAILED tells nothing.
         */
        public boolean didConnectInOtauMode() {
            switch (this) {
                case BONDING:
                case BOOTLOADER_VERSION:
                case PROGRESS:
                case COMPLETED:
                    return true;
                default:
                    return false;
            }
        }
    }

    public enum Error {
        NO_ERROR, PAIRING_FAILED, DEVICE_TIMEOUT, DOWNLOAD_FAILED, UPGRADE_FAILED
    }

    public enum Result {
        COMPLETED, FAILED
    }
}
