package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

/** Home's privacy button opens the in-app browser on the back end's privacy page, its title in the toolbar above the page. */
@RunWith(RobolectricTestRunner.class)
public class InnerWebBrowserActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void privacyButtonOpensTheBackEndPageUnderTheToolbar() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        home.findViewById(R.id.view_our_privacy_button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        while (!InnerWebBrowserActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        InnerWebBrowserActivity browser = Robolectric.buildActivity(InnerWebBrowserActivity.class, next).setup().get();
        TestSession.settle();

        WebView web = browser.findViewById(R.id.inner_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BuildConfig.BACKEND_URL));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        View toolbar = browser.findViewById(R.id.evretro_toolbar_title_layout);
        TextView title = browser.findViewById(R.id.evretro_toolbar_title_title);
        assertEquals(browser.getString(R.string.create_account_privacy_policy), title.getText().toString());
        ViewGroup page = (ViewGroup) web.getParent();
        assertTrue(page.indexOfChild(toolbar) < page.indexOfChild(web)); // the toolbar on top, the page below it
        assertTrue(title.getWidth() > 0);
    }
}
