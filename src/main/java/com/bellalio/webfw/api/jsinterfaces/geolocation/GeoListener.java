package com.bellalio.webfw.api.jsinterfaces.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.CountDownTimer;

import unnamed.Logger;

/**
 * Runs one position request across the GPS and network providers, bounded by a timeout. Errors
 * reach the page as "code - message", for example "3 - Timeout sem resposta dos providers."
 */
public class GeoListener {
	public static int PERMISSION_DENIED = 1;
	public static int POSITION_UNAVAILABLE = 2;
	public static int TIMEOUT = 3;
	CountDownTimer cdt;
	static String TAG = GeoListener.class.getSimpleName();
	
	boolean success = false;
	String id;
	String successCallback;
	String failCallback;
	LocationManager locMan;
	/** The listener that listens for network. */
	NetworkListener mNetwork;
	/** The listener that listens for gps. */
    GpsListener mGps;
	private Context ctx;
	IGeoLocationListener locationListener;
	
	GeoListener(Context ctx,  IGeoLocationListener locationListener, int timeout)
	{
		this.ctx = ctx;
		this.mGps = null;
		this.mNetwork = null;
        this.locMan = (LocationManager) this.ctx.getSystemService(Context.LOCATION_SERVICE);
        // This must be set before the provider listeners are built, because their constructors can
        // report success straight away.
        this.locationListener = locationListener;
        
        // The timeout is in milliseconds. The one-second ticks only log; onFinish reports TIMEOUT
        // unless a success came first.
        this.cdt = new CountDownTimer(timeout, 1000) {
		     @Override
		     public void onTick(long millisUntilFinished) {
		    	 Logger.debug(TAG, "+++ ta contando!!!");
		     }

		     @Override
		     public void onFinish() {
		    	 if(!GeoListener.this.success)
		    	 {
		    		 Logger.debug(TAG, "+++ erro disparado!!!");
		    		 fail(TIMEOUT, "Timeout sem resposta dos providers.");
		    	 }	    		 
		     }
		  };

	
        // A listener is made only for a provider the device has. Each listener starts itself in
        // its constructor.
        if (this.locMan.getProvider(LocationManager.GPS_PROVIDER)!=null) {
    		this.mGps = new GpsListener(this.ctx,this);
        }
        Logger.debug(TAG, "vou chamar o network");
        if (this.locMan.getProvider(LocationManager.NETWORK_PROVIDER)!=null) {
    		this.mNetwork = new NetworkListener(this.ctx,this);
        }

        Logger.debug(TAG, "chamei o network listener");
        // A cached fix reported from a listener's constructor found its field still null, so the
        // listeners are stopped again now that both fields are set.
        if (this.success) {
        	stop();
        }
        
        cdt.start();
	}
	
	/**
	 * Stops both listeners and the timer after reporting, so later provider events and the timeout
	 * are no longer received.
	 */
	void fail(int code, String message)
	{
		this.cdt.cancel();
		this.locationListener.onError(code + " - " +message);
		this.stop();
	}
	
	void start()
	{
		if(this.mGps!=null)
			this.mGps.start();
		if(this.mNetwork!=null)
			this.mNetwork.start();
		// With neither provider present, the request fails with POSITION_UNAVAILABLE.
		if(this.mNetwork==null && this.mGps == null)
		{
			fail(POSITION_UNAVAILABLE, "Sem localização dos providers disponível.");			
		}
	}
	
	/**
	 * Each listener tracks whether it is running, so a repeated stop unregisters only once.
	 */
	public void stop()
	{		
		if(this.mGps!=null)
		{
			this.mGps.stop();
		}
        if(this.mNetwork!=null)
        {
        	this.mNetwork.stop();
        }			        
	}
	
	void success(Location location) {
		// Only the first fix is reported; a listener can report again before it is stopped.
		if (this.success) {
			return;
		}
		// Set before notifying so the timer's onFinish does not also report a timeout.
		this.success = true;
		Logger.debug(TAG, "Success chamado");
		stop();
		this.locationListener.onSuccess(location);
	}
}
