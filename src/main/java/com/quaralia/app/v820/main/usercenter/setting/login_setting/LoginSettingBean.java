/*
 * Gson maps the default-department response onto this class: a flag saying whether default login
 * is on, plus the departments with their names, ids and per-row default flags.
 */
package com.quaralia.app.v820.main.usercenter.setting.login_setting;

import java.util.List;

public class LoginSettingBean {

    /**
     * Read as on only when it equals "1"; any other value, null included, counts as off.
     */
    private String isopendefault;
    private List<OuList> oulist;

    public String getIsopendefault() {
        return isopendefault;
    }

    public void setIsopendefault(String isopendefault) {
        this.isopendefault = isopendefault;
    }

    public List<OuList> getOulist() {
        return oulist;
    }

    public void setOulist(List<OuList> oulist) {
        this.oulist = oulist;
    }

    public static class OuList {

        private String fullouname;
        /**
         * "1" marks the chosen default; the adapter writes "1" on the tapped row and "0" on every
         * other row.
         */
        private String isdefaultlogin;
        private String ouguid;
        /**
         * When non-empty, it is shown after the full name, separated by " - ".
         */
        private String title;

        public String getOuguid() {
            return ouguid;
        }

        public void setOuguid(String ouguid) {
            this.ouguid = ouguid;
        }

        public String getIsdefaultlogin() {
            return isdefaultlogin;
        }

        public void setIsdefaultlogin(String isdefaultlogin) {
            this.isdefaultlogin = isdefaultlogin;
        }

        public String getFullouname() {
            return fullouname;
        }

        public void setFullouname(String fullouname) {
            this.fullouname = fullouname;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
