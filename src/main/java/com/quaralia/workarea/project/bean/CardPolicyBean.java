/*
 * Read-only holder of one policy's id, title, level, publisher, type, publish date and link, all
 * kept as strings, with no setters declared.
 */
package com.quaralia.workarea.project.bean;

/**
 * One policy of the policy card ("policylist").
 */
public class CardPolicyBean {

    private String rowguid;
    private String title;
    private String level;
    private String publisher;
    private String type;
    /**
     * Kept as the raw string; nothing here parses it as a date.
     */
    private String publishdate;
    private String url;

    public String getRowguid() {
        return rowguid;
    }

    public String getTitle() {
        return title;
    }

    public String getLevel() {
        return level;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getType() {
        return type;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public String getUrl() {
        return url;
    }
}
