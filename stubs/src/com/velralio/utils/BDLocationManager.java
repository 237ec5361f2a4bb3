/** Stand-in for the host app's location manager: holds the last location the host sets (see README). */
package com.velralio.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class BDLocationManager {
    private static final BDLocationManager sInstance = new BDLocationManager();

    /** Last fix; null until the host locates. */
    public Location mCurrentLocation;
    public String mAddressName;
    public String mProvinceName;
    public String mCityName;
    public String mCountryName;
    public String district;
    public String streetNumber;
    public String streetName;

    public static BDLocationManager getInstance() {
        return sInstance;
    }

    public boolean isLocateSuccess() {
        return mCurrentLocation != null;
    }

    public LatLng getLocation() {
        return mCurrentLocation == null ? null : new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
    }

    public String getAddressName() {
        return mAddressName;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getCountryName() {
        return mCountryName;
    }
}
