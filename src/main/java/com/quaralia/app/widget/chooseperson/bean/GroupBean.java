/*
 * Holds one contact group: its id, name, order and remark as strings, plus its members in
 * groupUsers, which starts empty.
 */
package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupBean implements Serializable {
	public String addresscount;
	public String groupguid;
	public String groupname;
	public String ordernumber;
	public String remark;

	public List<GroupUserBean> groupUsers = new ArrayList<>();
}
