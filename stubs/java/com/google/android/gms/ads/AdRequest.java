// Stand-in for the Google Mobile Ads SDK: there is no ad service here, every load fails.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder setLocation(Location location) {
            // no ad is served here, so the location targets nothing
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
