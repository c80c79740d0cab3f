// Stand-in for the LaunchDarkly Android SDK (not served): the client configuration (mobile key).
package com.launchdarkly.sdk.android;

public final class LDConfig {
    private final String mobileKey;

    LDConfig(String mobileKey) {
        this.mobileKey = mobileKey;
    }

    public static class Builder {
        private String mobileKey;

        public Builder mobileKey(String mobileKey) {
            this.mobileKey = mobileKey;
            return this;
        }

        public LDConfig build() {
            return new LDConfig(mobileKey);
        }
    }
}
