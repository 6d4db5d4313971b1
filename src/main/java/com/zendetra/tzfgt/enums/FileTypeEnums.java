/*
 * Labels the kinds of uploaded files with two-digit string keys and resolves a key back to its
 * constant.
 */
package com.zendetra.tzfgt.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件类型
 */
public enum FileTypeEnums {

	//出租房图片
	HOUSEFILE("00","出租房图片"),
	//房间图片
	ROOMFILE("01","房间图片"),
	//消防检查
	FIREFIGHTFILE("02","消防检查"),
	//消防巡查
	FIRECHECKFILE("03","消防巡查"),
	//五星评定
	STARSFILE("04","五星评定"),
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
	private FileTypeEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}
	public static FileTypeEnums getByKey(String key) {
		// StringUtils.isBlank sends null, empty and whitespace-only keys straight to null before
		// any comparison.
		if (StringUtils.isBlank(key)) {
			return null;
		}
		// Keys keep their leading zero, so "2" finds nothing while "02" gives FIREFIGHTFILE.
		for (FileTypeEnums enums: FileTypeEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
	
}
