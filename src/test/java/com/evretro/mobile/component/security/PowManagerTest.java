package com.evretro.mobile.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.customer.customer.CustomerCore;
import com.evretro.mobile.core.util.JWTUtils;
import com.evretro.mobile.model.jwt.AccessTokenResponseModel;
import com.evretro.mobile.model.customer.UserProfile;
import com.evretro.mobile.persistence.repository.SecuritySecurePreferences;
import com.evretro.mobile.presentation.activity.SplashActivity;

import io.reactivex.disposables.Disposable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** At start the app solves the back end's proof of work; sign-in carries its cookie, and the identity token renews the access token. */
@RunWith(RobolectricTestRunner.class)
public class PowManagerTest {

    @ClassRule
    public static BackendRule backend = new BackendRule();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startSolvesProofOfWorkThenSignInAndRenewalCarryTheTokens() throws Exception {
        // PowManager keeps its state in statics, which outlive earlier test classes in this JVM; a
        // handshake one of them left unfinished would make this start return at once.
        PowManager.Companion.setChallengeStarted(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The process lifecycle is a singleton too: an activity an earlier test class left started
        // keeps it at STARTED, so no new ON_START would come. Stop and start it, as a return to the app does.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // The cookie is stored before its expiry is read from it (on the request's thread): wait for both.
        await(() -> new SecuritySecurePreferences().getPowJWTCookie() != null && !JWTUtils.INSTANCE.isExpired());
        assertTrue(new SecuritySecurePreferences().getPowJWTCookie().startsWith("X-ProofOfWork-JWT="));
        assertFalse(JWTUtils.INSTANCE.isExpired());

        AtomicReference<String> login = new AtomicReference<>();
        CoreConfig.customerCoreInstance().login("demo@example.com", "Demo1234!", new CustomerCore.LoginCallback() {
            public void onSubscribe(Disposable d) { }
            public void onCompletionSuccess(int loginType, UserProfile userProfile) { login.set("ok"); }
            public void onCompletionFailure(int loginType, String errorMessage) { login.set("failed: " + errorMessage); }
            public void onCredentialFailure(int loginType, String errorMessage) { login.set("credentials: " + errorMessage); }
            public void onSocialAccountNotExist(int loginType, String accessToken) { login.set("no account"); }
        });
        await(() -> login.get() != null);
        assertEquals("ok", login.get());
        assertFalse(JWTUtils.INSTANCE.isAccessJWTExpired());

        AtomicReference<AccessTokenResponseModel> renewed = new AtomicReference<>();
        JWTManager.Companion.getNewAccessToken(new CoreBaseResponseListener<AccessTokenResponseModel>() {
            public void onCompletionSuccess(AccessTokenResponseModel response) { renewed.set(response); }
            public void onCompletionFailure(String failureMessage) { }
        });
        await(() -> renewed.get() != null);
        assertNotNull(renewed.get());
        assertEquals(renewed.get().getAccessToken(), JWTUtils.INSTANCE.getAccessToken());
    }
}
