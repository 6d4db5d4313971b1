package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A place of household registration (code and name).
 */
public class LGTDomicilePlaceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
