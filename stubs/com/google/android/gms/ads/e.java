// Stand-in for the ads service's ad request and its builder.
package com.google.android.gms.ads;

public class e {
    public static class a_2 {
        public a_2 i(String contentRating) {
            return this;
        }

        public e d() {
            return new e();
        }
    }
}
