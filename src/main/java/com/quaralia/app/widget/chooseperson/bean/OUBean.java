/*
 * Models one organisation unit in the picker tree, with child units in oulist and direct members
 * in userlist. The member total comes from the stored usercount when it is numeric, and otherwise
 * from a recursive walk of the tree. Two units match by ouguid, with names also compared when both
 * have one, and hashCode uses ouguid alone to stay consistent with that.
 */
package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import com.quaralia.core.util.text.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OUBean extends Selectable implements Serializable {

	public String ouguid;
	public String ouname;
	public String haschildou;
	public String haschilduser;
	public String parentouguid;
	public String usercount;
	public List<OUBean> oulist = new ArrayList<>();
	public List<UserBean> userlist = new ArrayList<>();
	public String ordernum;
	public String dimensiongguid;
	public String ismyou;
	public String title;
	public String fullouname;
	public String remark;
	public boolean isNeedGetDataFromInterent;

	/**
	 * 计算并获取一个OU的用户总数
	 */
	public int calcuUserCount() {
		// Counts direct members plus, recursively, those of every child unit; for example, 2 users
		// and children holding 3 and 4 give 9.
		if (this.oulist.size() == 0) {// 如果是个没有子OU只有个人的情况，则其个体数就是用户数
			return this.userlist.size();
		} else {
			int result = this.userlist.size();
			for (OUBean ouBean : this.oulist) {
				result += ouBean.calcuUserCount();
			}
			return result;
		}
	}

	/**
	 * 获取一个OU总用户数，如果未保存数量则会计算一遍
	 */
	public int getUserCount() {
		// A numeric usercount wins even if the lists disagree with it; otherwise the tree is
		// counted.
		if ((!TextUtils.isEmpty(usercount)) && StringUtil.isNumeric(usercount)) {
			return StringUtil.toInt(usercount);
		} else {
			return calcuUserCount();
		}
	}

	/*
	 * 判断是否是相同两个OU依据:ouguid ouname
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof OUBean)) {
			return false;
		}
		OUBean ouBean = (OUBean) object;
		boolean result = true;

		if (!TextUtils.equals(this.ouguid, ouBean.ouguid)) {
			result = false;
		} else if (!TextUtils.isEmpty(this.ouname) && !TextUtils.isEmpty(ouBean.ouname)) {
			result = (TextUtils.equals(this.ouname, ouBean.ouname));
		}
		return result;
	}

	/**
	 * 拷贝数据到另一个类
	 */
	public void copy(OUBean copyTo) {
		super.copy(copyTo);
		copyTo.ouguid = this.ouguid;
		copyTo.ouname = this.ouname;
		copyTo.haschildou = this.haschildou;
		copyTo.haschilduser = this.haschilduser;
		copyTo.parentouguid = this.parentouguid;
		copyTo.usercount = this.usercount;
		// The lists are assigned, not duplicated, so both beans share them afterwards; ordernum,
		// title and the other unlisted fields keep copyTo's values.
		copyTo.oulist = this.oulist;
		copyTo.userlist = this.userlist;
		copyTo.remark = this.remark;
	}

	@Override
	public int hashCode() {
		int result = 31;
		result = 31 * result + (TextUtils.isEmpty(ouguid) ? 0 : ouguid.hashCode());
		return result;
	}
}
