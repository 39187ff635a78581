// Stand-in for the ads service's entry point: keeps the request configuration and reports
// initialisation as complete on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class n {
    static q configuration = new q();

    public static q a() {
        return configuration;
    }

    public static void c(q configuration) {
        n.configuration = configuration;
    }

    public static void b(Context context, final com.google.android.gms.ads.y.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new com.google.android.gms.ads.y.b_2() {
                });
            }
        });
    }
}
