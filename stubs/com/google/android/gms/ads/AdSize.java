// Stand-in for the ads service's ad size, in dp.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Keeps only the 50 dp height; the library's BANNER is also 320 wide.
     */
    public static final AdSize BANNER = new AdSize(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
