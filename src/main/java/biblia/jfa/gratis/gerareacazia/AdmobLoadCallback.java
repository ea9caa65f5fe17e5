package biblia.jfa.gratis.gerareacazia;

import android.content.Context;

import biblia.jfa.gratis.RespeiIncorru;

import o3.k_2;

class AdmobLoadCallback extends y3.b_2 {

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
    public void a(k_2 loadAdError) {
        admobManager.interstitialAd = null;
        RespeiIncorru.admobAdLoaded = false;
        if (++RespeiIncorru.admobAdRetries < 3) admobManager.loadAd(context, adUnitId);
        admobManager.analytics.logEvent(context, "Admob", "Interstitial", "Failed: " + loadAdError);
    }

    @Override
    public void b(y3.a_2 ad) {
        RespeiIncorru.admobAdLoaded = true;
        admobManager.interstitialAd = ad;
        admobManager.interstitialAd.b(new AdmobDismissCallback(this));
    }
}
