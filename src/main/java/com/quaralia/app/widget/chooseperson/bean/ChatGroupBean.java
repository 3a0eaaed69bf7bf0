/*
 * Holds one chat group for the person picker, filled from a string map by setData, which keeps the
 * map for getMapData. Identity rests on groupid, or on roomid when groupid is empty, and equals
 * and hashCode make the same choice. Fields default to empty strings or "0", so keys missing from
 * the map leave usable values.
 */
package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 群组
 */

public class ChatGroupBean extends Selectable implements Serializable {
    // 群成员数量
    public String membercount = "0";
    // 群头像url
    public String photourl = "";
    // 是否是管理员
    public String ismanager = "0";
    public String groupid = "";// 群ID
    public String ownerid = "";// 群主ID
    public String groupname = "";// 群名称
    public String introduction = "";// 群简介
    public String roomname = "";// 群UI
    public String roomid = "";// 群所属于的会议室的ID
    public Boolean ismuti = false;// 群成员多对多
	public String remark = "";

    /**
     * 通过群ID（为空时用会议室ID）来判断是否是同一个群
     */
    @Override
    public boolean equals(Object object) {
        // Only this bean's ids choose the rule. With a groupid set, another bean with the same
        // groupid matches whatever its roomid is. With neither id set, the result stays false for
        // any argument.
        boolean result = false;
        if (object instanceof ChatGroupBean) {
            ChatGroupBean chatGroupBean = (ChatGroupBean) object;
            if (TextUtils.isEmpty(this.groupid)) {
                if (TextUtils.isEmpty(this.roomid)) {
                    result = false;
                } else {
                    result = (TextUtils.equals(roomid, chatGroupBean.roomid));
                }
            } else {
                result = (TextUtils.equals(groupid, chatGroupBean.groupid));
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 31;
        // Empty ids hash as 0; roomid feeds the hash only when groupid is empty, as in equals.
        result = 31 * result + (TextUtils.isEmpty(groupid) ? 0 : groupid.hashCode());
        result = 31 * result + (!TextUtils.isEmpty(groupid) || TextUtils.isEmpty(roomid) ? 0 : roomid.hashCode());
        return result;
    }

    // 保存原始数据
    private transient Map<String, String> mapData = null;

    /**
     * 从Map加载数据，缺少群ID时返回false
     */
    public boolean setData(Map<String, String> data) {
        boolean isSetData = false;

        if (data != null) {
            // The map is kept even when groupid is missing and false is returned, so getMapData
            // then returns it while the fields stay unchanged.
            mapData = data;

            boolean isSuccess = true;
            String dataTemp = mapData.get("groupid");
            if (TextUtils.isEmpty(dataTemp)) {
                isSuccess = false;
            } else {
                this.groupid = dataTemp;
            }
            // Each remaining key overwrites its field only when non-empty, so a reused bean keeps
            // earlier values for absent keys; for example, a map without photourl leaves the
            // previous url in place.
            if (isSuccess) {
                dataTemp = mapData.get("groupname");
                if (!TextUtils.isEmpty(dataTemp)) {
                    this.groupname = dataTemp;
                }

                dataTemp = mapData.get("introduction");
                if (!TextUtils.isEmpty(dataTemp)) {
                    this.introduction = dataTemp;
                }

                dataTemp = mapData.get("roomname");
                if (!TextUtils.isEmpty(dataTemp)) {
                    this.roomname = dataTemp;
                }

                dataTemp = mapData.get("roomid");
                if (!TextUtils.isEmpty(dataTemp)) {
                    this.roomid = dataTemp;
                }

                dataTemp = mapData.get("ownerid");
                if (!TextUtils.isEmpty(dataTemp)) {
                    this.ownerid = dataTemp;
                }


                dataTemp = mapData.get("membercount");
                if (!TextUtils.isEmpty(dataTemp)) {
                    this.membercount = dataTemp;
                }

                dataTemp = mapData.get("photourl");
                if (!TextUtils.isEmpty(dataTemp)) {
                    this.photourl = dataTemp;
                }

                dataTemp = mapData.get("ismanager");
                if (!TextUtils.isEmpty(dataTemp)) {
                    this.ismanager = dataTemp;
                }
                // ismuti turns true only for the exact string "1" under the key "muti". Any other
                // value leaves it as it was, so it is never reset to false here.
                dataTemp = mapData.get("muti");
                if (TextUtils.equals("1", dataTemp)) {
                    this.ismuti = true;
                }

                isSetData = true;
            }

        }
        return isSetData;
    }

    /**
     * Returns the map last passed to setData, or null before any call. Because the field is
     * transient, it is null again after Java deserialization.
     */
    public Map<String, String> getMapData() {
        return this.mapData;
    }
}
