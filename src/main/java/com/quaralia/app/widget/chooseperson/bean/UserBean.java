package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserBean extends Selectable implements Serializable {
	public String loginid;
	public String userguid;
	public String username;
	public String sequenceid;
	public String displayname;
	public String photourl;
	public String title;
	public String baseouname;
	public String ouguid;
	public String ouname;
	public String currentsecondou;// 用户所属的二级部门
	public String remark;
	public String src;// 图标地址
	public String backgroundcolor;// 背景色
	public Boolean photoexist;

	/**
	 * Falls back from username to displayname to "", so it never returns null.
	 */
	public String getUsername() {
		String result = username;
		if (TextUtils.isEmpty(result)) {
			result = displayname;
		}
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		return result;
	}

	/*
	 * 判断是否是相同两个人的依据: guid seq OU_guid name
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof UserBean)) {
			return false;
		}
		UserBean userBean = (UserBean) object;
		boolean result = true;
		int sequenceCompareTimes = 0;
		// userguid and sequenceid are compared only when both sides have them, and at least one
		// must be compared. ouguid and name only narrow a match; for example, the same userguid
		// with a different ouguid is unequal. The name goes through getUsername, so displayname
		// counts.
		if (!TextUtils.isEmpty(this.userguid) && !TextUtils.isEmpty(userBean.userguid)) {
			result = (TextUtils.equals(this.userguid, userBean.userguid));
			sequenceCompareTimes++;
		}
		if (!TextUtils.isEmpty(this.sequenceid) && !TextUtils.isEmpty(userBean.sequenceid)) {
			result = (result && TextUtils.equals(this.sequenceid, userBean.sequenceid));
			sequenceCompareTimes++;
		}
		if (!TextUtils.isEmpty(this.ouguid) && !TextUtils.isEmpty(userBean.ouguid)) {
			result = (result && TextUtils.equals(this.ouguid, userBean.ouguid));
		}
		if (!TextUtils.isEmpty(this.getUsername()) && !TextUtils.isEmpty(userBean.getUsername())) {
			result = (result && TextUtils.equals(this.getUsername(), userBean.getUsername()));
		}
		result = (result && (sequenceCompareTimes != 0));
		return result;
	}

	/**
	 * 拷贝数据到另一个类
	 */
	public void copy(UserBean copyTo) {
		super.copy(copyTo);
		copyTo.userguid = this.userguid;
		copyTo.username = this.username;
		copyTo.sequenceid = this.sequenceid;
		copyTo.displayname = this.displayname;
		copyTo.photourl = this.photourl;
		copyTo.title = this.title;
		copyTo.baseouname = this.baseouname;
		copyTo.ouguid = this.ouguid;
		copyTo.ouname = this.ouname;
		copyTo.currentsecondou = this.currentsecondou;
		copyTo.remark = this.remark;
		copyTo.src = this.src;
		copyTo.backgroundcolor = this.backgroundcolor;
		copyTo.photoexist = this.photoexist;
		copyTo.loginid = this.loginid;
	}

	@Override
	public int hashCode() {
		// One hash for all: equals compares userguid and sequenceid only where both sides have
		// them, so equal users may share neither (one with userguid and sequenceid, one with the
		// sequenceid alone), and a hash of either would put them in different buckets.
		return 31;
	}
}
