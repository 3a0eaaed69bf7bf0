/*
 * Plain holder for an app's introduction: name, image URL, source and description. There are no
 * defaults or checks, so each field is null until its setter runs, and getters return the stored
 * value as is.
 */
package com.quaralia.ejs.epth5.bean;

public class Epth5IntroduceBean {
    private String applicationname;
    private String imgurl;
    private String source;
    private String applicationdesc;

    public String getApplicationname() {
        return this.applicationname;
    }

    public void setApplicationname(String applicationname) {
        this.applicationname = applicationname;
    }

    public String getImgurl() {
        return this.imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getApplicationdesc() {
        return this.applicationdesc;
    }

    public void setApplicationdesc(String applicationdesc) {
        this.applicationdesc = applicationdesc;
    }
}
