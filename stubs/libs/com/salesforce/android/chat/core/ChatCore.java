// Stand-in for the Salesforce chat SDK (not served): agent availability; no chat service is reachable here, so no agents are available.
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.AvailabilityState;
import com.salesforce.android.service.common.utilities.control.Async;

public final class ChatCore {
    private ChatCore() {
    }

    public static AgentAvailabilityClient configureAgentAvailability(ChatConfiguration configuration) {
        return new AgentAvailabilityClient();
    }

    public static class AgentAvailabilityClient {
        AgentAvailabilityClient() {
        }

        public Async<AvailabilityState> check() {
            return new Async<>(new AvailabilityState(AvailabilityState.Status.NoAgentsAvailable));
        }
    }
}
