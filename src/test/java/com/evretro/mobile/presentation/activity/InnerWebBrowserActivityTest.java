/*
 * Checks two ways into InnerWebBrowserActivity. The first follows home's privacy button and skips
 * other started intents until it reaches the browser's. It then builds the browser and checks that
 * the loaded URL lies under the back end's address, answers HTTP 200, and sits below a titled
 * toolbar. The second signs in and places an order so the rewards history offers a points request.
 * It follows that request into the browser and calls the WebView's chrome client directly with
 * hand-built PDF chooser parameters. It then inspects the chooser intent that the browser starts.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.BuildConfig;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.google.android.material.tabs.TabLayout;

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
        // Lets home's startup work run before the privacy button is tapped.
        TestSession.settle();
        home.findViewById(R.id.view_our_privacy_button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Drains the started-intent queue until the browser's intent appears. An intent without a
        // component compares as null and is skipped.
        while (!InnerWebBrowserActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        InnerWebBrowserActivity browser = Robolectric.buildActivity(InnerWebBrowserActivity.class, next).setup().get();
        TestSession.settle();

        WebView web = browser.findViewById(R.id.inner_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Ties the page to the configured BACKEND_URL. The next line then opens a real connection
        // to that same URL, so the back end must answer it.
        assertTrue(url, url.startsWith(BuildConfig.BACKEND_URL));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        View toolbar = browser.findViewById(R.id.evretro_toolbar_title_layout);
        TextView title = browser.findViewById(R.id.evretro_toolbar_title_title);
        assertEquals(browser.getString(R.string.create_account_privacy_policy), title.getText().toString());
        ViewGroup page = (ViewGroup) web.getParent();
        // Both children are looked up in the web view's own parent, so a lower index means the
        // toolbar comes before the page in the layout.
        assertTrue(page.indexOfChild(toolbar) < page.indexOfChild(web)); // the toolbar on top, the page below it
        // A width above zero shows that the title was measured and laid out, not just given text.
        assertTrue(title.getWidth() > 0);
    }

    /** On the points-request page (Account -> History -> Rewards), a file input that takes a PDF opens the system's chooser with no empty camera entry, which would make it close at once. */
    @Test
    public void fileInputForADocumentOpensTheChooserWithoutAnEmptyCameraEntry() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        TestOrders.placeOrder(); // the rewards history lists it with its "Points request" row
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), AccountSectionsActivity.class)
                .putExtra(AccountSectionsActivity.SECTION_TO_DISPLAY_EXTRA, AccountSectionsActivity.AccountSection.History);
        Activity history = Robolectric.buildActivity(AccountSectionsActivity.class, open).setup().get();
        ((TabLayout) history.findViewById(R.id.tab)).getTabAt(1).view.performClick();
        TestSession.waitFor(() -> history.findViewById(R.id.submit_request) != null && history.findViewById(R.id.submit_request).isShown());
        history.findViewById(R.id.submit_request).performClick();
        InnerWebBrowserActivity browser = Robolectric.buildActivity(InnerWebBrowserActivity.class, TestSession.waitForStarted(InnerWebBrowserActivity.class)).setup().get();
        // The permissions are granted before the file input fires, so the chooser path is not held
        // up by a permission request.
        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA); // the user allows them

        WebView web = browser.findViewById(R.id.inner_webview);
        // FileChooserParams is abstract. This instance asks for one file (MODE_OPEN) of type
        // application/pdf, with capture off and no title or filename hint. Its createIntent
        // returns null, so the test itself supplies no intent.
        WebChromeClient.FileChooserParams pdf = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"application/pdf"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // A true return means the chrome client accepted the request. The callback ignores any
        // chosen files, because only the started chooser intent is checked.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, (Uri[] files) -> { }, pdf)); // the page's file input is tapped
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Each initial intent offered beside the chooser's main choice must be an actual Intent,
        // so an empty entry would fail here.
        for (Parcelable initial : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            assertTrue(initial instanceof Intent);
        }
    }
}
