package app.base;

import android.content.Context;

/**
 * The app follows the device language, so the context is returned unchanged.
 */
public class LocaleHelper {
    public static Context wrap(Context base) {
        return base;
    }
}
