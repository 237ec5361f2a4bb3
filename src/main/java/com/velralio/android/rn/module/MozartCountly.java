/*
 * React Native module named "MozartCountly". countlyWith parses a JSON string into a CountlyParam
 * and builds an InfoEvent from it. The four attribution keys if, of, ch and chid take the passed
 * value, or the value stored in MVTTools when that is null or empty. Nine other fields are copied
 * as given. The event is then recorded as a click, show or info event according to countlyType.
 */
package com.velralio.android.rn.module;

import com.velralio.android.rn.react.CountlyParam;
import com.velralio.countly.MVTUtils;
import com.velralio.countly.bean.InfoEvent;
import com.velralio.utils.MVTTools;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

/**
 * JS调用NT函数,统计数据
 */
public class MozartCountly extends ReactContextBaseJavaModule {

    public MozartCountly(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MozartCountly";
    }

    /**
     * js调用，统计数据
     * 如果传入innerfrom等，就用传入的，否则用MVTTools中存储的值
     *
     * @param countlyParam
     */
    @ReactMethod
    public void countlyWith(String countlyParam, final Callback callback) {
        Gson gson = new Gson();
        // Gson maps the JSON keys onto CountlyParam fields of the same names.
        final CountlyParam countlyParamObject = gson.fromJson(countlyParam,CountlyParam.class);

        InfoEvent ie = new InfoEvent();

        String innerfrom = countlyParamObject.innerfrom;

        // Example: innerfrom "" or absent gives MVTTools.getIF(), while "abc" is kept as "abc";
        // the three blocks that follow use the same rule.
        if (innerfrom == null || "".equals(innerfrom)){
            innerfrom = MVTTools.getIF();
        }

        ie.put("if", innerfrom);

        String orderfrom = countlyParamObject.orderfrom;

        if (orderfrom == null || "".equals(orderfrom)){
            orderfrom = MVTTools.getOF();
        }

        ie.put("of", orderfrom);

        String ch = countlyParamObject.ch;

        if (ch == null || "".equals(ch)){
            ch = MVTTools.getCH();
        }

        ie.put("ch", ch);

        String chid = countlyParamObject.chid;

        if (chid == null || "".equals(chid)){
            chid = MVTTools.getChid();
        }
        ie.put("chid", chid);

        // These fields are not checked, so a missing field is put into the event as null.
        ie.put("pt", countlyParamObject.pt);
        ie.put("cspot", countlyParamObject.cspot);
        ie.put("tri", countlyParamObject.tri);
        ie.put("hcty", countlyParamObject.hcty);
        ie.put("sthm", countlyParamObject.sthm);
        ie.put("skeyt", countlyParamObject.skeyt);
        ie.put("ext", countlyParamObject.ext);
        ie.put("hid", countlyParamObject.hid);
        ie.put("spic", countlyParamObject.spic);

        // The match is exact and case-sensitive; any other countlyType, including null, records
        // nothing.
        if ("click".equals(countlyParamObject.countlyType)){
            MVTUtils.recordClickEvent(ie);
        }else if ("show".equals(countlyParamObject.countlyType)){
            MVTUtils.recordShowEvent(ie);
        }else if ("info".equals(countlyParamObject.countlyType)){
            MVTUtils.recordInfoEvent(ie);
        }
    }
}
