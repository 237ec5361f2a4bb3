/*
 * React Native module named "eLongReactModule" that gives JavaScript native actions: go back home,
 * close the screen, dial, compose an SMS, pick a contact, read the device ID, and hide the loading
 * dialog once the business reports ready. Actions tied to a screen go through getCurrentActivity.
 * Dial and SMS start from the application context with FLAG_ACTIVITY_NEW_TASK. The contact pick
 * stores the JS callback in MainActivity.callback, so the picked contact comes back through
 * MainActivity.
 */
package com.velralio.android.rn.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;
import com.dp.android.elong.Utils;
import com.velralio.activity.others.TabHomeActivity;
import com.velralio.android.rn.MainActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS调用NT的方法模块
 */
public class MozartElong extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;
    /**
     * Request code passed with the contact pick intent, so the result can be told apart from
     * others.
     */
    private final int REQUESTCODE_CONTRACT = 99981;

    public MozartElong(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "eLongReactModule";
    }

    /**
     * 返回到主页
     */
    @ReactMethod
    public void backHome(){
        Intent mainIntent = new Intent(getCurrentActivity(),TabHomeActivity.class);
        // If TabHomeActivity is already in the task, the activities above it are closed and it
        // comes to the front; the current screen is then finished.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getCurrentActivity().startActivity(mainIntent);
        getCurrentActivity().finish();
    }

    /**
     * 关闭React Native页面
     */
    @ReactMethod
    public void dismiss(){
        getCurrentActivity().finish();
    }

    /**
     * 拨打电话
     */
    @ReactMethod
    public void call(String number, Callback callback){
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:"+number);
        intent.setData(data);
        // Needed because an activity is being started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }

    /**
     * 发短信
     * @param phoneNumberString
     * @param body
     * @param callback
     */
    @ReactMethod
    public void sms(String phoneNumberString, String body, Callback callback){
        // Surrounding spaces are trimmed from the number before it becomes the sms: URI.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+phoneNumberString.trim()));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (body != null){
            sendIntent.putExtra("sms_body", body);
        }
        // Launches only when some app handles the intent; otherwise nothing happens and JS gets no
        // reply.
        if (sendIntent.resolveActivity(reactContext.getPackageManager()) != null) {
            reactContext.startActivity(sendIntent);
        }
    }

    /**
     * 选择联系人
     * @param callback
     */
    @ReactMethod
    public void passbook(final Callback callback){
        MainActivity.callback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        Activity act = getCurrentActivity();
        // Launches from the parent activity when there is one, so the result goes to the activity
        // that hosts this screen.
        if(getCurrentActivity().getParent()!=null){
            act = getCurrentActivity().getParent();
        }
        act.startActivityForResult(intent, REQUESTCODE_CONTRACT);
    }

    /**
     * 获取DeviceId
     * @param callBack
     */
    @ReactMethod
    public void getPublicAttris(Callback callBack){
        // On success publicAttris is a JSON string nested inside JSON, e.g.
        // {"publicAttris":"{\"deviceID\":\"…\"}"}. The fallback puts the same string with an empty
        // deviceID.
        try{
            JSONObject valueJson = new JSONObject();
            JSONObject dic = new JSONObject();
            dic.put("deviceID", Utils.getDeviceID(getCurrentActivity()));
            valueJson.put("publicAttris",dic.toJSONString());
            callBack.invoke("",valueJson.toJSONString());
        }
        catch (Exception e){
            // Any exception while reading the device ID gives the same JSON shape, with the error
            // argument still empty.
            JSONObject valueJson = new JSONObject();
            JSONObject dic = new JSONObject();
            dic.put("deviceID", "");
            valueJson.put("publicAttris",dic.toJSONString());
            callBack.invoke("",valueJson.toJSONString());
        }
    }

    /**
     * 启动完成后会调用此函数，无返回值，rn业务上需要调用
     * @param message
     */
    @ReactMethod
    public void sendMessage(String message) {
        // Only the exact string "business-ready" is acted on; the current activity is cast to
        // MainActivity so its loading dialog can be cancelled.
        if (BUSINESS_READY.equals(message)){
            MainActivity activity = (MainActivity) getCurrentActivity();
            activity.cancelLoadingDialog();
        }
    }

    //rn bundle准备好了
    private static final String BUSINESS_READY = "business-ready";

}
