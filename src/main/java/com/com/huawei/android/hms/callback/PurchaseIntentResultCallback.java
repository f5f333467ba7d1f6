/*
 * Delivers a purchase intent result, or the exception that stopped it.
 */
package com.com.huawei.android.hms.callback;

import com.huawei.hms.iap.entity.PurchaseIntentResult;

public interface PurchaseIntentResultCallback {
    void onFail(Exception e);
    void onSuccess(PurchaseIntentResult result);
}
