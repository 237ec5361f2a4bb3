/*
 * React Native module named "MozartHomeToolBarNeedHidden". eLongHomeToolBarNeedHidden sends a
 * local broadcast with the HIDE_TABBAR action and a hidetabbar boolean: false for 0 and true for
 * 1. Any other value sends nothing. LocalBroadcastManager is loaded by reflection from a class
 * loader two levels above this class's own loader, so the broadcast goes through that loader's
 * manager instance. Any failure is only printed, and JavaScript gets no reply.
 */
package com.velralio.android.rn.module;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dp.android.elong.Globals;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;

/**
 * 是否需要隐藏主导航栏
 */
public class MozartHomeToolBarNeedHidden extends ReactContextBaseJavaModule {
    public MozartHomeToolBarNeedHidden(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MozartHomeToolBarNeedHidden";
    }

    @ReactMethod
    public void eLongHomeToolBarNeedHidden(int isNeedHidden) {
        try{
            // 通过宿主的类加载器取得LocalBroadcastManager，使广播发到宿主实例
            ClassLoader cl=this.getClass().getClassLoader().getParent().getParent();
            // Loads the class without running its static initializers.
            Class<?> hostClass = Class.forName("android.support.v4.content.LocalBroadcastManager", false, cl);
            Method getInstance=hostClass.getDeclaredMethod("getInstance", Context.class);
            // getInstance is static, so the call is made with a null target and the global
            // context.
            Object localBroadcastManager=getInstance.invoke(null, Globals.getContext());
            Method sendBroadcast=hostClass.getDeclaredMethod("sendBroadcast", Intent.class);
            if(isNeedHidden==0){
                Intent showIntent = new Intent("com.velralio.android.home.HIDE_TABBAR");
                showIntent.putExtra("hidetabbar", false);
                // Logs the loader of the locally linked LocalBroadcastManager, and only on the
                // show path.
                Log.e("devtag",""+LocalBroadcastManager.class.getClassLoader());
                sendBroadcast.invoke(localBroadcastManager, showIntent);
            }else if(isNeedHidden==1){
                Intent hideIntent = new Intent("com.velralio.android.home.HIDE_TABBAR");
                hideIntent.putExtra("hidetabbar", true);
                sendBroadcast.invoke(localBroadcastManager, hideIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
