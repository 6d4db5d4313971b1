/*
 * Holds the first, last and user id strings of a workload count request, each stored exactly as
 * given, null included.
 */
package com.zendetra.tzfgt.entity;

/**
 * The period of the workload count request.
 */
public class Workload {

    private String first;
    private String last;
    private String userid;

    public void setFirst(String first) {
        this.first = first;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
