// Stand-in for the Localytics SDK (not served): a push campaign handed to the messaging callback.
package com.localytics.android;

public class PushCampaign {
}
