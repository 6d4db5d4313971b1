/*
 * Names each power-alarm code as an enum constant carrying the four-digit code as its key plus a
 * label, with getByKey for the reverse lookup.
 */
package com.zendetra.tzfgt.enums;

/**
 * 用电预警类型
 */
public enum ElectricityAlarmEnums {

	/**
	 * 1101：智慧用电预警
		1102：智慧用电报警
		1103：智慧用电开路
		1104：智慧用电短路
	 */
	_1101("1101","智慧用电预警"),
	_1102("1102","智慧用电报警"),
	_1103("1103","智慧用电开路"),
	_1104("1104","智慧用电短路"),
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
	private ElectricityAlarmEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}
	/**
	 * The key is compared as a String, so code 1101 must be passed as "1101"; null or an unlisted
	 * code returns null.
	 */
	public static ElectricityAlarmEnums getByKey(String key) {
		if (key == null) {
			return null;
		}
		for (ElectricityAlarmEnums enums: ElectricityAlarmEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
	
}
