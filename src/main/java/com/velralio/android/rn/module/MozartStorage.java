/*
 * Stores string key/value pairs for React Native in one of two backends chosen by storageMode.
 * Modes 0, 1 and 2 all go to SharedPreferenceStorage, which receives the callback and answers
 * itself. Mode 4 uses the shared HashMap returned by RNH5CommonStorage.getInstance and answers
 * here. An empty key is answered with "error", and any other mode matches no case, so the callback
 * is never invoked.
 */
package com.velralio.android.rn.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velralio.android.rn.react.storage.SharedPreferenceStorage;
import com.velralio.countly.MVTUtils;
import com.velralio.utils.RNH5CommonStorage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

public class MozartStorage extends ReactContextBaseJavaModule {
	
	/**
	 * The first three mode values share one backend; no constant exists for 3, so mode 3 matches
	 * no case in any switch.
	 */
	private final int FILEMODE = 0;
	
	private final int SQLITEMODE = 1;
	
	private final int XMLMODE = 2;
	
	/**内存存储*/
	private final int CACHEMODE = 4;
	
	public MozartStorage(ReactApplicationContext reactContext){

		super(reactContext);
	}

	
	@Override
	public String getName(){
		return "MozartStorage";
	}
	
    @ReactMethod
    public void put(int storageMode,ReadableMap data, Callback callback) {
    	
    	String key = data.getString("key");
    	String value = data.getString("value");
    	
		if (TextUtils.isEmpty(key)) {

			callback.invoke("error", "");
		} else {

			// A null value is stored as an empty string, so in cache mode a later get returns it
			// as a hit rather than an error.
			if (value == null) {
				value = "";
			}
			
			switch (storageMode) {
			case FILEMODE:
			case SQLITEMODE:
			case XMLMODE:
				SharedPreferenceStorage.put(getCurrentActivity(), key, value, callback);
				break;
			case CACHEMODE:
				HashMap<String, String> map = RNH5CommonStorage.getInstance();
				map.put(key, value);
				
				callback.invoke("", "sucesss");
				break;
			}
			
		}
    	
    }
    
    @ReactMethod
    public void get(String key,int storageMode, Callback callback) {
    	
		if (TextUtils.isEmpty(key)) {

			callback.invoke("error", "");
			return;
		}
		
		switch (storageMode) {
		case FILEMODE:
		case SQLITEMODE:
		case XMLMODE:
			SharedPreferenceStorage.get(getCurrentActivity(), key, callback);
			break;
		case CACHEMODE:
			
			HashMap<String, String> map = RNH5CommonStorage.getInstance();
			String value = map.get(key);
			
			// A stored empty string counts as found; only an absent key gives the "can not find
			// value" error.
			if(value!=null){
				callback.invoke("",value);
			}else{
				callback.invoke("can not find value","");
			}
			
			break;
		}		
		
    }
    
    @ReactMethod
    public void remove(String key,int storageMode, Callback callback) {

		if (TextUtils.isEmpty(key)) {

			callback.invoke("error", "");
			return;
		}

		switch (storageMode) {
		case FILEMODE:
		case SQLITEMODE:
		case XMLMODE:
			
			SharedPreferenceStorage.remove(getCurrentActivity(), key, callback);
			break;
		case CACHEMODE:
			
			HashMap<String, String> map = RNH5CommonStorage.getInstance();
			map.remove(key);
			
			// Answers success whether or not the key was present.
			callback.invoke("", "sucesss");
			break;
		}
		
    }
    
    
    @ReactMethod
    public void getMVT(Callback callback) {
    	
		// Answers with a single argument, unlike the other methods: the JSON text of mvtConfig, or
		// an empty string when no MVT list is loaded.
		if (MVTUtils.getConfig().getmMvtList() != null) {
				String result = JSON.toJSON(MVTUtils.getConfig().getmMvtList().mvtConfig).toString();
				callback.invoke(result);
		} else {
			callback.invoke("");
		}
    }
    
}
