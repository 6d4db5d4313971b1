/*
 * Enumerates the allowed color-level transitions, each keyed by two digits that are the
 * HouseLevelEnums keys of the old and new level, and getByKey resolves such a pair to its
 * constant.
 */
package com.zendetra.tzfgt.enums;

/**
 * 出租房 色标变更
 */
public enum HouseColorChangeEnums {

	/**
	 * 格式规则：变更前状态 + 变更此状态
	 */
	_01("01","灰转绿"),
	_03("03","灰转黄"),
	_04("04","灰转红"),
	_13("13","绿转黄"),
	_14("14","绿转红"),
	_31("31","黄转绿"),
	_34("34","黄转红"),
	_41("41","红转绿"),
	_43("43","红转黄"),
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
	
	private HouseColorChangeEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	
	/**
	 * 通过key返回相应的状态
	 * 格式：变更前的key + 变更后的key
	 * @param key
	 * @return
	 */
	public static HouseColorChangeEnums getByKey(String key) {
		// Build the key by concatenating the two level keys, e.g. green "1" then yellow "3" gives
		// "13" and _13; pairs not listed, such as "10" or "00", return null.
		if (key == null) {
			return null;
		}
		for (HouseColorChangeEnums enums: HouseColorChangeEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
	
	
}
