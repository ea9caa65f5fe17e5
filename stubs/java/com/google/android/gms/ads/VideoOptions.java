// Stand-in for the Google Mobile Ads SDK: there is no ad service here, every load fails.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            // no video ad is played here
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
