package com.ixmezo.melodysmart;

/**
 * Receives the progress and the outcome of an OTAU session from OtauManager.
 */
public interface OtauListener {

    /**
     * @param percent part of the image sent, 0 to 100
     */
    void onOtauProgressChanged(int percent);

    void onOtauFinished(OtauStatus.Result result, OtauStatus.Error error);

    /**
     * The device version, read as three bytes from the CS keys.
     */
    void onDeviceVersionRead(int v1, int v2, int v3);
}
