// Stand-in for the anjlab in-app billing library: there is no Play billing service here, so nothing can be bought.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {

    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBillingHandler eventHandler;
    private boolean connected;

    public interface IBillingHandler {

        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        this.eventHandler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void initialize() {
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected && eventHandler != null) {
                    eventHandler.onBillingInitialized();
                }
            }
        });
    }

    public boolean isSubscriptionUpdateSupported() {
        return connected;
    }

    public boolean subscribe(Activity activity, String productId) {
        if (!connected || activity == null || productId == null || productId.isEmpty()) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected && eventHandler != null) {
                    eventHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            new IllegalStateException("Billing service unavailable on device"));
                }
            }
        });
        return false;
    }

    public void release() {
        connected = false;
        eventHandler = null;
        handler.removeCallbacksAndMessages(null);
    }
}
