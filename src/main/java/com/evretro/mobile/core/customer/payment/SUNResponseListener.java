package com.evretro.mobile.core.customer.payment;

import com.evretro.mobile.core.CoreBaseDisposableResponseListener;

/**
 * Told the single-use number generated for the customer, or onInvalidPasscode when the passcode
 * given was wrong.
 */
public interface SUNResponseListener extends CoreBaseDisposableResponseListener<String> {

    void onInvalidPasscode(String message);
}
