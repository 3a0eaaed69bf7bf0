/*
 * Carries a unit name, unit guid, dimension guid and an enableClick flag between Android
 * components through a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, and CREATOR lets the platform rebuild instances from that stream.
 */
package com.quaralia.app.v820.main.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OuClickBean implements Parcelable {
    private String ouName, ouGuid,dimensionguid;

    public String getDimensionguid() {
        return dimensionguid;
    }

    public void setDimensionguid(String dimensionguid) {
        this.dimensionguid = dimensionguid;
    }

    private boolean enableClick;

    public String getOuName() {
        return ouName;
    }

    public void setOuName(String ouName) {
        this.ouName = ouName;
    }

    public String getOuGuid() {
        return ouGuid;
    }

    public void setOuGuid(String ouGuid) {
        this.ouGuid = ouGuid;
    }

    public boolean isEnableClick() {
        return enableClick;
    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ouName);
        dest.writeString(this.ouGuid);
        dest.writeString(this.dimensionguid);
        // The flag is written as one byte, 1 or 0. The constructor reads any non-zero byte back as
        // true.
        dest.writeByte(this.enableClick ? (byte) 1 : (byte) 0);
    }

    public OuClickBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: ouName, ouGuid, dimensionguid, then the
     * byte. Swapping two reads would silently put one string into another's field.
     */
    protected OuClickBean(Parcel in) {
        this.ouName = in.readString();
        this.ouGuid = in.readString();
        this.dimensionguid = in.readString();
        this.enableClick = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OuClickBean> CREATOR = new Parcelable.Creator<OuClickBean>() {
        @Override
        public OuClickBean createFromParcel(Parcel source) {
            return new OuClickBean(source);
        }

        @Override
        public OuClickBean[] newArray(int size) {
            return new OuClickBean[size];
        }
    };
}
