/*
 * Pairs six-digit district codes with district names and looks constants up in either direction,
 * by code in getByKey or by name in getByValue.
 */
package com.zendetra.tzfgt.enums;

/**
 * 市 行政区
 *
 */
public enum NBAreaEnums {

	_HAISHU("330203", "海曙区"),
	_JIANGDONG("330204", "江东区"),
	_JIANGBEI("330205", "江北区"),
	_BEILUN("330206", "北仑区"),
	_ZHENHAI("330211", "镇海区"),
	_YINZHOU("330212", "鄞州区"),
	_XIANGSHAN("330225", "象山县"),
	_NINGHAI("330226", "宁海县"),
	_YUYAO("330281", "余姚市"),
	_CIXI("330282", "慈溪市"),
	_FENGHUA("330283", "奉化市")
	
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
	private NBAreaEnums(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	
	/**
	 * A null key is not rejected up front; String.equals(null) is false for every constant, so the
	 * loop ends and null is returned.
	 */
	public static NBAreaEnums getByKey(String key){
		for(NBAreaEnums enums: NBAreaEnums.values()){
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
	/**
	 * Name match is exact, so getByValue("鄞州区") returns _YINZHOU, while any other spelling returns
	 * null.
	 */
	public static NBAreaEnums getByValue(String value){
		for(NBAreaEnums enums: NBAreaEnums.values()){
			if (enums.getValue().equals(value)) {
				return enums;
			}
		}
		return null;
	}
	
	
}
