/*
 * Holds one enterprise user's profile as plain fields with a getter and setter each, plus a nested
 * UserBean carrying a smaller set of the same fields. Nothing is computed or checked: each getter
 * returns exactly what was last set. There is no constructor, so unset Strings read null and unset
 * ints read 0. The outer class adds fields the nested one lacks: the remaining legal* fields, the
 * ou* fields, multiple, user and sequenceid.
 */
package com.quaralia.workarea.project.bean;

public class EnterpriseUserInfoBean {

    /**
     * An int, so an absent value reads 0 and cannot be told apart from a real 0.
     */
    private int authlevel;
    private String description;
    private String nc;
    private String cardtype;
    private String createtime;
    /**
     * Stored as a String, not a boolean, so callers compare its text and must allow for null when
     * it was never set.
     */
    private String isauth;
    private String loginid;
    private String mobile;
    private String usertype;
    private String userguid;
    private String cardnum;
    private String displayname;
    private String pushed;
    /**
     * The legal* fields form their own group of user type, display name, mobile, card number and
     * card type, held alongside the account's own values. Only legalusertype of that group also
     * appears in UserBean.
     */
    private String legalusertype;
    private String legaldisplayname;
    private String legalmobile;
    private String legalcardnum;
    private String legalcardtype;
    private String outype;
    /**
     * The ou* fields (outype, ouguid, oucode, ouname) are kept only on the outer bean; UserBean
     * has none of them.
     */
    private String ouguid;
    /**
     * Another int, so it reads 0 until setMultiple is called.
     */
    private int multiple;
    private String oucode;
    /**
     * Null until setUser is called; it is a separate object whose values need not match the
     * same-named fields on this bean.
     */
    private UserBean user;
    private String natureuserguid;
    private String ouname;
    /**
     * The user's IM id, which the login's model renames from ccworksequenceid: kept with the user's info for the IM.
     */
    private String sequenceid;

    public String getIsauth() {
        return isauth;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public String getNatureuserguid() {
        return natureuserguid;
    }

    public void setNatureuserguid(String natureuserguid) {
        this.natureuserguid = natureuserguid;
    }

    public int getAuthlevel() {
        return authlevel;
    }

    public void setAuthlevel(int authlevel) {
        this.authlevel = authlevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUserguid() {
        return userguid;
    }

    public void setUserguid(String userguid) {
        this.userguid = userguid;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getPushed() {
        return pushed;
    }

    public void setPushed(String pushed) {
        this.pushed = pushed;
    }

    public String getLegalusertype() {
        return legalusertype;
    }

    public void setLegalusertype(String legalusertype) {
        this.legalusertype = legalusertype;
    }

    public String getLegaldisplayname() {
        return legaldisplayname;
    }

    public void setLegaldisplayname(String legaldisplayname) {
        this.legaldisplayname = legaldisplayname;
    }

    public String getLegalmobile() {
        return legalmobile;
    }

    public void setLegalmobile(String legalmobile) {
        this.legalmobile = legalmobile;
    }

    public String getLegalcardnum() {
        return legalcardnum;
    }

    public void setLegalcardnum(String legalcardnum) {
        this.legalcardnum = legalcardnum;
    }

    public String getLegalcardtype() {
        return legalcardtype;
    }

    public void setLegalcardtype(String legalcardtype) {
        this.legalcardtype = legalcardtype;
    }

    public String getOutype() {
        return outype;
    }

    public void setOutype(String outype) {
        this.outype = outype;
    }

    public String getOuguid() {
        return ouguid;
    }

    public void setOuguid(String ouguid) {
        this.ouguid = ouguid;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public String getOucode() {
        return oucode;
    }

    public void setOucode(String oucode) {
        this.oucode = oucode;
    }

    /**
     * Returns the stored object itself, so changes made through it are seen by every holder of
     * this bean.
     */
    public UserBean getUser() {
        return user;
    }

    /**
     * Stores the reference given; passing null clears it.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getOuname() {
        return ouname;
    }

    public void setOuname(String ouname) {
        this.ouname = ouname;
    }

    public String getSequenceid() {
        return sequenceid;
    }

    public void setSequenceid(String sequenceid) {
        this.sequenceid = sequenceid;
    }

    /**
     * Static, so it can be created and filled without an enclosing EnterpriseUserInfoBean. Its
     * fifteen fields are authlevel through legalusertype from the outer bean; it has no legal
     * display name, mobile or card fields and no ou* fields.
     */
    public static class UserBean {
        /**
         * Reads 0 when unset, like the outer authlevel.
         */
        private int authlevel;
        private String description;
        private String nc;
        /**
         * A String here too, kept separately from the outer isauth; setting one does not change
         * the other.
         */
        private String isauth;
        private String natureuserguid;
        private String cardtype;
        private String createtime;
        private String loginid;
        private String mobile;
        private String usertype;
        private String userguid;
        private String cardnum;
        private String displayname;
        private String pushed;
        private String legalusertype;

        public int getAuthlevel() {
            return authlevel;
        }

        public void setAuthlevel(int authlevel) {
            this.authlevel = authlevel;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getNc() {
            return nc;
        }

        public void setNc(String nc) {
            this.nc = nc;
        }

        public String getIsauth() {
            return isauth;
        }

        public void setIsauth(String isauth) {
            this.isauth = isauth;
        }

        public String getNatureuserguid() {
            return natureuserguid;
        }

        public void setNatureuserguid(String natureuserguid) {
            this.natureuserguid = natureuserguid;
        }

        public String getCardtype() {
            return cardtype;
        }

        public void setCardtype(String cardtype) {
            this.cardtype = cardtype;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getLoginid() {
            return loginid;
        }

        public void setLoginid(String loginid) {
            this.loginid = loginid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        public String getUserguid() {
            return userguid;
        }

        public void setUserguid(String userguid) {
            this.userguid = userguid;
        }

        public String getCardnum() {
            return cardnum;
        }

        public void setCardnum(String cardnum) {
            this.cardnum = cardnum;
        }

        public String getDisplayname() {
            return displayname;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public String getPushed() {
            return pushed;
        }

        public void setPushed(String pushed) {
            this.pushed = pushed;
        }

        public String getLegalusertype() {
            return legalusertype;
        }

        public void setLegalusertype(String legalusertype) {
            this.legalusertype = legalusertype;
        }
    }
}
