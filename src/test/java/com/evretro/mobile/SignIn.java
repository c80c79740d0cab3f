package com.evretro.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.model.customer.UserProfile;

import io.reactivex.disposables.Disposable;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Test helper: signs the seeded demo account in through the app's own CustomerCore.login. */
public final class SignIn {
    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "Demo1234!";

    private SignIn() { }

    public static void demo() {
        AtomicReference<Object> result = new AtomicReference<>();
        CoreConfig.customerCoreInstance().login(EMAIL, PASSWORD, new CustomerCore.LoginCallback() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(int loginType, UserProfile userProfile) { result.set(userProfile); }
            @Override public void onCompletionFailure(int loginType, String errorMessage) { result.set("failure: " + errorMessage); }
            @Override public void onCredentialFailure(int loginType, String errorMessage) { result.set("credentials: " + errorMessage); }
            @Override public void onSocialAccountNotExist(int loginType, String accessToken) { result.set("social"); }
        });
        idleUntil(() -> result.get() != null);
        if (!(result.get() instanceof UserProfile)) {
            throw new AssertionError("sign-in failed: " + result.get());
        }
    }

    /** Lets the main looper and the back end's replies run until the condition holds (10 s at most). */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
