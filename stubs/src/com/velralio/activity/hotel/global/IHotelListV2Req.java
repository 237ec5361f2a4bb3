/** Stand-in for the host app's overseas hotel list request (plain replacement, see README). */
package com.velralio.activity.hotel.global;

public class IHotelListV2Req {

    public class IHotelRoomPerson {
        public int adultNum;
    }

    public class IHotelLatLngInfo {
        public double longitude;
        public double latiude;
        public int radius;
    }
}
