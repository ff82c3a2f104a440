// Stand-in for the Google consent SDK's ConsentInformation (not served here): no consent has been
// asked on this device, so the status is always UNKNOWN.
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * This is always UNKNOWN here; the SDK returns the status last stored for the device.
     */
    public ConsentStatus getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }
}
