// Stand-in for the Salesforce chat SDK (not served): the chat deployment configuration.
package com.salesforce.android.chat.core;

public class ChatConfiguration {
    final String organizationId;
    final String deploymentId;
    final String buttonId;
    final String liveAgentPod;

    ChatConfiguration(Builder builder) {
        organizationId = builder.organizationId;
        deploymentId = builder.deploymentId;
        buttonId = builder.buttonId;
        liveAgentPod = builder.liveAgentPod;
    }

    public static class Builder {
        private final String organizationId;
        private final String deploymentId;
        private final String buttonId;
        private final String liveAgentPod;

        public Builder(String organizationId, String deploymentId, String buttonId, String liveAgentPod) {
            this.organizationId = organizationId;
            this.deploymentId = deploymentId;
            this.buttonId = buttonId;
            this.liveAgentPod = liveAgentPod;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration(this);
        }
    }
}
