// Stand-in for the Baidu location SDK (not served by any registry). It reports the device's own
// position from Android's LocationManager (last known GPS fix, else network), with the address
// from android.location.Geocoder: the first report right after start(), then every scan span
// until stop(), on the main thread, to every registered listener.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			// A span under 1000 ms asks for a single fix, as with the SDK.
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		int type = BDLocation.TypeGpsLocation;
		Location fix = null;
		try {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				type = BDLocation.TypeNetWorkLocation;
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// no permission: no fix
		}
		if (fix == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null);
		}
		return new BDLocation(type, fix.getLatitude(), fix.getLongitude(),
				option.needAddress ? address(fix) : null);
	}

	private String address(Location fix) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
				return found.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// no geocoder service: the fix goes without its address
		}
		return null;
	}
}
