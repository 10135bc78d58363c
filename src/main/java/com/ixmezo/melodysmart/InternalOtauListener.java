package com.ixmezo.melodysmart;

/**
 * OtauManager's steps, for the library itself (MelodySmartDevice) to drive the next one.
 */
interface InternalOtauListener {

    /**
     * The connected device (in app mode) has the upgrade service.
     */
    void onOtauServiceAvailable();

    /**
     * The connected device is in bootloader mode and bonded.
     */
    void onBootLoaderAvailable();

    /**
     * @param version the bootloader version, or null when nothing was read
     */
    void onBootloaderVersionRead(Integer version);

    /**
     * Bluetooth address and xtal trim have been read from the device.
     */
    void onKeysRead();

    /**
     * prepareImage has succeeded; a failed one ends in OtauListener.onOtauFinished(FAILED,
     * DOWNLOAD_FAILED).
     */
    void onImagePrepared();
}
