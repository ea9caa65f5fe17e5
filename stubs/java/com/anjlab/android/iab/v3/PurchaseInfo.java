// Stand-in for the anjlab in-app billing library: there is no Play billing service here, so nothing can be bought.
package com.anjlab.android.iab.v3;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class PurchaseInfo {

    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = parseResponseData();
    }

    private PurchaseData parseResponseData() {
        try {
            JSONObject json = new JSONObject(responseData);
            PurchaseData data = new PurchaseData();
            data.orderId = json.optString("orderId");
            long purchaseTime = json.optLong("purchaseTime", 0);
            data.purchaseTime = purchaseTime != 0 ? new Date(purchaseTime) : null;
            return data;
        } catch (JSONException e) {
            Log.e("iabv3.purchaseInfo", "Failed to parse response data", e);
            return null;
        }
    }
}
