/*
 * Opens the scan screen with camera permission granted but no back-end rule, shows the camera a
 * code, and checks what the failure alert's OK leaves behind. The layout's child count is taken
 * before the scan and compared after OK, so any layer added while the claim runs must be gone by
 * then, and the scanner must hold a camera again.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.evretro.mobile.R;
import com.evretro.mobile.TestCamera;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.codescanner.CodeScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** With no connection (no back end runs here), a scanned code's claim fails with an alert; its OK takes the dimmed layer away and opens the camera again. */
@RunWith(RobolectricTestRunner.class)
public class OfferScanOfflineTest {

    @Test
    public void failedClaimLetsTheUserScanAgain() throws Exception {
        // Granted before the activity is built, so the screen can open its camera during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        OfferScanActivity screen = Robolectric.buildActivity(OfferScanActivity.class).setup().get();
        CodeScannerView scanner = screen.findViewById(R.id.scanner_view);
        ViewGroup layout = screen.findViewById(R.id.scan_constraint_layout);
        // Baseline taken before the scan; the final assertion needs exactly this many children
        // after OK.
        int children = layout.getChildCount();
        // The camera opens asynchronously, so a code can only be shown once getCamera returns one.
        TestSession.waitFor(() -> scanner.getCamera() != null);
        TestCamera.show(scanner.getCamera(), "SAVE2NOW");
        // Checks both the type and isShowing, since the latest dialog may be absent or not yet
        // shown while the claim is still failing.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.settle();
        assertEquals(children, layout.getChildCount());
        assertNotNull(scanner.getCamera());
    }
}
