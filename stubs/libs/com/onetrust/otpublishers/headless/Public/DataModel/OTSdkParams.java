// Stand-in for the OneTrust headless consent SDK (not served): the start-up parameters and their builder.
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {
    OTSdkParams() {
    }

    public static class SdkParamsBuilder {
        private SdkParamsBuilder() {
        }

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public OTSdkParams build() {
            return new OTSdkParams();
        }
    }
}
