/*
 * Keeps three option constants keyed "00" to "02" with labels, and getByKey resolves a key string
 * to its constant or null.
 */
package com.zendetra.tzfgt.enums;

public enum FirePointOptionNumUpEnums {

	_00("00","初始版本"),
	_01("01","10人以下"),
	_02("02","10人以上"),
	
	;
	
	private String key;
	private String value;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	private FirePointOptionNumUpEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}
	/**
	 * Keys are two characters with a leading zero, so getByKey("1") returns null while "01"
	 * returns _01.
	 */
	public static FirePointOptionNumUpEnums getByKey(String key) {
		if (key == null) {
			return null;
		}
		for (FirePointOptionNumUpEnums enums: FirePointOptionNumUpEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
	
}
