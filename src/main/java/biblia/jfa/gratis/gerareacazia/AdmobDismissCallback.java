package biblia.jfa.gratis.gerareacazia;

import biblia.jfa.gratis.RespeiIncorru;

import o3.j_2;

class AdmobDismissCallback extends j_2 {

    //Listens for the ad being dismissed, and pre loads a new ad
    private final AdmobLoadCallback loadCallback;

    AdmobDismissCallback(AdmobLoadCallback loadCallback) {
        super();
        this.loadCallback = loadCallback;
    }

    @Override
    public void e() {
    }

    @Override
    public void b() {
        loadCallback.admobManager.interstitialAd = null;
        loadCallback.admobManager.analytics.logEvent(loadCallback.context, "Admob", "Interstitial", "Closed");
        loadCallback.admobManager.loadAd(loadCallback.context, loadCallback.adUnitId);
    }

    @Override
    public void c(o3.a_2 adError) {
        loadCallback.admobManager.interstitialAd = null;
        RespeiIncorru.admobAdLoaded = false;
        if(++RespeiIncorru.admobAdRetries < 3) loadCallback.admobManager.loadAd(loadCallback.context, loadCallback.adUnitId);
        loadCallback.admobManager.analytics.logEvent(loadCallback.context, "Admob", "Interstitial", "Failed: " + adError);
    }
}
