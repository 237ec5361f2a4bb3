/*
 * Registers the app's native modules and the NativeMessage JavaScript module with React Native;
 * ElongReactNativeHost lists this package after MainReactPackage. Each createNativeModules call
 * builds new module instances bound to the given context, and no view managers are supplied.
 */
package com.velralio.android.rn;

import com.velralio.android.rn.jsmodules.NativeMessage;
import com.velralio.android.rn.module.MozartCalender;
import com.velralio.android.rn.module.MozartCountly;
import com.velralio.android.rn.module.MozartElong;
import com.velralio.android.rn.module.MozartGetLocation;
import com.velralio.android.rn.module.MozartHomeToolBarNeedHidden;
import com.velralio.android.rn.module.MozartIntentExtra;
import com.velralio.android.rn.module.MozartLogin;
import com.velralio.android.rn.module.MozartNetworkResponse;
import com.velralio.android.rn.module.MozartPayment;
import com.velralio.android.rn.module.MozartRequester;
import com.velralio.android.rn.module.MozartSavior;
import com.velralio.android.rn.module.MozartSearchCity;
import com.velralio.android.rn.module.MozartShare;
import com.velralio.android.rn.module.MozartStorage;
import com.velralio.android.rn.module.MozartTransfer;
import com.velralio.android.rn.module.MozartUserManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MozartPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every module gets the same ReactApplicationContext; the list is new on each call, so the
        // package itself keeps no state.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new MozartRequester(reactContext));
        modules.add(new MozartGetLocation(reactContext));
        modules.add(new MozartTransfer(reactContext));
        modules.add(new MozartCountly(reactContext));
        modules.add(new MozartShare(reactContext));
        modules.add(new MozartStorage(reactContext));
        modules.add(new MozartHomeToolBarNeedHidden(reactContext));
        modules.add(new MozartIntentExtra(reactContext));
        modules.add(new MozartElong(reactContext));
        modules.add(new MozartCalender(reactContext));
        modules.add(new MozartLogin(reactContext));
        modules.add(new MozartUserManager(reactContext));
        modules.add(new MozartNetworkResponse(reactContext));
        modules.add(new MozartPayment(reactContext));
        modules.add(new MozartSearchCity(reactContext));
        modules.add(new MozartSavior(reactContext));
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        List<Class<? extends JavaScriptModule>> jsModules = new ArrayList<>();
        // NativeMessage is the module emitLoadBusiness uses to send the load-business event.
        jsModules.add(NativeMessage.class);
        return jsModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No custom native views are exported, so an empty list is returned.
        return Collections.emptyList();
    }
}
