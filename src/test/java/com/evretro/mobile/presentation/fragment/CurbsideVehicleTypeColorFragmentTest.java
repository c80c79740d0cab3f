/*
 * Two tests of the curbside vehicle dialog, hosted in a bare FragmentActivity over an empty saved
 * bag. The first shows the dialog with a listener that records the order mode it is dismissed
 * with, then waits for the colour grid to fill from the back end. It lays the window out at 1080
 * by 1920 to check that every tile fits, picks a type and a colour, presses Continue, and reads
 * both back from the shopping bag core. The second recreates the activity under the dialog and
 * checks the dialog is not restored.
 */
package com.evretro.mobile.presentation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.gridlayout.widget.GridLayout;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.persistence.repository.ShoppingBagSharedPreferences;
import com.evretro.mobile.presentation.model.bag.ShoppingBag;
import com.evretro.mobile.presentation.model.ordermode.OrderMode;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The curbside dialog shows the back end's vehicle types and colours, and Continue keeps the choice in the bag. */
@RunWith(RobolectricTestRunner.class)
public class CurbsideVehicleTypeColorFragmentTest {

    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void chosenVehicleIsKeptInTheBag() throws Exception {
        // The order being started already has its bag, where the choice is kept.
        new ShoppingBagSharedPreferences().saveBag(new ShoppingBag());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderMode curbside = new OrderMode();
        OrderMode[] dismissed = new OrderMode[1];
        // The listener keeps the mode it receives, so the test can check that the same object
        // comes back.
        CurbsideVehicleTypeColorFragment dialog = new CurbsideVehicleTypeColorFragment(mode -> dismissed[0] = mode, curbside);
        dialog.show(activity.getSupportFragmentManager(), CurbsideVehicleTypeColorFragment.Companion.getFRAGMENT_TAG());
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.requireView();
        GridLayout types = root.findViewById(R.id.type_of_vehicle_layout);
        GridLayout colors = root.findViewById(R.id.color_layout);
        // Up to 200 rounds of 50 ms, about 10 seconds, each idling the main looper so callbacks
        // from the back end can run.
        for (int i = 0; i < 200 && colors.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected counts are the back end's lists: five vehicle types and six colours.
        assertEquals(5, types.getChildCount());
        assertEquals(6, colors.getChildCount());
        assertEquals("Sedan", ((TextView) types.getChildAt(0).findViewById(R.id.vehicle_text)).getText().toString());
        View window = dialog.getDialog().getWindow().getDecorView(); // laid out on the phone's screen: every type and colour lies within its width
        // Measuring and laying out the decor view by hand gives each tile a real width and right
        // edge to compare with the 1080-pixel screen width.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        for (GridLayout grid : new GridLayout[] {types, colors}) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                assertTrue(grid.getChildAt(i).getWidth() > 0 && grid.getChildAt(i).getRight() <= 1080);
            }
        }

        // Index 1 is the type and index 3 the colour that the final assertions expect as SUV and
        // RED.
        types.getChildAt(1).performClick();
        colors.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.continue_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(curbside, dismissed[0]);
        assertEquals("SUV", CoreConfig.shoppingBagCoreInstance().getVehicleType().getPosText());
        assertEquals("RED", CoreConfig.shoppingBagCoreInstance().getVehicleColor().getPosText());
    }

    /** The screen under the dialog is made again (a rotation): the app goes on, and the dialog, whose opener's own listener is gone, closes. */
    @Test
    public void recreatedScreenGoesOnAndClosesTheDialog() throws Exception {
        new ShoppingBagSharedPreferences().saveBag(new ShoppingBag());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new CurbsideVehicleTypeColorFragment(mode -> { }, new OrderMode())
                .show(screen.get().getSupportFragmentManager(), CurbsideVehicleTypeColorFragment.Companion.getFRAGMENT_TAG());
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity; a null lookup by the dialog's tag means it
        // was not restored onto the new one.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(CurbsideVehicleTypeColorFragment.Companion.getFRAGMENT_TAG()));
    }
}
