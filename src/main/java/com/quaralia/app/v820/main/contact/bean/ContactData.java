/*
 * Holds a list of contact entries, each a flat record of person, group and unit Strings plus a
 * photo flag. The outer class only wraps the list, and the nested class only stores values, with
 * no checks or derived data.
 */
package com.quaralia.app.v820.main.contact.bean;

import java.util.List;

public class ContactData {
    /**
     * The field is named userlist, but its accessors are getList and setList. Tools working from
     * bean property names therefore see "list", while tools reading fields directly see
     * "userlist"; renaming either side changes which name maps.
     */
    private List<ListBean> userlist;

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up here. It
     * is null until setList is called.
     */
    public List<ListBean> getList() {
        return userlist;
    }

    public void setList(List<ListBean> userlist) {
        this.userlist = userlist;
    }

    public static class ListBean {
        /**
         * Boxed Boolean rather than boolean, so it stays null when never set. Unboxing it in a
         * condition would then throw NullPointerException.
         */
        private Boolean photoexist;
        private String objectguid;
        private String objectname;
        private String groupguid;
        /**
         * Kept as a String, so any sorting by it compares text: "10" comes before "9" unless the
         * caller parses it to a number first.
         */
        private String ordernumber;
        private String ouguid;
        private String ouname;
        private String baseouname;
        private String title;
        private String photourl;
        private String sequenceid;
        private String letter;

        public Boolean getPhotoexist() {
            return photoexist;
        }

        public void setPhotoexist(Boolean photoexist) {
            this.photoexist = photoexist;
        }

        public String getObjectguid() {
            return objectguid;
        }

        public void setObjectguid(String objectguid) {
            this.objectguid = objectguid;
        }

        public String getObjectname() {
            return objectname;
        }

        public void setObjectname(String objectname) {
            this.objectname = objectname;
        }

        public String getGroupguid() {
            return groupguid;
        }

        public void setGroupguid(String groupguid) {
            this.groupguid = groupguid;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public String getOuguid() {
            return ouguid;
        }

        public void setOuguid(String ouguid) {
            this.ouguid = ouguid;
        }

        public String getOuname() {
            return ouname;
        }

        public void setOuname(String ouname) {
            this.ouname = ouname;
        }

        public String getBaseouname() {
            return baseouname;
        }

        public void setBaseouname(String baseouname) {
            this.baseouname = baseouname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhotourl() {
            return photourl;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }

        public String getSequenceid() {
            return sequenceid;
        }

        public void setSequenceid(String sequenceid) {
            this.sequenceid = sequenceid;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }
    }
}
