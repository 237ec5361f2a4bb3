/*
 * Checks a server response string passed from React Native and reports true or false in the second
 * callback argument, showing a toast for most failures. The string is parsed with fastjson and
 * checked in three tiers. The first is a transport error flagged by jsonHelperError, the second a
 * business error flagged by IsError. Within the business error, a session timeout signs the user
 * out and opens the login screen.
 */
package com.velralio.android.rn.module;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velralio.activity.others.LoginActivity;
import com.velralio.myelong.usermanager.User;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MozartNetworkResponse extends ReactContextBaseJavaModule{
	
	/** 超时 登陆 */
	public static final String ERROR_CODE_SESSION_TIMEOUT = "session_1001";

	public MozartNetworkResponse(ReactApplicationContext reactContext){

		super(reactContext);
	}

	
	@Override
	public String getName(){
		return "MozartNetworkResponse";
	}
	
	
    /**
     * Every path invokes the callback exactly once. {"IsError":true,"ErrorCode":"session_1001"}
     * logs out and yields false with no toast. {"IsError":true,"ErrorMessage":"x"} toasts x and
     * yields false. {} yields true, because getBooleanValue reads a missing IsError as false.
     */
    @ReactMethod
    public void checkNetworkResponse(String responseStr,Callback callback) {
    	
		// A null or unparsable response goes to the else branch and is treated as a connection
		// error.
		JSONObject response = null;
		try {
			response = JSONObject.parseObject(responseStr);
		} catch (Exception e) {
		}
		boolean succeed = true;
		
		if (response != null) {
			boolean isJsonHelperError = response.getBooleanValue("jsonHelperError");

			if (isJsonHelperError) {
				// A missing code reads as 0, so a bare jsonHelperError shows the connection
				// message; codes other than 0, 1 and 2 show no toast but still yield false.
				int errorCode = response.getIntValue("jsonHelperErrorCode");
				
				switch (errorCode) {
				case 0:
					// 如果网络回调失败，弹出toast 提示，返回错误码
					showInfo("网络连接错误，请检查您的网络设置！");
					break;
				case 1:
					showInfo("服务器错误");
					break;
				case 2:
					showInfo("网络错误，请稍后再试");

					break;
				default:
					break;
				}

				succeed = false;
				callback.invoke("", succeed);
				return;
			}

			succeed = !response.getBooleanValue("IsError");

			if (!succeed) {

				if (isLoginForSessionTimeout(response)) {
					// 针对超时再次处理
					loginForSessionTimeout();
					succeed = false;
					callback.invoke("", succeed);
					return;
				}else if(isNoLoginForSessionTimeout(response)){
					
					// This branch is reached only when ErrorCode is not the timeout code, so only
					// the expired-login ErrorMessage leads here: it answers false without a toast
					// or a login screen.
					succeed = false;
					callback.invoke("", succeed);
					return;
				}

				String errorMessage = response.getString("ErrorMessage");
				
				if (!TextUtils.isEmpty(errorMessage)) {
					showInfo(errorMessage);
				} else {
					showInfo("网络错误，请稍后再试");
				}
			}
		} else {
			showInfo("网络连接错误，请检查您的网络设置！");
			succeed = false;
		}
		
		callback.invoke("", succeed);
		
    }

    /**
     * Signs out before opening the login screen, and starts it with startActivity rather than for
     * a result, so no result for it returns through this module.
     */
    protected void loginForSessionTimeout() {
    	// session 超时，通知登陆
	
		User.getInstance().logout();

		Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
		getCurrentActivity().startActivity(intent);
    }
    
    private void showInfo(String msg) {
		Toast.makeText(getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
	}
    
	/**
	 * 获取json数据的错误码判断是否超时
	 *
	 * @param response
	 * @return boolean
	 */
	protected boolean isLoginForSessionTimeout(JSONObject response) {
		return (response != null) && (ERROR_CODE_SESSION_TIMEOUT.equals(response.getString("ErrorCode")));
	}
	
	/**
	 * 获取json数据的错误码或错误信息判断是否超时
	 *
	 * @param response
	 * @return boolean
	 */
	protected boolean isNoLoginForSessionTimeout(JSONObject response) {
		return (response != null) && (ERROR_CODE_SESSION_TIMEOUT.equals(response.getString("ErrorCode"))||"登陆已经过期，请您重新登陆!".equals(response.getString("ErrorMessage")));
	}
}
