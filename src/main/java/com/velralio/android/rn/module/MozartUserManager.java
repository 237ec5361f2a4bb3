/*
 * Lets React Native push updated user fields: the params string is parsed into a JSONObject and
 * handed to User.updateUserInfo, after which the callback answers "success".
 */
package com.velralio.android.rn.module;

import com.alibaba.fastjson.JSONObject;
import com.velralio.myelong.usermanager.User;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MozartUserManager extends ReactContextBaseJavaModule{

	public MozartUserManager(ReactApplicationContext reactContext){

		super(reactContext);
	}

	
	@Override
	public String getName(){
		return "MozartUserManager";
	}
	
	@ReactMethod
	public void updateUserInfo(String params, Callback callback) {
    	
		// If parsing or the update throws, the exception leaves the method and the callback is
		// never invoked.
		User.getInstance().updateUserInfo(JSONObject.parseObject(params));
		   
		callback.invoke("","success");   
    }
	
}
