// Stand-in for the Salesforce Marketing Cloud push SDK (not served): the push switch and token.
package com.salesforce.marketingcloud.messages.push;

public class PushMessageManager {
    private boolean pushEnabled;
    private String pushToken;

    public PushMessageManager() {
    }

    public synchronized void enablePush() {
        pushEnabled = true;
    }

    public synchronized void setPushToken(String token) {
        pushToken = token;
    }
}
