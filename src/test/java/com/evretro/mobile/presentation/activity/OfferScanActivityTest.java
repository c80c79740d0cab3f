package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestCamera;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.codescanner.CodeScannerView;
import com.evretro.mobile.presentation.fragment.EnterOfferCodeFragment;
import com.evretro.mobile.presentation.fragment.ScanCodeErrorDialog;
import com.evretro.mobile.presentation.fragment.ScanOfferFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An offer code typed on the code-entry page, or scanned by the camera on the scan page, is claimed on the back end; a wrong code shows the server's error. */
@RunWith(RobolectricTestRunner.class)
public class OfferScanActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void claimsTypedCode() throws Exception {
        View page = enterCodePage().requireView();
        EditText code = page.findViewById(R.id.etOfferCode);
        code.setText("FREEFRIES");
        page.findViewById(R.id.btnUploadOffer).performClick();
        TestSession.waitFor(() -> code.getText().length() == 0); // the field clears on success
    }

    @Test
    public void wrongCodeShowsError() throws Exception {
        View page = enterCodePage().requireView();
        TextView error = page.findViewById(R.id.error_text);
        assertFalse(error.isShown());
        ((EditText) page.findViewById(R.id.etOfferCode)).setText("NOSUCHCODE");
        page.findViewById(R.id.btnUploadOffer).performClick();
        TestSession.waitFor(() -> error.isShown() && "That offer code is not valid.".contentEquals(error.getText()));
        assertEquals(page.getContext().getString(R.string.aw_sorry), ((TextView) page.findViewById(R.id.error_title)).getText().toString());
    }

    @Test
    public void claimsScannedCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSession.signIn("demo@example.com", "Demo1234!");
        OfferScanActivity screen = Robolectric.buildActivity(OfferScanActivity.class).setup().get();
        CodeScannerView scanner = screen.findViewById(R.id.scanner_view);
        TestSession.waitFor(() -> scanner.getCamera() != null); // the scan page opens the camera
        assertFalse(screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ScanOfferFragment).findFirst().get()
                .requireView().findViewById(R.id.error_title).isShown()); // the camera's refusal title, only on a refusal
        TestCamera.show(scanner.getCamera(), "SAVE2NOW");
        TestSession.waitFor(() -> {
            Fragment shown = screen.getSupportFragmentManager().findFragmentByTag("UnlockOfferDialogFragment");
            TextView title = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.offer_item_text_view);
            return title != null && "$2 off $10".contentEquals(title.getText()); // the claimed offer
        });
    }

    /** A scanned wrong code's error still shows the server's message after the screen is made again (a rotation). */
    @Test
    public void scannedCodesErrorStaysAfterTheScreenIsRecreated() throws Exception {
        ActivityController<OfferScanActivity> screen = scanScreenWithCamera();
        TestCamera.show(((CodeScannerView) screen.get().findViewById(R.id.scanner_view)).getCamera(), "NOSUCHCODE");
        TestSession.waitFor(() -> screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ScanCodeErrorDialog));
        screen.recreate();
        TestSession.settle();
        Fragment shown = screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ScanCodeErrorDialog).findFirst().get();
        assertEquals("That offer code is not valid.", ((TextView) shown.requireView().findViewById(R.id.error_message)).getText().toString());
    }

    /** Turning to the code-entry page lets the camera go; back on the scan page it opens again and still claims a code. */
    @Test
    public void scanPageLetsTheCameraGoWhileAwayAndTakesItBack() throws Exception {
        OfferScanActivity screen = scanScreenWithCamera().get();
        CodeScannerView scanner = screen.findViewById(R.id.scanner_view);
        ViewPager pages = screen.findViewById(R.id.viewPager);
        pages.setCurrentItem(1);
        TestSession.waitFor(() -> scanner.getCamera() == null); // released while the scan page is away
        pages.setCurrentItem(0);
        TestSession.waitFor(() -> scanner.getCamera() != null);
        TestCamera.show(scanner.getCamera(), "SAVE2NOW");
        TestSession.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("UnlockOfferDialogFragment") != null);
    }

    /** Closed by back before its camera has started (the first half second), the scan screen goes without a crash. */
    @Test
    public void backBeforeTheCameraStartsClosesTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<OfferScanActivity> screen = Robolectric.buildActivity(OfferScanActivity.class).setup();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        TestSession.settle(); // the scanner's delayed start comes due
    }

    /** A wrong code held in view is read from several frames before the screen stops the camera: one claim, one error, and its Dismiss leaves no dimmed layer behind. */
    @Test
    public void codeHeldInViewIsClaimedOnce() throws Exception {
        ActivityController<OfferScanActivity> screen = scanScreenWithCamera();
        ViewGroup layout = screen.get().findViewById(R.id.scan_constraint_layout);
        int children = layout.getChildCount();
        Camera camera = ((CodeScannerView) screen.get().findViewById(R.id.scanner_view)).getCamera();
        for (int i = 0; i < 20; i++) { // frames keep coming while the screen's thread is busy
            TestCamera.show(camera, "NOSUCHCODE");
            Thread.sleep(100);
        }
        TestSession.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag(ScanCodeErrorDialog.FRAGMENT_TAG) != null);
        TestSession.settle();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ScanCodeErrorDialog).count());
        screen.get().getSupportFragmentManager().findFragmentByTag(ScanCodeErrorDialog.FRAGMENT_TAG).requireView().findViewById(R.id.dismiss_button).performClick();
        TestSession.settle();
        assertEquals(children, layout.getChildCount());
    }

    /** Signed in, the scan screen with its camera open. */
    private static ActivityController<OfferScanActivity> scanScreenWithCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSession.signIn("demo@example.com", "Demo1234!");
        ActivityController<OfferScanActivity> screen = Robolectric.buildActivity(OfferScanActivity.class).setup();
        CodeScannerView scanner = screen.get().findViewById(R.id.scanner_view);
        TestSession.waitFor(() -> scanner.getCamera() != null);
        return screen;
    }

    private static Fragment enterCodePage() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        OfferScanActivity screen = Robolectric.buildActivity(OfferScanActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        TestSession.settle();
        return screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EnterOfferCodeFragment).findFirst().get();
    }
}
