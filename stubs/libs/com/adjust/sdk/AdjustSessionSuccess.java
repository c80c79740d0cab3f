// Stand-in for the Adjust attribution SDK (not served): a tracked-session report.
package com.adjust.sdk;

public class AdjustSessionSuccess {
    public String timestamp;
}
