/*
 * Sends a message to Android's debug log under the given tag.
 */
package com.zenbevio.www.util;

import android.util.Log;

public class DebugUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
