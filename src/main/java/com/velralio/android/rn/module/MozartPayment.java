/*
 * Starts the payment counter screen from a JSON option string sent by React Native. Ten fields are
 * copied into intent extras, and the screen is launched for a result under REQUESTCODE_PAY. The
 * callback is invoked only from the catch, when reading the options or launching throws, as
 * "error" with a fixed message; a successful launch leaves it unanswered here.
 */
package com.velralio.android.rn.module;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dp.android.elong.crash.LogWriter;
import com.velralio.paymentimpl.DefaultPaymentCounterImpl;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MozartPayment extends ReactContextBaseJavaModule{
	
	public static final int REQUESTCODE_PAY = 99971;

	public MozartPayment(ReactApplicationContext reactContext){

		super(reactContext);
	}

	
	@Override
	public String getName(){
		return "MozartPayment";
	}
	
    @ReactMethod
    public void pay(String option, Callback callback) {
    	
    	try {
			JSONObject jsonOption = JSON.parseObject(option);
			// The intent is built on LogWriter.context rather than the current activity, though it
			// is started from the current activity below.
			Intent pay = new Intent(LogWriter.context, DefaultPaymentCounterImpl.class);
			pay.putExtra("payFrom", jsonOption.getInteger("payFrom"));
			pay.putExtra("orderId", jsonOption.getString("orderId"));
			pay.putExtra("tradeToken", jsonOption.getString("tradeToken"));
			pay.putExtra("notifyUrl", jsonOption.getString("notifyUrl"));
			// A missing totalPrice or isCanback defaults to 0.0 or false, while a missing string
			// field is put as null.
			pay.putExtra("totalPrice", jsonOption.getDoubleValue("totalPrice"));
			pay.putExtra("weiXinProductName", jsonOption.getString("weiXinProductName"));
			pay.putExtra("isCanback", jsonOption.getBooleanValue("isCanback"));
			pay.putExtra("descTitle", jsonOption.getString("descTitle"));
			pay.putExtra("descSubhead", jsonOption.getString("descSubhead"));
			pay.putExtra("descInfo", jsonOption.getString("descInfo"));
			getCurrentActivity().startActivityForResult(pay, REQUESTCODE_PAY);
		} catch (Exception e) {
			callback.invoke("error", "读取支付参数异常");
			LogWriter.logException("", 0, e);
		}

    }
	    
	
}
