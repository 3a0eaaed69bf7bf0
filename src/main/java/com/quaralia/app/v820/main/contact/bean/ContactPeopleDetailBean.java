/*
 * Carries one person's full contact details as Serializable data: phone, address, identity and
 * display fields as Strings, a photo flag, one GroupList and a list of WorkInfo records. The
 * nested types implement Serializable too, because Java serialization walks every field of the
 * outer object and throws NotSerializableException on a field whose type does not. Every accessor
 * reads or writes a field directly with no validation, so any field may be null.
 */
package com.quaralia.app.v820.main.contact.bean;

import java.io.Serializable;
import java.util.List;

public class ContactPeopleDetailBean implements Serializable{
    /**
     * This is one of three fields ending in tip. Each is a separate String, set independently of
     * telephonehome, mobile and telephoneoffice, and nothing here keeps them in step.
     */
    private String telephonehometip;

    private String userguid;
    private String sequenceid;
    private String title;
    private String telephonehome;
    /**
     * This is separate from the officetel held in each WorkInfo; this class never copies one into
     * the other.
     */
    private String telephoneoffice;
    private String mobile;
    private String responsibilitiy;
    private String carnum;
    private String shortmobile;
    private String postalcode;
    private String postaladdress;
    private String displayname;
    private String fax;
    private String ccworksequenceid;
    /**
     * Held as a String, not a boolean, so callers compare its text value; its accepted values are
     * not defined here.
     */
    private String isstaruser;
    private String email;
    private String sex;
    private String loginid;
    private String photourl;
    private String backgroundcolor;
    private String src;
    private String remark;
    private String currentsecondou;
    /**
     * A single GroupList object, not a list, despite the field name. It is null until setGrouplist
     * is called.
     */
    private GroupList grouplist;
    private String pinyininitials;
    /**
     * For the whole object to serialize, the List implementation assigned here must also be
     * Serializable (ArrayList is). Every WorkInfo in it already is.
     */
    private List<WorkInfo> workinfos;
    private String mobiletip;
    private String telephoneofficetip;
    /**
     * Boxed Boolean, so it is null when never set. Callers must check for null before unboxing, or
     * a NullPointerException is thrown.
     */
    private Boolean photoexist;

    public String getTelephonehometip() {
        return telephonehometip;
    }

    public void setTelephonehometip(String telephonehometip) {
        this.telephonehometip = telephonehometip;
    }

    public String getTelephoneofficetip() {
        return telephoneofficetip;
    }

    public void setTelephoneofficetip(String telephoneofficetip) {
        this.telephoneofficetip = telephoneofficetip;
    }

    public Boolean getPhotoexist() {
        return photoexist;
    }

    public void setPhotoexist(Boolean photoexist) {
        this.photoexist = photoexist;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getUserguid() {
        return userguid;
    }

    public void setUserguid(String userguid) {
        this.userguid = userguid;
    }

    public String getTelephoneoffice() {
        return telephoneoffice;
    }

    public void setTelephoneoffice(String telephoneoffice) {
        this.telephoneoffice = telephoneoffice;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public String getPostaladdress() {
        return postaladdress;
    }

    public void setPostaladdress(String postaladdress) {
        this.postaladdress = postaladdress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getSequenceid() {
        return sequenceid;
    }

    public void setSequenceid(String sequenceid) {
        this.sequenceid = sequenceid;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public String getMobiletip() {
        return mobiletip;
    }

    public void setMobiletip(String mobiletip) {
        this.mobiletip = mobiletip;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getResponsibilitiy() {
        return responsibilitiy;
    }

    public void setResponsibilitiy(String responsibilitiy) {
        this.responsibilitiy = responsibilitiy;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getCcworksequenceid() {
        return ccworksequenceid;
    }

    public void setCcworksequenceid(String ccworksequenceid) {
        this.ccworksequenceid = ccworksequenceid;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPinyininitials() {
        return pinyininitials;
    }

    public void setPinyininitials(String pinyininitials) {
        this.pinyininitials = pinyininitials;
    }

    public String getTelephonehome() {
        return telephonehome;
    }

    public void setTelephonehome(String telephonehome) {
        this.telephonehome = telephonehome;
    }

    public String getIsstaruser() {
        return isstaruser;
    }

    public void setIsstaruser(String isstaruser) {
        this.isstaruser = isstaruser;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getShortmobile() {
        return shortmobile;
    }

    public void setShortmobile(String shortmobile) {
        this.shortmobile = shortmobile;
    }

    /**
     * Returns the stored object itself, so calling setGroupguids or setGroupnames on the result
     * changes this bean.
     */
    public GroupList getGrouplist() {
        return grouplist;
    }

    public void setGrouplist(GroupList grouplist) {
        this.grouplist = grouplist;
    }

    /**
     * Returns the stored list itself, or null if it was never set; callers iterating it should
     * guard against null.
     */
    public List<WorkInfo> getWorkinfos() {
        return workinfos;
    }

    public void setWorkinfos(List<WorkInfo> workinfos) {
        this.workinfos = workinfos;
    }

    /**
     * currentsecondou has a getter but no setter, so callers of this class can only read it. It
     * stays null unless code writes the field directly.
     */
    public String getCurrentsecondou() {
        return currentsecondou;
    }

    /**
     * Read-only like currentsecondou: no setter is declared for remark.
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Implements Serializable so the outer bean, which holds these in workinfos, can be
     * serialized. Its fields are all Strings, so any element serializes without further work.
     */
    public static class WorkInfo implements Serializable {
        private String baseouname;
        private String ouguid;
        private String ouname;
        private String officetel;
        private String officeaddress;
        private String title;
        private String fax;

        public String getOfficetel() {
            return officetel;
        }

        public void setOfficetel(String officetel) {
            this.officetel = officetel;
        }

        public String getOfficeaddress() {
            return officeaddress;
        }

        public void setOfficeaddress(String officeaddress) {
            this.officeaddress = officeaddress;
        }

        public String getOuguid() {
            return ouguid;
        }

        public void setOuguid(String ouguid) {
            this.ouguid = ouguid;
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

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getOuname() {
            return ouname;
        }

        public void setOuname(String ouname) {
            this.ouname = ouname;
        }
    }

    /**
     * Holds groupguids and groupnames each as one String rather than as a collection, so any
     * splitting into separate groups is left to callers. It is Serializable for the same reason as
     * WorkInfo.
     */
    public static class GroupList implements Serializable {
        private String groupguids;
        private String groupnames;

        public String getGroupguids() {
            return groupguids;
        }

        public void setGroupguids(String groupguids) {
            this.groupguids = groupguids;
        }

        public String getGroupnames() {
            return groupnames;
        }

        public void setGroupnames(String groupnames) {
            this.groupnames = groupnames;
        }
    }
}
