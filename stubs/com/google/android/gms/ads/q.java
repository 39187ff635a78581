// Stand-in for the ads service's request configuration and its builder.
package com.google.android.gms.ads;

public class q {
    public a_2 e() {
        return new a_2();
    }

    public static class a_2 {
        public a_2 b(String contentRating) {
            return this;
        }

        public q a() {
            return new q();
        }
    }
}
