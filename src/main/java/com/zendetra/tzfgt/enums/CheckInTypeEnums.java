/*
 * Pairs each check-in group with a one-character key and a label; getByKey resolves a key to its
 * constant by linear scan and returns null for null or unknown input.
 */
package com.zendetra.tzfgt.enums;

/**
 * 入住人群类型
 */
public enum CheckInTypeEnums {
  
  FLOATPOPULATION("0", "流动人口"),
  HOUSEOWNER("1", "房东"),
  LOCALPEOPLE("2", "本地人口");
  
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
  private CheckInTypeEnums(String key, String value) {
    this.key = key;
    this.value = value;
  }
  
  
  
  /**
   * Keys run "0" to "2", so getByKey("1") yields HOUSEOWNER and any other string yields null.
   */
  public static CheckInTypeEnums getByKey(String key) {
    if (key == null) {
      return null;
    }
    for (CheckInTypeEnums enums: CheckInTypeEnums.values()) {
      if (enums.getKey().equals(key)) {
        return enums;
      }
    }
    return null;
  }
  

}
