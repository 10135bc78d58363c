package com.ixmezo.melodysmart;

/**
 * A firmware release: the names of its image file and of its key file, relative to the download
 * address in OtauManager.prepareImage.
 */
public class OtauRelease {

    private String mFileName;
    private String mKeyfile;

    public OtauRelease(String fileName, String keyfile) {
        mFileName = fileName;
        mKeyfile = keyfile;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getKeyfile() {
        return mKeyfile;
    }
}
