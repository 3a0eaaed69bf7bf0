/*
 * Holds one item of an action list: an id, a normal and a selected title and icon (as a URI or a
 * resource id), a selection flag and a type that is USER_ACTION or SETTING_ACTION. The getShow
 * methods return the selected variant when the item is selected and that variant is set, and
 * otherwise fall back to the normal one. The bean can be written to a Parcel or serialized, and
 * writeToParcel and the Parcel constructor have to keep the same field order.
 */
package com.quaralia.ejs.h5applets.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 关于Bean
 */
public class AboutActionBean implements Parcelable, Serializable {
	public static final int USER_ACTION = 0;
	public static final int SETTING_ACTION = 1;

	protected int id = 0;
	protected String iconUri = "", title = "", selectedIconUri = "", selectedTitle = "";
	protected boolean isSelected = false;
	/**
	 * -1 marks an unset resource id; getShowIconResid treats a selectedIconResid of -1 as absent.
	 */
	protected int iconResid = -1, selectedIconResid = -1;
	/**
	 * 0: 用户主动，1：系统设置，
	 */
	protected int type = USER_ACTION;

	public AboutActionBean(int id) {
		this.id = id;
	}

	public AboutActionBean(int id, String iconUri, String title) {
		this.id = id;
		this.iconUri = iconUri;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getIconUri() {
		return iconUri;
	}

	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}

	public int getIconResid() {
		return iconResid;
	}

	public void setIconResid(int iconResid) {
		this.iconResid = iconResid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSelectedIconUri() {
		return selectedIconUri;
	}

	public void setSelectedIconUri(String selectedIconUri) {
		this.selectedIconUri = selectedIconUri;
	}

	public int getSelectedIconResid() {
		return selectedIconResid;
	}

	public void setSelectedIconResid(int selectedIconResid) {
		this.selectedIconResid = selectedIconResid;
	}

	public String getSelectedTitle() {
		return selectedTitle;
	}

	public void setSelectedTitle(String selectedTitle) {
		this.selectedTitle = selectedTitle;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Example: selected with selectedTitle "" returns title, selected with "Done" returns "Done",
	 * and unselected returns title whatever selectedTitle holds.
	 */
	public String getShowTitle() {
		if (isSelected && null != selectedTitle && !TextUtils.isEmpty(selectedTitle)) {
			return selectedTitle;
		} else {
			return title;
		}
	}

	public String getShowIconUri() {
		if (isSelected && null != selectedIconUri && !TextUtils.isEmpty(selectedIconUri)) {
			return selectedIconUri;
		} else {
			return iconUri;
		}
	}

	public int getShowIconResid() {
		// Only the selected id is checked against -1; iconResid is returned as is, so the result
		// is still -1 when neither id was set.
		if (isSelected && -1 != selectedIconResid) {
			return selectedIconResid;
		} else {
			return iconResid;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor exactly: id, iconUri, iconResid, title,
		// selectedIconUri, selectedIconResid, selectedTitle, the flag as one byte, then type; a
		// new field has to be added at the same spot in both.
		dest.writeInt(this.id);
		dest.writeString(this.iconUri);
		dest.writeInt(this.iconResid);
		dest.writeString(this.title);
		dest.writeString(this.selectedIconUri);
		dest.writeInt(this.selectedIconResid);
		dest.writeString(this.selectedTitle);
		dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
		dest.writeInt(this.type);
	}

	/**
	 * Strings written as null come back as null, which getShowTitle and getShowIconUri check for
	 * in the selected variants.
	 */
	protected AboutActionBean(Parcel in) {
		this.id = in.readInt();
		this.iconUri = in.readString();
		this.iconResid = in.readInt();
		this.title = in.readString();
		this.selectedIconUri = in.readString();
		this.selectedIconResid = in.readInt();
		this.selectedTitle = in.readString();
		// Any nonzero byte reads as selected, matching the 1 or 0 written out.
		this.isSelected = in.readByte() != 0;
		this.type = in.readInt();
	}

	public static final Creator<AboutActionBean> CREATOR = new Creator<AboutActionBean>() {
		@Override
		public AboutActionBean createFromParcel(Parcel source) {
			return new AboutActionBean(source);
		}

		@Override
		public AboutActionBean[] newArray(int size) {
			return new AboutActionBean[size];
		}
	};
}
