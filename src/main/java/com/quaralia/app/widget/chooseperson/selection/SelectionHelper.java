/*
 * Syncs the canSelect and selected flags of picker beans with the current selection and an
 * exclusion list, and clears selections. Null selection or exclusion collections are treated as
 * empty. Exceptions during marking are caught and printed, not rethrown.
 */
package com.quaralia.app.widget.chooseperson.selection;

import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class SelectionHelper {
    public static void markSelection(Collection<OUBean> oflushadd, Collection<UserBean> flushadd, Collection<String> excludeGuid, OUBean ouBean, Boolean isShield) {
        if (flushadd == null) {
            flushadd = new LinkedHashSet<>();
        }

        if (excludeGuid == null) {
            excludeGuid = Collections.emptyList();
        }
        try {
            for (UserBean userBean : ouBean.userlist) {
                // 设置可选中选项
                if (excludeGuid.contains(userBean.userguid) || excludeGuid.contains(userBean.sequenceid)) {
                    userBean.canSelect = false;
                } else {
                    // Excluded ids, matched against either userguid or sequenceid, take precedence
                    // over this. Otherwise, with isShield true, only users that have a sequenceid
                    // stay selectable.
                    userBean.canSelect = !isShield || !TextUtils.isEmpty(userBean.sequenceid);
                }
                // 标记已选中的人员
                for (UserBean selectedUserBean : flushadd) {
                    // Matches on userguid alone and only ever sets selected to true, so a flag set
                    // earlier is never cleared here.
                    if (selectedUserBean.userguid.equals(userBean.userguid)) {
                        userBean.selected = true;
                        break;
                    }
                }
            }
            if (oflushadd != null) {
                for (OUBean selectedOUBean : ouBean.oulist) {
                    // OUBean.equals decides membership; without oflushadd, the child units' flags
                    // are left untouched.
                    selectedOUBean.selected = oflushadd.contains(selectedOUBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markGroupSelection(Collection<UserBean> flushadd, Collection<String> excludeGuid, Collection<GroupUserBean> groupUserBeans, Boolean isShield) {
        if (flushadd == null) {
            flushadd = new LinkedHashSet<>();
        }

        if (excludeGuid == null) {
            excludeGuid = Collections.emptyList();
        }
        try {
            // Unlike markSelection, this loop both sets and clears selected. It tests the
            // converted UserBean against flushadd through UserBean.equals, which compares
            // userguid, sequenceid, ouguid and name wherever both sides have them.
            for (GroupUserBean userBean : groupUserBeans) {
                // 设置可选中选项
                if (excludeGuid.contains(userBean.objectguid) || excludeGuid.contains(userBean.sequenceid)) {
                    userBean.canSelect = false;
                } else {
                    userBean.canSelect = !isShield || !TextUtils.isEmpty(userBean.sequenceid);
                }
                // 标记已选中的人员
                userBean.selected = flushadd.contains(userBean.convert2UserBean());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeSelectable(Collection<? extends Selectable> items) {
        if (items == null) {
            return;
        }

        Iterator<? extends Selectable> iterator = items.iterator();
        while (iterator.hasNext()) {
            Selectable removeFromSelectable = iterator.next();
            // Only selectable items are removed and unflagged; those with canSelect false stay in
            // the collection with their selected flag as it was.
            if (removeFromSelectable.canSelect) {
                removeFromSelectable.selected = false;
                iterator.remove();
            }
        }
    }
}
