/** Stand-in for the host app's area entry of the hotel list (plain replacement, see README). */
package com.velralio.entity.hotel;

public class HotelSearchChildDataInfo {
    private String name;
    private Object tag;

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
