package com.evretro.mobile.core.analytics.model;

/**
 * A receipt opened: the order id of the receipt and the screen it was opened from.
 */
public class ReceiptViewedEvent extends AnalyticsEvent {

    private long mReceipt;
    private String mSource = NOT_AVAILABLE;

    public ReceiptViewedEvent() {
        super("Receipt Viewed");
    }

    public long getReceipt() {
        return mReceipt;
    }

    public void setReceipt(long receipt) {
        mReceipt = receipt;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }
}
