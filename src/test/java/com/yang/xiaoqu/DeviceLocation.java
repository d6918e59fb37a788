package com.yang.xiaoqu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's position and its geocoder's answer, which the location stand-in reads. Tests that
 * need the address take this shadow (@Config(shadows = DeviceLocation.class)): the stand-in asks a
 * new Geocoder each time, so its answer is set here.
 */
@Implements(Geocoder.class)
public class DeviceLocation {
	static final String ADDRESS = "北京市东城区阳光花园3栋";

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, ADDRESS);
		return Collections.singletonList(address);
	}

	/** Puts the device's last GPS fix at lat/lng. */
	static void at(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}
}
