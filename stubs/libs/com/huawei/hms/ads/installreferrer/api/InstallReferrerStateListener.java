/*
 * Stand-in for the interface of the Huawei app store's install-referrer client, which the Branch
 * SDK refers to and which no served package provides.
 */
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
