package com.quaralia.app.bean;

/**
 * A festival launch picture of system/appstartparams ("launchpic" → "fes"): the default picture's fields plus
 * the window it shows in, start and end as epoch milliseconds.
 */
public class FestivalLanuchBean extends DefaultLanuchBean {
    public long startdate;
    public long enddate;
}
