/*
 * Holds a lock type's code, name and field1, all behind getters only.
 */
package com.zendetra.tzfgt.entity;

/**
 * A door-lock type.
 */
public class LockTypeBean {

    private String code;
    private String field1;
    private String name;

    public String getCode() {
        return code;
    }

    public String getField1() {
        return field1;
    }

    public String getName() {
        return name;
    }
}
