/*
 * Full-screen callback attached to each loaded interstitial. It reaches the manager, context and
 * ad unit through the AdmobLoadCallback that created it, and it requests a replacement ad when the
 * current one is dismissed or fails to show.
 */
package biblia.jfa.gratis.gerareacazia;

import biblia.jfa.gratis.RespeiIncorru;

import com.google.android.gms.ads.FullScreenContentCallback;

class AdmobDismissCallback extends FullScreenContentCallback {

    //Listens for the ad being dismissed, and pre loads a new ad
    private final AdmobLoadCallback loadCallback;

    AdmobDismissCallback(AdmobLoadCallback loadCallback) {
        super();
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clears the shown ad before loading the next one, so showAd returns false until
        // onAdLoaded stores a new ad.
        loadCallback.admobManager.interstitialAd = null;
        loadCallback.admobManager.analytics.logEvent(loadCallback.context, "Admob", "Interstitial", "Closed");
        loadCallback.admobManager.loadAd(loadCallback.context, loadCallback.adUnitId);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        loadCallback.admobManager.interstitialAd = null;
        RespeiIncorru.admobAdLoaded = false;
        // The shared counter is pre-incremented, so starting from 0 the first two failures reload
        // and the third does not.
        if(++RespeiIncorru.admobAdRetries < 3) loadCallback.admobManager.loadAd(loadCallback.context, loadCallback.adUnitId);
        loadCallback.admobManager.analytics.logEvent(loadCallback.context, "Admob", "Interstitial", "Failed: " + adError);
    }
}
