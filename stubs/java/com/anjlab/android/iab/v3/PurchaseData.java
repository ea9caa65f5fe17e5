// Stand-in for the anjlab in-app billing library: there is no Play billing service here, so nothing can be bought.
package com.anjlab.android.iab.v3;

import java.util.Date;

public class PurchaseData {

    public String orderId;
    public Date purchaseTime;
}
