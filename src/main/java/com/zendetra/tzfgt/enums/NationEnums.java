/*
 * Lists ethnic groups as constants keyed by two-digit codes with their names, and converts both
 * ways: getByKey from code to constant and getByValue from name to constant. Both scan values() in
 * declaration order, return the first exact match, and return null for null or unknown input.
 */
package com.zendetra.tzfgt.enums;

/**
 * 民族
 *
 */
public enum NationEnums {

	/**
	 * Codes are zero-padded strings and skip some numbers: after 56 come 59, 60, 97 and 98, so a
	 * key such as "57" resolves to null.
	 */
	_01("01","汉"),
	_02("02","蒙古"),
	_03("03","回"),
	_04("04","藏"),
	_05("05","维吾尔"),
	_06("06","苗"),
	_07("07","彝"),
	_08("08","壮"),
	_09("09","布依"),
	_10("10","朝鲜"),
	_11("11","满"),
	_12("12","侗"),
	_13("13","瑶"),
	_14("14","白"),
	_15("15","土家"),
	_16("16","哈尼"),
	_17("17","哈萨克"),
	_18("18","傣"),
	_19("19","黎"),
	_20("20","傈僳"),
	_21("21","佤"),
	_22("22","畲"),
	_23("23","高山"),
	_24("24","拉祜"),
	_25("25","水"),
	_26("26","东乡"),
	_27("27","纳西"),
	_28("28","景颇"),
	_29("29","柯尔克孜"),
	_30("30","土"),
	_31("31","达斡尔"),
	_32("32","仫佬"),
	_33("33","羌"),
	_34("34","布朗"),
	_35("35","撒拉"),
	_36("36","毛南"),
	_37("37","仡佬"),
	_38("38","锡伯"),
	_39("39","阿昌"),
	_40("40","普米"),
	_41("41","塔吉克"),
	_42("42","怒"),
	_43("43","乌孜别克"),
	_44("44","俄罗斯"),
	_45("45","鄂温克"),
	_46("46","德昂"),
	_47("47","保安"),
	_48("48","裕固"),
	_49("49","京"),
	_50("50","塔塔尔"),
	_51("51","独龙"),
	_52("52","鄂伦春"),
	_53("53","赫哲"),
	_54("54","门巴"),
	_55("55","珞巴"),
	_56("56","基诺"),
	_59("59","穿青人"),
	_60("60","亻革家人"),
	_97("97","其他"),
	_98("98","外籍血统入中国籍"),
	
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
	private NationEnums(String key,String value){
		this.key = key;
		this.value = value;
	}
	/**
	 * getByKey("1") returns null because only the padded "01" matches _01.
	 */
	public static NationEnums getByKey(String key) {
		if (key == null) {
			return null;
		}
		for(NationEnums enums : NationEnums.values()) {
			if (enums.getKey().equals(key)) {
				return enums;
			}
		}
		return null;
	}
	
	/**
	 * The value must equal the stored name exactly, e.g. "汉" gives _01.
	 */
	public static NationEnums getByValue(String value) {
		if (value == null) {
			return null;
		}
		for(NationEnums enums : NationEnums.values()) {
			if (enums.getValue().equals(value)) {
				return enums;
			}
		}
		return null;
	}
	
}
