/*
 * Listens to the network provider for one GeoListener. It reports the cached network fix from
 * start and live fixes from onLocationChanged, and both pass the same GPS timestamp test. It reads
 * the GeoListener's mGps field directly; GeoListener builds the GPS listener first, so the test
 * already sees it when this constructor calls start. An out-of-service status ends the whole
 * request through fail.
 */
package com.bellalio.webfw.api.jsinterfaces.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.Date;

import br.com.bellalio.android.framework.util.DateUtil;
import unnamed.Logger;

/**
 * Listens to the network provider and passes its fix on only when it beats the GPS fix by
 * timestamp, or when there is no GPS fix.
 */
public class NetworkListener implements LocationListener
{
    private static String TAG = NetworkListener.class.getSimpleName();
    
    private Context ctx;
    private LocationManager locMan;
    
    private Location loc;
    private GeoListener geoListener;
    /**
     * hasData becomes true on the first cached or live fix and is never reset.
     */
    private boolean hasData = false;
    private boolean running = false;
    
    NetworkListener(Context ctx, GeoListener geoListener)
    {
        this.ctx = ctx;
        this.geoListener = geoListener;
           
        this.locMan = (LocationManager) this.ctx.getSystemService(Context.LOCATION_SERVICE);
        this.running = false;
        Logger.debug(TAG, "construtor network");
        this.start();
    
    }
    
    public Location getLocation()
    {
        // Returns null when the provider has no cached fix, leaving hasData unchanged.
        this.loc = this.locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (this.loc != null)
        {
            hasData = true;
        }
        return this.loc;
    }
    
   

	@Override
    public void onLocationChanged(Location location)
    {

		
		Logger.debug(TAG, "atualizou posição - " + "latitude: " + location.getLatitude() + " - " + "longitude: " + location.getLongitude());
		Logger.debug(TAG, "A localização foi atualizada!");
        this.hasData = true;
        this.loc = location;
        // With a GPS fix, an update is reported only when that fix is older than this one.
        // Without a GPS fix, the update is reported as it is.
        if(this.geoListener.mGps != null && this.geoListener.mGps.hasLocation())
        {
    		// mGps.getLocation() asks the GPS provider for its cached fix again rather than
    		// reusing a stored one. Date.before is a strict less-than on epoch milliseconds. GPS
    		// at 1000 and network at 2000 reports the network fix, while equal times or a newer
    		// GPS fix report nothing, and the request keeps waiting for more updates or the timer.
    		Date dataGps = new Date(this.geoListener.mGps.getLocation().getTime()); // Data do GPS
    		Date dataNetwork = new Date(loc.getTime()); // Data do network
    		if (dataGps.before(dataNetwork))
    		{
        		Logger.debug(TAG, "Informacao do Network e mais atual vou enviar");
    			this.geoListener.success(loc); // Modo Network tem a data mais atual
    		}
        }
        else
        {
            this.geoListener.success(loc);
        }
    }
    
        
    @Override
    public void onProviderDisabled(String provider)
    {

        Logger.debug(TAG, "NetworkListener: O provider " + provider + " está desabilitado");
    }

    
    @Override
    public void onProviderEnabled(String provider)
    {
        Logger.debug(TAG, "+++ NetworkListener: O provider " + provider + " está habilitado");

    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        Logger.debug(TAG, "+++ NetworkListener: O status do provider " + provider + " mudou");
        if (status == LocationProvider.OUT_OF_SERVICE)
        {
            Logger.debug(TAG, "+++ NetworkListener: " + provider + " está sem serviço");
            // This ends the request even while GPS is still running, since fail stops both
            // listeners and cancels the timer.
            geoListener.fail(GeoListener.POSITION_UNAVAILABLE, "Network sem serviço.");
        } else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
        {
            Logger.debug(TAG, "+++ NetworkListener: " + provider + " está temporariamente indisponível");
        } else
        {
            Logger.debug(TAG, "+++ NetworkListener: " + provider + " disponível");
        }
    }
    
    public void start()
    {

        Logger.debug(TAG, "start network");
        if(!this.running)
        {
            Logger.debug(TAG, "running false vou recuperar localização e setar como true");
        
            // running is set first so that stop(), reached through success, removes the
            // registration made on the next line.
            this.running = true;
            this.locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            this.getLocation();
            if(this.hasData)
            {
                // The date is formatted for the log only and plays no part in the decision.
                Logger.debug(TAG, "data da informação: "+ DateUtil.getFormatDate(this.loc.getTime(), "dd/MM/yyyy"));
                Logger.debug(TAG, "Network tem dados");
                if(this.geoListener.mGps != null && this.geoListener.mGps.hasLocation())
                {
                    Logger.debug(TAG, "GPS tem dados");
            		// Same test as in onLocationChanged: with GPS at 5000 ms and a cached network
            		// fix at 4000 ms, nothing is reported here.
            		Date dataGps = new Date(this.geoListener.mGps.getLocation().getTime()); // Data do GPS
            		Date dataNetwork = new Date(loc.getTime()); // Data do network
            		if (dataGps.before(dataNetwork))
            		{
                		Logger.debug(TAG, "Informação do Network é mais atual vou enviar");
            			this.geoListener.success(loc); // Modo Network tem a data mais atual
            		}
                }
                else
                {
                    Logger.debug(TAG, "Não tem informação do GPS vou enviar a da Network");
                    this.geoListener.success(this.loc);
                }
            }
        }        

    }

    /**
     * Setting running to false lets a later start register again and report a fresh cached fix.
     */
    public void stop()
    {
        if(this.running)
        {
        	this.locMan.removeUpdates(this);
        }
        this.running = false;
    }

}
