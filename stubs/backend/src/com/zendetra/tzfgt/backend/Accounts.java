package com.zendetra.tzfgt.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The account actions of the back-end stand-in: log-in by password (100004, the password arrives
 * as MD5(userName + password)) or SMS code (011001/011002), log-out, the current user, the push
 * device token, phone binding, personal info and passwords. Accounts are records of kind
 * "accounts" with the Userdata fields and a plain "password"; the reply is the account without
 * its password.
 */
class Accounts {

    static Backend.Reply dispatch(Backend b, String action, Backend.Req r) throws Exception {
        if (action.equals("login")) {
            return login(b, r);
        }
        if (action.equals("sms")) {
            return sms(b, r);
        }
        if (action.equals("smslogin")) {
            JsonObject a = byMobile(b, r.get("mobile"));
            if (a == null || !b.checkSmsCode(r.get("mobile"), r.get("msg"))) {
                return Backend.error("验证码错误 (wrong verification code)");
            }
            return loggedIn(b, r, a);
        }
        if (action.equals("unitaccount")) {
            return unitAccount(b, r);
        }
        if (action.equals("logout")) {
            JsonObject a = b.account(r.get("id").isEmpty() ? r.personid : r.get("id"));
            if (a != null && r.onlyid.equals(b.sessions().get(Backend.accountKey(a)))) {
                b.sessions().remove(Backend.accountKey(a));
            }
            return b.ok("");
        }
        JsonObject a = b.account(action.equals("user") || action.equals("token") || r.get("id").isEmpty()
                ? r.personid : r.get("id"));
        if (a == null) {
            return Backend.error("用户不存在 (no such user)");
        }
        if (action.equals("user")) {
            return b.okJson(user(a));
        }
        if (action.equals("token")) {
            if (!r.get("deviceToken").isEmpty()) {
                a.addProperty("deviceToken", r.get("deviceToken"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("deviceToken", Store.str(a, "deviceToken"));
            return b.okJson(o);
        }
        if (action.equals("bindphone")) {
            if (!b.checkSmsCode(r.get("mobile"), r.get("msg"))) {
                return Backend.error("验证码错误 (wrong verification code)");
            }
            a.addProperty("mobile", r.get("mobile"));
            a.addProperty("haveMobile", "1");
            return b.ok("");
        }
        if (action.equals("userinfo")) {
            String mobile = r.get("mobile");
            if (!mobile.isEmpty() && !mobile.equals(Store.str(a, "mobile")) && !b.checkSmsCode(mobile, r.get("msg"))) {
                return Backend.error("验证码错误 (wrong verification code)");
            }
            if (!r.get("pname").isEmpty()) {
                a.addProperty("name", r.get("pname"));
            }
            if (!r.get("sex").isEmpty()) {
                a.addProperty("sex", r.get("sex"));
            }
            if (!mobile.isEmpty()) {
                a.addProperty("mobile", mobile);
                a.addProperty("haveMobile", "1");
            }
            return b.okJson(user(a));
        }
        if (action.equals("pwdreset")) {
            if (!b.checkSmsCode(Store.str(a, "mobile"), r.get("msg"))) {
                return Backend.error("验证码错误 (wrong verification code)");
            }
            return setPassword(b, a, r.get("newPwd"), r.get("pwd"));
        }
        if (action.equals("pwdchange")) {
            if (!r.get("oldPwd").equals(Store.str(a, "password"))) {
                return Backend.error("旧密码错误 (wrong old password)");
            }
            return setPassword(b, a, r.get("newPwd"), r.get("pwd"));
        }
        return Backend.error("no action " + action);
    }

    private static Backend.Reply setPassword(Backend b, JsonObject a, String newPwd, String again) {
        if (newPwd.isEmpty() || !newPwd.equals(again)) {
            return Backend.error("两次密码不一致 (passwords differ)");
        }
        a.addProperty("password", newPwd);
        return b.ok("");
    }

    private static Backend.Reply login(Backend b, Backend.Req r) throws Exception {
        String userName = r.get("userName");
        for (JsonObject a : b.getStore().kind("accounts")) {
            if (Store.str(a, "userName").equals(userName)
                    && Backend.md5(userName + Store.str(a, "password")).equalsIgnoreCase(r.get("pwd"))) {
                return loggedIn(b, r, a);
            }
        }
        return Backend.error("用户名或密码错误 (wrong user name or password)");
    }

    /** Remembers the device of this log-in (later requests from another device get RELOGIN). */
    private static Backend.Reply loggedIn(Backend b, Backend.Req r, JsonObject a) {
        b.sessions().put(Backend.accountKey(a), r.onlyid);
        if (!r.get("deviceToken").isEmpty()) {
            a.addProperty("deviceToken", r.get("deviceToken"));
        }
        a.addProperty("lastLogin", Store.now());
        return b.okJson(user(a));
    }

    /** The Userdata reply: the account without its password, with userid/userId, userGuid, haveMobile. */
    static JsonObject user(JsonObject a) {
        if (Store.str(a, "userid").isEmpty()) {
            a.addProperty("userid", Store.str(a, "id"));
        }
        if (Store.str(a, "userId").isEmpty()) {
            a.addProperty("userId", Store.str(a, "userid"));
        }
        if (Store.str(a, "userGuid").isEmpty()) {
            a.addProperty("userGuid", UUID.randomUUID().toString());
        }
        if (Store.str(a, "haveMobile").isEmpty()) {
            a.addProperty("haveMobile", Store.str(a, "mobile").isEmpty() ? "0" : "1");
        }
        return Backend.view(a);
    }

    private static JsonObject byMobile(Backend b, String mobile) {
        for (JsonObject a : b.getStore().kind("accounts")) {
            if (!mobile.isEmpty() && Store.str(a, "mobile").equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    /**
     * 014051: an account for the unit's contact phone (user name = the phone), made once; its
     * user name and password go to the phone by SMS (printed here).
     */
    private static Backend.Reply unitAccount(Backend b, Backend.Req r) {
        JsonObject unit = b.getStore().findById("units", r.get("eid"));
        String phone = r.get("lxdh");
        if (unit == null || phone.isEmpty()) {
            return Backend.error("企业不存在或联系电话为空 (no such unit or no phone)");
        }
        JsonObject a = null;
        for (JsonObject x : b.getStore().kind("accounts")) {
            if (Store.str(x, "userName").equals(phone)) {
                a = x;
            }
        }
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", b.getStore().newId());
            a.addProperty("userName", phone);
            a.addProperty("password", b.randomPassword());
            a.addProperty("name", Store.str(unit, "qymc"));
            a.addProperty("mobile", phone);
            a.addProperty("eid", Store.str(unit, "id"));
            a.addProperty("orgCode", Store.str(unit, "orgCode"));
            a.addProperty("userType", "enterprise");
            b.getStore().kind("accounts").add(a);
        }
        System.out.println("[backend] SMS to " + phone + ": account " + Store.str(a, "userName")
                + " password " + Store.str(a, "password"));
        return b.ok("");
    }

    /** 011001: flag "1" (log-in, password reset) needs an account with that mobile. */
    private static Backend.Reply sms(Backend b, Backend.Req r) {
        String mobile = r.get("mobile");
        if (mobile.length() != 11) {
            return Backend.error("手机号不正确 (bad mobile number)");
        }
        if ("1".equals(r.get("flag")) && byMobile(b, mobile) == null) {
            return Backend.error("该手机号未绑定账号 (no account with this mobile)");
        }
        b.newSmsCode(mobile);
        return b.ok("");
    }
}
