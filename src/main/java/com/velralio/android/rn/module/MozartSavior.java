/*
 * Repeats the session lookups of MozartLogin under the module name MozartSavior. When signed in,
 * recordEvent answers with the session token and card number. Otherwise it opens the login screen
 * with request code 50004 and leaves the callback in the static MainActivity.callback. accountGet
 * answers with empty fields when signed out, and the two edit-tool methods do nothing when called.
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

public class MozartSavior extends ReactContextBaseJavaModule{

	private ReactApplicationContext reactContext;

	public MozartSavior(ReactApplicationContext reactContext){

		super(reactContext);
		this.reactContext = reactContext;
	}

	
	@Override
	public String getName(){
		return "MozartSavior";
	}
	
    @ReactMethod
    public void recordEvent(String params, Callback callback) {
		
		User user = User.getInstance();
		if(user.isLogin()){
			
			JSONObject obj = new JSONObject();
			obj.put("session_token",user.getSessionToken());
			// Unlike MozartLogin, cardno is put unconverted, so its JSON type follows what
			// getCardNo returns.
			obj.put("cardno", user.getCardNo());
		
			callback.invoke("",obj.toJSONString());
			
		}else{
			
			// This is the same static slot written by MozartLogin and MozartSearchCity; whichever
			// call runs last owns it.
			MainActivity.callback = callback;
			
			Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
			Activity actStart = getCurrentActivity();
			// Starting from the parent, when there is one, sends the result to the parent activity
			// instead of the embedded one.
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
			obj.put("cardno", user.getCardNo());
		
			callback.invoke("",obj.toJSONString());
			
		}else{

			JSONObject obj = new JSONObject();
			obj.put("session_token","");
			obj.put("cardno", "");
			callback.invoke("",obj.toJSONString());
		}
    }
    
    // 空实现
    @ReactMethod
    public void saviorEditToolIsOpen(boolean isOpen) {
    	
    	
    }
    
    // 空实现
    @ReactMethod
    public void saviorEditToolShow() {

    	
    	
    }
	
}
