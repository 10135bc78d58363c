package com.alnenix.icarusblue;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Puts an asset font in place of one of the default Typefaces (DEFAULT, MONOSPACE, SERIF,
 * SANS_SERIF), so views drawn with that default use the app font.
 */
public final class FontsOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // Runs before the crash handler is installed: a missing font or field is only logged.
        try {
            final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, regular);
        } catch (Exception e) {
            Log.d("FontsOverride", "              setDefaultFont " + staticTypefaceFieldName + " failed: " + e.toString());
        }
    }
}
