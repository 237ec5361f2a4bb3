/** Stand-in for the host app's overseas hotel search filter (plain replacement, see README). */
package com.velralio.activity.hotel.global;

import java.util.Calendar;
import java.util.List;

public class GlobalHotelSearchFilterEntity extends IHotelListV2Req {
    public String globalCityName;
    public int regionId;
    public Calendar checkInDate;
    public Calendar checkOutDate;
    public List<IHotelRoomPerson> roomInfos;
    public IHotelLatLngInfo latlngInfo;
}
