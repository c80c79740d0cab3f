// Stand-in for the Salesforce chat SDK (not served): the chat UI client; with no chat service here a session opens no screen.
package com.salesforce.android.chat.ui;

import androidx.fragment.app.FragmentActivity;

public class ChatUIClient {
    ChatUIClient() {
    }

    public void startChatSession(FragmentActivity activity) {
    }
}
