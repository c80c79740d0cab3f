// Stand-in for Room's RxJava 2 bridge (room-rxjava2, not served): wraps a query Callable in a Single.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    private RxRoom() {
    }

    /** Runs the callable on subscription; a null result or a thrown exception reaches the subscriber as an error. */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
