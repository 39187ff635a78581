// Stand-in for the ads service's initialisation listener.
package com.google.android.gms.ads.y;

public interface c_2 {
    void a(b_2 initializationStatus);
}
