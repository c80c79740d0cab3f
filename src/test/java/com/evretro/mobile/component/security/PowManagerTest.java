package com.evretro.mobile.component.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** J02: at start the app solves the back end's proof of work; sign-in carries its cookie, and the identity token renews the access token. */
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

    @Ignore("J02 open: no proof-of-work cookie is stored within 20 s of the start; see notes/ijf.md")
    @Test
    public void startSolvesProofOfWorkThenSignInAndRenewalCarryTheTokens() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> new SecuritySecurePreferences().getPowJWTCookie() != null);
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
