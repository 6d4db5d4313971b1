/*
 * Maps six-digit area codes to fixed 32-character strings, and getByKey returns the constant for a
 * code so its value can be read.
 */
package com.zendetra.tzfgt.enums;

/**
 * 派出所orgId关系
 *
 */
public enum PoliceOrgEnum {

	/**
	 * Constant names do not follow code order (_10 holds "331021"), so go by keys, not names or
	 * ordinals; "331002" and "331005" share the same value string.
	 */
	_00("331002","dd1d99bffdbc87a9c9598f2b819ae9e3"),
	_01("331003","137ffc00baf606c8e25b4c15cd72f6a0"),
	_02("331004","cab2ad95476b3b46ba8bc26e639a9073"),
	_03("331005","dd1d99bffdbc87a9c9598f2b819ae9e3"),
	_04("331009","707940518f56b0487f371e0e102729f0"),
	_05("331022","5dee6540df9125ac3b3ac54ba5dffbd7"),
	_06("331023","cf02a6eef5338a72ff06be97fd2210e9"),
	_07("331024","2bcd1e39d7504e638148602650aa8aed"),
	_08("331081","b23529b8600e534f0123b3e60436f203"),
	_09("331082","6a0ea9f4bb05c6435815c54a9ab8afe7"),
	_10("331021","82cd36f6b744b3a3bcf57d1d03272663"),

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
	private PoliceOrgEnum(String key,String value){
		this.key = key;
		this.value = value;
	}
	/**
	 * Every key is distinct, so the scan finds at most one constant; null or an unlisted code
	 * returns null.
	 */
	public static PoliceOrgEnum getByKey(String key) {
		if (key == null) {
			return null;
		}
		for(PoliceOrgEnum poe : PoliceOrgEnum.values()) {
			if (poe.getKey().equals(key)) {
				return poe;
			}
		}
		return null;
	}
	
}
