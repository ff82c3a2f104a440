// Stand-in for Google Mobile Ads' AdListener (not served here): only the callback the app overrides.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
