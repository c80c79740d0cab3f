// Stand-in for the Adjust attribution SDK (not served): a failed-event report.
package com.adjust.sdk;

public class AdjustEventFailure {
    public String eventToken;
    public String timestamp;
    public boolean willRetry;
}
