/*
 * Holds five status constants whose ordinal equals their numeric key, and getByKey maps a stored
 * key string back to its constant.
 */
package com.zendetra.tzfgt.enums;

/**
 * 消防检查业务当前状态
 */
public enum FireFightInspectionStatusEnums {

	_0("0","村居审核"),
	_1("1","待审核"),
	_2("2","待整改"),
	_3("3","房东上报"),
	_4("4","已完结"),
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
	
	private FireFightInspectionStatusEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	/**
	 * Returns null for null or any key outside "0" to "4"; for example "5" or "00" finds nothing.
	 */
	public static FireFightInspectionStatusEnums getByKey(String key){
		if (key == null) {
			return null;
		}
		for(FireFightInspectionStatusEnums enums: FireFightInspectionStatusEnums.values()){
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
}
