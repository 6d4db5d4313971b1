/*
 * Holds a notice's title, content, importance name and send time for reading; only id can also be
 * set, so a notice can be referred to by id alone.
 */
package com.zendetra.tzfgt.entity;

/**
 * A notice sent to the users.
 */
public class NotifyDetail {

    private String content;
    private String id;
    private String importanceName;
    private String sendTime;
    private String title;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImportanceName() {
        return importanceName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTitle() {
        return title;
    }
}
