/*
 * Covers the offer screen reached from home's Offers tab. Both tests use chooseFirstOffer, then
 * build OfferInfoActivity from the intent home recorded for a result. The first test checks the
 * expiry date, picture and buttons, feeds the info screen's result back to home, and checks that
 * the NavOrderActivity intent carries the same offer. The second test goes through the
 * use-at-restaurant interstitial and decodes the drawn QR bitmap with ZXing, comparing it with the
 * offer's promo code.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.presentation.activity.HomeActivity;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.activity.OfferInfoActivity;
import com.evretro.mobile.presentation.model.HomeMenuNavigationItem;
import com.evretro.mobile.presentation.model.Offer;
import com.evretro.mobile.presentation.widget.OffersInterstitialDialogFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** An offer chosen on the home screen's Offers tab shows its expiry and its buttons, and starts an order that carries it. */
@RunWith(RobolectricTestRunner.class)
public class OfferInfoFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /**
     * 360dp by 640dp at xxhdpi (3x) is 1080 by 1920 pixels. The native graphics mode renders real
     * pixels, which the picture and QR checks need.
     */
    @Test @Config(qualifiers = "w360dp-h640dp-xxhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's phone, which draws its pictures
    public void offerFromOffersTabStartsAnOrderWithIt() throws Exception {
        HomeActivity home = chooseFirstOffer();

        // Robolectric records started activities without launching them, so the info screen is
        // built here from the recorded intent. A null here means the tap started nothing for a
        // result.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(OfferInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        // Kept so it can be compared with the offer the order screen receives at the end.
        Offer offer = started.intent.getParcelableExtra("selected_offer");
        OfferInfoActivity info = Robolectric.buildActivity(OfferInfoActivity.class, started.intent).setup().get();
        TestSession.settle();
        // matches needs the whole text to fit. Any label may come before the date, but the text
        // must end in two digits, slash, two digits, slash, four digits.
        assertTrue(((TextView) info.findViewById(R.id.offer_info_expires_text_view)).getText().toString().matches(".*\\d{2}/\\d{2}/\\d{4}")); // a date, not "null"
        ImageView picture = info.findViewById(R.id.offer_info_image_view);
        TestSession.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable); // the offer's picture has come
        assertTrue(TestSession.inSight(info.findViewById(R.id.offer_info_start_an_order_button))
                && TestSession.inSight(info.findViewById(R.id.offer_info_use_at_restaurant_button)));
        info.findViewById(R.id.offer_info_start_an_order_button).performClick();
        // Robolectric does not pass results between activities by itself. receiveResult finds
        // home's request by its intent and delivers the info screen's result code and data to it.
        shadowOf(home).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(NavOrderActivity.class.getName(), order.getComponent().getClassName());
        Offer carried = order.getParcelableExtra("offer_argument");
        assertNotNull(carried);
        assertEquals(offer.getOfferTitle(), carried.getOfferTitle());
    }

    /** The offer's use-at-restaurant code shows its QR, built on the device from the offer's promo code. */
    @Test @Config(qualifiers = "w360dp-h640dp-xxhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void useAtRestaurantShowsTheOfferQrCode() throws Exception {
        HomeActivity home = chooseFirstOffer();
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        Offer offer = started.getParcelableExtra("selected_offer");
        OfferInfoActivity info = Robolectric.buildActivity(OfferInfoActivity.class, started).setup().get();
        TestSession.settle();
        assertTrue(TestSession.inSight(info.findViewById(R.id.offer_info_use_at_restaurant_button)));
        info.findViewById(R.id.offer_info_use_at_restaurant_button).performClick();
        TestSession.settle();
        DialogFragment interstitial = (DialogFragment) info.getSupportFragmentManager()
                .findFragmentByTag(OffersInterstitialDialogFragment.FRAGMENT_TAG);
        View useNow = interstitial.requireView().findViewById(R.id.interstitial_use_now_button);
        // isEnabled is polled until true, so the tap below comes only after the interstitial
        // enables its button.
        TestSession.waitFor(useNow::isEnabled); // the interstitial holds the button back for a moment
        useNow.performClick();

        ImageView qr = info.findViewById(R.id.offer_qr_code);
        // decode yields null until a readable QR is drawn, and equals with null is false, so
        // polling continues in the meantime.
        TestSession.waitFor(() -> offer.getOfferPromoCode().equals(decode(qr.getDrawable())));
        assertEquals(offer.getOfferSubtitle(), ((TextView) info.findViewById(R.id.text_offer_qr_code_disclaimer)).getText().toString());
    }

    /** Signs the demo customer in and taps the first offer on the home screen's Offers tab. */
    private static HomeActivity chooseFirstOffer() throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSession.settle();
        // changeFragment switches straight to the Offers tab without tapping the navigation bar.
        home.changeFragment(HomeMenuNavigationItem.Offers);
        TestSession.settle();
        RecyclerView grid = home.findViewById(R.id.offers_recycler);
        TestSession.waitFor(() -> {
            // Layout runs inside each poll because a RecyclerView creates rows only during layout.
            // 1080 pixels is the configured screen width, and 4000 leaves room for several rows.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 4000);
            return grid.getChildCount() > 0;
        });
        // Child 0 is the first row laid out, the offer at the top of the grid.
        grid.getChildAt(0).performClick();
        return home;
    }

    /** The text of the QR code the drawable shows, or null when it shows none. */
    private static String decode(Drawable drawable) {
        // Both null and non-bitmap drawables return null here.
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // One ARGB int is stored per pixel, read row by row with the width as stride. A 300 by 300
        // bitmap fills 90,000 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
