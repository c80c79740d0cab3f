// Stand-in for the Salesforce chat SDK's Async result (not served): delivers a result that is already known.
package com.salesforce.android.service.common.utilities.control;

public class Async<T> {
    public interface ResultHandler<T> {
        void handleResult(Async<?> operation, T result);
    }

    private final T result;

    public Async(T result) {
        this.result = result;
    }

    public Async<T> onResult(ResultHandler<? super T> handler) {
        handler.handleResult(this, result);
        return this;
    }
}
