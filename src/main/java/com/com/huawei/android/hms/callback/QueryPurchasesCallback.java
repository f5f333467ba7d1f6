/*
 * Delivers an owned-purchases result, or the exception that stopped it.
 */
package com.com.huawei.android.hms.callback;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

public interface QueryPurchasesCallback {
    void onFail(Exception e);
    void onSuccess(OwnedPurchasesResult result);
}
