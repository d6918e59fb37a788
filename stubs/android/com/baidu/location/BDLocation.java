// Stand-in for the Baidu location SDK (not served by any registry): one fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	/** No fix could be had: no provider has a last known position. */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude, longitude;
	private final String addrStr;

	BDLocation(int locType, double latitude, double longitude, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** City codes come from Baidu's own service, which this stand-in does not have. */
	public String getCityCode() {
		return null;
	}
}
