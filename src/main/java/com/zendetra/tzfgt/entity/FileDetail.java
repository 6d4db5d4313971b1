package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * An uploaded or picked file: url is relative to the file address (Constant.getHTTP_FILE_URL()),
 * thumbnailPath a local or thumbnail path; exampleId and type tell what the upload belongs to.
 */
public class FileDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String thumbnailPath;
    private String url;
    private String exampleId;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExampleId(String exampleId) {
        this.exampleId = exampleId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
