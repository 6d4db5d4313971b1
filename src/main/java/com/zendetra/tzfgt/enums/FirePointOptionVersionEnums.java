/*
 * Lists version options keyed "01" to "03" with labels; each constant's ordinal is one less than
 * its numeric key.
 */
package com.zendetra.tzfgt.enums;

public enum FirePointOptionVersionEnums {

	_01("01","1.0版本"),
	_02("02","2.0版本"),
	_03("03","3.0版本"),
	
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
	private FirePointOptionVersionEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}
	/**
	 * Only exact two-character keys match: "02" gives _02, while "2", "00" or null give null.
	 */
	public static FirePointOptionVersionEnums getByKey(String key) {
		if (key == null) {
			return null;
		}
		for (FirePointOptionVersionEnums enums: FirePointOptionVersionEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
}
