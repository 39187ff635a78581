// Stand-in for the ads service's ad request and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder setMaxAdContentRating(String contentRating) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
