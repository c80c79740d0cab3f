/*
 * Connects screens to a chat SDK. One call asks whether agents are available and reports a boolean
 * back to a fragment; the other configures the chat UI and opens a session on an activity. Both
 * share one lazily built ChatConfiguration. Both deliver their results later through Async result
 * handlers rather than returning them.
 */
package com.evretro.mobile.component.support;

import androidx.fragment.app.FragmentActivity;

import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.ChatCore;
import com.salesforce.android.chat.core.model.AvailabilityState;
import com.salesforce.android.chat.ui.ChatUI;
import com.salesforce.android.chat.ui.ChatUIClient;
import com.salesforce.android.chat.ui.ChatUIConfiguration;
import com.salesforce.android.chat.ui.model.QueueStyle;
import com.salesforce.android.service.common.utilities.control.Async;
import com.evretro.mobile.presentation.fragment.EvretroFragment;

public class LiveAgentUtil {

    private static ChatConfiguration sChatConfiguration = null;

    public static void checkAvailability(final EvretroFragment fragment){
        final Async<AvailabilityState> check = ChatCore.configureAgentAvailability(getChatConfigurationInstance()).check();
        check.onResult(new Async.ResultHandler<AvailabilityState>() {
            @Override
            public void handleResult(Async<?> operation, AvailabilityState result) {
                // Only AgentsAvailable reports true; every other status reports false.
                switch (result.getStatus()) {
                    case AgentsAvailable:
                        fragment.onLiveAgentAvailable(true);
                        break;
                    default:
                        fragment.onLiveAgentAvailable(false);
                        break;
                }
            }
        });
    }

    public static void start(final FragmentActivity activity)
    {
        final Async<ChatUIClient> startChat;
        try {
            // Hides the queue display and opens the chat full size rather than minimized.
            final ChatUIConfiguration configuration = new ChatUIConfiguration.Builder()
                    .chatConfiguration(getChatConfigurationInstance())
                    .queueStyle(QueueStyle.None)
                    .defaultToMinimized(false)
                    .build();
            // The client is created with the application context. The session itself is started on
            // the activity once the client is delivered.
            startChat = ChatUI.configure(configuration).createClient(activity.getApplicationContext());
            startChat.onResult(new Async.ResultHandler<ChatUIClient>() {
                @Override
                public void handleResult(Async<?> operation, ChatUIClient client) {
                    client.startChatSession(activity);
                }
            });
        }
        catch (Exception exception) {
            // A configuration or client-creation failure is printed and swallowed, so the caller
            // gets no signal that no chat opened.
            exception.printStackTrace();
        }
    }

    private static ChatConfiguration getChatConfigurationInstance()
    {
        // Built on the first call and reused afterwards. The builder receives fixed identifier
        // literals and a host literal.
        if (sChatConfiguration == null){
            sChatConfiguration = new ChatConfiguration.Builder(
                    "YOUR_ORG_ID",
                    "YOUR_DEPLOYMENT_ID",
                    "YOUR_BUTTON_ID",
                    "d.la3-c1-ia7.salesforceliveagent.com"

            ).build();
        }
        return sChatConfiguration;
    }


}
