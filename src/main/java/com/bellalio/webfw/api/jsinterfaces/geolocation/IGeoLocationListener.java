/*
 * Receives the result of one location request: either a fix or an error text.
 */
package com.bellalio.webfw.api.jsinterfaces.geolocation;

import android.location.Location;

public interface IGeoLocationListener {
	
	void onError(String message);
	
	void onSuccess(Location location);

}
