package com.quaralia.ejs.bean;

import java.util.ArrayList;

/**
 * Location results kept for one page (or applet): whether it tracks location and the positions
 * not yet delivered.
 */
public class LocationBean {
    public boolean isOpen = false;
    public ArrayList<LocationsInfoBean> locationsInfoBeanArrayList = new ArrayList<>();

    /**
     * One position.
     */
    public static class LocationsInfoBean {
        public double longitude;
        public double latitude;

        public LocationsInfoBean() {
        }

        public LocationsInfoBean(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}
