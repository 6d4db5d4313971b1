/*
 * Holds a room name and a check marker as two Strings, both null until set, with no validation.
 */
package com.zendetra.tzfgt.entity;

public class HousecollectingRoom {
	private String isCheck;
	private String roomName;
	public String getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
