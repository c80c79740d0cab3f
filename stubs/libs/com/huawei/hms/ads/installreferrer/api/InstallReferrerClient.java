/*
 * Stand-in for the Huawei app store's install-referrer client that the Branch SDK calls. That
 * store is a service of the device; this machine has none, so a connection always reports the
 * service as unavailable and no referrer is ever read.
 */
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

public abstract class InstallReferrerClient {

    public static final int SERVICE_UNAVAILABLE = 1;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract void endConnection();

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient() {
                @Override
                public void startConnection(InstallReferrerStateListener listener) {
                    listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
                }

                @Override
                public void endConnection() {
                }

                @Override
                public ReferrerDetails getInstallReferrer() throws RemoteException {
                    throw new RemoteException("No app store service on this device");
                }
            };
        }
    }
}
