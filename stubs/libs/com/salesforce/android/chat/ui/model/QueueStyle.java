// Stand-in for the Salesforce chat SDK (not served): the queue display styles the app names.
package com.salesforce.android.chat.ui.model;

public enum QueueStyle {
    None
}
