package com.zendetra.tzfgt.entity;

/**
 * A photo of the device gallery.
 */
public class PhotoItem {

    private String picUri;

    public String getPicUri() {
        return picUri;
    }
}
