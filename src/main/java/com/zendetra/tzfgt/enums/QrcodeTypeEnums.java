/*
 * Pairs the two QR code types with lowercase keys and labels, and getByKey resolves a key to its
 * constant.
 */
package com.zendetra.tzfgt.enums;

/**
 * 二维码类型
 */
public enum QrcodeTypeEnums {

	HOUSE("house","出租房二维码"),
	ROOM("room","房间二维码");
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

	private QrcodeTypeEnums (String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Compares against the lowercase key, not the constant name, so "house" gives HOUSE but
	 * "HOUSE" returns null.
	 */
	public static QrcodeTypeEnums getByKey(String key) {
		if (key == null) {
			return null;
		}
		for (QrcodeTypeEnums enums: QrcodeTypeEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
}
