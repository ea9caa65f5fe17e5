/*
 * Single-instance holder of the current AdMob interstitial. loadAd starts a request whose
 * callbacks fill or clear interstitialAd and RespeiIncorru.admobAdLoaded. showAd displays the ad
 * only when both say it is ready.
 */
package biblia.jfa.gratis.gerareacazia;

import android.content.Context;
import android.location.Location;

import biblia.jfa.gratis.RespeiIncorru;

public enum AdmobManager {

    INSTANCE;
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private boolean loaded;

    final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;

    public void loadAd(final Context context, String adUnitId) {

        com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();

        // Check for location
        Location location = RespeiIncorru.location;
        if (location != null) adRequestBuilder.setLocation(location);

        //Load the ad
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adUnitId, adRequestBuilder.build(), new AdmobLoadCallback(this, context, adUnitId));
    }

    /**
     * Returns true only when an ad was shown; for an ad-free user it records an ad event instead
     * and returns false. The loaded field is reset on each call under the INSTANCE lock.
     */
    public synchronized boolean showAd(Context context, androidx.appcompat.app.AppCompatActivity act){
        loaded = false;

        if(appHelper.isAdFree(context)) appHelper.recordAdEvent(context, "");
        else if (interstitialAd != null && RespeiIncorru.admobAdLoaded){
            loaded = true;
            interstitialAd.show(act);
        }
        return loaded;
    }
}
