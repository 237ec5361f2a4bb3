/*
 * Exposes one JS method, req, under the module name "MozartRequester". It hands the request JSON
 * and the callback to ReactNet.req. If that call throws before returning, the exception text goes
 * in the first callback slot and the second slot is empty.
 */
package com.velralio.android.rn.module;

import com.velralio.android.rn.react.ReactNet;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS调用NT的网络请求. The request JSON (url "a/b", method, attris) goes to ReactNet; the
 * callback gets ("", response text) or (error text, "").
 */
public class MozartRequester extends ReactContextBaseJavaModule {

	public MozartRequester(ReactApplicationContext reactContext) {

		super(reactContext);
	}

	@Override
	public String getName() {
		// JS finds this module through this exact name.
		return "MozartRequester";
	}

	@ReactMethod
	public void req(String params, Callback callback) {

		try {
			// Like MozartTransfer: a request that can't be built is reported in the error slot.
			ReactNet.req(params, callback);
		} catch (Exception e) {
			callback.invoke(e.toString(), "");
		}

	}

}
