package biblia.jfa.gratis.gerareacazia;

import android.content.Context;
import android.location.Location;

import biblia.jfa.gratis.RespeiIncorru;

public enum AdmobManager {

    INSTANCE;
    public y3.a_2 interstitialAd;
    private boolean loaded;

    final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper prefs = AppHelper.INSTANCE;

    public void loadAd(final Context context, String adUnitId) {

        o3.e_2.a_2 adRequestBuilder = new o3.e_2.a_2();

        // Check for location
        Location location = RespeiIncorru.location;
        if (location != null) adRequestBuilder.e(location);

        //Load the ad
        y3.a_2.a(context, adUnitId, adRequestBuilder.c(), new AdmobLoadCallback(this, context, adUnitId));
    }

    public synchronized boolean showAd(Context context, e.b_2 act){

        if(prefs.isAdFree(context)) prefs.recordAdEvent(context, "");
        else if (interstitialAd != null && RespeiIncorru.admobAdLoaded){
            loaded = true;
            interstitialAd.d(act);
        }
        return loaded;
    }
}
