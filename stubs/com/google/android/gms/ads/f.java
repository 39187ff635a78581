// Stand-in for the ads service's ad size, in dp.
package com.google.android.gms.ads;

public class f {
    public static final f g = new f(50);

    final int height;

    f(int height) {
        this.height = height;
    }
}
