/*
 * Read-only holder of one hall's id, name, address, phone and coordinate, all kept as strings. No
 * setters or constructor are declared, so values come from whatever fills the fields directly.
 */
package com.quaralia.workarea.project.bean;

/**
 * One office hall (szystappcontroller/getOfficehalllist "list"); coordinate is "longitude,latitude".
 */
public class CardDaTingBean {

    private String rowguid;
    private String hallname;
    private String address;
    private String mobile;
    private String coordinate;

    public String getRowguid() {
        return rowguid;
    }

    public String getHallname() {
        return hallname;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCoordinate() {
        return coordinate;
    }
}
