/*
 * Checks that a dine-in order placed while the device reports a point far from its restaurant
 * leads to the check-in notification once the device reports a point at that restaurant. The test
 * signs in against this class's back end, places the order through TestOrders and waits for the
 * order core's latest-order answer. It then starts the fulfillment service and any
 * PilgrimForegroundService that asks for. Robolectric does not run started services by itself, so
 * the test creates them. Once a GPS listener is registered, it checks that no notice shows, moves
 * the device and waits for the notice and a positive geofence state.
 */
package com.evretro.mobile.component.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseResponseListener;
import com.evretro.mobile.core.order.order.OrderCore;
import com.evretro.mobile.presentation.model.RecentOrder;
import com.evretro.mobile.presentation.service.OrderFulfillmentManagerService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** A device far away when the dine-in order is placed, that then reaches the order's restaurant: the geofences the location SDK
 * loads from the back end raise the check-in notification. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceCheckInTest {
    /**
     * One back end with a fresh store serves the whole class, so sign-in, the order and the
     * geofences the SDK loads all come from the same data.
     */
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void atTheOrdersRestaurantTheCheckInNotificationShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSession.signIn("demo@example.com", "Demo1234!");
        OrderCore core = CoreConfig.buildOrderCore();
        TestOrders.placeOrder(1); // dine-in at restaurant 2001
        // The slot takes either the RecentOrder or the failure message, so the wait below ends on
        // either answer; a failure is not asserted here.
        Object[] got = new Object[1];
        core.getLatestOrder(new CoreBaseResponseListener<RecentOrder>() {
            @Override public void onCompletionSuccess(RecentOrder response) { got[0] = response; }
            @Override public void onCompletionFailure(String message) { got[0] = message; }
        });
        TestSession.waitFor(() -> got[0] != null);

        LocationManager manager = app.getSystemService(LocationManager.class);
        // The provider is enabled before any fix is simulated, so code that asks the GPS provider
        // for locations finds it available.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location far = new Location(LocationManager.GPS_PROVIDER);
        far.setLatitude(40.4406);
        far.setLongitude(-79.9959);
        // Each simulated fix is stamped with the current time, as a live fix would be.
        far.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(far);

        // the system runs the fulfillment service, and the geofence service it starts
        Robolectric.buildService(OrderFulfillmentManagerService.class, new Intent(app, OrderFulfillmentManagerService.class)).create().startCommand(0, 1);
        // Idling the main looper for two seconds lets the fulfillment service post the service
        // starts it requests before they are read below.
        TestSession.settle();
        Intent started;
        // Drains every started-service intent, but only PilgrimForegroundService is created and
        // started; any other started service is passed over.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(PilgrimForegroundService.class.getName())) {
                Robolectric.buildService(PilgrimForegroundService.class, started).create().startCommand(0, 1);
            }
        }
        // far away: no notice; the SDK goes on following the device, which then reaches restaurant 2001
        TestSession.waitFor(() -> !shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Matches any posted notification whose title equals correct_location_header; a missing
        // title becomes the text "null" through String.valueOf, so it never matches and never
        // throws.
        BooleanSupplier notified = () -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                app.getString(R.string.correct_location_header).contentEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))));
        assertFalse(notified.getAsBoolean());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.65);
        here.setLongitude(-79.39);
        here.setTime(System.currentTimeMillis());
        // Robolectric delivers this fix to the GPS listeners registered at this point, the ones
        // the wait above required.
        shadowOf(manager).simulateLocation(here);
        TestSession.waitFor(notified);
        // Besides the notice, the geofence manager singleton must have recorded the positive
        // state.
        assertEquals(GeofenceManager.GeoFenceState.POSITIVE_GEO_FENCE, GeofenceManager.getInstance().getGeoFenceState());
    }
}
