// Stand-in for the ads SDK, which is not served here: no ad network exists, so no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
