// Stand-in for the Adjust attribution SDK (not served): a failed-session report.
package com.adjust.sdk;

public class AdjustSessionFailure {
    public String message;
    public String timestamp;
    public boolean willRetry;
}
