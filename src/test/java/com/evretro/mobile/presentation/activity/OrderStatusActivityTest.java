/*
 * Drives the order-status screen against a back end that the class rule keeps up for the whole
 * class. Each test calls openPlacedOrder, which signs in, places an order through the test
 * helpers, syncs it into a freshly built order core and opens the status screen with it, then
 * starts the fulfillment service by hand. Tests tap rows and dialogs and check results both on
 * screen and at the back end through latestStatusAtBackend. The core field is written by
 * openPlacedOrder and read by later waits, so openPlacedOrder must run first in each test. Started
 * activities are read from the shadow's queue, and summaryStarted drains that queue up to the
 * summary's intent.
 */
package com.evretro.mobile.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.network.model.RewardHistoryResponse;
import com.evretro.mobile.presentation.model.OrderStatus;
import com.evretro.mobile.presentation.fragment.ReceiptFragment;
import com.evretro.mobile.presentation.model.bag.Order;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;

import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** A placed order's status screen shows its pick-up and only its own mode's rows; check-in, modify and cancel there reach the back end; check-in opens its summary. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusActivityTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    /**
     * Replaced on each openPlacedOrder call and null before it; latestStatusAtBackend and the
     * submitted-orders wait depend on it being set.
     */
    private OrderCore core;

    @Test
    public void statusShowsAndCancelCancels() throws Exception {
        OrderStatusActivity screen = openPlacedOrder(2); // carry-out: quick pick-up
        // With no scheduled time the label is the format string filled with an empty string, so
        // the expected text comes from the same resource.
        assertEquals(screen.getString(R.string.pickup_time, ""),
                ((TextView) screen.findViewById(R.id.pick_up_time_text)).getText().toString());

        assertTrue(TestSession.inSight(screen.findViewById(R.id.edit_order_layout))); // both rows are in sight
        screen.findViewById(R.id.edit_order_layout).performClick();
        TestSession.settle();
        // The edit dialog is found by its fragment tag; getDialog is read after settle, once the
        // fragment's transaction has run.
        Dialog edit = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("QuickPickUpEditOrderDialog")).getDialog();
        // The primary label confirms the quick pick-up variant opened; the secondary button then
        // dismisses it, so the cancel below starts from an unchanged order.
        assertEquals(screen.getString(R.string.modify_it), ((Button) edit.findViewById(R.id.primary_dialog_button)).getText().toString());
        edit.findViewById(R.id.secondary_dialog_button).performClick(); // "Keep my order"
        TestSession.settle();

        assertTrue(TestSession.inSight(screen.findViewById(R.id.cancel_order_layout)));
        screen.findViewById(R.id.cancel_order_layout).performClick();
        TestSession.settle();
        // The cancel dialog is also found by tag, and its primary button confirms the cancel.
        DialogFragment ask = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("QuickPickUpCancelOrderDialog");
        ask.getDialog().findViewById(R.id.primary_dialog_button).performClick();
        TestSession.waitFor(screen::isFinishing); // a cancelled order sends the user home
        // getNextStartedActivity takes the head of the screen's started queue, so an activity
        // started earlier by this screen would sit ahead of HomeActivity and fail this check.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Confirms the cancel reached the server and is not only shown in the UI.
        assertEquals(OrderStatus.CANCEL, latestStatusAtBackend());
    }

    @Test
    public void stepOneCheckInChecksIn() throws Exception {
        OrderStatusActivity screen = openPlacedOrder(1); // dine-in: step one with its check-in button
        assertTrue(screen.findViewById(R.id.order_status_step_one_cta_button).isShown()); // "Make my order"
        // Each view here belongs to drive-thru or curbside; its resource entry name is the
        // assertion message, so a failure names the view that showed.
        for (int driveThruOrCurbside : new int[]{R.id.order_total_value, R.id.mobile_order_name,
                R.id.order_status_drive_thru_location_address_text_view_old, R.id.order_status_step_one_location_hours_text_view_curbside,
                R.id.curbside_end_time_text}) {
            assertFalse(screen.getResources().getResourceEntryName(driveThruOrCurbside), screen.findViewById(driveThruOrCurbside).isShown());
        }
        screen.findViewById(R.id.order_status_step_one_cta_button).performClick();
        TestSession.waitFor(() -> core.getSubmittedOrders().isEmpty()); // the checked-in order leaves the app's list
        // The check-in must be recorded at the server as fulfilled, not only removed from the
        // app's list.
        assertEquals(OrderStatus.FULFILLED, latestStatusAtBackend());

        // The service reopens the status screen with the checked-in order, which goes on to the summary with its dine-in animation.
        TestSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Built from the intent the service started, as a separate activity instance;
        // summaryStarted then skips whatever it started before the summary.
        OrderStatusActivity checkedIn = Robolectric.buildActivity(OrderStatusActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestSession.waitFor(() -> summaryStarted(checkedIn));
        // summaryStarted left the summary's intent at the queue's head, so this pop takes exactly
        // that one.
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, shadowOf(checkedIn).getNextStartedActivity()).setup().get();
        LottieAnimationView animation = summary.findViewById(R.id.order_summary_animation_view);
        // Lottie loads its composition asynchronously; the text and visibility checks run only
        // after it is set and the looper has settled.
        TestSession.waitFor(() -> animation.getComposition() != null);
        TestSession.settle();
        // The dine-in mode selects the inside step's description; the delivery and curbside views
        // checked below must stay hidden.
        assertEquals(summary.getString(R.string.step_2_description_inside),
                ((TextView) summary.findViewById(R.id.order_summary_description_text_view)).getText().toString());
        assertTrue(summary.findViewById(R.id.order_summary_description_text_view).isShown());
        for (int otherMode : new int[]{R.id.order_summary_delivery_status_button, R.id.order_summary_delivery_address,
                R.id.order_summary_delivery_order_total, R.id.order_summary_title_text_view_curbside}) {
            assertFalse(summary.getResources().getResourceEntryName(otherMode), summary.findViewById(otherMode).isShown());
        }
    }

    /** A US customer who allows location and checks in before any geofence answer gets the no-nearby dialog, which its close picture closes. */
    @Test
    public void checkInBeforeAGeofenceAnswerOffersAClose() throws Exception {
        OrderStatusActivity screen = openPlacedOrder(1); // step one, under the location pre-prompt
        // The allow tap and the shadow grant together model the user accepting both the app's
        // pre-prompt and the system dialog.
        DialogFragment prompt = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("OrderFakeLocationPromptDialogTag");
        prompt.getDialog().findViewById(R.id.order_fake_location_permission_allow_button).performClick();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // allowed in the system's dialog
        // Tapped at once, before any geofence answer arrives, which is the case that brings up the
        // no-nearby dialog.
        screen.findViewById(R.id.order_status_step_one_cta_button).performClick();
        TestSession.settle();
        DialogFragment noNearby = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("WrongLocationDialog");
        assertTrue(noNearby.getDialog().findViewById(R.id.no_nearby_evretro_layout).isShown());
        View close = noNearby.getDialog().findViewById(R.id.iv_close_dialog_layout);
        assertTrue(TestSession.inSight(close));
        close.performClick();
        TestSession.settle();
        // isAdded false after settle shows the close removed the fragment, not only hid its view.
        assertFalse(noNearby.isAdded());
    }

    @Test
    public void modifyReopensTheBag() throws Exception {
        OrderStatusActivity screen = openPlacedOrder(1);
        // The bottom toolbar opens an AlertDialog whose positive button is the modify action.
        screen.findViewById(R.id.order_status_bottom_toolbar_layout).performClick();
        TestSession.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Modify it"
        TestSession.waitFor(screen::isFinishing);
        assertEquals(BagActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName()); // over NavOrderActivity
        assertEquals(OrderStatus.CANCEL, latestStatusAtBackend()); // the placed order is withdrawn for changes
    }

    /** The receipt of a carry-out scheduled for a pickup time, opened from its status, reads that time and scrolls to its total. */
    @Test
    public void scheduledCarryOutsReceiptShowsItsPickupTime() throws Exception {
        // A fixed UTC-5 offset, one hour ahead, with seconds and nanos zeroed so it matches the
        // minute-precise receipt; for example 15:37:52 becomes 16:37:00.
        LocalDateTime pickup = LocalDateTime.now(ZoneOffset.ofHours(-5)).plusHours(1).withSecond(0).withNano(0); // the restaurant's local time
        // Sent without a zone as yyyy-MM-ddTHH:mm:ss; the 16:37 example is sent as ...T16:37:00.
        OrderStatusActivity screen = openPlacedOrder(2, pickup.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        assertTrue(TestSession.inSight(screen.findViewById(R.id.view_receipt_layout)));
        screen.findViewById(R.id.view_receipt_layout).performClick();
        TestSession.waitFor(() -> summaryStarted(screen));
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView time = summary.findViewById(R.id.receipt_order_details_pickup_time);
        TestSession.waitFor(() -> time.getText().toString().startsWith("Pickup time")); // the layout's placeholder stands until the receipt's answer
        // The same time in the receipt's pattern, with Locale.US so the AM/PM marker is English;
        // 16:37 reads as 04:37PM after the date.
        assertEquals("Pickup time: " + pickup.format(DateTimeFormatter.ofPattern("MM/dd/yyyy, hh:mma", Locale.US)), time.getText().toString());
        // The total view may not exist yet, so the wait checks for null first and then for a
        // dollar amount before asking whether it is in sight.
        TestSession.waitFor(() -> summary.findViewById(R.id.totalTextView) != null
                && ((TextView) summary.findViewById(R.id.totalTextView)).getText().toString().contains("$"));
        assertTrue(TestSession.inSight(summary.findViewById(R.id.totalTextView)));
    }

    /** A carry-out's receipt, opened from its status, stays one receipt when the phone turns. */
    @Test
    public void receiptStaysOneWhenThePhoneTurns() throws Exception {
        OrderStatusActivity screen = openPlacedOrder(2);
        screen.findViewById(R.id.view_receipt_layout).performClick();
        TestSession.waitFor(() -> summaryStarted(screen));
        // Kept as a controller so recreate runs on this same summary.
        ActivityController<OrderSummaryActivity> summary = Robolectric.buildActivity(OrderSummaryActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        TestSession.settle();
        summary.recreate(); // the turn rebuilds the summary from its saved state
        TestSession.settle();
        Fragment shown = summary.get().getSupportFragmentManager().findFragmentById(R.id.container_title_container_layout);
        // Counts ReceiptFragment children of the container's fragment; exactly one means restoring
        // state did not stack a second receipt on the restored one.
        assertEquals(1, shown.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ReceiptFragment).count());
    }

    /**
     * Opens an order with no scheduled pickup time.
     */
    private OrderStatusActivity openPlacedOrder(int orderModeId) throws Exception {
        return openPlacedOrder(orderModeId, null);
    }

    /** Signs in, places an order (scheduled for the pickup time when one is given), lets the app's order sync keep it and opens its status screen as HomeActivity does. */
    private OrderStatusActivity openPlacedOrder(int orderModeId, String pickupTime) throws Exception {
        TestSession.signIn("demo@example.com", "Demo1234!");
        // A fresh core on each call replaces the field that the other helpers read.
        core = CoreConfig.buildOrderCore();
        JsonObject submitted = TestOrders.placeOrder(orderModeId);
        if (pickupTime != null) TestOrders.schedule(submitted, pickupTime);
        // The server's id, kept to check that the app's synced list holds this same order.
        long placed = submitted.get("orderId").getAsLong();
        // A one-element array lets the anonymous listener hand its result out; a failure stores a
        // string too, so the wait ends either way.
        Object[] got = new Object[1];
        core.getLatestOrder(listener(got));
        TestSession.waitFor(() -> got[0] != null);
        // Takes the first submitted order; the id check below fails if the sync put another order
        // first.
        Order order = core.getSubmittedOrders().get(0);
        assertEquals(placed, order.getOrderId());
        // The Order goes in under the screen's own service-order extra, as HomeActivity passes it.
        OrderStatusActivity screen = Robolectric.buildActivity(OrderStatusActivity.class,
                new Intent().putExtra(OrderStatusActivity.SERVICE_ORDER_EXTRA, order)).setup().get();
        // the screen starts the fulfillment service; run it as the system would
        Robolectric.buildService(OrderFulfillmentManagerService.class, new Intent(screen, OrderFulfillmentManagerService.class)).create().startCommand(0, 1);
        TestSession.settle();
        return screen;
    }

    /**
     * Pops each started activity that is not OrderSummaryActivity and stops at the first that is,
     * leaving it at the head; returns false once the queue is empty. Used as a polling condition,
     * each call drops the non-summary intents started since the last poll.
     */
    private static boolean summaryStarted(OrderStatusActivity screen) {
        Intent next;
        while ((next = shadowOf(screen).peekNextStartedActivity()) != null && !OrderSummaryActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(screen).getNextStartedActivity();
        }
        return next != null;
    }

    /**
     * Asks the server for orders through the core and reads the status of the first one returned;
     * a failure leaves a String in got[0], so the cast throws instead of the test hanging.
     */
    private OrderStatus latestStatusAtBackend() throws InterruptedException {
        Object[] got = new Object[1];
        core.getLatestOrderMobile(listener(got), false, 10, 0);
        TestSession.waitFor(() -> got[0] != null);
        return ((RewardHistoryResponse) got[0]).getOrders().get(0).getStatus();
    }

    /**
     * Generic, so one helper serves both the latest-order and the reward-history calls; a failure
     * message is prefixed with "failed: ".
     */
    private static <T> CoreBaseResponseListener<T> listener(Object[] got) {
        return new CoreBaseResponseListener<T>() {
            @Override public void onCompletionSuccess(T response) { got[0] = response; }
            @Override public void onCompletionFailure(String message) { got[0] = "failed: " + message; }
        };
    }
}
