/** Stand-in for the host app's hotel list search parameters (plain replacement, see README). */
package com.velralio.entity.hotel;

import java.util.Calendar;
import java.util.List;

public class HotelSearchParam {
    public String CityID;
    public String CityName;
    public Calendar CheckInDate;
    public Calendar CheckOutDate;
    public boolean IsPositioning;
    public double Latitude;
    public double Longitude;
    public List<HotelFilterInfo> HotelFilterInfos;

    public void setCityID(String cityID) {
        CityID = cityID;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setCheckInDate(Calendar checkInDate) {
        CheckInDate = checkInDate;
    }

    public void setCheckOutDate(Calendar checkOutDate) {
        CheckOutDate = checkOutDate;
    }

    public void setIsPositioning(boolean isPositioning) {
        IsPositioning = isPositioning;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setHotelFilterInfos(List<HotelFilterInfo> hotelFilterInfos) {
        HotelFilterInfos = hotelFilterInfos;
    }
}
