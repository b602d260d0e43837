/*
 * Listens to the GPS provider for one GeoListener and forwards every fix to it without comparison.
 * The constructor registers at once through start, which also reports the last known GPS fix if
 * one exists. Live fixes arrive in onLocationChanged, and an OUT_OF_SERVICE status ends the
 * request through fail. NetworkListener reads hasLocation and getLocation to compare its own fixes
 * against the GPS time. The running flag stops start and stop from registering or removing twice.
 */
package com.bellalio.webfw.api.jsinterfaces.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import unnamed.Logger;

public class GpsListener implements LocationListener {
    private static String TAG = GpsListener.class.getSimpleName();
        private Context ctx;
        private LocationManager locMan;
        
        private Location loc;
        private GeoListener geoListener;
        /**
         * hasData only ever moves from false to true, so once any fix has been seen, hasLocation
         * stays true.
         */
        private boolean hasData = false;
        private boolean running = false;
        
        GpsListener(Context ctx, GeoListener geoListener)
        {
            this.ctx = ctx;
            this.geoListener = geoListener;
               
            this.locMan = (LocationManager) this.ctx.getSystemService(Context.LOCATION_SERVICE);
            this.running = false;
            Logger.debug(TAG, "+++ construtor gps");
            this.start();
        
        }
        
        public Location getLocation()
        {
        	// Queries the provider's cached fix on every call, so loc is replaced even when a live
        	// fix was stored earlier.
        	this.loc = this.locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (this.loc != null)
            {
            	hasData = true;
            } 
            return this.loc;
        }
        
        public boolean hasLocation()
        {
        	return this.hasData;
        }
        
        @Override
        public void onLocationChanged(Location location)
        {
            Logger.debug(TAG, "++++++ atualizou posicao - " + "latitude: " + location.getLatitude() + " - " + "longitude: " + location.getLongitude());
            Logger.debug("GpsListener", "GpsListener: A localização foi atualizada!");
            this.hasData = true;
            this.loc = location;
            Logger.debug(TAG,"+++ localização foi atualizada pelo gps");
            this.geoListener.success(loc);
        }


       




        @Override
        public void onProviderDisabled(String provider)
        {

            Logger.debug(TAG, "+++ O provider " + provider + " está desabilitado");
        }

   
        
        @Override
        public void onProviderEnabled(String provider)
        {
            Logger.debug(TAG, "+++ O provider " + provider + " está Habilitado");

        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            Logger.debug(TAG, "+++ GpsListener: " + "O status do provider "+ provider +" mudou");
            // An out-of-service GPS ends the whole request and stops the network listener too. A
            // temporary outage only logs, and waiting continues until a fix arrives or the timer
            // ends.
            if (status == LocationProvider.OUT_OF_SERVICE)
            {
            	Logger.debug(TAG, "+++ GpsListener: " + provider + " está sem serviço");
            	this.geoListener.fail(GeoListener.POSITION_UNAVAILABLE, "GPS sem serviço.");
            } else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
            {
            	Logger.debug(TAG, "+++ GpsListener: " + provider + " está temporariamente indisponível");
            } else
            {
            	Logger.debug(TAG, "+++ GpsListener: " + provider + " disponível");
            }
        }
        
        public void start()
        {

        	Logger.debug(TAG, "+++ start gps");
            if(!this.running)
            {
            	// running is set before the cached fix is reported, because reporting can lead to
            	// stop(), which removes the updates only while running is true.
            	this.running = true;
            	// Zero minimum time and distance ask for every update, and this overload delivers
            	// them on the calling thread's Looper.
            	this.locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            	getLocation();
            	if(this.hasData)
            	{
            		Logger.debug(TAG, "+++ existe dados gps vou enviar");
            		this.geoListener.success(this.loc);
            	}
            }        

        }

        public void stop()
        {
            if(this.running)
            {
            	this.locMan.removeUpdates(this);
            }
            this.running = false;
        }
}
