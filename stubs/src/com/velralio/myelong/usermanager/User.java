/**
 * Stand-in for the host app's sign-in service: an in-memory session, logged out until the host
 * or a test sets it (plain replacement, see README).
 */
package com.velralio.myelong.usermanager;

import com.alibaba.fastjson.JSONObject;

public class User {
    private static final User sInstance = new User();

    private boolean login;
    private String sessionToken;
    private long cardNo;
    private final JSONObject userInfo = new JSONObject();

    public static User getInstance() {
        return sInstance;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public long getCardNo() {
        return cardNo;
    }

    public void setCardNo(long cardNo) {
        this.cardNo = cardNo;
    }

    public void logout() {
        login = false;
        sessionToken = null;
        cardNo = 0;
        userInfo.clear();
    }

    /** Keeps the given fields of the user's profile. */
    public void updateUserInfo(JSONObject info) {
        userInfo.putAll(info);
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }
}
