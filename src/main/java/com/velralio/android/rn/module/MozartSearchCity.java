/*
 * Opens the city selection screen for React Native, with options read from a JSON params string.
 * It is launched for a result with request code 50005 and no transition animation. The raw params
 * and the callback are stored in static fields of MainActivity rather than answered here. The
 * callback is invoked here only if setup throws, with the exception message in the error slot.
 */
package com.velralio.android.rn.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velralio.activity.exrate.CitySelectActivity;
import com.velralio.android.rn.MainActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MozartSearchCity extends ReactContextBaseJavaModule {
	
	private final int REQUESTCODE_FROMRN_SELECTCITY = 99998;

	private ReactApplicationContext reactContext;

	public MozartSearchCity(ReactApplicationContext reactContext) {

		super(reactContext);
		this.reactContext = reactContext;
	}

	@Override
	public String getName() {
		return "MozartSearchCity";
	}

	@ReactMethod
	public void searchCityWith(String params, Callback callback) throws Exception {
		
		// This is set before the try, so it is replaced even when parsing then fails.
		MainActivity.mozartParams = params;
		
		try {
			MainActivity.callback = callback;
			JSONObject json = JSON.parseObject(params);
			// Missing keys default to 0 and false.
			int cityType = json.getIntValue("cityType");
			boolean isShowBar = json.getBooleanValue("isShowBar");
			boolean defaultType = json.getBooleanValue("defaultType");

			Intent intent = getIntent(cityType, isShowBar, defaultType);
			intent.putExtra("extra_indexfrom", true);
			
			Activity actStart = getCurrentActivity();
			if(getCurrentActivity().getParent()!=null){
				actStart = getCurrentActivity().getParent();
			}
			
			actStart.startActivityForResult(intent, 50005);
			
			// 关闭切换动画
			actStart.overridePendingTransition(0, 0);
		} catch (Exception e) {
			callback.invoke(e.getMessage(), "");
		}
	}

	private Intent getIntent(int cityType, boolean isShowBar, boolean defaultType) throws Exception {
		Intent intent = new Intent(getCurrentActivity(), CitySelectActivity.class);
		
		// The defaultType flag goes to the city_type extra, while cityType goes to cityShowType.
		intent.putExtra("city_type", defaultType);
		intent.putExtra("isShowSuggestBar", isShowBar);
		intent.putExtra("cityShowType", cityType);
		return intent;

	}

}
