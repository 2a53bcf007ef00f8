/*
 * Runs a short-lived service that listens for GPS fixes, logs one position and stops itself.
 * onCreate registers a GPS listener with no minimum time or distance, reads a timeout from
 * preferences and starts a one-second handler tick that counts it down. The listener decrements
 * ile_pomiarow on each non-null fix and logs the position once the count is 1. onDestroy cancels
 * pending ticks and unregisters the listener.
 */
package com.galberio.selldroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.galberio.selldroid.core.Logger;
import com.galberio.selldroid.core.managers.PreferencesManager;

public class SellDroidGpsService extends Service {
	
	LocationManager lm;
	LocationListener ll;
	long loccounter = 30;
	// number of fixes to receive; only the last one is logged
	long ile_pomiarow = 2;
	Handler serviceHandler;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate()
	{
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		ll = new mylocationlistener() ;
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ll);
		
		// Replaces the initial 30; a value of 30 gives about thirty one-second ticks before
		// stopSelf.
		loccounter = PreferencesManager.INSTANCE.getGeoTime(this);
		
		serviceHandler = new Handler();
		serviceHandler.postDelayed(new timer(), 1000);
		
		Log.d("onCreate", this.getClass().getName());
	}
	
	@Override
	public void onDestroy()
	{
		// Passing null removes every pending tick, so the timer stops re-posting itself.
		serviceHandler.removeCallbacksAndMessages(null);
		lm.removeUpdates(ll);
		ll = null;
		lm = null;
	}
	

	// stops the service once the configured number of seconds has passed
	class timer implements Runnable
	{
			@Override
			public void run() 
			{
				loccounter--;
				// Equality test, so a starting value of zero or less never triggers stopSelf here.
				if (loccounter == 0)
					stopSelf();
			
				serviceHandler.postDelayed(this, 1000);
			}
			
	}
	
	private class mylocationlistener implements LocationListener 
	{
		
		@Override
		public void onLocationChanged(Location location) 
		{
			
			if (location != null)
			{
				// With ile_pomiarow at 2, the first fix only lowers it to 1 and the second fix is
				// logged.
				if (ile_pomiarow == 1)
				{
				    double pLong = location.getLongitude();
				    double pLat = location.getLatitude();
					
					String pDesc = PreferencesManager.INSTANCE.getGpsInfo(SellDroidGpsService.this);
					
					// Logged as longitude;latitude;info.
					Logger.info("GPS1", pLong+";"+pLat+";"+pDesc, SellDroidGpsService.this);
					
					Log.d( "Pozycja: ", pLong+","+pLat);
					
					stopSelf();
				}
				
				ile_pomiarow--;
			}
		}
		
		@Override
		public void onProviderDisabled(String provider) 
		{
		}
		
		@Override
		public void onProviderEnabled(String provider) 
		{
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
		}
		
	
	}
}
