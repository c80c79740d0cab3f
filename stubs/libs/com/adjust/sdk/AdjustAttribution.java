// Stand-in for the Adjust attribution SDK (not served): an attribution result (none is ever received here).
package com.adjust.sdk;

public class AdjustAttribution {
}
