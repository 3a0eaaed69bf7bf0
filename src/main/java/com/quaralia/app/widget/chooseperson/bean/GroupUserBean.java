package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class GroupUserBean extends Selectable implements Serializable {
	public String baseouname;
	public String groupguid;
	public String objectguid;
	public String objectname;
	public String ordernumber;
	public String ouguid;
	public String ouname;
	public String photourl;
	public String remark;
	public String sequenceid;
	public String title;

	public String src;
	public String backgroundcolor;
	public Boolean photoexist;
	public String currentsecondou;

	/*
	 * 判断是否是相同两个人的依据: guid seq OU_guid name
	 */
	@Override
	public boolean equals(Object object) {
		// objectguid and sequenceid are compared only when both sides have them, and at least one
		// must be compared or the result is false. ouguid and objectname can only turn a match
		// into a mismatch.
		if (!(object instanceof GroupUserBean)) {
			return false;
		}
		GroupUserBean userBean = (GroupUserBean) object;
		boolean result = true;
		int sequenceCompareTimes = 0;
		if (!TextUtils.isEmpty(this.objectguid) && !TextUtils.isEmpty(userBean.objectguid)) {
			result = (TextUtils.equals(this.objectguid, userBean.objectguid));
			sequenceCompareTimes++;
		}
		if (!TextUtils.isEmpty(this.sequenceid) && !TextUtils.isEmpty(userBean.sequenceid)) {
			result = (result && TextUtils.equals(this.sequenceid, userBean.sequenceid));
			sequenceCompareTimes++;
		}
		if (!TextUtils.isEmpty(this.ouguid) && !TextUtils.isEmpty(userBean.ouguid)) {
			result = (result && TextUtils.equals(this.ouguid, userBean.ouguid));
		}
		if (!TextUtils.isEmpty(this.objectname) && !TextUtils.isEmpty(userBean.objectname)) {
			result = (result && TextUtils.equals(this.objectname, userBean.objectname));
		}
		result = (result && (sequenceCompareTimes != 0));
		return result;
	}

	@Override
	public int hashCode() {
		// One hash for all: equals compares objectguid and sequenceid only where both sides have
		// them, so equal members may share neither (one with objectguid and sequenceid, one with
		// the sequenceid alone), and a hash of either would put them in different buckets.
		return 31;
	}

	/**
	 * 获取组件的UserBean数据
	 */
	private UserBean userBean = null;

	/**
	 * Null until convert2UserBean has been called.
	 */
	public UserBean getUserBean() {
		return this.userBean;
	}

	/**
	 * Built once and cached. Later changes to this bean, including selected and canSelect, do not
	 * reach the returned UserBean. loginid is never set.
	 */
	public UserBean convert2UserBean() {
		if (userBean == null) {
			userBean = new UserBean();
			userBean.userguid = this.objectguid;
			userBean.sequenceid = this.sequenceid;
			userBean.photourl = this.photourl;
			userBean.username = this.objectname;
			userBean.displayname = this.objectname;
			userBean.ouguid = this.ouguid;
			userBean.title = this.title;
			userBean.ouname = this.ouname;
			userBean.baseouname = this.baseouname;

			userBean.selected = selected;
			userBean.canSelect = canSelect;

			userBean.backgroundcolor = backgroundcolor;
			userBean.src = src;
			userBean.photoexist = photoexist;
			userBean.currentsecondou = currentsecondou;
			userBean.remark = remark;


		}
		return userBean;
	}
}
