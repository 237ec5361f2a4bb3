/*
 * Parses a ShareParam from React Native and shares its shareDic, reserialized as a JSON string,
 * according to platformType. "0" shares straight to a WeiXin friend session. "1" shows the
 * ElongShare list without the QQ, copy and SMS entries. "2" builds the same list with those
 * entries included.
 */
package com.velralio.android.rn.module;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.velralio.android.common.share.ElongShare;
import com.velralio.android.common.share.ShareParam;
import com.velralio.android.common.share.WeiXinShareUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MozartShare extends ReactContextBaseJavaModule{

	public MozartShare(ReactApplicationContext reactContext){

		super(reactContext);
	}

	
	@Override
	public String getName(){
		return "MozartShare";
	}
	
	
	@ReactMethod
	public void shareWithParams(String params,Callback callback) {	
		ShareParam shareParam = JSONObject.parseObject(params, ShareParam.class);
		
		Activity currentActivity = getCurrentActivity(); 
		// The callback is invoked only when platformType is "0" and WeiXin is not installed;
		// successful shares and any other platform type never answer.
		if("0".equals(shareParam.platformType)){
			if (WeiXinShareUtil.isInstallWeiXinApp(currentActivity)) {
				WeiXinShareUtil.shareUrlTextToWeixinFriendSession(currentActivity, JSONObject.toJSONString(shareParam.shareDic));
			}else{
				callback.invoke("WX Not Installed Exception", "");
			}		
		}else if("1".equals(shareParam.platformType)){
			ElongShare share = new ElongShare(currentActivity, JSONObject.toJSONString(shareParam.shareDic));
			share.setNewFriendSession(true);
			share.setNeedShowQQShare(false);
			share.setNeedCopyShare(false);
			share.setNeedSmsShare(false);
			// Both list branches set the MVT page name from mvtPageName before getShareList is
			// called.
			share.setMVTCountlyPage(shareParam.mvtPageName);
			share.getShareList();
		}else if("2".equals(shareParam.platformType)){
			ElongShare share = new ElongShare(getCurrentActivity(), JSONObject.toJSONString(shareParam.shareDic));
			share.setNewFriendSession(true);
			share.setNeedShowQQShare(true);
			share.setNeedCopyShare(true);
			share.setNeedSmsShare(true);
			share.setMVTCountlyPage(shareParam.mvtPageName);
			share.getShareList();
			
		}
		
		
	}
	
}
