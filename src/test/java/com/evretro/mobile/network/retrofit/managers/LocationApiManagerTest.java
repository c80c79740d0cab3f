/*
 * Runs two LocationApiManager calls against the back end that BackendRule provides and checks
 * their results. It also checks how a restaurant's closing time is shown. Each network test passes
 * an Observer that writes either the result or the error into a one-slot array. It then polls
 * until the slot is filled and casts it, so an error surfaces as a failed cast rather than a pass.
 * The time-zone test changes the JVM-wide Joda default zone and puts it back afterwards.
 */
package com.evretro.mobile.network.retrofit.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.TestOrders;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.model.responses.DeliveryAvailableData;
import com.evretro.mobile.network.model.EvretroLocationData;
import com.evretro.mobile.presentation.model.EvretroLocation;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import org.joda.time.DateTimeZone;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Restaurants near a point come back from the back end nearest first, with their distances. */
@RunWith(RobolectricTestRunner.class)
public class LocationApiManagerTest {

    /**
     * A class rule is applied once around the whole class, so all three tests share one back end
     * and its seeded data.
     */
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void nearbyRestaurantsComeNearestFirst() throws Exception {
        Location here = new Location("test");
        here.setLatitude(39.9980);
        here.setLongitude(-82.8930);
        // A one-element array, because the anonymous Observer can only capture effectively final
        // locals; it ends up holding either the data or the Throwable.
        Object[] answer = new Object[1];
        // The lambda argument does nothing; only what reaches the Observer is checked.
        LocationApiManager.Companion.loadEvretroLocationsWithLocation(here, 10, data -> { }, new Observer<EvretroLocationData>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(EvretroLocationData data) { answer[0] = data; }
            @Override public void onError(Throwable e) { answer[0] = e; }
            @Override public void onComplete() { }
        });
        TestSession.waitFor(() -> answer[0] != null);

        List<EvretroLocation> sites = ((EvretroLocationData) answer[0]).asEvretroLocationList();
        assertEquals(3, sites.size()); // the three Columbus restaurants; the others are over 100 miles away
        assertEquals("1003", sites.get(0).getId());
        // Compares each neighbouring pair: with three sites, 0 against 1 and then 1 against 2, so
        // equal distances still pass.
        for (int i = 1; i < sites.size(); i++) {
            assertTrue(sites.get(i - 1).getDistance() <= sites.get(i).getDistance());
        }
    }

    /** The delivery check runs with no consumer, as its parameter allows: an address near restaurant 1002 is answered as deliverable. */
    @Test
    public void deliveryCheckRunsWithoutAConsumer() throws Exception {
        Place address = new Place("p1", "8 River Road", "8 River Road, Columbus, OH 43201, US", new LatLng(39.9951, -83.0060), null);
        Object[] answer = new Object[1];
        LocationApiManager.Companion.isDeliveryAvailable(address, null, new Observer<DeliveryAvailableData>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(DeliveryAvailableData data) { answer[0] = data; }
            @Override public void onError(Throwable e) { answer[0] = e; }
            @Override public void onComplete() { }
        });
        TestSession.waitFor(() -> answer[0] != null);

        assertTrue(((DeliveryAvailableData) answer[0]).isDeliveryAvailable());
    }

    /** A restaurant's hours are read in its own zone: the seed's 23:59:59 close at UTC-5 shows as 11:59 PM on a phone at UTC-5. */
    @Test
    public void closingTimeReadsInTheRestaurantsZone() throws Exception {
        // Joda's default zone is global to the JVM. The finally block restores the saved zone even
        // if the assertion fails, so later tests see the phone's own zone again.
        DateTimeZone phone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(-5));
        try {
            EvretroLocation site = TestOrders.nearestRestaurant();
            assertEquals("11:59 PM", site.getFormattedDate("hh:mm a", site.getCloseTimeLocally()));
        } finally {
            DateTimeZone.setDefault(phone);
        }
    }
}
