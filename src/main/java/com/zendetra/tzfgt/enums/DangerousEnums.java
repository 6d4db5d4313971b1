/*
 * Defines the building-safety states with string keys and labels, and resolves a stored key back
 * to a constant through getByKey.
 */
package com.zendetra.tzfgt.enums;

/**
 * 危旧房状态
 */
public enum DangerousEnums {

	/**
	 * 0:未判定 1:危房  2 非危房
	 */
	unattuned("0","未判定"),
	dangerous("1","危房"),
	security("2","非危房"),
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
	private DangerousEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}
	/**
	 * Returns null for a null key or any key outside "0" to "2"; matching is exact, so "01" does
	 * not find dangerous.
	 */
	public static DangerousEnums getByKey(String key) {
		if (key == null) {
			return null;
		}
		for (DangerousEnums enums: DangerousEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
}
