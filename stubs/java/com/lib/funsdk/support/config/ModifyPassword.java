/*
 * Stand-in for the Xiongmai FunSDK's com.lib.funsdk.support.config.ModifyPassword: the device
 * config that changes the login password (old and new password). Its config name is
 * "ModifyPassword", which the set-config callbacks report.
 */
package com.lib.funsdk.support.config;

public class ModifyPassword {
    public static final String CONFIG_NAME = "ModifyPassword";

    public String PassWord = "";
    public String NewPassWord = "";
}
