// Stand-in for the Google Mobile Ads SDK: there is no ad service here, every load fails.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final Location location;

    private AdRequest(Builder builder) {
        this.location = builder.location;
    }

    public Location getLocation() {
        return location;
    }

    public static class Builder {

        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
