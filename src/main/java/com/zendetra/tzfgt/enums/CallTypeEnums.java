/*
 * Maps each call type to a string key and a display label, and getByKey turns a stored key back
 * into its constant by scanning values() in declaration order.
 */
package com.zendetra.tzfgt.enums;

/**
 * 来电类型
 */
public enum CallTypeEnums {

  CHECKIN("0","入住申请"),
  CHECKOUT("1","离开申请"),
  ALERM("2","报警"),
  CHANGE("3","信息修改")
  ;
  
  private String key;
  private String value;
  
  
  
  public String getKey() {
    return key;
  }
  /**
   * Enum constants are shared singletons, so setKey changes the key getByKey compares against for
   * every caller.
   */
  public void setKey(String key) {
    this.key = key;
  }
  public String getValue() {
    return value;
  }
  public void setValue(String value) {
    this.value = value;
  }
  private CallTypeEnums(String key, String value) {
    this.key = key;
    this.value = value;
  }
  /**
   * Match is exact and case-sensitive: "2" returns ALERM, while " 2" or "4" falls through to null.
   */
  public static CallTypeEnums getByKey(String key) {
    if (key == null) {
      return null;
    }
    for (CallTypeEnums enums: CallTypeEnums.values()) {
      if (enums.getKey().equals(key)) {
        return enums;
      }
    }
    return null;
  }
  
}
