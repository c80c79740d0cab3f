// Stand-in for the Salesforce chat SDK (not served): the chat UI configuration.
package com.salesforce.android.chat.ui;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.ui.model.QueueStyle;

public class ChatUIConfiguration {
    final ChatConfiguration chatConfiguration;
    final QueueStyle queueStyle;
    final boolean defaultToMinimized;

    ChatUIConfiguration(Builder builder) {
        chatConfiguration = builder.chatConfiguration;
        queueStyle = builder.queueStyle;
        defaultToMinimized = builder.defaultToMinimized;
    }

    public static class Builder {
        private ChatConfiguration chatConfiguration;
        private QueueStyle queueStyle;
        private boolean defaultToMinimized;

        public Builder chatConfiguration(ChatConfiguration chatConfiguration) {
            this.chatConfiguration = chatConfiguration;
            return this;
        }

        public Builder queueStyle(QueueStyle queueStyle) {
            this.queueStyle = queueStyle;
            return this;
        }

        public Builder defaultToMinimized(boolean defaultToMinimized) {
            this.defaultToMinimized = defaultToMinimized;
            return this;
        }

        public ChatUIConfiguration build() {
            return new ChatUIConfiguration(this);
        }
    }
}
