/*
 * Holds one room's tally as a count, a relation text, a room number and a legal flag, each read
 * and written through its own getter and setter without any checks.
 */
package com.zendetra.tzfgt.entity;

/**
 * The people of one room as counted on the check-in list.
 */
public class RoomRentCountBean {

    /**
     * This is a primitive int, so a bean whose count was never set reports 0, not null; the legal
     * flag below likewise starts as false.
     */
    private int count;
    private String relation;
    private String roomNum;
    private boolean legal;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public boolean isLegal() {
        return legal;
    }

    public void setLegal(boolean legal) {
        this.legal = legal;
    }
}
