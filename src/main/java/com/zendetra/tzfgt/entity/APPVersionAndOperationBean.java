package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * An app version note or operation-manual entry (title, content, version name), listed and
 * opened by the version history and manual screens.
 */
public class APPVersionAndOperationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addDate;
    private String content;
    private String id;
    private String sortId;
    private String title;
    private String versionName;

    public String getAddDate() {
        return addDate;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getSortId() {
        return sortId;
    }

    public String getTitle() {
        return title;
    }

    public String getVersionName() {
        return versionName;
    }
}
