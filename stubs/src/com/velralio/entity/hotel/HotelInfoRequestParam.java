/** Stand-in for the host app's hotel detail request (plain replacement, see README). */
package com.velralio.entity.hotel;

import java.util.Calendar;

public class HotelInfoRequestParam {
    public String HotelId;
    public Calendar CheckInDate;
    public Calendar CheckOutDate;
}
