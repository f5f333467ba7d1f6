/*
 * Receives either plain success or failure carrying an exception.
 */
package com.com.huawei.android.hms.callback;

public interface IsEnvReadyCallback {
    void onFail(Exception e);

    void onSuccess();
}
