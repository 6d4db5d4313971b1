/*
 * Defines the house color levels, each with a key, a color name and an img string, and offers
 * lookup by key or by color name; both scan values() and return the first exact match or null.
 * Keys are "0", "1", "3" and "4", the digits HouseColorChangeEnums combines.
 */
package com.zendetra.tzfgt.enums;

/**
 * 出租房等级状态
 */
public enum HouseLevelEnums {

	_0("0", "灰色", "colorlevel_0"),
	_1("1", "绿色", "colorlevel_1"),
	_3("3", "黄色", "colorlevel_3"),
	_4("4", "红色", "colorlevel_4");
	
	private String key;
	private String value;
	private String img;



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


	public String getImg() {
		return img;
	}


	public void setImg(String img) {
		this.img = img;
	}


	private HouseLevelEnums(String key, String value, String img) {
		this.key = key;
		this.value = value;
		this.img = img;
	}


	/**
	 * 根据key返回所属的枚举
	 * @param key
	 * @return
	 */
	public static HouseLevelEnums getByKey(String key) {
		// getByKey("2") returns null, since no level uses that key.
		if (key == null) {
			return null;
		}
		for (HouseLevelEnums enums: HouseLevelEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
	/**
	 * 根据value返回所属的枚举
	 * @param value
	 * @return
	 */
	public static HouseLevelEnums getByValue(String value) {
		// Matches the color name exactly, so getByValue("黄色") returns _3, whose img is
		// "colorlevel_3".
		if (value == null) {
			return null;
		}
		for (HouseLevelEnums enums: HouseLevelEnums.values()) {
			if (enums.getValue().equals(value)) {
				return enums;
			}
		}
		return null;
	}
	
	
	
	

}
