package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J44: the in-app browser opens the page it is given. */
@RunWith(RobolectricTestRunner.class)
public class InnerWebBrowserActivityTest {

    @Test
    public void browserLoadsTheGivenPage() {
        Context context = ApplicationProvider.getApplicationContext();
        InnerWebBrowserActivity activity = Robolectric.buildActivity(InnerWebBrowserActivity.class,
                InnerWebBrowserActivity.buildIntentForUrl(context, "https://customercare.example/help", false)).setup().get();
        WebView web = activity.findViewById(R.id.inner_webview);
        assertEquals("https://customercare.example/help", shadowOf(web).getLastLoadedUrl());
    }
}
