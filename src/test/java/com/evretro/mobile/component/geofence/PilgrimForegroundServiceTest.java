/*
 * Checks that PilgrimSdk, once PilgrimForegroundService starts, reports only the geofence
 * containing the device. The SDK is set up with a handler that records every geofence event. Two
 * fences are added, and a GPS fix is simulated before the service starts. The test then pumps the
 * main looper until an event arrives and compares the reported ids.
 */
package com.evretro.mobile.component.geofence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.foursquare.api.types.geofence.GeofenceEvent;
import com.foursquare.pilgrim.PilgrimNotificationHandler;
import com.foursquare.pilgrim.PilgrimSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PilgrimForegroundServiceTest {

    @Test
    public void startingTheServiceReportsOnlyTheGeofencesTheDeviceIsIn() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // A copy-on-write list, because the handler adds from the SDK's thread while the test
        // thread reads.
        List<GeofenceEvent> events = new CopyOnWriteArrayList<>();
        PilgrimSdk.with(new PilgrimSdk.Builder(context).notificationHandler(new PilgrimNotificationHandler() {
            @Override
            public void handleGeofenceEvent(Context c, GeofenceEvent event) {
                events.add(event);
            }
        }));
        // The fix at 40.001 is 0.001° of latitude, about 111 m, from this centre, and 0.099°,
        // about 11 km, from the next one. Against the 200 radius, only "1002" should contain the
        // device.
        PilgrimSdk.get().addGeofence("1002", "Near", 40.0, -75.0, 200);
        PilgrimSdk.get().addGeofence("1003", "Far", 40.1, -75.0, 200);

        LocationManager manager = context.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.001);
        here.setLongitude(-75.0);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);

        Robolectric.buildService(PilgrimForegroundService.class, new Intent()).create().startCommand(0, 1);
        // the SDK works on its own thread; location answers come through the main looper
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exact list equality also fails on a second "1002" or any "1003" reported by the time the
        // list is read.
        assertEquals(List.of("1002"), events.stream().map(GeofenceEvent::getId).collect(Collectors.toList()));
    }
}
