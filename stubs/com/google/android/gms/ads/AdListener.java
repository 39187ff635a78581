// Stand-in for the ads service's ad listener.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here, unlike the library's listener.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }
}
