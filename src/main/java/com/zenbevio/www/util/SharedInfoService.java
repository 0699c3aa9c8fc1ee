/*
 * A process-wide singleton around the private "shared_info" preferences file, which records
 * whether the user accepted the privacy protocol.
 */
package com.zenbevio.www.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedInfoService {
    private static final String KEY_AGREE_PROTOCOL = "isAgreeProtocol";
    private static SharedInfoService instance;
    private final SharedPreferences preferences;

    private SharedInfoService(Context context) {
        preferences = context.getSharedPreferences("shared_info", Context.MODE_PRIVATE);
    }

    public static synchronized SharedInfoService getInstance(Context context) {
        if (instance == null) {
            // Keeps only the application context, so the singleton never holds an Activity.
            instance = new SharedInfoService(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getIsAgreeProtocol() {
        // Returns false until true has been saved, so a first launch counts as not agreed.
        return preferences.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocol(boolean agreed) {
        // apply updates memory at once and writes to disk in the background, so a read that
        // follows sees the new value.
        preferences.edit().putBoolean(KEY_AGREE_PROTOCOL, agreed).apply();
    }
}
