// Stand-in for the Adjust attribution SDK (not served): a tracked-event report.
package com.adjust.sdk;

public class AdjustEventSuccess {
    public String eventToken;
    public String timestamp;
}
