/*
 * Runs as a started, unbound service that takes one location fix and then stops itself. On start
 * it asks the network provider for updates, falls back to GPS, or shows a toast and stops when
 * neither provider exists. The first fix is broadcast, copied onto the application's current user,
 * and then the listener is removed and the service stops.
 */
package com.calmeno.xianyun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.entity.User;

public class LocationService extends Service implements LocationListener {
	private static final String TAG = LocationService.class.getName();
	private LocationManager locationManager;
	private DJApplication mapp;
	
	/**
	 * Returning null means no client can bind, so the service is driven only by start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		LOG.d(TAG, "locationService onCreate");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mapp = (DJApplication)getApplication();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LOG.d(TAG, "locationService onStart");
		// Only whether the provider exists is checked here; zero minimum time and distance ask for
		// updates as often as the provider delivers them.
		if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			LOG.d(TAG, "NETWORK_PROVIDER");
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, this);
		} else if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
			LOG.d(TAG, "GPS_PROVIDER");
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					0, 0, this);
		} else {
			Toast.makeText(this, "无法定位", Toast.LENGTH_SHORT).show();
			stopSelf();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	@Override
	public void onLocationChanged(Location location) {
		LOG.d(TAG, "Get the current position " + "\n" + location);
		// 广播最新位置信息
        Intent mIntent = new Intent();  
        mIntent.setAction(Constants.LOCATION_ACTION);  
        // Receivers of Constants.LOCATION_ACTION get the location's toString text under
        // Constants.LOCATION, not separate coordinates.
        mIntent.putExtra(Constants.LOCATION,location.toString());  
        sendBroadcast(mIntent);  
		LOG.d(TAG, "latitude: " + location.getLatitude());
		LOG.d(TAG, "longtitude: " + location.getLongitude());
		User user = mapp.getCurrentUser();
		// Coordinates are stored on the user as decimal strings and then handed back through
		// updateUser.
		user.setLatitude(location.getLatitude()+"");
		user.setLongtitude(location.getLongitude()+"");
		mapp.updateUser(user);
		// 只需定位一次
		locationManager.removeUpdates(this);
		// Removing the listener first keeps later fixes from reaching a service that is stopping.
		this.stopSelf();
	}

}
