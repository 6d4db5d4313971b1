/*
 * Holds three quality levels keyed "1" to "3" with labels, and getByKey maps a stored key to its
 * constant.
 */
package com.zendetra.tzfgt.enums;

/**
 * 出租房质量状况
 */
public enum HouseQualityLevelEnums {

	normal("1", "正常"),
	commonly("2", "一般"),
	serious("3", "严重");
	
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





	private HouseQualityLevelEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	
	
	
	/**
	 * Scans in declaration order and returns null for null or anything other than "1", "2" or "3",
	 * including "0".
	 */
	public static HouseQualityLevelEnums getByKey(String key) {
		if (key == null) {
			return null;
		}
		for (HouseQualityLevelEnums enums: HouseQualityLevelEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
	

}
