// Stand-in for the ads service's request configuration and its builder.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public Builder toBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setMaxAdContentRating(String contentRating) {
            return this;
        }

        public RequestConfiguration build() {
            // Drops the rating, unlike the library's builder, which keeps it.
            return new RequestConfiguration();
        }
    }
}
