/*
 * Loads the RN business configuration from an asset once and keeps it in a static field. From it,
 * the class builds the list of modules to install or update, and it also starts MainActivity for a
 * business page. getBusinessConfig is synchronized, so concurrent first calls parse the asset only
 * once. getAllBiz builds on it and still returns the framework module when the configuration is
 * missing.
 */
package com.velralio.utils.rnbizconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.velralio.android.rn.MainActivity;
import com.velralio.android.rn.ReactConstants;
import com.google.gson.Gson;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 读取 assets 里的 RN 业务配置, 并提供打开 RN 页面的入口.
 */
public class RNBusinessConfigUtils {

    public static final String CONFIG_FILE = "rn_business_config.json";

    /**
     * Stays null while reading or parsing fails, so every later call tries the asset again.
     */
    private static RNBusinessConfig sConfig;

    /**
     * 读取业务配置, 读过一次后缓存; 没有配置时返回 null
     */
    public static synchronized RNBusinessConfig getBusinessConfig(Context context) {
        if (sConfig == null) {
            InputStream is = null;
            try {
                is = context.getAssets().open(CONFIG_FILE);
                // Gson fills the public fields by their exact names, so the JSON keys must be
                // Framework and Biz.
                sConfig = new Gson().fromJson(IOUtils.toString(is, "UTF-8"), RNBusinessConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
        return sConfig;
    }

    /**
     * 所有需要安装/更新的模块: 框架模块和每条业务线
     */
    public static List<String> getAllBiz(Context context) {
        List<String> allBiz = new ArrayList<>();
        // The framework module always comes first. The business names follow in the map's keySet
        // order.
        allBiz.add(ReactConstants.FRAMEWORK_MODULE);
        RNBusinessConfig config = getBusinessConfig(context);
        if (config != null && config.Biz != null) {
            allBiz.addAll(config.Biz.keySet());
        }
        return allBiz;
    }

    /**
     * 打开 RN 页面
     *
     * @param business 业务名
     * @param page     页面
     * @param params   页面参数, 以 JSON 传给 MainActivity
     */
    public static void toRN(Context context, String business, String page, Map<String, String> params) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("business", business);
        intent.putExtra("page", page);
        if (params != null) {
            // The params map travels as one JSON string under "params" rather than as separate
            // extras. Null params leave that extra out.
            intent.putExtra("params", JSON.toJSONString(params));
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
