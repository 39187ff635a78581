// Stand-in for the ads service's ad listener.
package com.google.android.gms.ads;

public abstract class c_2 {
    /** The ad was closed. */
    public void f() {
    }
}
