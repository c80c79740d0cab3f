// Stand-in for the card-payment SDK (com.oppwa.mobile, not served): the provider modes.
package com.oppwa.mobile.connect.provider;

public final class Connect {
    private Connect() {
    }

    public enum ProviderMode {
        LIVE, TEST
    }
}
