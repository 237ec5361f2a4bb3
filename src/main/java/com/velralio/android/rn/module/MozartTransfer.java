/*
 * Forwards a params string from React Native to ReactTransfer.req, together with the callback and
 * the current activity, which then decides how and when to answer.
 */
package com.velralio.android.rn.module;

import com.velralio.android.rn.react.ReactTransfer;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MozartTransfer extends ReactContextBaseJavaModule {

	private ReactApplicationContext reactContext;

	public MozartTransfer(ReactApplicationContext reactContext) {

		super(reactContext);
		this.reactContext = reactContext;
	}

	@Override
	public String getName() {
		return "MozartTransfer";
	}

	@ReactMethod
	public void transfer(String params, Callback callback) {

		try {
			// Any exception is reported in the error slot, with an empty result.
			ReactTransfer.req(params, callback, getCurrentActivity());
		} catch (Exception e) {
			callback.invoke(e.toString(), "");
		}

	}

}
