// Stand-in for the ads service's interstitial: loading it always succeeds, and showing it has
// nothing to show, so it closes at once and tells its listener.
package com.google.android.gms.ads;

import android.content.Context;

public class k {
    c_2 listener;
    boolean loaded;

    public k(Context context) {
    }

    public void f(String adUnitId) {
    }

    public void d(c_2 listener) {
        this.listener = listener;
    }

    public void c(e request) {
        loaded = true;
    }

    public boolean b() {
        return loaded;
    }

    public void i() {
        loaded = false;
        listener.f();
    }
}
