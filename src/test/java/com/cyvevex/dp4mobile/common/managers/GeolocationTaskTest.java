/*
 * Runs GeolocationTask against Robolectric's shadow LocationManager and reads the outcome from
 * GeolocationManager and ContextDataManager. check may set a GPS last-known fix, then runs the
 * task synchronously on the calling thread. It then confirms the task stored
 * GEOLOCATION_STATUS_ACQUIRED as TRUE, and removes the flag so the next check starts without it.
 * It returns "status located" as one string for the assertions.
 */
package com.cyvevex.dp4mobile.common.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;

import unnamed.AreaDefinition;
import unnamed.DeviceSecurityChecker;
import unnamed.GeolocationRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeolocationTaskTest {
	ShadowLocationManager service;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		DeviceSecurityChecker.init(app);
		ContextDataManager.initialize();
		service = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// setUp enables location and the GPS provider. The failure test turns location off
		// afterwards to reach the other path.
		service.setLocationEnabled(true);
		service.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	// Two areas: 1 km around Brussels centre and 500 m around Antwerp centre; 50 m accuracy asked.
	String check(double latitude, double longitude, float accuracy) {
		// An accuracy of 0 means no fix is set at all, which is how the no-fix case is built.
		if (accuracy > 0) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(latitude);
			fix.setLongitude(longitude);
			fix.setAccuracy(accuracy);
			service.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		}
		GeolocationManager manager = GeolocationManager.getInstance();
		new GeolocationTask(manager, new GeolocationRequest(0, 50, Arrays.asList(
				new AreaDefinition("Brussels", 50.8467, 4.3525, 1000), new AreaDefinition("Antwerp", 51.2194, 4.4025, 500)))).run();
		assertEquals(Boolean.TRUE, ContextDataManager.getPrimary(ContextDataManager.Type.GEOLOCATION_STATUS_ACQUIRED));
		ContextDataManager.removePrimary(ContextDataManager.Type.GEOLOCATION_STATUS_ACQUIRED);
		assertNull(ContextDataManager.getPrimary(ContextDataManager.Type.GEOLOCATION_STATUS_ACQUIRED));
		return manager.getStatus() + " " + manager.isLocated();
	}

	@Test
	public void positionInsideOutsideOrTooVague() {
		// 51.2200, 4.4000 lies about 0.0006° north and 0.0025° west of Antwerp's centre, roughly
		// 190 m away. That is inside 500 m, and 20 m accuracy meets the 50 m asked, so status 2
		// and located.
		assertEquals("2 true", check(51.2200, 4.4000, 20));
		// 0.0333° north of Brussels' centre is about 3.7 km, outside the 1 km area and well away
		// from Antwerp. Status is 2 but not located.
		assertEquals("2 false", check(50.8800, 4.3525, 20));
		// The fix is on Brussels' centre, but 200 m accuracy is worse than the 50 m asked. The
		// status is still 2, but the position does not count as located.
		assertEquals("2 false", check(50.8467, 4.3525, 200));
	}

	@Test
	public void noFixOrNoLocationServiceFails() {
		// With no fix, the status is 1 and not located.
		assertEquals("1 false", check(0, 0, 0));
		// Switching location off gives the same result, even though a good fix is set.
		service.setLocationEnabled(false);
		assertEquals("1 false", check(50.8467, 4.3525, 20));
	}
}
