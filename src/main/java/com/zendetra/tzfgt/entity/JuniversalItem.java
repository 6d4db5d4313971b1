package com.zendetra.tzfgt.entity;

/**
 * A general check item and its result.
 */
public class JuniversalItem {

    private String content;
    private String result;

    public String getContent() {
        return content;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
