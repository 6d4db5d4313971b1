/*
 * Lists configuration items, each with a one-digit string key and a label, plus a getByKey lookup
 * from key to constant.
 */
package com.zendetra.tzfgt.enums;

/**
 * 基本配置设置
 */
public enum ConfigurationEnums {

	//热水器
	rsq("0","热水器"),
	//洗衣机
	xyj("1","洗衣机"),
	//衣柜
	yg("2","衣柜"),
	//冰箱
	bx("3","冰箱"),
	//暖气
	nq("1","暖气"),
	//宽带
	kd("2","宽带"),
	//空调
	kt("3","空调"),
	//沙发
	sf("1","沙发"),
	//床
	c("2","床"),
	//电视
	ds("3","电视"),
	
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




	private ConfigurationEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}




	/**
	 * Keys repeat across constants ("1" belongs to xyj, nq and sf), and the loop returns the first
	 * match in declaration order, so getByKey("1") gives xyj and never nq or sf; only "0" is
	 * unique.
	 */
	public static ConfigurationEnums getByKey(String key) {
		if (key == null) {
			return null;
		}
		for(ConfigurationEnums enums: ConfigurationEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
}
