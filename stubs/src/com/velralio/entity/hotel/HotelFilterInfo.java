/** Stand-in for the host app's hotel list filter (plain replacement, see README). */
package com.velralio.entity.hotel;

public class HotelFilterInfo {
    private int id;
    private String nameCn;
    private String nameEN;
    private int typeId;

    public void setId(int id) {
        this.id = id;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
