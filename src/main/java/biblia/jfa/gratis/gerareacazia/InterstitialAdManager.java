/*
 * Single-instance holder of the Facebook Audience Network interstitial. loadAd builds a new ad for
 * the placement id in R.string.idaremBendi and loads it with a listener. The listener logs clicks
 * and closes, reloads after dismissal and retries after errors. showAd later displays the ad if it
 * is ready.
 */
package biblia.jfa.gratis.gerareacazia;

import android.content.Context;

import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public enum InterstitialAdManager {

    INSTANCE;
    public InterstitialAd interstitialAd;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;

    public boolean showAd(Context context){
        // Starts true and is only cleared on the ad path, so an ad-free user also gets true after
        // the ad event is recorded.
        boolean adShown = true;

        if (appHelper.isAdFree(context)) {
            appHelper.recordAdEvent(context, "");
        }
        else {
            // Short-circuit order matters: isAdLoaded is checked only on a non-null ad, and show
            // is called only once the ad is loaded. A false from show also counts as not shown.
            if (interstitialAd == null || !interstitialAd.isAdLoaded() || !interstitialAd.show()) {
                adShown = false;
            }
        }
        return adShown;
    }

    public void loadAd(Context context){

        // Each call replaces interstitialAd, so the listener below acts on whichever ad is current
        // when it fires.
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.idaremBendi));

        InterstitialAdListener adListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                analytics.logEvent(context, "Facebook Ads", "Interstitial", "Click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                analytics.logEvent(context, "Facebook Ads", "Interstitial", "Closed");
                //Pre load the next ad
                if(!appHelper.isAdFree(context)) interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if(++RespeiIncorru.facebookAdRetries < 3) loadAd(context);

                analytics.logEvent(context, "Facebook Ads", "Interstitial", "Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                //Ad loaded
            }
        };

        // load the ad
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(adListener)
                .build());
    }
}
