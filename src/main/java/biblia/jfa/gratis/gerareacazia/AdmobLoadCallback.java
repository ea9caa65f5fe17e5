/*
 * Receives the result of one interstitial load started by AdmobManager.loadAd. On success it
 * stores the ad in the manager and sets RespeiIncorru.admobAdLoaded; on failure it clears both and
 * retries. AdmobDismissCallback reads the three fields to reload with the same context and ad
 * unit.
 */
package biblia.jfa.gratis.gerareacazia;

import android.content.Context;

import biblia.jfa.gratis.RespeiIncorru;

import com.google.android.gms.ads.LoadAdError;

class AdmobLoadCallback extends com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback {

    //Loads the ad object

    final AdmobManager admobManager;
    final Context context;
    final String adUnitId;

    AdmobLoadCallback(AdmobManager admobManager, Context context, String adUnitId) {
        super();
        this.admobManager = admobManager;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        admobManager.interstitialAd = null;
        RespeiIncorru.admobAdLoaded = false;
        // Uses the same retry counter as the show-failure path: the reload happens only while the
        // incremented count is below 3.
        if (++RespeiIncorru.admobAdRetries < 3) admobManager.loadAd(context, adUnitId);
        admobManager.analytics.logEvent(context, "Admob", "Interstitial", "Failed: " + loadAdError);
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
        RespeiIncorru.admobAdLoaded = true;
        admobManager.interstitialAd = ad;
        admobManager.interstitialAd.setFullScreenContentCallback(new AdmobDismissCallback(this));
    }
}
