/*
 * Describes one dimension: a title, an identifier, and a list of ouList records. Each record is a
 * flat set of unit Strings such as names, a parent link, counts and child flags. Values are only
 * stored and returned; nothing here links a record to its parent or checks the counts.
 */
package com.quaralia.app.v820.main.contact.bean;

import java.util.List;

public class DimensionBean {

    private String title;
    /**
     * Spelled dimensiongguid with a doubled g, and the accessors follow the same spelling, so any
     * mapping keyed on the name must use it exactly.
     */
    private String dimensiongguid;
    private List<ouList> oulists;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDimensiongguid() {
        return dimensiongguid;
    }

    public void setDimensiongguid(String dimensiongguid) {
        this.dimensiongguid = dimensiongguid;
    }

    public List<ouList> getOulists() {
        return oulists;
    }

    public void setOulists(List<ouList> oulists) {
        this.oulists = oulists;
    }

    /**
     * The lower-case class name is used as is. Here ismyou, haschildou, haschilduser and usercount
     * are all Strings, whereas OrganizationBean.OulistBean keeps ismyou as an int, so the two
     * types cannot share comparison code without converting.
     */
    public static class ouList {
        private String ouguid;
        private String fullouname;
        private String usercount;
        private String ismyou;
        /**
         * Holds another unit's ouguid as a String; nothing checks that the referenced unit is
         * present in the same oulists.
         */
        private String parentouguid;
        private String ordernum;
        private String haschildou;
        private String haschilduser;
        private String ouname;

        public String getOuguid() {
            return ouguid;
        }

        public void setOuguid(String ouguid) {
            this.ouguid = ouguid;
        }

        public String getFullouname() {
            return fullouname;
        }

        public void setFullouname(String fullouname) {
            this.fullouname = fullouname;
        }

        public String getUsercount() {
            return usercount;
        }

        public void setUsercount(String usercount) {
            this.usercount = usercount;
        }

        public String getIsmyou() {
            return ismyou;
        }

        public void setIsmyou(String ismyou) {
            this.ismyou = ismyou;
        }

        public String getParentouguid() {
            return parentouguid;
        }

        public void setParentouguid(String parentouguid) {
            this.parentouguid = parentouguid;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        public String getHaschildou() {
            return haschildou;
        }

        public void setHaschildou(String haschildou) {
            this.haschildou = haschildou;
        }

        public String getHaschilduser() {
            return haschilduser;
        }

        public void setHaschilduser(String haschilduser) {
            this.haschilduser = haschilduser;
        }

        public String getOuname() {
            return ouname;
        }

        public void setOuname(String ouname) {
            this.ouname = ouname;
        }
    }
}
