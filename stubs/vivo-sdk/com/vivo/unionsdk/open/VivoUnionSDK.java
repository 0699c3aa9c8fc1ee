/*
 * Stand-in for the vivo union SDK, which no registry serves here. It holds only the call
 * that the app makes, and logs that the user agreed to the privacy policy.
 */
package com.vivo.unionsdk.open;

import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {
    public static void onPrivacyAgreed(Context context) {
        Log.i("VivoUnionSDK", "privacy agreed: " + context.getPackageName());
    }
}
