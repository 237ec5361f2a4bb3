/*
 * Gives React Native scripts the signed-in user's session token and card number from the User
 * singleton. They arrive as a JSON string in the second callback argument, with an empty first
 * argument. When nobody is signed in, accountLogin opens the login screen and puts the callback in
 * the static MainActivity.callback instead of answering. accountGet never opens the login screen
 * and answers with empty fields instead.
 */
package com.velralio.android.rn.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.velralio.activity.others.LoginActivity;
import com.velralio.android.rn.MainActivity;
import com.velralio.myelong.usermanager.User;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MozartLogin extends ReactContextBaseJavaModule{

	private ReactApplicationContext reactContext;

	public MozartLogin(ReactApplicationContext reactContext){

		super(reactContext);
		this.reactContext = reactContext;
	}

	
	@Override
	public String getName(){
		return "MozartLogin";
	}
	
	@ReactMethod
    public void accountLogin(Callback callback) {
		
		User user = User.getInstance();
		if(user.isLogin()){
			
			JSONObject obj = new JSONObject();
			obj.put("session_token",user.getSessionToken());
			// String.valueOf makes cardno a JSON string whatever type getCardNo returns.
			obj.put("cardno", String.valueOf(user.getCardNo()));
		
			callback.invoke("",obj.toJSONString());
			
		}else{

			// The callback is stored here, not invoked; the static field holds a single callback,
			// so a later call from this or another module replaces it.
			MainActivity.callback = callback;
			Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
			Activity actStart = getCurrentActivity();
			// When the current activity is embedded in a parent, the login screen is started from
			// the parent, so the result for request code 50004 goes to the parent activity.
			if(getCurrentActivity().getParent()!=null){
				actStart = getCurrentActivity().getParent();
			}

			actStart.startActivityForResult(intent,50004);			
			
		}
    }
	
	@ReactMethod
    public void accountGet(Callback callback) {
		
		User user = User.getInstance();
		if(user.isLogin()){
			
			JSONObject obj = new JSONObject();
			obj.put("session_token",user.getSessionToken());
			obj.put("cardno", String.valueOf(user.getCardNo()));
		
			callback.invoke("",obj.toJSONString());
			
		}else{

			JSONObject obj = new JSONObject();
			obj.put("session_token","");
			obj.put("cardno", "");
			callback.invoke("",obj.toJSONString());
		}
    }
	
	
}
