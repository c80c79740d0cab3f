/*
 * Receives the reply of a NetworkRequest once NetworkProcessor has mapped it.
 */
package com.evretro.mobile.network;

public interface NetworkRequestCompletionListener<T> {

    void onComplete(NetworkResponse<T> response);
}
