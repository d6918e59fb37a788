// Stand-in for the AMap location SDK's LocationManagerProxy (not served by any registry):
// only the type, since LoginActivity declares a field of it and never uses it.
package com.amap.api.location;

public class LocationManagerProxy {
}
