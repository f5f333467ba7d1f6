/*
 * Delivers a product info result, or the exception that stopped it.
 */
package com.com.huawei.android.hms.callback;

import com.huawei.hms.iap.entity.ProductInfoResult;

public interface ProductInfoCallback {
    void onFail(Exception e);
    void onSuccess(ProductInfoResult result);
}
